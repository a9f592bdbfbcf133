// Stand-in for the Getui push SDK's push service, which an app subclasses so the push channel runs in its own process:
// the stand-in has no channel to keep, it only stays started (sticky) once PushManager.initialize starts it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
