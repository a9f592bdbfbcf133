/*
 * Shows a web page offering a courier a preferential deal and lets its JavaScript accept or refuse
 * the offer. The bridge passes the choice to preferenceHandler, which calls submitPreference. That
 * method posts the choice to the server and, on success, updates the cached user. It then shows a
 * dialog, and closing that dialog closes the activity. The page title is copied into the action
 * bar by chromeClient.
 */
package cn.weldetro.courier.ui.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.request.ExcellentAcceptRequest;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.util.DialogUtils;

/**
 * 优送订单WebView
 * 
 */
public class SpecialExpreserWebViewActivity extends WebViewActivity{
	private	Dialog	acceptDialog;
	
	private WebChromeClient	chromeClient	= new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			actionBar.setTitle(title);
		}
	};
	
	/**
	 * Only msg.what == 1 counts as accepting; any other value, such as 0 or 2, is treated as
	 * refusing. Because the handler is created with the activity, submitPreference runs on that
	 * thread and not on the JavaScript bridge thread.
	 */
	private Handler	preferenceHandler	= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 1) {
				submitPreference(true);
			} else {
				submitPreference(false);
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(chromeClient);
		webView.addJavascriptInterface(new PreferenceJsBridge(this), "myObj");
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
	 * 优送优惠
	 * 
	 */
	class PreferenceJsBridge {
		Context	context;

		public PreferenceJsBridge(Context mContxt) {
			context = mContxt;
		}

		/**
		 * 展示优惠协议
		 */
		@JavascriptInterface
		public void fun1FromAndroid_showPreferenceAgreement(String url) {
			ActivityNavigator.openWebView(SpecialExpreserWebViewActivity.this, R.string.app_name, url);
		}

		/**
		 * 接受优惠
		 */
		@JavascriptInterface
		public void fun1FromAndroid_acceptPreference(int acceptValue) {
			// The JavaScript value is passed on unchanged as msg.what; preferenceHandler decides
			// what it means.
			preferenceHandler.sendEmptyMessage(acceptValue);
		}
	}
	
	private void submitPreference(boolean accept) {
		// The server code is "1" for accept and "2" for refuse.
		String type = "2";
		if (accept) {
			type = "1";
		}
		ExcellentAcceptRequest task = new ExcellentAcceptRequest(type);
		task.setListener(new ResponseHandler<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			
			@Override
			public void onSuccess(String s) {
				//刷新本地用户数据--设置没有优惠
				User account = RrkdApplication.getInstance().getAccountManager().getUser();
				account.setIs_invite_preference(0);
				
				if (accept) {
					account.setIs_preference(1);
					parseIntentExtras();
				} else {
					account.setIs_preference(0);
					initWebView();
				}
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
	
	/**
	 * Despite its name, this shows the acceptance dialog. Its button dismisses the dialog if it is
	 * showing and then closes the activity.
	 */
	private void parseIntentExtras() {
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (acceptDialog != null && acceptDialog.isShowing()) {
					acceptDialog.dismiss();
				}
				finish();
			}
		};
		String content = getResources().getString(R.string.preference_expreser_agree);
		acceptDialog = DialogUtils.createPreferenceDialog(this, R.string.go_fightorder, rightListener, content);
		acceptDialog.show();
	}

	private void initWebView() {
		View.OnClickListener rightListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (acceptDialog != null && acceptDialog.isShowing()) {
					acceptDialog.dismiss();
				}
				finish();
			}
		};
		String content = getResources().getString(R.string.preference_expreser_refuse);
		acceptDialog = DialogUtils.createRefusePreferenceDialog(this, R.string.view_detail, rightListener, content);
		// The refusal dialog can be cancelled by the back key or by touching outside it. The
		// dismiss listener makes any of these ways of closing it, as well as its button, finish
		// the activity.
		acceptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		acceptDialog.setCancelable(true);
		acceptDialog.setCanceledOnTouchOutside(true);
		acceptDialog.show();
	}

}
