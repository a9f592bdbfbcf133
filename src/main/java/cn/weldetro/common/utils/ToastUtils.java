package cn.weldetro.common.utils;

import android.content.Context;

import cn.weldetro.common.util.Toasts;

/**
 * 提示: a short toast, as Toasts.showShort.
 */
public class ToastUtils extends Toasts {

    public static void show(Context context, String message) {
        showShort(context, message);
    }
}
