/*
 * Holds two order actions that both return the raw reply text. PreferenceOrderRequest sends an
 * order id, type and operation code to the courier endpoint, and DeclineFastRequest sends a goods
 * or pack id to URL_DECLINE with reqName declineFast.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

public class OrderOperationRequests {

    /**
     * 优先订单操作
     */
    public static class PreferenceOrderRequest extends BaseRequest<String> {
        /**
         * datatype is sent as order_type and operation_type as a decimal string; neither value is
         * checked here.
         */
        public PreferenceOrderRequest(int datatype, String id, int operation_type) {
            super();
            params.put("order_id", id);
            params.put("order_type", "" + datatype);
            params.put("operation_type", "" + operation_type);
            params.put("reqName", "preference_order_operation");
        }

        @Override
        public String getUrl() {
            return ApiUrls.URL_COURIER;
        }

        @Override
        public String parseResponse(String data) {
            return parseReply(data);
        }

        public String parseReply(String data) {
            return data;
        }
    }

    /**
     * 拒绝即抢
     */
    public static class DeclineFastRequest extends BaseRequest<String> {
        public DeclineFastRequest(int datatype, String id) {
            super();
            // datatype 4 sends the id as packsid, as GrabGoodsRequest does for 4; every other
            // value, including 1 to 3 and unknown ones, sends it as goodsid.
            if (datatype == 4) {
                params.put("packsid", id);
            } else {
                params.put("goodsid", id);
            }
            params.put("reqName", "declineFast");
        }

        @Override
        public String getUrl() {
            return ApiUrls.URL_DECLINE;
        }

        @Override
        public String parseResponse(String data) {
            return parseReply(data);
        }

        public String parseReply(String data) {
            return data;
        }
    }

}
