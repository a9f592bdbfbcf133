/*
 * Handles broadcasts from the push SDK by the bundle's "action" code. Code 10001 carries a
 * payload, handled only while logged in: it is decoded, parsed into a PushMessage, logged and
 * reported to the server, then stored locally, handed to the application's push handler and
 * rebroadcast as cn.weldetro.courier.mmp.newmsg. Code 10002 carries a client id, which is saved on
 * the account when it is new and bound to the logged-in user through a server call. The Context is
 * kept in a field because the helpers use it for requests and broadcasts.
 */
package cn.weldetro.courier.receiver;

import android.content.BroadcastReceiver;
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

import com.igexin.sdk.PushManager;

/**
 * 处理个推消息
 */
public class GtPushReceiver extends BroadcastReceiver {
    private static final String logTag = GtPushReceiver.class.getName();
    /**
     * Set at the start of each receive that has extras, before any helper reads it.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();

        // Broadcasts without extras are ignored, and a missing "action" reads as 0, which falls to
        // the default branch.
        if (bundle != null) {
            this.context = context;
            Logger.debug(logTag, "onReceive() action=" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
                case 10001:
                    // 处理接受到消息内容
                    if (RrkdApplication.getInstance().isLoggedIn()) {
                        // 获取个推透传消息内容
                        byte[] payload = bundle.getByteArray("payload");
                        // Decoded with the platform default charset, whereas HuaweiReceiver names
                        // UTF-8 explicitly.
                        String pushMessage = new String(payload);
                        Logger.debug(logTag, "pushMessage:" + pushMessage);
                        // 个推数据解析
                        handlePushData(pushMessage);
                    }
                    break;
                case 10002:
                    // 处理接受到的ClientID
                    String clientid = bundle.getString("clientid");
                    Logger.writePushLog(" [ClientID] : " + clientid);
                    Logger.debug(logTag, "Got ClientID:" + clientid);
                    RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
                    String oldId = accountManager.getGtClientId();
                    // The stored id changes only for a non-empty value that differs. For example,
                    // with "abc" stored, receiving "abc" or "" leaves it unchanged.
                    if (!TextUtils.isEmpty(clientid) && !clientid.equals(oldId)) {
                        accountManager.setGtClientId(clientid);
                    }
                    // 已登录时把ClientID跟账号绑定到一起
                    if (accountManager.isLoggedIn()) {
                        bindClientId(clientid, accountManager.getCurrentUser().getUsername());
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 处理推送消息
     */
    private void handlePushData(String pushMessage) {

        // msg collects the raw and parsed text for the local push log; log holds the shorter
        // marker text that is sent to the server.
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
            log = pushMessage + e.getMessage();
        } finally {
            Logger.writePushLog(" [message] : " + msg);
            // 获取推送数据后上报信息
            reportPushLog(message, log);
        }

        // Only a parsed message goes on; nothing is stored or broadcast when the payload was empty
        // or parsing failed.
        if (message != null) {
            // 将消息通知保存到本地保存
            Uri messageUri = MessageDbHelper.insertMessage(message);

            // 通知客户端收到一条新消息
            if (messageUri != null) {
                // A count of 1 matches the "num" extra of 1 in the broadcast below. A null URI
                // from the insert skips both this handler call and the broadcast.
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
        // Posts the client id, username and pushType to the registration endpoint. On success, the
        // push SDK binds the current user's username as the alias, and failures are ignored.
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
        // "1" sets this registration apart from HuaweiReceiver's, which sends "2".
        request.addParam("pushType", "1");
        request.setUrl("https://push.example/external/phone/setUserClient");
        request.postPlain(context);
    }

    /**
     * 上报推送到达信息
     */
    private void reportPushLog(PushMessage pushMessage, String data) {
        // Empty strings are sent for the ids when parsing failed and for the username when no user
        // is signed in; prefixing with "" turns the id values into strings.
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
