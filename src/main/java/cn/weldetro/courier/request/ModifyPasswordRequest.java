/*
 * Resets a forgotten password using the phone number and SMS code, passing the new password
 * through PasswordEncoder before it is sent to the user endpoint.
 */
package cn.weldetro.courier.request;

import cn.weldetro.common.util.PasswordEncoder;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 忘记密码重置
 */
public class ModifyPasswordRequest extends BaseRequest {

	public ModifyPasswordRequest(String username, String password, String mobilecode) {
		// Only the encoded form of the password goes into the parameters.
		params.put("pwd", PasswordEncoder.encode(password));
		// The username argument is sent under the key mobile, so it is expected to be the phone
		// number.
		params.put("mobile", username);
		params.put("mobilecode", mobilecode);
		params.put("reqName", "modifyuserpwd");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_USER;
	}

	@Override
	public String parseResponse(String data) {
		return data;
	}
}
