package cn.weldetro.common.util;

import android.content.Context;

/**
 * 屏幕尺寸: DisplayUtils under the names that the views use.
 */
public class ScreenUtils extends DisplayUtils {

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
