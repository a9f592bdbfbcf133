package cn.weldetro.courier;

import static cn.weldetro.courier.PushTest.USER;
import static cn.weldetro.courier.PushTest.app;
import static cn.weldetro.courier.PushTest.loggedIn;
import static cn.weldetro.courier.PushTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.RealTabHost;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.service.AliveJobService;
import cn.weldetro.courier.service.CoreService;
import cn.weldetro.courier.service.FightService;
import cn.weldetro.courier.service.LocationUploadService;
import cn.weldetro.courier.session.LocationManager2;
import cn.weldetro.courier.ui.map.ShowMyLocationActivity;
import cn.weldetro.courier.ui.welcome.SplashActivity;

/**
 * Positions from the location stand-in (LocationManager2), their upload (LocationUploadService,
 * ShowMyLocationActivity) and the background services that keep them running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class LocationTest {

    private static CourierServer server;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
        newProcess();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
    }

    @After
    public void endServices() throws Exception {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        newProcess();
    }

    /**
     * As a new process would: no host position and no location manager (a process singleton,
     * which the next test's application builds and starts afresh).
     */
    static void newProcess() throws Exception {
        LocationClient.setHostLocation(null);
        Field instance = LocationManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The service the app started last under this class, created and given its start command. */
    private <T extends Service> T run(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                last = i;
            }
        }
        assertNotNull(type.getSimpleName() + " was not started", last);
        ServiceController<T> controller = Robolectric.buildService(type, last).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    private static List<String> started() {
        List<String> names = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getShortClassName().replace(".service.", "").replace(".receiver.", ""));
        }
        return names;
    }

    private static JSONObject position() {
        return server.state.account(USER).getJSONObject("position");
    }

    private static int uploads() {
        JSONObject p = position();
        return p == null ? 0 : p.getIntValue("uploads");
    }

    /** Lets the time pass with the main thread running, so the app takes its replies. */
    private static void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static void at(double lat, double lon) {
        LocationClient.setHostLocation(lat, lon);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarms that the app set for this action go off, as the system fires them. */
    private static void fireAlarms(String action) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void managerTakesHostPositionsAndDropsJumps() throws Exception {
        LocationManager2 manager = RrkdApplication.getInstance().getLocationManager();
        // Started by the application, once: a second start adds no second alarm receiver.
        assertTrue(manager.isStarted());
        manager.start();
        assertEquals(1, shadowOf(app()).getReceiversForIntent(new Intent("cn.weldetro.courier.location.alarm_")).size());
        assertNull(manager.getCurrentAddress());

        at(39.9087, 116.4600);
        Address here = manager.getCurrentAddress();
        assertEquals(39.9087, here.getLatitude(), 1e-9);
        assertEquals(1, here.getLocationType());
        // A jump of 1000 km within seconds is dropped; a walk is kept.
        at(31.2304, 121.4737);
        assertEquals(39.9087, manager.getCurrentAddress().getLatitude(), 1e-9);
        Thread.sleep(1100);
        at(39.9089, 116.4600);
        assertEquals(39.9089, manager.getCurrentAddress().getLatitude(), 1e-9);
        // The location alarm asks for a fresh fix.
        LocationClient.setHostLocation(null);
        fireAlarms("cn.weldetro.courier.location.alarm_");
        assertEquals(39.9089, manager.getCurrentAddress().getLatitude(), 1e-9);
    }

    @Test
    public void showMyLocationNamesAndUploadsThePlace() throws Exception {
        loggedIn(server);
        at(39.9087, 116.4600);
        // Opened as the grab tab's location button opens it.
        Screens screens = Screens.launch(ShowMyLocationActivity.class);
        TextView place = (TextView) screens.current().findViewById(R.id.tv_location);
        assertTrue(screens.until(() -> "建国路88号".equals(place.getText().toString()), 20000));
        assertTrue(screens.until(() -> position() != null, 20000));
        assertEquals(39.9087, position().getDoubleValue("lat"), 1e-9);
        assertEquals("1", position().getString("isonline"));
        assertEquals("北京市", RrkdApplication.getInstance().getLocationManager().getCity());
    }

    @Test
    public void showMyLocationWaitsOnAPlaceTheServerCannotName() throws Exception {
        loggedIn(server);
        at(30.0, 100.0);
        Screens screens = Screens.launch(ShowMyLocationActivity.class);
        TextView place = (TextView) screens.current().findViewById(R.id.tv_location);
        assertTrue(screens.until(() -> server.calls().contains("locationanaly"), 20000));
        screens.settle(500, 3000);
        assertEquals("地址解析中...", place.getText().toString());
        assertNull(position());
    }

    @Test
    public void uploadServiceSendsChangedPositionsEachInterval() throws Exception {
        loggedIn(server);
        // The server's settings give a one-second interval; the splash loads them.
        server.state.config.put("iscourierpf", true);
        server.state.config.put("courierpf", 1);
        Screens screens = Screens.launch(SplashActivity.class);
        assertTrue(screens.until(() -> RrkdApplication.getInstance().getConfigStore().getConfig().iscourierpf(), 20000));
        at(39.9087, 116.4600);
        // The screen going on restarts the upload (BootReceiver).
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        run(LocationUploadService.class);
        assertTrue(waitFor(() -> uploads() == 1));
        assertEquals(39.9087, position().getDoubleValue("lat"), 1e-9);
        assertEquals("1", position().getString("locationtype"));
        // An unchanged position is not sent again; a changed one is.
        pass(2500);
        assertEquals(1, uploads());
        at(39.9092, 116.4600);
        assertTrue(waitFor(() -> uploads() == 2));
        assertEquals(39.9092, position().getDoubleValue("lat"), 1e-9);
        // Logged out, nothing is sent.
        RrkdApplication.getInstance().getAccountManager().clearAccount();
        Thread.sleep(1100);
        at(39.9097, 116.4600);
        pass(2500);
        assertEquals(2, uploads());
    }

    @Test
    public void locationAlarmUploadsWhenTheTickIsLate() throws Exception {
        loggedIn(server);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Default interval (120 s): the first tick finds no position yet.
        run(LocationUploadService.class);
        Thread.sleep(1000);
        at(39.9087, 116.4600);
        assertEquals(0, uploads());
        // LocationManager2's alarm: the service uploads as its last upload is older than the
        // interval; at once again, it does not.
        fireAlarms("cn.weldetro.courier.location.alarm_");
        assertTrue(waitFor(() -> uploads() == 1));
        pass(1100);
        at(39.9090, 116.4600);
        fireAlarms("cn.weldetro.courier.location.alarm_");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, uploads());
    }

    @Test
    public void backgroundServicesRestartAndKeepAlive() throws Exception {
        // Logged out, the screen going on restarts only the location upload.
        started();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        List<String> screenOn = started();
        assertTrue(screenOn.contains("LocationUploadService") && !screenOn.contains("FightService"));
        // Logged in, a killed service brings back the upload, the order service and the core service.
        loggedIn(server);
        app().sendBroadcast(new Intent("android.intent.action.SERCICE_DESTROY"));
        List<String> again = started();
        assertTrue(again.toString(), again.contains("LocationUploadService") && again.contains("FightService") && again.contains("CoreService"));
        // Those running are left alone.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> type : new Class<?>[]{LocationUploadService.class, FightService.class, CoreService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), type);
            running.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        app().sendBroadcast(new Intent("android.intent.action.SERCICE_DESTROY"));
        List<String> none = started();
        assertFalse(none.contains("FightService") || none.contains("CoreService"));
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());

        // The core service keeps alive: in the foreground, a 30 s job, the watchdog on time ticks.
        app().startService(new Intent(app(), CoreService.class));
        CoreService core = run(CoreService.class);
        assertEquals(0x1001, shadowOf(core).getLastForegroundNotificationId());
        JobInfo job = ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
        assertEquals(AliveJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertTrue(started().contains("CoreService$GrayKeepAliveService"));
        app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(started().contains("FightService"));
        // The job restarts the services.
        Robolectric.buildService(AliveJobService.class).create().get().onStartJob(null);
        assertTrue(started().contains("LocationUploadService"));

        // The notification's buttons open the home screen on their tabs.
        Notification n = shadowOf(core).getLastForegroundNotification();
        View buttons = n.contentView.apply(app(), new FrameLayout(app()));
        int[][] tabs = {{R.id.tv_core_notify_wait_order, 1}, {R.id.tv_core_notify_wait_door, 0}, {R.id.tv_core_notify_wait_complete, 2}};
        for (int[] tab : tabs) {
            buttons.findViewById(tab[0]).performClick();
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertEquals(tab[1], opened.getIntExtra("EXTRA_TAB", -1));
        }
    }
}
