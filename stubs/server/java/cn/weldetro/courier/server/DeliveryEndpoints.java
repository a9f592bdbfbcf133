// Test-side stand-in of the courier platform's server: the calls of delivering, arrival, signing,
// pay on arrival, evaluation and history.
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Orders carry "status" (4 waiting for pickup, 7 delivering, 9 arrived, 10 done; a buy order,
 * datatype 2, shows them to the app as its state 2, 3, 4, 5), "courier" (the username), "reached",
 * "ispay" (0/1), "signcode", "codeverified" and "codesent" (the last code sent: type and time).
 * A pack (datatype 4) holds its orders in "packschilds". takeDeliveryList is also the wait-pickup
 * list (listtype 1). A new-retail order names the shelf photos it is signed with in
 * "newretail_photo"; the courier's evaluation of an order is its "evaluation".
 */
public class DeliveryEndpoints {

    /** The farthest a courier may be from the receiver to report arrival. */
    static final double ARRIVE_RANGE_M = 1000;
    /** Seconds before a sign code may be sent again. */
    static final int RESEND_S = 60;

    public static void register(final CourierServer server) {
        final State state = server.state;

        // Own orders by list (1 waiting for pickup, 2 delivering), a page at a time.
        server.on("takeDeliveryList", call -> {
            synchronized (state) {
                JSONObject account = session(state, call);
                if (account == null) {
                    return CourierServer.loggedOut(call);
                }
                List<Integer> statuses = "1".equals(call.param("listtype")) ? List.of(4) : List.of(7, 9);
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject order : own(state, account)) {
                    JSONObject row = listRow(order, statuses);
                    if (row != null) {
                        rows.add(row);
                    }
                }
                return CourierServer.page(rows, call, "data");
            }
        });

        // Arrival: near the receiver only ("state":1 lets the app offer an exception report).
        server.on("courierarrivegoods", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null || order.getIntValue("status") != 7) {
                    return refusal(state, call, order);
                }
                double d = distance(call.params.getDoubleValue("lat"), call.params.getDoubleValue("lon"),
                        order.getDoubleValue("receivelat"), order.getDoubleValue("receivelon"));
                if (d > ARRIVE_RANGE_M) {
                    JSONObject body = CourierServer.fail("距离收货地址" + Math.round(d) + "米，未到达收货地址");
                    body.put("state", 1);
                    return body;
                }
                arrive(order);
                if (call.param("arrivevalue") != null) {
                    order.put("arrivevalue", call.param("arrivevalue"));
                }
                return CourierServer.ok();
            }
        });

        // A buy order delivered: the courier asks the buyer to sign.
        server.on("agentRequestSign", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("buyid"));
                if (order == null || order.getIntValue("datatype") != 2 || order.getIntValue("status") != 7) {
                    return refusal(state, call, order);
                }
                arrive(order);
                return CourierServer.ok();
            }
        });

        server.on("courierPushSignCode", call -> sendCode(state, call, call.param("goodsid")));
        server.on("courierPushDgSignCode", call -> sendCode(state, call, call.param("buyid")));

        // The reminder on the sign screen: the seconds left before a code may be sent again.
        server.on("feesremind", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null) {
                    return refusal(state, call, null);
                }
                JSONObject body = CourierServer.ok();
                body.put("time", String.valueOf(resendWait(order)));
                body.put("hint1", order.getString("hint1"));
                body.put("hint2", order.getString("hint2"));
                return body;
            }
        });

        server.on("fillSignCode", call -> sign(state, call, call.param("goodsid"), call.files.size()));
        server.on("courierSignByCode", call -> sign(state, call, call.param("buyid"), 0));

        // The QR the receiver scans with WeChat: weixin_api_url is its text, url an image of it.
        server.on("SignQRCode", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null || !List.of(7, 9).contains(order.getIntValue("status"))) {
                    return refusal(state, call, order);
                }
                JSONObject body = CourierServer.ok();
                String base = "http://" + call.header("Host");
                body.put("weixin_api_url", base + "/wxsign?goodsid=" + order.getString("goodsid") + "&type=" + call.param("type"));
                body.put("url", base + "/qr?goodsid=" + order.getString("goodsid"));
                return body;
            }
        });

        // Pay on arrival: the WeChat pay QR (code_url), paid, the code given, completed.
        server.on("freight_collect", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null) {
                    return refusal(state, call, null);
                }
                JSONObject body = CourierServer.ok();
                body.put("code_url", "http://" + call.header("Host") + "/qr/pay?goodsid=" + order.getString("goodsid"));
                body.put("signcode", order.getBooleanValue("codeverified") ? order.getString("signcode") : "");
                body.put("ispay", order.getIntValue("ispay") == 1);
                body.put("completed", order.getIntValue("status") == 10);
                return body;
            }
        });

        // The receiver's code checked; a paid order is then done.
        server.on("signcodeValidate", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null || !List.of(7, 9).contains(order.getIntValue("status"))) {
                    return refusal(state, call, order);
                }
                if (!order.getString("signcode").equals(call.param("signcode"))) {
                    return CourierServer.fail("签收码错误");
                }
                order.put("codeverified", true);
                if (order.getIntValue("ispay") == 1) {
                    done(order);
                }
                return CourierServer.ok();
            }
        });

        // Order detail (model OrderEntryEx); barcode, codgroup, codarea and platform are required.
        server.on("lookOrder", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null) {
                    return refusal(state, call, null);
                }
                JSONObject body = CourierServer.ok(detail(order, call));
                for (String key : new String[]{"barcode", "codgroup", "codarea", "platform"}) {
                    body.putIfAbsent(key, "");
                }
                body.putIfAbsent("residualtime", "0");
                body.put("allmoney", order.getString("money"));
                return body;
            }
        });

        // Buy order detail (model BuyEntry): its state by the order's status.
        server.on("agentDetail", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("buyid"));
                if (order == null || order.getIntValue("datatype") != 2) {
                    return refusal(state, call, order);
                }
                JSONObject body = CourierServer.ok(detail(order, call));
                int status = order.getIntValue("status");
                body.put("buyid", order.getString("goodsid"));
                body.put("state", status == 10 ? 5 : status == 9 ? 4 : status == 7 ? 3 : 2);
                body.put("allmoney", order.getString("money"));
                return body;
            }
        });

        // The evaluations the sender and the receiver gave the courier.
        server.on("courierEvaluatedetail", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null) {
                    return refusal(state, call, null);
                }
                if (!order.getBooleanValue("isevaluate")) {
                    return CourierServer.fail("该订单暂无评价");
                }
                JSONObject evaluation = order.getJSONObject("evaluation");
                JSONObject body = CourierServer.ok();
                // With the courier's own score, firstitem and seconditem, where it gave them.
                body.putAll(evaluation);
                body.put("sendevaluate", evaluation.getOrDefault("sendevaluate", "[]"));
                body.put("receiveevaluate", evaluation.getOrDefault("receiveevaluate", "[]"));
                return body;
            }
        });

        // The courier's evaluation of a done order (score, firstitem, seconditem), once.
        server.on("courierEvaluate", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null || order.getIntValue("status") != 10) {
                    return refusal(state, call, order);
                }
                if (order.getBooleanValue("isevaluate")) {
                    return CourierServer.fail("该订单已评价");
                }
                JSONObject evaluation = new JSONObject(true);
                for (String key : new String[]{"score", "firstitem", "seconditem"}) {
                    evaluation.put(key, call.params.getIntValue(key));
                }
                order.put("evaluation", evaluation);
                order.put("isevaluate", true);
                return CourierServer.ok();
            }
        });

        // A new-retail order signed by its shelf photos: for each group that the order's
        // newretail_photo asks for (before, after, others), as many uploaded pictures as it wants.
        server.on("newretailSign", call -> {
            synchronized (state) {
                JSONObject order = ownOrder(state, call, call.param("goodsid"));
                if (order == null || !order.containsKey("newretail_photo") || !List.of(7, 9).contains(order.getIntValue("status"))) {
                    return refusal(state, call, order);
                }
                JSONObject wanted = order.getJSONObject("newretail_photo");
                JSONObject photos = JSON.parseObject(call.param("photos"));
                List<Object> groups = new ArrayList<>(List.of(wanted.get("before"), wanted.get("after")));
                groups.addAll(wanted.getJSONArray("other") == null ? List.of() : wanted.getJSONArray("other"));
                for (Object group : groups) {
                    JSONArray urls = photos.getJSONArray(((JSONObject) group).getString("id"));
                    if (urls == null || urls.size() != ((JSONObject) group).getIntValue("quantity") || !state.uploads.keySet().containsAll(urls)) {
                        return CourierServer.fail("请按要求拍照");
                    }
                }
                order.put("signphotos", photos);
                done(order);
                return CourierServer.ok();
            }
        });

        // The ad beside an evaluation (config "evaluatead", its paths on this server).
        server.on("evaluateAd", call -> {
            synchronized (state) {
                if (session(state, call) == null) {
                    return CourierServer.loggedOut(call);
                }
                JSONObject body = CourierServer.ok();
                JSONObject ad = state.config.getJSONObject("evaluatead");
                if (ad != null) {
                    body.putAll(ad);
                    body.put("imgurl", "http://" + call.header("Host") + ad.getString("imgurl"));
                    body.put("targeturl", "http://" + call.header("Host") + ad.getString("targeturl"));
                }
                return body;
            }
        });

        // Done orders (model OrderListResponse), a page at a time; a pack lists its done orders.
        server.on("myOrdersList", call -> {
            synchronized (state) {
                JSONObject account = session(state, call);
                if (account == null) {
                    return CourierServer.loggedOut(call);
                }
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject order : own(state, account)) {
                    JSONObject row = historyRow(order);
                    if (order.getIntValue("datatype") == 4) {
                        JSONArray children = new JSONArray();
                        for (Object child : order.getJSONArray("packschilds")) {
                            if (((JSONObject) child).getIntValue("status") == 10) {
                                children.add(historyRow((JSONObject) child));
                            }
                        }
                        row.put("packschilds", children);
                        if (!children.isEmpty()) {
                            rows.add(row);
                        }
                    } else if (order.getIntValue("status") == 10) {
                        rows.add(row);
                    }
                }
                return CourierServer.page(rows, call, "data");
            }
        });
    }

    /**
     * The receiver scans the sign QR with WeChat: the order is signed and the push for the courier
     * (Getui payload, jt 13) is given back; null when the QR signs nothing.
     */
    public static String receiverScans(State state, String qrText) {
        synchronized (state) {
            String goodsid = qrText.replaceAll(".*[?&]goodsid=([^&]*).*", "$1");
            JSONObject order = find(state, goodsid);
            if (!qrText.contains("/wxsign?") || order == null || !List.of(7, 9).contains(order.getIntValue("status"))) {
                return null;
            }
            done(order);
            return push(13, goodsid, "订单" + goodsid + "已签收");
        }
    }

    /**
     * The receiver pays an order on arrival through WeChat: paid, and done once its code was
     * checked; the push for the courier (jt 12) is given back, null when nothing was to pay.
     */
    public static String receiverPays(State state, String goodsid) {
        synchronized (state) {
            JSONObject order = find(state, goodsid);
            if (order == null || order.getIntValue("ispay") == 1 || !List.of(7, 9).contains(order.getIntValue("status"))) {
                return null;
            }
            order.put("ispay", 1);
            if (order.getBooleanValue("codeverified")) {
                done(order);
            }
            return push(12, goodsid, "订单" + goodsid + "已付款");
        }
    }

    /** A Getui payload of message type 2 with jump type jt. */
    private static String push(int jt, String goodsid, String content) {
        JSONObject expand = new JSONObject(true);
        expand.put("jt", jt);
        expand.put("msgt", 2);
        expand.put("gid", goodsid);
        JSONObject params = new JSONObject(true);
        params.put("msg_id", 1);
        params.put("content", content);
        params.put("expand", expand.toJSONString());
        JSONObject push = new JSONObject(true);
        push.put("method", 2);
        push.put("params", params);
        return push.toJSONString();
    }

    /** An order (or an order of a pack) by id, or null. */
    public static JSONObject find(State state, String goodsid) {
        for (JSONObject order : all(state)) {
            if (goodsid != null && goodsid.equals(order.getString("goodsid"))) {
                return order;
            }
        }
        return null;
    }

    private static List<JSONObject> all(State state) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : state.orders) {
            JSONObject order = (JSONObject) o;
            all.add(order);
            if (order.getJSONArray("packschilds") != null) {
                for (Object child : order.getJSONArray("packschilds")) {
                    all.add((JSONObject) child);
                }
            }
        }
        return all;
    }

    private static List<JSONObject> own(State state, JSONObject account) {
        List<JSONObject> own = new ArrayList<>();
        for (Object o : state.orders) {
            if (account.getString("username").equals(((JSONObject) o).getString("courier"))) {
                own.add((JSONObject) o);
            }
        }
        return own;
    }

    private static JSONObject session(State state, Call call) {
        return state.session(call.header("USERNAME"), call.header("TOKEN"));
    }

    /** The courier's own order by id, or null (no session, no such order, another's order). */
    private static JSONObject ownOrder(State state, Call call, String goodsid) {
        JSONObject account = session(state, call);
        JSONObject order = goodsid == null ? null : find(state, goodsid);
        if (account == null || order == null || !account.getString("username").equals(order.getString("courier"))) {
            return null;
        }
        return order;
    }

    /** Why an order call is refused: the session, the order, or its status. */
    private static JSONObject refusal(State state, Call call, JSONObject order) {
        if (session(state, call) == null) {
            return CourierServer.loggedOut(call);
        }
        return CourierServer.fail(order == null ? "订单不存在" : "订单状态已改变");
    }

    private static JSONObject sendCode(State state, Call call, String goodsid) {
        synchronized (state) {
            JSONObject order = ownOrder(state, call, goodsid);
            if (order == null || !List.of(7, 9).contains(order.getIntValue("status"))) {
                return refusal(state, call, order);
            }
            String type = call.param("type");
            if (!"1".equals(type) && !"2".equals(type)) {
                return CourierServer.fail("验证码类型错误");
            }
            if (resendWait(order) > 0) {
                return CourierServer.fail("验证码已发送，请" + resendWait(order) + "秒后再试");
            }
            JSONObject sent = new JSONObject(true);
            sent.put("type", Integer.parseInt(type));
            sent.put("time", System.currentTimeMillis());
            order.put("codesent", sent);
            return CourierServer.ok();
        }
    }

    private static long resendWait(JSONObject order) {
        JSONObject sent = order.getJSONObject("codesent");
        if (sent == null) {
            return 0;
        }
        long left = RESEND_S - (System.currentTimeMillis() - sent.getLongValue("time")) / 1000;
        return Math.max(0, left);
    }

    /** Signing with the receiver's code, after arrival; photos are counted. */
    private static JSONObject sign(State state, Call call, String goodsid, int photos) {
        synchronized (state) {
            JSONObject order = ownOrder(state, call, goodsid);
            if (order == null || order.getIntValue("status") != 9) {
                return refusal(state, call, order);
            }
            if (!order.getString("signcode").equals(call.param("signcode"))) {
                return CourierServer.fail("签收码错误");
            }
            order.put("signphotos", photos);
            done(order);
            return CourierServer.ok();
        }
    }

    private static void arrive(JSONObject order) {
        order.put("status", 9);
        order.put("reached", true);
        order.put("reachdate", now());
    }

    private static void done(JSONObject order) {
        order.put("status", 10);
        order.put("signdate", now());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The order as the list shows it (model OrderListEntry), or null when not in the list. */
    private static JSONObject listRow(JSONObject order, List<Integer> statuses) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"goodsid", "packsid", "datatype", "dgtype", "goodsname", "platform",
                "paytypenum", "sendaddress", "receiveaddress", "receivetime", "signdate", "reached", "sendtoself"}) {
            if (order.containsKey(key)) {
                row.put(key, order.get(key));
            }
        }
        row.putIfAbsent("platform", "");
        row.put("goodsmoney", order.getString("money"));
        row.put("ispay", order.getString("ispay"));
        row.put("status", order.getString("status"));
        for (String key : new String[]{"sendlat", "sendlon", "receivelat", "receivelon"}) {
            row.put(key, order.getString(key));
        }
        if (order.getIntValue("datatype") != 4) {
            return statuses.contains(order.getIntValue("status")) ? row : null;
        }
        JSONArray children = new JSONArray();
        boolean listed = false;
        for (Object o : order.getJSONArray("packschilds")) {
            JSONObject child = (JSONObject) o;
            listed |= statuses.contains(child.getIntValue("status"));
            JSONObject pindan = new JSONObject(true);
            for (String key : new String[]{"goodsid", "status", "receiveaddress", "sendlat", "sendlon",
                    "receivelat", "receivelon", "reached"}) {
                pindan.put(key, child.get(key));
            }
            pindan.put("handletime", child.getString("signdate"));
            children.add(pindan);
        }
        row.put("packschilds", children);
        return listed ? row : null;
    }

    private static JSONObject historyRow(JSONObject order) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"goodsid", "packsid", "datatype", "status", "sendaddress", "receiveaddress"}) {
            if (order.containsKey(key)) {
                row.put(key, order.get(key));
            }
        }
        row.put("goodsmoney", order.getString("money"));
        handled(row, order);
        row.put("isevaluate", String.valueOf(order.getBooleanValue("isevaluate")));
        row.put("wouldevaluate", String.valueOf(!order.getBooleanValue("isevaluate")));
        row.put("platform", "true".equals(order.getString("platform")));
        return row;
    }

    /** The time of the order's last step with its label: signed, arrived or placed. */
    static void handled(JSONObject row, JSONObject order) {
        String key = order.getIntValue("status") == 10 ? "signdate" : order.getIntValue("status") == 9 ? "reachdate" : "insertdate";
        row.put("handletimetxt", key.equals("signdate") ? "签收时间" : key.equals("reachdate") ? "到达时间" : "下单时间");
        row.put("handletime", order.getString(key) == null ? "" : order.getString(key));
    }

    /** The order's fields for a detail, with the comment page on this server while not evaluated. */
    private static JSONObject detail(JSONObject order, Call call) {
        JSONObject body = new JSONObject(true);
        body.putAll(order);
        for (String key : new String[]{"courier", "signcode", "codesent", "evaluation", "packschilds"}) {
            body.remove(key);
        }
        body.put("commenturl", order.getBooleanValue("isevaluate") ? ""
                : "http://" + call.header("Host") + "/comment?goodsid=" + order.getString("goodsid"));
        return body;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
