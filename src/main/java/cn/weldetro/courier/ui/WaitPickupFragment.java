/*
 * Shows the courier's orders awaiting pickup for the current city as a paged list that is rebuilt
 * on every resume. reloadOrders empties the adapter and asks for page 1. loadOrders first requires
 * GPS and then a known city. When the city is missing, it starts a location lookup whose callback
 * stores currentAddress and calls reloadOrders again. The pageIndex field is shared by refresh,
 * load-more, the failure rollback and the response handler. Each successful response also reports
 * the order count through errorListener with the tag "wait_ordercount".
 */
package cn.weldetro.courier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.navigation.MapNavigator;
import cn.weldetro.courier.request.TakeDeliveryListRequest;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.order.OrderActionHelper;
import cn.weldetro.courier.order.OrderListUtils;
import cn.weldetro.courier.ui.adapter.OrderListAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.BaseMapFragment;
import cn.weldetro.courier.ui.map.ShowMapAllMarkerActivity;
import cn.weldetro.courier.ui.user.PersonalCenterActivity;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.ItemSpaceDecoration;
import cn.weldetro.courier.widget.LoadingPageView;

import java.util.List;

public class WaitPickupFragment extends BaseMapFragment {

	private XRecyclerView recyclerView;
	private OrderListAdapter orderAdapter;
	private LoadingPageView loadingPage;
	private int pageIndex=1;


    /**
     * Location lookup callback: an address is kept only when its city is non-empty, and only then
     * is the list reloaded. A failed lookup leaves currentAddress unchanged and shows a toast
     * instead of going back into loadOrders.
     */
    private FragmentSearchCallback addressListener=new FragmentSearchCallback() {
        @Override
        public void onResult(Address address) {
            if (address!=null&&!TextUtils.isEmpty(address.getCity())) {
                currentAddress = address;
                reloadOrders();
            } else
                showToast("获取地理位置失败，请检查网络连接情况！");
        }

        @Override
        public void onEnd() {
            dismissLoading();
        }

        @Override
        public void onStart() {
            showLoadingWithMessage("");
        }
    };


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_waitting;
	}

	@Override
	protected void initViews() {
		initActionBar();
		loadingPage=(LoadingPageView) findView(R.id.loadingPageView);
		// The retry button restarts from page 1 with an emptied list.
		loadingPage.setErrorButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadOrders();
				
			}
		});
		loadingPage.setEmptyMessage(getResources().getString(R.string.mmp24_waitDeliver));

		orderAdapter = new OrderListAdapter(getActivity(),1);
		orderAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<OrderListEntry>() {
			@Override
			public void onItemClick(View view, OrderListEntry model) {
                // Datatypes 1 to 3 open the detail screen with their own type and child index 0;
                // any other datatype is ignored.
                switch (model.getDatatype()){
                    case 1:
                        ActivityNavigator.openOrderByType(getActivity(), model.getDatatype(), model.getGoodsid(),0);
                        break;
                    case 2:
                        ActivityNavigator.openOrderByType(getActivity(), model.getDatatype(), model.getGoodsid(),0);
                        break;
                    case 3:
                        ActivityNavigator.openOrderByType(getActivity(), model.getDatatype(), model.getGoodsid(),0);
                        break;
                    case 4:
                        // pack orders open as type 1 at the child's index
                        ActivityNavigator.openOrderByType(getActivity(), 1, model.getGoodsid(),model.getPacksChildIndex());
                        break;
                }
			}
		});
		orderAdapter.setActionListener(new OrderListAdapter.OrderActionListener() {
			@Override
			public void onSubmit(final OrderListEntry entry) {
				// Datatypes 1 and 4 go to the pickup screen and type 2 is confirmed in place; any
				// other datatype, including 3, does nothing.
				switch (entry.getDatatype()){
					case 1:
						ActivityNavigator.openPickUp(getActivity(), entry.getGoodsid());
						break;
					case 2:
						OrderActionHelper.create(getActivity()).setResultHandler(new OrderActionHelper.ResultHandler() {
							@Override
							public void onSuccess(String msg) {
								// On success the entry is dropped locally instead of reloading.
								// The empty page appears once the last row is gone, and the
								// account broadcast is sent either way.
								orderAdapter.getItems().remove(entry);
								orderAdapter.notifyDataSetChanged();
								if(orderAdapter.getItems().size()==0)
									loadingPage.showEmpty();
								ActivityNavigator.sendAccountBroadcast(getActivity());
							}

							@Override
							public void onFailure(int statusCode, String msg) {
								showToast(msg);
							}
						}).confirmBuy(entry, entry.getGoodsid());
						break;
					case 4:
						ActivityNavigator.openPickUp(getActivity(), entry.getGoodsid());
						break;
				}
			}

			@Override
			public void onMapClick(OrderListEntry entry) {
				// Each end of the route is built only when its address text is non-empty, so
				// navigate can receive null for either end. Coordinates are parsed from the
				// entry's string fields.
				Address startAddress = null, endAddress = null;
				if (!TextUtils.isEmpty(entry.getSendaddress())) {
					startAddress = new Address();
					startAddress.setAddress(entry.getSendaddress());
					startAddress.setLatitude(Double.parseDouble(entry.getSendlat()));
					startAddress.setLongitude(Double.parseDouble(entry.getSendlon()));
				}
				if (!TextUtils.isEmpty(entry.getReceiveaddress())) {
					endAddress = new Address();
					endAddress.setAddress(entry.getReceiveaddress());
					endAddress.setLatitude(Double.parseDouble(entry.getReceivelat()));
					endAddress.setLongitude(Double.parseDouble(entry.getReceivelon()));
				}
				// Datatype 2 with dgtype 2 uses navigation mode 3; every other entry uses mode 1.
				if(entry.getDatatype()==2&&entry.getDgtype()==2) {
					MapNavigator.getInstance().navigate(getActivity(), startAddress, endAddress, 3);
				}else {
					MapNavigator.getInstance().navigate(getActivity(), startAddress, endAddress, 1);
				}
			}
		});
		recyclerView = (XRecyclerView) findView(R.id.xrecyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		// Load-more starts off and is switched on by handleList only when the server reports
		// further pages.
		recyclerView.setPullLoadMoreEnable(false);
		recyclerView.addItemDecoration(new ItemSpaceDecoration(getActivity(), 15));
		// A blank footer 64dp high adds space below the last row.
		LinearLayout linearLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getActivity(), 64.0F));
		linearLayout.setLayoutParams(params);
		recyclerView.addFooterView(linearLayout);
		recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 without clearing the adapter first; handleList
				// replaces the rows when page 1 arrives.
				pageIndex=1;
				loadOrders(pageIndex);
			}

			@Override
			public void onLoadMore() {
				// The increment happens before the request, and onFailure rolls it back.
				pageIndex++;
				loadOrders(pageIndex);
			}


		});
		recyclerView.setAdapter(orderAdapter);
	}

	private void initActionBar() {
		final ActionBarLayout actionbarLayout = (ActionBarLayout) findView(R.id.actionbar);
		actionbarLayout.setTitle("待取货");
		actionbarLayout.setRightImageButton(R.drawable.icon_user, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PersonalCenterActivity.class));
			}
		});
		actionbarLayout.setRightTextButton("查看地图", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap();
			}
		});
	}
	
	private void openMap(){
		Intent intent = new Intent(getActivity(), ShowMapAllMarkerActivity.class);
		intent.putExtra("order_state", 1);
		startActivity(intent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
	
	/**
	 * Does nothing while orderAdapter is still null, that is before initViews has run. Emptying
	 * the list first lets onStart see zero items, so the full-page loading view shows.
	 */
	public void reloadOrders() {
		if(orderAdapter != null) {
			orderAdapter.getItems().clear();
			orderAdapter.notifyDataSetChanged();
			pageIndex=1;
			loadOrders(pageIndex);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume discards the shown rows and fetches page 1 again.
		reloadOrders();
	}

    /**
     * The parameter shadows the pageIndex field. Only the request uses the parameter, while the
     * callbacks below read the field at the time they run.
     */
    private void loadOrders(int pageIndex) {
		// Without GPS no request is made. Both pull indicators are stopped and the state is
		// reported through errorListener with code 0 and tag "gps".
		if (!AppUtils.isGpsEnabled(getActivity())) {
			recyclerView.stopRefresh();
			recyclerView.stopLoadMore();
			errorListener.onError(0,"gps");
			return;
		}
        if (currentAddress!=null&&!TextUtils.isEmpty(currentAddress.getCity())) {
            // The request is keyed by the city of currentAddress and the page asked for.
            TakeDeliveryListRequest task=new TakeDeliveryListRequest(currentAddress.getCity(), 1, pageIndex);
            task.setListener(new ResponseHandler() {
                @Override
                public void onSuccess(Object content) {
                    handleList((ListGroup<OrderListEntry>)content);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The full-page loading view appears only for page 1 with nothing shown, so
                    // refresh and load-more keep the existing rows on screen.
                    if (WaitPickupFragment.this.pageIndex == 1 && orderAdapter.getItemCount() == 0)
                        loadingPage.showLoading();
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    showToast(content);
                    // The error page replaces the list only when there are no rows; otherwise only
                    // the toast shows. The retry button is hidden on this error page.
                    if (orderAdapter.getItemCount() == 0) {
                        loadingPage.setErrorMessage(content);
                        loadingPage.setShowErrorButton(false);
                        loadingPage.showError();
                    }
                    // Rolls back the load-more increment: a failed request for page 3 returns
                    // pageIndex to 2, so the next load-more asks for page 3 again. Page 1 is never
                    // decremented.
                    if (WaitPickupFragment.this.pageIndex > 1)
                        WaitPickupFragment.this.pageIndex--;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Stops both pull indicators once the request ends.
                    recyclerView.stopRefresh();
                    recyclerView.stopLoadMore();
                }

                public void handleList(ListGroup<OrderListEntry> content) {
                    // Pack orders are expanded into their children before display, so the row
                    // count can differ from the size of the server's list.
                    List<OrderListEntry> items=OrderListUtils.expandPackChildren(content);
                    // Page 1 replaces the rows; later pages append to them.
                    if (WaitPickupFragment.this.pageIndex == 1)
                        orderAdapter.setItems(items);
                    else
                        orderAdapter.addItems(items);
                    orderAdapter.notifyDataSetChanged();
                    // The empty check uses the server's list before expansion and applies only to
                    // page 1, so an empty later page still shows content.
                    if (WaitPickupFragment.this.pageIndex == 1 && content.getList().size() == 0)
                        loadingPage.showEmpty();
                    else
                        loadingPage.showContent();
                    // Load-more stays enabled only while the server's page index is below its
                    // total: page 2 of 3 enables it, and page 3 of 3 disables it.
                    if (content.getPageIndex() >= content.getPageTotal())
                        recyclerView.setPullLoadMoreEnable(false);
                    else
                        recyclerView.setPullLoadMoreEnable(true);
                    if (errorListener != null)
                        errorListener.onError(content.getOrdercount(), "wait_ordercount");
                }
            });
            task.post(this);
        } else {
            // With no city yet, the lookup is started and the indicators are stopped. The lookup
            // callback reloads once an address with a city arrives.
            findAddress(addressListener);
            recyclerView.stopRefresh();
            recyclerView.stopLoadMore();
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
