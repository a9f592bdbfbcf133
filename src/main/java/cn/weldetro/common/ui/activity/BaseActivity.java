/*
 * Base for activities: it records the current lifecycle step in state and pushes itself onto
 * ActivityStacker in onCreate. It reports resume and pause to MobclickAgent. In onDestroy it
 * cancels its HttpClient requests and removes itself from the stack. Subclasses that override
 * these callbacks must call super, or state and the stack fall out of step. It also offers
 * keyboard-hiding and toast helpers.
 */
package cn.weldetro.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import cn.weldetro.common.modules.http.HttpClient;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.modules.registry.ActivityStacker;
import cn.weldetro.common.util.Toasts;

import com.umeng.analytics.MobclickAgent;

/**
 * 基础Activity , 所有的Activity需要继承该Activity ,以便进栈管理
 * 以及 onCreate onResume onPause onDestroy onStop 生命周期的处理
 */
public abstract class BaseActivity extends Activity {
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Refers to this activity; it is set in onCreate and is null before that.
     */
    protected Activity activity;

    /**
     * NONE until onCreate. onRestart and the other logging-only callbacks leave it unchanged.
     * BaseReceiverActivity relies on it being RESUME only between onResume and onPause.
     */
    private LifecycleState state = LifecycleState.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        state = LifecycleState.CREATE;
        ActivityStacker.getInstance().push(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        state = LifecycleState.START;
        Logger.verbose(tag, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = LifecycleState.RESUME;
        Logger.verbose(tag, "onResume");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = LifecycleState.PAUSE;
        Logger.verbose(tag, "onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        state = LifecycleState.STOP;
        Logger.verbose(tag, "onStop");
    }


    @Override
    protected void onDestroy() {
        // State, request cancellation and stack removal all happen before super.onDestroy;
        // requests are cancelled using this activity as the key.
        state = LifecycleState.DESTROY;
        Logger.verbose(tag, "onDestroy");
        HttpClient.getInstance().cancel(this);//取消当前所有http请求
        ActivityStacker.getInstance().remove(this);
        super.onDestroy();
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Logger.verbose(tag, "onUserInteraction");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.verbose(tag, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.verbose(tag, "onRestoreInstanceState");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.verbose(tag, "onRestart");
    }

    public LifecycleState getState() {
        return state;
    }

    /**
     * 隐藏输入法
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus there is no window token to pass, so nothing is hidden. Flag 0
        // hides with no extra conditions.
        if (!isFinishing() && imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);//强制隐藏键盘
        }
    }

    protected void showToast(String msg) {
        // TextUtils.isEmpty covers both null and "", so neither shows a toast.
        if (!TextUtils.isEmpty(msg) && !isFinishing()) {
            Toasts.showLong(activity, msg);
        }
    }

}
