/*
 * Application base class. On creation it stores itself in AppContext and loads the subclass's
 * config, or a default one with both flags off. It takes the ActivityStacker singleton and then
 * starts ModuleManager with an empty observer.
 */
package cn.weldetro.common.app;

import android.support.multidex.MultiDexApplication;

import cn.weldetro.common.modules.ModuleManager;
import cn.weldetro.common.modules.registry.ActivityStacker;

/**
 * 基类Application.
 */
public abstract class RrkdBaseApplication extends MultiDexApplication {

	protected ActivityStacker activityStacker;
	protected AppConfig appConfig;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first so that everything started later can rely on AppContext.getContext.
		AppContext.init(this);
		initConfig();

		// 注册组件
		ModuleManager.getInstance().init(this, new ModuleManager.Observer() {
		});

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	private void initConfig() {
		appConfig = createConfig();
		if (appConfig == null) {
			appConfig = new AppConfig.AppConfigBuilder(this).build();
		}
		activityStacker = ActivityStacker.getInstance();
	}

	public AppConfig getConfig() {
		return appConfig;
	}

	/**
	 * Returning null is allowed; initConfig then builds the default config.
	 */
	abstract public AppConfig createConfig();

}
