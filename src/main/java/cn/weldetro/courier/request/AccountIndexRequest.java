/*
 * Requests the current account's details from the user endpoint under reqName accountindex, and
 * parseResponse maps the whole reply body onto a User with fastjson.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.User;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import com.alibaba.fastjson.JSON;

/**
 * 账户信息
 */
public class AccountIndexRequest extends BaseRequest {

	public AccountIndexRequest() {
		params.put("reqName", "accountindex");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_USER;
	}

	@Override
	public User parseResponse(String data) {
		return JSON.parseObject(data, User.class);
	}
}
