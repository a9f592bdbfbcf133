/*
 * Feature switch whose isEnabled returns false unconditionally.
 */
package cn.weldetro.common.util;

/**
 * 各种开关，一般可在编译时刻决定.
 *
 */
public class FeatureFlags {

	/**
	 * 当前始终关闭.
	 */
	public static boolean isEnabled() {
		return false;
	}
}
