/*
 * Watches for the screen turning on or off and checks whether certain services are running, by
 * matching class names against the activity manager's list of running services. If neither
 * location service class is found, or the app's own service is absent while the application
 * reports services as enabled, it asks the application object to start its services. The receiver
 * keeps no state apart from the constant class names it compares against.
 */
package cn.weldetro.courier.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.RrkdApplication;

import java.util.List;

/**
 * 开关屏幕广播接收器
 */
public class ScreenChangeReceiver extends BroadcastReceiver {
    
    /**
     * The class names are compared exactly against each running service's component class name, so
     * they must match the declared service classes letter for letter.
     */
    private final String pushServiceName = "cn.weldetro.push.PushService";
    
    private final String rrkdServiceName = "cn.weldetro.courier.service.RrkdService";
    
    private final String baiduNetworkLocationServiceName = "com.baidu.map.location.BaiduNetworkLocationService";
    
    private final String baiduLocationServiceName = "com.baidu.location.f";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_ON") || intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            Logger.debug("ScreenChangeReceiver", " [state] --- 接收到开关屏幕操作，判断服务是否运行，如果没有运行则开启服务 --- ： " + intent.getAction());
            Logger.info(" [state] --- 接收到打开屏幕操作，判断服务是否运行，如果没有运行则开启服务 --- ： " + intent.getAction());
            
            RrkdApplication rrkd = RrkdApplication.getInstance();
            
            // 如果baidulocation没有在正常运行
            if (!isServiceRunning(context, baiduNetworkLocationServiceName) && !isServiceRunning(context, baiduLocationServiceName)) {
                // Restarts only when neither location class name appears among the running
                // services.
                rrkd.startServices();
            }
            // This check runs independently of the location check above, so both branches can call
            // startServices on the same broadcast.
            if (!isServiceRunning(context, rrkdServiceName) && rrkd.isServiceEnabled()) {
                rrkd.startServices();
            }
        }
    }
    
    /**
     * 判断指定服务是否正在运行
     */
    private boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services reported are scanned, so a matching service past that
        // count is reported as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (serviceList.size() > 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).service.getClassName().equals(className) == true) {
                    isRunning = true;
                    break;
                    
                }
            }
        }
        else {
            return false;
        }
        
        return isRunning;
    }
}
