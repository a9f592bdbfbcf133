/*
 * Asks the courier endpoint for insurance status with only reqName set, and maps the whole reply
 * into InsuranceStatusResponse with fastjson directly.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.model.InsuranceStatusResponse;

import com.alibaba.fastjson.JSON;

public class InsuranceStatusRequest extends BaseRequest {

    public InsuranceStatusRequest() {
        params.put("reqName", "insuranceStatus");
    }

    @Override
    public String getUrl() {
        return ApiUrls.COURIER;
    }

    @Override
    public Object parseResponse(String result) {
        return parseReply(result);
    }

    public InsuranceStatusResponse parseReply(String result) {
        return JSON.parseObject(result, InsuranceStatusResponse.class);
    }
}
