/*
 * Hosts the courier's main screen, which has three fragment tabs: waiting for pickup (0),
 * FightFragment (1, the default) and delivering (2). Broadcast actions, fragment error callbacks
 * and account refreshes all change tab selection or the badge counts. The badge counts come from
 * the current user's counters, and onError also writes fragment-reported counts back into those
 * counters. On startup a popup notice is fetched and shown once per notice id. On resume the
 * badges are refreshed and an invitation dialog may appear. A second Back press within 3000 ms
 * closes every screen.
 */
package cn.weldetro.courier.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.Toast;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.db.MessageDbHelper;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.model.Notify;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.request.AccountIndexRequest;
import cn.weldetro.courier.request.PopupInfoRequest;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.ui.base.BaseFragment;
import cn.weldetro.courier.ui.base.SimpleReceiverActivity;
import cn.weldetro.courier.ui.dialog.NotifyDialog;
import cn.weldetro.courier.ui.webview.SpecialExpreserWebViewActivity;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.util.CacheUtils;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.widget.FragmentTabHost;
import cn.weldetro.courier.widget.MainTabLayout;

import java.util.List;

public class MainActivity extends SimpleReceiverActivity implements
        View.OnClickListener, BaseFragment.OnRequestErrorListener {
    private FragmentTabHost tabHost;
    /**
     * Starts at 1 to match the default tab. The first tab change then deselects the home tab's
     * view.
     */
    private int currentTab = 1;
    private long lastPressTime;

    /**
     * Index 0, 1 and 2 map to the three tab icons and fragments. Any other index gives an
     * icon-less tab view and falls back to FightFragment.
     */
    static class TabFactory {
        public static View createTabView(Context context, int index) {
            MainTabLayout tabView = new MainTabLayout(context);
            switch (index) {
                case 0:
                    tabView.setNormalTab("",
                            R.drawable.icon_daiquhuo, R.drawable.icon_daiquhuo_hover);
                    break;
                case 1:
                    tabView.setNormalTab("", R.drawable.icon_home,
                            R.drawable.icon_home_hover);
                    break;
                case 2:
                    tabView.setNormalTab("", R.drawable.icon_daisongda, R.drawable.icon_daisongda_hover);
                    break;
            }
            tabView.setBackgroundResource(R.drawable.trasparent);
            return tabView;
        }

        public static Class getTabFragmentClass(int index) {
            Class clazz;
            switch (index) {
                case 0:
                    clazz = WaitPickupFragment.class;
                    break;
                case 1:
                    clazz = FightFragment.class;
                    break;
                case 2:
                    clazz = DeliveringFragment.class;
                    break;
                default:
                    clazz = FightFragment.class;
                    break;
            }
            return clazz;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未登录 不能进入
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            ActivityNavigator.openMainOrLogin(this);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void initViews() {
        // A "message" extra marks a launch from a new-order push. The push_send broadcast goes out
        // first, then the push broadcast carrying the message with loading set to true.
        if (getIntent() != null && getIntent().getExtras() != null) {
            MessageEntry message = (MessageEntry) this.getIntent()
                    .getSerializableExtra("message");
            if (message != null) {
                sendBroadcast(new Intent("cn.weldetro.courier.order.push_send"));
                // 新订单通知
                Intent it = new Intent("cn.weldetro.courier.order.push");
                it.putExtra("message", message);
                it.putExtra("loading", true);
                sendBroadcast(it);
            }
        }
    }

    @Override
    protected boolean shouldShowActionBar() {
        return false;
    }

    @Override
    protected void collectActions(List<String> actions) {
        actions.add("cn.weldetro.courier.initgt");
        actions.add("cn.weldetro.courier.account.c9");
        actions.add("cn.weldetro.courier.fight.success");
        actions.add("cn.weldetro.courier.mmp.newmsg");
        actions.add("cn.weldetro.courier.newmsg_nearby");
        actions.add("cn.weldetro.courier.order.payment_unpay");
    }

    @Override
    protected void onActionReceived(String action) {
        // Only the account and tab-switch actions do anything here; the other registered actions
        // are received and ignored.
        switch (action) {
            case "cn.weldetro.courier.initgt":
                break;
            case "cn.weldetro.courier.account.c9":
                refreshAccount();
                break;
            case "cn.weldetro.courier.order.payment_unpay":
            case "cn.weldetro.courier.fight.success":// 刷新为1
                // Jumps to the home tab. This fires onTabChanged, which moves the selected
                // highlight.
                tabHost.setCurrentTab(1);
                break;
            case "cn.weldetro.courier.mmp.newmsg":
                break;
            case "cn.weldetro.courier.newmsg_nearby":
                break;
        }
    }

    @Override
    protected void initData() {
        this.setContentView(R.layout.activity_main);
        tabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        tabHost.setup(this, this.getFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        // The tab ids are String.valueOf(index) from addTab, so parseInt gives the child index
        // back. Moving from tab 1 to tab 2 deselects child 1, sets currentTab to 2, then selects
        // child 2.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Logger.debug(tag, "onTabChanged tabId:" + tabId);
                MainTabLayout lastView = (MainTabLayout) tabHost
                        .getTabWidget().getChildAt(currentTab);
                if (lastView != null) {
                    lastView.updateSelected(false);
                }
                currentTab = Integer.parseInt(tabId);
                MainTabLayout currView = (MainTabLayout) tabHost
                        .getTabWidget().getChildAt(currentTab);
                if (currView != null) {
                    currView.updateSelected(true);
                }
            }
        });
        tabHost.setOnTabClickListener(new FragmentTabHost.TabClickListener() {
            @Override
            public void onTabClick(int index, Fragment fragment) {
                // Only a tap on the already-selected tab reloads that tab's fragment. A tap on
                // another tab just switches tabs through the change listener.
                if (index == currentTab && fragment != null) {
                    if (index == 0) {
                        if (fragment instanceof WaitPickupFragment) {
                            WaitPickupFragment frag = (WaitPickupFragment) fragment;
                            frag.reloadOrders();
                        }
                    } else if (index == 1) {
                        if (fragment instanceof FightFragment) {
                            FightFragment frag = (FightFragment) fragment;
                            frag.reloadOrders();
                        }
                    } else if (index == 2) {

                        if (fragment instanceof DeliveringFragment) {
                            DeliveringFragment frag = (DeliveringFragment) fragment;
                            frag.refreshList();
                        }
                    }
                    Logger.debug(tag, "onTabClick tabId:" + index);
                }
            }
        });

        int count = 3;
        for (int i = 0; i < count; i++) {
            this.addTab(i);
        }

        // The tabs must all be added before this call. Without the extra, the home tab (1) is
        // selected.
        int tab = getIntent().getIntExtra("EXTRA_TAB", 1);
        tabHost.setCurrentTab(tab);
    }

    private void addTab(int index) {
        // The tab id is the index as text, which the change listener parses back into currentTab.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(index));
        tabSpec.setIndicator(TabFactory.createTabView(activity, index));
        tabHost.addTab(tabSpec,
                TabFactory.getTabFragmentClass(index), null);
    }

    @Override
    protected void initListeners() {
        this.requestPopupNotice();
    }

    /**
     * Runs only for a logged-in user whose is_online is 0. The user's last shown notice id is
     * cached under their username, with -1 meaning none.
     */
    private void requestPopupNotice() {
        // 主动获取新信息通知
        if (RrkdApplication.getInstance().isLoggedIn() && RrkdApplication.getInstance().getAccountManager().getCurrentUser().getIs_online() == 0) {
            PopupInfoRequest notifyTask = new PopupInfoRequest(RrkdApplication.getInstance()
                    .getLocationManager().getCity());
            notifyTask.setListener(new ResponseHandler<Notify>() {
                @Override
                public void onSuccess(final Notify data) {
                    if (data != null) {
                        int lastId = ((Integer) CacheUtils.getCache(
                                RrkdApplication.getInstance().getAccountManager()
                                        .getCurrentUser().getUsername(),
                                -1)).intValue();
                        // The same id as last time is skipped. For example, with 12 cached a
                        // notice with id 12 shows nothing, while id 13 stores 13, saves the
                        // message and opens the dialog.
                        if (lastId != data.getId()) {
                            CacheUtils
                                    .putCache(
                                            RrkdApplication.getInstance().getAccountManager()
                                                    .getCurrentUser()
                                                    .getUsername(), data.getId());
                            MessageDbHelper.insertMessage(data);

                            // Failures while building or showing the dialog are only printed, so
                            // the cached id and stored message remain even if no dialog appears.
                            try {
                                NotifyDialog dialog = new NotifyDialog(
                                        MainActivity.this);
                                dialog.setNotify(data);
                                dialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    Toasts.showLong(MainActivity.this, error);
                }
            });
            notifyTask.post(this);
        }
    }

    private void refreshAccount() {
        // 更新帐户字段
        AccountIndexRequest task = new AccountIndexRequest();
        task.setListener(new ResponseHandler<User>() {
            @Override
            public void onSuccess(User result) {
                applyUser(result);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                MainActivity.this.showToast(error);
            }

            // The fetched user gets the current username and token before it is saved, so the
            // stored account keeps its login identity. The badges are then redrawn from the new
            // counters.
            public void applyUser(User result) {
                RrkdAccountManager accountManager = RrkdApplication.getInstance()
                        .getAccountManager();
                result.setUsername(accountManager.getCurrentUser()
                        .getUsername());
                result.setToken(accountManager.getCurrentUser().getToken());

                accountManager.saveAccount(result);
                updateTabBadges();
            }
        });
        task.post(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both run on every resume, so the invitation dialog reappears each time while its flags
        // stay set. updateTabBadges relies on the tab views that initData created.
        this.updateTabBadges();
        this.showPreferenceInvite();
    }

    /**
     * Shows nothing when GPS is on. The listener paired with R.string.setting opens location
     * settings with request code 9998. The one paired with R.string.ensure checks again and shows
     * the dialog again while GPS is still off.
     */
    private void ensureGpsEnabled() {
        if (!AppUtils.isGpsEnabled(this)) {
            DialogUtils
                    .createTwoButtonDialogResTitle(
                            this,
                            R.string.setting,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppUtils.openLocationSettings(
                                            MainActivity.this,
                                            9998);
                                }
                            },
                            R.string.ensure,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ensureGpsEnabled();
                                }
                            }, R.string.content_need_open_gps,
                            R.string.open_gps_confirm).show();
        }
    }

    /**
     * Tab 0 shows dgchorder plus courierwaitgetnum, and tab 2 shows dgcwait plus
     * courierwaitsignnum; for example 2 + 3 gives a badge of 5. The home tab gets no badge.
     */
    private void updateTabBadges() {
        User user = RrkdApplication.getInstance().getAccountManager()
                .getCurrentUser();
        int num = user.getDgchorder() + user.getCourierwaitgetnum();
        MainTabLayout waitTabLayout = (MainTabLayout) tabHost
                .getTabWidget().getChildAt(0);
        waitTabLayout.setBadgeCount(num);

        num = user.getDgcwait() + user.getCourierwaitsignnum();
        MainTabLayout sendTabLayout = (MainTabLayout) tabHost
                .getTabWidget().getChildAt(2);
        sendTabLayout.setBadgeCount(num);
    }

    // 是否显示邀请优惠码
    private void showPreferenceInvite() {
        User account = RrkdApplication.getInstance().getAccountManager()
                .getCurrentUser();
        // The invitation shows only when is_preference is 0 and is_invite_preference is 1.
        if (account.getIs_preference() == 0
                && account.getIs_invite_preference() == 1) {

            View.OnClickListener rightListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The user is read again at click time, so the URL opened is the one from the
                    // latest saved account.
                    User account = RrkdApplication.getInstance().getAccountManager()
                            .getCurrentUser();
                    Intent evalutate = new Intent(MainActivity.this,
                            SpecialExpreserWebViewActivity.class);
                    // The title is passed as a string resource id, not as text.
                    evalutate.putExtra("extral_title",
                            R.string.title_special_expreser);
                    evalutate.putExtra("extral_web_url",
                            account.getPreferenceurl());
                    MainActivity.this.startActivity(evalutate);
                }
            };
            String content = this.getResources().getString(
                    R.string.preference_expreser_invitation);
            Dialog dialog = DialogUtils.createPreferenceDialog(
                    MainActivity.this, R.string.view_detail, rightListener,
                    content);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onError(int position, String message) {
        // Fragments report through message codes. "gps" asks for GPS whatever tab is selected,
        // while each count and refresh code is acted on only when its own tab is selected.
        if ("gps".equals(message)) {
            this.ensureGpsEnabled();
        } else if ("start".equals(message) && currentTab == 1) {
            MainTabLayout tabView = (MainTabLayout) tabHost
                    .getTabWidget().getChildAt(currentTab);
            if (tabView != null) {
                // During a refresh the home tab's selected icon becomes the refresh variant and
                // the tab is redrawn as selected. "stop" restores the normal icon.
                tabView.setSelectedTab("", R.drawable.icon_home,
                        R.drawable.icon_home_hover_refresh);
                tabView.updateSelected(true);
            }
        } else if ("stop".equals(message) && currentTab == 1) {
            MainTabLayout tabView = (MainTabLayout) tabHost
                    .getTabWidget().getChildAt(currentTab);
            if (tabView != null) {
                tabView.setSelectedTab("", R.drawable.icon_home,
                        R.drawable.icon_home_hover);
            }
        } else if ("wait_ordercount".equals(message)
                && currentTab == 0) {
            MainTabLayout tabView = (MainTabLayout) tabHost
                    .getTabWidget().getChildAt(currentTab);
            if (tabView != null) {
                tabView.setBadgeCount(position);
            }

            // The reported count goes into courierwaitgetnum and dgchorder is cleared, so the next
            // updateTabBadges sum equals the count; position 4 gives 0 + 4 = 4.
            User user = RrkdApplication.getInstance().getAccountManager()
                    .getCurrentUser();
            user.setDgchorder(0);
            user.setCourierwaitgetnum(position);
        } else if ("deli_ordercount".equals(message)
                && currentTab == 2) {
            MainTabLayout tabView = (MainTabLayout) tabHost
                    .getTabWidget().getChildAt(currentTab);
            if (tabView != null) {
                tabView.setBadgeCount(position);
            }

            User user = RrkdApplication.getInstance().getAccountManager()
                    .getCurrentUser();
            // Same as the waiting count: dgcwait is cleared so the next tab 2 badge sum equals the
            // reported delivering count.
            user.setDgcwait(0);
            user.setCourierwaitsignnum(position);
        }
    }

    /**
     * Returns only the index of the selected tab and changes nothing.
     */
    public int flushPendingActions() {
        return this.currentTab;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A zero lastPressTime means no earlier press. Long.MAX_VALUE makes the difference far
            // above 3000, so the first press never exits. For example, presses at 10000 and 12000
            // ms differ by 2000 and exit, while a second press at 14000 only stores the new time.
            long time = lastPressTime == 0 ? Long.MAX_VALUE : lastPressTime;
            // A second press within 3000 ms closes every screen. Otherwise the press time is
            // stored and the hint shown.
            if (Math.abs(time - System.currentTimeMillis()) < 3000) {
                RrkdApplication.getInstance().finishAllScreens();
            } else {
                lastPressTime = System.currentTimeMillis();
                Toast.makeText(this, "亲，再按一次退出系统!", Toast.LENGTH_LONG).show();
            }
            // Back is consumed, so the default Back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
