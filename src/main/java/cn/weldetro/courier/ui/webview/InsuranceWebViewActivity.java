/*
 * Shows the waybill insurance web page without caching and gives its JavaScript two native calls:
 * one opens the recharge screen, one dials a number. When the screen is destroyed it sends the
 * account broadcast and tears down the WebView.
 */
package cn.weldetro.courier.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.money.RrkdPayActivity;
import cn.weldetro.courier.util.AppUtils;

/**
 * 运单保险详情H5
 * 
 */
public class InsuranceWebViewActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The page reaches the bridge as the JavaScript object "myObj". The bridge is added before
		// loadUrl so the first page load can already use it.
		webView.addJavascriptInterface(new InsuranceJsBridge(this), "myObj");
		webView.loadUrl(webUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The account broadcast is sent before the WebView is torn down. The blank page and the
		// cleared clients stop any page work before destroy().
		ActivityNavigator.sendAccountBroadcast(this);
		if (webView != null) {
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 运单保险详情JsBridge
	 */
	class InsuranceJsBridge {
		Context context;

		public InsuranceJsBridge(Context mContxt) {
			context = mContxt;
		}

		/**
		 * 立即充值
		 */
		@JavascriptInterface
		public void fun1FromAndroid_recharge(String money) {
			// Opens the payment screen and closes this page, so going back from payment does not
			// return to the insurance page.
			Intent intent = new Intent(context, RrkdPayActivity.class);
			context.startActivity(intent);
			InsuranceWebViewActivity.this.finish();
		}

		/**
		 * 拨打电话
		 */
		@JavascriptInterface
		public void fun1FromAndroid_callPhone(String number) {
			AppUtils.dialPhone(context, number);
		}
	}

}
