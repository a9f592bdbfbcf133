package cn.weldetro.common.utils;

/**
 * 屏幕尺寸: DisplayUtils (dip2px, getScreenWidth, getScreenHeight) under the name that the
 * dialogs and pickers use.
 */
public class ScreenUtils extends cn.weldetro.common.util.ScreenUtils {
}
