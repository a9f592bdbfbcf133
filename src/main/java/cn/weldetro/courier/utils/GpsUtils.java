/*
 * Static helpers that forward dialling, the GPS check and price formatting to AppUtils, and build
 * a one-line device and app summary from Build fields and the application's own package info.
 */
package cn.weldetro.courier.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;

import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.util.AppUtils;

/**
 * Phone and location helpers: dialling, the GPS switch, price text and the device/app summary
 * written to the location log.
 */
public class GpsUtils {

    public static void callPhone(Activity activity, String number) {
        AppUtils.dialPhone(activity, number);
    }

    public static boolean isGpsEnabled(Activity activity) {
        return AppUtils.isGpsEnabled(activity);
    }

    public static String formatPrice(double price) {
        return AppUtils.formatMoney(price);
    }

    /** e.g. "Pixel 5, Android 11 (SDK 30), app 1.7.0 (17)". */
    public static String getPhoneAndAppInfo() {
        // Stays empty if the package lookup throws, so the summary still lists the device and ends
        // with "app ".
        String app = "";
        try {
            RrkdApplication context = RrkdApplication.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The version name followed by the integer version code in parentheses, e.g. "1.7.0
            // (17)".
            app = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + "), app " + app;
    }
}
