/*
 * A full-screen launch ad shows a banner image from the disk cache, counts down, and then hands
 * off to the main or login screen through ActivityNavigator. The banner loaded in initData drives
 * it all: its show time seeds the countdown, its show type decides whether the countdown label can
 * be tapped to skip, and its skip URL makes the image open a web page. CountdownHandler ticks once
 * a second on the main thread. The skip, back-key, missing-image and image-tap exits cancel any
 * pending tick first, so a later tick cannot navigate a second time.
 */
package cn.weldetro.courier.ui.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.request.AdRequests;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.session.ModuleFileManager;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.webview.WebViewActivity;

import java.io.File;

public class CompetActivity extends SimpleActivity implements View.OnClickListener {

	private ImageView imageView;
	private TextView closeTimeView;
	private Handler timerHandler;

	private SettingConfig.Banner banner;
	/**
	 * Seconds left on the countdown. initView replaces it from the banner and falls back to 30
	 * when the show time is zero or negative.
	 */
	private int countdownSeconds = 30;
	/**
	 * Banner show type. 1 gives a countdown the user can tap to skip, 2 gives a countdown that
	 * cannot be skipped, and any other value gives no countdown at all.
	 */
	private int showType = 1;

	@Override
	protected void initData() {
		banner = RrkdApplication.getInstance().getConfigStore().getBanner();
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_compet);
		closeTimeView = (TextView) this.findViewById(R.id.tv_close_time);
		closeTimeView.setOnClickListener(this);
		imageView = (ImageView) this.findViewById(R.id.iv_image);
		imageView.setOnClickListener(this);

		countdownSeconds = banner.getShow_time();
		if (countdownSeconds <= 0) {
			countdownSeconds = 30;
		}
		showType = banner.getShow_type();

		// Type 1 falls through into type 2, so both start the same countdown. They differ only in
		// the label text and in onClick, where only type 1 acts on a tap on the label. Other types
		// leave timerHandler null and the label unset.
		switch (showType) {
		case 1:
			// ShowType=1, 可以点去跳过关闭启动页
		case 2:
			// ShowType=2，只显示倒计时，不可以忽略
			timerHandler = new CountdownHandler();
			// The first tick is delayed one second, and the label is set straight away so it shows
			// the full count before that tick.
			timerHandler.sendEmptyMessageDelayed(0, 1000);
			updateCloseText();
			break;
		default:
			break;
		}
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	protected void loadData() {
		ModuleFileManager imageCache = new ModuleFileManager();
		String filename = imageCache.getFileNameFromUrl(banner.getImgurl());
		File file = imageCache.getFile(this, ModuleFileManager.ModuleType.Activity, filename);
		// The image is read only from the local cache. If the file is absent, the ad is skipped at
		// once rather than showing an empty screen.
		if (file.exists() && file.isFile()) {
			Bitmap bm = BitmapFactory.decodeFile(file.getPath());
			imageView.setImageBitmap(bm);
		} else {
			// 下载图片错误，直接放过
			skipToNext();
		}

	}

	/**
	 * Each message 0 lowers the count and posts itself again one second later, until the count
	 * reaches 1; the next tick then navigates. With a show time of 3, the label reads 3, 2, 1, and
	 * the fourth tick, about three seconds in, calls skipToNext.
	 */
	private class CountdownHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (countdownSeconds > 1) {
					countdownSeconds--;
					timerHandler.sendEmptyMessageDelayed(0, 1000);
					updateCloseText();
				} else {
					skipToNext();
				}
				break;

			default:
				break;
			}
		}

	}

	private void updateCloseText() {
		if (showType == 2) {
			closeTimeView.setText("" + countdownSeconds);
		} else {
			closeTimeView.setText(countdownSeconds + " " + "跳过");
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The exit slides down, matching the slide-up entry set in initView.
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close_time:
			if (showType == 1) {
				skipToNext();
			}
			break;
		case R.id.iv_image:
			// Tapping the image does nothing unless the banner carries a skip URL.
			if (banner != null && !TextUtils.isEmpty(banner.getSkip())) {
				reportAdClick();
				if (timerHandler != null) {
					timerHandler.removeMessages(0);
					timerHandler = null;
				}
				Intent intent = new Intent(this, MainActivity.class);

				Intent intent2 = new Intent(this, WebViewActivity.class);
				intent2.putExtra("extral_title", R.string.score_prom_text);
				intent2.putExtra("extral_web_url", banner.getSkip());

				// Starting both intents as one stack puts the web view on top of MainActivity, so
				// leaving the page lands on the main screen instead of back on this ad.
				Intent[] intentArray = { intent, intent2 };
				this.startActivities(intentArray);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点击广告统计
	 */
	private void reportAdClick() {
		AdRequests.AdStatisticsRequest task = new AdRequests.AdStatisticsRequest(banner.getAdid());
		task.post(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-press event triggers navigation, not its auto-repeats. The key is
		// still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			skipToNext();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void skipToNext() {
		if (timerHandler != null) {
			timerHandler.removeMessages(0);
			timerHandler = null;
		}
		ActivityNavigator.openMainOrLogin(this);
	}

}
