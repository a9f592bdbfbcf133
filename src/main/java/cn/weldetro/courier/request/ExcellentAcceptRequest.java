/*
 * Sends the courier's accept setting for excellent-courier orders to the authentication endpoint
 * as a string and returns the raw response body.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 是否接受优秀配送员接单
 */
public class ExcellentAcceptRequest extends BaseRequest {

	public ExcellentAcceptRequest(String accept) {
		params.put("accept", accept);
		params.put("reqName", "excellentAccept");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_AUTHENTICATION;
	}

	@Override
	public String parseResponse(String data) {
		return data;
	}

}
