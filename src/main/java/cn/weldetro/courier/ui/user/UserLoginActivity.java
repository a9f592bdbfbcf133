/*
 * Lets a courier sign in with an account and a password. initData fills in the saved username and
 * moves focus to the password field. The submit button checks that both fields are filled and then
 * posts a LoginRequest. On success the returned user is stored through the account manager and
 * ActivityNavigator chooses the next screen. The screen slides up on entry and slides down on
 * finish.
 */
package cn.weldetro.courier.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.weldetro.common.util.AndroidUtils;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.request.LoginRequest;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.ui.base.SimpleActivity;

public class UserLoginActivity extends SimpleActivity implements OnClickListener {

	private EditText accountEdit;
	private EditText passwordEdit;

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		setContentView(R.layout.activity_login);
		accountEdit = (EditText) findViewById(R.id.inpunt_account);
		passwordEdit = (EditText) findViewById(R.id.inpunt_pwd);

		String username = RrkdApplication.getInstance().getAccountManager().getSavedUsername();
		// With a remembered username only the password remains to be typed, so focus skips to that
		// field.
		if(!TextUtils.isEmpty(username)){
			accountEdit.setText(username);
			passwordEdit.requestFocus();
		}

		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_forget_pwd).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		// Paired with the override of finish, which plays the opposite slide when the screen
		// closes.
		overridePendingTransition(R.anim.slide_up,R.anim.do_nothing); //下进上出
	}

	@Override
	protected boolean shouldShowActionBar() {
		return false;
	}

	@Override
	public void finish() {
		// The transition is set after super.finish() so that it replaces the default exit
		// animation.
		super.finish();
		overridePendingTransition(R.anim.do_nothing,R.anim.slide_down); //上进下出
	}

	@Override
	protected void initListeners() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			submitLogin();
			break;
		case R.id.login_forget_pwd:
			openForgotPassword();
			break;
		case R.id.btn_regist:
			openRegister();
			break;
		default:
			break;
		}
	}

	private void openRegister() {
		EventTracker.onEvent(this,"registration_page");
		Intent intent = new Intent(this,UserRegistActivity.class);
		startActivity(intent);
	}

	private void openForgotPassword() {
		Intent intent = new Intent(this,FindPwdActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The account field is checked before the password field, so only one prompt appears at a
	 * time. Both values are trimmed before sending, which means leading or trailing spaces in a
	 * password are not sent.
	 */
	private void submitLogin() {
		if (!AndroidUtils.areAllFilled(accountEdit)) {
			showToast("请输入手机号码");
		} else if (!AndroidUtils.areAllFilled(passwordEdit)) {
			showToast("");
		} else {
			String userAcount = accountEdit.getText().toString().trim();
			String userPwd = passwordEdit.getText().toString().trim();
			LoginRequest task = new LoginRequest(userAcount, userPwd);
			task.setListener(new ResponseHandler() {

				@Override
				public void onSuccess(Object result) {
					handleLogin((User) result);
				}

				@Override
				public void onStart() {
					super.onStart();
					showLoading();
				}

				// A success is routed to onLoginSuccess. A failure only shows the server's error,
				// and the loading indicator is dismissed in onFinish in both cases.
				public void handleLogin(User account) {
					onLoginSuccess(account);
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void onLoginSuccess(User account) {
		showToast("");
		// The account is updated before navigation so the next screen sees the newly signed-in
		// user.
		RrkdApplication.getInstance().getAccountManager().updateAccount(account);
		ActivityNavigator.openMainOrLogin(this);
	}
}
