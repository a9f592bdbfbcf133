/*
 * Holds the Context given to setup so subclasses can read it back through getContext.
 */
package cn.weldetro.common.modules;

import android.content.Context;

/**
 * 上下文模块
 * 产生Context依赖的模块使用此模块
 */
public class ContextModule implements Module {

	/**
	 * Stays null until setup is called.
	 */
	private Context mContext;
	
	@Override
	public void setup(Context context) {
		mContext = context;
	}
	
	/**
	 * 释放内部资源
	 */
	public void release(){
		
	}
	
	public Context getContext() {
		return mContext;
	}
	
	

}
