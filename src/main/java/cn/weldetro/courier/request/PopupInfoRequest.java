/*
 * Requests popup information for a city from ApiUrls.POPUP and parses the reply's windowed object
 * into a Notify, returning null when that fails.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.model.Notify;
import cn.weldetro.courier.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupInfoRequest extends BaseRequest {

    public PopupInfoRequest(String city) {
        params.put("city", city);
        params.put("reqName", "popup_information");
    }

    @Override
    public String getUrl() {
        return ApiUrls.POPUP;
    }

    @Override
    public Object parseResponse(String result) {
        return parseReply(result);
    }

    public Notify parseReply(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // A reply without a windowed object throws JSONException here, which is printed and
            // leads to the null result.
            JSONObject windowObject = object.getJSONObject("windowed");
            if (windowObject != null) {
                // Re-serialises the inner object so that JsonUtils maps only its fields into
                // Notify.
                return JsonUtils.parseObject(windowObject.toString(), Notify.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
