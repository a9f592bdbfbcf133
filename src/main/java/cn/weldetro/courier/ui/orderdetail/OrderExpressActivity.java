/*
 * Shows one express order, loaded by the goods id from the launch intent, across several detail
 * sub-views, and routes the bottom-menu, invite and exception-report actions. initListeners posts
 * the detail request. On success it stores orderEntry and calls refreshViews, which pushes the
 * entry to each sub-view and sets the visibility of the invite button and the right action-bar
 * button. firstLoad makes the first request show a loading dialog and makes onResume re-request on
 * every later return. A loaded status of 10 or 5 closes the screen, and so does a broadcast of
 * either order action.
 */
package cn.weldetro.courier.ui.orderdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.navigation.MapNavigator;
import cn.weldetro.courier.order.OrderActionHelper;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.combinedview.orderdetailview.AddressOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.BottomMenuOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.ExceptionOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.GoodsOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.IntroductionOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.RemarkOrderDetailView;
import cn.weldetro.courier.ui.dialog.GPSSelectedDialog;
import cn.weldetro.courier.ui.exceptionreport.DeclareExceptionActivity;
import cn.weldetro.courier.ui.exceptionreport.TmallExceptionReportActivity;
import cn.weldetro.courier.ui.order.EvaluateActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class OrderExpressActivity extends SimpleActivity implements OnClickListener {

	/**
	 * Stays true until the first detail request finishes. It decides whether the loading dialog
	 * shows and whether onResume reloads.
	 */
	private boolean firstLoad = true;

	/**
	 * Latest loaded order, set only by the detail request's success handler, so it is null until
	 * then.
	 */
	private OrderEntryEx orderEntry;

	private IntroductionOrderDetailView introductionView;
	private LinearLayout reachTimeLayout;
	private ExceptionOrderDetailView exceptionView;
	private AddressOrderDetailView addressView;
	private GoodsOrderDetailView goodsView;
	private RemarkOrderDetailView remarkView;
	private BottomMenuOrderDetailView bottomMenuView;

	private GPSSelectedDialog gpsDialog; // GPS定位dialog
	/**
	 * Built in shouldShowActionBar. updateRightButton toggles its right text button, which starts
	 * hidden.
	 */
	private ActionBarLayout actionBar4;
	private ImageView inviteButton;
	private String goodsId;
	/**
	 * Taken from the launch intent, -1 when the extra is absent, and passed to the introduction
	 * view on each refresh.
	 */
	private int pindanNum;


	/**
	 * Closes the page when either action arrives. It is registered in initViews and unregistered
	 * in onDestroy, so those two calls must stay paired.
	 */
	private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_order_ok")
					|| intent.getAction().equals("extra_order_signed")) {
				finish();
			}
		}
	};

	@Override
	protected void initViews() {

		Intent intent = getIntent();
		goodsId = intent.getStringExtra("extre_goods_id");
		pindanNum=intent.getIntExtra("extre_pindan_num",-1);
		// An empty or missing goods id shows a toast and finishes the screen. finish() does not
		// return from this method, so the dialog and receiver below are still set up.
		if (TextUtils.isEmpty(goodsId)) {
            Toasts.showLong(this,"订单ID不能为Null");
			finish();
		}
		if (gpsDialog == null) {
			gpsDialog = new GPSSelectedDialog(this);
		}

		registerOrderReceiver();

	}

	private void registerOrderReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_order_ok");
		intentFilter.addAction("extra_order_signed");
		registerReceiver(orderReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on initViews having registered it.
		unregisterReceiver(orderReceiver);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.fragment_orderdetail_express);

		inviteButton = (ImageView) findViewById(R.id.iv_orderdetail_invite);
		inviteButton.setOnClickListener(this);

		exceptionView = (ExceptionOrderDetailView) findViewById(R.id.view_orderdetail_exception_view);

		introductionView = (IntroductionOrderDetailView) findViewById(R.id.view_orderdetail_introduction_view);
		reachTimeLayout=(LinearLayout)findViewById(R.id.ll_reach_time);
		addressView = (AddressOrderDetailView) findViewById(R.id.view_orderdetail_address_view);
		goodsView = (GoodsOrderDetailView) findViewById(R.id.view_orderdetail_goods_view);
		remarkView = (RemarkOrderDetailView) findViewById(R.id.view_orderdetail_remark_view);
		bottomMenuView = (BottomMenuOrderDetailView) findViewById(R.id.view_orderdetail_bottom_menu);

		// Both callbacks act only when the menu hands back an OrderEntryEx; any other data is
		// ignored.
		bottomMenuView.setBottomMenuOnClickListener(new BottomMenuOrderDetailView.OnBottomMenuClickListener() {

			@Override
			public void onConfirmClick(int dataType, Object data) {
				if (data instanceof OrderEntryEx) {
					OrderEntryEx orderEntry = (OrderEntryEx) data;
					handleStatusAction(orderEntry);
				}
			}

			@Override
			public void onNavigateClick(int dataType, Object data) {

				if (data instanceof OrderEntryEx) {

					OrderEntryEx orderEntry = (OrderEntryEx) data;
					navigateToMap(orderEntry);
				}
			}
		});
	}

	/**
	 * Each endpoint is built only when its address text is non-empty and is otherwise passed as
	 * null. The coordinates are parsed from strings, and Double.parseDouble throws on a null or
	 * non-numeric value.
	 */
	private void navigateToMap(OrderEntryEx orderEntry) {
		Address from = null;
		if (!TextUtils.isEmpty(orderEntry.getSendaddress())) {

			from = new Address();
			from.setAddress(orderEntry.getSendaddress());
			from.setLatitude(Double.parseDouble(orderEntry.getSendlat()));
			from.setLongitude(Double.parseDouble(orderEntry.getSendlon()));
		}

		Address to = null;
		if (!TextUtils.isEmpty(orderEntry.getReceiveaddress())) {
			to = new Address();
			to.setAddress(orderEntry.getReceiveaddress());
			to.setLatitude(Double.parseDouble(orderEntry.getReceivelat()));
			to.setLongitude(Double.parseDouble(orderEntry.getReceivelon()));
		}

		// Status 4 passes mode 1 to the navigator and every other status passes mode 2;
		// MapNavigator decides what each mode does.
		if (orderEntry.getStatus() == 4) {
			MapNavigator.getInstance().navigate(this, from, to, 1);
		} else {
			MapNavigator.getInstance().navigate(this, from, to, 2);
		}
	}

	/**
	 * Copies the fields the order helper needs into a list entry with data type 1, then dispatches
	 * on status. Status 4 opens order detail, 7 and 9 mark the order reached, 10 closes the
	 * screen, and any other status does nothing.
	 */
	private void handleStatusAction(OrderEntryEx orderEntryEx) {

		OrderListEntry orderListEntry = new OrderListEntry();
		orderListEntry.setDatatype(1);
		orderListEntry.setGoodsid(orderEntryEx.getGoodsid());
		orderListEntry.setPaytypenum(orderEntryEx.getPaytypenum());
		orderListEntry.setReached(orderEntryEx.isReached());
		// Ispay is stored as a string, so the number is concatenated, for example 1 becomes "1".
		orderListEntry.setIspay("" + orderEntryEx.getIspay());
		orderListEntry.setPlatform(orderEntryEx.getPlatform());
		switch (orderEntryEx.getStatus()) {
		case 4:
			OrderActionHelper.create(this).openOrderDetail(orderListEntry);
			break;
		case 7:
			reachOrder(orderListEntry);
			break;
		case 9:
			reachOrder(orderListEntry);
			break;
		case 10:
			finish();
			break;
		}
	}

	/**
	 * On success both the list entry and the loaded orderEntry are marked reached before
	 * refreshViews. For platform "true" orders this hides the bottom menu and the report button at
	 * once. A failure leaves the screen unchanged.
	 */
	private void reachOrder(OrderListEntry orderEntry) {

		OrderActionHelper.create(this).setResultHandler(new OrderActionHelper.ResultHandler() {

			@Override
			public void onSuccess(String result) {

				orderEntry.setReached(true);
				OrderExpressActivity.this.orderEntry.setReached(true);
				refreshViews();
			}

			@Override
			public void onFailure(int errorCode, String result) {

			}
		}).performAction(orderEntry);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reload the order whenever the page comes back after the first load
		if (!firstLoad) {
			initListeners();
		}
	}

	@Override
	protected void initListeners() {
		// Fetches the order by goodsId. onResume calls this again once the first load has
		// finished.
		GoodsRequests.LookOrderRequest orderDetailTask = new GoodsRequests.LookOrderRequest(goodsId);
		orderDetailTask.setListener(new ResponseHandler() {

			@Override
			public void onSuccess(Object responseObj) {
				handleSuccess((OrderEntryEx) responseObj);
			}

			public void handleSuccess(OrderEntryEx orderEntryEx) {

				orderEntry = orderEntryEx;
				refreshViews();
				
				
				// Status 10 or 5 ends this screen after the views refresh. Status 10 always opens
				// evaluation: through the first branch when the order is not yet evaluated,
				// otherwise through case 10. Status 5 only shows a cancelled toast.
				if(orderEntryEx.getStatus()==10 || orderEntryEx.getStatus()==5){
					if(!orderEntryEx.isevaluate() && orderEntry.getStatus()==10){
						gotoEvaluate(orderEntryEx);
					}else{
						switch (orderEntryEx.getStatus()) {
						
						case 5:
							Toasts.showLong(OrderExpressActivity.this, "订单已取消");
							break;
						case 10:
							gotoEvaluate(orderEntryEx);
							break;
						default:
							break;
						}
					}
					
					OrderExpressActivity.this.finish();
				}
			}

			@Override
			public void onFailure(int statusCode, String error) {
				Toasts.showLong(OrderExpressActivity.this, error);
			}

			@Override
			public void onStart() {

				super.onStart();
				// Only the first request shows the loading dialog, so reloads from onResume are
				// silent.
				if (firstLoad) {
					showLoading();
				}
			}

			@Override
			public void onFinish() {

				super.onFinish();
				if (firstLoad) {
					dismissLoading();
				}
				// Set once the first request finishes, which switches onResume to reloading on
				// each return.
				firstLoad = false;
			}
		});
		orderDetailTask.post(this);
	}

	private void gotoEvaluate(OrderEntryEx orderEntryEx) {
		Intent intent=new Intent(this,EvaluateActivity.class);
		intent.putExtra("extra_goodsId", orderEntryEx.getGoodsid());
		// Data type 1 matches the value handleStatusAction puts on list entries.
		intent.putExtra("extra_dataType", 1);
		startActivity(intent);
	}
	/**
	 * Needs orderEntry to be set. It feeds every sub-view the same entry, then adjusts the
	 * visibility of the reach-time row, the platform-specific views and both buttons.
	 */
	private void refreshViews() {

		exceptionView.setData(orderEntry);
		
		introductionView.setData(orderEntry);
		introductionView.setOrderNum(pindanNum);
		
		// The reach-time row shows only for status 4 with a non-empty receive time. For example,
		// status 4 with a time set makes it visible, and status 7 hides it.
		if(!TextUtils.isEmpty(orderEntry.getReceivetime()) && orderEntry.getStatus()==4){
			reachTimeLayout.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_reach_time)).setText(orderEntry.getReceivetime());
		}else{
			reachTimeLayout.setVisibility(View.GONE);
		}
		
		
		addressView.setData(orderEntry);
		goodsView.setData(orderEntry);
		remarkView.setData(orderEntry);
		bottomMenuView.setData(orderEntry);

		// Platform "true" orders hide goods and remarks, and show the bottom menu only until the
		// order is reached.
		if (!TextUtils.isEmpty(orderEntry.getPlatform())) {
			if (orderEntry.getPlatform().equals("true")) {

				if (orderEntry.isReached()) {
					bottomMenuView.setVisibility(View.GONE);
				} else {
					bottomMenuView.setVisibility(View.VISIBLE);
				}
				goodsView.setVisibility(View.GONE);
				remarkView.setVisibility(View.GONE);
			}
		}
		
		
		updateInviteButton(orderEntry);

		updateRightButton(orderEntry);
	}

	/**
	 * Invite shows for statuses 7, 9 and 10 only.
	 */
	private void updateInviteButton(OrderEntryEx mOrderEntryEx) {
		switch (mOrderEntryEx.getStatus()) {
		case 7:
		case 9:
		case 10:
			inviteButton.setVisibility(View.VISIBLE);
			break;

		default:
			inviteButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * A central-kitchen order ("true") hides the report button. Otherwise a non-empty platform
	 * shows it, except for an already reached platform "true" order. With no platform, statuses 5
	 * and 10 hide it once reached and every other status shows it. For example, an empty platform
	 * with status 10 and reached hides it, while status 9 shows it.
	 */
	private void updateRightButton(OrderEntryEx mOrderEntryEx) {
		
		if(!TextUtils.isEmpty(mOrderEntryEx.getIsCentralkitchen()) && (mOrderEntryEx.getIsCentralkitchen().equals("true")))
		{
			//是中央厨房订单
			actionBar4.getRightTextButotn().setVisibility(View.GONE);

		}else
		if (!TextUtils.isEmpty(mOrderEntryEx.getPlatform())) {
			actionBar4.getRightTextButotn().setVisibility(View.VISIBLE);
			if (mOrderEntryEx.getPlatform().equals("true")) {

				if (mOrderEntryEx.isReached()) {
					actionBar4.getRightTextButotn().setVisibility(View.GONE);
				} else {
					actionBar4.getRightTextButotn().setVisibility(View.VISIBLE);
				}
			}
		} else {

			switch (mOrderEntryEx.getStatus()) {
			case 5:
			case 10:

				if (mOrderEntryEx.isReached()) {
					actionBar4.getRightTextButotn().setVisibility(View.GONE);
				} else {
					actionBar4.getRightTextButotn().setVisibility(View.VISIBLE);
				}

				break;
			case 9:
				actionBar4.getRightTextButotn().setVisibility(View.VISIBLE);
				break;
			default:
				actionBar4.getRightTextButotn().setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	protected boolean shouldShowActionBar() {
		actionBar4 = new ActionBarLayout(this);
		actionBar4.setTitleWithBack(getResources().getString(R.string.order_detail_titlte), new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionBar4.setRightTextButton("异常申报", new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportException();
			}
		});
		// Starts hidden, so the report button stays off until updateRightButton sees a loaded
		// order.
		actionBar4.getRightTextButotn().setVisibility(View.GONE);
		super.actionBar.setCustomView(actionBar4);
		return true;
	}
	/**
	 * 异常申报
	 */
	private void reportException() {

		// Any non-empty platform, "true" or not, opens the Tmall report screen with the goods id
		// and the whole order. Only an empty platform uses the generic declaration screen, which
		// offers photos for status 9. The two screens take the goods id under different extra
		// keys.
		if (!TextUtils.isEmpty(orderEntry.getPlatform())) {
			if (orderEntry.getPlatform().equals("true")) {
				Intent taobaoReportIntent = new Intent(OrderExpressActivity.this, TmallExceptionReportActivity.class);
				taobaoReportIntent.putExtra("extra_goods_id", goodsId);
				taobaoReportIntent.putExtra("data", orderEntry);
				startActivity(taobaoReportIntent);
			}

			else {
				Intent taobaoReportIntent = new Intent(OrderExpressActivity.this, TmallExceptionReportActivity.class);
				taobaoReportIntent.putExtra("extra_goods_id", goodsId);
				taobaoReportIntent.putExtra("data", orderEntry);
				startActivity(taobaoReportIntent);
			}
		} else {
			Intent exceptionReport = new Intent(OrderExpressActivity.this, DeclareExceptionActivity.class);
			exceptionReport.putExtra("extra_goodid", goodsId);
			exceptionReport.putExtra("extra_is_adimg", orderEntry.isAbimg());
			exceptionReport.putExtra("extra_show_photo", orderEntry.getStatus() == 9);
			startActivity(exceptionReport);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_orderdetail_invite:
			gotoInvite();
			break;
		}

	}

	/**
	 * Sends the receiver's mobile and the goods id as the order id, the two extras InviteActivity
	 * reads and requires to be non-empty.
	 */
	private void gotoInvite() {

		Intent inviteIntent = new Intent(OrderExpressActivity.this, InviteActivity.class);
		inviteIntent.putExtra("extra_mobile", orderEntry.getReceivemobile());
		inviteIntent.putExtra("extra_order_id", goodsId);
		startActivity(inviteIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 234 returning RESULT_OK closes the screen; other codes and results are
		// ignored.
		switch (requestCode) {
		case 234:

			switch (resultCode) {
			case RESULT_OK:
				finish();
				break;
			}
			break;
		}
	}
}
