// Stand-in for the Huawei push SDK's PushManager: requestToken hands back a token (made once, kept in prefs) by broadcast;
// the host hands a message in with deliverMessage. Both broadcasts go to this app's PushEventReceiver.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "hw_push_standin";

    public static void requestToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Intent intent = new Intent(PushEventReceiver.ACTION_TOKEN).setPackage(context.getPackageName());
        intent.putExtra(PushEventReceiver.EXTRA_TOKEN, token).putExtra("belongId", "1");
        context.sendBroadcast(intent);
    }

    public static void deliverMessage(Context context, byte[] message) {
        Intent intent = new Intent(PushEventReceiver.ACTION_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushEventReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
