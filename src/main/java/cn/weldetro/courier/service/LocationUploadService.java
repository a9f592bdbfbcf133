/*
 * Periodically uploads the courier's current location to the server while the courier is logged
 * in. A background thread posts upload messages to a handler that runs on its own worker thread. A
 * repeating wake-up alarm, set for the configured interval, reaches the service through a
 * broadcast receiver. That receiver takes a wake lock and makes sure the thread is running. A
 * second alarm receiver asks the handler to upload only when the last successful upload is
 * overdue. The handler ignores every message while the recorded interval is zero or the user is
 * logged out. Repeated identical coordinates are not sent again.
 */
package cn.weldetro.courier.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.NetworkUtils;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.session.LocationManager2;
import cn.weldetro.courier.session.SettingManager;

import java.util.List;

public class LocationUploadService extends Service {

    private final static String logTag = LocationUploadService.class.getSimpleName();
    // 根据上传的Handler消息what
    private static final int UPLOAD_MESSAGE_ALARM = 9999;
    /**
     * UPLOAD_MESSAGE is posted by the upload thread's loop, UPLOAD_MESSAGE_NEED_START by
     * LocationUploadReceiver, and UPLOAD_MESSAGE_ALARM by LocationAlarmReceiver.
     */
    private static final int UPLOAD_MESSAGE = 9998;
    private static final int UPLOAD_MESSAGE_NEED_START = 9997;
    // 上传坐标的线程
    private Thread uploadThread;
    // 是否运行
    private boolean running = true;
    // 上传意图Broadcast值
    private PendingIntent uploadIntent;
    // 获取位置
    private LocationManager2 locationProvider;
    // 上一次的位置
    private Address lastAddress;
    // 上一次上传时间
    private long lastUploadTime = 0;
    // 上传间隔时间
    private long uploadInterval;

    /**
     * Sleep time of the upload loop in milliseconds; when it is zero or less, the loop reloads the
     * configured frequency before sleeping.
     */
    private long sleepMillis;
    private BroadcastReceiver uploadReceiver = null;
    private BroadcastReceiver alarmReceiver;
    /**
     * Static and volatile so the static receiver classes can post to it from the main thread; both
     * fields are assigned in onCreate.
     */
    private static volatile UploadHandler uploadHandler;
    private static volatile Looper workerLooper;

    // json上报，上报在线时间计数器
    private long uploadAttempts = 0;

    private ActivityManager activityManager;
    /**
     * Static so the static receiver can acquire it and the service can release it.
     */
    private static PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate() {

        super.onCreate();
        Logger.debug(logTag, "onCreate 定位上传服务启动");
        Logger.debug(logTag, "onCreate~~~threadID:" + Thread.currentThread());

        // Runs the service in the foreground with an empty notification.
        startForeground(9438, new Notification());

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Every handleMessage call, and so every uploadCurrentLocation call, runs serially on this
        // worker thread.
        HandlerThread thread = new HandlerThread(logTag);
        thread.start();
        workerLooper = thread.getLooper();
        uploadHandler = new UploadHandler(workerLooper);
        locationProvider = RrkdApplication.getInstance().getLocationManager();

        registerAlarmReceiver();
        registerUploadReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        long newInterval = fetchUploadFrequency();
        Logger.debug(logTag, "onStartCommand 定位上传频率：" + newInterval + "秒");
        // Example: a configured frequency of 60 cancels any old alarm, schedules a 60 000 ms
        // repeating alarm, and makes the thread sleep 60 000 ms. A value of 0 only cancels the
        // alarm.
        if (newInterval <= 0) {
            cancelAlarm();
        } else {
            // A repeated start with an unchanged interval leaves the alarm and thread as they are.
            if (getUploadInterval() != newInterval) {
                cancelAlarm();
                scheduleAlarm(newInterval);
                // Must follow scheduleAlarm, because scheduleAlarm is what records the new
                // interval read here.
                sleepMillis = getUploadInterval() * 1000;
                startUploadThread();
            }
        }
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * Starts the loop only if no live thread exists. Each pass posts one upload request and then
     * sleeps sleepMillis; an interrupt ends the loop.
     */
    private void startUploadThread() {
        if (uploadThread == null || !uploadThread.isAlive()) {
            uploadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        while (running) {
                            if (uploadHandler != null) {
                                uploadHandler.sendEmptyMessage(UPLOAD_MESSAGE);
                            }
                            if (sleepMillis <= 0) {
                                sleepMillis = fetchUploadFrequency() * 1000;
                            }
                            Thread.sleep(sleepMillis);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            uploadThread.start();
        }
    }

    /**
     * The thread is not interrupted; it exits only when it wakes and rechecks running.
     */
    private void stopUploading() {
        running = false;
        uploadThread = null;
    }

    /**
     * Runs on the worker thread. It sends the location only when a network is active, an address
     * is available, and the address differs from the last one sent successfully. It always
     * finishes by releasing the wake lock, so the lock taken by the receiver is freed.
     */
    private void uploadCurrentLocation() {
        // Counted on every call, even when nothing is sent, and reported as onlinetime.
        uploadAttempts++;
        Address currentAddress;
        if (NetworkUtils.hasActiveConnection(this) && locationProvider != null) {
            try {
                currentAddress = locationProvider.getCurrentAddress();

                if (currentAddress != null) {
                    boolean needUpload = true;
                    // Exact equality of both coordinates; lastAddress changes only on a successful
                    // response, so a failed upload is retried on the next tick.
                    if (lastAddress != null
                            && lastAddress.getLongitude() == currentAddress.getLongitude()
                            && lastAddress.getLatitude() == currentAddress.getLatitude()) {
                        Logger.debug(logTag, "相邻相同的经纬度,不用再次上传");
                        needUpload = false;
                    }
                    if (needUpload) {
                        uploadLocation(currentAddress, locationProvider.getCity());
                    }
                }
            } catch (Exception e) {
                Logger.error(logTag, e.getMessage());
                e.printStackTrace();
            }
        }
        releaseWakeLock();
    }

    private void uploadLocation(final Address location, String city) {
        Logger.debug(logTag, "开始定位位置上传");
        CustomUrlRequest task = new CustomUrlRequest();
        task.addParam("city", city);
        task.addParam("lat", String.valueOf(location.getLatitude()));
        task.addParam("lon", String.valueOf(location.getLongitude()));
        task.addParam("locationtype", String.valueOf(location.getLocationType()));
        task.addParam("locationtime", location.getLocationTime());
        // Sent as "1" when the app process is foreground or visible.
        task.addParam("isonline", isAppForeground() ? "1" : "0");
        task.addParam("onlinetime", String.valueOf(uploadAttempts));
        task.addParam("reqName", "userLocate");
        task.setUrl(ApiUrls.USER_LOCATE_URL);
        task.setListener(new ResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {

                Logger.debug(logTag, "uploadHttpReuqest - " + response);

                // lastUploadTime feeds the overdue check in the UPLOAD_MESSAGE_ALARM branch.
                lastAddress = location;
                lastUploadTime = System.currentTimeMillis();
            }

            @Override
            public void onFailure(int statusCode, String content) {

                Logger.debug(logTag, "uploadHttpReuqest" + statusCode + " - " + content);
            }
        });
        task.post(this);
    }

    /**
     * Returns seconds: 120 by default, or the config value when the config exists and its
     * iscourierpf flag is set.
     */
    private long fetchUploadFrequency() {
        long newInterval = 120;
        SettingManager manger = RrkdApplication.getInstance().getConfigStore();
        if (manger != null && manger.getConfig() != null
                && manger.getConfig().iscourierpf()) {
            newInterval = manger.getConfig().getCourierpf();
        }
        return newInterval;
    }

    /**
     * The receiver instance is reused, but registration happens on each call.
     */
    private void registerAlarmReceiver() {
        if (alarmReceiver == null) {
            alarmReceiver = new LocationAlarmReceiver();
        }
        // LocationManager2's 30 s location alarm; the handler uploads only when the last success
        // is older than the interval plus 60 s.
        IntentFilter filter = new IntentFilter("cn.weldetro.courier.location.alarm_");
        registerReceiver(alarmReceiver, filter);
    }

    private void unregisterAlarmReceiver() {
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }
    }

    /**
     * Guarded by the null check, so calling it twice registers only once.
     */
    private void registerUploadReceiver() {
        if (uploadReceiver == null) {
            uploadReceiver = new LocationUploadReceiver();
            IntentFilter filter = new IntentFilter("cn.weldetro.courier.location.upload");
            registerReceiver(uploadReceiver, filter);
        }
    }

    private void unregisterUploadReceiver() {
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
    }

    /**
     * 设定定时器
     *
     * @param uploadIntervalParam 秒数
     */
    private void scheduleAlarm(long uploadIntervalParam) {
        Intent intent = new Intent();
        intent.setAction("cn.weldetro.courier.location.upload");
        // The broadcast carries the action LocationUploadReceiver listens for; request code 0 and
        // flags 0.
        uploadIntent = PendingIntent.getBroadcast(LocationUploadService.this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long current = System.currentTimeMillis();
        // Recording the interval here is what lets the handler process messages and lets
        // onStartCommand detect a change.
        setUploadInterval(uploadIntervalParam);
        // RTC_WAKEUP wakes the device; the first trigger is now, then about every interval × 1000
        // ms, e.g. 120 → 120 000 ms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, current, uploadIntervalParam * 1000, uploadIntent);
    }

    /**
     * Does nothing unless an alarm was scheduled; otherwise it resets the interval to 0, which
     * makes the handler drop messages.
     */
    private void cancelAlarm() {
        if (uploadIntent != null) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(uploadIntent);
            uploadIntent = null;
            setUploadInterval(0);
        }
    }

    /**
     * Takes the lock only while the screen is off.
     */
    private static void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (!isScreenOn) {
            if (null == wakeLock) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
            }
            if (!wakeLock.isHeld()) {
                Logger.debug(logTag, "call acquire WakeLock");
                // Non-reference-counted, so one release frees the lock however many times acquire
                // ran.
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire();
            }
        }
    }

    private static void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            Logger.debug(logTag, "call release WakeLock");
            wakeLock.release();
        } else {
            Logger.debug(logTag, "WakeLock under-locked");
        }
    }

    @Override
    public void onDestroy() {

        Logger.debug(logTag, "onDestroy()");
        // Stop order: end the loop flag, stop the worker looper, then unregister receivers and
        // cancel the alarm. An exception in that block is logged and the wake lock and foreground
        // state are still cleared.
        stopUploading();
        workerLooper.quit();
        try {
            unregisterUploadReceiver();
            unregisterAlarmReceiver();
            cancelAlarm();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, e.getMessage());
        }
        releaseWakeLock();
        stopForeground(true);

        Intent intent = new Intent("android.intent.action.SERCICE_DESTROY");
        sendBroadcast(intent);

        super.onDestroy();
    }

    private final class UploadHandler extends Handler {
        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Every message is dropped, with the wake lock released, while no interval is set or
            // nobody is logged in.
            if (uploadInterval <= 0 || !RrkdApplication.getInstance().isLoggedIn()) {
                releaseWakeLock();
                return;
            }
            switch (msg.what) {
                // Restarts the upload loop if it died; no upload is done here.
                case UPLOAD_MESSAGE_NEED_START:
                    if (uploadThread == null || !uploadThread.isAlive()) {
                        startUploadThread();
                    }
                    break;
                case UPLOAD_MESSAGE:
                    uploadCurrentLocation();
                    break;
                case UPLOAD_MESSAGE_ALARM:
                    long currentTime = System.currentTimeMillis();
                    // Whole seconds by integer division. With interval 120, a success 190 s ago
                    // gives 190 > 180 and uploads; 170 s does not.
                    if ((currentTime - lastUploadTime) / 1000 > uploadInterval + 60) {
                        uploadCurrentLocation();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static receiver; it reaches the running service only through the static uploadHandler.
     */
    public static class LocationAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.debug(logTag, "LocationAlarmReceiver:onReceive");
            if (uploadHandler != null) {
                uploadHandler.sendEmptyMessage(UPLOAD_MESSAGE_ALARM);
            }
        }
    }

    public static class LocationUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acquired before the message is posted; uploadCurrentLocation or the handler's early
            // return releases it.
            acquireWakeLock(context);
            Logger.debug(logTag, "LocationUploadReceiver：" + intent.getAction());

            if (uploadHandler != null) {
                uploadHandler.sendEmptyMessage(UPLOAD_MESSAGE_NEED_START);
            }
        }
    }

    /**
     * Starts, or re-delivers a start command to, the service so the interval is re-read.
     */
    public static void startLocationService(Context context) {
        Logger.debug(logTag, "startService  LocationUploadService.class");
        Intent startIntent = new Intent(context, LocationUploadService.class);
        context.startService(startIntent);
    }

    private long getUploadInterval() {

        return this.uploadInterval;
    }

    private void setUploadInterval(long currentUploadInterval) {

        this.uploadInterval = currentUploadInterval;
    }

    /**
     * Scans the running processes for the one named by the package string and reports true when
     * its importance is FOREGROUND or VISIBLE; a null manager or list gives false.
     */
    private boolean isAppForeground() {
        boolean isForeground = false;
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.processName.equals("cn.weldetro.courier")) {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            isForeground = true;
                        }
                    }
                }
            }
        }
        return isForeground;
    }

}
