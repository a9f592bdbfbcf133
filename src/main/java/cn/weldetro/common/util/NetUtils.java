package cn.weldetro.common.util;

import android.content.Context;

/**
 * 网络状态, as NetworkUtils.
 */
public class NetUtils extends NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return hasActiveConnection(context);
    }
}
