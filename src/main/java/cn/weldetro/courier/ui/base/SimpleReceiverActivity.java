/*
 * Activity base that registers one broadcast receiver for the actions a subclass lists and passes
 * them to onActionReceived. Broadcasts that arrive while the activity is not resumed are queued
 * and replayed on the next resume; one action is exempt and is always handled at once. The
 * receiver is registered after the base onCreate chain and unregistered on destroy.
 */
package cn.weldetro.courier.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.ui.activity.LifecycleState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class SimpleReceiverActivity extends SimpleActivity {

    private List<String> actionList = new ArrayList<String>();
    /**
     * Because this is a set, an action that arrives several times while paused is replayed once,
     * and replay order follows the set, not the order of arrival.
     */
    private Set<String> pendingActions = new HashSet<String>();
    private boolean hasPendingActions = false;

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(tag, "onReceive:" + action);
            // This one action is handled in any lifecycle state.
            if (action.equals("cn.weldetro.courier.account.c9")) {
                onActionReceived(action);
            } else if (getState() == LifecycleState.RESUME) {
                onActionReceived(action);
            } else {
                pendingActions.add(action);
                hasPendingActions = true;
            }
        }
    };

    protected abstract void collectActions(List<String> actionList);

    protected abstract void onActionReceived(String action);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so the whole SimpleActivity hook chain finishes before actions are collected
        // and the receiver is registered.
        super.onCreate(savedInstanceState);

        // The filter is built only once, here, so the subclass must fill the list in this call.
        collectActions(actionList);

        registerActions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        flushPendingActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreate.
        unregisterActions();
    }

    private synchronized void flushPendingActions() {
        // A finishing activity keeps its queue and replays nothing.
        if (isFinishing()) {
            return;
        }

        if (!hasPendingActions) {
            return;
        }

        hasPendingActions = false;
        Iterator<String> iter = pendingActions.iterator();
        while (iter.hasNext()) {
            onActionReceived(iter.next());
            // Each action is removed from the queue right after it is handled.
            iter.remove();
        }
    }

    private void registerActions() {
        IntentFilter filter = new IntentFilter();
        int length = actionList.size();
        for (int i = 0; i < length; i++) {
            filter.addAction(actionList.get(i));
        }
        registerReceiver(receiver, filter);
    }

    private void unregisterActions() {
        unregisterReceiver(receiver);
    }
}
