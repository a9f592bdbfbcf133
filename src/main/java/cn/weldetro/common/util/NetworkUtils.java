/*
 * Reports whether the device's active network is connected, using ConnectivityManager. Both public
 * methods compute the same result. They return false for a null context, a missing connectivity
 * service or no active network.
 */
package cn.weldetro.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关的工具方法.
 */
public class NetworkUtils {

    /**
     * Returns null when the context is null, the service is unavailable or there is no active
     * network; callers treat null as not connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo netInfo = null;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                netInfo = cm.getActiveNetworkInfo();
            }
        }
        return netInfo;
    }

    /**
     * 网络是否连接. 2G/3G/4G/Wifi
     */
    static public boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return activeNetwork == null ? false : activeNetwork.isConnected();
    }

    /**
     * 是否存在网络连接.
     * 当返回为true时，网络可能仍然不可用(有可能太慢/用流量).
     */
    public static boolean hasActiveConnection(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        return (activeNetwork != null && activeNetwork.isConnected());
    }
}
