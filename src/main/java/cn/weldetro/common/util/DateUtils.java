package cn.weldetro.common.util;

/**
 * 时间格式化, as DateFormatter.
 */
public class DateUtils extends DateFormatter {

    public static String getCurrentTime(String format) {
        return formatNow(format);
    }
}
