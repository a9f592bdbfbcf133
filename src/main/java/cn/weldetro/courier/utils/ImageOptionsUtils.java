package cn.weldetro.courier.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import cn.weldetro.courier.util.ImageOptionUtils;

/**
 * Display options for pictures that show a placeholder while loading, for an empty url and on
 * failure (head images, banners).
 */
public class ImageOptionsUtils {

    public static DisplayImageOptions createOptions(int defaultResId) {
        return ImageOptionUtils.createRoundedImageOptions(defaultResId);
    }
}
