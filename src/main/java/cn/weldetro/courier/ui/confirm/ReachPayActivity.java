/*
 * Runs the cash-on-delivery collection screen for one goods id. It fetches payment info (QR code
 * URL, paid state, any existing sign code) and order details. It lets the courier request an SMS
 * or voice sign code, verifies a five-character code typed into the field, and starts an online
 * payment. Two conditions must both hold, paid and a sign code present or verified; whichever
 * event completes the pair (payment callback, payment broadcast or successful verification) calls
 * goToEvaluate. A Handler ticks countdownSeconds once a second to throttle the resend buttons, and
 * onDestroy clears pending ticks and unregisters the payment receiver.
 */
package cn.weldetro.courier.ui.confirm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.WXPayInfo;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.navigation.PaymentHelper;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.exceptionreport.DeclareExceptionActivity;
import cn.weldetro.courier.ui.exceptionreport.TmallExceptionReportActivity;
import cn.weldetro.courier.ui.order.EvaluateActivity;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.wxapi.WXPayEntryActivity;
import cn.weldetro.common.modules.cache.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 重点：到付件
 */
public class ReachPayActivity extends SimpleActivity implements OnClickListener{

	// 短信验证码
	private final int smsCodeType=2;
	// 语音验证码
	private final int voiceCodeType=1;
	
	private View contentLayout;
	private View payLayout;
	private View paySuccessLayout;
	private ImageView qrCodeImage;
	private LinearLayout qrLoadingLayout;
	private ImageButton reloadButton;
	private Animation loadingAnimation;
	
	private Button helpPayButton;
	private EditText codeEdit;
	private Button getCodeButton;
	private TextView voiceCodeButton;
	private LinearLayout securityLayout;
	private TextView tipText;
	//签收标记显示
	private TextView signSuccessText;
	
	/**
	 * Set from the server's ispay flag, from the payment success callback or from the payment
	 * success broadcast; refreshPayViews uses it to choose between the pay layout and the paid
	 * layout.
	 */
	private boolean paid;
	/**
	 * True when the server already returned a non-empty sign code; it hides the code entry area
	 * and stops the TextWatcher from submitting the field.
	 */
	private boolean hasSignCode;
	private boolean codeVerified;
	private String signCode;
	/**
	 * Stays true until the reload button is tapped, so the first requests show the full loading
	 * dialog and later ones only spin the reload button.
	 */
	private boolean firstLoad = true;
	
	private WXPayInfo payInfo;
	private PaymentSuccessReceiver paymentReceiver;
	
	// 倒计时
	private int countdownSeconds = 60;
	
	private String goodsId;
	private OrderEntryEx order;
	
	ActionBarLayout actionBar3;
	
	/**
	 * Each message type runs its own one-second loop that re-posts itself, and both loops share
	 * countdownSeconds. Example: seeded with 3, the ticks show 2 and then 1; the tick that reaches
	 * 0 resets the count to 60, re-enables the buttons and posts nothing more.
	 */
	private Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case voiceCodeType:
				// Once a code exists or has been verified, the loop ends without re-posting and
				// both buttons stay disabled and grey.
				if (hasSignCode||codeVerified) {
					getCodeButton.setEnabled(false);
					voiceCodeButton.setEnabled(false);
					tipText.setText(getResources().getString(R.string.dialy_text2));
					voiceCodeButton.setText(getResources().getString(R.string.dialy_voice_code));
					getCodeButton.setText(R.string.regist_check_code);
					getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_grep);
					return;
				} else {
					// The decrement comes before the check, so a seed of 1 or less ends the loop
					// on the very first tick.
					countdownSeconds--;
					if (countdownSeconds <= 0) {
						countdownSeconds = 60;
						getCodeButton.setEnabled(true);
						voiceCodeButton.setEnabled(true);
						tipText.setText(getResources().getString(R.string.dialy_text2));
						voiceCodeButton.setText(getResources().getString(R.string.dialy_voice_code));
						break;
					}
				}
				getCodeButton.setEnabled(false);
				voiceCodeButton.setEnabled(false);
				tipText.setText(getResources().getString(R.string.dialy_text1));
				// The voice button shows the remaining seconds while the SMS button stays
				// disabled.
				voiceCodeButton.setText(countdownSeconds + getResources().getString(R.string.regist_retry_code));
				this.sendEmptyMessageDelayed(voiceCodeType, 1000);
				break;
			case smsCodeType:
				if (hasSignCode||codeVerified) {
					getCodeButton.setEnabled(false);
					voiceCodeButton.setEnabled(false);
					tipText.setText(getResources().getString(R.string.dialy_text2));
					voiceCodeButton.setText(getResources().getString(R.string.dialy_voice_code));
					getCodeButton.setText(R.string.regist_check_code);
					getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_grep);
					return;
				} else {
					countdownSeconds--;
					if (countdownSeconds <= 0) {
						countdownSeconds = 60;
						getCodeButton.setEnabled(true);
						voiceCodeButton.setEnabled(true);
						// The SMS path restores the button text and orange background but leaves
						// tipText unchanged.
						getCodeButton.setText(R.string.regist_check_code);
						getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_orange);
						break;
					}
				}
				getCodeButton.setEnabled(false);
				voiceCodeButton.setEnabled(false);
				getCodeButton.setText(countdownSeconds + getResources().getString(R.string.regist_retry_code));
				getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_orange);
				this.sendEmptyMessageDelayed(smsCodeType, 1000);
				break;
			
			default:
				break;
			}
			
		};
	};

	@Override
	protected void initListeners() {
		// Tapping the reload button calls initListeners again, so both requests are reissued and
		// their handlers run again.
		OrderRequests.FreightCollectRequest requestOnlinePayTask = new OrderRequests.FreightCollectRequest(goodsId,1);
		requestOnlinePayTask.setListener(new ResponseHandler(){

			@Override
			public void onSuccess(Object obj) {
				handlePayInfo((WXPayInfo) obj);
			}

			@Override
			public void onStart() {
				super.onStart();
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
			}

			public void handlePayInfo(WXPayInfo wxPayInfo) {
				// A completed order skips this screen: the account broadcast is sent, the
				// evaluation screen opens, and the activity finishes with RESULT_OK.
				if (wxPayInfo.isCompleted()) {
					ActivityNavigator.sendAccountBroadcast(ReachPayActivity.this);
					Intent intent=new Intent(ReachPayActivity.this,EvaluateActivity.class);
					intent.putExtra("extra_goodsId", goodsId);
					intent.putExtra("extra_dataType", 1);
					startActivity(intent);
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					payInfo = wxPayInfo;
					// Pre-filling the field does not trigger verification, because hasSignCode is
					// set first and the TextWatcher skips submission while it is true.
					if (!TextUtils.isEmpty(payInfo.getSigncode())) {
						hasSignCode = true;
						codeEdit.setText(payInfo.getSigncode());
					} else {
						hasSignCode = false;
					}
					paid = wxPayInfo.ispay();
					refreshPayViews();
					// Pending SMS ticks are removed before restarting; otherwise a reload would
					// leave two loops each decrementing countdownSeconds, so the count would fall
					// two per second.
					if (countdownHandler.hasMessages(smsCodeType)) {
						countdownHandler.removeMessages(smsCodeType);
					}
					// The literal 2 equals smsCodeType, so this resumes any SMS countdown still
					// recorded for this goods id.
					startCountdown(2, goodsId);
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				Toasts.showLong(ReachPayActivity.this, error_msg);
			}
			
		});
		requestOnlinePayTask.post(this);
		
		GoodsRequests.LookOrderRequest orderDetailTask = new GoodsRequests.LookOrderRequest(goodsId);
		orderDetailTask.setListener(new ResponseHandler(){

			@Override
			public void onSuccess(Object obj) {
				handleOrder((OrderEntryEx)obj);
			}

			@Override
			public void onStart() {
				super.onStart();
				if (firstLoad) {
					showLoading();
				}else{
					// On a reload the spinning reload button takes the place of the loading
					// dialog.
					reloadButton.startAnimation(loadingAnimation);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (firstLoad) {
					dismissLoading();
				} else {
					reloadButton.clearAnimation();
				}
			}

			public void handleOrder(OrderEntryEx orderEntry) {
				order=orderEntry;
				// The exception-report button in the action bar is hidden only when
				// getIsCentralkitchen() is the exact string "true".
				if (!TextUtils.isEmpty(order.getIsCentralkitchen())&& order.getIsCentralkitchen().equals("true")) {
					actionBar3.getRightTextButotn().setVisibility(View.GONE);

					} else {
						actionBar3.getRightTextButotn().setVisibility(View.VISIBLE);
						
					}
				
				
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
			}
			
		});
		orderDetailTask.post(this);
	}
	
	/**
	 * Re-queries the payment state before leaving; on success it navigates only if the order is
	 * completed, and otherwise does nothing, while a failed request navigates to the evaluation
	 * screen anyway.
	 */
	private void goToEvaluate(final String goodsid) {
		OrderRequests.FreightCollectRequest requestOnlinePayTask = new OrderRequests.FreightCollectRequest(goodsid,1);
		requestOnlinePayTask.setListener(new ResponseHandler(){

			@Override
			public void onSuccess(Object obj) {
				handlePayInfo((WXPayInfo) obj);
			}

			public void handlePayInfo(WXPayInfo wxPayInfo) {
				if (wxPayInfo.isCompleted()) {
					ActivityNavigator.sendAccountBroadcast(ReachPayActivity.this);
					Intent intent=new Intent(ReachPayActivity.this,EvaluateActivity.class);
					intent.putExtra("extra_goodsId", goodsid);
					intent.putExtra("extra_dataType", 1);
					startActivity(intent);
					setResult(Activity.RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				ActivityNavigator.sendAccountBroadcast(ReachPayActivity.this);
				Intent intent=new Intent(ReachPayActivity.this,EvaluateActivity.class);
				intent.putExtra("extra_goodsId", goodsid);
				intent.putExtra("extra_dataType", 1);
				startActivity(intent);
				setResult(Activity.RESULT_OK);
				finish();
			}
			
		});
		requestOnlinePayTask.post(this);
	}
	
	/**
	 * Seeds the count from the stored expiry: (expireTime − now) / 1000 truncates, so 59,800 ms
	 * left gives 59 and the first tick shows 58. An expired record such as −5,000 ms gives −5, and
	 * the first tick resets to 60 and re-enables the buttons.
	 */
	private void startCountdown(int type, String key) {
		SignRecordCache.TimeRecord recordTime = SignRecordCache
				.getRecord(key, type);
		countdownSeconds = (int) ((recordTime.expireTime - System
				.currentTimeMillis()) / 1000);
		countdownHandler.sendEmptyMessage(type);
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_reach_pay);
		
		contentLayout=findViewById(R.id.ll_content);
		paySuccessLayout=findViewById(R.id.ll_pay_success);
		payLayout=findViewById(R.id.ll_pay);
		qrCodeImage=(ImageView) findViewById(R.id.iv_qr_code);
		qrLoadingLayout=(LinearLayout) findViewById(R.id.ll_reload_weicode);
		reloadButton=(ImageButton) findViewById(R.id.ib_reload_weicode);
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
		// Clearing firstLoad before reissuing the requests switches their loading feedback to the
		// button animation.
		reloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				firstLoad=false;
				initListeners();
			}
		});
		
		helpPayButton=(Button) findViewById(R.id.bt_help_pay);
		codeEdit=(EditText) findViewById(R.id.et_code);
		getCodeButton=(Button) findViewById(R.id.btn_get_code);
		signSuccessText=(TextView) findViewById(R.id.tv_code_success);
		securityLayout=(LinearLayout) findViewById(R.id.ll_security);
		tipText=(TextView) findViewById(R.id.tv_word);
		voiceCodeButton=(TextView) findViewById(R.id.tv_voicecode);
		voiceCodeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		helpPayButton.setOnClickListener(this);
		
		codeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Input longer than five characters is cut to its first five and the cursor moved
				// to the end; that setText calls this listener again with length 5, so pasting
				// "123456" submits "12345". Exactly five characters submits only while no code
				// exists or has been verified.
				if (s.length() >= 5) { // 限制5个字符
					if (s.length() > 5) { // 限制5个字符
						codeEdit.setText(s.subSequence(0, 5));
						int len = codeEdit.getText().length();
						codeEdit.setSelection(len);
					} else if (s.length() == 5 && !hasSignCode
							&& !codeVerified) // 限制5个字符
						onCodeInput(codeEdit.getText().toString().trim());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	protected boolean shouldShowActionBar() {
		// Builds a custom action bar whose right button handleOrder later shows or hides; the
		// actionBar field comes from SimpleActivity.
		actionBar3 = new ActionBarLayout(this);
		actionBar3.setLeftTextButton(getResources().getString(R.string.other_mmp6),new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		actionBar3.setRightTextButton("异常申报",new OnClickListener() {
					@Override
					public void onClick(View v) {
						openExceptionReport();
					}
		});
		actionBar.setCustomView(actionBar3);
		return true;
	}
	
	private void openExceptionReport(){
		// Does nothing until order details have loaded, since the target screen is chosen from the
		// order.
		if (order!=null) {
			// Any non-empty platform value opens the report activity that receives the whole order
			// as "data"; an empty one opens DeclareExceptionActivity with per-field extras.
			if (!TextUtils.isEmpty(order.getPlatform())) {
				if (order.getPlatform().equals("true")) {
					Intent it = new Intent(ReachPayActivity.this,TmallExceptionReportActivity.class);
					it.putExtra("extra_goods_id", goodsId);
					it.putExtra("data", order);
					startActivity(it);
				} else {
					Intent it = new Intent(ReachPayActivity.this,TmallExceptionReportActivity.class);
					it.putExtra("extra_goods_id", goodsId);
					it.putExtra("data", order);
					startActivity(it);
				}
			} else {
				// 进入申报异常页面
				Intent intent = new Intent(ReachPayActivity.this,DeclareExceptionActivity.class);
				intent.putExtra("extra_goodid", goodsId);
				intent.putExtra("extra_is_adimg",order.isAbimg());
				// The photo flag is true only when getStatus() equals 9.
				intent.putExtra("extra_show_photo",order.getStatus() == 9);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void initViews() {
		// Registering here pairs with the unregister call in onDestroy.
		registerPaymentReceiver();
		// Every request is keyed by this id, so an empty extra shows an error toast and finishes
		// the screen.
		goodsId=getIntent().getStringExtra("extra_goodid");
		if (TextUtils.isEmpty(goodsId)) {
			Toasts.showLong(this, "参数错误");
			finish();
		}
	}
	
	private void registerPaymentReceiver() {
		paymentReceiver = new PaymentSuccessReceiver();
		IntentFilter filter = new IntentFilter("action_order_payment_success");
		registerReceiver(paymentReceiver, filter);
	}

	private void unregisterPaymentReceiver() {
		unregisterReceiver(paymentReceiver);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued ticks keeps the handler from updating views after the activity is
		// destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		unregisterPaymentReceiver();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_voicecode:
			requestSignCode(voiceCodeType);
			break;
		case R.id.bt_help_pay:
			startOnlinePay();
			break;
		case R.id.btn_get_code:
			requestSignCode(smsCodeType);
			break;
		}
	}
	

	/**
	 * type selects the voice (1) or SMS (2) channel; the countdown for that type starts only after
	 * the server reports success, seeded from the record for this goods id.
	 */
	private void requestSignCode(final int type) {
		OrderRequests.PushSignCodeRequest requestMsgSignOrderTask = new OrderRequests.PushSignCodeRequest(goodsId,type);
		requestMsgSignOrderTask.setListener(new ResponseHandler(){

			@Override
			public void onSuccess(Object obj) {
				handleSignCodeSent((HttpState)obj);
			}

			public void handleSignCodeSent(HttpState result) {
				if (countdownHandler.hasMessages(type)) {
					countdownHandler.removeMessages(type);
				}
				startCountdown(type, goodsId);
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				Toasts.showLong(ReachPayActivity.this, error_msg);
			}
			
		});
		requestMsgSignOrderTask.post(this);
	}
	
	/**
	 * The QR image is requested only while qrCodeImage has no drawable, so repeated refreshes do
	 * not download it again.
	 */
	private void refreshPayViews() {
		contentLayout.setVisibility(View.VISIBLE);
		if (paid) {
			paySuccessLayout .setVisibility(View.VISIBLE);
			payLayout.setVisibility(View.GONE);	
		} else {
			paySuccessLayout .setVisibility(View.GONE);
			payLayout.setVisibility(View.VISIBLE);
			if (payInfo != null && !TextUtils.isEmpty(payInfo.getCode_url())
					&& qrCodeImage.getDrawable() == null) {
				ImageLoaderHelper.getInstance().displayImage(payInfo.getCode_url(),
						qrCodeImage, imageLoadingListener,imageProgressListener);
			}
		}

		if (hasSignCode) {
			signSuccessText.setVisibility(View.VISIBLE);
			securityLayout.setVisibility(View.GONE);	
		} else {
			signSuccessText.setVisibility(View.GONE);
			securityLayout.setVisibility(View.VISIBLE);
			// Inside this else branch hasSignCode is false, so the greyed, disabled state applies
			// once codeVerified is true.
			if (codeVerified || hasSignCode) {
				getCodeButton.setEnabled(false);
				voiceCodeButton.setEnabled(false);
				tipText.setText(getResources().getString(R.string.dialy_text2));
				voiceCodeButton.setText(getResources().getString(R.string.dialy_voice_code));
				getCodeButton.setText(R.string.regist_check_code);
				// 按钮的字体颜色修改
				getCodeButton.setTextColor(Color.parseColor("#ffffff"));
				getCodeButton.setBackgroundResource(R.drawable.common_btn_round_normal_shape_grep);
			}
		}

		// After verification a check icon is added on the right of the code field, next to the
		// left icon.
		if (codeVerified) {
			codeEdit.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.icon_yanzheng),
					null,
					getResources().getDrawable(R.drawable.icon_security_ok),
					null);
		} else {
			codeEdit.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.icon_yanzheng), null,
					null, null);
		}
	}

	private void startOnlinePay() {
		// The amount is 0 until order details arrive; after that it is getAllmoney() parsed by
		// AppUtils.parseDouble.
		PaymentHelper.payOrder(this, goodsId, order == null ? 0 : AppUtils.parseDouble(order.getAllmoney()), new WXPayEntryActivity.PayResultListener() {
			
			@Override
			public void onCancel(String out_trade_no) {
				showToast("支付取消");
			}
			
			@Override
			public void onFailure(String out_trade_no) {
				showToast("支付失败");
			}
			
			@Override
			public void onSuccess(String out_trade_no) {
				// If the code condition already holds, the flow finishes through goToEvaluate;
				// otherwise only the paid layout is shown and verification will finish it.
				paid = true;
				if (codeVerified || hasSignCode) {
					goToEvaluate(goodsId);
				} else {
					refreshPayViews();
				}
			}
		});
	}
	private void onCodeInput(String code) {
		// codeVerified is checked again so that a second five-character edit after success does
		// not resubmit.
		if (!TextUtils.isEmpty(code) && !codeVerified) {// 先提交暗码收货
			signCode = code;
			verifySignCode(signCode);
		}
	}

	private void verifySignCode(String code) {
		OrderRequests.ValidateSignCodeRequest checkedSignOrderTask = new OrderRequests.ValidateSignCodeRequest(goodsId,code);
		checkedSignOrderTask.setListener(new ResponseHandler(){

			@Override
			public void onSuccess(Object obj) {
				handleVerified((HttpState)obj);
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}

			public void handleVerified(HttpState result) {
				// Making the field non-focusable blocks further edits after success; if payment
				// already happened, verification is the last step and the flow finishes.
				codeEdit.setFocusable(false);
				codeVerified = true;
				hideKeyboard();
				refreshPayViews();
				if (paid) {
					goToEvaluate(goodsId);
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				Toasts.showLong(ReachPayActivity.this, error_msg);
			}
			
		});
		checkedSignOrderTask.post(this);
	}

	/**
	 * Applies the same completion rule as the payment success callback when success is announced
	 * by the "action_order_payment_success" broadcast instead.
	 */
	private class PaymentSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_order_payment_success".equals(action)) {
				paid = true;
				refreshPayViews();
				if (hasSignCode || codeVerified) {
					goToEvaluate(goodsId);
				}
			}
		}
	}
	
	private ImageLoadingProgressListener imageProgressListener = new ImageLoadingProgressListener() {

		@Override
		public void onProgressUpdate(String url, View view, int current, int total) {
		}
	};

	/**
	 * Swaps between the QR image and the reload layout; after a failed load the reload layout
	 * stays visible so the courier can tap reload, which refetches the payment info.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String url, View view) {
		}

		@Override
		public void onLoadingComplete(String url, View view, Bitmap bmp) {
			qrCodeImage.setVisibility(View.VISIBLE);
			qrLoadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String url, View view,
				FailReason reason) {
			// 加载网络图片失败
			qrCodeImage.setVisibility(View.GONE);
			qrLoadingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingCancelled(String url, View view) {
		}

	};
}
