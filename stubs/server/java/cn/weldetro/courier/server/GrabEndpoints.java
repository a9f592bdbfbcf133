// Test-side stand-in of the courier platform's server: the calls of the grab tab and the order
// offers (going on duty, the nearby pool, order details, grabbing, declining).
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An order in the pool has no courier and status 2; grabbing gives it the courier and status 4
 * (waiting for pickup). "assignto" names the courier an order is assigned to, "declined" the
 * couriers who turned it down; neither goes out to the app. Orders go out in the shape of the
 * app's NearOrderEntry: goodsmoney is the order's money, phone the sender's, distances in km from
 * the lat/lon that every request carries.
 */
public class GrabEndpoints {

    static final int STATUS_POOL = 2;
    static final int STATUS_WAIT_PICKUP = 4;
    static final int STATUS_DONE = 10;

    public static void register(final CourierServer server) {
        final State state = server.state;

        // Today's figures (model UserTodayTotal): orders done and their money, the duty state.
        server.onSession("userTodayTotal", (call, account) -> {
            int count = 0;
            double money = 0;
            for (JSONObject order : orders(state)) {
                if (account.getString("username").equals(order.getString("courier")) && order.getIntValue("status") == STATUS_DONE) {
                    count++;
                    money += order.getDoubleValue("money");
                }
            }
            JSONObject total = new JSONObject(true);
            total.put("all_counts", String.valueOf(count));
            total.put("today_money", String.format("%.2f", money));
            total.put("is_online", account.getIntValue("is_online"));
            long since = account.getLongValue("clockin");
            total.put("on_line_time", account.getIntValue("is_online") == 1 && since > 0 ? (System.currentTimeMillis() - since) / 60000 : 0);
            total.put("banners", state.home.getJSONArray("banners"));
            total.put("text", state.home.getJSONObject("tips"));
            return CourierServer.ok(total);
        });

        server.on("rollnotice", call -> {
            JSONObject body = new JSONObject(true);
            body.put("data", state.home.getJSONArray("notices"));
            return CourierServer.ok(body);
        });

        // clock_type 1 goes on duty, 0 off duty.
        server.onSession("clock", (call, account) -> {
            String type = call.param("clock_type");
            if (!"0".equals(type) && !"1".equals(type)) {
                return CourierServer.fail("参数错误");
            }
            account.put("is_online", Integer.parseInt(type));
            account.put("clockin", "1".equals(type) ? System.currentTimeMillis() : 0);
            return CourierServer.ok();
        });

        // Needed when the courier must be insured and is not yet insured today.
        server.onSession("insuranceStatus", (call, account) -> {
            JSONObject body = new JSONObject(true);
            body.put("needInsurance", uninsured(account) ? "1" : "0");
            body.put("text", state.home.getString("insurance"));
            return CourierServer.ok(body);
        });

        // The pool in the courier's city, bar orders assigned to someone: looktype 2 booked (a
        // pickup time, "pickupvalue"), 3 at once, any other all (the tab sends 0 before a choice).
        server.onSession("nearbyList", (call, account) -> {
            if (account.getIntValue("is_online") != 1) {
                return CourierServer.fail("请先开始接单");
            }
            String looktype = call.param("looktype");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : orders(state)) {
                boolean booked = !isEmpty(order.getString("pickupvalue"));
                if (offered(order, account) && isEmpty(order.getString("assignto")) && call.param("city") != null && call.param("city").equals(order.getString("sendcity"))
                        && ("2".equals(looktype) ? booked : !"3".equals(looktype) || !booked)) {
                    found.add(entry(order, call));
                }
            }
            JSONObject body = CourierServer.page(found, call, "data");
            if (found.isEmpty()) {
                body.put("msg", "附近暂无订单");
            }
            return body;
        });

        // One order offered to the courier (pushed, assigned or opened by its id).
        server.onSession("orderdetail", (call, account) -> {
            JSONObject order = order(state, call.param("orderid"));
            if (order == null) {
                return CourierServer.fail("订单不存在");
            }
            if (!offered(order, account)) {
                return CourierServer.fail("订单已被抢");
            }
            return CourierServer.ok(entry(order, call));
        });

        // The grab, answered with the app's state: 0 taken (makephonecall: call the sender),
        // 1 recharge first (frozen amount above the balance), 2 failed (premium above the balance).
        CourierServer.Handler grab = call -> {
            synchronized (state) {
                JSONObject account = state.session(call.header("USERNAME"), call.header("TOKEN"));
                if (account == null) {
                    return CourierServer.loggedOut(call);
                }
                String id = call.param("goodsid") != null ? call.param("goodsid")
                        : call.param("buyid") != null ? call.param("buyid") : call.param("packsid");
                JSONObject order = order(state, id);
                if (order == null) {
                    return CourierServer.fail("订单不存在");
                }
                if (account.getIntValue("is_online") != 1) {
                    return CourierServer.fail("请先开始接单");
                }
                if (!offered(order, account)) {
                    return CourierServer.fail("手慢了，订单已被抢");
                }
                double balance = account.getDoubleValue("balance");
                double frozen = "3".equals(call.param("paytype")) ? parse(call.param("freezingamount")) : 0;
                JSONObject insurance = account.getJSONObject("insuranceInfo");
                double premium = uninsured(account) ? insurance.getDoubleValue("premiumMoney") : 0;
                JSONObject body = CourierServer.ok(new JSONObject(true));
                if (frozen > balance) {
                    body.put("state", 1);
                } else if (frozen + premium > balance) {
                    body.put("state", 2);
                } else {
                    balance -= frozen + premium;
                    account.put("balance", String.format("%.2f", balance));
                    if (premium > 0) {
                        insurance.put("todayIsInsuranceed", 1);
                    }
                    order.put("courier", account.getString("username"));
                    order.put("status", STATUS_WAIT_PICKUP);
                    order.remove("assignto");
                    body.put("state", 0);
                    body.put("makephonecall", String.valueOf(!isEmpty(order.getString("sendmobile"))));
                }
                insurance.put("balanceIsEnough", balance >= insurance.getDoubleValue("premiumMoney") ? 1 : 0);
                return body;
            }
        };
        server.on("vicinageGrabGoods", grab);
        server.on("myAgent", grab);

        // The courier turns down an order of the pool; it is no longer offered to them.
        server.onSession("declineFast", (call, account) -> {
            JSONObject order = order(state, call.param("packsid") != null ? call.param("packsid") : call.param("goodsid"));
            if (order == null || !offered(order, account)) {
                return CourierServer.fail("订单不存在或已被抢");
            }
            decline(order, account);
            return CourierServer.ok();
        });

        // operation_type 2: the courier refuses an order assigned to them.
        server.onSession("preference_order_operation", (call, account) -> {
            JSONObject order = order(state, call.param("order_id"));
            if (order == null || !account.getString("username").equals(order.getString("assignto")) || !offered(order, account)) {
                return CourierServer.fail("该订单未指派给您");
            }
            if (!"2".equals(call.param("operation_type"))) {
                return CourierServer.fail("参数错误");
            }
            order.remove("assignto");
            decline(order, account);
            return CourierServer.ok();
        });
    }

    static List<JSONObject> orders(State state) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < state.orders.size(); i++) {
            list.add(state.orders.getJSONObject(i));
        }
        return list;
    }

    /** The order whose goodsid (packsid for packs) is the id, or null. */
    public static JSONObject order(State state, String id) {
        for (JSONObject order : orders(state)) {
            if (id != null && (id.equals(order.getString("goodsid")) || id.equals(order.getString("packsid")))) {
                return order;
            }
        }
        return null;
    }

    /** In the pool, not assigned to another courier and not turned down by this one. */
    static boolean offered(JSONObject order, JSONObject account) {
        String username = account.getString("username");
        String assignto = order.getString("assignto");
        JSONArray declined = order.getJSONArray("declined");
        return order.getIntValue("status") == STATUS_POOL && isEmpty(order.getString("courier"))
                && (isEmpty(assignto) || assignto.equals(username)) && (declined == null || !declined.contains(username));
    }

    static void decline(JSONObject order, JSONObject account) {
        if (order.getJSONArray("declined") == null) {
            order.put("declined", new JSONArray());
        }
        order.getJSONArray("declined").add(account.getString("username"));
    }

    static boolean uninsured(JSONObject account) {
        JSONObject insurance = account.getJSONObject("insuranceInfo");
        return insurance.getIntValue("needInsurance") == 1 && insurance.getIntValue("todayIsInsuranceed") == 0;
    }

    /** The order as the app's NearOrderEntry reads it. */
    static JSONObject entry(JSONObject order, Call call) {
        JSONObject entry = new JSONObject(true);
        entry.putAll(order);
        for (String hidden : new String[]{"courier", "signcode", "assignto", "declined", "status"}) {
            entry.remove(hidden);
        }
        entry.put("goodsmoney", order.getString("money"));
        entry.put("phone", order.getString("sendmobile"));
        if (!entry.containsKey("goodscost")) {
            entry.put("goodscost", "0.00");
        }
        double lat = parse(call.param("lat"));
        double lon = parse(call.param("lon"));
        double sendLat = order.getDoubleValue("sendlat");
        double sendLon = order.getDoubleValue("sendlon");
        double receiveLat = order.getDoubleValue("receivelat");
        double receiveLon = order.getDoubleValue("receivelon");
        entry.put("deliverydistance", km(sendLat, sendLon, receiveLat, receiveLon));
        boolean located = lat != 0 || lon != 0;
        entry.put("senddistance", located ? km(lat, lon, sendLat, sendLon) : "");
        entry.put("receivedistance", located ? km(lat, lon, receiveLat, receiveLon) : "");
        return entry;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Great-circle distance, as "3.2km". */
    static String km(double lat1, double lon1, double lat2, double lon2) {
        return String.format("%.1fkm", DeliveryEndpoints.distance(lat1, lon1, lat2, lon2) / 1000);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
