package cn.weldetro.courier.test.utils;

import android.content.Context;

/**
 * Text sizes: sp to pixels with the display's scaled density.
 */
public class SpUtils {

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }
}
