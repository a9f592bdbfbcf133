/*
 * Formats the current time with a caller-given pattern, or an epoch-millisecond time as yyyy-MM-dd
 * HH:mm:ss. Both use the default locale and time zone. Each call makes a new formatter.
 */
package cn.weldetro.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 对java.util.Date的工具方法.
 *
 */
public class DateFormatter {

	public static String formatNow(String format){
		SimpleDateFormat formatter = new SimpleDateFormat(format,Locale.getDefault());
		Date currentTime = new Date();
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	/**
	 * time is in milliseconds since the epoch; 0 gives 1970-01-01 00:00:00 when the default zone
	 * is UTC.
	 */
	public static String format(long time){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault()).format(new Date(time));
	}
}
