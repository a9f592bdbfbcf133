/*
 * Opens the dialer filled with "tel:" plus the number; ACTION_DIAL leaves the actual call to the
 * user.
 */
package cn.weldetro.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话: opens the dialer with the number.
 */
public class CallUtils {

    public static void call(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets a context that is not an activity start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
