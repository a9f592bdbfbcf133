/*
 * Requests an SMS code for a password change from the user endpoint and extracts the url field
 * from the reply.
 */
package cn.weldetro.courier.request;

import android.text.TextUtils;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import org.json.JSONObject;

/**
 * 获取修改密码短信验证码
 */
public class PwdMobileCodeRequest extends BaseRequest {

	/**
	 * @param type 短信类型
	 * @param phone 手机号
	 */
	public PwdMobileCodeRequest(int type, String phone) {
		params.put("type", "" + type);
		params.put("mobile", phone);
		params.put("reqName", "getpwdmobilecode");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_USER;
	}

	@Override
	public String parseResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// getString throws when url is absent; the catch below turns that, like any other
			// parse failure, into a null result.
			String url = json.getString("url");
			// An empty url is also reported as null, so any non-null result is a non-empty string.
			if(!TextUtils.isEmpty(url)) {
				return url;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
