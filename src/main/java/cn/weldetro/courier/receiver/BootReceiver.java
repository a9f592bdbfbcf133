/*
 * Restarts background services when the screen turns on or off, when the service-destroy action
 * arrives, or when handleAction is called. Each branch asks ActivityManager whether a service
 * class is in the running list and starts any that are missing. Location upload and FightService
 * are started only while a user is logged in, and CoreService only from the service-destroy
 * branch. The screen branch also starts location upload when the location SDK's APSService is not
 * found, without checking login.
 */
package cn.weldetro.courier.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.service.CoreService;
import cn.weldetro.courier.service.FightService;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Full class names compared exactly with RunningServiceInfo.service.getClassName(), so they
     * must include the package.
     */
    private final String locationServiceName = "cn.weldetro.courier.service.LocationUploadService";
    private final String fightServiceName = "cn.weldetro.courier.service.FightService";
    private final String bootServiceName = "cn.weldetro.courier.service.CoreService";
    private final String apsServiceName = "com.amap.api.location.APSService";

    @Override
    public void onReceive(Context context, Intent intent) {
        RrkdApplication mRrkdApplication = RrkdApplication.getInstance();
        if (intent.getAction().equals("android.intent.action.SCREEN_ON") || intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            // 监听开关屏幕
            // 接收到开屏或者关屏时需要做处理,判断各个服务是否在运行，
            // 如果服务没有运行则重新启动，如果在运行则不做处理

            Logger.debug("BootReceiver"," [state] --- 接收到开关屏幕操作，判断服务是否运行，如果没有运行则开启服务 --- ： " + intent.getAction());
            // Both this check and the next call startLocationUpload, so with a user logged in and
            // both services absent it is called twice.
            if (!isServiceRunning(context, apsServiceName)) {
                mRrkdApplication.startLocationUpload();
            }
            if (!isServiceRunning(context, locationServiceName) && mRrkdApplication.isLoggedIn()) {
                mRrkdApplication.startLocationUpload();
            }
            if (!isServiceRunning(context, fightServiceName) && mRrkdApplication.isLoggedIn()) {
                Intent serviceIntent = new Intent(context, FightService.class);
                context.startService(serviceIntent);
            }
        } else if (intent.getAction().equals("android.intent.action.SERCICE_DESTROY")) {// 接收到服务被杀掉，则判断应该启动的相关服务是否启动了，如果没有启动则重新启动
            if (!isServiceRunning(context, locationServiceName) && mRrkdApplication.isLoggedIn()) {
                mRrkdApplication.startLocationUpload();
            }
            if (!isServiceRunning(context, fightServiceName) && mRrkdApplication.isLoggedIn()) {
                Intent serviceIntent = new Intent(context, FightService.class);
                context.startService(serviceIntent);
            }
            // CoreService is restarted whether or not a user is logged in.
            if (!isServiceRunning(context, bootServiceName)) {
                Intent serviceIntent = new Intent(context, CoreService.class);
                context.startService(serviceIntent);
            }
        }
    }

    /** WatchDog's time and battery ticks check the services as the service-destroy action does. */
    public static void handleAction(Context context, Intent intent) {
        // Builds its own service-destroy intent for a fresh instance, so the passed intent is
        // never read, and the screen branch's APSService check never runs from here.
        new BootReceiver().onReceive(context, new Intent("android.intent.action.SERCICE_DESTROY"));
    }

    // 获取运行的服务信息，判断指定的服务是否在运行
    private boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;

        ActivityManager activityManager =

                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // At most 30 running services are returned, so a target outside that list counts as not
        // running and is started again.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);

        if (serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                // Stops at the first service whose class name matches; the package that owns the
                // service is not compared.
                if (serviceList.get(i).service.getClassName().equals(className)) {
                    isRunning = true;
                    break;
                }
            }
        } else {
            return false;
        }
        return isRunning;
    }
}
