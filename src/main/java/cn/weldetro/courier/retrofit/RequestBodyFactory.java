package cn.weldetro.courier.retrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.weldetro.courier.net.http.BaseRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the body of an ApiService call in BaseRequest's envelope: its parameters (lat/lon when
 * missing, pdatype, version), encrypted and signed as BaseRequest.post sends them.
 */
public class RequestBodyFactory {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    public static RequestBody create(String json) {
        JSONObject params = JSON.parseObject(json);
        String body = BaseRequest.buildJsonParams(params == null ? new JSONObject() : params).toString();
        return RequestBody.create(TEXT, BaseRequest.encryptBody(System.currentTimeMillis() / 1000, body, true));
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
