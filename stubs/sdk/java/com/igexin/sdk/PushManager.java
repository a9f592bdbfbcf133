// Stand-in for the Getui push SDK's PushManager: registration hands back a client id (made once, kept in prefs);
// messages arrive when the host hands one in with deliverMessage. Events reach the registered GTIntentService by startService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /** Command action answered to bindAlias in onReceiveCommandResult. */
    public static final int ACTION_BIND_ALIAS = 10010;

    private static final PushManager instance = new PushManager();
    private static final String PREFS = "gt_push_standin";

    private Class<? extends Service> userServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        this.userServiceClass = userServiceClass;
        if (userServiceClass != null) context.startService(new Intent(context, userServiceClass));
        announceClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.intentServiceClass = serviceClass;
        announceClientId(context);
    }

    /** The client id of this install, or null before initialize. */
    public String getClientid(Context context) {
        if (userServiceClass == null) return null;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    public boolean bindAlias(Context context, String alias) {
        if (userServiceClass == null || alias == null || alias.length() == 0) return false;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        Intent intent = eventIntent(context, GTIntentService.EVENT_COMMAND);
        if (intent != null) {
            intent.putExtra(GTIntentService.EXTRA_ACTION, ACTION_BIND_ALIAS).putExtra(GTIntentService.EXTRA_RESULT, "0");
            context.startService(intent);
        }
        return true;
    }

    /** The alias last bound, for the host. */
    public String getAlias(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("alias", null);
    }

    /**
     * The host hands in a pushed pass-through message: it reaches the registered GTIntentService's
     * onReceiveMessageData. Returns false when nothing is registered.
     */
    public boolean deliverMessage(Context context, String messageId, byte[] payload) {
        Intent intent = eventIntent(context, GTIntentService.EVENT_MESSAGE);
        if (intent == null) return false;
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId).putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.startService(intent);
        return true;
    }

    private void announceClientId(Context context) {
        Intent intent = eventIntent(context, GTIntentService.EVENT_CLIENT_ID);
        if (intent == null || userServiceClass == null) return;
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context));
        context.startService(intent);
    }

    private Intent eventIntent(Context context, int event) {
        if (intentServiceClass == null) return null;
        return new Intent(context, intentServiceClass).putExtra(GTIntentService.EXTRA_EVENT, event);
    }
}
