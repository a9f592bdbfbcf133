package cn.weldetro.common.modules.prefs;

import cn.weldetro.common.modules.preference.PreferenceHelper;

/**
 * The app's preference store ("rrkd_shared_file"): PreferenceHelper's static put/get under the
 * name that CacheUtils uses.
 */
public class PrefsStore extends PreferenceHelper {
}
