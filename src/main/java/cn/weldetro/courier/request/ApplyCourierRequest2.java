/*
 * Fetches the courier's application record from the courier endpoint with reqName getApplyCourier.
 * The reply body is mapped straight onto a Courier with fastjson's JSON.parseObject rather than
 * the JsonUtils helper.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.Courier;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import com.alibaba.fastjson.JSON;

public class ApplyCourierRequest2 extends BaseRequest<Courier>{
    public ApplyCourierRequest2() {
        super();
        params.put("reqName", "getApplyCourier");
    }
    @Override
    public String getUrl() {
        return ApiUrls.URL_COURIER;
    }
    @Override
    public Courier parseResponse(String data) {
        return parseReply(data);
    }

    public Courier parseReply(String data) {
        return JSON.parseObject(data, Courier.class);
    }
}
