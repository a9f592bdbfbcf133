/*
 * Logs a courier in at ApiUrls.LOGIN and maps the reply into a User. It sends the username, the
 * password passed through PasswordEncoder.encode, and the device udid.
 */
package cn.weldetro.courier.request;

import cn.weldetro.common.util.PasswordEncoder;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.util.JsonUtils;

public class LoginRequest extends BaseRequest {

    public LoginRequest(String username, String password) {
        params.put("username", username);
        params.put("pwd", PasswordEncoder.encode(password));
        // Reads the udid through the application singleton, so RrkdApplication must be initialised
        // before this request is built.
        params.put("udid", RrkdApplication.getInstance().getAccountManager().getUdid());
        params.put("reqName", "login");
    }

    @Override
    public String getUrl() {
        return ApiUrls.LOGIN;
    }

    @Override
    public Object parseResponse(String result) {
        return parseReply(result);
    }

    public User parseReply(String result) {
        return JsonUtils.parseObject(result, User.class);
    }
}
