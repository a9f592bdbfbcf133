/*
 * Shows the courier's profile summary and a menu of links to account screens, all drawn from the
 * user held by the account manager. loadData first paints the stored copy, then requests fresh
 * account data. On success it saves the new data, keeping the old username and token, and paints
 * again. onResume repaints only the avatar and the visibility of the activity entry. onClick sends
 * each menu row either to a native screen or to a web view, with the title and address passed as
 * extras.
 */
package cn.weldetro.courier.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.request.AccountIndexRequest;
import cn.weldetro.courier.util.ImageOptionUtils;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.history.HistoryOrderListActivity;
import cn.weldetro.courier.ui.money.WalletActivity;
import cn.weldetro.courier.ui.more.FeedbackActivity;
import cn.weldetro.courier.ui.more.SharedActivity;
import cn.weldetro.courier.ui.myprofile.MyProfileActivity;
import cn.weldetro.courier.ui.setting.SettingActivity;
import cn.weldetro.courier.ui.webview.InsuranceWebViewActivity;
import cn.weldetro.courier.ui.webview.WebViewActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The activity acts as its own click listener, so every menu row in initView shares one onClick
 * that dispatches on view id. The profile row has a separate listener.
 */
public class PersonalCenterActivity extends SimpleActivity implements View.OnClickListener{

	private RelativeLayout profileLayout;
	private TextView nameText;
	/**
	 * Declared as an ImageView but bound to a CircleImageView in initView; the image loader fills
	 * it through the ImageView type.
	 */
	private ImageView headImage;
	private ImageView preferenceIcon;
	private ImageView sincerityIcon;
	private LinearLayout orderCountLayout;
	private LinearLayout goodPercentLayout;
	private LinearLayout creditLayout;

	private TextView orderCountText;
	private TextView goodPercentText;
	private TextView creditText;
	private TextView sincerityText;
	
	/**
	 * The activity row and this divider are shown or hidden together, according to the user's
	 * showpro flag.
	 */
	private View activityLine;
	private TextView activityItem;

	@Override
	protected void initData() {
		
	}

	@Override
	protected boolean initActionBar() {
		ActionBarLayout actionbarLayout = new ActionBarLayout(this);
		actionbarLayout.setTitle(
				R.string.my_titles, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				
				});
		actionBar.setCustomView(actionbarLayout);
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_personal_center);
				
		/**
		 * 跳转我的资料界面
		 */
		profileLayout = (RelativeLayout)findViewById(R.id.rl_profile);
		headImage = (CircleImageView)findViewById(R.id.iv_headimg);
		nameText = (TextView)findViewById(R.id.tv_name);
		preferenceIcon = (ImageView)findViewById(R.id.iv_youxuan);
		sincerityIcon = (ImageView)findViewById(R.id.iv_sincerity);
		sincerityText = (TextView)findViewById(R.id.tv_sincerityValue);
		orderCountLayout = (LinearLayout)findViewById(R.id.rl_order_count);
		orderCountText = (TextView)findViewById(R.id.tv_order_count);
		goodPercentLayout = (LinearLayout)findViewById(R.id.rl_good_percent);
		goodPercentText = (TextView)findViewById(R.id.tv_good_percent);
		creditLayout = (LinearLayout)findViewById(R.id.rl_credit);
		creditText = (TextView)findViewById(R.id.tv_credit);
		
		profileLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalCenterActivity.this,MyProfileActivity.class));
			}
		});

		activityLine = findViewById(R.id.line_activity);
		activityItem = (TextView)findViewById(R.id.item_activity);
		
		findViewById(R.id.item_money).setOnClickListener(this);
		findViewById(R.id.item_hisyory).setOnClickListener(this);
		findViewById(R.id.item_insurance).setOnClickListener(this);
		findViewById(R.id.item_activity).setOnClickListener(this);
		findViewById(R.id.item_myfriend).setOnClickListener(this);
		findViewById(R.id.item_addusg).setOnClickListener(this);
		findViewById(R.id.item_question).setOnClickListener(this);
		findViewById(R.id.item_setting).setOnClickListener(this);

		/**
		 * 服务说明项
		 */
		findViewById(R.id.item_fuWu).setOnClickListener(this);
		
	}

	@Override
	protected void loadData() {
		// Paints the locally stored user right away, so the screen is filled before the network
		// answer arrives.
		showUserInfo();

		AccountIndexRequest task = new AccountIndexRequest();
		task.setCallback(new ResponseHandler() {

			@Override
			public void onSuccess(Object result) {
				updateUserInfo((User)result);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// On failure the stored data stays on screen and only the error text is shown.
				showMessage(strMsg);
			}
			
			/**
			 * 更新用户信息。
			 */
			public void updateUserInfo(User result) {
				// The fetched user replaces the stored one entirely, so the stored username and
				// token are copied onto it first; otherwise whatever the response holds in those
				// fields would overwrite them.
				RrkdAccountManager m = RrkdApplication.getInstance().getAccountManager();
				
				// 保留之前的用户名和token。
				result.setUsername(m.getUser().getUsername());
				result.setToken(m.getUser().getToken());
				
				m.saveUser(result);
				
				//更新显示的信息
				showUserInfo();
			}
		});

		task.execute(PersonalCenterActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen and uses views bound in initView. It redraws the
		// avatar and re-evaluates the activity row from the stored user.
		refreshProfileHeader();
	}

	/**
	 * 显示用户信息。
	 */
	private void showUserInfo() {
		User user = RrkdApplication.getInstance().getAccountManager().getUser();
		// With no stored user the text fields keep their layout values; the header refresh below
		// still runs and returns early.
		if (user != null) {
			ImageLoader.getInstance().displayImage(user.getHeadimgurl(), headImage, ImageOptionUtils.createRoundedImageOptions(R.drawable.icon_head_male));
			ImageLoader.getInstance().displayImage(user.getSincerityimg(), sincerityIcon);
			nameText.setText(user.getName());
			// Only the value 1 shows the preference icon. Any other value hides it and frees its
			// space.
			if (user.getIs_preference() == 1) {
				preferenceIcon.setVisibility(View.VISIBLE);
			}else{
				preferenceIcon.setVisibility(View.GONE);
			}

			// Prefixing an empty string turns the count into a String, so setText shows the number
			// rather than reading an int as a resource id.
			orderCountText.setText("" + user.getAll_ordersnum());
			goodPercentText.setText(user.getEvaluationscale());
			creditText.setText(user.getAll_money());
			sincerityText.setText(user.getSincerity());
		}
		refreshProfileHeader();
	}

	/**
	 * 显示头像。
	 */
	private void refreshProfileHeader() {
		User user = RrkdApplication.getInstance().getAccountManager().getUser();
		if (user == null) {
			return;
		}
        ImageLoader.getInstance().displayImage(user.getHeadimgurl(), headImage, ImageOptionUtils.createRoundedImageOptions(R.drawable.icon_head_male));
		// showpro controls both the activity row and its divider, so the two are never shown
		// apart.
		if (user.isShowpro()) {
			activityItem.setVisibility(View.VISIBLE);
			activityLine.setVisibility(View.VISIBLE);
		} else {
			activityItem.setVisibility(View.GONE);
			activityLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Web rows pass a string resource id as the title extra, and as the address extra either a
		// URL from the stored user or a fixed constant.
		switch (v.getId()) {
		/**
		 * 服务说明
		 */
		case R.id.item_fuWu:	
			// The address is read from the stored user at click time, so it reflects any update
			// saved by loadData.
			User user = RrkdApplication.getInstance().getAccountManager().getUser();
			Intent couponIntent = new Intent(PersonalCenterActivity.this,WebViewActivity.class);
			couponIntent.putExtra("extral_title", R.string.opened_service_titlt);
			couponIntent.putExtra("extral_web_url",user.getOpenedServiceUrl());
			startActivity(couponIntent);
			break;

		/**
		 * 历史订单
		 */
		case R.id.item_hisyory:
			startActivity(new Intent(PersonalCenterActivity.this,HistoryOrderListActivity.class));
			break;
			
		/**
		 * 资产钱包
		 */
		case R.id.item_money:
			startActivity(new Intent(PersonalCenterActivity.this,WalletActivity.class));
			break;

		/**
		 * 我的保险
		 */
		case R.id.item_insurance:
			User user1 = RrkdApplication.getInstance().getAccountManager().getUser();
			Intent couponIntent1 = new Intent(PersonalCenterActivity.this,InsuranceWebViewActivity.class);
			couponIntent1.putExtra("extral_title", R.string.my_insurance_titlt);
			// The insurance address sits inside the user's insurance info and opens in the
			// insurance-specific web view.
			couponIntent1.putExtra("extral_web_url",user1.getInsuranceInfo().getInsuranceUrl());
			startActivity(couponIntent1);
			break;

		/**
		 * 活动中心
		 */
		case R.id.item_activity:
			User user2 = RrkdApplication.getInstance().getAccountManager().getUser();
			Intent couponIntent2 = new Intent(PersonalCenterActivity.this,WebViewActivity.class);
			couponIntent2.putExtra("extral_title", R.string.promotion);
			// The activity-center address comes from the user's acurl field. The row can only be
			// clicked when showpro has made it visible.
			couponIntent2.putExtra("extral_web_url",user2.getAcurl());
			startActivity(couponIntent2);
			break;

		/**
		 * 我的好友
		 */
		case R.id.item_myfriend:
			Intent intent_ = new Intent(PersonalCenterActivity.this, SharedActivity.class);
			// The invite code is read from the stored user and passed under the invitecode key.
			String invitecode = RrkdApplication.getInstance().getAccountManager().getUser().getInvitecode();
			intent_.putExtra("invitecode", invitecode);
			startActivity(intent_);
			break;

		/**
		 * 意见反馈
		 */
		case R.id.item_addusg:
			// These rows pass no extras, so the base helper openActivity is enough.
			openActivity(PersonalCenterActivity.this,FeedbackActivity.class);
			break;

		/**
		 * 帮助
		 */
		case R.id.item_question:
			Intent intentv = new Intent(PersonalCenterActivity.this, WebViewActivity.class);
			intentv.putExtra("extral_title", R.string.more_help);
			// Help uses a fixed address constant and needs no user data.
			intentv.putExtra("extral_web_url", ApiUrls.HELP_URL);
			startActivity(intentv);
			break;

		/**
		 * 系统设置
		 */
		case R.id.item_setting:
			openActivity(PersonalCenterActivity.this,SettingActivity.class);
			break;
		}
		
	}
	
}
