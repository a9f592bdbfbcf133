/*
 * Checks SplashActivity's start paths under Robolectric, against a CourierServer started once for
 * the class and reset before each test. The paths covered are a first start through the guide to
 * login, a saved session validated with the server, and a refused token sent back to login.
 * Further tests cover the city list and launch ad fetched by download services, the ad screen's
 * skip and tap, and the debug environment picker. Screens drives each run and records the trail of
 * screens visited. Robolectric only records started services, so runStartedServices runs the two
 * download services by hand.
 */
package cn.weldetro.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.weldetro.courier.db.CityDbHelper;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.service.DownLoadAdsImageService;
import cn.weldetro.courier.service.DownloadSameCityService;
import cn.weldetro.courier.session.SettingManager;
import cn.weldetro.courier.ui.user.UserLoginActivity;
import cn.weldetro.courier.ui.webview.WebViewActivity;
import cn.weldetro.courier.ui.welcome.CompetActivity;
import cn.weldetro.courier.ui.welcome.EnvironmentActivity;
import cn.weldetro.courier.ui.welcome.GuideActivity;
import cn.weldetro.courier.ui.welcome.SplashActivity;

/**
 * The start (SplashActivity): with nobody logged in it leads, past the guide of a first start,
 * to the login screen; a saved session is checked with the server first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartTest {

    // One server for all tests of the class, started in startServer and stopped in stopServer.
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
    public void resetServer() throws Exception {
        server.reset();
    }

    @Test
    public void splashLeadsToLogin() throws Exception {
        Screens screens = Screens.launch(SplashActivity.class);
        // The splash asks for the settings, waits its second and opens the guide (first start).
        assertTrue(screens.until(() -> screens.current() instanceof GuideActivity, 20000));
        // The settings request can finish after the guide appears, so it is waited for on its own.
        assertTrue(screens.until(() -> server.calls().contains("dataConfig"), 20000));
        // passGuide reports whether it got past the guide.
        assertTrue(screens.passGuide());
        assertTrue(screens.until(() -> screens.current() instanceof UserLoginActivity, 20000));
        // The trail names each screen visited, in order, by simple class name.
        assertEquals("[SplashActivity, GuideActivity, UserLoginActivity]", screens.trail().toString());
    }

    @Test
    public void savedSessionIsCheckedByTheServer() throws Exception {
        // A courier logged in at an earlier start: the splash checks the saved token (accountindex).
        JSONObject account = server.state.account("13800000001");
        // The server's user JSON is round-tripped through fastjson into the app's User model, the
        // form a saved account takes.
        User saved = JSON.parseObject(server.state.user(account).toJSONString(), User.class);
        // A token freshly issued by the server, so the session check should accept it.
        saved.setToken(server.state.newToken(account));
        // The local balance is forced to 0.00. Unless the server's balance is also 0.00, the
        // balance check further down can only pass after the server's answer has replaced it.
        saved.setBalance("0.00");
        // Stored through the app's account manager before launch, so the splash finds a session.
        RrkdApplication.getInstance().getAccountManager().saveAccount(saved);

        Screens screens = Screens.launch(SplashActivity.class);
        assertTrue(screens.until(() -> screens.current() instanceof GuideActivity, 20000));
        // By the time the guide shows, the accountindex request has been made.
        assertTrue(server.calls().contains("accountindex"));
        // The account was refreshed from the server's answer.
        assertEquals(account.getString("balance"), RrkdApplication.getInstance().getAccountManager().getCurrentUser().getBalance());
        assertTrue(screens.passGuide());
        // With the session accepted, the guide leads to the main screen instead of login.
        assertTrue(screens.until(() -> screens.current() instanceof MainActivity, 20000));
    }

    @Test
    public void staleSessionGoesToLogin() throws Exception {
        // The token was replaced by a login on another phone: the server refuses it.
        User saved = new User();
        saved.setUsername("13800000001");
        // A token the server never issued, so accountindex refuses it.
        saved.setToken("stale");
        saved.setUserstatus(6);
        // Only username, token and userstatus are set on this saved user.
        RrkdApplication.getInstance().getAccountManager().saveAccount(saved);

        Screens screens = Screens.launch(SplashActivity.class);
        // This path reaches login without passGuide being called.
        assertTrue(screens.until(() -> screens.current() instanceof UserLoginActivity, 20000));
        // The refused session has been removed from the account manager.
        assertFalse(RrkdApplication.getInstance().getAccountManager().isLoggedIn());
    }

    /** Runs the downloads that the app started, as the system runs a started service. */
    private static void runStartedServices() throws Exception {
        // Drains the application's queue of started-service intents one at a time until it returns
        // null.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(service.getComponent().getClassName());
            // Other started services are taken off the queue but not run.
            if (type == DownloadSameCityService.class || type == DownLoadAdsImageService.class) {
                // Creates the service with its original intent and delivers one start command,
                // with flags 0 and start id 1.
                Robolectric.buildService(type.asSubclass(Service.class), service).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void newerCitiesAndAdAreDownloadedThenTheAdShows() throws Exception {
        // A city-list version above the stored one, so the app fetches the list; the wait below
        // looks for version 2.
        server.state.config.put("rangeversion", 2);
        // The single city added here is the row counted after the download.
        server.state.cities.add(JSON.parseObject("{\"CID\":3,\"Code\":\"440305\",\"Province\":\"广东省\",\"City\":\"深圳市\",\"Country\":\"南山区\"}"));
        // One launch-ad group holding one ad whose image is served by the test server, shown for 3
        // seconds.
        server.state.config.put("banner", JSON.parseArray("[{\"type\":1,\"data\":[{\"imgurl\":\"" + server.url()
                + "/files/ad.png\",\"skip\":\"http://www.courier.example/ad/7.html\",\"adid\":\"7\",\"show_time\":3,\"show_type\":1}]}]"));
        Screens screens = Screens.launch(SplashActivity.class);
        SettingManager settings = RrkdApplication.getInstance().getConfigStore();
        CityDbHelper cities = CityDbHelper.getCitydbHelper(RuntimeEnvironment.getApplication());
        // The splash has stored the ad but not its image; only the download service fetches the
        // image.
        assertTrue(screens.until(() -> settings.isBannerImageMissing(), 20000));
        runStartedServices();
        // Both downloads have finished: version 2 is stored and the image is present.
        assertTrue(screens.until(() -> cities.getSameCityVersion() == 2 && !settings.isBannerImageMissing(), 20000));
        assertEquals(1, cities.getCountryByParentName("广东省", "深圳市").size());
        // A reply without the list keeps the stored cities and their version.
        server.on("getSameCity", call -> "3".equals(call.param("rangeversion")) ? CourierServer.ok() : CourierServer.fail(""));
        // Started directly, asking for version 3 through the sameCityVerion extra.
        Robolectric.buildService(DownloadSameCityService.class, new Intent().putExtra("sameCityVerion", 3)).create().startCommand(0, 1);
        // The stored version does not become 3 within 3 seconds, since the reply carried no list.
        assertFalse(screens.until(() -> cities.getSameCityVersion() == 3, 3000));
        // The row from the earlier download is still there.
        assertEquals(1, cities.getCountryByParentName("广东省", "深圳市").size());
        assertTrue(screens.until(() -> screens.current() instanceof GuideActivity, 20000));
        assertTrue(screens.passGuide());
        assertTrue(screens.until(() -> screens.current() instanceof UserLoginActivity, 20000));

        // The next start shows the ad, counting down its seconds, then goes on.
        Screens next = Screens.launch(SplashActivity.class);
        // On this start the image is present, so the ad screen comes first.
        assertTrue(next.until(() -> next.current() instanceof CompetActivity, 20000));
        // The countdown starts from the ad's show_time of 3.
        assertEquals("3 跳过", ((TextView) next.current().findViewById(R.id.tv_close_time)).getText().toString());
        // The 3-second countdown ends inside the 5-second wait, and with nobody logged in the next
        // screen is login.
        assertTrue(next.until(() -> next.current() instanceof UserLoginActivity, 5000));
    }

    @Test
    public void launchAdSkipsAndOpens() throws Exception {
        // Beside the ad, a list group without its data array (no list banners).
        server.state.config.put("banner", JSON.parseArray("[{\"type\":1,\"data\":[{\"imgurl\":\"" + server.url()
                + "/files/ad.png\",\"skip\":\"http://www.courier.example/ad/7.html\",\"adid\":\"7\",\"show_time\":30,\"show_type\":1}]},{\"type\":2}]"));
        Screens screens = Screens.launch(SplashActivity.class);
        SettingManager settings = RrkdApplication.getInstance().getConfigStore();
        assertTrue(screens.until(() -> settings.isBannerImageMissing(), 20000));
        runStartedServices();
        // The second group, type 2 with no data array, does not stop the ad's image from being
        // downloaded.
        assertTrue(screens.until(() -> !settings.isBannerImageMissing(), 20000));
        // The first start goes on to its guide; then the ad's skip leads on to login at once.
        assertTrue(screens.until(() -> screens.current() instanceof GuideActivity, 20000));
        // CompetActivity is launched directly; an ad with its image is now stored for it to show.
        Screens skipped = Screens.launch(CompetActivity.class);
        // performClick is true only when a click listener ran.
        assertTrue(skipped.current().findViewById(R.id.tv_close_time).performClick());
        // step is true once the skip has moved on to another screen.
        assertTrue(skipped.step());
        assertTrue(skipped.current() instanceof UserLoginActivity);
        // Tap: the click is counted, home opens under the ad's page.
        Screens tapped = Screens.launch(CompetActivity.class);
        assertTrue(tapped.current().findViewById(R.id.iv_image).performClick());
        // (Robolectric hands the started activities back last first.)
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Read last first, the second intent taken off the queue is the first one started: home,
        // then the ad's page above it.
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The ad's skip link reaches the web view under the extral_web_url key.
        assertEquals("http://www.courier.example/ad/7.html", page.getStringExtra("extral_web_url"));
        // The ad object lives in the server's config, so the server's click count is read straight
        // from it.
        JSONObject ad = server.state.config.getJSONArray("banner").getJSONObject(0).getJSONArray("data").getJSONObject(0);
        // The click is reported in the background, and one tap counts once.
        assertTrue(tapped.until(() -> ad.getIntValue("clicks") == 1, 20000));
    }

    @Test
    public void debugBuildAsksForTheEnvironment() throws Exception {
        // A static flag read at start; the finally block puts it back so later tests run as a
        // release build.
        AppConfig.debug = true;
        // The base URLs are saved because picking an environment can change them, and they are
        // restored along with the flag.
        String base = AppConfig.fmBaseUrl, column = AppConfig.columnUrl;
        try {
            Screens screens = Screens.launch(SplashActivity.class);
            assertTrue(screens.until(() -> screens.current() instanceof EnvironmentActivity, 20000));
            // The picker's list is the first child of the content view.
            ListView list = (ListView) ((android.view.ViewGroup) screens.current().findViewById(android.R.id.content)).getChildAt(0);
            // Picks the item at position 3, passing its view, position and id.
            assertTrue(list.performItemClick(list.getChildAt(3), 3, 3));
            assertTrue(screens.until(() -> screens.current() instanceof UserLoginActivity, 5000));
        } finally {
            AppConfig.debug = false;
            AppConfig.fmBaseUrl = base;
            AppConfig.columnUrl = column;
        }
    }
}
