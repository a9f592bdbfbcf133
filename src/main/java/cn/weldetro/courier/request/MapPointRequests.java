/*
 * Fetches map points from ApiUrls.ORDER for the MapPoint and WaitMapPoint operations and parses
 * the reply's data array into OrderMapPoint objects. After parsing, each point's coordinates are
 * passed through LocationUtils.toLatLngArray. The results are written back in place, index 0 as
 * latitude and index 1 as longitude. A reply that is not JSON or lacks data yields null instead of
 * a list.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.model.OrderMapPoint;
import cn.weldetro.courier.util.JsonUtils;
import cn.weldetro.courier.util.LocationUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapPointRequests {
    // 我的任务点
    public static class MapPointRequest extends BaseRequest {
        public MapPointRequest() {
            params.put("reqName", "MapPoint");
        }

        @Override
        public String getUrl() {
            return ApiUrls.ORDER;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public List<OrderMapPoint> parseReply(String result) {
            List<OrderMapPoint> list = null;
            try {
                JSONObject object = new JSONObject(result);
                // getString throws JSONException when data is absent, and the catch turns that
                // into a null result.
                list = JsonUtils.parseArray(object.getString("data"), OrderMapPoint.class);
                // A null list from JsonUtils.parseArray gives size 0, which skips the loop and
                // returns null.
                int size = list == null ? 0 : list.size();
                for(int i = 0; i < size; i++) {
                    OrderMapPoint orderMapPoint = list.get(i);

                    // Only the receive coordinates are rewritten for these points. Index 0 of the
                    // returned array goes back into latitude and index 1 into longitude.
                    double[] latng = LocationUtils.toLatLngArray(orderMapPoint.getReceivelat(), orderMapPoint.getReceivelon());
                    orderMapPoint.setReceivelat(latng[0]);
                    orderMapPoint.setReceivelon(latng[1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Resets list so that any JSON failure returns null rather than a partial result.
                list = null;
            }

            return list;
        }
    }

    // 可接单任务点
    public static class WaitMapPointRequest extends BaseRequest {
        public WaitMapPointRequest() {
            params.put("reqName", "WaitMapPoint");
        }

        @Override
        public String getUrl() {
            return ApiUrls.ORDER;
        }

        @Override
        public Object parseResponse(String result) {
            return parseReply(result);
        }

        public List<OrderMapPoint> parseReply(String result) {
            List<OrderMapPoint> list = null;
            try {
                JSONObject object = new JSONObject(result);
                list = JsonUtils.parseArray(object.getString("data"), OrderMapPoint.class);
                if(list != null) {
                    int size = list.size();
                    for(int i = 0; i < size; i++) {
                        OrderMapPoint orderMapPoint = list.get(i);

                        // Both the send and the receive pairs are converted for each waiting
                        // point, each through its own toLatLngArray call.
                        double[] sendLatnLng = LocationUtils.toLatLngArray(orderMapPoint.getSendlat(), orderMapPoint.getSendlon());
                        double[] receiveLatnLng = LocationUtils.toLatLngArray(orderMapPoint.getReceivelat(), orderMapPoint.getReceivelon());

                        orderMapPoint.setSendlat(sendLatnLng[0]);
                        orderMapPoint.setSendlon(sendLatnLng[1]);

                        orderMapPoint.setReceivelat(receiveLatnLng[0]);
                        orderMapPoint.setReceivelon(receiveLatnLng[1]);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
            return list;
        }
    }
}
