/*
 * Drives the courier's order-grabbing screen: it toggles the courier between online and offline,
 * lists nearby orders by page, and runs a countdown before an order can be accepted. When the
 * activity is created it loads rolling notices and today's totals. The cached UserTodayTotal then
 * decides, in applyOnlineStatus, whether the fight service runs and whether the list is shown and
 * filled. Order loading needs GPS on, location permission and a resolved city first; otherwise it
 * resolves the address through the base map fragment and retries. One CountdownHandler on the UI
 * thread serves both the per-order accept countdown and the timer that hides the insurance tip.
 */
package cn.weldetro.courier.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.db.MessageDbHelper;
import cn.weldetro.courier.request.AttendanceRequests;
import cn.weldetro.courier.request.InsuranceStatusRequest;
import cn.weldetro.courier.request.NearOrderListRequest;
import cn.weldetro.courier.request.RollNoticeRequest;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.InsuranceStatusResponse;
import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.model.Notice;
import cn.weldetro.courier.model.UserTodayTotal;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.order.FightOrderController;
import cn.weldetro.courier.ui.adapter.NearOrderAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.BaseMapFragment;
import cn.weldetro.courier.ui.messagebox.MessageBoxActivity;
import cn.weldetro.courier.ui.permission.PermissionsActivity;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.util.PermissionCheckUtils;
import cn.weldetro.courier.view.FightOnlineView;
import cn.weldetro.courier.view.FightOrderView;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.HideOnScrollListener;
import cn.weldetro.courier.widget.ItemSpaceDecoration;
import cn.weldetro.courier.widget.LoadingPageView;

import java.util.List;

/**
 * Relies on BaseMapFragment for currentAddress, findAddress, errorListener and the loading and
 * toast helpers used throughout.
 */
public class FightFragment extends BaseMapFragment {

    private ActionBarLayout actionBar;

    private LoadingPageView loadingPageView;

    private NearOrderAdapter orderAdapter;
    private XRecyclerView orderRecyclerView;
    private ItemSpaceDecoration itemDecoration;

    /**
     * Page most recently requested, starting at 1. Refresh and reload set it back to 1, load-more
     * raises it, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    private int orderType;   //1、2、3 分别对应 rb_all、rb_yy、rb_js

    /**
     * Order whose accept countdown is running or last ran; it is put back to its idle value when
     * another order starts counting down.
     */
    private NearOrderEntry countdownOrder = null;
    /**
     * Created as a field, so it binds to the looper of the thread that constructs the fragment.
     * Message what 0 ticks the countdown, 1 restores the previous order, and 2 times the insurance
     * tip.
     */
    private CountdownHandler countdownHandler = new CountdownHandler();

    private FightOrderController fightOrderController;
    /**
     * Set only by applyOnlineStatus; reloadOrders does nothing while it is false, and load
     * failures show a toast only when it is true.
     */
    private boolean isOnline = false;

    private FightOnlineView fightOnlineView;

    private HideOnScrollListener hideOnScrollListener;

    private View insuranceTipsLayout;//保险提示布局
    private View insuranceCloseButton;//保险提示关闭按钮
    private View insuranceBuyButton;//去投保按钮
    private TextView insuranceText;//保险提示文案

    /**
     * Distance in pixels the online panel may slide up as the list scrolls: 120dp by default,
     * 100dp when no notices are returned.
     */
    private int collapseOffset = 0;

    /**
     * Seconds the insurance tip has been timed since it was last shown. A new insurance query is
     * sent only while this is zero or less, so later resumes skip the request until
     * applyOnlineStatus resets it when the courier goes online.
     */
    private int insuranceCheckCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fight;
    }

    @Override
    protected void initViews() {
        // The action bar is set up first so refreshHeader can find it; the remaining views are
        // wired before the adapter is attached at the end.
        initActionBar();

        insuranceTipsLayout = findView(R.id.layout_insurance_tips);
        insuranceCloseButton = findView(R.id.btn_insurance_close);
        insuranceBuyButton = findView(R.id.btn_insurance_buy);
        insuranceText = (TextView) findView(R.id.tv_insurance_content);

        fightOnlineView = (FightOnlineView) findView(R.id.fightStartView);
        fightOnlineView.setFightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFightButtonClick();
            }
        });
        fightOnlineView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked ID other than these three keeps the previous orderType, and each
                // change reloads the list from page 1.
                switch (checkedId) {
                    case R.id.rb_all: {
                        orderType = 1;
                    }
                    break;
                    case R.id.rb_yy: {
                        orderType = 2;
                    }
                    break;
                    case R.id.rb_js: {
                        orderType = 3;
                    }
                    break;
                }
                reloadOrders();
            }
        });

        loadingPageView = (LoadingPageView) findView(R.id.loadingPageView);
        loadingPageView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadOrders();
            }
        });
        // Default empty-state text; a successful but empty page replaces it with the server's
        // message.
        loadingPageView.setEmptyMessage(getResources().getString(R.string.mmp24_fightfordeal));
        loadingPageView.setShowEmptyCity(true);

        orderAdapter = new NearOrderAdapter(getActivity());
        orderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NearOrderEntry>() {
            @Override
            public void onItemClick(View view, NearOrderEntry nearOrderEntry) {
                // Order details are opened through a broadcast carrying the entry and a see_detail
                // flag, not by starting an activity here.
                Intent intent = new Intent("action_filter_order_detail");
                intent.putExtra("nearorderentry", nearOrderEntry);
                intent.putExtra("see_detail", true);
                getActivity().sendBroadcast(intent);
            }
        });
        orderAdapter.setFightClickListener(new FightOrderView.FightClickListener() {
            @Override
            public void onRefuse(NearOrderEntry nearOrderEntry) {
                cancelOrder(nearOrderEntry);
            }

            @Override
            public void onAccept(NearOrderEntry nearOrderEntry) {
                // Accept does not confirm at once; it goes through handleOrderCountdown, which
                // first starts a countdown and only accepts once it has reached zero.
                handleOrderCountdown(nearOrderEntry);
            }
        });
        // The 120dp collapse distance and the 120 first-item offset match, so the first order
        // starts below the online panel that overlays the list.
        collapseOffset = DisplayUtils.dpToPx(getActivity(), 120.0F);
        itemDecoration = new ItemSpaceDecoration(getActivity(), 1, 15);
        itemDecoration.setFirstItemOffset(120);
        orderRecyclerView = (XRecyclerView) findView(R.id.xrecyclerView);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        orderRecyclerView.addItemDecoration(itemDecoration);
        // Load-more stays off until a page reports that more pages exist.
        orderRecyclerView.setPullLoadMoreEnable(false);

        // A blank footer 64dp high leaves empty space under the last order.
        LinearLayout footerView = new LinearLayout(getActivity());
        footerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getActivity(), 64.0F)));
        orderRecyclerView.addFooterView(footerView);

        orderRecyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always starts again from the first page, which makes
                // handleNearOrders replace the items instead of appending.
                pageIndex = 1;
                loadOrders(pageIndex);
            }

            @Override
            public void onLoadMore() {
                // The field is raised before the request; onFailure lowers it again so a failed
                // load-more can be retried with the same page.
                pageIndex++;
                loadOrders(pageIndex);
            }
        });
        // Slides the online panel up by the scrolled offset, up to the collapse distance, and
        // animates it back to 0 with a decelerating curve on restore.
        hideOnScrollListener = new HideOnScrollListener(collapseOffset) {
            @Override
            public void onTranslate(int offset) {
                fightOnlineView.setTranslationY(-offset);
            }

            @Override
            public void onRestore() {
                fightOnlineView.animate().translationY(0)
                        .setInterpolator(new DecelerateInterpolator(2)).start();
            }
        };
        orderRecyclerView.addOnScrollListener(hideOnScrollListener);
        orderRecyclerView.setAdapter(orderAdapter);
    }

    /**
     * Both action bar buttons only open activities; the right button's unread badge is filled
     * later by refreshHeader.
     */
    private void initActionBar() {
        ActionBarLayout abl = (ActionBarLayout) findView(R.id.actionbar);
        TextView titleTv = abl.getTitleTextView();
        titleTv.setBackgroundResource(R.drawable.logohome);
        titleTv.setVisibility(View.VISIBLE);
        abl.setLeftButton(R.drawable.icon_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
            }
        });
        abl.setRightButton(R.drawable.icon_message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageBoxActivity.class));
            }
        });
        actionBar=abl;
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Notices and today's totals are requested once per activity creation; the totals reply
        // decides the online state and triggers the first order load.
        loadNotices();
        loadTodayTotal();
    }

    private void loadNotices() {
        RollNoticeRequest request = new RollNoticeRequest();
        request.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object result) {
                handleNotices((List<Notice>) result);
            }

            @Override
            public void onFailure(int statusCode, String response) {

            }

            // Skipped once the fragment is detached, since it touches views and the activity.
            public void handleNotices(List<Notice> notices) {
                if (!isDetached()) {
                    if (notices == null || notices.size() == 0) {
                        // With no notices the panel is shorter, so the collapse distance and
                        // first-item gap drop from 120 to 100.
                        collapseOffset = DisplayUtils.dpToPx(getActivity(), 100.0F);
                        itemDecoration.setFirstItemOffset(100);
                    }
                    fightOnlineView.setNotices(notices);
                }
            }
        });
        request.post(this);
    }

    private void loadTodayTotal() {
        AttendanceRequests.TodayTotalRequest request = new AttendanceRequests.TodayTotalRequest();
        request.setListener(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The blocking loading dialog stays up until onFinish, whatever the outcome.
                showLoadingDialog("", false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(Object result) {
                handleTodayTotal((UserTodayTotal) result);
            }

            public void handleTodayTotal(UserTodayTotal total) {
                // The fresh totals are cached on the account manager first, because
                // applyOnlineStatus, refreshHeader and onFightButtonClick all read the online flag
                // from that cache.
                RrkdApplication.getInstance().getAccountManager()
                        .setTodayTotal(total);
                applyOnlineStatus();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                showToast(response);
            }
        });
        request.post(this);
    }

    /**
     * Sends a clock request with state 1 to go online or 0 to go offline; on success the totals
     * are fetched again and the screen is rebuilt from them.
     */
    private void updateOnlineState(final int state) {
        AttendanceRequests.ClockRequest request = new AttendanceRequests.ClockRequest(state);
        request.setListener(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // This loading stays visible into the follow-up loadTodayTotal instead of being
                // dismissed in onFinish.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Object result) {
                handleUpdateResult((String) result);
            }

            public void handleUpdateResult(String result) {
                // The cached total is updated with the new state before it is re-fetched. The
                // loading shown in onStart is dismissed by loadTodayTotal's onFinish, or by
                // onFailure when this request fails.
                UserTodayTotal total = RrkdApplication.getInstance().getAccountManager().getTodayTotal();
                total.setIs_online(state);
                loadTodayTotal();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // On failure no totals request follows, so the loading must be dismissed here.
                dismissLoading();
                showToast(response);
            }
        });
        request.post(this);
    }

    /**
     * A null cache or any value other than 1 counts as offline. Online starts the fight service,
     * shows the list, loads page 1 and rechecks insurance; offline stops the service, hides the
     * list and clears it without loading.
     */
    private void applyOnlineStatus() {
        UserTodayTotal total = RrkdApplication.getInstance().getAccountManager().getTodayTotal();
        if (total != null) {
            fightOnlineView.setData(total);
        }
        if (total != null && total.getIs_online() == 1) {
            // The state is also reported to errorListener under code 1 as "start" or "stop".
            errorListener.onError(1, "start");
            isOnline = true;

            RrkdApplication.getInstance().startFightService();
            orderRecyclerView.setVisibility(View.VISIBLE);
            loadingPageView.showContent();
            fightOnlineView.setVisibility(View.VISIBLE);
            fightOnlineView.showStopState();

            reloadOrders();
            // Clearing the counter first lets loadInsuranceStatus send its request again even if
            // the tip was already timed earlier.
            insuranceCheckCount = 0;
            loadInsuranceStatus();
        } else {
            errorListener.onError(1, "stop");
            isOnline = false;
            RrkdApplication.getInstance().stopFightService();
            orderRecyclerView.setVisibility(View.GONE);
            loadingPageView.showContent();
            fightOnlineView.setVisibility(View.VISIBLE);
            fightOnlineView.showStartState();

            // resetOrders is used because reloadOrders would do nothing now that isOnline is
            // false.
            resetOrders();
        }
    }

    @Override
    public void onResume() {
        // Each resume rechecks insurance (only while the counter is not positive), refreshes the
        // badge and, if the cached state is online, reloads the orders.
        super.onResume();
        loadInsuranceStatus();//查询保险状态
        refreshHeader();
        if(fightOnlineView!=null){
            fightOnlineView.refreshAddress();
        }
    }


    /**
     * Any needInsurance value other than "0" shows the tip with the server text and starts a 1s
     * timer on message 2; a "0" value, a null result or a failure hides it.
     */
    private void loadInsuranceStatus() {
        if (insuranceCheckCount <= 0) {
            InsuranceStatusRequest request = new InsuranceStatusRequest();
            request.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object result) {
                    handleInsuranceStatus((InsuranceStatusResponse) result);
                }

                public void handleInsuranceStatus(InsuranceStatusResponse result) {
                    if (result != null && !"0".equals(result.getNeedInsurance())) {
                        insuranceBuyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityNavigator.openInsurance(getActivity());
                            }
                        });
                        insuranceCloseButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the tip cancels the pending timer message, so the
                                // counter stops where it is.
                                countdownHandler.removeMessages(2);
                                insuranceTipsLayout.setVisibility(View.GONE);
                            }
                        });
                        insuranceText.setText(result.getText());
                        insuranceTipsLayout.setVisibility(View.VISIBLE);
                        // Each message 2 raises the counter and re-posts itself; when the counter
                        // reaches 10 the tip is hidden, about ten seconds after it was shown.
                        countdownHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        insuranceTipsLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, String desc) {
                    insuranceTipsLayout.setVisibility(View.GONE);
                }
            });
            request.post(this);
        }
    }

    /**
     * Shows the unread message count from the local message database on the right button, then
     * reloads orders only when the cached state is online.
     */
    private void refreshHeader() {
        if (actionBar != null) {
            actionBar.setRightTipsNum(MessageDbHelper.getCountMsg(getActivity()));
        }
        UserTodayTotal total = RrkdApplication.getInstance().getAccountManager().getTodayTotal();
        if (total != null && total.getIs_online() == 1) {
            if(fightOnlineView!=null) {
                fightOnlineView.setData(total);
            }

            reloadOrders();
        }
    }

    /**
     * Clears the list and resets paging before loading page 1, so onStart sees an empty adapter
     * and shows the full-page loading view. Does nothing while offline or before initViews has
     * run.
     */
    public void reloadOrders() {
        if (isOnline && orderRecyclerView != null && orderAdapter != null) {
            orderRecyclerView.setPullLoadMoreEnable(false);
            orderAdapter.getItems().clear();
            orderAdapter.notifyDataSetChanged();
            hideOnScrollListener.reset();
            pageIndex = 1;
            loadOrders(pageIndex);
        }
    }

    /**
     * Clears the list and paging the same way as reloadOrders but loads nothing and has no guards,
     * so it needs initViews to have run.
     */
    public void resetOrders() {
        orderRecyclerView.setPullLoadMoreEnable(false);
        orderAdapter.getItems().clear();
        orderAdapter.notifyDataSetChanged();
        hideOnScrollListener.reset();
        pageIndex = 1;
    }

    /**
     * The parameter is the page to request; replace-versus-append and rollback read the field
     * pageIndex instead. Checks run in order: GPS, then permission when no address is known, then
     * a city; each failed check returns before any request is sent.
     */
    private void loadOrders(final int pageIndex) {
        if (getActivity() != null) {
            // Without GPS the refresh and load-more indicators are stopped and errorListener gets
            // code 1 with "gps".
            if (!AppUtils.isGpsEnabled(getActivity())) {
                orderRecyclerView.stopRefresh();
                orderRecyclerView.stopLoadMore();
                errorListener.onError(1, "gps");
                return;
            }
            // Permission is asked only when no address is cached; the result returns to
            // onActivityResult under request code 1032.
            if (currentAddress == null && !PermissionCheckUtils.checkPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                PermissionsActivity.startPermissionsActivity(this, 1032, "android.permission.ACCESS_FINE_LOCATION");
                return;
            }
            // A missing city starts address lookup, and locationCallback calls loadOrders again
            // once a city is found.
            if (currentAddress == null || TextUtils.isEmpty(currentAddress.getCity())) {
                findAddress(locationCallback);
                orderRecyclerView.stopRefresh();
                orderRecyclerView.stopLoadMore();
                return;
            }
            NearOrderListRequest request = new NearOrderListRequest(
                    currentAddress.getCity(), orderType, pageIndex);
            request.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object result) {
                    handleNearOrders((ListGroup<NearOrderEntry>) result);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The full-page loading view is used only for a first page into an empty list,
                    // so pull-to-refresh over existing items keeps them shown.
                    if (pageIndex == 1 && orderAdapter.getItemCount() == 0) {
                        loadingPageView.showLoading();
                    }
                }

                public void handleNearOrders(ListGroup<NearOrderEntry> page) {
                    // Page 1 replaces the items and later pages append. An empty result shows the
                    // server's message as the empty state.
                    if (FightFragment.this.pageIndex == 1) {
                        orderAdapter.setItems(page.getList());
                    } else {
                        orderAdapter.addItems(page.getList());
                    }
                    orderAdapter.notifyDataSetChanged();
                    if (orderAdapter.getItemCount() == 0) {
                        loadingPageView.setEmptyMessage(page.getMessage());
                        loadingPageView.showEmpty();
                    } else {
                        loadingPageView.showContent();
                    }
                    // Load-more is enabled only while the returned page index is below the page
                    // total; for example page 2 of 3 enables it and page 3 of 3 turns it off.
                    if (page.getPageIndex() >= page.getPageTotal()) {
                        orderRecyclerView.setPullLoadMoreEnable(false);
                    } else {
                        orderRecyclerView.setPullLoadMoreEnable(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, String response) {
                    if (isOnline) {
                        showToast(response);
                    }
                    if (orderAdapter.getItemCount() == 0) {
                        loadingPageView.setErrorMessage(response);
                        loadingPageView.setShowErrorButton(false);
                        loadingPageView.showError();
                    }
                    // Rolls back the load-more increment; for example a failed page 3 sets the
                    // field back to 2. Page 1 is never lowered.
                    if (FightFragment.this.pageIndex > 1) {
                        FightFragment.this.pageIndex--;
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    orderRecyclerView.stopRefresh();
                    orderRecyclerView.stopLoadMore();
                }
            });
            request.post(this);
        }
    }

    /**
     * Shows loading while the address is looked up and dismisses it when the lookup ends. A result
     * without a city only shows a toast; otherwise the address is cached and the current page is
     * requested again.
     */
    private BaseMapFragment.FragmentSearchCallback locationCallback = new BaseMapFragment.FragmentSearchCallback() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onResult(Address result) {
            if (result == null || TextUtils.isEmpty(result.getCity())) {
                showToast("获取地理位置失败，请检查网络连接情况！");
                return;
            }
            currentAddress = result;
            loadOrders(pageIndex);
        }

        @Override
        public void onEnd() {
            dismissLoading();
        }
    };

    /**
     * Sends the opposite of the cached online flag: 1 sends 0, and any other value sends 1.
     */
    private void onFightButtonClick() {
        UserTodayTotal total = RrkdApplication.getInstance().getAccountManager().getTodayTotal();
        if (total.getIs_online() == 1) {
            updateOnlineState(0);
        } else {
            updateOnlineState(1);
        }
    }

    /**
     * The controller is created once and shared with acceptOrder, so the result handler set here
     * replaces any earlier one. On success the order is removed locally and the empty state is
     * shown if none are left.
     */
    private void cancelOrder(final NearOrderEntry nearOrderEntry) {
        if (fightOrderController == null) {
            fightOrderController = new FightOrderController(getActivity());
        }
        fightOrderController.setActivity(getActivity());
        fightOrderController.setResultHandler(new FightOrderController.ResultHandler() {
            @Override
            public void onSuccess(String result) {
                orderAdapter.getItems().remove(nearOrderEntry);
                orderAdapter.notifyDataSetChanged();
                if (orderAdapter.getItemCount() == 0) {
                    loadingPageView.showEmpty();
                }
            }

            @Override
            public void onFailure(int statusCode, String desc) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Dialog dlg = DialogUtils.createOkDialogWithTitle(getActivity(),
                            R.string.mmp59999, null, desc, R.string.mmp35);
                    dlg.show();
                }
            }
        });
        String orderid = "";
        // Data type 4 is identified by its packsid, and every other type by its goodsid.
        if (nearOrderEntry.getDatatype() == 4) {
            orderid = nearOrderEntry.getPacksid();
        } else {
            orderid = nearOrderEntry.getGoodsid();
        }
        fightOrderController.showCancelDialog(nearOrderEntry.getDatatype(), orderid);
    }

    /**
     * Runs on each accept tap. A countdown equal to its maximum plus one marks an order whose
     * countdown has not started; a tap then starts it, and a tap once it reaches zero or less
     * accepts. Taps in between do nothing.
     */
    private void handleOrderCountdown(NearOrderEntry nearOrderEntry) {
        // For example with a maximum of 3, an idle order holds 4; the first tap starts ticking 4,
        // 3, 2, 1, 0 once a second, and a tap at 0 calls acceptOrder.
        if (nearOrderEntry.getCountdown() == nearOrderEntry.getMaxCountdown() + 1
                && nearOrderEntry.getCountdown() > 0) {
            // Only one order counts down at a time: the previous order's ticking is stopped and
            // its value is set back to its idle maximum plus one before the new order takes over.
            if (countdownOrder != null) {
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessage(1);
            }
            if (countdownOrder != null) {
                countdownOrder.setCountdown(countdownOrder.getMaxCountdown() + 1);
            }
            if (orderAdapter != null && countdownOrder != null) {
                orderAdapter.notifyDataSetChanged();
            }

            countdownOrder = nearOrderEntry;
            countdownHandler.setCurrentOrder(nearOrderEntry);
            countdownHandler.sendEmptyMessage(0);
        } else if (nearOrderEntry.getCountdown() <= 0) {
            acceptOrder(nearOrderEntry);
        }
    }

    /**
     * Pre-authorised orders (ispre 1) never go through confirmOrder here. A pretime of "0" shows a
     * failure dialog that reloads the list on confirm; otherwise the goods cost dialog is shown
     * with the order's tn.
     */
    private void acceptOrder(final NearOrderEntry nearOrderEntry) {

        //接单动作
        int iscp = nearOrderEntry.getIscp();
        String goodsid = nearOrderEntry.getGoodsid();
        String pacsid = nearOrderEntry.getPacksid();
        String goodscost = nearOrderEntry.getGoodscost();
        String totalprice = nearOrderEntry.getTotalprice();
        String receivephone = nearOrderEntry.getPhone();
        String freezingamount = nearOrderEntry.getFreezingamount();
        int itemtyep = nearOrderEntry.getDatatype();
        String receivetime = nearOrderEntry.getReceivetime();
        final FightFragment fragment = this;
        fightOrderController = (fightOrderController == null) ? new FightOrderController(getActivity()) : fightOrderController;
        fightOrderController.setActivity(getActivity());
        if (nearOrderEntry.getIspre() == 1) {
            if (nearOrderEntry.getPretime().equals("0")) {
                DialogUtils.createOkDialogWithTitle(getActivity(), R.string.ensure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.reloadOrders();
                    }
                }, "未在规定时间内完成预授权，接单失败！", R.string.mmp35).show();
            } else {
                fightOrderController.showGoodsCostDialog(goodscost, nearOrderEntry.getTn());
            }
            return;
        }
        // The order parameters and result handler must both be set before confirmOrder, since the
        // controller is shared with cancelOrder.
        fightOrderController.createOrderParam(itemtyep, goodsid, pacsid, receivephone, iscp, goodscost, totalprice, freezingamount, receivetime);
        fightOrderController.setResultHandler(new FightOrderController.ResultHandler() {
            @Override
            public void onSuccess(String result) {
                showToast("接单成功");
                orderAdapter.getItems().remove(nearOrderEntry);
                orderAdapter.notifyDataSetChanged();
                if (orderAdapter.getItemCount() == 0) {
                    loadingPageView.showEmpty();
                }
                // On success the accepted order leaves the list, the event is tracked, and an
                // account broadcast is sent while the activity is still alive.
                EventTracker.onEvent(getActivity(), "accept_order_from_list_order");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ActivityNavigator.sendAccountBroadcast(getActivity());
                }
            }


            @Override
            public void onFailure(int statusCode, String desc) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Dialog dlg = DialogUtils.createOkDialogWithTitle(getActivity(),
                            R.string.mmp59999, null, desc, R.string.mmp35);
                    dlg.show();
                    // After a failed accept the list is reloaded, so it matches the server again.
                    fragment.reloadOrders();
                }
            }
        });
        fightOrderController.confirmOrder();
    }
    /**
     * Only request code 1032, from loadOrders' permission request, is handled, and only when the
     * result code is 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1032) {
            if (resultCode == 0) {

                showLoading();
                // Shows loading and reloads the orders after a 3000 ms delay instead of at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadOrders();
                    }
                }, 3000);

            }
        }
    }

    // what：0 当前订单倒计时，1 还原上一订单倒计时，2 保险提示计时
    private class CountdownHandler extends Handler {
        private NearOrderEntry currentOrder;

        public void setCurrentOrder(NearOrderEntry currentOrder) {
            this.currentOrder = currentOrder;
        }

        /**
         * Handles the three message kinds listed above. A what 0 message arriving when the
         * countdown is already zero or less is dropped, which ends the ticking.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && currentOrder.getCountdown() > 0) {
                currentOrder.setCountdown(currentOrder.getCountdown() - 1);
                orderAdapter.notifyDataSetChanged();
                // Re-posting every 1000 ms makes the countdown fall by one each second until it
                // reaches zero.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else if (msg.what == 1) {
                // Puts the previous countdown order back to its idle value, its maximum plus one,
                // so it needs a new tap to start again.
                countdownOrder.setCountdown(countdownOrder.getMaxCountdown() + 1);
                orderAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                insuranceCheckCount++;
                // Counts up to 10 one-second ticks, then hides the tip; the counter stays at 10
                // until applyOnlineStatus resets it.
                if (insuranceCheckCount < 10) {
                    countdownHandler.sendEmptyMessageDelayed(2, 1000);
                } else {
                    insuranceTipsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
