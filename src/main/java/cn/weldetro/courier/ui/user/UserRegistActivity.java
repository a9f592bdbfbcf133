/*
 * Runs the courier sign-up screen: it checks the phone, code and password locally, asks the server
 * for an SMS or voice code, and submits the registration. A successful code request starts a
 * countdown in countdownHandler that keeps both code buttons disabled until it ends. A successful
 * registration saves the returned user and moves on through ActivityNavigator. Every network step
 * shows a loading indicator that the request's onFinish hides again.
 */
package cn.weldetro.courier.ui.user;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.request.MobileCodeRequest;
import cn.weldetro.courier.request.RegisterRequest;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * 注册页面
 */
public class UserRegistActivity extends SimpleActivity implements View.OnClickListener {
	private EditText			phoneInput, smsCodeInput, passwordInput;
	private Button				smsCodeButton;
	private CheckBox			agreeCheckBox;
	private ImageView			seePasswordIcon;
	private TextView			tipText, voiceCodeView;
	/**
	 * False means the password is masked; togglePasswordVisibility flips it after each switch.
	 */
	private boolean				passwordVisible;

	/**
	 * Each value is sent to the server as the code type and also used as msg.what in
	 * countdownHandler, which picks which button shows the countdown: 2 for SMS, 1 for voice.
	 */
	private final int			smsCodeType	= 2, voiceCodeType = 1;

	@Override
	protected void initViews() {

	}

	@Override
	protected boolean shouldShowActionBar() {
		// Puts a custom action bar with a back title. Tapping it records the "not_registered"
		// event before closing the screen. Returning true keeps the action bar visible.
		ActionBarLayout actionbarLayout = new ActionBarLayout(UserRegistActivity.this);
		actionbarLayout.setBackTitle("闪电加入", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventTracker.onEvent(activity, "not_registered");
				finish();
			}
		});
		actionBar.setCustomView(actionbarLayout);
		return true;
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_regist);
		phoneInput = (EditText) findViewById(R.id.inpunt_account);
		smsCodeInput = (EditText) findViewById(R.id.inpunt_smscode);
		passwordInput = (EditText) findViewById(R.id.inpunt_pwd);

		smsCodeButton = (Button) findViewById(R.id.btn_sms_code);
		smsCodeButton.setOnClickListener(this);

		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree_tip);
		seePasswordIcon = (ImageView) findViewById(R.id.btn_see_password);

		tipText = (TextView) findViewById(R.id.tv_word);
		voiceCodeView = (TextView) findViewById(R.id.tv_voicecode);
		voiceCodeView.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_see_password).setOnClickListener(this);
		findViewById(R.id.tv_voicecode).setOnClickListener(this);
		findViewById(R.id.tv_regee_agree_info).setOnClickListener(this);
		ImageView iv_banner = (ImageView) findViewById(R.id.iv_banner);
		// The banner height is 40% of the screen width, truncated to whole pixels: a 1080 px wide
		// screen gives 432 px.
		int bannerHeight = (int) (DisplayUtils.getScreenWidth(this) * 0.4);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_banner.getLayoutParams();
		layoutParams.height = bannerHeight;
		iv_banner.setLayoutParams(layoutParams);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms_code:
			requestSmsCode();
			break;
		case R.id.btn_see_password:
			togglePasswordVisibility();
			break;
		case R.id.btn_submit:
			submitRegist();
			break;
		case R.id.tv_voicecode:
			requestVoiceCode();
			break;
		case R.id.tv_regee_agree_info:
			openAgreement();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and shows only the first problem it finds: agreement
	 * ticked, phone present and exactly 11 characters, code present and exactly 5 characters,
	 * password 6 to 15 characters. Only input that passes all checks is sent to the server.
	 */
	private void submitRegist() {
		// 获取输入框数据
		String account = phoneInput.getText().toString();
		String smscode = smsCodeInput.getText().toString();
		String password = passwordInput.getText().toString();

		// 验证输入
		if (!agreeCheckBox.isChecked()) {
			showToast("请同意并接受《注册服务协议》");
		} else if (TextUtils.isEmpty(account)) {
			showToast("请输入手机号码");
		} else if (account.length() != 11) {
			showToast("请输入正确的手机号码");
		} else if (TextUtils.isEmpty(smscode)) {
			showToast("请输入验证码");
		} else if (smscode.length() != 5) {
			showToast("请输入正确的验证码");
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
		} else if (password.length() < 6 || password.length() > 15) {
			showToast("请输入6-15位密码");
		} else {
			submitRegistration(account, password, smscode);
		}
	}

	private void openAgreement() {
		ActivityNavigator.openWebView(this, R.string.mmp39, ApiUrls.REGIST_AGREEMENT_URL);
	}

	/** 获取短信验证码按钮 */
	private void requestSmsCode() {
		// Uses the same phone check as submitRegist (not empty, 11 characters) before asking for
		// an SMS code.
		String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (phone.length() != 11) {
			showToast("请输入正确的手机号码");
		} else {
			requestCode(smsCodeType, phone);
		}
	}

	/** 获取语音验证码 */
	private void requestVoiceCode() {
		String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (phone.length() != 11) {
			showToast("请输入正确的手机号码");
		} else {
			requestCode(voiceCodeType, phone);
		}
	}

	private void togglePasswordVisibility() {
		// PasswordTransformationMethod masks the text and HideReturnsTransformationMethod shows it
		// plain; the eye icon is switched to match the new state.
		if (passwordVisible) {
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			seePasswordIcon.setImageResource(R.drawable.icon_close_eye);
		} else {
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			seePasswordIcon.setImageResource(R.drawable.icon_eye);
		}
		passwordVisible = !passwordVisible;

		// 改变内容后记得把光标放到最后
		passwordInput.postInvalidate();
		// Changing the transformation method can move the cursor, so the selection is set back to
		// the end of the text when it is spannable.
		CharSequence charSequence = passwordInput.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}

	// 短信倒计时处理，msg.what 为验证码类型
	private int		countdownSeconds	= 60;
	/**
	 * The handler is created on the thread that builds the activity, so each countdown tick
	 * updates views on that thread. Both code types share countdownSeconds, which starts at 60 and
	 * is reset to 60 when a countdown ends.
	 */
	private Handler	countdownHandler	= new Handler() {
											@Override
											public void handleMessage(Message msg) {
												switch (msg.what) {
												case smsCodeType:
													// Each message takes one second off and reschedules
													// itself. The first message, sent at once after a
													// successful request, shows 59. The 60th message
													// brings the count to 0, re-enables both buttons and
													// restores their texts.
													countdownSeconds--;
													if (countdownSeconds <= 0) {
														countdownSeconds = 60;
														smsCodeButton.setEnabled(true);
														voiceCodeView.setEnabled(true);
														smsCodeButton.setText(R.string.regist_check_code);
													} else {
														smsCodeButton.setEnabled(false);
														voiceCodeView.setEnabled(false);
														smsCodeButton.setText(R.string.regist_check_code);
														smsCodeButton.setText(countdownSeconds + getResources().getString(R.string.regist_retry_code));
														sendEmptyMessageDelayed(smsCodeType, 1000);
													}
													break;
												case voiceCodeType:
													countdownSeconds--;
													if (countdownSeconds <= 0) {
														countdownSeconds = 60;
														smsCodeButton.setEnabled(true);
														voiceCodeView.setEnabled(true);
														// For a voice code the countdown is shown on
														// voiceCodeView and the tip text is swapped, instead
														// of changing the SMS button label.
														tipText.setText(getResources().getString(R.string.dialy_text2));
														voiceCodeView.setText(getResources().getString(R.string.dialy_voice_code));
													} else {
														smsCodeButton.setEnabled(false);
														voiceCodeView.setEnabled(false);
														tipText.setText(getResources().getString(R.string.dialy_text1));
														voiceCodeView.setText(countdownSeconds + getResources().getString(R.string.regist_retry_code));
														sendEmptyMessageDelayed(voiceCodeType, 1000);
													}
													break;
												}
											}
										};

	/** 获取验证码请求 */
	private void requestCode(final int type, String phone) {
		MobileCodeRequest task;
		task = new MobileCodeRequest(type, phone);
		// Both code buttons are disabled as soon as the request starts, so a second request cannot
		// be sent while one is running. A failure turns them back on; a success leaves the
		// countdown to turn them back on.
		task.setListener(new ResponseHandler<String>() {
			@Override
			public void onStart() {
				super.onStart();
				smsCodeButton.setEnabled(false);
				voiceCodeView.setEnabled(false);
				showLoading();
			}

			@Override
			public void onSuccess(String s) {
				showToast("验证码已发送，请注意查收");
				// Starts the countdown for the type that was requested. The final type parameter
				// is what lets this callback read it.
				countdownHandler.sendEmptyMessage(type);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showToast(error);
				// Restores both buttons and their default texts, undoing the disabling done in
				// onStart.
				smsCodeButton.setEnabled(true);
				smsCodeButton.setText(R.string.regist_check_code);
				tipText.setText(getResources().getString(R.string.dialy_text2));
				voiceCodeView.setEnabled(true);
				voiceCodeView.setText(getResources().getString(R.string.dialy_voice_code));

			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
		task.post(this);
	}

	/** 注册请求 */
	private void submitRegistration(String phone, String pwd, String checkCode) {
		RegisterRequest task;
		task = new RegisterRequest(phone, pwd, checkCode);
		task.setListener(new ResponseHandler<User>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onSuccess(User account) {
				// Server-side errors arrive as a toast through onFailure; only a returned User
				// leads on to the next screen.
				onRegistSuccess(account);
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showToast(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoading();
			}
		});
		task.post(this);
	}

	/** 注册成功跳转 */
	private void onRegistSuccess(User account) {
		showToast("注册成功");
		// The user is saved before navigating, so the next screen can read the newly registered
		// account from the account manager.
		RrkdApplication.getInstance().getAccountManager().saveUser(account);
		ActivityNavigator.openMainOrLogin(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown messages, so no tick touches the views after the activity is
		// destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
	}
}
