/*
 * Shows the current user's invite code beside a configured invite text, and on the submit button
 * posts an invite request for the order id and phone number passed in by the launching screen.
 * initViews reads the two extras from the launch intent and fetches the user and setting config
 * from the application singleton. initData fills the views from settingConfig and inviteCode,
 * which initViews stores. A successful response shows a toast and closes the screen, and a failure
 * shows the error text.
 */
package cn.weldetro.courier.ui.orderdetail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class InviteActivity extends SimpleActivity implements OnClickListener {
	private TextView inviteDescView, inviteCodeView;
	private Button submitButton;
	//-----logic params
	private String orderId, mobile;
	private User user;
	private SettingConfig settingConfig;
	private String inviteCode;

	@Override
	protected boolean shouldShowActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.setTitleWithBack("发送邀请", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.actionBar.setCustomView(actionBar);
		// The custom bar becomes the action bar's view, and its back button only finishes this
		// screen.
		return true;
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getStringExtra("extra_order_id");
			mobile = intent.getStringExtra("extra_mobile");
		}

		user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
		user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
		settingConfig = RrkdApplication.getInstance().getConfigStore().getSettingConfig();
		// This value is cached so that sendInvite can check it. A null or empty code blocks
		// sending, just as missing extras do.
		inviteCode = user.getInvitecode();
	}

	@Override
	protected void initData() {
		setContentView(R.layout.layout_invite_to_install);

		inviteDescView = (TextView) findViewById(R.id.tv_invite_desc);
		inviteCodeView = (TextView) findViewById(R.id.tv_invitation_code);
		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setOnClickListener(this);

		inviteDescView.setText(settingConfig.getInvitetext());
		inviteCodeView.setText(inviteCode);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			sendInvite();
			break;
		}
	}

	private void sendInvite() {
		// TextUtils.isEmpty treats null and "" alike. An intent without the extras, or a user with
		// no code, ends here with a toast and no request.
		if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(inviteCode)) {
			Toasts.showLong(InviteActivity.this, "参数缺失");
			return;
		}

		OrderRequests.InviteReceiverRequest inviteReceiverTask = new OrderRequests.InviteReceiverRequest(orderId, mobile, inviteCode);
		inviteReceiverTask.setListener(new ResponseHandler() {

			@Override
			public void onSuccess(Object responseObj) {
				// The response is cast to HttpState, but its content is not read; any success just
				// shows a toast and closes the screen.
				handleSuccess((HttpState) responseObj);
			}

			public void handleSuccess(HttpState responseObj) {
				Toasts.showLong(InviteActivity.this, "邀请成功");
				InviteActivity.this.finish();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				Toasts.showLong(InviteActivity.this, error);
			}
		});
		// The request is posted with this activity as its context, and the handler above receives
		// the outcome.
		inviteReceiverTask.post(InviteActivity.this);
	}
}
