/*
 * Fetches one page of pickup orders for a city and list type, ten per page, from the take-delivery
 * endpoint. The list is packed into a ListGroup together with paging, message and order-count
 * fields.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接货列表
 */
public class TakeDeliveryListRequest extends BaseRequest {

	public TakeDeliveryListRequest(String city, int listtype, int pageIndex) {
		params.put("city", city);
		params.put("listtype", "" + listtype);
		params.put("pageindex", "" + pageIndex);
		params.put("pagesize", "10");
		params.put("reqName", "takeDeliveryList");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_TAKE_DELIVERY;
	}

	@Override
	public ListGroup<OrderListEntry> parseResponse(String data) {
		ListGroup<OrderListEntry> listGroup = new ListGroup<OrderListEntry>();
		try {
			JSONObject json = new JSONObject(data);
			// A reply without data gets an empty list rather than null, so the list is always set
			// when the body parses.
			if (json.has("data")) {
				List<OrderListEntry> list = JsonUtils.parseArray(json.getString("data"), OrderListEntry.class);
				listGroup.setList(list);
			} else {
				listGroup.setList(new ArrayList<OrderListEntry>());
			}
			// Absent numbers default to 0: a reply with only data and pagecount 3 gives page index
			// 0, page total 3 and order count 0.
			listGroup.setPageIndex(json.optInt("pageindex", 0));
			listGroup.setPageTotal(json.optInt("pagecount", 0));
			listGroup.setMessage(json.optString("msg"));
			listGroup.setOrdercount(json.optInt("ordercount", 0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listGroup;
	}
}
