/*
 * Drives the login screen against a local courier server that is started once for the class and
 * reset before each test, with the login screen relaunched fresh each time. A test types the
 * account and password into the two fields, clicks submit and polls the screen stack for the
 * outcome. A right password must land on MainActivity, with the app's account manager holding the
 * token the server issued. A wrong one must leave the login screen open, show the server's message
 * as a toast and keep the courier logged out.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.user.UserLoginActivity;

/** Logging in on the login screen as the seeded courier (stubs/server/seed.json). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class LoginTest {

    // Shared by every test in the class, so per-test isolation depends on the reset in
    // resetServer, not on a new server.
    private static CourierServer server;
    private Screens screens;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
        // The phone lets the app locate it (the grab tab asks for the permission otherwise).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Launched only after the reset and the permission grant, so the screen's first calls meet
        // fresh server state and location is already allowed.
        screens = Screens.launch(UserLoginActivity.class);
    }

    private void login(String username, String password) {
        Activity login = screens.current();
        ((EditText) login.findViewById(R.id.inpunt_account)).setText(username);
        ((EditText) login.findViewById(R.id.inpunt_pwd)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void courierLogsInToMain() throws Exception {
        login("13800000001", "courier123");
        // Polls for up to 20000 ms, because the login reply arrives asynchronously and the switch
        // to MainActivity follows it.
        assertTrue(screens.until(() -> screens.current() instanceof MainActivity, 20000));
        // The home screen stays, with its first calls answered.
        assertTrue(screens.settle(2000, 10000) instanceof MainActivity);
        // The server's account record holds the token it issued; equality shows the app kept
        // exactly that token from the login reply.
        String token = server.state.account("13800000001").getString("token");
        assertEquals(token, RrkdApplication.getInstance().getAccountManager().getCurrentUser().getToken());
        assertTrue(RrkdApplication.getInstance().getAccountManager().isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        login("13800000001", "wrong");
        assertTrue(screens.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(screens.current() instanceof UserLoginActivity);
        // A failed login must not close the screen; checking isFinishing catches a finish() that
        // has not yet removed the activity.
        assertFalse(screens.current().isFinishing());
        assertFalse(RrkdApplication.getInstance().getAccountManager().isLoggedIn());
    }
}
