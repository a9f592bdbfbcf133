/*
 * Shows a long or short toast, and does nothing when the context is null or the message is null or
 * empty.
 */
package cn.weldetro.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Application级别的Toast，当提示信息不依赖于特定Activity时，可以使用此类来显示.
 */
public class Toasts {

	public static void showLong(Context context, String message){
		if (null == context || TextUtils.isEmpty(message)) return;

		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showShort(Context context, String message){
		if (null == context || TextUtils.isEmpty(message)) return;
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
}
