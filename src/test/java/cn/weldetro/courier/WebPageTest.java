package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.money.RrkdPayActivity;
import cn.weldetro.courier.ui.permission.PermissionsActivity;
import cn.weldetro.courier.ui.webview.InsuranceWebViewActivity;
import cn.weldetro.courier.ui.webview.ShareWebActivity;
import cn.weldetro.courier.ui.webview.SpecialExpreserWebViewActivity;

/** The web pages' script bridges ("myObj"), called as the page's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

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
    public void loggedIn() throws Exception {
        server.reset();
        JSONObject account = server.state.account("13800000001");
        account.put("is_invite_preference", 1);
        User saved = JSON.parseObject(server.state.user(account).toJSONString(), User.class);
        saved.setToken(server.state.newToken(account));
        RrkdApplication.getInstance().getAccountManager().saveAccount(saved);
    }

    private static Screens open(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("extral_web_url", "http://www.starriver.example/page.html");
        intent.putExtra("extral_title_string", "页面");
        return Screens.launch(intent);
    }

    private static void callScript(Screens screens, String method, Object arg) throws Exception {
        WebView webView = (WebView) screens.current().findViewById(R.id.webview);
        Object bridge = shadowOf(webView).getJavascriptInterface("myObj");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                // The bridges are package classes; the page's script engine reaches them all the same.
                m.setAccessible(true);
                m.invoke(bridge, arg);
            }
        }
    }

    @Test
    public void acceptingThePreferredCourierOfferIsSentAndKept() throws Exception {
        Screens screens = open(SpecialExpreserWebViewActivity.class);
        callScript(screens, "fun1FromAndroid_acceptPreference", 1);
        assertTrue(screens.until(() -> RrkdApplication.getInstance().getAccountManager().getUser().getIs_preference() == 1, 20000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        JSONObject account = server.state.account("13800000001");
        assertEquals(1, account.getIntValue("is_preference"));
        assertEquals(0, account.getIntValue("is_invite_preference"));
        User user = RrkdApplication.getInstance().getAccountManager().getUser();
        assertEquals(1, user.getIs_preference());
        assertEquals(0, user.getIs_invite_preference());
    }

    @Test
    public void insuranceRechargeOpensPaymentAndShareAnswersCancelled() throws Exception {
        Screens insurance = open(InsuranceWebViewActivity.class);
        callScript(insurance, "fun1FromAndroid_recharge", "10");
        Intent next = shadowOf(insurance.current()).getNextStartedActivity();
        assertEquals(RrkdPayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(insurance.current().isFinishing());

        // The share stand-in answers that the courier cancelled.
        Screens share = open(ShareWebActivity.class);
        callScript(share, "fun1FromAndroid_share", "{\"androidtype\":\"Wechat\",\"title\":\"t\",\"content\":\"c\",\"url\":\"http://x.example\",\"img\":\"\"}");
        assertTrue(share.until(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void permissionsScreenAnswersGrantedOrRefusedAsItsCallersRead() throws Exception {
        String[] camera = {android.Manifest.permission.CAMERA};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsActivity.class)
                .putExtra("example.permission.extra_permission", camera);
        // Granted: 0, the code the callers read as granted.
        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        assertEquals(camera[0], shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
        granted.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(0, shadowOf(granted).getResultCode());
        // Refused: the screen explains, and cancelling there answers 1.
        PermissionsActivity refused = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        refused.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_DENIED});
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
        assertEquals(1, shadowOf(refused).getResultCode());
        // Left with the back key: 1 as well.
        PermissionsActivity left = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        left.onBackPressed();
        assertEquals(1, shadowOf(left).getResultCode());
    }
}
