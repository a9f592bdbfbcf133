/*
 * Shows a web page that can ask the app to share content. The page's title becomes the action bar
 * title, and the page calls the bridge exposed as "myObj" with a JSON description of what to
 * share. The bridge hands that JSON to ShareUtils. The result of the share comes back through
 * PlatformActionListener callbacks, which show toasts on the UI thread.
 */
package cn.weldetro.courier.ui.webview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.util.ShareUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 含分享功能H5
 * 
 */
public class ShareWebActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The chrome client is set before the URL loads, so the title of the first page already
		// reaches the action bar.
		webView.setWebChromeClient(chromeClient);
		webView.addJavascriptInterface(new ShareJsBridge(this), "myObj");
		webView.loadUrl(webUrl);
	}

	// 用网页标题作为页面标题
	private WebChromeClient	chromeClient	= new WebChromeClient() {
												@Override
												public void onReceivedTitle(WebView view, String title) {
													super.onReceivedTitle(view, title);
													actionBar.setTitle(title);
												};
											};

	@Override
	protected void onDestroy() {
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.clearHistory();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 含分享功能JsBridge
	 */
	class ShareJsBridge {
		Context	context;

		public ShareJsBridge(Context mContxt) {
			context = mContxt;
		}

		/**
		 * 分享
		 */
		@JavascriptInterface
		public void fun1FromAndroid_share(String json) {
			// An empty or null argument only shows a toast; no share is attempted.
			if (TextUtils.isEmpty(json)) {
				Toasts.showLong(ShareWebActivity.this, "参数不能为null");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json);
					
					// optString gives an empty string for a missing key, so a page that leaves out
					// a field still reaches ShareUtils, just with that field empty. The
					// "androidtype" value is passed on as the share target.
					String androidType = jsonObject.optString("androidtype");
					
					String title = jsonObject.optString("title");
					String content = jsonObject.optString("content");
					String url = jsonObject.optString("url");
					String img = jsonObject.optString("img");
					ShareUtils.shareWithImageUrl(ShareWebActivity.this, androidType, false,
							title, content, url, img, new PlatformActionListener() {

								@Override
								public void onError(Platform platform, int action, final Throwable throwable) {
									// The share callbacks are switched to the UI thread with
									// runOnUiThread before any toast is shown.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// A failure that carries no message is reported as the
											// app not being installed; any other failure shows its
											// message after the failure text.
											if (throwable.getMessage() == null) {
												Toasts.showLong(ShareWebActivity.this, "未安装该应用");
											} else {
												Toasts.showLong(ShareWebActivity.this, "分享失败" + throwable.getMessage());
											}
										}
									});
								}

								@Override
								public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toasts.showLong(ShareWebActivity.this, "分享成功");
										}
									});
								}

								@Override
								public void onCancel(Platform platform, int action) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toasts.showLong(ShareWebActivity.this, "取消分享");
										}
									});
								}
							});

				} catch (JSONException e) {
					// Malformed JSON is only printed to the log; the page gets no toast or other
					// feedback.
					e.printStackTrace();
				}

			}
		}
	}
}
