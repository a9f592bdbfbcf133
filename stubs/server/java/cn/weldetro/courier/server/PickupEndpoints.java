// Test-side stand-in of the courier platform's server: the calls of the courier's own orders up to
// pickup (lists, details, picture upload, pickup, invite).
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * takeDeliveryList, lookOrder, agentDetail, agentPurchased, packsDetail, the picture upload,
 * scanningGoods, feesremind and inviteReceiver.
 *
 * Orders (state.orders) by datatype: 1 express {goodsid, status, ...}; 2 buying for the customer
 * {buyid, state, ...} in the shape of the app's BuyEntry; 4 pack {packsid, status, send fields,
 * packschilds: [{goodsid, status, receive fields}]}. "courier" holds the username of the courier
 * who took the order. Express status 4 waits for pickup, 7 and 9 are delivering; buy state 2
 * waits for the purchase, 3 and 4 are delivering.
 */
public class PickupEndpoints {

    public static void register(final CourierServer server) {
        final State state = server.state;

        // The courier's orders: listtype 1 waiting for pickup, 2 delivering; model OrderListEntry.
        server.onSession("takeDeliveryList", (call, account) -> {
            if (otherBook(state, account)) {
                return CourierServer.fail("订单不存在");
            }
            int listtype = intParam(call, "listtype", 1);
            String city = call.param("city");
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < state.orders.size(); i++) {
                JSONObject order = state.orders.getJSONObject(i);
                String at = order.getString(order.containsKey("buycity") ? "buycity" : "sendcity");
                if (held(order, account) && stage(order) == listtype && (city == null || at == null || city.equals(at))) {
                    found.add(listEntry(order));
                }
            }
            return CourierServer.page(found, call, "data");
        });

        // An express order or a pack's child (model OrderEntryEx).
        server.onSession("lookOrder", (call, account) -> {
            if (otherBook(state, account)) {
                return CourierServer.fail("订单不存在");
            }
            JSONObject[] found = findGoods(state, call.param("goodsid"));
            if (found == null) {
                return CourierServer.fail("订单不存在");
            }
            JSONObject detail = new JSONObject(true);
            if (found[1] != found[0]) {
                detail.putAll(found[0]);
                detail.remove("packschilds");
            }
            detail.putAll(found[1]);
            detail.remove("courier");
            // The keys that OrderEntryEx reads strictly default to "", the time left to 0.
            for (String key : new String[]{"barcode", "codgroup", "codarea", "platform", "crulestime", "goodsnum"}) {
                if (!detail.containsKey(key)) {
                    detail.put(key, "");
                }
            }
            if (!detail.containsKey("residualtime")) {
                detail.put("residualtime", "0");
            }
            if (detail.getString("goodsnum").isEmpty()) {
                detail.put("goodsnum", detail.getString("goodsid"));
            }
            detail.put("abimg", detail.containsKey("abimgs"));
            detail.put("allmoney", detail.getString("money"));
            detail.put("paytypenum", intOf(detail.getString("paytype")));
            return CourierServer.ok(detail);
        });

        // A buying order (model BuyEntry).
        server.onSession("agentDetail", (call, account) -> {
            if (otherBook(state, account)) {
                return CourierServer.fail("订单不存在");
            }
            JSONObject order = find(state, "buyid", call.param("buyid"));
            if (order == null) {
                return CourierServer.fail("订单不存在");
            }
            JSONObject detail = new JSONObject(true);
            detail.putAll(order);
            detail.remove("courier");
            return CourierServer.ok(detail);
        });

        // The courier has bought the goods: the order goes on to delivering.
        server.onSession("agentPurchased", (call, account) -> {
            JSONObject order = find(state, "buyid", call.param("buyid"));
            if (order == null || !held(order, account)) {
                return CourierServer.fail("订单不存在");
            }
            if (order.getIntValue("state") != 2) {
                return CourierServer.fail("订单状态已改变");
            }
            order.put("state", 3);
            return CourierServer.ok();
        });

        // A pack with its children (model PacksEntry).
        server.onSession("packsDetail", (call, account) -> {
            JSONObject pack = find(state, "packsid", call.param("packsid"));
            if (pack == null) {
                return CourierServer.fail("订单不存在");
            }
            JSONObject detail = new JSONObject(true);
            detail.put("packsid", pack.getString("packsid"));
            detail.put("status", String.valueOf(pack.getIntValue("status")));
            detail.put("allmoney", pack.getString("money"));
            detail.put("paytype", pack.getString("paytype"));
            detail.put("paytypenum", pack.getString("paytype"));
            JSONArray children = pack.getJSONArray("packschilds");
            detail.put("ordertotal", String.valueOf(children.size()));
            JSONArray info = new JSONArray();
            for (int i = 0; i < children.size(); i++) {
                JSONObject child = children.getJSONObject(i);
                JSONObject goods = new JSONObject(true);
                goods.put("datatype", "1");
                goods.put("goodsid", child.getString("goodsid"));
                goods.put("status", child.getIntValue("status"));
                goods.put("sendaddress", pack.getString("sendaddress"));
                goods.put("sendlat", pack.getString("sendlat"));
                goods.put("sendlon", pack.getString("sendlon"));
                goods.put("receiveaddress", child.getString("receiveaddress"));
                goods.put("receivelat", child.getString("receivelat"));
                goods.put("receivelon", child.getString("receivelon"));
                goods.put("goodsmoney", i == 0 ? pack.getString("money") : "");
                goods.put("reached", child.getBooleanValue("reached"));
                DeliveryEndpoints.handled(goods, child);
                info.add(goods);
            }
            detail.put("goodsinfo", info);
            return CourierServer.ok(detail);
        });

        // The picture upload (files only, no JSON): stores each file, answers the URL of the first
        // (model HttpState).
        server.on("returnurl", call -> {
            synchronized (state) {
                if (state.session(call.header("USERNAME"), call.header("TOKEN")) == null) {
                    return CourierServer.loggedOut(call);
                }
            }
            if (call.files.isEmpty()) {
                return CourierServer.fail("请选择图片");
            }
            String url = null;
            for (byte[] content : call.files.values()) {
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                String fileUrl = server.url() + "/upload/files/" + name;
                state.uploads.put(fileUrl, content);
                if (url == null) {
                    url = fileUrl;
                }
            }
            JSONObject body = new JSONObject(true);
            body.put("url", url);
            return CourierServer.ok(body);
        });

        // Pickup of an express order or a pack's child, with the URLs of its uploaded pictures:
        // the order goes on to delivering (a pack when none of its children waits any more).
        server.onSession("scanningGoods", (call, account) -> {
            JSONObject[] found = findGoods(state, call.param("goodsid"));
            if (found == null || !held(found[0], account)) {
                return CourierServer.fail("订单不存在");
            }
            if (found[1].getIntValue("status") != 4) {
                return CourierServer.fail("订单状态已改变");
            }
            JSONArray urls = call.params.getJSONArray("scan_img_urls");
            JSONArray images = new JSONArray();
            for (int i = 0; urls != null && i < urls.size(); i++) {
                String url = urls.getString(i);
                if (url == null || !state.uploads.containsKey(url)) {
                    return CourierServer.fail("图片未上传");
                }
                JSONObject image = new JSONObject(true);
                image.put("imgurl", url);
                images.add(image);
            }
            if (images.isEmpty()) {
                return CourierServer.fail("请拍照取货");
            }
            found[1].put("status", 7);
            found[1].put("goodsimg", images.toJSONString());
            if (found[1] != found[0] && stage(found[0]) != 1) {
                found[0].put("status", 7);
            }
            return CourierServer.ok();
        });

        // The fee reminder of an order (model FreeReminModle): type 1 at pickup, 2 at signing;
        // the banner is the settings' "feesbanner" when there is one.
        server.onSession("feesremind", (call, account) -> {
            if (otherBook(state, account)) {
                return CourierServer.fail("订单不存在");
            }
            JSONObject[] found = findGoods(state, call.param("goodsid"));
            if (found == null) {
                found = new JSONObject[]{find(state, "packsid", call.param("packsid"))};
            }
            if (found[0] == null || !held(found[0], account)) {
                return CourierServer.fail("订单不存在");
            }
            JSONObject body = new JSONObject(true);
            body.put("time", found[0].getString("insertdate"));
            boolean collect = "1".equals(found[0].getString("paytype"));
            body.put("hint1", "1".equals(call.param("type")) ? (collect ? "请向发货人收取运费￥" + found[0].getString("money") : "运费已付")
                    : (collect ? "运费已收" : "请向收货人收取运费￥" + found[0].getString("money")));
            body.put("hint2", "");
            JSONObject banner = state.config.getJSONObject("feesbanner");
            if (banner != null) {
                body.put("banner", banner);
            }
            return CourierServer.ok(body);
        });

        // The courier invites the receiver of an order taken by the courier to install the app.
        server.onSession("inviteReceiver", (call, account) -> {
            JSONObject[] found = findGoods(state, call.param("goodsid"));
            if (found == null || !held(found[0], account)) {
                return CourierServer.fail("订单不存在");
            }
            if (!account.getString("invitecode").equals(call.param("invitecode"))) {
                return CourierServer.fail("邀请码错误");
            }
            if (!found[1].getString("receivemobile").equals(call.param("mobile"))) {
                return CourierServer.fail("手机号码与收货人不符");
            }
            JSONArray invited = found[1].getJSONArray("invited");
            if (invited == null) {
                invited = new JSONArray();
                found[1].put("invited", invited);
            }
            if (invited.contains(call.param("mobile"))) {
                return CourierServer.fail("已邀请过该收货人");
            }
            invited.add(call.param("mobile"));
            return CourierServer.ok();
        });
    }

    /**
     * Whether the courier's orders are kept in the delivery calls' shape (a buying order by goodsid
     * and status, a pack by goodsid): those calls answer for that courier then.
     */
    private static boolean otherBook(State state, JSONObject account) {
        for (int i = 0; i < state.orders.size(); i++) {
            JSONObject order = state.orders.getJSONObject(i);
            int datatype = order.getIntValue("datatype");
            if (held(order, account) && ((datatype == 2 && !order.containsKey("buyid")) || (datatype == 4 && order.containsKey("goodsid")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean held(JSONObject order, JSONObject account) {
        return account.getString("username").equals(order.getString("courier"));
    }

    /** 1 waiting for pickup (or purchase), 2 delivering, 0 otherwise. */
    static int stage(JSONObject order) {
        if (order.getIntValue("datatype") == 2) {
            int s = order.getIntValue("state");
            return s == 2 ? 1 : s == 3 || s == 4 ? 2 : 0;
        }
        if (order.getIntValue("datatype") == 4) {
            int stage = 0;
            JSONArray children = order.getJSONArray("packschilds");
            for (int i = 0; i < children.size(); i++) {
                int s = children.getJSONObject(i).getIntValue("status");
                stage = s == 4 ? 1 : stage == 0 && (s == 7 || s == 9) ? 2 : stage;
            }
            return stage;
        }
        int s = order.getIntValue("status");
        return s == 4 ? 1 : s == 7 || s == 9 ? 2 : 0;
    }

    /** An order as the app's OrderListEntry reads it. */
    private static JSONObject listEntry(JSONObject order) {
        JSONObject entry = new JSONObject(true);
        int datatype = order.getIntValue("datatype");
        entry.put("datatype", datatype);
        entry.put("platform", order.containsKey("platform") ? order.getString("platform") : "");
        entry.put("reached", order.getBooleanValue("reached"));
        entry.put("sendtoself", order.getBooleanValue("sendtoself"));
        if (datatype == 2) {
            entry.put("goodsid", order.getString("buyid"));
            entry.put("dgtype", order.getIntValue("dgtype"));
            entry.put("goodsname", order.getString("title"));
            entry.put("goodsmoney", order.getString("allmoney"));
            entry.put("status", order.getString("state"));
            entry.put("sendaddress", order.getString("buyaddress"));
            entry.put("receiveaddress", order.getString("address"));
        } else {
            entry.put("goodsid", order.getString("goodsid"));
            entry.put("packsid", order.getString("packsid"));
            entry.put("goodsname", order.getString("goodsname"));
            entry.put("goodsmoney", order.getString("money"));
            entry.put("paytypenum", intOf(order.getString("paytype")));
            entry.put("ispay", order.getString("ispay"));
            entry.put("status", order.getString("status"));
            entry.put("sendaddress", order.getString("sendaddress"));
            entry.put("receiveaddress", order.getString("receiveaddress"));
            entry.put("receivelat", order.getString("receivelat"));
            entry.put("receivelon", order.getString("receivelon"));
        }
        entry.put("sendlat", order.getString("sendlat"));
        entry.put("sendlon", order.getString("sendlon"));
        if (datatype == 2) {
            entry.put("receivelat", order.getString("receivelat"));
            entry.put("receivelon", order.getString("receivelon"));
        }
        if (datatype == 4) {
            JSONArray children = new JSONArray();
            JSONArray source = order.getJSONArray("packschilds");
            for (int i = 0; i < source.size(); i++) {
                JSONObject child = source.getJSONObject(i);
                JSONObject pindan = new JSONObject(true);
                for (String key : new String[]{"goodsid", "status", "receiveaddress", "receivelat", "receivelon", "reached"}) {
                    pindan.put(key, child.get(key));
                }
                pindan.put("sendlat", order.getString("sendlat"));
                pindan.put("sendlon", order.getString("sendlon"));
                children.add(pindan);
            }
            entry.put("packschilds", children);
        }
        return entry;
    }

    private static JSONObject find(State state, String key, String id) {
        for (int i = 0; id != null && i < state.orders.size(); i++) {
            JSONObject order = state.orders.getJSONObject(i);
            if (id.equals(order.getString(key))) {
                return order;
            }
        }
        return null;
    }

    /** {order, goods}: an express order twice, or a pack and its child; null when unknown. */
    private static JSONObject[] findGoods(State state, String goodsid) {
        for (int i = 0; goodsid != null && i < state.orders.size(); i++) {
            JSONObject order = state.orders.getJSONObject(i);
            if (order.getIntValue("datatype") == 1 && goodsid.equals(order.getString("goodsid"))) {
                return new JSONObject[]{order, order};
            }
            JSONArray children = order.getIntValue("datatype") == 4 ? order.getJSONArray("packschilds") : null;
            for (int j = 0; children != null && j < children.size(); j++) {
                if (goodsid.equals(children.getJSONObject(j).getString("goodsid"))) {
                    return new JSONObject[]{order, children.getJSONObject(j)};
                }
            }
        }
        return null;
    }

    private static int intParam(Call call, String key, int fallback) {
        String value = call.param(key);
        return value == null ? fallback : intOf(value);
    }

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
