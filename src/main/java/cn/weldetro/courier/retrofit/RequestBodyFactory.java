package cn.weldetro.courier.retrofit;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.weldetro.common.util.HashUtils;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.net.http.CipherHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the body of an ApiService call in the same envelope as BaseRequest.post: the JSON gets
 * lat/lon (when missing), pdatype and version, is encrypted, and is sent as
 * Base64(hash(timestamp + salt) + "@_@" + encrypted json).
 */
public class RequestBodyFactory {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    public static RequestBody create(String json) {
        JSONObject params = JSON.parseObject(json);
        if (params == null) {
            params = new JSONObject();
        }
        if (!params.containsKey("lon") || !params.containsKey("lat")) {
            double lat = 0;
            double lon = 0;
            Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            if (address != null) {
                lat = address.getLatitude();
                lon = address.getLongitude();
            }
            params.put("lat", String.valueOf(lat));
            params.put("lon", String.valueOf(lon));
        }
        params.put("pdatype", "2");
        params.put("version", "1.7.0");

        long timestamp = System.currentTimeMillis() / 1000;
        String postData = HashUtils.hash((String.valueOf(timestamp) + "YOUR_SIGN_SALT").getBytes())
                + "@_@" + CipherHelper.encrypt(params.toJSONString());
        return RequestBody.create(TEXT, Base64.encodeToString(postData.getBytes(), Base64.NO_WRAP));
    }

    public static RequestBody createRequestBody(String json) {
        return create(json);
    }

    /** A body that carries nothing but the reqName. */
    public static RequestBody createForReqName(String reqName) {
        JSONObject params = new JSONObject();
        params.put("reqName", reqName);
        return create(params.toJSONString());
    }
}
