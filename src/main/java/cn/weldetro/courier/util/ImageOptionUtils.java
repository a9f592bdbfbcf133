/*
 * Builds Universal Image Loader display options and a memory-cache size for the loader. Both
 * option builders cache in memory and on disk and decode to RGB_565, which takes half the memory
 * of ARGB_8888 but has no alpha channel.
 */
package cn.weldetro.courier.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptionUtils {

    /**
     * @Description: 创建默认图片加载选项
     * @param resetViewBeforeLoading 加载前是否重置视图，默认为true
     * @return 显示选项
     */
    public static DisplayImageOptions createDefaultImageOptions(
            boolean... resetViewBeforeLoading) {
        // The varargs flag is optional: no argument or null means reset to true. Only the first
        // value is read, so passing (false, true) disables the reset.
        DisplayImageOptions.Builder defaultOptionsBuilder = new DisplayImageOptions.Builder();
        defaultOptionsBuilder.cacheInMemory(true);
        defaultOptionsBuilder.cacheOnDisk(true);
        defaultOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // EXACTLY_STRETCHED scales the decoded image to the target view size even when that means
        // enlarging it, whereas the rounded options use EXACTLY, which only scales down.
        defaultOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        if (resetViewBeforeLoading != null && resetViewBeforeLoading.length > 0) {
            defaultOptionsBuilder.resetViewBeforeLoading(resetViewBeforeLoading[0]);
        } else {
            defaultOptionsBuilder.resetViewBeforeLoading(true);
        }
        return defaultOptionsBuilder.build();
    }

    /**
     * @Description: 创建圆角图片显示选项
     * @param defaultResId 默认图片的资源id
     * @param radius 圆角弧度
     * @return 显示选项
     */
    public static DisplayImageOptions createRoundedImageOptions(
            int defaultResId, int... radius) {
        DisplayImageOptions.Builder defaultOptionsBuilder = new DisplayImageOptions.Builder();
        // One placeholder covers three cases: while loading, for a null or empty URI, and when
        // loading fails.
        defaultOptionsBuilder.showImageOnLoading(defaultResId);
        defaultOptionsBuilder.showImageForEmptyUri(defaultResId);
        defaultOptionsBuilder.showImageOnFail(defaultResId);
        defaultOptionsBuilder.cacheInMemory(true);
        defaultOptionsBuilder.cacheOnDisk(true);
        defaultOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        defaultOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        // Only radius[0] is used. With no radius the library's default displayer is kept and the
        // corners stay square.
        if (radius != null && radius.length > 0) {
            defaultOptionsBuilder.displayer(new RoundedBitmapDisplayer(radius[0]));
        }
        defaultOptionsBuilder.resetViewBeforeLoading(true);
        return defaultOptionsBuilder.build();
    }

    public static int getMemoryCacheSize() {
        // maxMemory is a long cast to int. For example, a 192 MB heap limit (201326592 bytes)
        // gives 25165824 bytes, one eighth, for the cache. The 2 MB branch covers a reported limit
        // of 0.
        int size = (int) Runtime.getRuntime().maxMemory();
        if (size == 0) {
            size = 2 * 1024 * 1024; // 2M
        } else {
            size /= 8; // 1/8
        }
        return size;
    }
}
