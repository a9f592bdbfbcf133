/*
 * Shows an agreement page in a WebView and lets the user accept it with one button. The page
 * address arrives as an intent extra in onCreate and is loaded in onResume. Pressing the button
 * sends an AgreementApi task with type 1. Only a reply of exactly "success" records acceptance
 * through AgreementStore and closes the activity; any other reply or a failure leaves it open.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.courier.R;
import cn.weldetro.courier.data.AgreementStore;
import cn.weldetro.courier.net.request.AgreementApi;

/**
 * 服务协议
 */
public class AgreementDialogActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private Button okButton;
    /**
     * Stays empty when there is no intent. If the intent lacks "extral_web_url", getStringExtra
     * returns null, and the TextUtils.isEmpty check in onResume skips that case too.
     */
    private String url = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_agreement);
		
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("extral_web_url");
        }

        webView = (WebView) findViewById(R.id.wv_agreement_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUserAgentString("Android");
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置默认字符编码
        webSettings.setDefaultFontSize(16);// 设置字体大小
        // With these settings on, a page that needs scripts or DOM web storage can run in the
        // view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        
        okButton = (Button)findViewById(R.id.btn_agreement_ok);
        okButton.setOnClickListener(this);
        
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The URL is loaded again on every resume, not only the first one, so coming back to the
        // activity reloads the page.
        webView.onResume();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {

        case R.id.btn_agreement_ok:
            // 点击按钮同意协议
            int typeAgreed = 1;
            AgreementApi.AgreementTask taskAgreed = new AgreementApi.AgreementTask(typeAgreed);
            taskAgreed.setCallback(new HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    handleResult((String) obj);
                }
                
                public void handleResult(String message) {
                    // The equals test alone already rejects null. Any reply other than the exact
                    // string keeps the activity open, so the user can press again.
                    if (message == null || !"success".equals(message)) {
                        return;
                    }
                    AgreementStore.setAgreementAccepted(getApplicationContext());
                    finish();
                }
                @Override
                public void onFailure(int errorNo, String strMsg) {
                }});
            taskAgreed.execute(this);
            break;
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources, so nothing may touch webView after this
        // point.
        webView.destroy();
    }
	
}
