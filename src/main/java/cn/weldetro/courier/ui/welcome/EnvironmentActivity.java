/*
 * An environment picker, reached from the splash screen when AppConfig.debug is set, lists four
 * server environments. On a tap it rewrites static AppConfig fields for the chosen environment and
 * then moves on to the main or login screen. Each list row is a one-entry map whose label under
 * envKey is both the text shown and the value matched in onItemClick, so the labels double as
 * identifiers. AppConfig is static state, so the choice holds for the rest of the process.
 */
package cn.weldetro.courier.ui.welcome;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.base.SimpleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnvironmentActivity extends SimpleActivity implements AdapterView.OnItemClickListener {
  private List<Map<String, String>> envList = new ArrayList<Map<String, String>>();
  private int listItemLayout = android.R.layout.simple_list_item_1;
  /**
   * The adapter binds the value stored under this key into text1. It must stay equal to envKey,
   * otherwise SimpleAdapter finds no data and the rows show empty text.
   */
  private String[] keyNames = new String[] { "env" };
  private int[] viewIds = new int[] { android.R.id.text1 };

  private String envKey = "env";
  private String testLabel = "测试";
  private String simulationLabel = "模拟";
  private String releaseLabel = "正式";
  private String devLabel = "开发";

  @Override
  protected boolean requiresLogin() {
    return false;
  }

  @Override
  protected void initData() {
    Map<String, String> testmap = new HashMap<String, String>();
    Map<String, String> simulationmap = new HashMap<String, String>();
    Map<String, String> releasemap = new HashMap<String, String>();
    Map<String, String> devmap = new HashMap<String, String>();

    testmap.put(envKey, testLabel);
    simulationmap.put(envKey, simulationLabel);
    releasemap.put(envKey, releaseLabel);
    devmap.put(envKey, devLabel);

    // Rows appear in this order, dev first and release last. onItemClick looks up entries by
    // position in this same list.
    envList.add(devmap);
    envList.add(testmap);
    envList.add(simulationmap);
    envList.add(releasemap);
  }

  @Override
  protected void initView() {
    ListView listView = new ListView(this);
    SimpleAdapter adapter = new SimpleAdapter(this, envList, listItemLayout, keyNames, viewIds);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);

    setContentView(listView);
  }

  @Override
  protected void loadData() {
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The cast holds because every entry added in initData is a HashMap.
    HashMap<String, String> envMap = (HashMap<String, String>) envList.get(position);
    String envStr = envMap.get(envKey);
    showToast(envStr);
    // Labels are compared, not positions, so reordering the list in initData does not change which
    // settings a row applies. A label with no match applies nothing but still navigates.
    if (envStr.equalsIgnoreCase(testLabel)) {
      useTestEnv();
    } else if (envStr.equalsIgnoreCase(simulationLabel)) {
      useSimulationEnv();
    } else if (envStr.equalsIgnoreCase(releaseLabel)) {
      useReleaseEnv();
    } else if (envStr.equalsIgnoreCase(devLabel)) {
      useDevEnv();
    }
    ActivityNavigator.openMainOrLogin(this);
  }

  /**
   * All four environment setters turn logging and updates on and use channel code 00. They differ
   * in whether mocking is on (off for dev and release, on for test and simulation) and in the two
   * server base URLs.
   */
  public void useDevEnv() {
    AppConfig.logEnabled = true;
    AppConfig.updateEnabled = true;
    AppConfig.mockEnabled = false;
    AppConfig.fmBaseUrl = "http://172.16.60.12:9438/";
    AppConfig.channelCode = "00";
    AppConfig.columnUrl = "http://172.16.60.12:9438//column.php?";
  }

  public void useTestEnv() {
    AppConfig.logEnabled = true;
    AppConfig.updateEnabled = true;
    AppConfig.mockEnabled = true;
    AppConfig.fmBaseUrl = "http://172.16.60.13:9438/";
    AppConfig.channelCode = "00";
    AppConfig.columnUrl = "http://172.16.60.13:8025/column.php?";
  }

  public void useSimulationEnv() {
    AppConfig.logEnabled = true;
    AppConfig.updateEnabled = true;
    AppConfig.mockEnabled = true;
    AppConfig.fmBaseUrl = "http://staging-api.example/";
    AppConfig.channelCode = "00";
    AppConfig.columnUrl = "http://staging-column.example/column.php?";
  }

  public void useReleaseEnv() {
    AppConfig.logEnabled = true;
    AppConfig.updateEnabled = true;
    AppConfig.mockEnabled = false;
    AppConfig.fmBaseUrl = "http://api.example/";
    AppConfig.channelCode = "00";
    AppConfig.columnUrl = "http://column.example/train/column.php?";
  }

}
