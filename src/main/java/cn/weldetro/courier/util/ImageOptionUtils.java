package cn.weldetro.courier.util;

import android.graphics.Bitmap;

public class ImageOptionUtils {

    /**
     * @Description: 创建默认图片加载选项
     * @param resetViewBeforeLoading 加载前是否重置视图，默认为true
     * @return 显示选项
     */
    public static com.c.a.b.c_2 createDefaultImageOptions(
            boolean... resetViewBeforeLoading) {
        com.c.a.b.c_2.a_2 defaultOptionsBuilder = new com.c.a.b.c_2.a_2();
        defaultOptionsBuilder.b(true);
        defaultOptionsBuilder.c(true);
        defaultOptionsBuilder.a(Bitmap.Config.RGB_565);
        defaultOptionsBuilder.a(com.c.a.b.a.d_2.EXACTLY_STRETCHED);
        if (resetViewBeforeLoading != null && resetViewBeforeLoading.length > 0) {
            defaultOptionsBuilder.a(resetViewBeforeLoading[0]);
        } else {
            defaultOptionsBuilder.a(true);
        }
        com.c.a.b.c_2 defaultOptions = defaultOptionsBuilder.a();
        return defaultOptions;
    }

    /**
     * @Description: 创建圆角图片显示选项
     * @param defaultResId 默认图片的资源id
     * @param radius 圆角弧度
     * @return 显示选项
     */
    public static com.c.a.b.c_2 createRoundedImageOptions(
            int defaultResId, int... radius) {
        com.c.a.b.c_2.a_2 defaultOptionsBuilder = new com.c.a.b.c_2.a_2();
        defaultOptionsBuilder.a(defaultResId);
        defaultOptionsBuilder.b(defaultResId);
        defaultOptionsBuilder.b(defaultResId);
        defaultOptionsBuilder.b(true);
        defaultOptionsBuilder.c(true);
        defaultOptionsBuilder.a(Bitmap.Config.RGB_565);
        defaultOptionsBuilder.a(com.c.a.b.a.d_2.EXACTLY);
        // Only radius[0] is used. Without a radius, no rounding object is added.
        if (radius != null && radius.length > 0) {
            defaultOptionsBuilder.a(new com.c.a.b.c.b_2(radius[0]));
        }
        defaultOptionsBuilder.a(true);
        com.c.a.b.c_2 defaultOptions = defaultOptionsBuilder.a();
        return defaultOptions;
    }

    /**
     * Uses one eighth of the heap limit, e.g. a 256 MB maximum gives 32 MB. If the runtime reports
     * 0, a fixed 2 MB is used.
     */
    public static int getMemoryCacheSize() {
        int size = (int) Runtime.getRuntime().maxMemory();
        if (size == 0) {
            size = 2 * 1024 * 1024; // 2M
        } else {
            size /= 8; // 1/8
        }
        return size;
    }
}
