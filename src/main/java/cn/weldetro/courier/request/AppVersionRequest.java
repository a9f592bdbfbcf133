/*
 * Asks the app-version endpoint for Android version information with reqName androidversion and
 * maps the reply onto a DetctionUpdateResponseBean.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.base.DetctionUpdateResponseBean;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

/**
 * BaseRequest is extended raw, with no type argument, so parseResponse declares
 * DetctionUpdateResponseBean as a covariant return type.
 */
public class AppVersionRequest extends BaseRequest {
    public AppVersionRequest() {
        super();
        params.put("reqName", "androidversion");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_APP_VERSION;
    }

    @Override
    public DetctionUpdateResponseBean parseResponse(String data) {
        return parseReply(data);
    }

    public DetctionUpdateResponseBean parseReply(String data) {
        return JsonUtils.parseObject(data, DetctionUpdateResponseBean.class);
    }
}
