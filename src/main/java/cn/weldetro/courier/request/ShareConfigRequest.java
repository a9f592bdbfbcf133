/*
 * Fetches sharing settings from the share endpoint. The request carries only reqName shareconfig,
 * and JsonUtils parses the whole reply into a ShareConfig.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.ShareConfig;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

/**
 * 获取分享参数
 */
public class ShareConfigRequest extends BaseRequest {
	
	public ShareConfigRequest() {
		params.put("reqName", "shareconfig");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_SHARE;
	}

	@Override
	public ShareConfig parseResponse(String data) {

		ShareConfig shareConfig = JsonUtils.parseObject(data, ShareConfig.class);

		return shareConfig;
	}
}
