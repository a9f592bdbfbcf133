package cn.weldetro.courier.utils;

import android.content.Context;

/**
 * Text from string resources with format arguments.
 */
public class StringUtils {

    public static String getFormattedString(Context context, int resId, Object... args) {
        return context.getResources().getString(resId, args);
    }
}
