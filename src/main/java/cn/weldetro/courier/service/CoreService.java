/*
 * Keeps the courier's location up to date and, while tracking is on, regularly reports online
 * status together with the last resolved address. Callers send a "cmd" string extra through launch
 * or launchCommand, and onStartCommand maps it to locating, option changes, starting or stopping
 * tracking, or termination. Location results go from the LocationManager listener into
 * handleLocation. That method adapts the interval and builds an Address, asking the server to
 * reverse-geocode when the provider gave no address text, then stores it in lastAddress through
 * updateAddress. The upload task reads lastAddress on its own executor thread. onCreate ties a
 * foreground notification to login state and starts keep-alive measures; onDestroy undoes this and
 * relaunches the service unless restartRequested is set.
 */
package cn.weldetro.courier.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.weldetro.common.util.DateFormatter;
import cn.weldetro.common.location.LocOptions;
import cn.weldetro.common.location.Location;
import cn.weldetro.common.location.LocationManager;
import cn.weldetro.common.location.BaseLocationProvider;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.http.task.FileUploadApi;
import cn.weldetro.courier.http.task.LogUrlSubmitTask;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.provider.CourierLocationProvider;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.session.CourierManager;
import cn.weldetro.courier.session.SessionUtil;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.map.ShowHeatMapActivity;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心服务， 用于持续更新位置，上传上线状况等任务
 */
public class CoreService extends Service {
    /**
     * Static, so it is shared across service instances; every command resets it to false, and
     * onDestroy relaunches with "start_track" while it is false.
     */
    private static boolean restartRequested = false;

    private ActivityManager activityManager;

    private final String stateKey = "app_state";
    /**
     * Partial wake lock held only while uploading is enabled: taken in startUploading, dropped in
     * stopUploading and onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;
    private LocationManager locator;
    private ScheduledExecutorService uploadExecutor;
    /**
     * Most recent resolved address, written by updateAddress and read by reportOnlineStatus on the
     * executor thread and by locate while it is still inside cacheExpireTime.
     */
    private Address lastAddress;
    /**
     * Options passed to the LocationManager on every locate call; an interval of zero or less
     * turns locatingEnabled off.
     */
    private LocOptions locOptions;
    /**
     * Counts upload ticks that had an address and is sent as "onlinetime"; it is never reset while
     * the instance lives.
     */
    private int onlineTime = 0;
    private boolean locatingEnabled = false;
    private boolean uploadEnabled = false;
    /**
     * Non-forced locate requests arriving within this many milliseconds of the last accepted one
     * are dropped.
     */
    private long minLocateInterval = 1000;
    private long nextLocateTime;
    private long lastLogCheckTime;
    /**
     * A new address stays reusable for 5000 ms; handleLocation sets cacheExpireTime to now plus
     * this value.
     */
    private long cacheDuration = 5000;
    private long cacheExpireTime;
    private LocationManager.LocationListener locationListener;
    private WatchDog watchDog;
    private Observer accountObserver;

    /**
     * Used for the login-driven foreground notification, separate from the id 1024 used by
     * startKeepAlive.
     */
    private int notificationId = 0x1001;
    private Notification notification;

    /**
     * Uses the application context, so the intent never holds on to a caller's activity; a null
     * extra sends no "cmd", which the service treats as "start_track".
     */
    public static void launch(Context context, Bundle extra) {
        context = context.getApplicationContext();
        Intent intent = new Intent(context, CoreService.class);
        if (extra != null) {
            intent.putExtras(extra);
        }

        context.startService(intent);
    }

    /**
     * A null or empty cmd sends no extras at all, which onStartCommand also treats as
     * "start_track".
     */
    public static void launchCommand(Context context, String cmd) {
        Bundle extra = null;
        if (!TextUtils.isEmpty(cmd)) {
            extra = new Bundle();
            extra.putString("cmd", cmd);
        }

        launch(context, extra);
    }

    /**
     * Runs on the single-thread scheduled executor created by scheduleUpload, not on the main
     * thread.
     */
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            reportOnlineStatus();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        CreateTimeHolder createTimeHolder = new CreateTimeHolder();
        createTimeHolder.setCreateTime(System.currentTimeMillis());

            // Puts the service in the foreground under id 1024 before anything else, whether or
            // not the user is logged in.
            startKeepAlive();

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        locOptions = new LocOptions();
        // The starting interval depends on the account type; see getLocateInterval.
        locOptions.interval = getLocateInterval();
        locOptions.debug = AppConfig.DEBUG;
        locOptions.needAddress = true;
        locator = LocationManager.getInstance();
        locator.init(this);
        locator.registerProvider(BaseLocationProvider.class, CourierLocationProvider.class).setPriority(1);
        notification = buildNotification(getApplicationContext());

        // The observer below keeps this in step with later logins and logouts by starting or
        // stopping the foreground notification.
        if (RrkdApplication.getInstance().getAccountManager().isLogin()) {
            startForeground(notificationId, notification);
        }

        accountObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (notification != null){
                    if (RrkdApplication.getInstance().getAccountManager().isLogin()) {
                        startForeground(notificationId, notification);
                    }else{
                        stopForeground(true);
                    }
                }
            }
        };
        // Removed again in onDestroy, so the account manager does not keep notifying a destroyed
        // service.
        RrkdApplication.getInstance().getAccountManager().addObserver(accountObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The string is first mapped to a code from 0 to 4; an unknown string leaves -1 and ends
        // in the warning branch. A null intent, as the system passes when recreating a sticky
        // service, falls back to "start_track".
        int command = -1;
        LocOptions options = null;
        String cmd = "start_track";
        if(intent != null && intent.getStringExtra("cmd")!=null){
        	cmd = intent.getStringExtra("cmd");
        }

        restartRequested = false;

        switch (cmd) {
            case "request_locating":
                command = 0;
                break;
            case "set_locating_options":
                command = 1;
                break;
            case "start_track":
                command = 2;
                break;
            case "stop_track":
                command = 3;
                break;
            case "terminate":
                command = 4;
                break;
        }

        switch (command) {
            case 0:
                requestLocation();
                break;
            case 1:
                // The intent cannot be null here, because code 1 only comes from its "cmd" extra;
                // a missing "loc_options" becomes default options in applyOptions.
                options = intent.getParcelableExtra("loc_options");
                applyOptions(options);
                requestLocation();
                break;
            case 2:
                // Locks the same monitor as the synchronized methods, so two "start_track"
                // commands cannot both see uploadEnabled as false and schedule twice.
                synchronized (this) {
                    if (!uploadEnabled) {
                        requestLocation();
                        startUploading();
                    }
                }
                break;
            case 3:
                stopUploading();
                break;
            // Stops locating and uploading but does not stop the service itself.
            case 4:
                stopLocating();
                stopUploading();
                break;
            default:
                Log.w("CoreService", "Unknown command: " + cmd);
        }

        super.onStartCommand(intent, flags, startId);
        // START_STICKY makes the system recreate the service after it is killed, with a null
        // intent that maps to "start_track".
        return START_STICKY;
    }

    /**
     * Returns milliseconds: 20000 by default, 10000 for super accounts, otherwise the courier's
     * own value in seconds times 1000 when iscourierpf is set. For example, a courier value of 15
     * gives 15000 ms.
     */
    private long getLocateInterval() {
        long locateInterval = 20 * 1000;

        boolean isSuper = false;
        RrkdAccountManager om = RrkdApplication.getInstance().getAccountManager();
        if (om != null && om.isSuper()) {
            isSuper = true;
        }

        if (isSuper){
            locateInterval = 10000;
        }else{
            CourierManager manger = RrkdApplication.getInstance().getCourierManager();
            if (manger != null && manger.getCourier().iscourierpf()) {
                long secondcount = manger.getCourier().getCourierpf();
                locateInterval = secondcount * 1000L;
            }
        }

        return locateInterval;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The null check keeps at most one lock held; releaseWakeLock clears the field so the next
     * call can take a new one.
     */
    private synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CoreService");
            wakeLock.acquire();
        }
    }

    private synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Only mode and interval are copied, so debug and needAddress keep the values set in onCreate.
     */
    private void applyOptions(LocOptions options) {
        if (options == null) {
            options = new LocOptions();
        }

        locOptions.mode = options.mode;
        locOptions.interval = options.interval;
    }

    /**
     * 根据当前移动状态设置位置更新时间间隔
     *
     * @param currentLocation 当前位置信息
     */
    private void updateInterval(Location currentLocation) {
        if (!locatingEnabled || currentLocation == null) {
            return;
        }

        // The interval is recomputed from scratch on each fix, not scaled from the previous
        // interval, so adjustments never compound.
        long interval = computeInterval(currentLocation);

        if (interval != locOptions.interval) {
            locOptions.interval = interval;

            if (locatingEnabled) {
                // A forced locate skips both the cache and the throttle; the upload schedule is
                // rebuilt only while uploading, and it then runs at the new rate.
                locate(true);
                if (uploadEnabled) {
                    scheduleUpload(interval);
                }
            }
        }
    }

    /**
     * Slow movement lengthens the interval and fast movement shortens it. With a 20000 ms base, a
     * speed below 1 gives 30000 (the compound multiply truncates back to long), a speed above 10
     * gives 6666 by integer division, and speeds from 1 to 10, or no speed, leave 20000.
     */
    private long computeInterval(Location location) {
        long interval = getLocateInterval();
        if (location.getHasSpeed()) {
            if (location.getSpeed() < 1) {
                interval *= 1.5;
            } else if (location.getSpeed() > 10) {
                interval /= 3;
            }
        }

        return interval;
    }

    private void requestLocation() {
        locate(false);
    }

    /**
     * 定位
     */
    private synchronized void locate(boolean ignoreRule) {
        // Time is read once so that the cache check, the throttle check and the next deadline all
        // use the same instant.
        Address cachedAddress = lastAddress;
        long intervalSince1970 = System.currentTimeMillis();

        if (!ignoreRule) {
            // A cached address is pushed again at once, yet the method still goes on to locate
            // unless the throttle below drops the request.
            if (cachedAddress != null && intervalSince1970 < this.cacheExpireTime) {
                updateAddress(cachedAddress);
            }

            if (intervalSince1970 < nextLocateTime) {
                Log.w("CoreService", "Drop location request since too frequently");
                return;
            }
        }

        nextLocateTime = intervalSince1970 + minLocateInterval;

        LocationManager provider = locator;


        // The listener is created once and reused by every later call, so setListener runs only on
        // the first locate.
        if (locationListener == null) {
            locationListener = new LocationManager.LocationListener() {

                @Override
                public void onLocationResult(Location reportedLocation, Location bestLocation,
                                             boolean hasProviderRespond) {
                    Location location;
                    Log.d("CoreService", "New location: " + reportedLocation);

                    if (AppConfig.DEBUG) {
                        if (reportedLocation != null) {
                            Log.d("CoreService", "isOffline: " + reportedLocation.isOffline()
                                    + "  isCache: " + reportedLocation.isCache());
                        }
                    }

                    // A null result, or an invalid one that arrived without any provider response,
                    // counts as failure; an invalid location that a provider did report still goes
                    // to handleLocation.
                    if (reportedLocation == null || (!hasProviderRespond && !reportedLocation.isValid())) {
                        location = reportedLocation;
                        handleLocateFailure(location);
                    } else {
                        location = reportedLocation;
                        handleLocation(location);
                    }
                }
            };

            provider.setListener(locationListener);
        }

        // An interval of zero or less marks locating as disabled, and updateInterval then ignores
        // fixes.
        locatingEnabled = locOptions.interval > 0L;
        provider.setOptions(locOptions);
        provider.start();
    }

    private synchronized void stopLocating() {
        locatingEnabled = false;
        locator.stop();
    }

    /**
     * The null-executor check makes repeated calls harmless. The first schedule uses the account
     * interval, not locOptions.interval.
     */
    private synchronized void startUploading() {
        if (uploadExecutor == null) {
            uploadEnabled = true;

            acquireWakeLock();
            logStartUploading();

            long interval = getLocateInterval();
            scheduleUpload(interval);
        }
    }

    /**
     * Each call replaces the executor. The first report runs 8 seconds after scheduling and then
     * every interval milliseconds at a fixed rate.
     */
    private void scheduleUpload(long interval) {
        cancelUploadSchedule();
        uploadExecutor = Executors.newSingleThreadScheduledExecutor();
        uploadExecutor.scheduleAtFixedRate(uploadTask, 8 * 1000, interval,
                TimeUnit.MILLISECONDS);
    }

    private void cancelUploadSchedule() {
        if (uploadExecutor != null) {
            // shutdown stops further periodic runs under the executor's default policy and lets a
            // run already in progress finish.
            uploadExecutor.shutdown();
            uploadExecutor = null;
        }
    }

    private synchronized void stopUploading() {
        uploadEnabled = false;
        cancelUploadSchedule();

        logStopUploading();
        releaseWakeLock();
    }

    private void reportOnlineStatus() {
        // Reads the field once into a local, so a concurrent updateAddress cannot swap the address
        // partway through the report.
        Address address = lastAddress;

        if (address != null) {
            // The counter grows only on ticks that have an address; with no address yet, the tick
            // only asks the locator for a fresh fix.
            ++onlineTime;
            String onlineTimeString = String.valueOf(onlineTime);
            HashMap<String, String> params = new HashMap<String, String>(2);
            // "1" when the app process is in the foreground or visible, otherwise "0".
            params.put("isonline", isAppInForeground() ? "1" : "0");
            params.put("onlinetime", onlineTimeString);
            SessionUtil.uploadOnlineStatus(address, address.getCity(), params, null, onlineTimeString, this);
        } else {
            locator.requestUpdate();
        }

            // Called on every tick, but uploadLargeLog itself checks at most once every 30
            // minutes.
            uploadLargeLog();
    }

    private void uploadLargeLog(){
        // 1000 * 60 * 30 = 1,800,000 ms. lastLogCheckTime starts at 0, so the first tick always
        // checks.
        if (System.currentTimeMillis() - lastLogCheckTime > 1000 * 60 * 30) {

            String logPath = Environment.getExternalStorageDirectory() +
                File.separator + "/cn.weldetro.courier/" + File.separator +"/rrkd_log.log";

            File logFile = new File(logPath);
            // Only files larger than 200,000 bytes are rotated and uploaded.
            if (logFile.exists() && logFile.length() > 200*1000){
                try{
                    // The logger is closed before the rename and reopened in finally, even after
                    // an exception. If an exception occurs, the early return skips the timestamp
                    // update, so the next tick checks again.
                    Logger.closeLogFile();
                    String logCopyPath = Environment.getExternalStorageDirectory() +
                            File.separator + "/cn.weldetro.courier/" + File.separator +"/rrkd_log_copy.log";

                    logFile.renameTo(new File(logCopyPath));
                    uploadLogFile(logCopyPath);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    Logger.openLogFile();
                }
            }
            lastLogCheckTime = System.currentTimeMillis();
        }
    }

    private void uploadLogFile(final String filePath) {
        // The copy is uploaded under the remote name "rrkd_log.log". On success the local copy is
        // deleted and the returned URL is submitted. On failure nothing happens and the copy stays
        // on disk.
        FileUploadApi.UploadPicTask uploadPicTask = new FileUploadApi.UploadPicTask(filePath, "rrkd_log.log");
        uploadPicTask.setCallback(new HttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object obj) {
                handleUploadResult((HttpState) obj);
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }

            public void handleUploadResult(HttpState httpState) {
                File file = new File(filePath);
                file.delete();
                submitLogUrl(httpState.getUrl());
            }
        });

        uploadPicTask.submit(this);
    }

    private void submitLogUrl(String logUrl) {
        LogUrlSubmitTask task = new LogUrlSubmitTask(logUrl);
        task.execute(this);
    }

    /**
     * Matches processes by the literal package name and returns true if any matching entry has
     * foreground or visible importance; a missing manager or process list gives false.
     */
    private boolean isAppInForeground() {

        boolean result = false;
        ActivityManager am = activityManager;

        if (am == null) {
            return false;
        }

        @SuppressWarnings("deprecation")
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        if (processInfos != null) {
            int status;

            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.processName.equals("cn.weldetro.courier")) {
                    status = processInfo.importance;

                    if (status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || status == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    private void logStartUploading() {
        String info = "Service start uploading";

        Logger.info("CoreService", info);
    }

    private void logStopUploading() {
        String info = "Service stop uploading";

        Logger.info("CoreService", info);
    }

    /**
     * Foreground id 1024 is set before and after starting GrayKeepAliveService, which uses the
     * same id and then removes its own foreground notification. A periodic job is scheduled on API
     * 21 and above. The WatchDog is created once, registered on each call, and unregistered in
     * stopKeepAlive.
     */
    private void startKeepAlive() {
        // Step 1: 将当前Service提为前台服务
        startForeground(1024, new Notification());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Step 2: 启动一个InnerService，与当前Service一样的notification ID
            Intent innerIntent = new Intent(this, GrayKeepAliveService.class);
            startService(innerIntent);

            // Step 3: 再次将当前Service设置为前台服务
            startForeground(1024, new Notification());
        }

        // Version >= 5.0 使用JobScheduler服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleKeepAliveJob();
        } else {
            scheduleLegacyKeepAlive();
        }

        if (watchDog == null) {
            watchDog = new WatchDog(this);
        }

        watchDog.register();
    }

    @TargetApi(21)
    private void scheduleKeepAliveJob() {
        // Job id 1000 is the same id that stopKeepAlive cancels. Newer platform versions enforce a
        // longer minimum period than the 30000 ms asked for here.
        JobInfo.Builder builder = new JobInfo.Builder(1000,
                new ComponentName(this.getPackageName(), AliveJobService.class.getName()));
        builder.setPeriodic(30000);

        JobScheduler jobSchedule = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        assert jobSchedule != null;
        jobSchedule.schedule(builder.build());
    }

    private void scheduleLegacyKeepAlive() {

    }

    private void stopKeepAlive() {
        // Stop foreground service
        stopForeground(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobSchedule = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            assert jobSchedule != null;
            jobSchedule.cancel(1000);
        }

        if (watchDog != null) {
            watchDog.unregister();
        }
    }

    @Override
    public void onDestroy() {
        // The observer is removed first, so a login change during teardown cannot call
        // startForeground again. The wake lock release that follows is repeated inside
        // stopUploading, and the null check makes that second call do nothing.
        if (accountObserver != null) {
            RrkdApplication.getInstance().getAccountManager().deleteObserver(accountObserver);
            accountObserver = null;
        }
        releaseWakeLock();
        stopLocating();
        stopUploading();
        stopKeepAlive();

        super.onDestroy();

        // The relaunch runs after super.onDestroy and goes through launchCommand, so the new
        // instance receives "start_track".
        if (!restartRequested) {
            launchCommand(this, "start_track");
        }
    }

    protected void handleLocation(Location location) {
        // The interval is updated first, so any forced re-locate and upload reschedule happen
        // before this fix is stored.
        updateInterval(location);

        final Address address = new Address();
        address.setLatitude(location.getLatitude());
        address.setLongitude(location.getLongitude());
        address.setLocationTime(DateFormatter.formatNow("yyyy-MM-dd HH:mm:ss"));
        address.setOffline(location.isOffline());
        address.setCache(location.isCache());

        long currentTime = System.currentTimeMillis();

        address.setTime(currentTime);
        // For example, a fix handled at 100000 ms can be reused by locate until 105000 ms.
        this.cacheExpireTime = cacheDuration + currentTime;

        // 逆地理编码，解析地址
        String addrLabel = location.getAddress();
        // With no address text from the provider, the text fields are blanked and the server is
        // asked to fill them. lastAddress then changes only when that asynchronous request
        // answers.
        if (TextUtils.isEmpty(addrLabel)) {
            address.setProvince("");
            address.setCity("");
            address.setCounty("");
            address.setAddress("");
            address.setAdditionaladdress("");

            reverseGeocode(address);
        } else {
            address.setProvince(location.getProvince() == null ? "" : location.getProvince());
            address.setCity(location.getCity() == null ? "" : location.getCity());
            address.setCounty(location.getDistrict() == null ? "" : location.getDistrict());
            if (!TextUtils.isEmpty(location.getStreetNumber())) {
                // The street number is appended directly after the street, with null parts mapped
                // to an empty string.
                address.setAddress((location.getStreet() == null ? "" : location.getStreet()) + location.getStreetNumber());
            } else {
                address.setAddress(location.getStreet() == null ? "" : location.getStreet());
            }

            address.setAdditionaladdress(location.getAddress());
            updateAddress(address);
        }
    }

    protected void handleLocateFailure(Location location) {
        // Passing null clears the location held by SessionUtil; lastAddress is left as it was, so
        // uploads keep using the previous address.
        SessionUtil.updateLocation(this, null);

        // Analytics error reports are sent only in non-debug builds.
        if (!AppConfig.DEBUG) {
            String description = location == null ? "Null result" : location.getDescription();
            MobclickAgent.reportError(this, "Locating failed, description: " + description);
        }
    }

    protected void updateAddress(Address address) {
        Log.d("CoreService", "Update location: " + address);
        // Reached from the location listener, the geocode callback and locate, so lastAddress may
        // be written from more than one thread.
        lastAddress = address;
        SessionUtil.updateLocation(this, address);
    }

    /**
     * 经纬度反解析
     */
    public void reverseGeocode(final Address location) {
        // Does nothing for a null address or when either coordinate is below 1, so such a fix
        // never reaches updateAddress.
        if (location == null) {

        } else if (location.getLongitude() < 1 || location.getLatitude() < 1) {

        } else {
            CustomUrlRequest task = new CustomUrlRequest();
            task.setListener(new ResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    Logger.info("CoreService", "从服务器请求经纬度反解析地址...");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onFailure(int errorno, String msg) {
                    Logger.info("CoreService", "从服务器请求经纬度反解析地址：失败");
                }

                @Override
                public void onSuccess(Object strResult) {
                    handleGeocodeResponse((String) strResult);
                }

                public void handleGeocodeResponse(String strResult) {
                    Logger.info("CoreService", "从服务器请求经纬度反解析地址：成功");
                    JSONObject respon;
                    try {
                        respon = new JSONObject(strResult);
                        Address addr = new Address();
                        // The text fields and coordinates come from the response. optDouble yields
                        // NaN for a missing "lat" or "lon", and optString yields an empty string
                        // for a missing text field.
                        addr.setProvince(respon.optString("province"));
                        addr.setCity(respon.optString("city"));
                        addr.setCounty(respon.optString("county"));
                        addr.setAddress(respon.optString("address"));
                        addr.setLatitude(respon.optDouble("lat"));
                        addr.setLongitude(respon.optDouble("lon"));

                        // The type and time fields are copied from the original address, because
                        // the server reply does not carry them.
                        addr.setLocationType(location.getLocationType());
                        addr.setLocationTime(location.getLocationTime());
                        addr.setTime(location.getTime());

                        Logger.info("CoreService", "从服务器获取到地址信息：" + addr.toString());

                        updateAddress(addr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the reply cannot be parsed, the original address is stored with its
                        // blank text fields. A request failure only logs, so lastAddress stays
                        // unchanged.
                        updateAddress(location);
                    }

                }
            });
            task.addParam("lat", "" + location.getLatitude());
            task.addParam("lon", "" + location.getLongitude());
            task.addParam("reqName", "locationanaly");
            task.setUrl("https://fm.courier.example/CourierInterface/Interface/ohterInterface.php");
            task.post(this);
        }

    }

    private class CreateTimeHolder{
        private long createTime;
        public void setCreateTime(long time){
            createTime = time;
        }
    }

    /**
     * Starts in the foreground with the same notification id as CoreService,
     * then removes its notification and stops itself.
     **/
    public static class GrayKeepAliveService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1024, new Notification());

            // Remove notification
            stopForeground(true);

            // Stop self
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private Notification buildNotification(Context context) {
        Intent intent = new Intent(this, MainActivity.class);

        // Each PendingIntent has its own request code from 257 to 262. The three MainActivity
        // intents differ only in their EXTRA_TAB extra, so a shared code would merge them into one
        // PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its tab.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                257, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.layout_core_service_notify);

        Intent orderIntent = new Intent(this, MainActivity.class);
        // The tab button sends EXTRA_TAB 1, the door button sends 0 and the complete button sends
        // 2; tapping the notification body opens MainActivity without a tab.
        orderIntent.putExtra("EXTRA_TAB", 1);
        PendingIntent orderIntentPending = PendingIntent.getActivity(getApplicationContext(),
                258, orderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tv_core_notify_wait_order, orderIntentPending);

        Intent doorIntent = new Intent(this, MainActivity.class);
        doorIntent.putExtra("EXTRA_TAB", 0);
        PendingIntent doorIntentPending = PendingIntent.getActivity(getApplicationContext(),
                259, doorIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tv_core_notify_wait_door, doorIntentPending);

        Intent completeOrderIntent = new Intent(this, MainActivity.class);
        completeOrderIntent.putExtra("EXTRA_TAB", 2);
        PendingIntent completeOrderIntentPending = PendingIntent.getActivity(getApplicationContext(),
                260, completeOrderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tv_core_notify_wait_complete, completeOrderIntentPending);

        Intent hmIntent = new Intent(this, ShowHeatMapActivity.class);
        PendingIntent hmIntentPending = PendingIntent.getActivity(getApplicationContext(),
                261, hmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tv_core_notify_hot_map, hmIntentPending);

        Intent pCenterIntent = new Intent(this, PersonalCenterActivity.class);
        PendingIntent pCenterIntentPending = PendingIntent.getActivity(getApplicationContext(),
                262, pCenterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tv_core_notify_personal, pCenterIntentPending);

        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("自由人")
                .setContentText("自由人")
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setContent(rv)
                .build();
    }
}
