/*
 * Asks the common endpoint to send an SMS code of the given type to a phone number and returns the
 * raw body.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 注册发送短信
 */
public class MobileCodeRequest extends BaseRequest {

	/**
	 * @param type 短信类型
	 * @param phone 手机号
	 */
	public MobileCodeRequest(int type, String phone) {
		// The int type is sent as its decimal string, for example 2 becomes "2".
		params.put("type", "" + type);
		params.put("mobile", phone);
		params.put("reqName", "getMobileCode");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_COMMON;
	}

	@Override
	public String parseResponse(String data) {
		return data;
	}
}
