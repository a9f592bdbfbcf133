/*
 * Requests the nearby-order map points from the order endpoint with reqName nearbyListMapPoint,
 * and maps the whole reply onto a FightNearbyListMapPoint through JsonUtils.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.FightNearbyListMapPoint;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

public class NearMapPointRequest extends BaseRequest<FightNearbyListMapPoint>{

	public NearMapPointRequest() {
		super();
		// No filter parameter is sent; reqName alone selects the call.
		params.put("reqName", "nearbyListMapPoint");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_ORDER;
	}

	@Override
	public FightNearbyListMapPoint parseResponse(String data) {
		return parseReply(data);
	}

	public FightNearbyListMapPoint parseReply(String data) {
		FightNearbyListMapPoint rs = JsonUtils.parseObject(data, FightNearbyListMapPoint.class);
		return rs;
	}

}
