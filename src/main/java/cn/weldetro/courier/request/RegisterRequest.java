/*
 * Registers a new account from a username, password and SMS code at the common endpoint and maps
 * the reply onto a User.
 */
package cn.weldetro.courier.request;

import cn.weldetro.common.util.PasswordEncoder;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

/**
 * 用户注册
 */
public class RegisterRequest extends BaseRequest {

	public RegisterRequest(String username, String password, String mobilecode) {
		params.put("account", username);
		// The password is encoded by PasswordEncoder before it is stored in the parameters.
		params.put("pwd", PasswordEncoder.encode(password));
		params.put("mobilecode", mobilecode);
		// The device id comes from the application singleton's account manager, so the application
		// must be initialised before this request is built.
		params.put("udid", RrkdApplication.getInstance().getAccountManager().getUdid());
		params.put("reqName", "reg");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_COMMON;
	}

	@Override
	public User parseResponse(String data) {
		return JsonUtils.parseObject(data, User.class);
	}
}
