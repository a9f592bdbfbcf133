/*
 * Keeps one process-wide registry of modules keyed by class. init registers the audio player,
 * image loader, logger and preference singletons, then calls setup with the same Context on every
 * registered module. Callers later look a module up by the class it was registered under.
 */
package cn.weldetro.common.modules;

import android.content.Context;

import cn.weldetro.common.modules.audio.AudioPlayerManager;
import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.common.modules.preference.PreferenceHelper;
import cn.weldetro.common.modules.logging.Logger;

import java.util.Hashtable;

/**
 * 模块管理
 */
public class ModuleManager{

	/**
	 * Static, so entries added through the static register method are shared with the singleton; a
	 * second put for the same class replaces the earlier module.
	 */
	private static Hashtable<Class, Module> modules = new Hashtable<Class, Module>();
	private static ModuleManager instance = null;

	private ModuleManager(){

	}

	/**
	 * 获取模块管理实例
	 */
	public static ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}
	
	/**
	 * 初始化
	 * @param context          上下文
	 * @param observer 监听器
	 */
	public void init(Context context, Observer observer) {
		//音频播放
		register(AudioPlayerManager.class, AudioPlayerManager.getInstance());
		//注册图片缓存加载器
		register(ImageLoaderHelper.class, ImageLoaderHelper.getInstance()); 
		//日志
		register(Logger.class, Logger.getInstance());
    //Preference
    register(PreferenceHelper.class,PreferenceHelper.getInstance());
		
		//最后：安装模块
		setupModules(context);
		
	}

	/**
	 * 安装接口
	 * @param context  上下文
	 */
	private void setupModules(Context context) {
		for (Module module : modules.values()) {
			module.setup(context);
		}
	}
	
	/**
	 * 注册模块
	 */
	public static void register(Class<? extends ContextModule> clazz, ContextModule module) {
		if (module != null) {
			modules.put(clazz, module);
		}
	}
	
	/**
	 * 注册观察者
	 */
	public interface Observer {
		
	}

	/**
	 * Returns null for a class that was never registered, or whose module was null at
	 * registration.
	 */
	public Module getModule(Class<? extends Module> moduleCls) {
		return modules.get(moduleCls);
	}
	
}
