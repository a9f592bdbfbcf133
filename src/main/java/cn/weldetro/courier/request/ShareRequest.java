/*
 * Reports a completed share on the given platform to the share endpoint, with share type 2 and
 * blank order type and order id.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.base.BaseBean;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 分享回调
 */
public class ShareRequest extends BaseRequest {

	public ShareRequest(int platform) {
		params.put("platform", "" + platform);
		params.put("sharetype", "2");
		params.put("ordertype", "");
		params.put("orderid", "");
		params.put("reqName", "share");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_SHARE;
	}

	@Override
	public BaseBean parseResponse(String data) {
		// The response body is not read, and callers always get null.
		return null;
	}
}
