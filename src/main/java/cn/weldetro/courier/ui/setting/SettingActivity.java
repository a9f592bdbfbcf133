/*
 * Settings screen. It wires rows for location, password change, about, logout, exit and app
 * update, plus four on/off switches whose states are kept in CacheUtils under the public key
 * constants. Opening it starts a version request. The response fills the stored setting config and
 * decides whether the update row is shown and clickable. Logout asks for confirmation, posts a
 * request with the current account's uid, and calls the application's logout only after success.
 * initEvent uses the views found in initView, so it must run after it.
 */
package cn.weldetro.courier.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.app.AppContext;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.LoginOutResponseBean;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.model.base.DetctionUpdateResponseBean;
import cn.weldetro.courier.request.AppVersionRequest;
import cn.weldetro.courier.request.LogoutRequest;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.map.ShowMyLocationActivity;
import cn.weldetro.courier.ui.more.AboutRRKDActivity;
import cn.weldetro.courier.ui.user.ChangeLoginPasswordActivity;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.util.CacheUtils;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * 设置Activity
 */
public class SettingActivity extends SimpleActivity {

	/**
	 * Keys under which the switch states are cached; other code can read them through these public
	 * fields. Sound, vibrate and speech default to on when nothing is cached; outdoor defaults to
	 * off.
	 */
	public static String SOUND_KEY = "SOUND_STATE_KEY_SettingActivity";// 声音开关key
	public static String VIBRATE_KEY = "VIBRATE_STATE_KEY_SettingActivity";// 震动开关
	public static String SPEECH_KEY = "SPEECH_STATE_KEY_SettingActivity";// 语音开关
	public static String OUTSIDE_KEY = "OUTSIDE_STATE_KEY_SettingActivity";// 户外开关
	private LinearLayout exitSystemLayout;
	private LinearLayout exitLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout changePasswordLayout;
	private RelativeLayout locationLayout;
	private RelativeLayout updateLayout;
	private ImageView updateArrow;
	private ImageView updateCircle;
	private ImageButton outsideSwitch;
	private ImageButton vibrateSwitch;
	private ImageButton soundSwitch;
	private ImageButton speechSwitch;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen slides up on entry while the outgoing screen uses the do_nothing animation.
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean initTitleBar() {
		ActionBarLayout actionbarLayout = new ActionBarLayout(this);
		// The listener passed with the title closes this screen.
		actionbarLayout.setTitle("设置", new View.OnClickListener() {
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
		// The layout is set here, so every findViewById below and every listener attached in
		// initEvent depends on this method running first.
		setContentView(R.layout.activity_setting);
		soundSwitch     = (ImageButton) findViewById(R.id.ib_notify_sound);
		vibrateSwitch   = (ImageButton) findViewById(R.id.ib_notify_vibrate);
		speechSwitch    = (ImageButton) findViewById(R.id.ib_notify_speech);
		outsideSwitch   = (ImageButton) findViewById(R.id.ib_huwai);
		locationLayout  = (RelativeLayout) findViewById(R.id.rl_location);
		changePasswordLayout = (RelativeLayout) findViewById(R.id.rl_changePassword);
		aboutLayout     = (RelativeLayout) findViewById(R.id.rl_aboutRrkd);
		exitLayout      = (LinearLayout) findViewById(R.id.ll_exit);
		exitSystemLayout= (LinearLayout) findViewById(R.id.ll_exitSystem);
		updateLayout    = (RelativeLayout) findViewById(R.id.rl_update_versions);
		updateArrow     = (ImageView) findViewById(R.id.iv_update_arrow);
		updateCircle    = (ImageView) findViewById(R.id.iv_update_circle);
		versionText     = (TextView) findViewById(R.id.tv_versions_number);
	}

	@Override
	protected void initEvent() {
		initSoundSwitch();
		initVibrateSwitch();
		initSpeechSwitch();
		initOutsideSwitch();
		setLocationClick();
		setPasswordClick();
		setAboutClick();
		setExitClick();
		setExitSystemClick();
		setUpdateClick();
		// The version check runs after the update row's listener is attached. Its result then
		// enables or disables that row.
		checkUpdate();
	}

	private void checkUpdate() {
		AppVersionRequest detectionUpdateVersionTask = new AppVersionRequest();
		detectionUpdateVersionTask.setListener(new ResponseHandler() {
			@Override
			public void onSuccess(Object response) {
				handleUpdateResponse((DetctionUpdateResponseBean) response);
			}

			public void handleUpdateResponse(DetctionUpdateResponseBean o) {
				// A null response shows a retry-later message and leaves both the stored config
				// and the update row unchanged.
				if (o == null) {
					versionText.setText("检测版本失败，请稍后重试！");
				} else {
					SettingConfig settingConfig = RrkdApplication.getInstance().getConfigStore().getSettingConfig();
					// Copies the server's update fields into the shared setting config so other
					// readers see the latest values. This is skipped when no config is stored, but
					// the version comparison below still runs.
					if (settingConfig != null) {
						settingConfig.setIsforcedupdate(o.getIsforcedupdate());
						settingConfig.setAndroidversioncode(o.getVersion());
						settingConfig.setDownloadpath(o.getDownloadpath());
						settingConfig.setAndroidverremark(o.getRemark());
						settingConfig.setAndroidversion(o.getName());
						settingConfig.setAndroidpatch(o.getAndroidpatch());
					}
					// The server version string is turned into an integer and compared with the
					// installed version code. For example, server "12" against installed 11 shows
					// the download text, reveals the icons and enables the row. Server "11"
					// against installed 11 shows the up-to-date text, hides them and disables the
					// row.
					int version = AppUtils.parseInt(o.getVersion());
					if (AppContext.getVersionCode() < version) {
						versionText.setText("下载更新版本V" + o.getName());
						updateCircle.setVisibility(View.VISIBLE);
						updateArrow.setVisibility(View.VISIBLE);
						updateLayout.setEnabled(true);
					} else {
						versionText.setText("当前已是最新版本V" + o.getName());
						updateCircle.setVisibility(View.GONE);
						updateArrow.setVisibility(View.GONE);
						updateLayout.setEnabled(false);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String str) {
				// Request failures go to the base class's handleRequestError; the version text is
				// left unchanged.
				handleRequestError(statusCode, str);
			}
		});
		detectionUpdateVersionTask.post(activity);
	}

	private void setUpdateClick() {
		updateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A disabled view gets no clicks, so this runs only after checkUpdate found a
				// newer version and enabled the row.
				RrkdApplication.getInstance().checkAppUpdate(true);
			}
		});
	}

	private void setExitSystemClick() {
		exitSystemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes every screen; no request is sent.
				RrkdApplication.getInstance().finishAllScreens();
			}
		});

	}

	private void setExitClick() {
		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The logout request is sent only from the dialog's confirm button; the cancel
				// button is given a null listener.
				DialogUtils.createTwoButtonDialogResTitle(SettingActivity.this, R.string.ok, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The uid is read when the dialog is confirmed, so an account must be
						// present at that moment.
						String uid = RrkdApplication.getInstance().getAccountManager().getAccount().getUid();
						LogoutRequest loginOutTask = new LogoutRequest(uid);
						loginOutTask.setListener(new ResponseHandler() {
							@Override
							public void onSuccess(Object response) {
								handleLogoutResponse((LoginOutResponseBean) response);
							}

							@Override
							public void onStart() {
								// A loading indicator with empty text covers the request from
								// start to finish.
								showLoadingWithMessage((CharSequence) "");
							}

							@Override
							public void onFinish() {
								dismissLoading();
							}

							public void handleLogoutResponse(LoginOutResponseBean loginOutResponseBean) {
								// Local logout follows only a successful response; on failure the
								// error goes to handleRequestError and the account is left as it
								// is.
								RrkdApplication.getInstance().logout();
							}

							@Override
							public void onFailure(int statusCode, String str) {
								handleRequestError(statusCode, str);
							}
						});
						loginOutTask.post(SettingActivity.this);
					}
				}, R.string.cancel, null, R.string.more_logout, R.string.rrkd_tip).show();
			}
		});

	}

	private void setAboutClick() {
		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchActivity(SettingActivity.this, AboutRRKDActivity.class);
			}
		});
	}

	private void setPasswordClick() {
		changePasswordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchActivity(SettingActivity.this, ChangeLoginPasswordActivity.class);
			}
		});
	}

	private void setLocationClick() {
		locationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchActivity(SettingActivity.this, ShowMyLocationActivity.class);
			}
		});
	}

	private void initOutsideSwitch() {
		// The outdoor switch defaults to off, unlike the other three switches.
		boolean state = (Boolean) CacheUtils.getCache(OUTSIDE_KEY, false);
		if (state) {// 开
			outsideSwitch.setImageResource(R.drawable.swicher_open);
		} else {
			outsideSwitch.setImageResource(R.drawable.swicher_close);
		}
		outsideSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click re-reads the cached value instead of keeping a field, so the cache
				// stays the one record of the state. The click flips that value, updates the icon
				// and writes it back.
				boolean isopen = (Boolean) CacheUtils.getCache(OUTSIDE_KEY, false);
				if (isopen) {
					isopen = false;
					outsideSwitch.setImageResource(R.drawable.swicher_close);
				} else {
					isopen = true;
					outsideSwitch.setImageResource(R.drawable.swicher_open);
				}
				CacheUtils.putCache(OUTSIDE_KEY, isopen);
			}
		});
	}

	private void initVibrateSwitch() {
		boolean state = (Boolean) CacheUtils.getCache(VIBRATE_KEY, true);
		if (state) {// 开
			vibrateSwitch.setImageResource(R.drawable.swicher_open);
		} else {
			vibrateSwitch.setImageResource(R.drawable.swicher_close);
		}
		vibrateSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the same toggle with true as the default, so an unset vibrate value
				// becomes false on the first click.
				boolean isopen = (Boolean) CacheUtils.getCache(VIBRATE_KEY, true);
				if (isopen) {
					isopen = false;
					vibrateSwitch.setImageResource(R.drawable.swicher_close);
				} else {
					isopen = true;
					vibrateSwitch.setImageResource(R.drawable.swicher_open);
				}
				CacheUtils.putCache(VIBRATE_KEY, isopen);
			}
		});
	}

	private void initSpeechSwitch() {
		boolean state = (Boolean) CacheUtils.getCache(SPEECH_KEY, true);
		if (state) {// 开
			speechSwitch.setImageResource(R.drawable.swicher_open);
		} else {
			speechSwitch.setImageResource(R.drawable.swicher_close);
		}
		speechSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The default here must match the one used when drawing the initial icon;
				// otherwise the first click would not flip the state that is shown.
				boolean isopen = (Boolean) CacheUtils.getCache(SPEECH_KEY,true);
				if (isopen) {
					isopen = false;
					speechSwitch.setImageResource(R.drawable.swicher_close);
				} else {
					isopen = true;
					speechSwitch.setImageResource(R.drawable.swicher_open);
				}
				CacheUtils.putCache(SPEECH_KEY, isopen);
			}
		});
	}

	private void initSoundSwitch() {
		boolean state = (Boolean) CacheUtils.getCache(SOUND_KEY, true);
		if (state) {// 开
			soundSwitch.setImageResource(R.drawable.swicher_open);
		} else {
			soundSwitch.setImageResource(R.drawable.swicher_close);
		}
		soundSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sound follows the same pattern: with nothing cached, the first click stores
				// false and shows the closed icon.
				boolean isopen = (Boolean) CacheUtils.getCache(SOUND_KEY, true);
				if (isopen) {
					isopen = false;
					soundSwitch.setImageResource(R.drawable.swicher_close);
				} else {
					isopen = true;
					soundSwitch.setImageResource(R.drawable.swicher_open);
				}
				CacheUtils.putCache(SOUND_KEY, isopen);
			}
		});
	}
}
