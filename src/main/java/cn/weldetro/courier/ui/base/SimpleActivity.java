/*
 * Activity base that splits onCreate into a fixed chain of empty hooks, sets up an action bar that
 * only shows a custom view, and owns a loading dialog. Each resume asks the app's location manager
 * for a location without a callback, and stop and destroy dismiss the dialog. It also has helpers
 * that start activities with Serializable extras, toast request errors, and turn a payment result
 * returned to onActivityResult into a broadcast.
 */
package cn.weldetro.courier.ui.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.ui.activity.BaseActivity;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.session.LocationManager2;
import cn.weldetro.courier.ui.dialog.LoadingDialog;

import java.io.Serializable;
import java.util.Map;

public abstract class SimpleActivity extends BaseActivity {

    protected ActionBar actionBar;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Intent extras first, then the layout, then views (before data so that data loading and
        // listener setup can use them), the action bar, listeners, and loading last.
        initParams(); initIntentData(); readIntentExtras();
        // Whichever of these hooks calls setContentView also binds the ButterKnife fields, so
        // those fields are ready by initViews.
        setLayout(); initContent(); setContentLayout(); onPrepareLayout();
        initViews();
        initData();
        initView(); afterInitViews();
        // The action bar is set up after the view hooks, so createTitleBar can use views and data
        // that are already set.
        setupActionBar();
        initListeners(); initListener(); initEvent();
        onLayoutReady(); loadData(); loadCurrentMonth();
    }

    /**
     * Hides the stock title, logo and home parts and allows only a custom view: the one that
     * createTitleBar gives, or one the subclass sets itself in initTitleBar (by default
     * initActionBar, by default shouldShowActionBar), which decide visibility.
     * Does nothing when the theme gives no action bar.
     */
    private void setupActionBar() {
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
        // createTitleBar falls through to createActionBarView and then to createActionBar, so
        // overriding any one of the three supplies the view.
        View customView = createTitleBar();
        if (customView != null) {
            actionBar.setCustomView(customView);
        }
        // Example: with no custom view and initTitleBar false (the default), the bar is hidden;
        // with a custom view it is shown whatever initTitleBar returns.
        if (customView == null && !initTitleBar()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }

    /**
     * The default of false, reached through initTitleBar and then initActionBar, keeps the bar
     * hidden unless a subclass says otherwise.
     */
    protected boolean shouldShowActionBar() { return false; }

    protected boolean initActionBar() { return shouldShowActionBar(); }

    protected boolean initTitleBar() { return initActionBar(); }

    protected View createActionBar() { return null; }

    protected View createActionBarView() { return createActionBar(); }

    protected View createTitleBar() { return createActionBarView(); }

    /** Declared for screens that say whether they need a logged-in user; not enforced here. */
    protected boolean requiresLogin() { return true; }

    protected void initParams() {}
    protected void initIntentData() {}
    protected void readIntentExtras() {}
    protected void setLayout() {}
    protected void initContent() {}
    protected void setContentLayout() {}
    protected void onPrepareLayout() {}
    protected void initView() {}
    protected void afterInitViews() {}
    protected void initListener() {}
    protected void initEvent() {}
    protected void onLayoutReady() {}
    protected void loadData() {}
    protected void loadCurrentMonth() {}

    /** Binds the subclass's ButterKnife fields to each layout that it sets. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast selects the LocationCallback overload of requestLocation for the null argument.
        RrkdApplication.getInstance().getLocationManager().requestLocation((LocationManager2.LocationCallback) null);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed on stop as well as on destroy, so it is not left up over a
        // screen that is no longer visible.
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
        // Nothing is shown while the activity is finishing.
        if (!this.isFinishing()) {
            // A new dialog is made only when none is showing, so repeat calls keep the first one
            // and its message.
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
            // The reference is cleared only when the dialog was showing; a hidden one stays
            // referenced until the next show replaces it.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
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


    protected void initViews() {}

    protected void initData() {}

    protected void initListeners() {}

    public void hideLoading() { dismissLoading(); }

    protected void showProgressDialog() { showLoading(); }

    protected void showProgressMessage(CharSequence message) { showLoadingWithMessage(message); }

    protected void dismissProgressDialog() { dismissLoading(); }

    protected void openActivity(Context packageContext, Class<?> cls) { launchActivity(packageContext, cls); }

    protected void showMessage(String msg) { showToast(msg); }

    protected void handleRequestError(int statusCode, String responseString) {
        // Example: (-200, "text") toasts "text"; (500, anything) toasts the fixed network message
        // instead.
        if (statusCode == -200) {
            showToast(responseString);
        } else {
            showToast("网络不给力");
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

    protected void jumpTo(Class<?> clazz, Map<String, Serializable> map, boolean isClose) {
        // A null class does nothing, and the current activity is not closed either.
        if (clazz != null) {
            Intent intent = new Intent(this, clazz);

            if (map != null) {
                for (String key : map.keySet()) {
                    // Each value goes in through the Serializable overload of putExtra, which the
                    // map's value type selects.
                    intent.putExtra(key, map.get(key));
                }
            }

            startActivity(intent);

            if (isClose) {
                // finish runs only after the new activity has been started.
                closeActivity();
            }
        }
    }

    protected void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call has already run; results without extras or without pay_result stop here.
        if (data == null || data.getExtras() == null) {
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        if (TextUtils.isEmpty(payResult)) {
            return;
        }
        String msg = "";
        // Matching ignores case, so "SUCCESS" counts as success; any other value leaves msg empty
        // and returns without a broadcast.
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

        // The raw result string is broadcast; msg is used only in the log line.
        Intent intent = new Intent("cn.weldetro.courier.order.payment_unpay");
        intent.putExtra("pay_result", payResult);
        sendBroadcast(intent);
        Logger.debug(tag, "银联支付回调：merchantOrderId:" + data.getExtras().getString("merchantOrderId") + " msg:" + msg);
    }

    public <T extends View> T findView(int id) {
        // The cast is unchecked: the type comes from the caller's assignment, and a wrong type
        // fails with ClassCastException at the call site, not here.
        return (T) super.findViewById(id);
    }


}
