/*
 * Logs a user out with pdaLoginOut at ApiUrls.LOGIN and turns the reply into a
 * LoginOutResponseBean.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.model.LoginOutResponseBean;

import org.json.JSONObject;

public class LogoutRequest extends BaseRequest {

    public LogoutRequest(String uid) {
        params.put("reqName", "pdaLoginOut");
        params.put("uid", uid);
    }

    @Override
    public String getUrl() {
        return ApiUrls.LOGIN;
    }

    @Override
    public Object parseResponse(String result) {
        return parseReply(result);
    }

    public LoginOutResponseBean parseReply(String result) {
        LoginOutResponseBean bean = new LoginOutResponseBean();
        try {
            JSONObject object = new JSONObject(result);
            // A missing success key counts as false. msg is read only on failure and is null when
            // absent.
            boolean success = object.optBoolean("success", false);
            if (success) {
                bean.setSuccess(true);
            } else {
                bean.setSuccess(false);
                bean.setMsg(object.optString("msg", null));
            }
        } catch (Exception ex) {
        }
        // Any parse error is swallowed, so the bean is returned holding whatever was set before
        // the failure.
        return bean;
    }
}
