package cn.weldetro.courier;

import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.modules.preference.PreferenceHelper;

/**
 * Remembers the version code of the last start, so the guide shows after an install or update.
 */
public class AppVersionTracker {

    private static final String KEY_VERSION_CODE = "app_version_code";
    private static AppVersionTracker instance;

    public static synchronized AppVersionTracker getInstance() {
        if (instance == null) {
            instance = new AppVersionTracker();
        }
        return instance;
    }

    /**
     * True when the installed version code differs from the one stored at the last start; the
     * installed one is stored.
     */
    public boolean checkVersionChanged() {
        int current = AppContext.getVersionCode();
        int last = (Integer) PreferenceHelper.get(KEY_VERSION_CODE, -1);
        if (last == current) {
            return false;
        }
        PreferenceHelper.put(KEY_VERSION_CODE, current);
        return true;
    }
}
