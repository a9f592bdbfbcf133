/*
 * Turns HTTP replies into success or error calls on its abstract methods. onFailure parses the
 * body as JSON and uses the success and msg fields to choose between onSuccess and reporting
 * through onErrorMessage and onFailureResponseBody. When UD_OnlineStatus is 0 it also hands a
 * message to the push handler. onFailureWithCause maps the status code to a message for
 * onErrorMessage.
 */
package cn.weldetro.courier.net.http;

import android.text.TextUtils;

import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.session.PushMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler extends HttpCallback {

    private final String tag;
    public JsonResponseHandler(String tag) {
        this.tag = tag;
    }

    public abstract void onSuccess(String responseBody);

    public abstract void onErrorMessage(int statusCode, String errorMessage);

    public abstract void onFailureResponseBody(int statusCode, String responseBody);

    @Override
    public void onFailure(int statusCode, String responseBody) {
        Logger.debug(tag, "responseBody=" + responseBody );

        JSONObject json;
        try {
            json = new JSONObject(responseBody);
            // optBoolean gives false when success is missing, so such a body falls through to the
            // msg check.
            boolean isSucess = json.optBoolean("success");
            if (isSucess) {
                onSuccess(responseBody);
                return;
            } else {
                String resultMsg = json.optString("msg");
                // A msg of exactly succ counts as success only when the body has no success key at
                // all.
                if (!TextUtils.isEmpty(resultMsg)
                        && json.has("success") != true
                        && resultMsg.equals("succ")) {
                    onSuccess(responseBody);
                } else {
                    // Business errors are reported with status 200: an empty msg gets a generic
                    // network message, msg 999 a clock-sync message, and anything else the msg
                    // text itself.
                    if (TextUtils.isEmpty(resultMsg)) {
                        onErrorMessage(200, "网络不给力啊！");
                    } else if (resultMsg.equals("999")) {
                        onErrorMessage(200, "手机系统时间不准确，提交数据失败，请将手机时间同步后再进行操作！");
                    } else {
                        onErrorMessage(200, resultMsg);
                    }

                    // The raw body follows the message, so a listener gets both calls for the same
                    // reply.
                    onFailureResponseBody(200, responseBody);

                    // A missing UD_OnlineStatus reads as -1 and does nothing; 0 sends msg, or a
                    // fixed text when msg is empty, to the push message handler.
                    int status = json.optInt("UD_OnlineStatus", -1);
                    if (status == 0) {
                        PushMessageHandler handler = RrkdApplication.getInstance().getPushMessageHandler();
                        if (!TextUtils.isEmpty(resultMsg)) {
                            handler.sendHandlerMessage(resultMsg);
                        } else {
                            handler.sendHandlerMessage("该账号已在其他设备登陆");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A body that does not parse as a JSON object is reported with status 0.
            onErrorMessage(0, "数据异常");
            // 用于展示完整的异常层级

            e.printStackTrace();
        }
    }

    @Override
    public void onFailureWithCause(int statusCode, String responseBody, Throwable error) {
        Logger.error(tag, "errorMessage=" + responseBody + "   errorCode="+ statusCode);
        if (error != null) {
            // The exception class name is the text before the first colon of toString; only
            // timeouts and host-connect failures get an extra log line.
            String message = error.toString().split(":")[0];
            if ("java.net.SocketTimeoutException".equals(message)) {
                Logger.error(tag, "server error");
            } else if ("org.apache.http.conn.HttpHostConnectException".equals(message)) {
                Logger.error(tag, "netWork error");
            }
        }

        String messageTo;
        // 500 and every other non-200 code get fixed messages; with 200 the body itself becomes
        // the message.
        if (statusCode == 500) {
            messageTo = "服务器内部错误！";
        } else if (statusCode != 200) {
            messageTo = "连接失败，请检查网络连接！";
        } else {
            messageTo = responseBody;
        }

        onErrorMessage(statusCode, messageTo);
    }

}
