/*
 * Turns incoming push messages into an alert sound, a dialog, a system notification or an in-app
 * broadcast. handlePushMessage first chooses sound and vibration from the message type alone. It
 * then calls showByType, which asks getShowType for a display mode built from the message type,
 * the jump type and whether the app is in the foreground, and hands off to the dialog,
 * notification or broadcast helpers; each helper switches again on message and jump type.
 * handleMessageEntry is a separate path that opens a page or dialog for a message entry from an
 * activity. The dialog fields are reused across messages.
 */
package cn.weldetro.courier.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.model.PushMessage;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.dialog.NotifyDialog;
import cn.weldetro.courier.ui.messagebox.MessageBoxActivity;
import cn.weldetro.courier.ui.money.WalletActivity;
import cn.weldetro.courier.ui.myprofile.MyProfileActivity;
import cn.weldetro.courier.ui.order.EvaluateActivity;
import cn.weldetro.courier.ui.orderdetail.OrderExpressActivity;
import cn.weldetro.courier.ui.orderdetail.OrderProxyShoppingActivity;
import cn.weldetro.courier.ui.webview.SpecialExpreserWebViewActivity;
import cn.weldetro.courier.ui.webview.WebViewActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageHandler {
    private final NotificationManager notificationManager;
    private final Context context;
    /**
     * Holds the alert dialog from showAlertDialog; each new alert dialog overwrites this
     * reference, and the button listeners dismiss whatever it holds and reset it to null.
     */
    private Dialog dialog;
    /**
     * Created lazily on the first type 11 message and reused for every later one.
     */
    private NotifyDialog notifyDialog;

    /**
     * The context is kept for the object's lifetime and used to build dialogs, notifications,
     * intents and broadcasts outside any single activity.
     */
    public PushMessageHandler(Context applicationContext) {
        this.context = applicationContext;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    /**
     * 处理推送消息
     */
    public void handlePushMessage(PushMessage pushMessage) {
        Logger.info("RrkdMessageHandleManager", "handlePushMessage");
        Logger.writePushLog(" [state] --- handlePushMessage: begin displaymsg : " + pushMessage.toString());
        /**
         * 播放铃声和振动
         */
        AlertSoundPlayer mediaPlay = RrkdApplication.getInstance().getAlertSoundPlayer();
        int msgType = pushMessage.getMsgType();
        Logger.info("RrkdMessageHandleManager", "msgType:" + msgType);
        switch (msgType) {
            // Types 1 to 4 behave the same: vibrate and play the general notify sound.
            case 1:
                mediaPlay.vibrate();
                mediaPlay.playNotifySound();
                break;
            case 2:
                mediaPlay.vibrate();
                mediaPlay.playNotifySound();
                break;
            case 3:
                mediaPlay.vibrate();
                mediaPlay.playNotifySound();
                break;
            case 4:
                mediaPlay.vibrate();
                mediaPlay.playNotifySound();
                break;
            case 5:
                // For type 5, the order sound is skipped only when the app is in the foreground,
                // the main screen is on top and its flushPendingActions returns 1; every other
                // branch vibrates and plays it. getShowType repeats this check for jump types 3,
                // 4, 7 and 11, so flushPendingActions can be called twice for one message.
                if (isAppInForeground(context)) {
                    Activity topActivity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
                    if (topActivity != null) {
                        String activityName = topActivity.getClass().getSimpleName();
                        // The top activity is matched by simple class name, and the cast below
                        // relies on that match.
                        if (activityName.equals(MainActivity.class.getSimpleName())) {
                            MainActivity mainActivity = (MainActivity) topActivity;
                            if (mainActivity != null
                                    && mainActivity.flushPendingActions() != 1) {
                                mediaPlay.vibrate();
                                mediaPlay.playOrderSound();
                            }
                        } else {
                            mediaPlay.vibrate();
                            mediaPlay.playOrderSound();
                        }
                    } else {
                        mediaPlay.vibrate();
                        mediaPlay.playOrderSound();
                    }
                } else {
                    mediaPlay.vibrate();
                    mediaPlay.playOrderSound();
                }
                break;
            // Type 7 plays the notify sound without vibrating.
            case 7:
                // 播放声音
                mediaPlay.playNotifySound();
                break;
            case 9:
                // 9.自动指派
                /**
                 * 判断app是否运行在前台,在后台播放声音，前台不播放
                 */
                if (!isAppInForeground(context)) {
                    mediaPlay.playDispatchSound();
                }
                break;
            case 10:
                // 10.强制指派
                /**
                 * 判断app是否运行在前台,在后台播放声音，前台不播放
                 */
                if (!isAppInForeground(context)) {
                    mediaPlay.playDispatchSound();
                }
                break;
            default:
                break;
        }

        // The sound has already played by this point. Any RuntimeException thrown while displaying
        // is logged as a failed display rather than escaping the push path.
        try {
            showByType(pushMessage);
            Logger.writePushLog(" [state] --- handlePushMessage: display message success");

        } catch (RuntimeException e) {
            e.printStackTrace();
            Logger.writePushLog(" [state] --- handlePushMessage: display message wrong");
        }
    }

    /**
     * 根据展示类型展示相应的消息
     * 展示类型：1 对话框，2 通知栏，3 广播，4 对话框和通知栏
     */
    private void showByType(PushMessage pushMessage) {
        int playShowType = getShowType(pushMessage);
        Logger.info("RrkdMessageHandleManager",
                "playShowType:" + playShowType);
        // Mode 4 shows the dialog first and then the notification.
        switch (playShowType) {
            case 1:
                showDialogMessage(pushMessage);
                break;
            case 2:
                showNotification(pushMessage);
                break;
            case 3:
                sendBroadcastMessage(pushMessage);
                break;
            case 4:
                showDialogMessage(pushMessage);
                showNotification(pushMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Starts from notification mode 2 and overrides it per message type. Types 3, 4 and 7, and
     * unknown types, keep mode 2; type 3 then gets the proxy-shopping notification, while types 4
     * and 7 have no notification builder in showNotification and show nothing.
     */
    private int getShowType(PushMessage pushMessage) {
        int junpType = pushMessage.getMsg().getJt();
        int displayType = pushMessage.getMsg().getDt();
        int showMsgType = 2;

        int msgType = pushMessage.getMsgType();
        switch (msgType) {
            case 1:
                showMsgType = 2;
                // For type 1, jump type 12 in the foreground adds a dialog (mode 4), jump types
                // 14, 15 and 16 become broadcasts, and all others stay a plain notification.
                if (isAppInForeground(context) && junpType == 12) {
                    showMsgType = 4;
                }
                if (14 == junpType ||
                        15 == junpType ||
                        16 == junpType) {
                    showMsgType = 3;
                }
                break;
            case 2:
                // For type 2, jump types 12 and 13 become broadcasts; any other jump type goes to
                // the evaluation notification.
                if (junpType == 13) {
                    showMsgType = 3;
                } else if (junpType == 12) {
                    showMsgType = 3;
                }
                break;
            case 5:
                // For type 5, only jump types 3, 4, 7 and 11 are considered. They default to a
                // notification and switch to a broadcast when the main screen is on top and
                // flushPendingActions returns 1. Other jump types keep mode 2, but
                // showMainNotification builds no intent for them, so nothing is shown.
                if (junpType == 3 || junpType == 4 || junpType == 11 || junpType == 7) {
                    if (isAppInForeground(context)) {
                        showMsgType = 2;

                        // 前台且当前界面是MainActivity时，按其状态决定是否改为发送广播
                        Activity topActivity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
                        if (topActivity != null) {
                            String activityName = topActivity.getClass().getSimpleName();
                            if (activityName.equals(MainActivity.class.getSimpleName())) {
                                MainActivity mainActivity = (MainActivity) topActivity;
                                if (mainActivity != null
                                        && mainActivity.flushPendingActions() == 1) {
                                    showMsgType = 3;
                                }
                            }
                        }
                    } else {
                        showMsgType = 2;
                    }
                }
                break;
            case 9:
                // 9.自动指派
                Logger.debug("RrkdMessageHandleManager", "发送指派单通知");
                showMsgType = 3;
                break;
            case 10:
                // 10.强制指派
                Logger.debug("RrkdMessageHandleManager",
                        "发送强制指派单通知");
                showMsgType = 3;
                break;
            case 11:
                // Type 11 is the only type shown purely as a dialog, through showNotifyDialog.
                showMsgType = 1;
                break;
            default:
                break;
        }

        return showMsgType;
    }
    /**
     * 显示dialog类型消息
     *
     * @param pushMessage 消息实体类
     */
    private void showDialogMessage(PushMessage pushMessage) {
        // Only types 1 and 11 have dialogs, and these match the only types getShowType sends to
        // mode 1 or mode 4.
        int pushMsgType = pushMessage.getMsgType();
        switch (pushMsgType) {
            case 1:
                showAlertDialog(pushMessage);
                break;
            case 11:
                showNotifyDialog(pushMessage);
                break;

            default:
                break;
        }

    }
    /**
     * The system-alert window type lets this dialog appear from a non-activity context. The new
     * content is set first, and a dialog that is already showing is dismissed and shown again so
     * it shows that content.
     */
    private void showNotifyDialog(PushMessage pushMessage) {
        if (notifyDialog == null) {
            notifyDialog = new NotifyDialog(context);
            notifyDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        if (pushMessage != null) {
            notifyDialog.showPushMessage(pushMessage);
            if (notifyDialog.isShowing()) {
                notifyDialog.dismiss();
            }
            notifyDialog.show();
        }
    }

    /**
     * 显示notification类型消息
     *
     * @param pushMessage 消息实体类
     */
    private void showNotification(PushMessage pushMessage) {
        // Only types 1, 2, 3 and 5 have notification builders; any other type posts nothing, even
        // in mode 2.
        int pushMsgType = pushMessage.getMsgType();
        switch (pushMsgType) {
            case 1:
                showMessageBoxNotification(pushMessage);
                break;
            case 2:
                showEvaluateNotification(pushMessage);
                break;
            case 3:
                showProxyShoppingNotification(pushMessage);
                break;
            case 5:
                showMainNotification(pushMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 发送广播
     */
    private void sendBroadcastMessage(PushMessage pushMessage) {
        // 发送广播
        int msgType = pushMessage.getMsgType();
        int jtType = pushMessage.getMsg().getJt();
        // Each message type maps its jump types to a broadcast action; a combination not listed
        // here sends nothing.
        switch (msgType) {
            case 1:
                if (16 == jtType) {
                    context.sendBroadcast(new Intent("action_filter_courier_verified"));
                } else if (14 == jtType) {
                    context.sendBroadcast(new Intent("action_filter_courier_info_verified"));
                } else if (15 == jtType) {
                    context.sendBroadcast(new Intent("action_filter_courier_answer_verified"));
                }
                break;
            case 2:
                if (jtType == 13) {
                    // The goods id extra is added only when it is non-empty, so receivers must
                    // handle a missing extra.
                    Intent intent = new Intent("action_scan_code");
                    String goodsId = pushMessage.getMsg().getGid();
                    if (!TextUtils.isEmpty(goodsId)) {
                        intent.putExtra("goodsId", goodsId);
                    }
                    context.sendBroadcast(intent);
                } else if (jtType == 12) {
                    context.sendBroadcast(new Intent("action_order_payment_success"));
                }
                break;
            case 5:
                // Order pushes send two broadcasts: one carrying the message entry, then a plain
                // one with no extras.
                if (jtType == 3 || jtType == 4 || jtType == 11 || jtType == 7) {
                    MessageEntry message = pushMessage.getMsg();
                    Intent intentOrderPush = new Intent("cn.weldetro.courier.order.push");
                    intentOrderPush.putExtra("message", message);
                    context.sendBroadcast(intentOrderPush);
                    context.sendBroadcast(new Intent("cn.weldetro.courier.newmsg_nearby"));
                }
                break;
            case 9:
                // 9.自动指派
                MessageEntry message1 = pushMessage.getMsg();
                // Types 9 and 10 send the same action and extra, so the intent alone does not show
                // which assignment type it was.
                Intent intent1 = new Intent("cn.weldetro.courier.order.assign");
                intent1.putExtra("message", message1);
                context.sendBroadcast(intent1);
                break;
            case 10:
                // 10.强制指派
                MessageEntry message2 = pushMessage.getMsg();
                Intent intent2 = new Intent("cn.weldetro.courier.order.assign");
                intent2.putExtra("message", message2);
                context.sendBroadcast(intent2);
                break;
            default:
                break;
        }
    }


    /**
     * 弹出alert dialog
     */
    private void showAlertDialog(final PushMessage pushMessage) {
        int junpType = pushMessage.getMsg().getJt();
        int dataType = pushMessage.getMsg().getDt();
        String content = "";
        if (pushMessage != null && pushMessage.getMsg() != null) {
            content = pushMessage.getMsg().getContent();
        }
        // Jump type 1 shows a one-button dialog that only closes. Jump type 2 adds a second button
        // that opens the message URL in the web view. Jump type 12 hands off to DialogManager. Any
        // other jump type shows no dialog.
        switch (junpType) {
            case 1:
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener dismisses through the shared dialog field, so it acts on
                        // whichever dialog is current at click time.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                };

                dialog = DialogUtils.createOkDialogWithTitle(
                        context,
                        R.string.mmp21,
                        listener,
                        content,
                        R.string.mmp23);
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                break;
            case 2:
                View.OnClickListener listener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        // The URL is read from the captured message when the button is clicked,
                        // not when the dialog is built.
                        String url = pushMessage.getMsg().getUrl();
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("extral_web_url", url);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                };

                View.OnClickListener listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                };
                dialog = DialogUtils.createTwoButtonDialog(
                        context,
                        R.string.mmp21,
                        listener1,
                        R.string.mmp22,
                        listener2,
                        content,
                        R.string.mmp23);
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                break;
            case 12:
                DialogManager.getInstance().showInvitationDialog();
                break;
            default:
                break;
        }

    }

    /**
     * 显示消息中心通知栏
     *
     * @param pushMessage 消息实体类
     */
    private void showMessageBoxNotification(PushMessage pushMessage) {
        int junpType = pushMessage.getMsg().getJt();
        int dataType = pushMessage.getMsg().getDt();
        PendingIntent pendingIntent = null;
        // Each jump type picks the screen the notification opens. The pendingIntent stays null for
        // an unknown jump type, an empty URL under jump type 2, or a failed parse or lookup, and a
        // null pendingIntent means no notification is posted.
        switch (junpType) {
            case 1:
                Intent mainIntent = new Intent(context, MessageBoxActivity.class);
                mainIntent.putExtra(MessageBoxActivity.msgTypeKey, 1);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case 2:
                String url = pushMessage.getMsg().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent orderToWebView = new Intent(context, WebViewActivity.class);
                    orderToWebView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    orderToWebView.putExtra("extral_web_url", url);
                    pendingIntent = PendingIntent.getActivity(context, 0, orderToWebView, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            case 3:
                try {
                    // The expand field must parse as a JSON object; a missing gid becomes an empty
                    // string rather than an error.
                    JSONObject expandJson = new JSONObject(pushMessage.getMsg().getExpand());
                    String goodsId = expandJson.optString("gid", "");
                    Intent orderExpressActivity = new Intent(context, OrderExpressActivity.class);
                    orderExpressActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    orderExpressActivity.putExtra("extre_goods_id", goodsId);
                    pendingIntent = PendingIntent.getActivity(context, 0, orderExpressActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONObject expandJson = new JSONObject(pushMessage.getMsg().getExpand());
                    String goodsId = expandJson.optString("gid", "");
                    Intent orderExpressActivity = new Intent(context, OrderExpressActivity.class);
                    orderExpressActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    orderExpressActivity.putExtra("extre_goods_id", goodsId);
                    pendingIntent = PendingIntent.getActivity(context, 0, orderExpressActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    Intent intent = new Intent(context, MyProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    Intent intent = new Intent(context, WalletActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                Intent rechargeProtocolActivity = new Intent(context, WebViewActivity.class);
                rechargeProtocolActivity.putExtra(MessageBoxActivity.msgTypeKey, 1);
                // The title extra is put as an int resource id, not as a string.
                rechargeProtocolActivity.putExtra("extral_title", R.string.more_help);
                rechargeProtocolActivity.putExtra("extral_web_url", ApiUrls.HELP_URL);
                rechargeProtocolActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pendingIntent = PendingIntent.getActivity(context, 0, rechargeProtocolActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            case 12:
                try {
                    // The page URL comes from the current user rather than from the message; any
                    // exception here leaves pendingIntent null, so no notification is posted.
                    User account = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
                    Intent specialExpreserIntent = new Intent(context, SpecialExpreserWebViewActivity.class);
                    specialExpreserIntent.putExtra("extral_title", R.string.title_special_expreser);
                    specialExpreserIntent.putExtra("extral_web_url", account.getPreferenceurl());
                    pendingIntent = PendingIntent.getActivity(context, 0, specialExpreserIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        if (pushMessage != null && pendingIntent != null) {
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            Notification noti = new NotificationCompat.Builder(context)
                    .setContentTitle("您有新的消息")
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, 500, 1000)
                    .build();
            // Every notification posted by this class uses the same fixed id, so each new one
            // replaces the previous one instead of stacking.
            notificationManager.notify(9527, noti);
        }
    }

    /**
     * 显示评价通知栏
     *
     * @param pushMessage 消息实体类
     */
    private void showEvaluateNotification(PushMessage pushMessage) {
        PendingIntent pendingIntent = null;
        try {
            // A gtype of 10 opens the evaluation screen with data type 1. Any other value,
            // including the default of 500 when gtype is absent, opens the express order detail. A
            // parse failure is logged and posts nothing.
            JSONObject expandJson = new JSONObject(pushMessage.getMsg().getExpand());
            String goodsId = expandJson.optString("gid", "");
            int gType = expandJson.optInt("gtype", 500);
            if (gType == 10) {
                Intent toEvaluateActivity = new Intent(context, EvaluateActivity.class);
                toEvaluateActivity.putExtra("extra_goodsId", goodsId);
                toEvaluateActivity.putExtra("extra_dataType", 1);
                pendingIntent = PendingIntent.getActivity(context, 0, toEvaluateActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent orderExpressActivity = new Intent(context, OrderExpressActivity.class);
                orderExpressActivity.putExtra("extre_goods_id", goodsId);
                pendingIntent = PendingIntent.getActivity(context, 0, orderExpressActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.writePushLog(" [state] --- showEvaluateNotification: invalid expand " + e.toString());
        }

        if (pushMessage != null && pendingIntent != null) {
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            Notification noti = new NotificationCompat.Builder(context)
                    .setContentTitle("您有新的消息")
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, 500, 1000)
                    .build();
            notificationManager.notify(9527, noti);
        }

    }

    /**
     * 显示代购派单消息栏
     *
     * @param pushMessage 消息实体类
     */
    private void showProxyShoppingNotification(PushMessage pushMessage) {
        PendingIntent pendingIntent = null;
        try {
            JSONObject expandJson = new JSONObject(pushMessage.getMsg().getExpand());
            String goodsId = expandJson.optString("gid", "");
            int gType = expandJson.optInt("gtype", 500);
            if (gType == 10) {
                Intent toEvaluateActivity = new Intent(context, EvaluateActivity.class);
                toEvaluateActivity.putExtra("extra_goodsId", goodsId);
                // Built the same way as the evaluation notification, except that the evaluation
                // screen gets data type 2 and the fallback opens the proxy-shopping detail,
                // passing the id under a different extra key.
                toEvaluateActivity.putExtra("extra_dataType", 2);
                pendingIntent = PendingIntent.getActivity(context, 0, toEvaluateActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent orderProxyShoppingActivity = new Intent(context, OrderProxyShoppingActivity.class);
                orderProxyShoppingActivity.putExtra("extre_buy_id", goodsId);

                pendingIntent = PendingIntent.getActivity(context, 0, orderProxyShoppingActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.writePushLog(" [state] --- showProxyShoppingNotification: invalid expand " + e.toString());
        }

        if (pushMessage != null && pendingIntent != null) {
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            Notification noti = new NotificationCompat.Builder(context)
                    .setContentTitle("您有新的消息")
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, 500, 1000)
                    .build();
            notificationManager.notify(9527, noti);
        }
    }

    /**
     * 显示主界面通知栏
     *
     * @param pushMessage 消息实体类
     */
    private void showMainNotification(PushMessage pushMessage) {
        int junpType = pushMessage.getMsg().getJt();
        int dataType = pushMessage.getMsg().getDt();
        PendingIntent pendingIntent = null;
        switch (junpType) {
            case 3:
            case 4:
            case 7:
            case 11:
                try {
                    // The clear-top flag makes the main screen the top of its task, and the
                    // message entry goes with it.
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtra("message", pushMessage.getMsg());
                    pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        if (pushMessage != null && pendingIntent != null) {
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            Notification noti = new NotificationCompat.Builder(context)
                    .setContentTitle("您有新的消息")
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, 500, 1000)
                    .build();
            notificationManager.notify(9527, noti);
        }
    }

    /**
     * 判断app是否运行在前台
     *
     * @return true表示程序在前台，false表示在App在后台
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is checked; the app counts as foreground when that task's top
        // activity belongs to this package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                Logger.debug("RrkdMessageHandleManager", "应用运行在前台");
                return true;
            }
        }
        Logger.debug("RrkdMessageHandleManager", "应用运行在后台");
        return false;
    }

    public void onPushMessage(PushMessage pushMessage) {
        handlePushMessage(pushMessage);
    }

    /**
     * Does the same as onPushMessage: the message is handled and displayed at once.
     */
    public void cacheMessage(PushMessage pushMessage) {
        handlePushMessage(pushMessage);
    }

    public void open(Activity context, MessageEntry msg) {
        handleMessageEntry(context, msg);
    }

    /**
     * An expand value starting with http is shown in a NotifyDialog built on the given activity.
     * Any other non-empty value is parsed as JSON and acted on only when msgt is 1: jump types 1
     * and 2 open its url in the web view, and jump type 12 opens the current user's preference
     * page when is_preference is 0 or shows a toast otherwise. Invalid JSON is logged and ignored,
     * and a null expand does nothing.
     */
    public void handleMessageEntry(Activity context, MessageEntry msg) {
        String expand = msg.getExpand();
        if (expand != null) {
            if (expand.startsWith("http")) {
                NotifyDialog dialog = new NotifyDialog(context);
                PushMessage pushMessage = new PushMessage();
                pushMessage.setMsg(msg);
                dialog.showPushMessage(pushMessage);
                dialog.show();
            } else if (!TextUtils.isEmpty(expand)) {
                try {
                    JSONObject jObject = new JSONObject(expand);
                    int jpType = jObject.optInt("jt");
                    int dataType = jObject.optInt("ut", 0);
                    int msgtType = jObject.optInt("msgt", 0);
                    if (msgtType == 1) {
                        String url = null;
                        String gid = jObject.optString("gid");
                        switch (jpType) {
                            case 1:
                                url = jObject.optString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    ActivityNavigator.openWebView(context, R.string.view_detail, url);
                                }
                                break;
                            case 2:
                                url = jObject.optString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    ActivityNavigator.openWebView(context, R.string.view_detail, url);
                                }
                                break;
                            case 12:
                                User account;
                                try {
                                    account = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
                                    if (account.getIs_preference() == 0) {
                                        // This launch uses the handler's own stored context with a
                                        // new-task flag, not the activity passed in.
                                        Intent specialExpreserIntent = new Intent(this.context, SpecialExpreserWebViewActivity.class);
                                        specialExpreserIntent.putExtra("extral_title", R.string.title_special_expreser);
                                        specialExpreserIntent.putExtra("extral_web_url", account.getPreferenceurl());
                                        specialExpreserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        this.context.startActivity(specialExpreserIntent);
                                    } else {
                                        Toasts.showShort(this.context, "您已是优选自由人");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created with the looper of the thread that constructs this object, so the toast and logout
     * run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10198:
                    Toasts.showShort(AppContext.getContext(), "账号在其他设备上登录或登录失效！");
                    RrkdApplication.getInstance().logout();
                    break;
            }
        }
    };

    /**
     * The what code set below must match the case in handler, or the message is silently ignored.
     */
    public void sendHandlerMessage(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = 10198;
        handler.sendMessage(msg);
    }
}
