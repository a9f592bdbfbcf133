/*
 * Changes the login password by sending the old and new values under reqName modifypassword, then
 * reads the reply with org.json into a ChangeLoginPasswordResponseBean.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.ChangeLoginPasswordResponseBean;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import org.json.JSONObject;

/**
 * 修改登陆密码
 */
public class ChangePasswordRequest extends BaseRequest {

    public ChangePasswordRequest(String oldpwd, String newpwd) {

        params.put("reqName", "modifypassword");
        // Both passwords go out exactly as passed in; no encoding happens in this class.
        params.put("oldpwd", oldpwd);
        params.put("newpwd", newpwd);
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_USER;
    }

    @Override
    public ChangeLoginPasswordResponseBean parseResponse(String data) {
        ChangeLoginPasswordResponseBean bean = new ChangeLoginPasswordResponseBean();
        try {
            JSONObject json = new JSONObject(data);
            // A missing or non-boolean success field counts as false, so only an explicit true
            // takes the success branch and copies the token.
            boolean status = json.optBoolean("success", false);
            if (status) {
                bean.setSuccess(true);
                bean.token = json.optString("token");
            } else {
                bean.setSuccess(false);
                // On failure msg is null when absent; if the body is not valid JSON, the exception
                // is swallowed and the bean comes back with no field set here.
                bean.setMsg(json.optString("msg", null));
            }
        } catch (Exception e) {
        }
        return bean;
    }
}
