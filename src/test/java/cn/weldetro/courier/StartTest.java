package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.user.UserLoginActivity;
import cn.weldetro.courier.ui.welcome.GuideActivity;
import cn.weldetro.courier.ui.welcome.SplashActivity;

/**
 * The start (SplashActivity): with nobody logged in it leads, past the guide of a first start,
 * to the login screen; a saved session is checked with the server first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartTest {

    // Started before the application (whose Retrofit client takes the server address once).
    private static CourierServer server;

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

    @Before
    public void resetServer() throws Exception {
        server.reset();
    }

    @Test
    public void splashLeadsToLogin() throws Exception {
        Screens screens = Screens.launch(SplashActivity.class);
        // The splash asks for the settings, waits its second and opens the guide (first start).
        assertTrue(screens.until(() -> screens.current() instanceof GuideActivity, 20000));
        assertTrue(screens.until(() -> server.calls().contains("dataConfig"), 20000));
        assertTrue(screens.passGuide());
        assertTrue(screens.until(() -> screens.current() instanceof UserLoginActivity, 20000));
        assertEquals("[SplashActivity, GuideActivity, UserLoginActivity]", screens.trail().toString());
    }

    @Test
    public void savedSessionIsCheckedByTheServer() throws Exception {
        // A courier logged in at an earlier start: the splash checks the saved token (accountindex).
        JSONObject account = server.state.account("13800000001");
        User saved = JSON.parseObject(server.state.user(account).toJSONString(), User.class);
        saved.setToken(server.state.newToken(account));
        saved.setBalance("0.00");
        RrkdApplication.getInstance().getAccountManager().saveAccount(saved);

        Screens screens = Screens.launch(SplashActivity.class);
        assertTrue(screens.until(() -> screens.current() instanceof GuideActivity, 20000));
        assertTrue(server.calls().contains("accountindex"));
        // The account was refreshed from the server's answer.
        assertEquals(account.getString("balance"), RrkdApplication.getInstance().getAccountManager().getCurrentUser().getBalance());
        assertTrue(screens.passGuide());
        assertTrue(screens.until(() -> screens.current() instanceof MainActivity, 20000));
    }

    @Test
    public void staleSessionGoesToLogin() throws Exception {
        // The token was replaced by a login on another phone: the server refuses it.
        User saved = new User();
        saved.setUsername("13800000001");
        saved.setToken("stale");
        saved.setUserstatus(6);
        RrkdApplication.getInstance().getAccountManager().saveAccount(saved);

        Screens screens = Screens.launch(SplashActivity.class);
        assertTrue(screens.until(() -> screens.current() instanceof UserLoginActivity, 20000));
        assertFalse(RrkdApplication.getInstance().getAccountManager().isLoggedIn());
    }
}
