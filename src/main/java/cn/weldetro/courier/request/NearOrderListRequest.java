/*
 * Loads one page of nearby orders for a city, five per page, and returns them in a ListGroup
 * together with the page index, page count and message. parseReply builds the entries from the
 * data array, resets each countdown, and rewrites every coordinate through LocationUtils. The
 * order's own send and receive points are stored as strings, the sub-orders' points as doubles.
 * OrderDetailRequests repeats the same coordinate pass for a single order.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;
import cn.weldetro.courier.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearOrderListRequest extends BaseRequest<ListGroup<NearOrderEntry>> {
	public NearOrderListRequest(String city, int looktype, int pageIndex) {
		super();
		params.put("looktype", "" + looktype);
		params.put("city", city);
		params.put("pageindex", "" + pageIndex);//第几页
		// The page size is fixed at 5, so pageIndex counts pages of five orders.
		params.put("pagesize", "5");//每页多少条
		params.put("reqName", "nearbyList");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_NEAR_ORDER;
	}

	@Override
	public ListGroup<NearOrderEntry> parseResponse(String data) {
		return parseReply(data);
	}

	public ListGroup<NearOrderEntry> parseReply(String data) {
		// The group is built before parsing, so the method never returns null, even for a body
		// that is not JSON.
		ListGroup<NearOrderEntry> gp = new ListGroup<NearOrderEntry>();
		try {
			JSONObject object = new JSONObject(data);
			if (object.has("data")) {
				List<NearOrderEntry> entries = JsonUtils.parseArray(object.getString("data"),
						NearOrderEntry.class);
				if (entries == null) {
					entries = new ArrayList<NearOrderEntry>();
				}

				int size = entries.size();
				for (int i = 0; i < size; i++) {
					NearOrderEntry entry = entries.get(i);
					// The server countdown becomes the maximum, and the live countdown starts one
					// above it: 30 gives max 30 and countdown 31.
					entry.setMaxCountdown(entry.getCountdown());
					entry.setCountdown(entry.getMaxCountdown() + 1);
					// 转换坐标
					double[] ll = LocationUtils.parseLatLngArray(entry.getSendlat(), entry.getSendlon());
					double[] lr = LocationUtils.parseLatLngArray(entry.getReceivelat(), entry.getReceivelon());

					entry.setSendlat("" + ll[0]);
					entry.setSendlon("" + ll[1]);
					entry.setReceivelat("" + lr[0]);
					entry.setReceivelon("" + lr[1]);

					if (entry.getSuborderdetail() != null) {
						List<NearOrderEntry.OrderPinDan> pd= entry.getSuborderdetail();
						int size2 = pd.size();
						for (int j=0;j<size2; j++) {
							NearOrderEntry.OrderPinDan p = pd.get(j);
							// Sub-orders go through toLatLngArray and keep doubles, unlike the
							// string fields of the parent entry.
							double[] latLng = LocationUtils.toLatLngArray(p.getSendlat(), p.getSendlon());
							double[] latLngReceive = LocationUtils.toLatLngArray(p.getReceivelat(), p.getReceivelon());
							p.setSendlat(latLng[0]);
							p.setSendlon(latLng[1]);
							p.setReceivelat(latLngReceive[0]);
							p.setReceivelon(latLngReceive[1]);
						}
					}
				}
				gp.setList(entries);
			} else {
				// A reply without data still gets an empty list, so callers can iterate without a
				// null check.
				gp.setList(new ArrayList<NearOrderEntry>());
			}
			// pageindex and pagecount are required: if either is missing, getInt throws, and the
			// group keeps its list but gets no paging values or message.
			gp.setPageIndex(object.getInt("pageindex"));
			gp.setPageTotal(object.getInt("pagecount"));
			gp.setMessage(object.optString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gp;
	}
}
