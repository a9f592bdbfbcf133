/*
 * Shows one nearby order to a courier in a full-screen dialog that back and outside taps can't
 * close, with a detail view, a route map that can be toggled, and a per-second countdown on the
 * accept button. onCreate binds the order, wires the close, refuse and accept paths, requests
 * nearby points whose result (or failure) feeds addMapMarkers and the map, and registers a payment
 * broadcast receiver. Accepting goes through FightOrderController, by pre-authorization or by a
 * direct confirm. All timers live in the shared NearOrderEntry, and one CountdownHandler
 * decrements them. onDetachedFromWindow stops the timers, unregisters the receiver and announces
 * that the dialog is gone.
 */
package cn.weldetro.courier.ui.dialog;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.order.FightOrderController;
import cn.weldetro.courier.request.NearMapPointRequest;
import cn.weldetro.courier.model.FightNearbyListMapPoint;
import cn.weldetro.courier.model.LocationMarker;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.model.OrderMapPoint;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.view.FightMapLineView;
import cn.weldetro.courier.view.FightOrderView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢单对话框
 */
public class FightDialog extends BaseDialog {
	private FightOrderView orderView;
	private TextView countdownText;
	private FrameLayout contentLayout;
	private ScrollView scrollView;
	/**
	 * Created lazily by startCountdown and set to null on detach; message codes 0 to 3 select
	 * which of the order's timers a tick decrements.
	 */
	private CountdownHandler countdownHandler;
	/**
	 * onCreate reads this at once, so the dialog must be built with the constructor that takes an
	 * order.
	 */
	private NearOrderEntry order;
	private FightMapLineView mapLineView;
	/**
	 * True while the map replaces the scroll view; only the toggle text's click handler flips it.
	 */
	private boolean showingMap;
	private TextView mapToggleText;
	/**
	 * Cast to Activity whenever a FightOrderController is built, so it must be an Activity; it
	 * also holds the payment receiver registration.
	 */
	private Context context;
	private BroadcastReceiver paymentReceiver;
	private int dialogType;

	public void setDialogType(int dialog_Type) {
		dialogType = dialog_Type;
	}

	public FightDialog(Context context, NearOrderEntry nearOrderEntry) {
		// The theme constructor runs first, so context and order are set before onCreate, which
		// runs on the first show.
		this(context, R.style.CommonDialog_No_Translucent);
		this.context = context;
		order = nearOrderEntry;
	}

	public FightDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_fight);
		// The dialog closes only through code paths: the close icon, refuse or accept results,
		// overtime, the payment broadcast, or timer 3 reaching zero.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		View layout_assign_tips = findViewById(R.id.layout_assign_tips);
		if (order.is_assign()) {
			layout_assign_tips.setVisibility(View.VISIBLE);
		} else {
			layout_assign_tips.setVisibility(View.GONE);
		}

		ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setVisibility(View.VISIBLE);
		iv_close.setOnClickListener(new View.OnClickListener() {

			// Closing uses the same three-way rule as onRefuse: an assigned order asks for reject
			// confirmation, a designated order opens the controller's cancel dialog, and any other
			// order simply dismisses.
			@Override
			public void onClick(View v) {
				// 指派单点关闭，走拒单流程
				if (order.is_assign()) {
					showAssignDialog();
				} else {
					if (order.isDesignated()) {
						acceptDesignatedOrder(order);
					} else {
						dismiss();
					}
				}
			}
		});

		// 适配屏幕高度
		int appScreenHeight = DisplayUtils.getScreenHeight(context)
				- DisplayUtils.dpToPx(context, 280.0F);
		// The content frame and the map share one height of screen height minus 280dp; for
		// example, a 1920px screen at 3x density gives 1920 - 840 = 1080px.
		contentLayout = (FrameLayout) findViewById(R.id.layout_content);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, appScreenHeight);
		contentLayout.setLayoutParams(lp);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		orderView = (FightOrderView) findViewById(R.id.fightOrderView);
		orderView.bind(order, false);
		orderView
				.setOnFightClickListener(new FightOrderView.FightClickListener() {
					@Override
					public void onRefuse(NearOrderEntry entry) {
						// 指派单点关闭，走拒单流程
						if (entry.is_assign()) {
							showAssignDialog();
						} else {
							if (entry.isDesignated()) {
								acceptDesignatedOrder(entry);
							} else {
								dismiss();
							}
						}
					}

					@Override
					public void onAccept(NearOrderEntry entry) {
						// The accept tap is ignored while the order's countdown is still positive;
						// acceptOrder repeats this check for the button path.
						if (order.getCountdown() > 0) {
							return;
						}
						acceptOrder();
					}
				});

		orderView
				.setOnFightOvertimeListener(new FightOrderView.OvertimeListener() {
					@Override
					public void onOvertime(NearOrderEntry entry) {
						// Overtime from the order view closes the dialog only if it is still on
						// screen.
						if (isShowing()) {
							dismiss();
						}
					}
				});

		mapLineView = (FightMapLineView) findViewById(R.id.mapview);
		mapLineView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, appScreenHeight));

		// The route is drawn only when this asynchronous request completes, whether it succeeds or
		// fails.
		loadNearbyMarkers();

		mapToggleText = (TextView) findViewById(R.id.tv_show_map);
		mapToggleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the map off pauses it before the scroll view returns; turning it on
				// resumes it before it becomes visible.
				if (showingMap) {
					showingMap = false;
					mapToggleText.setText("查看地图");
					mapToggleText
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.icon_check_map_dialog, 0, 0, 0);
					mapToggleText.setCompoundDrawablePadding(8);
					mapLineView.setVisibility(View.GONE);
					mapLineView.onPause();
					scrollView.setVisibility(View.VISIBLE);
				} else {
					showingMap = true;
					mapToggleText.setText("关闭地图");
					mapToggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							0, 0);
					mapLineView.onResume();
					mapLineView.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
				}
			}
		});

		countdownText = (TextView) findViewById(R.id.tv_fight);
		// The status label is set first, and startCountdown may then overwrite it with a timer
		// value.
		countdownText.setText(getStatusText(order.getIscp()));
		startCountdown(order);
		findViewById(R.id.btn_fight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptOrder();
			}
		});
		// Registered on the outer context and unregistered in onDetachedFromWindow, so each
		// creation must be paired with a detach.
		paymentReceiver = new PaymentResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.weldetro.courier.order.payment_unpay");
		context.registerReceiver(paymentReceiver, filter);
	}

	/**
	 * For combined orders (datatype 4), each sub-order adds a from marker and a to marker to the
	 * list, and both route endpoints stay null. For other orders, the from endpoint needs a parsed
	 * coordinate plus a non-empty send address and distance, and the to endpoint needs a
	 * coordinate plus a receive address. The list, which may already hold nearby markers, then
	 * goes to setRoute with both endpoints, either of which may be null.
	 */
	private void addMapMarkers(ArrayList<LocationMarker> markerList,
			NearOrderEntry entry) {
		LocationMarker fromMarker = null;
		LocationMarker toMarker = null;
		if (entry.getDatatype() == 4) {// 拼单
			List<NearOrderEntry.OrderPinDan> suborderdetail = entry.getSuborderdetail();
			if (suborderdetail != null) {
				LocationMarker markerfrom;
				LocationMarker markerto;
				int size = suborderdetail.size();
				for (int i = 0; i < size; i++) {
					NearOrderEntry.OrderPinDan pinDan = suborderdetail.get(i);
					markerfrom = new LocationMarker(pinDan.getSendlat(),
							pinDan.getSendlon(), R.drawable.icon_marker_from, "");
					markerto = new LocationMarker(pinDan.getReceivelat(),
							pinDan.getReceivelon(), R.drawable.icon_marker_to, "");

					markerList.add(markerfrom);
					markerList.add(markerto);

				}
			}
		} else {
			LatLng from = MapMarkerUtils.parseLatLng(entry.getSendlat(),
					entry.getSendlon());
			LatLng to = MapMarkerUtils.parseLatLng(entry.getReceivelat(),
					entry.getReceivelon());

			if (from != null
					&& !TextUtils.isEmpty(entry.getSendaddress())
					&& !TextUtils.isEmpty(entry.getSenddistance())) {
				fromMarker = new LocationMarker(from.latitude, from.longitude,
						R.drawable.icon_marker_from, "");
			}
			if (to != null && !TextUtils.isEmpty(entry.getReceiveaddress())) {
				toMarker = new LocationMarker(to.latitude, to.longitude,
						R.drawable.icon_marker_to, "");
			}
			// When both endpoints exist, they reach setRoute only as endpoints and are not added
			// to the list; when just one exists, it is added as a plain marker.
			if (fromMarker == null || toMarker == null) {
				if (fromMarker != null) {
					markerList.add(fromMarker);
				}
				if (toMarker != null) {
					markerList.add(toMarker);
				}
			}
		}
		mapLineView.setRoute(markerList, fromMarker, toMarker);
	}

	/**
	 * 从网络获取附近接单的点的信息
	 */
	private void loadNearbyMarkers() {
		// The request is posted with this dialog, and each outcome ends in addMapMarkers for the
		// current order.
		NearMapPointRequest task = new NearMapPointRequest();
		task.setListener(new ResponseHandler() {
			@Override
			public void onSuccess(Object result) {
				onMapPointsLoaded((FightNearbyListMapPoint) result);
			}

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			// Among waiting orders, datatype 2 with dgtype 2 gives one marker at the send point,
			// datatype 2 otherwise gives send and receive markers, and any other datatype gives
			// pickup and receive markers. Each delivering order gives one marker at its receive
			// point. For example, three waiting orders of datatype 1 plus two delivering orders
			// give 6 + 2 = 8 markers.
			public void onMapPointsLoaded(
					FightNearbyListMapPoint fightNearbyListMapPoint) {
				// 显示在地图上的Marker点
				ArrayList<LocationMarker> markerList = new ArrayList<>();

				// 等待中的Marker点
				List<OrderMapPoint> waitList = fightNearbyListMapPoint
						.getWaitFastLists();
				if (waitList != null && waitList.size() > 0) {
					int size = waitList.size();
					for (int i = 0; i < size; i++) {
						OrderMapPoint marker = waitList.get(i);
						if (marker.getDatatype() == 2) {
							if (marker.getDgtype() == 2) {
								markerList.add(new LocationMarker(marker
										.getSendlat(), marker.getSendlon(),
										R.drawable.icon_marker_bang, ""));
							} else {
								markerList
										.add(new LocationMarker(marker
												.getSendlat(), marker
												.getSendlon(),
												R.drawable.icon_marker_mai, ""));
								markerList.add(new LocationMarker(marker
										.getReceivelat(), marker
										.getReceivelon(),
										R.drawable.icon_marker_shouhuo, ""));
							}
						} else {
							markerList
									.add(new LocationMarker(
											marker.getSendlat(), marker
													.getSendlon(),
											R.drawable.icon_marker_quhuo, ""));
							markerList.add(new LocationMarker(marker
									.getReceivelat(), marker.getReceivelon(),
									R.drawable.icon_marker_shouhuo, ""));
						}
					}
				}

				// 派送中的Marker点
				List<OrderMapPoint> sendingLists = fightNearbyListMapPoint
						.getSendingFastLists();
				if (sendingLists != null && sendingLists.size() > 0) {
					int size = sendingLists.size();
					for (int i = 0; i < size; i++) {
						OrderMapPoint orderMapPoint = sendingLists.get(i);
						if (orderMapPoint.getDatatype() == 2) {
							if (orderMapPoint.getDgtype() == 2) {
								markerList.add(new LocationMarker(orderMapPoint
										.getReceivelat(), orderMapPoint
										.getReceivelon(),
										R.drawable.icon_marker_bang, ""));
							} else {
								markerList
										.add(new LocationMarker(orderMapPoint
												.getReceivelat(), orderMapPoint
												.getReceivelon(),
												R.drawable.icon_marker_shouhuo,
												""));
							}
						} else {
							markerList
									.add(new LocationMarker(orderMapPoint
											.getReceivelat(), orderMapPoint
											.getReceivelon(),
											R.drawable.icon_marker_shouhuo, ""));
						}
					}
				}
				addMapMarkers(markerList, order);
			}

			// A failed request still draws the order's own markers and route.
			@Override
			public void onFailure(int statusCode, String errorInfo) {
				addMapMarkers(new ArrayList<LocationMarker>(), order);
			}
		});
		task.post(this);
	}

	/**
	 * 抢单：预授权订单先处理预授权，否则直接提交接单请求
	 */
	private void acceptOrder() {
		// Both the accept button and the order view arrive here, and nothing happens while the
		// countdown is positive.
		if (order.getCountdown() <= 0) {
			FightOrderController fightOrderController = new FightOrderController(
					(Activity) context);
			int iscp = order.getIscp();
			String goodsid = order.getGoodsid();
			String packsid = order.getPacksid();
			String goodscost = order.getGoodscost();
			String totalprice = order.getTotalprice();
			String phone = order.getPhone();
			String freezingamount = order.getFreezingamount();
			int datatype = order.getDatatype();
			int assign = order.is_assign() ? 1 : 0;
			String receivetime = order.getReceivetime();
			
			// For a pre-authorized order, a pretime of "0" means the window has run out: a notice
			// is shown, and confirming it dismisses. Otherwise the goods cost and tn go to the
			// controller's goods-cost dialog, and no result handler is attached here.
			if (order.getIspre() == 1) {// 预授权订单
				if (order.getPretime().equals("0")) {// 未在规定时间内完成预授权，接单失败
					DialogUtils.createOkDialogWithTitle(context,
							R.string.ensure, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dismiss();
								}
							}, "未在规定时间内完成预授权，接单失败！", R.string.mmp35).show();
				} else {// 接单预授权操作
					fightOrderController.showGoodsCostDialog(goodscost,
							order.getTn());
				}
			} else {// 非预授权订单
				// Assignment is sent as 1 or 0, and the handler is attached before confirmOrder so
				// the response reaches it.
				fightOrderController.createOrderParam(datatype, goodsid,
						packsid, phone, iscp, goodscost, totalprice,
						freezingamount, assign, receivetime);
				fightOrderController
						.setResultHandler(new FightOrderController.ResultHandler() {
							@Override
							public void onSuccess(String responseString) {
								// On success the dialog records the event, sends the account and
								// fight-success broadcasts, shows a toast, and then closes.
								EventTracker.onEvent(context,
										"accept_order_from_push_order");
								ActivityNavigator.sendAccountBroadcast(context);
								ActivityNavigator
										.sendFightSuccessBroadcast(context);
								Toasts.showLong(context, "接单成功");
								dismiss();
							}

							@Override
							public void onFailure(int statusCode,
									String responseString) {
								// The server message is shown, and this dialog closes only after
								// that message is dismissed.
								Dialog dialog = DialogUtils
										.createOkDialogWithTitle(
												context,
												R.string.mmp59999,
												null,
												responseString,
												R.string.mmp35);
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										if (FightDialog.this != null) {
											FightDialog.this.dismiss();
										}
									}
								});
								dialog.show();
							}
						});
				// 提交接单请求
				fightOrderController.confirmOrder();
			}
		}
	}

	/**
	 * 弹出指派订单拒单提示框
	 */
	private void showAssignDialog() {
		// The left button rejects the assigned order; the right one tries to accept it, which
		// acceptOrder still refuses while the countdown runs.
		View.OnClickListener leftListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rejectOrder();
			}
		};

		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptOrder();
			}
		};
		Dialog dialog = DialogUtils.createTwoButtonDialogResWithIcon(context,
				R.string.go_to_accept_order, rightListener,
				R.string.willing_to_accept_punishment, leftListener,
				R.string.reject_assigned_order_tips,
				R.drawable.icon_dialog_faile, R.string.rrkd_tip);
		dialog.show();
	}

	/**
	 * 拒绝指派单
	 */
	private void rejectOrder() {
		FightOrderController c = new FightOrderController((Activity) context);
		c.setResultHandler(new FightOrderController.ResultHandler() {
			@Override
			public void onSuccess(String responseString) {
				dismiss();
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				Dialog dialog = DialogUtils.createOkDialogWithTitle(context,
						R.string.mmp59999, null, responseString,
						R.string.mmp35);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (FightDialog.this != null) {
							FightDialog.this.dismiss();
						}
					}
				});
				dialog.show();
			}
		});

		// Combined orders (datatype 4) are identified by packsid and all others by goodsid;
		// operation 2 is what this reject path passes.
		if (4 == order.getDatatype()) {
			c.operateOrder(order.getDatatype(), order.getPacksid(), 2);
		} else {
			c.operateOrder(order.getDatatype(), order.getGoodsid(), 2);
		}
	}

	/**
	 * Passes the datatype and id (packsid for datatype 4, otherwise goodsid) to the controller's
	 * showCancelDialog. The handler closes this dialog on success, and on failure closes it after
	 * the error notice is dismissed.
	 */
	private void acceptDesignatedOrder(NearOrderEntry nearOrderEntry) {
		FightOrderController c = new FightOrderController((Activity) context);
		c.setResultHandler(new FightOrderController.ResultHandler() {
			@Override
			public void onSuccess(String responseString) {
				dismiss();
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				Dialog dialog = DialogUtils.createOkDialogWithTitle(context,
						R.string.mmp59999, null, responseString,
						R.string.mmp35);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (FightDialog.this != null) {
							FightDialog.this.dismiss();
						}
					}
				});
				dialog.show();
			}
		});

		String id;
		if (nearOrderEntry.getDatatype() == 4) {
			id = nearOrderEntry.getPacksid();
		} else {
			id = nearOrderEntry.getGoodsid();
		}
		c.showCancelDialog(nearOrderEntry.getDatatype(), id);
	}

	/**
	 * While positive, the remaining seconds appear above the status. At zero, startCountdown runs
	 * again, and it falls through to timer 3 only for a non-assigned order with assign_time left.
	 */
	private void refreshCountdown() {
		if (order.getCountdown() > 0) {
			countdownText.setText(order.getCountdown() + "\n"
					+ getStatusText(order.getIscp()));
		} else {
			countdownText.setText(getStatusText(order.getIscp()));
			startCountdown(order);
		}
	}

	private void refreshPreTime() {
		// An empty pretime takes the first branch and leaves a blank first line above the card
		// label.
		if (TextUtils.isEmpty(order.getPretime())
				|| !order.getPretime().equals("0")) {
			countdownText.setText(order.getPretime() + "\n" + "银行卡" + "\n"
					+ "接单" + " ");
		} else {
			countdownText.setText("银行卡" + "\n" + "接单" + " ");
		}
	}

	private void refreshAssignTime() {
		// The assign time appears above the status only while it is positive.
		if (order.getAssign_time() <= 0) {
			countdownText.setText(getStatusText(order.getIscp()));
		} else {
			countdownText.setText(order.getAssign_time() + "\n"
					+ getStatusText(order.getIscp()));
		}
	}

	/**
	 * An iscp of 2 gives the two-line card label, and every other value gives the single accept
	 * label.
	 */
	private String getStatusText(int iscp) {
		String ys = "接单";
		if (1 == iscp) {
			ys = "接单";
		} else if (2 == iscp) {
			ys = "银行卡" + "\n" + "接单";
		} else if (3 == iscp) {
			ys = "接单";
		} else {
			ys = "接单";
		}
		return ys;
	}

	@Override
	public void show() {
		super.show();
		// Map rendering resumes only once the dialog is shown; dismiss pauses it again.
		mapLineView.onResume();
	}

	@Override
	public void dismiss() {
		// The map pause and the listener removal run on every call, but super.dismiss runs only
		// while the dialog is showing, since several callbacks and timer 3 may call dismiss.
		mapLineView.onPause();
		orderView.setOnFightClickListener(null);
		orderView.setOnFightOvertimeListener(null);
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		mapLineView.disableMap();
		// All four codes are cleared so that no pending tick touches the views after detach, and
		// the null lets a later startCountdown create a fresh handler.
		if (countdownHandler != null) {
			countdownHandler.removeMessages(0);
			countdownHandler.removeMessages(1);
			countdownHandler.removeMessages(2);
			countdownHandler.removeMessages(3);
			countdownHandler = null;
		}
		orderView.setOnFightClickListener(null);
		orderView.setOnFightOvertimeListener(null);
		Logger.debug("FightService", "指派订单Dialog：已被销毁");
		// The broadcast sent depends on whether the order was assigned or pushed.
		if (order.is_assign()) {
			context.sendBroadcast(new Intent("cn.weldetro.courier.order.assign_send"));
		} else {
			context.sendBroadcast(new Intent("cn.weldetro.courier.order.push_send"));
		}
		

		RrkdApplication.getInstance().getAlertSoundPlayer().clear();
		if (paymentReceiver != null) {
			context.unregisterReceiver(paymentReceiver);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 设置各种倒计时
	 */
	private void startCountdown(NearOrderEntry item) {
		// The timers are chosen in priority order. Card pre-authorization (iscp 2, ispre 1) uses
		// code 1, and an assigned order with assign_time left uses code 2. A countdown within 1 to
		// max+1 uses code 0, sent at once, and a non-assigned order with assign_time left uses
		// code 3. Each branch first removes pending messages of its own code so that one chain per
		// code runs. For example, with countdown 5 and max 5, 5 <= 6, so code 0 ticks immediately.
		if (item.getIscp() == 2 && item.getIspre() == 1) {// 银行卡 授权取消倒数计数
			refreshPreTime();
			if (countdownHandler != null) {
				countdownHandler.removeMessages(1);
			} else {
				countdownHandler = new CountdownHandler();
			}
			countdownHandler.sendEmptyMessageDelayed(1, 1000);
		} else {
			if (item.is_assign() && item.getAssign_time() > 0) {
				// 指派启动剩余时间为负值时不显示
				refreshAssignTime();
				if (countdownHandler != null) {
					countdownHandler.removeMessages(2);
				} else {
					countdownHandler = new CountdownHandler();
				}
				countdownHandler.sendEmptyMessageDelayed(2, 1000);
			} else {
				if (item.getCountdown() <= (item.getMaxCountdown() + 1) && item.getCountdown() > 0) {
					if (countdownHandler != null) {
						countdownHandler.removeMessages(0);
					} else {
						countdownHandler = new CountdownHandler();
					}
					countdownHandler.sendEmptyMessage(0);
				} else if (!item.is_assign() && item.getAssign_time() > 0) {// 普通单
					refreshAssignTime();
					if (countdownHandler != null) {
						countdownHandler.removeMessages(3);
					} else {
						countdownHandler = new CountdownHandler();
					}
					countdownHandler.sendEmptyMessageDelayed(3, 1000);

				}
			}
		}
	}

	/**
	 * Each tick decrements its timer on the shared order and reposts one second later only while
	 * the value was positive, then refreshes the label.
	 */
	private class CountdownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 普通接单
				// At 1 the countdown drops to 0 and reposts, and refreshCountdown, seeing 0, calls
				// startCountdown; the reposted tick then finds 0 and stops reposting code 0.
				if (order.getCountdown() > 0) {
					order.setCountdown(order.getCountdown() - 1);
					countdownHandler
							.sendEmptyMessageDelayed(msg.what, 1 * 1000);
				}
				refreshCountdown();
				break;
			case 1:// 银行卡 授权取消倒计时
				// Pretime is a string parsed as an integer each tick, and the chain stops at "0"
				// or when pretime is empty.
				if (!TextUtils.isEmpty(order.getPretime())
						&& !order.getPretime().equals("0")) {
					int time = Integer.parseInt(order.getPretime());
					order.setPretime(String.valueOf((time - 1)));
					countdownHandler
							.sendEmptyMessageDelayed(msg.what, 1 * 1000);
				}
				refreshPreTime();
				break;
			case 2:// 指派接单
				if (order.getAssign_time() > 0) {
					order.setAssign_time(order.getAssign_time() - 1);
					countdownHandler
							.sendEmptyMessageDelayed(msg.what, 1 * 1000);
				}
				refreshAssignTime();
				break;
			case 3:
				// 普通单
				if (order.getAssign_time() > 0) {
					order.setAssign_time(order.getAssign_time() - 1);
					countdownHandler
							.sendEmptyMessageDelayed(msg.what, 1 * 1000);
				} else {
					dismiss();
				}
				refreshAssignTime();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 预授权-接单处理广播
	 */
	private class PaymentResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast closes the dialog first; afterwards, a pay_result of fail or
			// cancel (case-insensitive) opens MainActivity, and success or any other value does
			// nothing more.
			String action = intent.getAction();
			if (action.equals("cn.weldetro.courier.order.payment_unpay")) {
				dismiss();
				Bundle b = intent.getExtras();
				String status = b.getString("pay_result");
				if (!status.equalsIgnoreCase("success")) {
					if (status.equalsIgnoreCase("fail")) {
						ActivityNavigator.openActivityClass(MainActivity.class);
					} else if (status.equalsIgnoreCase("cancel")) {
						ActivityNavigator.openActivityClass(MainActivity.class);
					}
				}

			}
		}
	}
}
