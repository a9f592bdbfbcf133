/*
 * Turns an order notification into a grab-order dialog. initViews reads order_id and order_jt from
 * the intent. initListeners registers a receiver for the order broadcasts and then requests the
 * order detail. On success, the request handler builds the dialog on the top activity. The
 * receiver stays registered until onDestroy and finishes this page when a sending broadcast
 * arrives.
 */
package cn.weldetro.courier.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.modules.registry.ActivityStacker;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.request.OrderDetailRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.dialog.FightDialog;

/**
 * Has no layout of its own. It fetches the order detail and shows a FightDialog on whichever
 * activity is on top, then stays until its dialog closes (push_send or assign_send).
 */
public class FightOrderNotificationActivity extends SimpleActivity {

    private BroadcastReceiver assignReceiver;
    private String orderId;
    private int orderJt;

    @Override
    protected boolean shouldShowActionBar() {
        return false;
    }

    @Override
    protected void initViews() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra("order_id");
            // order_jt defaults to 0 when absent; below, that maps to datatype 1.
            orderJt = getIntent().getIntExtra("order_jt", 0);
        }

        // Missing extras leave orderId null, which also takes this branch.
        if (TextUtils.isEmpty(orderId)) {
            showToast("订单ID为空");
            finish();
        }
    }

    @Override
    protected void initData() {
        // 不需要设置setContentView
    }

    @Override
    protected void initListeners() {
        assignReceiver = new OrderAssignReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction("cn.weldetro.courier.order.assign");
        f.addAction("cn.weldetro.courier.order.assign_send");
        f.addAction("cn.weldetro.courier.order.push_send");
        // As in FightService: only this app's own broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(assignReceiver, f, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(assignReceiver, f, "cn.weldetro.courier.permission.ORDER", null);
        }

        // order_jt is mapped to the request's datatype: 3 gives 1, 4 gives 2, 11 gives 4, and any
        // other value, 0 included, keeps 1.
        int datatype = 1;
        if (orderJt == 3) {
            datatype = 1;
        } else if (orderJt == 4) {
            datatype = 2;
        } else if (orderJt == 11) {
            datatype = 4;
        }
        OrderDetailRequests.OrderDetailRequest task = new OrderDetailRequests.OrderDetailRequest(datatype, orderId, 1);
        task.setListener(new ResponseHandler<NearOrderEntry>() {
            @Override
            public void onSuccess(NearOrderEntry packsEntry) {
                // Both assignment flags are cleared before the dialog is built, so the entry it
                // gets is never marked as an assignment.
                packsEntry.setIs_assign(false);
                packsEntry.setIs_mandatory_assign(false);
                RrkdApplication application = RrkdApplication.getInstance();
                ActivityStacker activityManager = application.getActivityStacker();
                Activity currentActivity = activityManager.getTopActivity();
                // With no activity on the stack no dialog is shown, and only a closing broadcast
                // will finish this page.
                if (currentActivity != null) {
                    Dialog newFlightRing = new FightDialog(currentActivity, packsEntry);
                    newFlightRing.show();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                showToast(errorMsg);
                // Only a failed fetch closes the page here. After success, the dialog's closing
                // broadcast closes it.
                finish();
            }
        });
        task.post(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is null if the page closed before initListeners ran, so there is nothing to
        // unregister.
        if (assignReceiver != null) {
            unregisterReceiver(assignReceiver);
        }
        super.onDestroy();
    }

    /**
     * 收到指派发送广播后关闭本页
     */
    private class OrderAssignReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog of this page (never an assignment) closes with push_send; assign_send
            // closes it too. A new assignment is ignored.
            if (intent.getAction().equals("cn.weldetro.courier.order.assign_send")
                    || intent.getAction().equals("cn.weldetro.courier.order.push_send")) {
                Logger.info(tag, "新指派订单Dialog框已处理");
                finish();
            }
        }
    }

}
