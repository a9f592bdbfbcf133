/*
 * Posts the courier's answer to the service agreement to the courier endpoint and hands back the
 * reply's message text.
 */
package cn.weldetro.courier.net.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务协议
 */
public class AgreementApi {

    /**
     * Records the courier's answer to the service agreement (1 = agreed); answers the reply's
     * "msg", "success" when recorded.
     */
    public static class AgreementTask extends BaseRequest<String> {

        public AgreementTask(int type) {
            // The int is sent as its decimal string, e.g. 1 becomes "1".
            params.put("type", "" + type);
            params.put("reqName", "agreement");
        }

        @Override
        public String getUrl() {
            return ApiUrls.URL_COURIER;
        }

        @Override
        public String parseResponse(String json) {
            try {
                // optString gives "" when "msg" is missing, so a missing message and a body that
                // fails to parse can be told apart.
                return new JSONObject(json).optString("msg");
            } catch (JSONException e) {
                // Only a body that is not a JSON object ends here, with null.
                return null;
            }
        }
    }
}
