/*
 * Builds the request that reports an abnormal state for one goods item to the order endpoint, and
 * maps the reply onto an HttpState through JsonUtils.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

public class AbnormalAddRequest extends BaseRequest<HttpState>{
	public AbnormalAddRequest(String goodsid, int abtype, String delaytime) {
		super();
		// Concatenating with an empty string turns a null goodsid into the text "null" rather than
		// a null value; abtype goes out as a decimal string.
		params.put("goodsid", "" + goodsid);
		params.put("abtype", "" + abtype);
		params.put("delaytime", delaytime);
		params.put("reqName", "courieraddabnormal");
	}
	@Override
	public String getUrl() {
		return ApiUrls.URL_ORDER;
	}
	@Override
	public HttpState parseResponse(String data) {
		return parseReply(data);
	}

	public HttpState parseReply(String data) {
		return JsonUtils.parseObject(data, HttpState.class);
	}

}
