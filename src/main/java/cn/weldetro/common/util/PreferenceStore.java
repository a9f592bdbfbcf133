/*
 * Wraps the private preferences file rrkd_preferences with a single editor created in the
 * constructor. Each put commits synchronously, blocking the caller until the write finishes.
 * getString returns null for a missing key.
 */
package cn.weldetro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PreferenceStore. 耗时的IO操作：例如commit，建议提交到后台线程，以免阻塞UI.
 */
public class PreferenceStore {
    private SharedPreferences preferences;
    /**
     * One editor is reused by all puts; each commit writes whatever edits are pending on it.
     */
    private SharedPreferences.Editor editor;
    private String preferencesName = "rrkd_preferences";

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String objStr) {
        editor.putString(key, objStr);
        editor.commit();
    }

    /**
     * defaultValue is unboxed, so passing null throws NullPointerException.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * objStr is unboxed, so null throws NullPointerException.
     */
    public void putBoolean(String key, Boolean objStr) {
        editor.putBoolean(key, objStr);
        editor.commit();
    }

}
