/*
 * City settings from the server. isSuccess passes only when the base check passes and money is
 * non-empty, so a reply without money counts as failed.
 */
package cn.weldetro.courier.model;

import android.text.TextUtils;

import cn.weldetro.courier.model.base.HttpState;

public class CityConfig extends HttpState{
	public String money;
	public String cancel_order_count;
	public String history_cancel_order_count;
	public String permanent;
	
	@Override
	public boolean isSuccess() {
		boolean isSuccess = super.isSuccess();
		if (isSuccess) {
			return !TextUtils.isEmpty(money);
		}
		return false;
	}
}
