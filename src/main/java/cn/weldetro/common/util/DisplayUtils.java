/*
 * Converts dp to pixels and reads the screen width and height from a Context's display metrics;
 * each method returns 0 for a null context.
 */
package cn.weldetro.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    /**
     * Convert Dp to Pixel
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        int pix = (int) (dp * scale + 0.5f);
        return pix;
    }

    // 获取屏幕的宽
    public static int getScreenWidth(Context mcontext) {
        int width = 0;
        if (mcontext != null) {
            DisplayMetrics dm2 = mcontext.getResources().getDisplayMetrics();
            width = dm2.widthPixels;
        }
        return width;
    }

    // 获取屏幕的高
    public static int getScreenHeight(Context mcontext) {
        int height = 0;
        if (mcontext != null) {
            DisplayMetrics dm2 = mcontext.getResources().getDisplayMetrics();
            height = dm2.heightPixels;
        }
        return height;
    }
}
