package cn.weldetro.courier.ui.webview;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * In-app web page. The caller puts the page under "extral_web_url" and its title either as a
 * string resource id under "extral_title" or as text under "extral_title_string". Links open in
 * the same view; the back key walks the page history before leaving.
 */
public class WebViewActivity extends SimpleActivity {

    /** Title bar; subclasses put the page's own title on it. Hides the framework action bar field. */
    protected ActionBarLayout actionBar;

    protected WebView webView;

    protected String webUrl;

    private String title;

    @Override
    protected void initData() {
        webUrl = getIntent().getStringExtra("extral_web_url");
        title = getIntent().getStringExtra("extral_title_string");
        int titleRes = getIntent().getIntExtra("extral_title", 0);
        if (title == null && titleRes != 0) {
            title = getString(titleRes);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected View createActionBar() {
        actionBar = new ActionBarLayout(this);
        actionBar.setTitle(title == null ? "" : title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        return actionBar;
    }

    /** Subclasses that change settings or add a script bridge load the page again after that. */
    @Override
    protected void loadData() {
        if (webUrl != null) {
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Closes the page; page scripts call this from a background thread. */
    protected void closePage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
