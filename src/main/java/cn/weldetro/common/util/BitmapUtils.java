package cn.weldetro.common.util;

/**
 * 图片保存: ImageFileUtil.saveBitmap under the name that DownloadImageService uses.
 */
public class BitmapUtils extends ImageFileUtil {
}
