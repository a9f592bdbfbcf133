package cn.weldetro.courier.utils;

import android.content.Context;
import android.content.res.Resources;

import cn.weldetro.common.util.AndroidUtils;
import cn.weldetro.courier.RrkdApplication;

import java.text.DecimalFormat;

/**
 * Sizes in dp, colour blending and small number/asset helpers for the video and profile views.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** dp to pixels on the system display, for code that has no Context at hand. */
    public static float dipToPixels(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** The colour at fraction (0..1) of the way from startColor to endColor, channel by channel. */
    public static int evaluateColor(float fraction, int startColor, int endColor) {
        int a = (startColor >> 24) & 0xff;
        int r = (startColor >> 16) & 0xff;
        int g = (startColor >> 8) & 0xff;
        int b = startColor & 0xff;
        return ((a + (int) (fraction * (((endColor >> 24) & 0xff) - a))) << 24)
                | ((r + (int) (fraction * (((endColor >> 16) & 0xff) - r))) << 16)
                | ((g + (int) (fraction * (((endColor >> 8) & 0xff) - g))) << 8)
                | (b + (int) (fraction * ((endColor & 0xff) - b)));
    }

    /** A number with at most one decimal, e.g. 50 gives "50" and 12.34 gives "12.3". */
    public static String formatNumber(float number) {
        return new DecimalFormat("0.#").format(number);
    }

    /** The text of an asset file of the app. */
    public static String readAssetFile(String fileName) {
        return AndroidUtils.readAssetText(RrkdApplication.getInstance(), fileName);
    }
}
