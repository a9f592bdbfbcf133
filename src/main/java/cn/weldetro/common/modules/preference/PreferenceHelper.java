/*
 * Stores and reads typed values in one private SharedPreferences file. Calling setup on the single
 * instance opens the file and fills the static prefs field. The static put and get then pick the
 * matching typed SharedPreferences call from the runtime type of the value or sample. Both use
 * prefs directly, so setup must have run first; until then prefs is null.
 */
package cn.weldetro.common.modules.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import cn.weldetro.common.modules.ContextModule;

/**
 * 存储系统偏好设置
 */
public class PreferenceHelper extends ContextModule {
    private static PreferenceHelper instance;
    /**
     * Static and shared by every caller; it is assigned only in setup and is never cleared by
     * release.
     */
    private static SharedPreferences prefs;


    public static PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    @Override
    public void setup(Context ctx) {
        super.setup(ctx);
        prefs = ctx.getSharedPreferences("rrkd_shared_file", Context.MODE_PRIVATE);//存储偏好设置
    }

    @Override
    public void release() {
        super.release();
    }


    /**
     * 添加偏好设置内容
     */
    public static void put(String key, Object object) {
        // Each put opens its own editor. A value of any type other than the six checked is
        // skipped, and apply still runs with nothing changed.
        SharedPreferences.Editor editor = prefs.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Set) {
            editor.putStringSet(key, (Set) object);
        }
        editor.apply();
    }

    /**
     * 获取保存的偏好设置内容  传入默认值以获取对应的类型值
     */
    public static Object get(String key, Object sample) {
        // The sample sets both the returned type and the default: get("count", 5) calls getInt and
        // returns the stored int, or 5 when the key is absent.
        if (sample instanceof Integer) {
            return prefs.getInt(key, (Integer) sample);
        } else if (sample instanceof String) {
            return prefs.getString(key, (String) sample);
        } else if (sample instanceof Long) {
            return prefs.getLong(key, (Long) sample);
        } else if (sample instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) sample);
        } else if (sample instanceof Float) {
            return prefs.getFloat(key, (Float) sample);
        } else if (sample instanceof Set) {
            // For a Set sample the sample itself is ignored, and an empty HashSet is the default
            // when the key is absent.
            return prefs.getStringSet(key, new HashSet<String>());
        }
        // A null sample, or any type not checked above, returns an empty String rather than null.
        return "";
    }

}
