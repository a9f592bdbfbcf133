/*
 * Caches key-value pairs in memory and in PrefsStore. Reads prefer the in-memory map and fall back
 * to PrefsStore with the caller's default for keys not put since startup.
 */
package cn.weldetro.courier.util;

import android.text.TextUtils;

import cn.weldetro.common.modules.prefs.PrefsStore;

import java.util.HashMap;

public class CacheUtils {

	private static HashMap<String, Object> cache = new HashMap<String, Object>();

	public static void putCache(String key, Object object) {
		// Null or empty keys are rejected by throwing.
		if (TextUtils.isEmpty(key)) {
			throw new IllegalMonitorStateException("CacheMapUtils 不能存储 key为null或者“”");
		}
		cache.put(key, object);
		PrefsStore.put(key, object);
	}

	public static Object getCache(String key, Object defValue) {
		if (!cache.containsKey(key)) {
			return PrefsStore.get(key, defValue);
		}
		return cache.get(key);
	}

}
