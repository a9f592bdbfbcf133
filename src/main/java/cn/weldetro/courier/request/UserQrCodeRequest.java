/*
 * Fetches a QR code link from ApiUrls.USER_QR_CODE, sending only reqName, and returns the url
 * field of the reply.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQrCodeRequest extends BaseRequest {

    public UserQrCodeRequest() {
        params.put("reqName", "userQRcode");
    }

    @Override
    public String getUrl() {
        return ApiUrls.USER_QR_CODE;
    }

    @Override
    public Object parseResponse(String result) {
        return parseReply(result);
    }

    public String parseReply(String result) {
        String url = null;
        try {
            JSONObject object = new JSONObject(result);
            // optString yields an empty string, not null, when url is missing. null comes back
            // only when the reply is not valid JSON.
            url = object.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}
