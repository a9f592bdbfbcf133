/*
 * Keeps a queue of order-assignment messages that arrive by broadcast and shows them one at a time
 * as order dialogs. A background thread wakes every three seconds and takes the oldest message
 * when four things hold: no message is in flight, the app is in the foreground, the splash screen
 * is not showing, and the queue is not empty. It then signals a main-thread handler, which fetches
 * the order details and opens a dialog on the current activity. The ready flag acts as a
 * single-slot gate: taking a message clears it, and it is set again by a second broadcast once the
 * dialog is handled, or when a message cannot be shown.
 */
package cn.weldetro.courier.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.weldetro.common.modules.registry.ActivityStacker;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.request.OrderDetailRequests;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.ui.dialog.FightDialog;
import cn.weldetro.courier.ui.welcome.SplashActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RrkdService extends Service {

	private final static String logTag = RrkdService.class.getSimpleName();
	private BroadcastReceiver receiver;

	private Thread pollingThread;
	/**
	 * This list is synchronized because the broadcast receiver, the polling thread and the
	 * response callbacks all add or remove entries.
	 */
	private List<MessageEntry> pendingMessages = Collections.synchronizedList(new ArrayList<MessageEntry>());
	/**
	 * True when no message is being processed. It is read and written by both the polling thread
	 * and the main thread, hence volatile.
	 */
	private volatile boolean ready = true;
	private volatile boolean running = true;
	private long pollIntervalMillis = 3000l;
	/**
	 * Passes a message from the polling thread to the handler: it is written before the empty
	 * handler message is sent and read in handleMessage.
	 */
	private MessageEntry currentMessage;
	private MessageHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		receiver = new OrderAssignReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.rrkd.order.assign");
		filter.addAction("cn.com.rrkd.order.assign_send");

		registerReceiver(receiver, filter);

		// Created in onCreate, which runs on the main thread, so the handler is bound to the main
		// looper and the detail request and dialog are started there.
		handler = new MessageHandler();
		startPollingThread();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; onCreate then
		// runs again, re-registering the receiver and restarting polling with an empty queue.
		return START_STICKY;
	}

	/**
	 * 开启轮询线程
	 */
	public void startPollingThread() {
		pollingThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (running) {
						if (ready
								&& isAppInForeground(getApplicationContext())
								&& isNotOnSplashScreen()
								&& pendingMessages != null
								&& pendingMessages.size() > 0) {

							ready = false;
							// Removing the head handles messages in arrival order. Messages that
							// fail or cannot be shown are appended back at the tail.
							currentMessage = pendingMessages.remove(0);
							handler.sendEmptyMessage(0);

						}
						// An interrupt during this sleep throws and ends the loop, which lets
						// onDestroy stop the thread without waiting out the interval.
						Thread.sleep(pollIntervalMillis);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		pollingThread.start();
	}

	@Override
	public void onDestroy() {
		// Clearing running stops the loop after its current pass, and the interrupt cuts a pending
		// sleep short.
		running = false;
		pollingThread.interrupt();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private boolean isNotOnSplashScreen() {
		Activity currentActivity = RrkdApplication.getInstance().getActivityStacker().getCurrentActivity();
		if (currentActivity != null) {
			String simpleName = currentActivity.getClass().getSimpleName();
			// The match is by simple class name. A null current activity counts as not being on
			// the splash screen.
			if (simpleName.equals(SplashActivity.class.getSimpleName())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断是否应用运行在前台
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is checked: the app counts as in the foreground when that task's
		// top activity belongs to this package.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				Logger.debug(logTag, "应用运行在前台");
				return true;
			}
		}

		Logger.debug(logTag, "应用运行在后台");
		return false;
	}

	/**
	 * 根据信息中提供的orderId请求订单信息。
	 */
	private void requestOrderDetail(final MessageEntry message) {

		Logger.info(logTag, "请求订单详情");

		JSONObject expand = null;

		try {
			expand = new JSONObject(message.getExpand());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A message whose expand text is not valid JSON is dropped rather than re-queued, and the
		// gate reopens for the next one.
		if (expand == null) {
			Logger.debug(logTag, "数据异常：expand=" + message.getExpand());
			ready = true;
			return;
		}

		// Maps the message type to the request's order type: 3 gives 1, 4 gives 2, 11 gives 4, and
		// any other value falls back to 1.
		int orderType = 1;
		if (message.getJt() == 3) {
			orderType = 1;
		} else if (message.getJt() == 4) {
			orderType = 2;
		} else if (message.getJt() == 11) {
			orderType = 4;
		}

		// 获取订单ID。
		String orderId = expand.optString("gid", "");

		// 构造请求。
		OrderDetailRequests.OrderDetailRequest task = new OrderDetailRequests.OrderDetailRequest(orderType, orderId, 1);
		task.setListener(new ResponseHandler() {

			@Override
			public void onSuccess(Object result) {
				showFightDialog((NearOrderEntry) result);
			}

			/**
			 * 显示抢单对话框。
			 * 
			 * @param packsEntry
			 *            专人派单，不需要抢，直接跳转出来。
			 */
			public void showFightDialog(NearOrderEntry packsEntry) {
				// The gate stays closed while the dialog is up. It reopens only when the
				// assign_send broadcast arrives.
				ready = false;
				packsEntry.setDesignated(true);
				packsEntry.setCountdown(0);

				// 查询当前依赖的Activity。弹出抢单框。
				ActivityStacker activityManager = RrkdApplication.getInstance()
						.getActivityStacker();
				Activity currentActivity = activityManager.getCurrentActivity();
				if (currentActivity != null) {

					Dialog dialog = new FightDialog(currentActivity,
							packsEntry);
					dialog.show();

				} else {
					// With no activity to host the dialog, the message goes back on the queue and
					// is retried on a later polling pass.
					ready = true;
					pendingMessages.add(message);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ready = true;

				/**
				 * 将消息添加到队尾，等待重新处理。
				 */
				pendingMessages.add(message);
			}

		});

		task.post(this);
	}

	/**
	 * 接收需要指派订单消息。
	 */
	private class OrderAssignReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.com.rrkd.order.assign")) {

				Logger.info(logTag, "新指派订单已加入到队列");
				MessageEntry messageEntry = (MessageEntry) intent
						.getSerializableExtra("message");
				pendingMessages.add(messageEntry);

			} else if (intent.getAction().equals(
					"cn.com.rrkd.order.assign_send")) {

				Logger.info(logTag, "指派订单Dialog框已处理，可继续弹出新Dialog");
				// Signals that the shown dialog has been dealt with, so the polling thread may
				// take the next queued message.
				ready = true;

			}
		}

	}

	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			requestOrderDetail(currentMessage);
		}

	}

}
