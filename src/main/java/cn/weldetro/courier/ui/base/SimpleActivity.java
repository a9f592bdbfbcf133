package cn.weldetro.courier.ui.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.ui.activity.BaseActivity;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.session.LocationManager2;
import cn.weldetro.courier.ui.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.Map;

/**
 * Base activity that runs setup in a fixed order, keeps at most one loading dialog and
 * rebroadcasts payment results.
 */
public abstract class SimpleActivity extends BaseActivity {

    protected ActionBar actionBar;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views come first so that data loading and listener setup can use them.
        initViews();
        initData();
        initActionBar();
        initListeners();
    }

    /**
     * Hides the stock title, logo and home parts and allows only a custom view.
     * shouldShowActionBar decides visibility. Does nothing when the theme gives no action bar.
     */
    protected void initActionBar() {
        actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        if (!shouldShowActionBar()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    protected abstract boolean shouldShowActionBar();

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a fresh location on every resume without a callback. The cast picks the
        // overload that takes a LocationCallback.
        RrkdApplication.initConfig().getSessionManager().requestLocation((LocationManager2.LocationCallback) null);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Dismissed before stopping so the dialog does not stay over a window that is no longer
        // visible.
        dismissLoading();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    public void showLoading() {
        showLoadingWithMessage("");
    }

    protected void showLoadingWithMessage(CharSequence message) {
        showLoadingDialog(message, true);
    }

    protected void showLoadingDialog(CharSequence message, boolean cancelable) {
        if (!this.isFinishing()) {
            // At most one dialog: a call while one is showing keeps the existing dialog and its
            // message.
            if (loadingDialog == null || !loadingDialog.isShowing()) {

                loadingDialog = LoadingDialog.create(activity, message);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(cancelable);
                loadingDialog.show();
            }
        }
    }




    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // The reference is cleared only after a dismiss. A dialog that is not showing is
                // replaced on the next show.
                loadingDialog = null;
            }
        }
    }

    /**
     * activity切换方法
     */
    protected void launchActivity(Context packageContext, Class<?> cls) {
        Intent intent = new Intent(packageContext, cls);
        startActivity(intent);
    }


    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    protected void showToast2(String msg) {
        showToast(msg);
    }

    protected void handleRequestError(int statusCode, String responseString) {
        // Only status -200 shows the response text. Every other code shows the generic network
        // message.
        if (statusCode == -200) {
            showToast2(responseString);
        } else {
            showToast2("网络不给力");
        }
    }

    /**
     * 用于activity的简单跳转
     *
     * @param clazz
     * @param isClose 是否关闭当前activty
     */
    protected void jumpTo(Class<?> clazz, boolean isClose) {
        jumpTo(clazz, null, isClose);
    }

    /**
     * Each map entry becomes an intent extra under its key. With isClose the current activity
     * finishes after the new one starts. A null class does nothing.
     */
    protected void jumpTo(Class<?> clazz, Map<String, Serializable> map, boolean isClose) {
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);

            if (map != null) {
                for (String key : map.keySet()) {
                    intent.putExtra(key, map.get(key));
                }
            }

            startActivity(intent);

            if (isClose) {
                closeActivity();
            }
        }
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * Acts only on a pay_result extra of success, fail or cancel, in any letter case. Anything
     * else returns without a broadcast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getExtras() == null) {
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        if (TextUtils.isEmpty(payResult)) {
            return;
        }
        String msg = "";
        if (payResult.equalsIgnoreCase("success")) {
            msg = "支付成功！";
        } else if (payResult.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Receivers get the raw pay_result value, not the translated message.
        Intent intent = new Intent("cn.weldetro.courier.order.payment_unpay");
        intent.putExtra("pay_result", payResult);
        sendBroadcast(intent);
        Logger.debug(tag, "银联支付回调：merchantOrderId:" + data.getExtras().getString("merchantOrderId") + " msg:" + msg);
    }

    /**
     * Unchecked cast: the declared type must match the view, or a ClassCastException is thrown at
     * the assignment.
     */
    public <T extends View> T findView(int id) {
        return (T) super.findViewById(id);
    }


}
