/*
 * Keeps the application Context in a static field so code without a Context can reach package info
 * and preferences. init must run before getVersionCode or getUniqueId, since both use the stored
 * context. getUniqueId caches its result in PreferenceStore, so after the first success every call
 * returns the same value.
 */
package cn.weldetro.common.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.weldetro.common.util.PreferenceStore;

import java.util.UUID;

/**
 * 全局Context.
 */
public class AppContext {

	private static Context context;

	/**
	 * init, 设置全局Application.
	 *
	 * @param application Application
	 */
	public static void init(Application application) {
		context = application.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * 获取当前版本VersionCode
	 */
	public static int getVersionCode() {
		// Stays 0 when the package lookup fails.
		int currentVersionCode = 0;
		String pkName = getContext().getPackageName();
		try {
			PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(pkName, 0);
			currentVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersionCode;
	}

	/**
	 * 获取唯一id，优先取设备id，否则随机生成，并保存
	 */
	public static String getUniqueId() {
		PreferenceStore preferenceStore = new PreferenceStore(getContext());

		// The stored value wins. The device ID is tried only when nothing is stored, and a random
		// UUID only when the device ID is also empty.
		String uniqueid = preferenceStore.getString("preference_app_uniqueid");
		if (TextUtils.isEmpty(uniqueid)) {
			// getDeviceId can throw, for example a SecurityException without the phone-state
			// permission. Any exception leaves uniqueid empty, and a UUID is used instead.
			try {
				TelephonyManager phoneMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
				uniqueid = phoneMgr.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (TextUtils.isEmpty(uniqueid)) {
				uniqueid = UUID.randomUUID().toString();
			}
			// Saved so the next call returns this value instead of generating a new UUID;
			// putString commits synchronously.
			preferenceStore.putString("preference_app_uniqueid", uniqueid);
		}
		return uniqueid;
	}
}
