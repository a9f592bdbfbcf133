/*
 * Shows the signed-in courier's personal center: a profile header, statistics and a list of
 * entries that open other screens. initViews records the open event, computes the header height
 * and creates the preference store. initData inflates the layout and wires the click listeners.
 * initListeners posts an account request whose result is saved through the account manager before
 * refreshUserViews redraws the header. onResume and refreshUserViews both call
 * refreshActivityEntry, which decides whether the activity entry and its new-content tip are
 * visible. Scrolling fades the action bar background, and a camera-permission round trip through
 * onActivityResult finishes the scan entry.
 */
package cn.weldetro.courier.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.ui.activity.LifecycleState;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.util.PreferenceStore;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.request.AccountIndexRequest;
import cn.weldetro.courier.request.UserQrCodeRequest;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.navigation.SpanTextBuilder;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.util.ImageOptionUtils;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.UserTodayTotal;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.history.HistoryOrderListActivity;
import cn.weldetro.courier.ui.messagebox.MessageBoxActivity;
import cn.weldetro.courier.ui.money.WalletActivity;
import cn.weldetro.courier.ui.more.FeedbackActivity;
import cn.weldetro.courier.ui.myprofile.MyCreditActivity;
import cn.weldetro.courier.ui.myprofile.MyProfileActivity;
import cn.weldetro.courier.ui.myprofile.MyScoreActivity;
import cn.weldetro.courier.ui.permission.PermissionsActivity;
import cn.weldetro.courier.ui.setting.SettingActivity;
import cn.weldetro.courier.ui.webview.ShareWebActivity;
import cn.weldetro.courier.widget.CircleImageView;
import cn.weldetro.courier.widget.observable.ObservableScrollView;
import cn.weldetro.courier.widget.observable.ScrollViewCallbacks;
import cn.weldetro.courier.widget.observable.ScrollState;
import cn.weldetro.courier.widget.observable.ScrollUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalCenterActivity extends SimpleActivity implements OnClickListener,ScrollViewCallbacks {

	/**
	 * Not read anywhere in this class.
	 */
	private final int pageType = 1;
	private int headerHeight;

	private RelativeLayout actionBar6;
	private View actionBarBg;
	private TextView tipsNumText;
	private ObservableScrollView scrollView;
	private RelativeLayout profileLayout;
	private TextView userNameText;
	private ImageView authenticationImage;

	private TextView creditLevelText;// 信用等级
	private ImageView headImage;
	private TextView joinCountText;
	private TextView creditText;
	private TextView orderCountText;
	private ImageView sincerityImage;
	private TextView percentText;
	private TextView youxuanText;
	private View activityLine;
	private View activityItem;



	private View rqCodeView;
	private AlertDialog rqCodeDialog;
	private View newActivityTip;
	@Override
	protected void initViews() {
		EventTracker.onEvent(this, "open_user_center");
		// Scroll distance over which the action bar background goes from transparent to opaque;
		// see onScrollChanged.
		headerHeight = DisplayUtils.dpToPx(activity, 240);
		// Must be set before onResume runs refreshActivityEntry, which reads and writes the
		// activity_url and activity_check keys.
		prefs=new PreferenceStore(this);
	}
	private PreferenceStore prefs;
	@Override
	protected boolean shouldShowActionBar() {
		return false;
	}
	@Override
	protected void initData() {
		setContentView(R.layout.activity_personal_center);
		actionBar6 = (RelativeLayout) findViewById(R.id.rl_actionbar);
		actionBarBg = findViewById(R.id.rl_actionbar_bg);
		tipsNumText = (TextView) findViewById(R.id.tv_tips_num);
		// Hidden at start; nothing in this class shows it again.
		tipsNumText.setVisibility(View.GONE);
		findViewById(R.id.btn_left_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.btn_right_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(activity,MessageBoxActivity.class));
					}
				});

		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		scrollView.setScrollViewCallbacks(this);
		// 头像、名字等资料
		profileLayout = (RelativeLayout) findViewById(R.id.rl_profile);
		joinCountText = (TextView) findViewById(R.id.tv_joinCount);
		creditLevelText = (TextView) findViewById(R.id.tv_personal_center_credit);
		headImage = (CircleImageView) findViewById(R.id.iv_headimg);
		userNameText = (TextView) findViewById(R.id.tv_name);
		authenticationImage = (ImageView) findViewById(R.id.iv_personal_center_authentication);
		youxuanText = (TextView) findViewById(R.id.tv_youxuan);
		sincerityImage = (ImageView) findViewById(R.id.iv_sincerity);

		orderCountText = (TextView) findViewById(R.id.tv_order_count);
		creditText = (TextView) findViewById(R.id.tv_credit);
		percentText = (TextView) findViewById(R.id.tv_percent);

		profileLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalCenterActivity.this,
						MyProfileActivity.class));
			}
		});

		activityLine=findViewById(R.id.line_activity);
		activityItem=findViewById(R.id.item_activity);
		newActivityTip=findView(R.id.iv_new_activity_tip);

		// 优选自由人
		findViewById(R.id.tv_youxuan).setOnClickListener(this);
		// 二维码
		findViewById(R.id.iv_rQcode).setOnClickListener(this);
		// 我的收入
		findViewById(R.id.item_money).setOnClickListener(this);
		// 我的积分
		findViewById(R.id.item_myscore).setOnClickListener(this);
		// 历史订单
		findViewById(R.id.item_hisyory).setOnClickListener(this);
		// 保险
		findViewById(R.id.item_insurance).setOnClickListener(this);
		// 我的活动
		findViewById(R.id.item_activity).setOnClickListener(this);
		// 邀请好友
		findViewById(R.id.item_myfriend).setOnClickListener(this);
		// 意见反馈
		findViewById(R.id.item_addusg).setOnClickListener(this);
		// 常见问题
		findViewById(R.id.item_question).setOnClickListener(this);
		// 设置
		findViewById(R.id.item_setting).setOnClickListener(this);
		// 服务标准
		findViewById(R.id.item_fuWu).setOnClickListener(this);


	}

	@Override
	protected void initListeners() {
		// 请求接口刷新数据

		// 获取个人信息
		AccountIndexRequest task = new AccountIndexRequest();
		task.setListener(new ResponseHandler() {

			@Override
			public void onSuccess(Object result) {
				handleProfile((User) result);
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

			// Copies the username and token of the locally held user onto the response object
			// before saving it, so saveAccount keeps the current credentials whatever the response
			// carries.
			public void handleProfile(User result) {
				RrkdAccountManager accountManager = RrkdApplication.getInstance()
						.getAccountManager();
				result.setUsername(accountManager.getCurrentUser()
						.getUsername());
				result.setToken(accountManager.getCurrentUser().getToken());
				accountManager.saveAccount(result);
				refreshUserViews();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				showToast(error);
			}
		});

		task.post(this);
	}

	/**
	 * Fetches the user's QR code image address and shows it in a dialog. A failed request shows
	 * nothing.
	 */
	private void loadRqCode() {
		UserQrCodeRequest getRQCodeTask = new UserQrCodeRequest();
		getRQCodeTask.setListener(new ResponseHandler() {
			@Override
			public void onSuccess(Object result) {
				showQrCode((String) result);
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

			public void showQrCode(String result) {
				// Drops the result if the activity has left the resumed state while the request
				// was running, so no dialog is opened over a paused or finished screen.
				if (getState() != LifecycleState.RESUME) {
					return;
				}
				// The dialog and its inflated view are created once and reused while the field is
				// non-null. The close click below nulls the field, so the next request inflates a
				// fresh view and dialog.
				if (rqCodeDialog == null) {
					rqCodeView = LayoutInflater.from(
							PersonalCenterActivity.this).inflate(
							R.layout.rqcode, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PersonalCenterActivity.this,
							R.style.rrkddlg_custom);
					rqCodeDialog = builder.create();
					// show() comes before setContentView here, so the custom view replaces the
					// content of a dialog that has already been created.
					rqCodeDialog.show();
					rqCodeDialog.setCanceledOnTouchOutside(true);
					rqCodeDialog.setContentView(rqCodeView);
				} else {
					rqCodeDialog.show();
				}

				ImageView image = (ImageView) rqCodeView
						.findViewById(R.id.image_);
				// Set again on every call because the image view may be newly inflated; tapping
				// the image dismisses the dialog and clears the reference.
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (rqCodeDialog != null && rqCodeDialog.isShowing()) {
							rqCodeDialog.dismiss();
							rqCodeDialog = null;
						}
					}
				});

				// An empty address leaves the image view as it is.
				if (!TextUtils.isEmpty(result)) {
					ImageLoader.getInstance().displayImage(result, image);
				}
			}

			@Override
			public void onFailure(int statusCode, String error) {

			}
		});
		getRQCodeTask.post(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluates the activity entry on every return to this screen, so the tip updates after
		// the user has visited the activity page.
		refreshActivityEntry();
	}

	private void refreshUserViews() {
		User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
		// Only special couriers see the scan entry and its divider. The click listener is attached
		// here, so the item_scan_tmall branch in onClick can only be reached for them.
		if(RrkdApplication.getInstance().getAccountManager().isSpecialCourier()){
			View tmall=findViewById(R.id.item_scan_tmall);
			View line=findViewById(R.id.item_scan_tmall_line);
            tmall.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			tmall.setOnClickListener(this);
		}

		if (user != null) {
			ImageLoader.getInstance().displayImage(user.getHeadimgurl(), headImage,
					ImageOptionUtils.createRoundedImageOptions(R.drawable.icon_head_male));
			ImageLoader.getInstance().displayImage(user.getSincerityimg(), sincerityImage);

			userNameText.setText(user.getName());

			// A value of 1 shows only the icon on the left with empty text. Any other value shows
			// a join prompt with an arrow on the right. Both stay clickable and open the same
			// application page.
			if (user.getIs_preference() == 1) {
				youxuanText.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_youxuan, 0, 0, 0);
				youxuanText.setCompoundDrawablePadding(8);
				youxuanText.setText("");
				youxuanText.setVisibility(View.VISIBLE);

			} else {
				youxuanText.setText("加入优选自由人 ");
				youxuanText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.xiao_jiantou, 0);
				youxuanText.setCompoundDrawablePadding(8);
				youxuanText.setVisibility(View.VISIBLE);
			}


			joinCountText.setText(user.getCourier_date() + "");
			creditText.setText(user.getAll_money());
			orderCountText.setText(String.valueOf(user.getAll_ordersnum()));
            String introduce = "" +
                            user.getEvaluationscale() +
                            "" + user.getArrived_onschedule() +
                            "" + user.getPickup_onschedule() +
                            ">";
			// The text is coloured by SpanTextBuilder using the "<>" marker pair, with separate
			// highlight and normal colours.
			SpanTextBuilder helper = SpanTextBuilder.from(introduce);
			helper.setHighlightColor(0xFFF0FF00);
			helper.setNormalColor(0xFFFFFFFF);
			helper.setMarkers("<>");
			percentText.setText(helper.build());
			
			String authentication = user.getAuthentication();
			// Only "1" shows the authentication badge and a green credit level. "2", "3", any
			// other value and null all give the red colour.
			if(authentication != null){
				if(authentication.equals("1")){
					authenticationImage.setVisibility(View.VISIBLE);
					creditLevelText.setText("");
					creditLevelText.setTextColor(getResources().getColor(R.color.green));
				}else if(authentication.equals("2")){
					creditLevelText.setText("");
					creditLevelText.setTextColor(getResources().getColor(R.color.cx_red));
				}else if(authentication.equals("3")){
					creditLevelText.setText("");
					creditLevelText.setTextColor(getResources().getColor(R.color.cx_red));
				}else{
					creditLevelText.setText("");
					creditLevelText.setTextColor(getResources().getColor(R.color.cx_red));
				}
			}else{
				creditLevelText.setText("");
				creditLevelText.setTextColor(getResources().getColor(R.color.cx_red));
			}
		}

		// Runs after the profile fields so the activity entry reflects the account that was just
		// saved.
		refreshActivityEntry();
	}

	/**
	 * Assumes the account manager has a current user; the result is dereferenced without a check.
	 */
	private void refreshActivityEntry() {
		User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
		ImageLoader.getInstance().displayImage(user.getHeadimgurl(), headImage,
				ImageOptionUtils.createRoundedImageOptions(R.drawable.icon_head_male));
		// 我的圈圈活动
		if (user.isShowpro()) {
			activityItem.setVisibility(View.VISIBLE);
			activityLine.setVisibility(View.VISIBLE);
			String getShowprored=prefs.getString("activity_url");
			boolean checkResult= prefs.getBoolean("activity_check", true);
			if(!TextUtils.isEmpty(user.getShowprored())
					&&(!user.getShowprored().equals(getShowprored)||!checkResult)){
				prefs.putString("activity_url",user.getShowprored());
				prefs.putBoolean("activity_check",false);
				newActivityTip.setVisibility(View.VISIBLE);
			}else {
				newActivityTip.setVisibility(View.GONE);
			}
		}else {
			activityItem.setVisibility(View.GONE);
			activityLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rQcode:
			loadRqCode();
			break;
		case R.id.tv_youxuan:
			EventTracker.onEvent(activity,"personal_center_join");
			ActivityNavigator
					.openWebView(
							this,
							R.string.youxuan_invitation,
							RrkdApplication.getInstance().getAccountManager()
									.getCurrentUser().getApplyPreUrl());
			break;
		case R.id.item_scan_tmall:
		{   //保险检查
			User myAccount = RrkdApplication.getInstance().getAccountManager()
					.getCurrentUser();
			int needInsurance = myAccount.getInsuranceInfo().getNeedInsurance();
			int todayIsInsuranceed = myAccount.getInsuranceInfo().getTodayIsInsuranceed();
			if (needInsurance == 1 && todayIsInsuranceed == 0) {
				String premiumMoney = myAccount.getInsuranceInfo()
						.getPremiumMoney();
				String content = getString(R.string.content_insurance, premiumMoney);
				DialogUtils.createTitledDialog(this,
						new OnClickListener() {
							@Override
							public void onClick(
									View v) {
								ActivityNavigator.openInsurance(activity);
							}
						}, content,R.string.mmp35)
						.show();
				return;
			} else {
				UserTodayTotal total=RrkdApplication.getInstance().getAccountManager().getTodayTotal();
				if(total!=null&&total.getIs_online()==0){
					DialogUtils.createTitledDialog(this,
							new OnClickListener() {
								@Override
								public void onClick(
										View v) {
									jumpTo(MainActivity.class,true);
								}
							},"扫码接单前请开启打卡上班",R.string.mmp35)
							.show();
					return;
				}
				// When the permission is not already granted, the capture screen is opened later
				// from onActivityResult instead.
				if (PermissionsActivity.checkAndRequest(this, true,
						1,
						android.Manifest.permission.CAMERA)) {
					ActivityNavigator.openCapture(this, 0);
				}

			}

		}

			break;
		// 资金管理
		case R.id.item_money:
			startActivity(new Intent(this, WalletActivity.class));

			break;
		case R.id.item_fuWu:{//服务标准
			launchActivity(this, MyCreditActivity.class);
		}

			break;
		case R.id.item_myscore:{ //我的积分
			launchActivity(this, MyScoreActivity.class);
		}
		break;
		// 历史订单
		case R.id.item_hisyory:
			startActivity(new Intent(this, HistoryOrderListActivity.class));
			break;
		case R.id.item_insurance:// 保险
			ActivityNavigator.openInsurance(this);
			break;
		case R.id.item_activity:
			// 我的活动
			prefs.putBoolean("activity_check", true);// 点击活动后，小红点不再显示
			ActivityNavigator
					.openWebView(this, R.string.promotion, RrkdApplication
							.getInstance().getAccountManager().getCurrentUser()
							.getAcurl());
			break;

		case R.id.item_myfriend: {
			EventTracker.onEvent(activity,"personal_center_invite");
			User user = RrkdApplication.getInstance().getAccountManager()
					.getCurrentUser();
			// With no recommend address only a toast is shown. Otherwise the share screen gets the
			// title as a string resource id and the address as the URL extra.
			if (TextUtils.isEmpty(user.getRecommendurl())) {
				showToast("");
			} else {
				Intent intent = new Intent(this, ShareWebActivity.class);
				intent.putExtra("extral_title", R.string.invitation);
				intent.putExtra("extral_web_url", user.getRecommendurl());
				startActivity(intent);
			}
		}
			break;
		case R.id.item_question:
			// 常见问题
			ActivityNavigator.openWebView(this, R.string.more_help, ApiUrls.HELP_URL);
			break;
		case R.id.item_addusg:
			// 意见反馈
			launchActivity(this, FeedbackActivity.class);
			break;
		case R.id.item_setting:
			// 设置
			launchActivity(this, SettingActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one passed to PermissionsActivity.checkAndRequest in the scan
		// branch. A result code of 0 opens the capture screen; any other code asks the user to
		// enable the camera.
		if (requestCode == 1) {
			if (resultCode == 0) {
				ActivityNavigator.openCapture(this, 0);
			} else {
				Toasts.showLong(this,"请开启摄像头权限，以便扫描条码接单");
			}
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		// Alpha is the scroll offset divided by the header height and clamped to the range 0 to 1.
		// For example, with a header height of 480 px, scrollY 240 gives 0.5, and any scroll from
		// 480 upward gives a fully opaque bar.
		actionBarBg.setAlpha(ScrollUtils.clamp(scrollY
				/ (float) headerHeight, 0, 1));
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

}
