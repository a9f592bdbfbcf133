/*
 * Shows incoming order offers as dialogs, one at a time, while the app is in the foreground. A
 * receiver registered at runtime handles five actions. Assigned orders go into messageQueue, and a
 * polling thread takes at most one entry every retryDelay ms. Pushed orders and detail views are
 * shown only when no other dialog is active. Queue entries and pushes go through MessageHandler on
 * the main thread, which loads the order detail over HTTP; showOrder then picks the dialog,
 * countdown and sound. The isAssigning and isPushing flags guard the dialog slot; the "_send"
 * broadcasts or a failed detail load clear them.
 */
package cn.weldetro.courier.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.request.OrderDetailRequests;
import cn.weldetro.courier.session.AlertSoundPlayer;
import cn.weldetro.courier.session.DialogManager;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.common.download.DownloadActivity;
import cn.weldetro.courier.ui.map.ShowMapRouteCloseTimeActivity;
import cn.weldetro.courier.ui.welcome.CompetActivity;
import cn.weldetro.courier.ui.welcome.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单后台服务
 */
public class FightService extends Service {

    private static final String TAG = FightService.class.getSimpleName();
    private MessageHandler handler;
    private BroadcastReceiver receiver;
    /**
     * Written by the receiver and by the failure path, drained by the queue thread; the
     * synchronized wrapper makes each single call atomic.
     */
    private List<MessageEntry> messageQueue = Collections.synchronizedList(new ArrayList<MessageEntry>());
    /**
     * True from the moment an assigned entry leaves the queue until an assign_send broadcast or a
     * failed load clears it; while true, the queue thread takes no further entry.
     */
    private volatile boolean isAssigning = false;
    /**
     * Marks a pushed or detail dialog in progress; while true, new pushes and detail views are
     * ignored.
     */
    private volatile boolean isPushing = false;
    /**
     * Taken from the push intent's "loading" extra. When true, the detail request shows and hides
     * the current SimpleActivity's loading view, a failure shows a toast, and no alert sound
     * plays.
     */
    private boolean showLoading = false;
    private Thread queueThread;
    private volatile boolean isRunning = true;
    /**
     * Three seconds between queue passes.
     */
    private long retryDelay = 3 * 1000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground rejects an id of 0, so any non-zero id works here.
        startForeground(9438, new Notification());
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.weldetro.courier.order.assign");
        filter.addAction("cn.weldetro.courier.order.assign_send");
        filter.addAction("cn.weldetro.courier.order.push");
        filter.addAction("cn.weldetro.courier.order.push_send");
        filter.addAction("action_filter_order_detail");
        // Only this app's own broadcasts reach the receiver: it is not exported, and before
        // Android 13 a sender needs the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, "cn.weldetro.courier.permission.ORDER", null);
        }

        // Created on the main thread, so messages sent from the queue thread are handled on the
        // main thread.
        handler = new MessageHandler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // START_STICKY asks the system to recreate the service after it is killed; all real work
        // is driven by broadcasts, not start commands.
        return START_STICKY;
    }

    /**
     * Synchronized with stopQueueThread. When a thread already exists it is reused, and calling
     * again while it runs only sets isRunning again.
     */
    private synchronized void startQueueThread() {
        isRunning = true;
        if (queueThread == null) {
            queueThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isRunning) {
                            Logger.debug(TAG, "指派订单队列-循环处理线程");
                            // Example: if the top task belongs to another app, or the current
                            // screen is the splash, compet or download activity, the entry stays
                            // in the queue and the check repeats 3 s later.
                            if (!isAssigning && messageQueue != null && messageQueue.size() > 0
                                    && isAppForeground(getApplicationContext())
                                    && canShowOrder()) {
                                // The flag is set before the entry is removed, so the next pass
                                // cannot take a second entry before this dialog is answered.
                                isAssigning = true;
                                MessageEntry message = messageQueue.remove(0);
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = message;
                                handler.sendMessage(msg);
                            }

                            // Holding the service lock keeps this empty check and stop from
                            // interleaving with startQueueThread. An entry the receiver adds
                            // afterwards therefore makes startQueueThread build a new thread.
                            synchronized (FightService.this) {
                                if (messageQueue == null || messageQueue.size() == 0) {
                                    stopQueueThread();
                                    break;
                                }
                            }
                            Thread.sleep(retryDelay);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        // A Thread can be started only once, so a live thread is left alone.
        if (queueThread != null && !queueThread.isAlive()) {
            queueThread.start();
        }
    }

    private synchronized void stopQueueThread() {
        // The loop sees false on its next check; clearing the reference lets the next
        // startQueueThread build a fresh thread.
        isRunning = false;
        queueThread = null;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        stopForeground(true);
        stopQueueThread();

        Intent intent = new Intent("android.intent.action.SERCICE_DESTROY");
        sendBroadcast(intent);
        super.onDestroy();
    }

    /**
     * Compares the simple class name of the current activity; when there is no current activity,
     * showing is allowed.
     */
    private boolean canShowOrder() {
        boolean result = true;
        Activity activity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
        if (activity != null) {
            String clzName = activity.getClass().getSimpleName();
            if (clzName.equals(SplashActivity.class.getSimpleName())
                    || clzName.equals(CompetActivity.class.getSimpleName())
                    || clzName.equals(DownloadActivity.class.getSimpleName()))
                result = false;
        }
        return result;
    }

    /**
     * Looks only at the most recent task from getRunningTasks(1) and compares its top activity's
     * package with this app's package.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mRunningProcesses = mActivityManager.getRunningTasks(1);
        if (!mRunningProcesses.isEmpty()) {
            ComponentName topActivity = mRunningProcesses.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.weldetro.courier.order.assign")) {
                Logger.info(TAG, "新指派订单已加入到队列");
                MessageEntry message = (MessageEntry) intent.getSerializableExtra("message");
                // msgt 10 entries jump to the front of the queue; all others are appended.
                if (message.getMsgt() == 10) {
                    messageQueue.add(0, message);
                } else {
                    messageQueue.add(message);//加入队列
                }
                // Restarts the polling thread, which stops whenever the queue is found empty.
                startQueueThread();

                // A new assignment pre-empts a pushed dialog: the push flag is cleared and its
                // dialog is dismissed.
                if (isPushing) {
                    isPushing = false;
                    DialogManager.getInstance().dismissDialog();

                    Activity activity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
                    if (activity != null) {
                        //地图详情界面有消息弹出时，应该进行关闭
                        if (activity instanceof ShowMapRouteCloseTimeActivity) {
                            activity.finish();
                        }
                    }

                }
            } else if (action.equals("cn.weldetro.courier.order.assign_send")) {
                Logger.info(TAG, "新指派订单Dialog框已处理，可继续弹出新Dialog");
                // The assign dialog was handled, so the queue thread may take the next entry on
                // its next pass.
                isAssigning = false;
                DialogManager.getInstance().dismissDialog();
            } else if (action.equals("cn.weldetro.courier.order.push")) {
                Logger.info(TAG, "新推送订单处理:" + (!isPushing && !isAssigning));
                // Pushes are dropped, not queued, while any dialog is active or assigned entries
                // are waiting. Example: a push that arrives while isAssigning is true is ignored.
                if (!isPushing && !isAssigning && messageQueue.size() == 0) {
                    isPushing = true;
                    showLoading = intent.getBooleanExtra("loading", false);
                    MessageEntry message = (MessageEntry) intent.getSerializableExtra("message");
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = message;
                    handler.sendMessage(msg);
                }
            } else if (action.equals("cn.weldetro.courier.order.push_send")) {
                isPushing = false;
                DialogManager.getInstance().dismissDialog();
            } else if (action.equals("action_filter_order_detail")) {
                if (!isPushing) {
                    // A detail view is shown at once with msgt 0, as a non-assigned order with
                    // seeDetail true; no network request is made.
                    isPushing = true;
                    NearOrderEntry orderEntry = (NearOrderEntry) intent.getSerializableExtra("nearorderentry");
                    showOrder(0, false, true, orderEntry);
                }
            }
        }
    }

    /**
     * expand must parse as JSON because the gid is read from it. If it does not parse, isAssigning
     * is cleared for an assigned entry and nothing is requested.
     */
    private void loadOrderDetail(final MessageEntry message, boolean isAssign) {
        Logger.info(TAG, "请求订单详情");
        JSONObject json = null;
        try {
            json = new JSONObject(message.getExpand());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            Logger.debug(TAG, "数据异常：expand=" + message.getExpand());
            if (isAssign) {
                isAssigning = false;
            }
            return;
        }

        // Maps jt to the request type: 3 gives 1, 4 gives 2, 11 gives 4, and any other value falls
        // back to 1.
        int type = 1;
        final boolean assign = isAssign;
        if (message.getJt() == 3) {
            type = 1;
        } else if (message.getJt() == 4) {
            type = 2;
        } else if (message.getJt() == 11) {
            type = 4;
        }
        // A missing gid is sent as an empty string.
        String gid = json.optString("gid", "");
        OrderDetailRequests.OrderDetailRequest task = new OrderDetailRequests.OrderDetailRequest(type, gid, 1);
        task.setListener(new ResponseHandler<NearOrderEntry>() {
            @Override
            public void onSuccess(NearOrderEntry orderEntry) {
                handleOrder(orderEntry);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (showLoading) {
                    Activity activity = RrkdApplication.getInstance().getActivityStacker()
                            .getCurrentActivity();
                    if (activity != null) {
                        if (activity instanceof SimpleActivity) {
                            ((SimpleActivity) activity).showLoading();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (showLoading) {
                    Activity activity = RrkdApplication.getInstance().getActivityStacker()
                            .getCurrentActivity();
                    if (activity != null) {
                        if (activity instanceof SimpleActivity) {
                            ((SimpleActivity) activity).dismissLoading();
                        }
                    }
                }
            }

            public void handleOrder(NearOrderEntry data) {
                // Example: a server countdown of 20 becomes maxCountdown 20 and countdown 21.
                // showOrder later sets countdown to 0 for assigned and designated orders.
                data.setMaxCountdown(data.getCountdown());
                data.setCountdown(data.getMaxCountdown() + 1);
                showOrder(message.getMsgt(), assign, false, data);
            }

            @Override
            public void onFailure(int statusCode, String errorContent) {
                // Only a failed assigned load with a status other than 200 is appended to the
                // queue again for retry; a failed push is not retried.
                if (statusCode != 200 && assign) {
                    messageQueue.add(message);
                    startQueueThread();
                }
                // Clears only the flag that belongs to this request's kind, which frees the dialog
                // slot.
                if (assign) {
                    isAssigning = false;
                } else {
                    isPushing = false;
                }

                if (showLoading) {
                    Toasts.showLong(getApplicationContext(), errorContent);
                }
                showLoading = false;
            }
        });
        task.post(this);
    }

    /**
     * Sets the dialog timing. Assigned orders get countdown 0 and are mandatory when msgt is 10.
     * Designated orders get assign time 0 and countdown 0. Detail views get assign time 0, and
     * other pushes get assign time 30.
     */
    private void showOrder(int msgt, boolean isAssign, boolean seeDetail, NearOrderEntry orderEntry) {
        orderEntry.setIs_assign(isAssign);
        orderEntry.setIs_mandatory_assign(false);
        if (isAssign) {
            orderEntry.setCountdown(0);
            orderEntry.setIs_mandatory_assign(msgt == 10);
        } else if (orderEntry.isDesignated()) {//定点单
            orderEntry.setAssign_time(0);
            orderEntry.setCountdown(0);
        } else if (seeDetail) {
            orderEntry.setAssign_time(0);
        } else {
            orderEntry.setAssign_time(30);
        }
        // An assigned order is always shown; a push is shown only when no assigned dialog is
        // active. Without a current activity nothing appears, but showLoading is still reset.
        if (isAssign || !isAssigning) {
            Activity activity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
            if (activity != null) {
                if (isAssign) {
                    DialogManager.getInstance().showFightDialogPriority1(orderEntry);
                    //播放声音
                    AlertSoundPlayer mediaPlay = RrkdApplication.getInstance().getAlertSoundPlayer();
                    mediaPlay.playDispatchSound();
                } else {
                    DialogManager.getInstance().showFightDialogPriority3(orderEntry);
                    // Vibration and the order sound are skipped for detail views and for pushes
                    // that displayed a loading view.
                    if (!seeDetail && !showLoading) {
                        //播放声音
                        AlertSoundPlayer mediaPlay = RrkdApplication.getInstance().getAlertSoundPlayer();
                        mediaPlay.vibrate();
                        mediaPlay.playOrderSound();
                    }
                }

            }
            showLoading = false;
        }
    }

    /**
     * what 0 loads the entry as an assigned order and what 1 as a push; other values are ignored.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {//指派订单
                    MessageEntry message = (MessageEntry) msg.obj;
                    loadOrderDetail(message, true);
                    break;
                }
                case 1: {//推送订单
                    MessageEntry message = (MessageEntry) msg.obj;
                    loadOrderDetail(message, false);
                    break;
                }
            }
        }
    }

}
