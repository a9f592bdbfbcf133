package cn.weldetro.common.modules.http;

import android.app.Activity;

import cn.weldetro.common.modules.registry.ActivityStacker;

/**
 * Registers screens on the app's activity stack (ActivityStacker) under the names that the
 * older screens use.
 */
public class ActivityManager2 {

    private static ActivityManager2 instance;

    public static synchronized ActivityManager2 getInstance() {
        if (instance == null) {
            instance = new ActivityManager2();
        }
        return instance;
    }

    public void register(Activity activity) {
        ActivityStacker.getInstance().push(activity);
    }

    public void unregister(Activity activity) {
        ActivityStacker.getInstance().remove(activity);
    }

    public void removeActivity(Activity activity) {
        unregister(activity);
    }
}
