package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.DeliveryEndpoints;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.session.SessionUtil;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.confirm.FillSignCodeActivity;
import cn.weldetro.courier.ui.confirm.SignRecordCache;
import cn.weldetro.courier.ui.order.EvaluateActivity;
import cn.weldetro.courier.ui.webview.WebViewActivity;

/**
 * The delivering tab of the seeded courier (stubs/server/seed.json: 20004 express, 20005 pay on
 * arrival, 30001 buy order, pack 40001 with 20006 and 20007, 20008 done and evaluated): arrival,
 * signing by code or by the receiver's QR, pay on arrival, evaluation and history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}, qualifiers = "w400dp-h2000dp")
public class DeliveryTest {

    private static CourierServer server;
    private Screens screens;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
        System.setProperty(AppConfig.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** The courier logged in at an earlier start, standing at 20004's receiver with GPS on. */
    @Before
    public void loggedInAtReceiver() throws Exception {
        server.reset();
        SignRecordCache.records.clear();
        LocationClient.setHostLocation(null);
        JSONObject account = server.state.account("13800000001");
        User saved = JSON.parseObject(server.state.user(account).toJSONString(), User.class);
        saved.setToken(server.state.newToken(account));
        RrkdApplication.getInstance().getAccountManager().saveAccount(saved);
        standAt(39.9070, 116.4080);
        gps(true);
    }

    private static void standAt(double lat, double lon) {
        Address here = new Address();
        here.setCity("北京市");
        here.setLatitude(lat);
        here.setLongitude(lon);
        SessionUtil.updateLocation(RuntimeEnvironment.getApplication(), here);
    }

    private static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static JSONObject order(String goodsid) {
        return DeliveryEndpoints.find(server.state, goodsid);
    }

    /** Home, delivering tab, its list loaded. */
    private void openDeliveringTab() throws Exception {
        screens = Screens.launch(MainActivity.class);
        TabHost tabs = (TabHost) screens.current().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        assertTrue(screens.until(() -> row("东长安街6号") != null, 20000));
    }

    /** The list row whose receive address is the given one, or null. */
    private View row(String receiveAddress) {
        View list = screens.current().findViewById(R.id.xrecyclerView);
        if (!(list instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView address = (TextView) rows.getChildAt(i).findViewById(R.id.tv_receive_address);
            if (address != null && receiveAddress.contentEquals(address.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private void submit(String receiveAddress) {
        row(receiveAddress).findViewById(R.id.btn_submit).performClick();
    }

    /** Clicks the shown view whose text is the given one, under root. */
    private static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    @Test
    public void arriveAndSignByCode() throws Exception {
        openDeliveringTab();
        // Arrival of 20004 (paid by the sender): courierarrivegoods, then the sign screen.
        submit("东长安街6号");
        assertTrue(screens.until(() -> screens.current() instanceof FillSignCodeActivity, 20000));
        assertEquals(9, order("20004").getIntValue("status"));
        Activity sign = screens.current();
        // The code by SMS (type 2); the button then counts down.
        sign.findViewById(R.id.btn_get_code).performClick();
        assertTrue(screens.until(() -> order("20004").containsKey("codesent"), 20000));
        assertEquals(2, order("20004").getJSONObject("codesent").getIntValue("type"));
        assertTrue(screens.until(() -> !sign.findViewById(R.id.btn_get_code).isEnabled(), 5000));
        ((EditText) sign.findViewById(R.id.et_code)).setText("24680");
        sign.findViewById(R.id.bt_commit).performClick();
        // Done on the server; the evaluation opens, and, not yet evaluated, the comment page.
        assertTrue(screens.until(() -> screens.current() instanceof WebViewActivity, 20000));
        assertEquals(10, order("20004").getIntValue("status"));
        assertTrue(screens.trail().contains("EvaluateActivity"));
        assertTrue(sign.isFinishing());
    }
}
