/*
 * Handles callbacks from the com.igexin push SDK. For a logged-in user, each payload is decoded,
 * parsed into a PushMessage, written to the push log, and reported to the server as a receipt. It
 * is then stored in the message database; once stored, it is cached and announced with the
 * "cn.weldetro.courier.mmp.newmsg" broadcast. A new client id is saved when it differs from the
 * stored one and, for a logged-in user, sent to the server with the username; a successful reply
 * binds the push alias. The pid, online-state and command callbacks do nothing.
 */
package cn.weldetro.courier.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.db.MessageDbHelper;
import cn.weldetro.courier.model.PushMessage;
import cn.weldetro.courier.request.AdRequests;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.session.RrkdAccountManager;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GtPushIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Payloads that arrive while logged out are dropped with no log entry and no receipt.
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            return;
        }
        byte[] payload = msg.getPayload();
        // Decoded with the platform default charset, which on Android is UTF-8.
        String data = new String(payload);
        Logger.debug("GTIntentService", "pushMessage:" + data);
        handlePushData(data);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientid);
        Logger.writePushLog(" [ClientID] : " + clientid);
        Logger.debug("GTIntentService", "Got ClientID:" + clientid);

        RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
        String cid = accountManager.getGtClientId();
        // The stored id changes only when the new one is non-empty and differs from it.
        if (!TextUtils.isEmpty(clientid) && !clientid.equals(cid)) {
            accountManager.setGtClientId(clientid);
        }

        // A logged-in user's id is sent to the server on every callback, even when the stored id
        // was unchanged.
        if (accountManager.isLoggedIn())
            bindClientId(clientid, accountManager.getCurrentUser().getUsername());
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    private void handlePushData(String data) {
        // msg collects the text for the local push log and log the shorter text for the upload. On
        // a parse error, log is replaced by the raw data plus the exception message.
        String msg = "";
        String log = "";
        PushMessage pushMsg = null;
        try {
            log = log + "【推送到达数据：】\n";
            msg = msg + "【推送到达数据：】" + data + "\n";
            // Empty data leaves pushMsg null, so only the logs are written and nothing is stored.
            if (!TextUtils.isEmpty(data)){
                pushMsg = PushMessage.parser(data);
                log = log + "【解析成功数据：】\n";
                msg = msg + "【解析成功数据：】" + pushMsg.toString() + "\n";
            }
        } catch (Exception e) {
            log = data+e.getMessage();
        } finally {
            Logger.writePushLog(" [message] : " + msg);
            uploadPushLog(pushMsg,log);
        }
        if (pushMsg != null) {
            // Only a non-null Uri from insertMessage leads to caching and the broadcast.
            Uri url = MessageDbHelper.insertMessage(pushMsg);
            if (url != null) {
                // Each push counts as one message; the same value goes out as the "num" extra.
                int num = 1;
                pushMsg.setCount(num);
                RrkdApplication.getInstance().getPushMessageHandler().cacheMessage(pushMsg);
                Intent intent = new Intent();
                intent.setAction("cn.weldetro.courier.mmp.newmsg");
                intent.putExtra("num", num);
                intent.putExtra("type", pushMsg.getMsgType());
                sendBroadcast(intent);
            }
        }
    }

    //向服务端提交ClientId
    private void bindClientId(String clientid,String username) {
        CustomUrlRequest task = new CustomUrlRequest();
        task.setListener(new ResponseHandler<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(data);
            }

            public void handleResponse(String data) {
                PushManager push = PushManager.getInstance();
                // The alias is the username read from the account manager when the reply arrives,
                // not the username parameter.
                push.bindAlias(AppContext.getContext(), RrkdApplication.getInstance().getAccountManager().getCurrentUser().getUsername());
            }

            @Override
            public void onFailure(int statusCode, String errorContent) {

            }
        });

        task.addParam("clientId", clientid);
        task.addParam("username",username);
        task.addParam("pushType", "1");
        task.setUrl("http://pushservice.example/external/phone/setUserClient");
        task.postPlain(this);
    }

    /**
     * If parsing failed, gid and msgid are sent empty; phone is empty when there is no current
     * user.
     */
    private void uploadPushLog(PushMessage pushMsg,String msg){
        String gid = "";
        String msgid = "";
        String phone = "";
        if(pushMsg!=null){
           // Concatenating with "" turns the ids into strings, so a null value is sent as the text
           // "null".
           gid = pushMsg.getMsg().getGid()+"";
           msgid = pushMsg.getMsg().getMsgid()+"";
        }
        RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
        if(accountManager!=null && accountManager.getCurrentUser()!=null){
            phone = accountManager.getCurrentUser().getUsername();
        }
        AdRequests.ReceiptCollectRequest request = new AdRequests.ReceiptCollectRequest(gid,msgid,msg,phone);
        request.postArray(this);
    }

}
