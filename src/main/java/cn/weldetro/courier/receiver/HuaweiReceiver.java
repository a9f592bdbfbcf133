/*
 * Receives push events through the push library's PushEventReceiver callbacks. onToken stores a
 * new token in the same account slot used for client ids, and binds it to the logged-in user with
 * pushType "2". onPushMsg decodes the message as UTF-8 and runs the parse, log, report, store,
 * notify and broadcast sequence, with no login check. Each callback saves its Context in a field
 * before the helpers use it for requests and broadcasts.
 */
package cn.weldetro.courier.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.db.MessageDbHelper;
import cn.weldetro.courier.model.PushMessage;
import cn.weldetro.courier.request.AdRequests;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.session.RrkdAccountManager;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.igexin.sdk.PushManager;

/**
 * 接收Push消息的广播接收器
 */
public class HuaweiReceiver extends PushEventReceiver {
    private static final String logTag = HuaweiReceiver.class.getName();
    /**
     * Set at the start of each callback; the helpers read it for requests and the broadcast.
     */
    private Context context;

    /**
     * 接收到token事件
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        this.context = context;
        // belongId is used only in the log line below.
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        Logger.debug(logTag, content);

        RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
        String oldId = accountManager.getGtClientId();
        // Same rule as for client ids: only a non-empty token that differs replaces the stored
        // value, yet binding below runs for any token while a user is logged in.
        if (!TextUtils.isEmpty(token) && !token.equals(oldId)) {
            accountManager.setGtClientId(token);
        }
        // 已登录时把token跟账号绑定到一起
        if (accountManager.isLoggedIn()) {
            bindClientId(token, accountManager.getCurrentUser().getUsername());
        }
    }

    /**
     * 返回push消息事件
     *
     * @return 始终返回false
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        this.context = context;
        try {
            // Any exception from decoding or from handlePushData is caught and printed here, so
            // nothing propagates back to the push library.
            String content = new String(msg, "UTF-8");
            Logger.debug(logTag, "收到一条Push消息： " + content);
            //处理消息
            handlePushData(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 处理推送消息
     */
    private void handlePushData(String pushMessage) {

        // msg feeds the local push log with the raw and parsed text; log is the shorter text
        // reported to the server.
        String msg = "";
        String log = "";

        PushMessage message = null;
        try {
            log += "【推送到达数据：】" + "\n";
            msg += "【推送到达数据：】" + pushMessage + "\n";
            if (!TextUtils.isEmpty(pushMessage)) {
                // 解析数据
                message = PushMessage.parser(pushMessage);
                log += "【解析成功数据：】" + "\n";
                msg += "【解析成功数据：】" + message.toString() + "\n";
            }
        } catch (Exception e) {
            // On a parse failure, message stays null and log is replaced by the raw payload plus
            // the exception message, while the finally block still logs and reports.
            log = pushMessage + e.getMessage();
        } finally {
            Logger.writePushLog(" [message] : " + msg);
            // 获取推送数据后上报信息
            reportPushLog(message, log);
        }

        // Storing, the handler call and the broadcast happen only for a parsed message whose
        // insert returned a URI.
        if (message != null) {
            // 将消息通知保存到本地保存
            Uri messageUri = MessageDbHelper.insertMessage(message);

            // 通知客户端收到一条新消息
            if (messageUri != null) {
                // Count 1 matches the "num" extra of 1 sent in the broadcast below.
                message.setCount(1);
                RrkdApplication.getInstance().getPushMessageHandler().onPushMessage(message);
                // 广播新消息
                Intent intent = new Intent();
                intent.setAction("cn.weldetro.courier.mmp.newmsg");
                intent.putExtra("num", 1);
                intent.putExtra("type", message.getMsgType());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 将ClientID 同 username 绑定到一起
     */
    private void bindClientId(String clientid, String username) {
        // On success, the push SDK binds the current user's username as the alias; the response is
        // only cast to String, and failures are ignored.
        CustomUrlRequest request = new CustomUrlRequest();
        request.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object dataO) {
                bindAlias((String) dataO);
            }

            public void bindAlias(String alias) {
                PushManager.getInstance().bindAlias(AppContext.getContext(), RrkdApplication.getInstance()
                        .getAccountManager().getCurrentUser().getUsername());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
        request.addParam("clientId", clientid);
        request.addParam("username", username);
        request.addParam("pushType", "2");
        request.setUrl("https://push.example/external/phone/setUserClient");
        request.postPlain(context);
    }

    /**
     * 上报推送到达信息
     */
    private void reportPushLog(PushMessage pushMessage, String data) {
        // Ids fall back to empty strings when parsing failed, and the username does the same when
        // no user is signed in.
        String gid = "";
        String msgId = "";
        String username = "";
        if (pushMessage != null) {
            gid = "" + pushMessage.getMsg().getGid();
            msgId = "" + pushMessage.getMsg().getMsgid();
        }
        RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
        if (accountManager != null && accountManager.getCurrentUser() != null) {
            username = accountManager.getCurrentUser().getUsername();
        }
        AdRequests.ReceiptCollectRequest request = new AdRequests.ReceiptCollectRequest(gid, msgId, data, username);
        request.postArray(context);
    }


}
