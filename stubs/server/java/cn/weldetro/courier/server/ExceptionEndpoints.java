// Test-side stand-in of the courier platform's server: the calls of exception reports and parcel
// scanning.
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Exception reports: delay (courieraddabnormal, DG_courierAddAbnormal), reason lists
 * (getTmabnormal), platform reports (courierAddOtherAbnormal), photo reports (upAbimg, getAbimg),
 * work orders (deliveryList, reportproblem). Scanning: vicinageGrabPlantformGoods,
 * getGoodsidByBarcode, getnotPickupOrderList. Beside them the picture upload ("returnurl") and
 * lookOrder, which the exception screens read the order from. Giving an order back before pickup:
 * cityConfig (the rules of the settings' "cityconfig" by city), unbindOrder.
 * Reports are kept on the order: "crulestime" (the delay granted), "abnormals", "abimgs",
 * "problems"; the orders given back on the account: "unbinds".
 */
public class ExceptionEndpoints {

    public static void register(final CourierServer server) {
        final State state = server.state;

        // Delay: abtype 1001 extends the pickup (status 4/6), 401 the delivery (status 7/9);
        // once only, to a time that is still ahead.
        server.onSession("courieraddabnormal", (call, account) -> {
            JSONObject order = mine(state, account, call.param("goodsid"));
            if (order == null) {
                return CourierServer.fail("订单不存在");
            }
            int status = order.getIntValue("status");
            String abtype = call.param("abtype");
            boolean pickup = status == 4 || status == 6;
            boolean delivery = status == 7 || status == 9;
            if (!("1001".equals(abtype) && pickup) && !("401".equals(abtype) && delivery)) {
                return CourierServer.fail("订单状态已变化，不能申请延时");
            }
            if (order.getString("crulestime") != null && !order.getString("crulestime").isEmpty()) {
                return CourierServer.fail("已申请过延时");
            }
            Date delay = parse(call.param("delaytime"));
            if (delay == null || !delay.after(new Date())) {
                return CourierServer.fail("延迟时间不正确");
            }
            order.put("crulestime", call.param("delaytime"));
            report(order, "abnormals", call, "abtype", "delaytime");
            return CourierServer.ok();
        });

        // The buy-order report: a reason (abtype) with an optional remark and delay.
        server.onSession("DG_courierAddAbnormal", (call, account) -> {
            JSONObject order = mine(state, account, call.param("buyid"));
            if (order == null || order.getIntValue("datatype") != 2) {
                return CourierServer.fail("订单不存在");
            }
            if (call.param("abtype") == null || call.param("abtype").isEmpty()) {
                return CourierServer.fail("请选择异常类型");
            }
            report(order, "abnormals", call, "abtype", "remark", "delaytime");
            return CourierServer.ok();
        });

        // The reasons of one type (1 platform, 2 bag, 3 delivery), as SimpleListResponse.
        server.on("getTmabnormal", call -> {
            synchronized (state) {
                JSONArray reasons = state.config.getJSONObject("abnormaltypes").getJSONArray(call.param("type"));
                if (reasons == null) {
                    return CourierServer.fail("异常类型不存在");
                }
                JSONObject body = new JSONObject(true);
                body.put("data", reasons);
                return CourierServer.ok(body);
            }
        });

        // A platform report: a reason of type 1 or 2 for one of the courier's orders.
        server.onSession("courierAddOtherAbnormal", (call, account) -> {
            JSONObject order = mine(state, account, call.param("goodsid"));
            if (order == null) {
                return CourierServer.fail("订单不存在");
            }
            if (!reason(state, "1", call.param("abtype")) && !reason(state, "2", call.param("abtype"))) {
                return CourierServer.fail("异常类型不存在");
            }
            report(order, "abnormals", call, "abtype");
            return CourierServer.ok();
        });

        // A photo report (imgs) or a chosen reason (remark) for one of the courier's orders.
        server.onSession("upAbimg", (call, account) -> {
            JSONObject order = mine(state, account, call.param("goodsid"));
            if (order == null) {
                return CourierServer.fail("订单不存在");
            }
            JSONArray imgs = call.params.getJSONArray("imgs");
            if ((imgs == null || imgs.isEmpty()) && call.param("remark") == null) {
                return CourierServer.fail("请先拍照");
            }
            for (int i = 0; imgs != null && i < imgs.size(); i++) {
                if (!state.uploads.containsKey(imgs.getString(i))) {
                    return CourierServer.fail("图片不存在");
                }
            }
            JSONObject entry = report(order, "abimgs", call, "remark");
            entry.put("photos", imgs == null ? new JSONArray() : imgs);
            return CourierServer.ok();
        });

        // The photo reports of an order, as ImageExceptionResponse.
        server.onSession("getAbimg", (call, account) -> {
            JSONObject order = mine(state, account, call.param("goodsid"));
            if (order == null) {
                return CourierServer.fail("订单不存在");
            }
            JSONObject body = new JSONObject(true);
            JSONArray datas = new JSONArray();
            JSONArray abimgs = order.getJSONArray("abimgs");
            for (int i = 0; abimgs != null && i < abimgs.size(); i++) {
                if (!abimgs.getJSONObject(i).getJSONArray("photos").isEmpty()) {
                    datas.add(abimgs.getJSONObject(i));
                }
            }
            body.put("datas", datas);
            return CourierServer.ok(body);
        });

        // The courier's delivering orders that a work order may name (ResOrderList).
        server.onSession("deliveryList", (call, account) -> {
            JSONArray list = new JSONArray();
            for (int i = 0; i < state.orders.size(); i++) {
                JSONObject order = state.orders.getJSONObject(i);
                int status = order.getIntValue("status");
                if (account.getString("username").equals(order.getString("courier")) && (status == 7 || status == 9)) {
                    JSONObject item = new JSONObject(true);
                    item.put("order_id", order.getString("goodsid"));
                    item.put("order_num", order.getString("goodsnum") != null ? order.getString("goodsnum") : order.getString("goodsid"));
                    item.put("ordertype", order.getString("datatype"));
                    list.add(item);
                }
            }
            JSONObject body = new JSONObject(true);
            body.put("list", list);
            return CourierServer.ok(body);
        });

        // A work order: one delivering order of the courier with the uploaded photos.
        server.onSession("reportproblem", (call, account) -> {
            JSONObject order = mine(state, account, call.param("order_id"));
            if (order == null || !(order.getIntValue("status") == 7 || order.getIntValue("status") == 9)) {
                return CourierServer.fail("订单不存在");
            }
            JSONArray imgs = call.params.getJSONArray("imgs");
            if (imgs == null || imgs.isEmpty()) {
                return CourierServer.fail("请先拍照");
            }
            report(order, "problems", call, "ordertype").put("imgs", imgs);
            return CourierServer.ok();
        });

        // The unbind rules of the city (CityConfig: the deposit deducted, the cancels a month, the
        // days of the ban past them) with the orders that the courier gave back so far.
        server.onSession("cityConfig", (call, account) -> {
            JSONObject rules = state.config.getJSONObject("cityconfig").getJSONObject(call.param("city"));
            if (rules == null) {
                return CourierServer.fail("该城市暂未开通");
            }
            JSONObject body = new JSONObject(true);
            body.putAll(rules);
            JSONArray unbinds = account.getJSONArray("unbinds");
            body.put("history_cancel_order_count", String.valueOf(unbinds == null ? 0 : unbinds.size()));
            return CourierServer.ok(body);
        });

        // Giving back an order not yet picked up: it goes back to the pool; the unbind, with the
        // deposit that its city deducts (UnbindResult), is kept on the courier.
        server.onSession("unbindOrder", (call, account) -> {
            JSONObject order = mine(state, account, call.param("goodsid"));
            if (order == null || order.getIntValue("status") != 4) {
                return CourierServer.fail("订单状态已变化，不能解绑");
            }
            JSONObject rules = state.config.getJSONObject("cityconfig").getJSONObject(order.getString("sendcity"));
            order.put("courier", "");
            order.put("status", 2);
            JSONObject unbind = report(account, "unbinds", call, "goodsid");
            unbind.put("deduct_money", rules == null ? "0.00" : rules.getString("money"));
            return CourierServer.ok(new JSONObject(true).fluentPut("deduct_money", unbind.get("deduct_money")));
        });

        // Scanning a platform parcel: an untaken order with that barcode becomes the courier's,
        // waiting for pickup; the answer is the TMallOrder.
        server.onSession("vicinageGrabPlantformGoods", (call, account) -> {
            JSONObject order = byBarcode(state, call.param("barcode"));
            if (order == null) {
                return CourierServer.fail("未找到该包裹");
            }
            if (order.getString("courier") != null && !order.getString("courier").isEmpty()) {
                return CourierServer.fail("该包裹已被领取");
            }
            order.put("courier", account.getString("username"));
            order.put("status", 4);
            return CourierServer.ok(tmallOrder(order));
        });

        // Scanning a delivering order of the courier: its goods id (TMallOrder).
        server.onSession("getGoodsidByBarcode", (call, account) -> {
            JSONObject order = byBarcode(state, call.param("barcode"));
            if (order == null || !account.getString("username").equals(order.getString("courier"))
                    || !(order.getIntValue("status") == 7 || order.getIntValue("status") == 9)) {
                return CourierServer.fail("未找到配送中的订单");
            }
            return CourierServer.ok(tmallOrder(order));
        });

        // The parcels the courier took by barcode and has not picked up (status 4), a page at a
        // time (ListGroup<QueryBag>: pageindex, pagecount, data).
        server.onSession("getnotPickupOrderList", (call, account) -> {
            JSONArray bags = new JSONArray();
            for (int i = 0; i < state.orders.size(); i++) {
                JSONObject order = state.orders.getJSONObject(i);
                if (account.getString("username").equals(order.getString("courier")) && order.getIntValue("status") == 4
                        && order.getString("barcode") != null) {
                    JSONObject bag = new JSONObject(true);
                    bag.put("goodsid", order.getString("goodsid"));
                    bag.put("barCode", order.getString("barcode"));
                    bag.put("addressDetail", order.getString("receiveaddress"));
                    bag.put("siteCode", order.getString("siteCode"));
                    bag.put("siteName", order.getString("siteName"));
                    bags.add(bag);
                }
            }
            return CourierServer.page(bags, call, "data");
        });
    }

    private static JSONObject order(State state, String goodsid) {
        for (int i = 0; i < state.orders.size(); i++) {
            JSONObject order = state.orders.getJSONObject(i);
            if (goodsid != null && goodsid.equals(order.getString("goodsid"))) {
                return order;
            }
        }
        return null;
    }

    /** The order when it is the courier's. */
    private static JSONObject mine(State state, JSONObject account, String goodsid) {
        JSONObject order = order(state, goodsid);
        return order != null && account.getString("username").equals(order.getString("courier")) ? order : null;
    }

    private static JSONObject byBarcode(State state, String barcode) {
        for (int i = 0; barcode != null && i < state.orders.size(); i++) {
            if (barcode.equals(state.orders.getJSONObject(i).getString("barcode"))) {
                return state.orders.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean reason(State state, String type, String key) {
        JSONArray reasons = state.config.getJSONObject("abnormaltypes").getJSONArray(type);
        for (int i = 0; reasons != null && i < reasons.size(); i++) {
            if (reasons.getJSONObject(i).getString("key").equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** Appends {time, the named params} to the order's (or account's) list under the key; gives the entry. */
    private static JSONObject report(JSONObject order, String key, Call call, String... params) {
        JSONObject entry = new JSONObject(true);
        entry.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        for (String param : params) {
            if (call.param(param) != null) {
                entry.put(param, call.param(param));
            }
        }
        JSONArray list = order.getJSONArray(key) == null ? new JSONArray() : order.getJSONArray(key);
        list.add(entry);
        order.put(key, list);
        return entry;
    }

    private static JSONObject tmallOrder(JSONObject order) {
        JSONObject body = new JSONObject(true);
        body.put("goodsid", order.getString("goodsid"));
        body.put("goodsnum", order.getString("goodsnum"));
        body.put("goodstypename", order.getString("goodsname"));
        body.put("goodsweight", order.getString("goodsweight"));
        return body;
    }

    /** The app writes "2026-12-17 9:05" (no zero padding); null when it is no such time. */
    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m");
            format.setLenient(false);
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
