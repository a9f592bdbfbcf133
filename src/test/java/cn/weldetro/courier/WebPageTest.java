/*
 * Drives the app's web-view screens under Robolectric against one local CourierServer that the
 * whole class shares, starting each test from a reset server and a signed-in account 13800000001.
 * A test opens a screen, then calls the page bridge's methods by reflection through the WebView
 * shadow, as a page script would. It then checks the server's account state, the local user,
 * started intents, toasts, bar titles and whether the screen is finishing. Work that completes
 * later is awaited with Screens.until, which takes a condition and a limit and whose boolean
 * result is asserted.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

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
import cn.weldetro.courier.session.SettingManager;
import cn.weldetro.courier.ui.money.RrkdPayActivity;
import cn.weldetro.courier.ui.more.FeedbackActivity;
import cn.weldetro.courier.ui.more.ServiceCenterActivity;
import cn.weldetro.courier.ui.permission.PermissionsActivity;
import cn.weldetro.courier.ui.user.UserLoginActivity;
import cn.weldetro.courier.ui.webview.InsuranceWebViewActivity;
import cn.weldetro.courier.ui.webview.MyTeamWebActivity;
import cn.weldetro.courier.ui.webview.ShareWebActivity;
import cn.weldetro.courier.ui.webview.SpecialExpreserWebViewActivity;
import cn.weldetro.courier.ui.webview.StudyWebViewActivity;
import cn.weldetro.courier.ui.webview.UploadImageWebViewActivity;
import cn.weldetro.courier.ui.welcome.SplashActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

/** The web pages' script bridges ("myObj"), called as the page's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Set once in startServer and stopped in stopServer; tests read and change its accounts and
     * config through server.state.
     */
    private static CourierServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() throws Exception {
        // Reset comes first so accounts or config changed by an earlier test (userstatus,
        // serviceUrl) do not carry over. The invitation flag is set to 1 before logIn so the
        // accept test can see it drop to 0.
        server.reset();
        JSONObject account = server.state.account("13800000001");
        account.put("is_invite_preference", 1);
        Screens.logIn(server, account);
    }

    /**
     * Every web screen gets the same page address and title extras under the keys its activities
     * read, so tests can compare the loaded URL against this address.
     */
    private static Screens open(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("extral_web_url", "http://www.starriver.example/page.html");
        intent.putExtra("extral_title_string", "页面");
        return Screens.launch(intent);
    }

    private static WebView webView(Activity page) {
        View web = page.findViewById(R.id.webview);
        // Layouts name the web view either webview or webView; the lowercase id is tried first and
        // the camel-case one only when it is absent.
        return (WebView) (web != null ? web : page.findViewById(R.id.webView));
    }

    private static String title(Activity page) {
        // The bar's custom view is cast to ActionBarLayout, so a screen with another custom view
        // fails here with a ClassCastException.
        return ((ActionBarLayout) page.getActionBar().getCustomView()).getTitleTextView().getText().toString();
    }

    private static void callScript(Screens screens, String method, Object... args) throws Exception {
        // The bridge is the object the screen registered on its WebView under "myObj". Every
        // public method with the given name is invoked with the same arguments, so overloads are
        // all tried. A name that matches nothing calls nothing, and only the later assertions
        // notice.
        Object bridge = shadowOf(webView(screens.current())).getJavascriptInterface("myObj");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                // The bridges are package classes; the page's script engine reaches them all the same.
                m.setAccessible(true);
                // Arguments go in as boxed objects, and invoke unboxes them for int parameters. An
                // exception thrown inside the bridge arrives wrapped in InvocationTargetException
                // and fails the test through its throws clause.
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void acceptingThePreferredCourierOfferIsSentAndKept() throws Exception {
        Screens screens = open(SpecialExpreserWebViewActivity.class);
        callScript(screens, "fun1FromAndroid_acceptPreference", 1);
        // The acceptance reaches the server and comes back later, so the test waits for the local
        // user's is_preference to turn 1 rather than checking it at once.
        assertTrue(screens.until(() -> RrkdApplication.getInstance().getAccountManager().getUser().getIs_preference() == 1, 20000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The server's copy must show the offer taken (is_preference 1) and the invitation spent
        // (is_invite_preference, set to 1 in loggedIn, now 0); the local user must match both.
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
        // Recharging starts the payment screen and closes the insurance page, so both the next
        // started intent and isFinishing are checked on the same screen.
        Intent next = shadowOf(insurance.current()).getNextStartedActivity();
        assertEquals(RrkdPayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(insurance.current().isFinishing());

        // The share stand-in answers that the courier cancelled.
        Screens share = open(ShareWebActivity.class);
        callScript(share, "fun1FromAndroid_share", "{\"androidtype\":\"Wechat\",\"title\":\"t\",\"content\":\"c\",\"url\":\"http://x.example\",\"img\":\"\"}");
        // The share library posts its cancel answer to the main looper, so the toast appears only
        // later and the test waits for it.
        assertTrue(share.until(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void permissionsScreenAnswersGrantedOrRefusedAsItsCallersRead() throws Exception {
        String[] camera = {android.Manifest.permission.CAMERA};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsActivity.class)
                .putExtra("example.permission.extra_permission", camera);
        // Granted: 0, the code the callers read as granted.
        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        // Setup alone already requests the permission named in the extra; the request is checked
        // before any answer is given.
        assertEquals(camera[0], shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
        // The answer is fed in directly, as the system would deliver it. A grant finishes the
        // screen with result 0.
        granted.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(0, shadowOf(granted).getResultCode());
        // Refused: the screen explains, and cancelling there answers 1.
        PermissionsActivity refused = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        // A refusal does not finish at once: the screen shows an explanation dialog, and its
        // negative button is what answers 1.
        refused.onRequestPermissionsResult(0, camera, new int[]{PackageManager.PERMISSION_DENIED});
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's click work is posted, so the main looper is idled before checking the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());
        assertEquals(1, shadowOf(refused).getResultCode());
        // Left with the back key: 1 as well.
        PermissionsActivity left = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        left.onBackPressed();
        assertEquals(1, shadowOf(left).getResultCode());
    }

    @Test
    public void leavingMyTeamClearsThePartnerStatusAndClosesThePage() throws Exception {
        // Partner status starts at 1 so that the out call has something to clear back to 0.
        RrkdApplication.getInstance().getAccountManager().getUser().setPartnerStatus(1);
        Screens team = open(MyTeamWebActivity.class);
        WebView web = webView(team.current());
        assertEquals("http://www.starriver.example/page.html", shadowOf(web).getLastLoadedUrl());
        // The page's title goes on the bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "我的团队");
        assertEquals("我的团队", title(team.current()));
        callScript(team, "fun1FromAndroid_out");
        assertEquals(0, RrkdApplication.getInstance().getAccountManager().getUser().getPartnerStatus());
        assertTrue(team.current().isFinishing());
    }

    @Test
    public void serviceCentreShowsTheConfiguredPageWhichSetsItsTitleAndCloses() throws Exception {
        // The address comes with the settings that the splash asks the server for.
        server.state.config.put("serviceUrl", "http://www.starriver.example/service.html");
        Screens start = Screens.launch(SplashActivity.class);
        SettingManager settings = RrkdApplication.getInstance().getConfigStore();
        // Waits until the fetched settings hold a non-empty service URL, which the service centre
        // reads when it opens.
        assertTrue(start.until(() -> settings.getConfig().getServiceUrl().length() > 0, 20000));
        Screens centre = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class));
        WebView web = webView(centre.current());
        assertEquals("http://www.starriver.example/service.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        callScript(centre, "fun1FromAndroid_setTitle", "在线客服");
        assertEquals("在线客服", title(centre.current()));
        // The order call with an empty argument closes the service centre.
        callScript(centre, "fun1FromAndroid_order", "");
        assertTrue(centre.current().isFinishing());
    }

    @Test
    public void aSignedInNonCourierIsSentToTheStudyPage() throws Exception {
        // An account whose courier status the platform has not granted (any userstatus but 6).
        JSONObject account = server.state.account("13800000013");
        // Status 2 is one of the values other than 6, so the login routes this account to the
        // study page instead of the main screens.
        account.put("userstatus", 2);
        Screens screens = Screens.launch(UserLoginActivity.class);
        Activity login = screens.current();
        ((EditText) login.findViewById(R.id.inpunt_account)).setText("13800000013");
        ((EditText) login.findViewById(R.id.inpunt_pwd)).setText("courier123");
        login.findViewById(R.id.login_submit).performClick();
        assertTrue(screens.until(() -> screens.current() instanceof StudyWebViewActivity, 20000));
        // The expected URL is columnUrl with the query appended directly, so columnUrl must
        // already end where the query starts. The token is the one the server holds for this
        // account.
        assertEquals(AppConfig.columnUrl + "username=13800000013&token=" + account.getString("token"),
                shadowOf(webView(screens.current())).getLastLoadedUrl());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.courier_change), title(screens.current()));
    }

    @Test
    public void serviceCentreWithoutAddressOrNetworkAndItsButtons() throws Exception {
        // No address in the settings (the shipped ones have none): nothing loads, the courier is told.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceCenterActivity.class);
        Screens none = Screens.launch(intent);
        // With no service URL in the settings, nothing is loaded (the last loaded URL stays null)
        // and a failure toast is shown.
        assertEquals(null, shadowOf(webView(none.current())).getLastLoadedUrl());
        assertEquals("加载客服中心页面失败", ShadowToast.getTextOfLatestToast());

        // An address without its scheme is taken as http.
        SettingManager settings = RrkdApplication.getInstance().getConfigStore();
        settings.getConfig().setServiceUrl("www.starriver.example/service.html");
        Screens centre = Screens.launch(intent);
        WebView web = webView(centre.current());
        assertEquals("http://www.starriver.example/service.html", shadowOf(web).getLastLoadedUrl());
        // A link opens in the page; the back arrow walks back before it leaves.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.starriver.example/faq.html"));
        assertEquals("http://www.starriver.example/faq.html", shadowOf(web).getLastLoadedUrl());
        // The engine keeps both pages in its history.
        shadowOf(web).pushEntryToHistory("http://www.starriver.example/service.html");
        shadowOf(web).pushEntryToHistory("http://www.starriver.example/faq.html");
        ImageButton back = ((ActionBarLayout) centre.current().getActionBar().getCustomView()).getLeftImageButton();
        back.performClick();
        // With history present, the back arrow calls goBack exactly once and the screen stays
        // open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(centre.current().isFinishing());

        // Contact opens the online service page for the courier; feedback its screen.
        centre.current().findViewById(R.id.ContactView).performClick();
        Intent contact = shadowOf(centre.current()).getNextStartedActivity();
        assertEquals(UploadImageWebViewActivity.class.getName(), contact.getComponent().getClassName());
        // The contact page URL carries the signed-in courier's number as u_cust_id.
        assertTrue(contact.getStringExtra("extral_web_url").contains("u_cust_id=13800000001&"));
        centre.current().findViewById(R.id.FeedBackView).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(centre.current()).getNextStartedActivity().getComponent().getClassName());

        // The test expects that after one step back no earlier page remains, so this second press
        // closes the screen.
        back.performClick();
        assertTrue(centre.current().isFinishing());

        // Without a network the page stays hidden.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens offline = Screens.launch(intent);
        assertEquals(View.INVISIBLE, webView(offline.current()).getVisibility());
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
    }
}
