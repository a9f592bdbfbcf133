// Test-side stand-in of the courier platform's server: the calls of the push and location
// services (push receipts, push client binding, position upload, reverse geocoding).
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSONObject;

/** receiptCollect, setUserClient, userLocate and locationanaly. */
public class PushEndpoints {

    /** A position farther than this from every known address cannot be named. */
    static final double MAX_PLACE_M = 50_000;

    public static void register(final CourierServer server) {
        final State state = server.state;

        // A push arrived at a phone: kept as the receipt (goodsId, pushId, username, log).
        server.on("receiptCollect", call -> {
            JSONObject receipt = new JSONObject(true);
            for (String key : new String[]{"goodsId", "pushId", "username", "log"}) {
                receipt.put(key, call.param(key));
            }
            synchronized (state) {
                state.receipts.add(receipt);
            }
            return CourierServer.ok();
        });

        // Binds the phone's push client id to the courier named by username (the push service
        // takes no session: the app binds at login, before it keeps the new token).
        server.on("setUserClient", call -> {
            synchronized (state) {
                String username = call.param("username");
                JSONObject account = username == null ? null : state.account(username);
                String clientId = call.param("clientId");
                if (account == null || clientId == null || clientId.isEmpty()) {
                    return CourierServer.fail("参数错误");
                }
                JSONObject push = new JSONObject(true);
                push.put("clientId", clientId);
                push.put("pushType", call.param("pushType"));
                account.put("push", push);
                return CourierServer.ok();
            }
        });

        // The courier's position, kept on the account with the count of uploads.
        server.on("userLocate", call -> {
            double lat = number(call.param("lat"));
            double lon = number(call.param("lon"));
            synchronized (state) {
                JSONObject account = state.session(call.header("USERNAME"), call.header("TOKEN"));
                if (account == null) {
                    return CourierServer.loggedOut(call);
                }
                if (Double.isNaN(lat) || Double.isNaN(lon) || lat == 0 || lon == 0) {
                    return CourierServer.fail("定位失败");
                }
                JSONObject position = new JSONObject(true);
                position.put("lat", lat);
                position.put("lon", lon);
                for (String key : new String[]{"city", "locationtype", "locationtime", "isonline", "onlinetime"}) {
                    position.put(key, call.param(key));
                }
                position.put("uploads", account.containsKey("position") ? account.getJSONObject("position").getIntValue("uploads") + 1 : 1);
                account.put("position", position);
                return CourierServer.ok();
            }
        });

        // Names the place of a position: the nearest address that the orders know.
        server.on("locationanaly", call -> {
            double lat = number(call.param("lat"));
            double lon = number(call.param("lon"));
            JSONObject place = null;
            double best = MAX_PLACE_M;
            synchronized (state) {
                for (int i = 0; i < state.orders.size(); i++) {
                    JSONObject order = state.orders.getJSONObject(i);
                    for (String side : new String[]{"send", "receive"}) {
                        if (order.getString(side + "address") == null || order.getString(side + "lat") == null) {
                            continue;
                        }
                        double d = DeliveryEndpoints.distance(lat, lon, order.getDoubleValue(side + "lat"), order.getDoubleValue(side + "lon"));
                        if (d <= best) {
                            best = d;
                            place = new JSONObject(true);
                            place.put("province", order.getString(side + "province"));
                            place.put("city", order.getString(side + "city"));
                            place.put("county", order.getString(side + "county"));
                            place.put("address", order.getString(side + "address"));
                        }
                    }
                }
            }
            return place == null ? CourierServer.fail("无法解析该位置") : CourierServer.ok(place);
        });
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
