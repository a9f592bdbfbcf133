/*
 * An activity that handles broadcasts whose actions a subclass lists in initActions. The receiver
 * is registered in onCreate and unregistered in onDestroy. A broadcast that arrives while the
 * activity is resumed is handled at once; otherwise it is queued and replayed on the next
 * onResume. Because the queue is a Set, the same action received three times while paused is
 * handled only once.
 */
package cn.weldetro.common.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 可以接收广播的Activity
 */
public abstract class BaseReceiverActivity extends BaseActivity {

    /**
     * Filled once by initActions before the filter is built, so later changes to the list do not
     * reach the receiver.
     */
    private List<String> actions = new ArrayList<>();
    private Set<String> pendingActions = new HashSet<>();
    private boolean hasPending = false;

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getState is RESUME only between onResume and onPause, so a broadcast during start,
            // pause or stop is queued.
            if (getState() == LifecycleState.RESUME) {
                handleAction(action);
            } else {
                // Duplicates collapse, and the replay order follows HashSet iteration, not arrival
                // order.
                pendingActions.add(action);
                hasPending = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActions(actions);
        registerActionReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume has set state to RESUME.
        flushPendingActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterActionReceiver();
    }

    private synchronized void flushPendingActions() {
        // While finishing, queued actions are left in place and hasPending stays set.
        if (isFinishing()) {
            return;
        }
        if (hasPending) {
            hasPending = false;
            for (Iterator<String> it = pendingActions.iterator(); it.hasNext(); ) {
                String action = it.next();
                handleAction(action);
                // Removing through the iterator empties the set as each action is handled, without
                // a ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * 注册 关于action的广播接收器
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        for (int i = 0, l = actions.size(); i < l; i++) {
            filter.addAction(actions.get(i));
        }
        registerReceiver(receiver, filter);
    }

    private void unregisterActionReceiver() {
        unregisterReceiver(receiver);
    }


    /**
     * 初始化Action,注册到actions中
     *
     * @param actions
     */
    protected abstract void initActions(List<String> actions);

    /**
     * 处理action
     *
     * @param action
     */
    protected abstract void handleAction(String action);


}
