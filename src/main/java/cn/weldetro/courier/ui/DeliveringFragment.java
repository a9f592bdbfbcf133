/*
 * Shows the courier's orders that are out for delivery as a paged list that can be pulled to
 * refresh, and routes taps on each order to order screens, order actions or map navigation. Each
 * resume calls refreshList, which clears the adapter and calls loadOrders for page 1. loadOrders
 * reports a GPS error, looks up the location first when the city is unknown, or posts a
 * TakeDeliveryListRequest whose handler fills the adapter. The pageIndex field and the inherited
 * currentAddress are shared by the list listeners, the location callback and the response handler.
 * A scan button, shown only to logged-in users, first asks for camera permission, and
 * onActivityResult handles the answer.
 */
package cn.weldetro.courier.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.navigation.MapNavigator;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.order.OrderActionHelper;
import cn.weldetro.courier.order.OrderListUtils;
import cn.weldetro.courier.request.TakeDeliveryListRequest;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.ui.adapter.OrderListAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.BaseMapFragment;
import cn.weldetro.courier.ui.map.ShowMapAllMarkerActivity;
import cn.weldetro.courier.ui.permission.PermissionsActivity;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.ItemSpaceDecoration;
import cn.weldetro.courier.widget.LoadingPageView;

import java.util.List;

public class DeliveringFragment extends BaseMapFragment {

    private XRecyclerView recyclerView;
    private OrderListAdapter orderAdapter;
    private LoadingPageView loadingPageView;
    /**
     * Request code for the camera permission request, matched again in onActivityResult.
     */
    private final int cameraRequestCode = 1653;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delivering;
    }

    @Override
    protected void initViews() {
        initActionBar();
        loadingPageView = (LoadingPageView) findView(R.id.loadingPageView);
        loadingPageView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
        loadingPageView.setEmptyMessage(getResources().getString(R.string.mmp24_delivering));
        // The 2 matches the order state that loadOrders sends to TakeDeliveryListRequest and that
        // openMap puts in its intent.
        orderAdapter = new OrderListAdapter(getActivity(), 2);
        orderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<OrderListEntry>() {
            @Override
            public void onItemClick(View view, OrderListEntry model) {
                // Datatype values other than 1 to 4 do nothing on tap.
                switch (model.getDatatype()) {
                    case 1:
                    case 2:
                    case 3:
                        // An entry is skipped only when its platform is the string "true" and it
                        // is already reached. Every other entry of types 1 to 3 opens by its own
                        // type at child index 0.
                        if (!model.getPlatform().equals("true") || !model.isReached()) {
                            ActivityNavigator.openOrderByType(getActivity(), model.getDatatype(), model.getGoodsid(), 0);
                        }
                        break;
                    case 4:
                        // A type 4 entry opens as type 1 at its pack child index, and only while
                        // it has no sign date.
                        if (TextUtils.isEmpty(model.getSigndate())) {
                            ActivityNavigator.openOrderByType(getActivity(), 1, model.getGoodsid(),
                                    model.getPacksChildIndex());
                        }
                        break;
                }
            }
        });
        orderAdapter.setActionListener(new OrderListAdapter.OrderActionListener() {
            @Override
            public void onSubmit(final OrderListEntry entry) {
                // Types 1 and 4 update the entry in place, type 2 reloads the whole list, and
                // other types do nothing.
                switch (entry.getDatatype()) {
                    case 1:
                    case 4:
                        OrderActionHelper.create(getActivity())
                                .setResultHandler(new OrderActionHelper.ResultHandler() {
                                    @Override
                                    public void onSuccess(String responseString) {
                                        // The entry is marked reached locally and redrawn, with no
                                        // reload. Failures are ignored here.
                                        entry.setReached(true);
                                        orderAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error) {
                                    }
                                })
                                .performAction(entry);
                        break;
                    case 2:
                        OrderActionHelper.create(getActivity())
                                .setResultHandler(new OrderActionHelper.ResultHandler() {
                                    @Override
                                    public void onSuccess(String responseString) {
                                        // A type 2 success reloads from page 1 and sends the
                                        // account broadcast. Its failure is shown as a toast.
                                        refreshList();
                                        ActivityNavigator.sendAccountBroadcast(getActivity());
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String error) {
                                        DeliveringFragment.this.showToast(error);
                                    }
                                })
                                .performAction(entry);
                        break;
                }
            }

            @Override
            public void onMapClick(OrderListEntry entry) {
                // Each end is built only when its address text is present, otherwise null is
                // passed for that end. The coordinates are parsed from strings, so a value that
                // isn't a number throws NumberFormatException.
                Address from = null;
                if (!TextUtils.isEmpty(entry.getSendaddress())) {
                    from = new Address();
                    from.setAddress(entry.getSendaddress());
                    from.setLatitude(Double.parseDouble(entry.getSendlat()));
                    from.setLongitude(Double.parseDouble(entry.getSendlon()));
                }
                Address to = null;
                if (!TextUtils.isEmpty(entry.getReceiveaddress())) {
                    to = new Address();
                    to.setAddress(entry.getReceiveaddress());
                    to.setLatitude(Double.parseDouble(entry.getReceivelat()));
                    to.setLongitude(Double.parseDouble(entry.getReceivelon()));
                }
                MapNavigator.getInstance().navigate(getActivity(), from, to, 2);
            }
        });
        recyclerView = (XRecyclerView) findView(R.id.xrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Load-more stays off until handleOrders sees that the server has more pages.
        recyclerView.setPullLoadMoreEnable(false);
        recyclerView.addDecoration(new ItemSpaceDecoration(getActivity(), 15));
        LinearLayout linearLayout = new LinearLayout(getActivity());
        // Adds 64 dp of empty space after the last item.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getActivity(), 64.0F)));
        recyclerView.addFooterView(linearLayout);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets to page 1 but keeps the current items until the
                // response replaces them. The full-page loader therefore does not appear here.
                pageIndex = 1;
                loadOrders(pageIndex);
            }

            @Override
            public void onLoadMore() {
                // The page is incremented before the request. onFailure steps it back, so the next
                // pull asks for the same page again.
                pageIndex++;
                loadOrders(pageIndex);
            }
        });
        recyclerView.setAdapter(orderAdapter);

        ImageView btn_scancode = (ImageView) findView(R.id.btn_scancode);
        boolean isLoggedIn = RrkdApplication.getInstance().getAccountManager().isLoggedIn();
        if (isLoggedIn) {
            btn_scancode.setVisibility(View.VISIBLE);
            btn_scancode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When permission is already granted, the capture screen opens at once.
                    // Otherwise the answer comes back through onActivityResult under
                    // cameraRequestCode.
                    if (PermissionsActivity.checkAndRequest(DeliveringFragment.this,true, cameraRequestCode, Manifest.permission.CAMERA)) {
                        ActivityNavigator.openCapture(getActivity(), 1);
                    }
                }
            });
        } else {
            btn_scancode.setVisibility(View.GONE);
        }
    }

    private void initActionBar() {
        ActionBarLayout actionbarLayout = (ActionBarLayout) findView(R.id.actionbar);
        actionbarLayout.setTitle("待送达");
        actionbarLayout.addAction(R.drawable.icon_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
            }
        });
        actionbarLayout.addAction("查看地图", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
            }
        });
    }

    private void openMap() {
        Intent intent = new Intent(getActivity(), ShowMapAllMarkerActivity.class);
        // Passes the same order state 2 that this list loads.
        intent.putExtra("order_state", 2);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void refreshList() {
        // Does nothing until initViews has created the adapter. Clearing the items first makes the
        // request's onStart show the full-page loader.
        if (orderAdapter != null) {
            orderAdapter.getItems().clear();
            orderAdapter.notifyDataSetChanged();
            pageIndex = 1;
            loadOrders(pageIndex);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on the order screens show up when the user
        // comes back.
        refreshList();
    }

    /**
     * One-based page number of the last requested page. The request handler reads it when the
     * response arrives, not when the request was made.
     */
    private int pageIndex = 1;
    private FragmentSearchCallback locationCallback = new FragmentSearchCallback() {
        @Override
        public void onResult(Address address) {
            // A lookup with no city shows a toast and stops there, with no retry. A lookup that
            // succeeds calls refreshList, which brings loadOrders back to the request branch.
            if (address == null || TextUtils.isEmpty(address.getCity())) {
                DeliveringFragment.this.showToast("获取地理位置失败，请检查网络连接情况！");
            } else {
                currentAddress = address;
                refreshList();
            }
        }

        @Override
        public void onEnd() {
            dismissLoading();
        }

        @Override
        public void onStart() {
            showLoading();
        }
    };

    private void loadOrders(int pageIndex) {
        // The GPS check comes first, so without GPS neither the location lookup nor the request
        // runs. The refresh animations are stopped because no onFinish will follow.
        if (!AppUtils.isGpsEnabled(getActivity())) {
            recyclerView.stopRefresh();
            recyclerView.stopLoadMore();
            errorListener.onError(2, "gps");
        } else if (currentAddress == null || TextUtils.isEmpty(currentAddress.getCity())) {
            // 城市未知时先定位
            findAddress(locationCallback);
            recyclerView.stopRefresh();
            recyclerView.stopLoadMore();
        } else {
            // The 2 is the same order state passed to the adapter and to the map screen.
            TakeDeliveryListRequest task = new TakeDeliveryListRequest(currentAddress.getCity(), 2, pageIndex);
            task.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object o) {
                    handleOrders((ListGroup) o);
                }

                @Override
                public void onStart() {
                    // The full-page loader appears only for the first page of an empty list, such
                    // as after refreshList. Later pages and pull-to-refresh rely on the list's own
                    // animation.
                    if (DeliveringFragment.this.pageIndex == 1 && orderAdapter.getItemCount() == 0) {
                        loadingPageView.showLoading();
                    }
                }

                public void handleOrders(ListGroup<OrderListEntry> list) {
                    // Pack orders are expanded into child entries before display, so the adapter
                    // may hold more rows than the server returned.
                    List<OrderListEntry> orderListEntries = OrderListUtils.expandPackChildren(list);
                    // Page 1 replaces the adapter items and later pages are appended.
                    if (DeliveringFragment.this.pageIndex == 1) {
                        orderAdapter.setItems(orderListEntries);
                    } else {
                        orderAdapter.addItems(orderListEntries);
                    }
                    orderAdapter.notifyDataSetChanged();
                    // Emptiness is judged on the server list of page 1 before pack children are
                    // expanded, so an empty later page keeps the loaded orders visible.
                    if (DeliveringFragment.this.pageIndex == 1 && list.getList().size() == 0) {
                        loadingPageView.showEmpty();
                    } else {
                        loadingPageView.showContent();
                    }
                    // Example: after page 2 of 2 arrives, 2 >= 2 turns load-more off. After page 1
                    // of 3 it stays on.
                    if (list.getPageIndex() >= list.getPageTotal()) {   //没有更多的单子加载
                        recyclerView.setPullLoadMoreEnable(false);
                    } else {
                        recyclerView.setPullLoadMoreEnable(true);
                    }
                    if (errorListener != null) {
                        // Passes the order count from the response to the error listener under the
                        // tag "deli_ordercount".
                        errorListener.onError(list.getOrdercount(), "deli_ordercount");
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    DeliveringFragment.this.showToast(error);
                    // The error page replaces the list only when nothing is loaded, and it has no
                    // retry button. With items already shown, only the toast appears.
                    if (orderAdapter.getItemCount() == 0) {
                        loadingPageView.setErrorMessage(error);
                        loadingPageView.setShowErrorButton(false);
                        loadingPageView.showError();
                    }
                    // Undoes the increment from onLoadMore. Example: a failed request for page 3
                    // leaves pageIndex at 2.
                    if (DeliveringFragment.this.pageIndex > 1) DeliveringFragment.this.pageIndex--;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after success and after failure alike, so the pull and load-more
                    // animations always stop once a request has been posted.
                    recyclerView.stopRefresh();  //停止刷新动画
                    recyclerView.stopLoadMore();
                }
            });
            task.post(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == cameraRequestCode){
            // Only a result code of 0 opens the capture screen. Any other code shows the camera
            // permission toast.
            if(resultCode == 0) {
                ActivityNavigator.openCapture(getActivity(), 1);
            } else {
                Toasts.showLong(getActivity(), "请开启摄像头权限，重试!");
            }
        }
    }
}
