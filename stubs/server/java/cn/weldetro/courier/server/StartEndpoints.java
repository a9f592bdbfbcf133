// Test-side stand-in of the courier platform's server: the calls of the app's start (settings,
// login, account).
package cn.weldetro.courier.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.weldetro.common.util.PasswordEncoder;

/** dataConfig, login and accountindex. */
public class StartEndpoints {

    public static void register(final CourierServer server) {
        final State state = server.state;

        // The app settings (model SettingConfig); its banner field is the banner groups as text.
        server.on("dataConfig", call -> {
            JSONObject config = new JSONObject(true);
            synchronized (state) {
                config.putAll(state.config);
            }
            config.put("banner", JSON.toJSONString(state.config.getJSONArray("banner")));
            return CourierServer.ok(config);
        });

        // pwd is PasswordEncoder.encode(password); the answer is the User with a fresh token.
        server.on("login", call -> {
            String username = call.param("username");
            String pwd = call.param("pwd");
            if (username == null || username.isEmpty() || pwd == null || pwd.isEmpty()) {
                return CourierServer.fail("请输入手机号码和密码");
            }
            synchronized (state) {
                JSONObject account = state.account(username);
                if (account == null) {
                    return CourierServer.fail("该账号不存在");
                }
                // "pwd": the encoded password set by register or a password change.
                String stored = account.containsKey("pwd") ? account.getString("pwd") : PasswordEncoder.encode(account.getString("password"));
                if (!stored.equals(pwd)) {
                    return CourierServer.fail("密码错误");
                }
                state.newToken(account);
                return CourierServer.ok(state.user(account));
            }
        });

        // The logged-in courier's account (model User), for the USERNAME/TOKEN headers.
        server.onSession("accountindex", (call, account) -> {
            return CourierServer.ok(state.user(account));
        });
    }
}
