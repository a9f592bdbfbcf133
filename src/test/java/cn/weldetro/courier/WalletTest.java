package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.money.ExpenditureActivity;
import cn.weldetro.courier.ui.money.WalletActivity;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;

/** The wallet, income, withdrawal and recharge jobs of the seeded courier (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class WalletTest {

    // Started before the application (whose Retrofit client takes the server address once).
    private static CourierServer server;
    private JSONObject account;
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

    /** The courier logged in at an earlier start, as the account manager keeps it. */
    @Before
    public void logIn() throws Exception {
        server.reset();
        account = server.state.account("13800000001");
        User user = JSON.parseObject(server.state.user(account).toJSONString(), User.class);
        user.setToken(server.state.newToken(account));
        RrkdApplication.getInstance().getAccountManager().saveAccount(user);
    }

    private Activity open(Class<? extends Activity> screen) {
        screens = Screens.launch(screen);
        return screens.current();
    }

    private void click(int id) {
        screens.current().findViewById(id).performClick();
    }

    private boolean shows(String... texts) throws InterruptedException {
        return screens.until(() -> Screens.visibleTexts(screens.current()).containsAll(java.util.Arrays.asList(texts)), 10000);
    }

    private String text(int id) {
        return ((TextView) screens.current().findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsBalanceIncomeAndStatistics() throws Exception {
        open(PersonalCenterActivity.class);
        click(R.id.item_money);
        assertTrue(screens.until(() -> screens.current() instanceof WalletActivity, 10000));
        // The subsidy is merged into the order income of its day.
        assertTrue(shows("￥128.50", "接单收益", "+20.0"));
        assertFalse(Screens.visibleTexts(screens.current()).contains("系统服务费补贴"));
        assertTrue(screens.current().findViewById(R.id.btn_submit).isEnabled());

        click(R.id.btn_income);
        assertTrue(screens.until(() -> screens.current() instanceof ExpenditureActivity, 10000));
        assertTrue(screens.until(() -> text(R.id.tv_money).equals("￥20.00"), 10000));
        // This week's spending, then a week back, then the whole year in the popup menu.
        ((ViewGroup) screens.current().findViewById(R.id.view_money_selected_title)).getChildAt(1).performClick();
        assertTrue(screens.until(() -> text(R.id.tv_money).equals("￥0.00"), 10000));
        String week = text(R.id.tv_date);
        click(R.id.iv_money_left);
        assertTrue(screens.until(() -> !text(R.id.tv_date).equals(week), 10000));
        click(R.id.btn_right_img);
        ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        periods.performItemClick(periods.getChildAt(0), 0, 0);
        assertTrue(screens.until(() -> text(R.id.tv_money).equals("￥100.00"), 10000));
        assertEquals(View.GONE, screens.current().findViewById(R.id.iv_money_left).getVisibility());
    }
}
