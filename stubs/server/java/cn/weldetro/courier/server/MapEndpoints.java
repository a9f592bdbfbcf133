// Test-side stand-in of the courier platform's server: the calls of the map screens (order points,
// heat map) and of the web pages (the preferred-courier answer).
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** nearbyListMapPoint, WaitMapPoint, MapPoint and heatMap from the courier's orders; excellentAccept. */
public class MapEndpoints {

    public static void register(final CourierServer server) {
        final State state = server.state;

        // The courier's orders on the map: waiting for pickup (status 4, 6) and delivering (7, 11).
        server.onSession("nearbyListMapPoint", (call, account) -> {
            JSONObject body = new JSONObject();
            body.put("waitFastLists", points(state, account, 4, 6));
            body.put("sendingFastLists", points(state, account, 7, 11));
            return CourierServer.ok(body);
        });
        server.on("WaitMapPoint", call -> pointList(state, call, 4, 6));
        server.on("MapPoint", call -> pointList(state, call, 7, 11));

        // The courier's answer to the preferred-courier invitation: "1" accepts, "2" declines.
        server.onSession("excellentAccept", (call, account) -> {
            String accept = call.param("accept");
            if (!"1".equals(accept) && !"2".equals(accept)) {
                return CourierServer.fail("参数错误");
            }
            account.put("is_preference", "1".equals(accept) ? 1 : 0);
            account.put("is_invite_preference", 0);
            return CourierServer.ok();
        });

        // Heat points: the ends of the orders still in the pool (status 2) of the courier's city.
        server.on("heatMap", call -> {
            synchronized (state) {
                JSONArray data = new JSONArray();
                for (int i = 0; i < state.orders.size(); i++) {
                    JSONObject order = state.orders.getJSONObject(i);
                    if (order.getIntValue("status") == 2) {
                        data.add(new JSONObject().fluentPut("lat", order.get("sendlat")).fluentPut("lon", order.get("sendlon")));
                        data.add(new JSONObject().fluentPut("lat", order.get("receivelat")).fluentPut("lon", order.get("receivelon")));
                    }
                }
                return CourierServer.ok(new JSONObject().fluentPut("data", data));
            }
        });
    }

    private static JSONObject pointList(State state, Call call, int... statuses) {
        synchronized (state) {
            JSONObject account = state.session(call.header("USERNAME"), call.header("TOKEN"));
            if (account == null) {
                return CourierServer.loggedOut(call);
            }
            return CourierServer.ok(new JSONObject().fluentPut("data", points(state, account, statuses).toJSONString()));
        }
    }

    /** The OrderMapPoint of each of the courier's orders in one of the statuses. */
    private static JSONArray points(State state, JSONObject account, int... statuses) {
        JSONArray points = new JSONArray();
        for (int i = 0; i < state.orders.size(); i++) {
            JSONObject order = state.orders.getJSONObject(i);
            if (!account.getString("username").equals(order.getString("courier"))) {
                continue;
            }
            for (int status : statuses) {
                if (order.getIntValue("status") == status) {
                    JSONObject point = new JSONObject(true);
                    for (String key : new String[]{"datatype", "dgtype", "packsid", "sendaddress", "sendlat", "sendlon",
                            "receiveaddress", "receivelat", "receivelon", "remaintimes"}) {
                        if (order.containsKey(key)) {
                            point.put(key, order.get(key));
                        }
                    }
                    point.put("orderid", order.containsKey("goodsid") ? order.get("goodsid") : order.get("buyid"));
                    points.add(point);
                }
            }
        }
        return points;
    }
}
