/*
 * The launch screen prepares the app and routes to the next screen after at least one second.
 * initData clears notifications, registers for push with one of two push libraries chosen by
 * FeatureFlags, and records the start time; loadData starts bank data setup on a background
 * thread. Each onResume fetches the server config, which on success is stored and triggers the
 * same-city database and ad-image downloads. For a logged-in user, onResume also refreshes the
 * account before navigating. navigateNext then picks the environment picker, the guide, the launch
 * ad or the main or login screen.
 */
package cn.weldetro.courier.ui.welcome;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.FeatureFlags;
import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.AppVersionTracker;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.db.CityDbHelper;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.request.AccountIndexRequest;
import cn.weldetro.courier.request.DataConfigRequest;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.service.DownLoadAdsImageService;
import cn.weldetro.courier.service.DownloadSameCityService;
import cn.weldetro.courier.service.GtPushIntentService;
import cn.weldetro.courier.service.GtPushService;
import cn.weldetro.courier.session.RrkdAccountManager;
import cn.weldetro.courier.session.SettingManager;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.util.BankUtils;

import com.huawei.android.pushagent.api.PushManager;

/**
 * 启动界面
 */
public class SplashActivity extends SimpleActivity {

	private SettingManager sessionConfig;
	private long startTime;
	/**
	 * Main-thread handler for the delayed navigation; onDestroy clears its pending callbacks.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void initData() {
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		if (FeatureFlags.isEnabled()) {
			Logger.debug(tag, "华为手机");
			PushManager.requestToken(getApplicationContext());
		} else {
			Logger.debug(tag, "其他手机" + Build.MANUFACTURER);
			com.igexin.sdk.PushManager.getInstance().initialize(this.getApplicationContext(), GtPushService.class);
			com.igexin.sdk.PushManager.getInstance().registerPushIntentService(getApplicationContext(), GtPushIntentService.class);
		}
		sessionConfig = RrkdApplication.getInstance().getConfigStore();
		// Marks the start of the minimum one-second display that waitAndEnter measures.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void loadData() {
		initDataInBackground();
	}

	private void initDataInBackground() {
		// Runs off the main thread so the splash is not held up; nothing here waits for it to
		// finish.
		new Thread() {
			@Override
			public void run() {
				super.run();
				BankUtils.init();
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadSettingConfig();

		// Navigation does not wait for the config request, only for this login branch. A logged-in
		// user moves on once the account refresh succeeds; anyone else moves on after the minimum
		// delay.
		if (RrkdApplication.getInstance().isLoggedIn()) {
			loadUserInfo();
		} else {
			waitAndEnter();
		}
	}

	private void loadSettingConfig() {
		String channelCode = AppUtils.readMetaData(this, "UMENG_CHANNEL");
		DataConfigRequest task = new DataConfigRequest(channelCode);
		task.setListener(new ResponseHandler() {
			@Override
			public void onSuccess(Object object) {
				applySettings((SettingConfig) object);
			}

			// updateConfig must come first, because the city sync and the ad download both read
			// the config it stores.
			public void applySettings(final SettingConfig result) {
				sessionConfig.updateConfig(result);
				syncSameCityData();
				downloadAds();
				onSettingsReady();
			}

			@Override
			public void onFailure(int statusCode, String errorMessage) {
				// A config failure is only logged; navigation still goes ahead from the login
				// branch in onResume.
				Logger.error(tag, "loadSettingConfig", errorMessage);
			}
		});
		task.post(tag);
	}

	private void loadUserInfo() {
		AccountIndexRequest task = new AccountIndexRequest();
		task.setListener(new ResponseHandler() {

			@Override
			public void onSuccess(Object object) {
				applyUserInfo((User) object);
			}

			public void applyUserInfo(final User result) {
				RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
				// The username and token are copied from the stored user onto the response, so
				// updateAccount keeps the session credentials.
				result.setUsername(accountManager.getCurrentUser().getUsername());
				result.setToken(accountManager.getCurrentUser().getToken());
				accountManager.updateAccount(result);
				waitAndEnter();
			}

			@Override
			public void onFailure(int statusCode, String errorMessage) {
				// A failed refresh clears the stored account before routing on.
				RrkdApplication.getInstance().getAccountManager().clearAccount();
				ActivityNavigator.openMainOrLogin(activity);
			}
		});
		task.post(this);
	}

	private void syncSameCityData() {
		try {
			CityDbHelper citydbHelper = CityDbHelper.getCitydbHelper(getApplicationContext());
			int versionNew = sessionConfig.getConfig().getRangeversion();
			int version = citydbHelper.getSameCityVersion();
			Logger.debug(tag, "citydbHelper old version:" + version + "  new version:" + versionNew);
			// The download service starts only when the server's range version is newer than the
			// local one. For example, local 3 and server 5 starts it with 5, while equal or older
			// versions leave the database alone. Any exception is printed without stopping the
			// splash.
			if (version < versionNew) {
				Intent service = new Intent(this, DownloadSameCityService.class);
				service.putExtra("sameCityVerion", versionNew);
				startService(service);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downloadAds() {
		// The download starts only when the banner image is not yet cached; CompetActivity skips
		// itself when that file is absent.
		if (sessionConfig.isBannerImageMissing()) {
			Logger.debug(tag, "welcomeurl=" + sessionConfig.getBanner().getImgurl() + "; download=false");
			Intent intent = new Intent(this, DownLoadAdsImageService.class);
			intent.putExtra("welcomeurl", sessionConfig.getBanner().getImgurl());
			startService(intent);
		}
	}

	private void onSettingsReady() {

	}

	private void waitAndEnter() {
		long finishTime = System.currentTimeMillis();
		// Keeps the splash up for at least one second counted from initData. Finishing at 300 ms
		// waits the remaining 700 ms, while finishing at 1200 ms navigates at once.
		if (finishTime - startTime > 1000) {
			navigateNext();
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					navigateNext();
				}
			}, 1000 - (finishTime - startTime));
		}
	}

	/**
	 * 跳转
	 */
	private void navigateNext() {
		// The checks run in order. When AppConfig.debug is set, the environment picker comes
		// first. Otherwise a changed app version shows the guide, then an enabled banner shows the
		// launch ad, and only after that comes the main or login screen.
		if (AppConfig.debug) {
			this.launchActivity(this, EnvironmentActivity.class);
			finish();
		} else {
			boolean isNewVersion = AppVersionTracker.getInstance().checkVersionChanged();
			if (isNewVersion) {
				launchActivity(this, GuideActivity.class);
				finish();
			} else {
				boolean isShowWelcome = sessionConfig.shouldShowBanner();
				if (isShowWelcome) {
					launchActivity(this, CompetActivity.class);
					finish();
				} else {
					ActivityNavigator.openMainOrLogin(this);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping pending callbacks stops a delayed navigateNext from running after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
