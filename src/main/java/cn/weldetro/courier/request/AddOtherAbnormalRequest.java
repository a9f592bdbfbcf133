/*
 * Reports an extra exception on a goods item during delivery by sending the goods id and an
 * exception type code to the goods endpoint, then reads the reply as a String.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

import com.alibaba.fastjson.TypeReference;

/**
 * 配送中添加异常
 */
public class AddOtherAbnormalRequest extends BaseRequest {

	public AddOtherAbnormalRequest(String goodsid, String abtype) {
		params.put("reqName", "courierAddOtherAbnormal");
		params.put("goodsid", goodsid);
		params.put("abtype", abtype);
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_GOODS;
	}

	@Override
	public String parseResponse(String data) {
		// The anonymous TypeReference subclass keeps the String target type available at runtime
		// for the generic parse.
		return JsonUtils.parseObjectWithType(data, new TypeReference<String>() {
		});
	}
}
