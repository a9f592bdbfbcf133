/*
 * Pages through orders not yet grabbed in a city, 20 per page, from the goods endpoint. The reply
 * is wrapped in a ListGroup of QueryBag that carries the page count and page index.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.QueryBag;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取未抢单列表
 */
public class NotPickupOrderListRequest extends BaseRequest {

	public NotPickupOrderListRequest(int pageIndex, String city) {
		params.put("reqName", "getnotPickupOrderList");
		params.put("pageindex", pageIndex);
		params.put("pagesize", "20");
		params.put("city", city);
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_GOODS;
	}

	@Override
    public ListGroup<QueryBag> parseResponse(String data) {
        ListGroup<QueryBag> listGroup = new ListGroup<QueryBag>();
        try {
            JSONObject json = new JSONObject(data);
            // Missing pagecount or pageindex fields read as 0 through optInt.
            listGroup.setPageTotal(json.optInt("pagecount"));
            listGroup.setPageIndex(json.optInt("pageindex"));
            // The data field is read as a string and then parsed separately as a fastjson array of
            // QueryBag.
            List<QueryBag> list = JSON
                    .parseArray(json.optString("data"), QueryBag.class);
            listGroup.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that org.json cannot parse yields null here rather than an empty group, so
            // callers must check for null.
            listGroup = null;
        }
		return listGroup;
    }
}
