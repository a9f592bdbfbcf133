/*
 * Fetches one order's detail by type, id and scene from the order endpoint. It returns the detail
 * as a NearOrderEntry whose coordinates are rewritten through LocationUtils, the same conversion
 * the nearby list applies.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;
import cn.weldetro.courier.util.LocationUtils;

import java.util.List;

public class OrderDetailRequests {


    /**
     * 订单详情
     */
    public static class OrderDetailRequest extends BaseRequest<NearOrderEntry> {

        public OrderDetailRequest(int orderType, String orderId, int orderscene) {
            super();
            params.put("ordertype", "" + orderType);
            params.put("orderid", orderId);            //订单id
            params.put("orderscene", "" + orderscene);
            params.put("reqName", "orderdetail");
        }

        @Override
        public String getUrl() {
            return ApiUrls.URL_ORDER;
        }

        @Override
        public NearOrderEntry parseResponse(String data) {
            return parseReply(data);
        }

        public NearOrderEntry parseReply(String data) {
            // The body must map to a NearOrderEntry, because the coordinate steps below read its
            // fields at once. Unlike the nearby list parse, the countdown is not reset here.
            NearOrderEntry entry = JsonUtils.parseObject(data, NearOrderEntry.class);
            // 转换坐标
            double[] ll = LocationUtils.parseLatLngArray(entry.getSendlat(), entry.getSendlon());
            double[] lr = LocationUtils.parseLatLngArray(entry.getReceivelat(), entry.getReceivelon());

            // Parent coordinates go back in as strings, with index 0 as latitude and 1 as
            // longitude, so they keep the same form as the nearby list's entries.
            entry.setSendlat("" + ll[0]);
            entry.setSendlon("" + ll[1]);
            entry.setReceivelat("" + lr[0]);
            entry.setReceivelon("" + lr[1]);

            // Sub-orders are optional; when present, each one's send and receive points are
            // converted with toLatLngArray and stored as doubles.
            if (entry.getSuborderdetail() != null) {
                List<NearOrderEntry.OrderPinDan> pd = entry.getSuborderdetail();
                int size2 = pd.size();
                for (int j = 0; j < size2; j++) {
                    NearOrderEntry.OrderPinDan p = pd.get(j);
                    double[] latLng = LocationUtils.toLatLngArray(p.getSendlat(), p.getSendlon());
                    double[] latLngReceive = LocationUtils.toLatLngArray(p.getReceivelat(), p.getReceivelon());
                    p.setSendlat(latLng[0]);
                    p.setSendlon(latLng[1]);
                    p.setReceivelat(latLngReceive[0]);
                    p.setReceivelon(latLngReceive[1]);
                }
            }
            return entry;
        }
    }
}
