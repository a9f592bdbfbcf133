package cn.weldetro.courier.net.api;

import org.json.JSONObject;

import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * Requests of the new-retail sign screen (confirm.SignOrderActivity). The order detail and the
 * photo uploads go through GoodsRequests.LookOrderRequest and UploadImageRequest.
 */
public class FileUploadApi {

    /**
     * Asks for the signing of a new-retail order: the uploaded shelf photo urls, grouped by photo
     * group id ({groupId: [url, ...]}), with the courier's position. Answers the raw body.
     */
    public static class SubmitOrderTask extends BaseRequest<String> {

        public SubmitOrderTask(String goodsid, JSONObject photos, Address address) {
            params.put("goodsid", goodsid);
            params.put("photos", photos.toString());
            if (address != null) {
                params.put("lat", String.valueOf(address.getLatitude()));
                params.put("lon", String.valueOf(address.getLongitude()));
            }
            params.put("reqName", "newretailSign");
        }

        @Override
        public String getUrl() {
            return ApiUrls.URL_ORDER;
        }

        @Override
        public String parseResponse(String json) {
            return json;
        }
    }
}
