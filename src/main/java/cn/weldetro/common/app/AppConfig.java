/*
 * Immutable settings with two flags, debug mode and log saving. They are set through chained
 * builder calls, and both default to false. build runs validate, which has an empty body, then
 * copies the builder's flags into a new AppConfig.
 */
package cn.weldetro.common.app;

import android.content.Context;

/**
 * 应用配置.
 */
public final class AppConfig {

	private final boolean debugMode;	// 是否Debug模式
	private final boolean saveLogs; 	// 是否需要保存log

	private AppConfig(AppConfigBuilder builder) {// prevent instantiation from other classes
		this.debugMode = builder.debugMode;
		this.saveLogs = builder.saveLogs;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public boolean isLogSaving() {
		return saveLogs;
	}

	public static class AppConfigBuilder {

		private boolean debugMode = false;
		private boolean saveLogs = false;

		public AppConfigBuilder(Context context) {
		}

		public AppConfigBuilder enableDebugMode(boolean debugMode) {
			this.debugMode = debugMode;
			return this;
		}

		public AppConfigBuilder enableLogSaving(boolean saveLogs) {
			this.saveLogs = saveLogs;
			return this;
		}

		public AppConfig build() {
			validate();
			return new AppConfig(this);
		}

		private void validate() {
		}

	}
}
