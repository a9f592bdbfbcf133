package cn.weldetro.common.modules;

import android.content.Context;

/**
 * 模块
 */
public interface Module {

	/**
	 * 安装模块
	 * @param  context 上下文
	 */
	public void setup(Context context);
	
}
