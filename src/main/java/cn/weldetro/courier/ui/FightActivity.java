package cn.weldetro.courier.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.utils.ScreenUtils;
import cn.weldetro.common.utils.ToastUtils;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.log.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.controller.AgreementStore;
import cn.weldetro.courier.controller.FightOrderController;
import cn.weldetro.courier.http.task.NearbyMapTask;
import cn.weldetro.courier.http.task.TurnToSendTask;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.FightNearbyListMapPoint;
import cn.weldetro.courier.model.LocationMarker;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.model.OrderMapPoint;
import cn.weldetro.courier.model.TurnToSendCheck;
import cn.weldetro.courier.ui.dialog.CommonDowntimeDialog;
import cn.weldetro.courier.utils.AnalyticsUtils;
import cn.weldetro.courier.utils.DialogUtils;
import cn.weldetro.courier.utils.MapUtils;
import cn.weldetro.courier.view.FightMapLineView;
import cn.weldetro.courier.view.FightOrderView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 抢单提示弹框
 * 
 */
public class FightActivity extends Activity {
	private CommonDowntimeDialog downtimeDialog;
	private Context context;
	public static String TAG = "FightActivity";
	
	private NearOrderEntry order;

	private Button fightButton;
	private Button closeButton;
	
	private FightOrderView orderView;
	private ScrollView scrollView;
	private FrameLayout contentLayout;

	private FightMapLineView mapView;
	private TextView showMapText;
	private boolean showingMap;
	
	private CountdownHandler handler;
	private BroadcastReceiver receiver;
	
	final static int MSG_ASSIGN = 2;
	final static int MSG_FIGHT = 0;
	final static int MSG_BANKCARD= 1;
	final static int MSG_CLOSE = 3;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		order = (NearOrderEntry) getIntent().getSerializableExtra("order");

		setContentView(R.layout.dialog_fight);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The content area gets the screen height minus 280dp. The map view reuses the same height
		// so that toggling between map and details does not resize the dialog.
		final int contentHeight = ScreenUtils.getScreenHeight(context)
				- ScreenUtils.dp2px(context, 280.0F);
		contentLayout = (FrameLayout) findViewById(R.id.layout_content);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, contentHeight));

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		orderView = (FightOrderView) findViewById(R.id.fightOrderView);
		orderView.bindOrder(order, true);
		orderView.setOnFightOvertimeListener(new FightOrderView.OnFightOvertimeListener() {

			@Override
			public void onFightOvertime(NearOrderEntry item) {//弹框到期自动关闭
				Logger.debug(TAG, "订单Dialog框---[强制接单倒计时超时自动关闭dialog]");
				if (order.is_mandatory_assign()) {					
					checkAndAccept(2);
				} else {					
					if(!isFinishing()){
						finish();	
					}
				}
			}
		});

		mapView = (FightMapLineView) findViewById(R.id.mapview);
		mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				contentHeight));
		loadNearbyMarkers();

		showMapText = (TextView) findViewById(R.id.tv_show_map);
		showMapText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showingMap) {
					showingMap = false;
					showMapText.setText("点击查看地图");
					showMapText.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_check_map_dialog, 0, 0, 0);
					showMapText.setCompoundDrawablePadding(8);

					mapView.setVisibility(View.GONE);
					// The map is paused while hidden and resumed before it becomes visible.
					mapView.pause();
					scrollView.setVisibility(View.VISIBLE);
				} else {
					showingMap = true;
					showMapText.setText("关闭地图");
					showMapText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							0, 0);
					mapView.resume();
					mapView.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				}
			}
		});

		closeButton = (Button) findViewById(R.id.btn_close);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "订单Dialog框---[手动关闭订单弹窗]");
				// Close routes by order kind: mandatory goes through the refuse check, assigned
				// asks accept-or-refuse, designated cancels the assignment, and anything else just
				// closes.
				if (order.is_mandatory_assign()) { //强制接单				
					checkAndAccept(2);
				}else {
					if (order.is_assign()) {
						showAssignDialog();
					} else if(order.isDesignated()){
						cancelAssignOrder(order);
					}else{
						finish();
					}
				}
				
			}
		});
		
		if (RrkdApplication.getInstance().getUserManager().isSuperCourier()
				&& order.is_mandatory_assign()) {
			closeButton.setText("退单");
		} else {
			closeButton.setText("关闭");
		}	

		fightButton = (Button) findViewById(R.id.btn_fight);
		// getFightButtonText can hide closeButton as a side effect, so closeButton must be
		// assigned above before this call. startCountdown then picks at most one timer for this
		// order.
		fightButton.setText(getFightButtonText(order.getIscp()));
		startCountdown(order);
		fightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "订单Dialog框---[点击接单]");
				if (order.is_mandatory_assign()) { //强制接单
				    checkAndAccept(1);
				} else {
					acceptOrder();
				}				
				              	
			}
		});
		
		receiver = new PaymentResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.weldetro.courier.order.payment_unpay");
		context.registerReceiver(receiver, filter);
		
		RrkdApplication.getInstance().getActivityManager().register(this);
	}

	/**
	 * For datatype 4 only sub-order points are added and markerFrom/markerTo stay null. For other
	 * types, from and to are added to the list only when one of them is missing. When both exist
	 * they go to showMarkers as separate arguments instead.
	 */
	private void addMarkers(ArrayList<LocationMarker> list, final NearOrderEntry item) {
		LatLng latlngFrom, latlngTo;
		LocationMarker markerFrom = null;
		LocationMarker markerTo = null;

		if (item.getDatatype()==4) {
			List<NearOrderEntry.OrderPinDan> suborderdetail = item.getSuborderdetail();
			if (suborderdetail!=null) {
				int nSize = suborderdetail.size();
				for (int i = 0; i < nSize; i++) {
					NearOrderEntry.OrderPinDan child = suborderdetail.get(i);
				
					LocationMarker X = new LocationMarker(child.getSendlat(), child.getSendlon(),
							R.drawable.icon_marker_from,"");
					LocationMarker Y = new LocationMarker(child.getReceivelat(), child.getReceivelon(),
							R.drawable.icon_marker_to,"");
					list.add(X);
					list.add(Y);
				}
			}
		} else {
			latlngFrom = MapUtils.toLatLng(item.getSendlat(),item.getSendlon());
			latlngTo = MapUtils.toLatLng(item.getReceivelat(),item.getReceivelon());
		
			// A pickup marker needs coordinates, a send address and a send distance. A drop-off
			// marker needs coordinates and a receive address.
			if (latlngFrom != null
					&& !TextUtils.isEmpty(item.getSendaddress())
					&& !TextUtils.isEmpty(item.getSenddistance())) {
				markerFrom = new LocationMarker(latlngFrom.latitude, latlngFrom.longitude,
						R.drawable.icon_marker_from,"");
			}
			if (latlngTo != null && !TextUtils.isEmpty(item.getReceiveaddress())) {
				markerTo = new LocationMarker(latlngTo.latitude, latlngTo.longitude,
						R.drawable.icon_marker_to,"");
			}
			if (markerFrom == null || markerTo == null) {
				if (markerFrom != null) {
					list.add(markerFrom);
				}
				if (markerTo != null) {
					list.add(markerTo);
				}
			}
		}

		// 当前位置
		Address address = RrkdApplication.getInstance().getLocationManager()
				.getCurrentLocation();
		LocationMarker markerMe = new LocationMarker(address.getLatitude(),
				address.getLongitude(), R.drawable.icon_now,"");
		// The courier's current position is always the last marker in the list.
		list.add(markerMe);
		mapView.showMarkers(list, markerFrom, markerTo);
	}
	
	private void loadNearbyMarkers(){
		NearbyMapTask task = new NearbyMapTask();
		task.setCallback(new HttpCallback() {
			
			@Override
			public void onSuccess(Object t) {
				handleNearbyMapPoints((FightNearbyListMapPoint)t);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			
			}
			
			public void handleNearbyMapPoints(FightNearbyListMapPoint response) {
				ArrayList<LocationMarker> pList = new ArrayList<LocationMarker>();
				List<OrderMapPoint> waitList =  null;
	
				// Waiting orders show both ends, except datatype 2 with dgtype 2, which has only a
				// pickup point. Orders being delivered show only their receive point.
				waitList = response.getWaitFastLists();
				
				if (waitList != null && waitList.size() > 0) {
					int nWaitSize = waitList.size();
					for (int i = 0; i < nWaitSize; i++) {					
						OrderMapPoint item = waitList.get(i);					
						if (item.getDatatype()==2) {
							if (item.getDgtype()==2) {		
								pList.add(new LocationMarker(item.getSendlat(), item.getSendlon(),R.drawable.icon_marker_bang,""));												
							} else {
								pList.add(new LocationMarker(item.getSendlat(), item.getSendlon(),R.drawable.icon_marker_mai,""));
								pList.add(new LocationMarker(item.getReceivelat(),item.getReceivelon(),R.drawable.icon_marker_shouhuo,""));
							}
						} else {
							pList.add(new LocationMarker(item.getSendlat(), item.getSendlon(),R.drawable.icon_marker_quhuo,""));
							pList.add(new LocationMarker(item.getReceivelat(),	item.getReceivelon(),R.drawable.icon_marker_shouhuo,""));
						}
					}
				}

				List<OrderMapPoint> sendingList =  null;
				sendingList = response.getSendingFastLists();
				if (sendingList != null && sendingList.size() > 0) {
					int nSendSize = sendingList.size();
					for (int i = 0; i < nSendSize; i++) {
						OrderMapPoint item = sendingList.get(i);
						
						if (item.getDatatype()==2) {
							if (item.getDgtype()==2) {
								pList.add(new LocationMarker(item.getReceivelat(),
										item.getReceivelon(),R.drawable.icon_marker_bang,""));
							} else {						
								pList.add(new LocationMarker(item.getReceivelat(),
										item.getReceivelon(),R.drawable.icon_marker_shouhuo,""));
							}
						} else {
							pList.add(new LocationMarker(item.getReceivelat(),
									item.getReceivelon(),R.drawable.icon_marker_shouhuo,""));
						}
					}
				}
				// Runs only on success, so after a failed request the map shows neither this
				// order's markers nor the current position.
				addMarkers(pList, order);
			}

			// Left empty: a failed nearby request leaves the map without markers and the dialog
			// otherwise usable.
			@Override
			public void onFailure(int statusCode, String content) {
				
				
				
			}
			
		});
		task.execute(this);
	}

	private void acceptOrder() {
		// Accepting does nothing while the accept countdown is still above zero, so taps during
		// the countdown are ignored.
		if (order.getCountdown() <= 0) {
			FightOrderController controller = new FightOrderController(
					(Activity) context);
			int iscp = order.getIscp();
			String goodsid = order.getGoodsid();
			String packsid = order.getPacksid();
			String tipcost = order.getGoodscost();
			String totalprice = order.getTotalprice();
			String amount = order.getPhone();
			String sendCost = order.getFreezingamount();
			int datatype = order.getDatatype();
			int dgtype = order.getDgtype();
			int is_assign = order.is_assign() ? 1 : 0;
			String receivetime = order.getReceivetime();
			// Pre-authorised orders with pretime "0" missed the authorisation window. The
			// resulting dialog only closes the window and never calls the controller.
			if (order.getIspre() == 1) {
				if(order.getPretime().equals("0")){
					try {
						Dialog dialog = DialogUtils.createDialog(context,R.string.ensure,new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								FightActivity.this.finish();
							}
						},"未在规定时间内完成预授权，接单失败！",R.string.mmp35);
						dialog.show();
					} catch (Exception e) {
					}
					
				}else {
					controller.acceptPrepaid(tipcost, order.getTn());	
				}
								
			} else {
				// The controller receives 100 for a yuebang order and 0 otherwise.
				int isyuebang=0;
				if (order.isyuebang()) {
					isyuebang=100;
				}
				controller.accept(datatype, isyuebang, goodsid, packsid, amount,
						iscp, tipcost, totalprice, sendCost, is_assign,
						receivetime);
				controller.setCallback(new FightOrderController.OrderCallback() {

					@Override
					public void onCancel() {
						if (FightActivity.this != null)
							FightActivity.this.finish();
					}

					@Override
					public void onAcceptSuccess(String response) {
						Logger.debug(TAG, "订单Dialog框---[接单成功]");
						ToastUtils.show(context, "接单成功");
						AnalyticsUtils.onEvent(context, "accept_order_from_push_order");

						AgreementStore.clearOrderCache(context);
						AgreementStore.clearOrderState(context);
						FightActivity.this.finish();
					}

					@Override
					public void onAcceptFailure(int statusCode,
							String responseString) {
						// Status 99999 offers the super courier application page instead of
						// closing. The activity stays open after that dialog.
						if (statusCode == 99999 ) {
							Dialog dialog = DialogUtils.createMessageDialog(FightActivity.this, responseString, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									openSuperCourierApply();
								}
							});
							dialog.show();
						}else {
							Logger.debug(TAG, "订单Dialog框---[接单失败] error:"+responseString);
							// Any other failure closes the activity once the error dialog is
							// dismissed.
							Dialog dialog = DialogUtils.createDialog(context, R.string.mmp59999, null, responseString, R.string.mmp35);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								
								@Override
								public void onDismiss(DialogInterface dialog) {
									if(FightActivity.this!=null)
										FightActivity.this.finish();
								}
							});
							try {
								dialog.show();
							} catch (Exception e) {
							}						
						}
					}
				});
				controller.execute();
			}
		}
	}
	
	/**
	 * 超级自由人申请页面
	 * */
	private void openSuperCourierApply(){	
		String mSuperUrl =  RrkdApplication.getInstance().getUserManager().getUserInfo().getSuperCourierUrl();
		
		if (!TextUtils.isEmpty(mSuperUrl)) {
			AgreementStore.openWebPage(this,"申请超级自由人", mSuperUrl);
		} else {
			Toast.makeText(this, "未获取到对应地址", Toast.LENGTH_SHORT).show();
		}	
	}
	
	//显示指定单对话框
	private void showAssignDialog(){
		View.OnClickListener onRefuseClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "订单Dialog框---[指定单点击拒绝接单]");
				refuseOrder();
			}
		};
		View.OnClickListener onAcceptClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "订单Dialog框---[指定单点击接收接单]");
				acceptOrder();
			}
		};
		
		try {
			// Verified and super couriers see a different penalty text when refusing.
			if (RrkdApplication.getInstance().getUserManager().isSuperCourier()||RrkdApplication.getInstance().getUserManager().isCourierVerified()) {
				Dialog dialog = DialogUtils.createDialog(context,
						R.string.go_to_accept_order, onAcceptClick,
						R.string.willing_to_accept_punishment,
						onRefuseClick, R.string.reject_assigned_order_tips,
						R.drawable.ic_preference_refuse,R.string.rrkd_tip);
				dialog.show();
			} else {
				Dialog dialog = DialogUtils.createDialog(context,
						R.string.go_to_accept_order, onAcceptClick,
						R.string.willing_to_accept_punishment2,
						onRefuseClick, R.string.refuse_order_tips,
						R.drawable.ic_preference_refuse,R.string.rrkd_tip);
				dialog.show();
			}
		} catch (Exception e) {
			
		}
		
	}
	
	//指定单拒绝/接单前请求判断
	private void checkAndAccept(final int type) {
		if (1==type 
				&& RrkdApplication.getInstance().getUserManager().isSuperCourier()
			    && order.is_mandatory_assign()) {	
			if (order.getAssign_time()>0) {
				// The dialog gets the remaining assign_time. MSG_ASSIGN dismisses it if that time
				// runs out first.
				downtimeDialog = new CommonDowntimeDialog(this, 2, order.getAssign_time());
		        downtimeDialog.setTitle("超级自由人服务确认");
				downtimeDialog.setMessage("超级自由人服务质量关乎平台声誉，请确认接单装备已经就位，工牌已经佩戴，工服整洁干净");
				downtimeDialog.setNegativeButton("返回", new View.OnClickListener() {
					public void onClick(View v) {
						downtimeDialog.dismiss();
					}
				});
				downtimeDialog.setPositiveButton("确认", new View.OnClickListener() {
					public void onClick(View v) {
						downtimeDialog.dismiss();						
						requestTurnToSend(type);
					}
				});
				downtimeDialog.show();
			} else {
				requestTurnToSend(type);
			}
		} else {
			requestTurnToSend(type);
		}
	}
	
	private void requestTurnToSend(final int type){
		// Datatype 4 orders are identified by packsid and all others by goodsid. refuseOrder and
		// cancelAssignOrder follow the same rule.
		String id="";
		if (4==order.getDatatype()) {
			id = order.getPacksid();
		} else {
			id = order.getGoodsid();
		}
		TurnToSendTask task = new TurnToSendTask(order.getDatatype(),id,type);
		task.setCallback(new HttpCallback() {	
			@Override
			public void onSuccess(Object t) {
				TurnToSendCheck check = (TurnToSendCheck)t;
				handleSendCheck(check);
			}
			
			public void handleSendCheck(TurnToSendCheck check){			
				// For accept, a popup from the server replaces the accept and its button closes
				// the window. Without a popup the order is accepted directly.
				if (1==type) {
					if (check.needpopup) {
						Dialog dialog = DialogUtils.createDialog(context, R.string.ensure, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								FightActivity.this.finish();
							}
						}, check.text, R.string.rrkd_tip);
						dialog.show();
					} else {
						acceptOrder();
					}
				} else {
					// For refuse, a popup asks for confirmation before refusing. Without a popup
					// the window just closes.
					if (check.needpopup) {
						Dialog dialog = DialogUtils.createDialog(context, R.string.cancel, null, R.string.ensure, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								refuseOrder();
							}
						},check.text, R.string.rrkd_tip);
						dialog.show();				
					}else{
						finish();
					}
				}
				
			}

			// On failure only a toast is shown and the window stays open, so the courier can try
			// again.
			@Override
			public void onFailure(int statusCode, String content) {
				// 执行失败
				
				ToastUtils.show(context, content);
			}
			
		});
		task.execute(this);
	}
	
	/**
	 * 拒绝接单
	 * */
	private void refuseOrder(){
		FightOrderController controller = new FightOrderController((Activity) context);
		controller.setCallback(new FightOrderController.OrderCallback() {
			
			@Override
			public void onCancel() {
				if(FightActivity.this!=null)
					FightActivity.this.finish();
			}
			
			@Override
			public void onAcceptSuccess(String responseString) {
				FightActivity.this.finish();
			}
			
			@Override
			public void onAcceptFailure(int statusCode, String responseString) {
				Dialog dialog = DialogUtils.createDialog(context, R.string.mmp59999, null, responseString, R.string.mmp35);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(FightActivity.this!=null)
							FightActivity.this.finish();
					}
				});
				try {
					dialog.show();
				} catch (Exception e) {
				}				
			}
		});	
		if (4==order.getDatatype()) {			
			controller.refuse(order.getDatatype(),order.getPacksid(), 2);
		} else {
			controller.refuse(order.getDatatype(), order.getGoodsid(), 2);
		}
	}
	
	/**
	 * 解除指定关系取消指定单
	 * */
	private void cancelAssignOrder(NearOrderEntry item){
		FightOrderController controller = new FightOrderController((Activity) context);
		controller.setCallback(new FightOrderController.OrderCallback() {
			
			@Override
			public void onCancel() {
				if(FightActivity.this!=null)
					FightActivity.this.finish();
			}
			
			@Override
			public void onAcceptSuccess(String responseString) {
				FightActivity.this.finish();
			}
			
			@Override
			public void onAcceptFailure(int statusCode, String responseString) {
				Dialog dialog = DialogUtils.createDialog(context, R.string.mmp59999, null, responseString, R.string.mmp35);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(FightActivity.this!=null)
							FightActivity.this.finish();
					}
				});
				try {
					dialog.show();
				} catch (Exception e) {
				}				
			}
		});	
		String id ="";
		if (item.getDatatype()==4) {
			id = item.getPacksid();		
		}else {
			id = item.getGoodsid();
		}
		controller.cancelAssign(item.getDatatype(), id);
	}
	
	private void refreshFightButton() {
		if (order.getCountdown() > 0) {
			String buttonText = getFightButtonText(order.getIscp());
			fightButton.setText(buttonText + "(" + order.getCountdown()
					+ "s)");
		} else {
			fightButton.setText(getFightButtonText(order.getIscp()));
			startCountdown(order);
		}
	}
	
	private void refreshBankCardButton() {
		
		if (!TextUtils.isEmpty(order.getPretime()) && order.getPretime().equals("0")) {
			fightButton.setText("银行卡接单");			
		} else {
			fightButton.setText("银行卡接单(" + order.getPretime()
					+ "s)");
		}
	}
	
	private void refreshAssignButton() {	
		if (order.getAssign_time()<=0) {
			fightButton.setText(getFightButtonText(order.getIscp()));
			
		}else {
			fightButton.setText(getFightButtonText(order.getIscp())+ "(" + order.getAssign_time()+ "s)");
		}
	}
	
	
	private String getFightButtonText(int iscp){
		String text;	
		if (RrkdApplication.getInstance().getUserManager().isSuperCourier()
				&& order.is_mandatory_assign()) {//超级自由人强制接单
			closeButton.setVisibility(View.GONE);
		    text = "开始服务";
		}else {
			if (order.isyuebang()) { // 约帮单
				if (order.isIsquoteprice()) {
					text = "待用户选择";					
				}else {
					text = "出价接单";
				}
			} else { //普通单
				if (1 == iscp) {
					text = "接单";
				} else if (2 == iscp) {
					text = "银行卡接单";
				} else if (3 == iscp) {
					text = "接单";
				} else {
					text = "接单";
				}
			}
		}		
		return text;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.pause();
	}

	@Override
	public void finish() {
		super.finish();
		Logger.debug(TAG, "订单Dialog框---[弹窗关闭]");
		orderView.setOnFightClickListener(null);
		orderView.setOnFightOvertimeListener(null);
		overridePendingTransition(R.anim.none, R.anim.none);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RrkdApplication.getInstance().getActivityManager().unregister(this);
		mapView.release();
		// All four message kinds are removed so no tick can update views or call finish after
		// destroy.
		if (handler != null) {
			handler.removeMessages(MSG_ASSIGN);
			handler.removeMessages(MSG_FIGHT);
			handler.removeMessages(MSG_BANKCARD);
			handler.removeMessages(MSG_CLOSE);
			handler = null;
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		orderView.setOnFightClickListener(null);
		orderView.setOnFightOvertimeListener(null);
		// The order manager is reset before assign_send is broadcast.
		RrkdApplication.getInstance().getOrderManager().reset();
		context.sendBroadcast(new Intent("cn.weldetro.courier.order.assign_send"));
	}

	private class CountdownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each tick takes one second off the countdown and schedules the next tick only while
			// it is still above zero. At zero, refreshFightButton calls startCountdown again,
			// which can move on to the assign or close timer.
			case MSG_FIGHT://接单倒计时
				if (order.getCountdown() > 0) {
					order.setCountdown(order.getCountdown() - 1);
					handler.sendEmptyMessageDelayed(MSG_FIGHT, 1000);
				}
				refreshFightButton();
				break;
			// pretime is a decimal string of seconds, decremented as text ("5" becomes "4").
			// Integer.parseInt throws if it is not a number. At "0" acceptOrder treats
			// pre-authorisation as having timed out.
			case MSG_BANKCARD:// 银行卡接单倒计时
				if (!TextUtils.isEmpty(order.getPretime())
						&& !order.getPretime().equals("0")) {
					int time = Integer.parseInt(order.getPretime());
					order.setPretime((time - 1) + "");
					handler.sendEmptyMessageDelayed(MSG_BANKCARD, 1000);
				}
				refreshBankCardButton();
				break;	
			// When assign_time reaches 0, any open confirmation dialog is dismissed and the window
			// closes. refreshAssignButton still runs once after finish.
			case MSG_ASSIGN: //指定单显示接单倒计时
				if (order.getAssign_time() > 0) {					
					order.setAssign_time(order.getAssign_time() - 1) ;
					handler.sendEmptyMessageDelayed(MSG_ASSIGN, 1000);
				}else {
					if (downtimeDialog != null) {
						downtimeDialog.dismiss();
					}
					finish();
				}	
				refreshAssignButton();
				break;
			// Same countdown as MSG_ASSIGN, but for orders that are not assigned, and it does not
			// touch downtimeDialog.
			case MSG_CLOSE:
				if (order.getAssign_time() > 0) {					
					order.setAssign_time(order.getAssign_time() - 1) ;
					handler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
				}else {
					Logger.debug(FightActivity.TAG, "订单Dialog框---[接单倒计时超时自动关闭]");
					finish();
				}
				refreshAssignButton();
			}
		}
	}

	/**
	 * Picks exactly one timer, checked in this order: bank-card pre-authorisation, assigned order
	 * with assign_time left, accept countdown, then a plain auto-close on assign_time. Any pending
	 * message of the chosen kind is removed first, so a restart never leaves two ticks running a
	 * second apart.
	 */
	private void startCountdown(NearOrderEntry item) {
		if (item.getIscp() == 2 && item.getIspre() == 1) {
			//银行卡接单（预授权）情况下为银行卡接单显示授权倒计时
			refreshBankCardButton();
			if (handler != null) {
				handler.removeMessages(MSG_BANKCARD);
			} else {
				handler = new CountdownHandler();
			}
			handler.sendEmptyMessageDelayed(MSG_BANKCARD, 1000);
		} else if (item.is_assign() && item.getAssign_time()>0){ 
			//待定点订单情况下
			refreshAssignButton();
			if (handler != null) {
				handler.removeMessages(MSG_ASSIGN);
			} else {
				handler = new CountdownHandler();
			}
			handler.sendEmptyMessageDelayed(MSG_ASSIGN, 1000);
		} else if (item.getCountdown() <= item.getMaxCountdown() + 1
				&& item.getCountdown() > 0) {
			if (handler != null) {
				handler.removeMessages(MSG_FIGHT);
			} else {
				handler = new CountdownHandler();
			}
			// Sent with no delay, so the first decrement and button refresh happen at once. For
			// example, countdown 3 shows "(2s)" immediately and reaches 0 two seconds later.
			handler.sendEmptyMessage(MSG_FIGHT);
		} else if (!item.is_assign() && item.getAssign_time()>0){ 
			refreshAssignButton();
			if (handler != null) {
				handler.removeMessages(MSG_CLOSE);
			} else {
				handler = new CountdownHandler();
			}
			handler.sendEmptyMessageDelayed(MSG_CLOSE, 1000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        // BACK is not passed to super, so the back key does not close the window. It closes
	        // only through the buttons, timers or the payment broadcast.
	        case KeyEvent.KEYCODE_BACK://拦截返回按钮事件
	            return false;
	    }
		
		return super.onKeyDown(keyCode, event);
	}
	
	private class PaymentResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any payment result closes the window. "fail" and "cancel" also open MainActivity,
			// while "success" only closes.
			if (intent.getAction().equals("cn.weldetro.courier.order.payment_unpay")) {
				FightActivity.this.finish();
				String result = intent.getExtras().getString("pay_result"); 
				if (!result.equalsIgnoreCase("success")) {
					
					if (result.equalsIgnoreCase("fail")) {
						AgreementStore.startActivity(MainActivity.class);
					} else if (result.equalsIgnoreCase("cancel")) {
						AgreementStore.startActivity(MainActivity.class);
					}
				}	
			}
		}
	}

}
