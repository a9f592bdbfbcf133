package cn.weldetro.courier.storage;

import android.graphics.Bitmap;

import cn.weldetro.common.util.ImageFileUtil;

import java.io.IOException;

/**
 * 保存图片: JPEG at quality 100, folders made as needed.
 */
public class BitmapSaver {

    public static void save(Bitmap bitmap, String path) throws IOException {
        ImageFileUtil.saveBitmap(path, bitmap, 100);
    }
}
