/*
 * Grabs a platform order by barcode at the courier endpoint, always with pay type 1, and maps the
 * reply onto a TMallOrder with fastjson.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.TMallOrder;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import com.alibaba.fastjson.JSON;

/**
 * 平台切单
 */
public class VicinageGrabGoodsRequest extends BaseRequest {
	public VicinageGrabGoodsRequest(String barcode) {
		params.put("reqName", "vicinageGrabPlantformGoods");
		params.put("barcode", barcode);
		params.put("paytype", 1);
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_COURIER;
	}

	@Override
	public TMallOrder parseResponse(String data) {

		return JSON.parseObject(data, TMallOrder.class);
	}
}
