/*
 * Fetches the evaluation advertisement from ApiUrls.URL_EVALUATE_AD with reqName evaluateAd; it
 * has no parseReply, so turning the body into an EvaluateAdResponse is inherited from BaseRequest.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.EvaluateAdResponse;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 广告
 */
public class EvaluateAdRequest extends BaseRequest<EvaluateAdResponse> {
    public EvaluateAdRequest() {
        super();
        params.put("reqName", "evaluateAd");
    }
    @Override
    public String getUrl() {
        return ApiUrls.URL_EVALUATE_AD;
    }

}
