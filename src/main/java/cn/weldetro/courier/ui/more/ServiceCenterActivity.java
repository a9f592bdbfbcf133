package cn.weldetro.courier.ui.more;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.weldetro.common.util.NetworkUtils;
import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.helper.AgreementStore;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * 客服中心
 */
public class ServiceCenterActivity extends SimpleActivity implements View.OnClickListener{
    /**
     * Set in initWebView; onPause and onResume use it without a null check, so initView must have
     * run before either is called.
     */
    private WebView webView;
    /**
     * Created in createActionBar; onReceivedTitle and JsBridge write titles into it, so it must
     * exist before the page starts loading.
     */
    protected ActionBarLayout actionBarLayout;

    @Override
    protected void initData() {

    }

    @Override
    protected View createActionBar() {
        actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitleWithBack("客服中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed so the WebView history is popped
                // before the activity closes.
                ServiceCenterActivity.this.onBackPressed();
            }
        });

        return actionBarLayout;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_center);
        initWebView();
        loadServiceUrl();
    }

    /**
     * Must run before loadServiceUrl, because loadUrl uses the webView it finds here.
     */
    private void initWebView(){
        webView = (WebView) findViewById(R.id.webView);
        // Passing true also drops disk-cached files, so each opening fetches the page again.
        webView.clearCache(true);
        WebSettings s = webView.getSettings();
        //支持缩放
        s.setSupportZoom(true);
        // Pinch zoom stays available, but no on-screen zoom buttons are drawn.
        s.setBuiltInZoomControls(false);
        //扩大比例的缩放
        s.setUseWideViewPort(true);
        //自适应屏幕
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Together with the wide viewport, this starts the page zoomed out to fit the screen
        // width.
        s.setLoadWithOverviewMode(true);
        //识别用户代理
        s.setUserAgentString("Android");
        //设置编码
        s.setDefaultTextEncodingName("UTF-8");
        //设置字号
        s.setDefaultFontSize(16);
        //设置Dom本地存储
        s.setDomStorageEnabled(true);
        //支持js脚本
        s.setJavaScriptEnabled(true);
        //设置WebViewClient(拦截处理问题)
        webView.setWebViewClient(new WebViewClient(){
            //拦截处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webview点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                // Returning true tells the WebView the navigation was handled, because the link
                // was already loaded into this same view above.
                return true;
            }

            //ssl 证书安全拦截处理
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误,一律判定为不安全
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && !(title.startsWith("http://") && title.length() > 8)) {
                    actionBarLayout.setTitle(title);
                }
            }
        });

        // Page scripts reach the bridge as the global object myObj; only the methods marked
        // @JavascriptInterface are callable from there.
        webView.addJavascriptInterface(new JsBridge(this),"myObj");
    }

    private void loadServiceUrl(){
        // The config may be null, in which case the URL is null and the empty-URL path below
        // applies.
        SettingConfig configurationInfo= RrkdApplication.getInstance().getSettingConfigManager().getSettingConfig();
        String url = configurationInfo == null ? null : configurationInfo.getServiceUrl();
        // The fixed test address is used only in debug builds; in release builds an empty
        // configured URL just shows the failure toast.
        if(AppConfig.DEBUG) {
            if(TextUtils.isEmpty(url)){
                url = "http://203.0.113.63/other/index.html#/service";
            }
        }

        if(!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }else{
            showToast("加载客服中心页面失败");
        }
    }

    /**
     * Completes the scheme and loads only when a network connection is present; otherwise the page
     * is hidden and it is not retried automatically.
     */
    private void loadUrl(String url){
        if(!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                //不需要处理
            } else {
                url = "http://" + url;
            }
            if(NetworkUtils.hasActiveConnection(this)){
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }else{
                webView.setVisibility(View.INVISIBLE);
                Toast.makeText(this, R.string.rrkd_net_bad, Toast.LENGTH_SHORT).show();
            }
        }else{
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ContactView).setOnClickListener(this);
        findViewById(R.id.FeedBackView).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        //在webview页面中，后退键，返回上一个webview页面
        if(webView!=null && webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ContactView:
                //联系客服
                callContactService();
                break;
            case R.id.FeedBackView:
                AgreementStore.openFeedback(this);
                break;
        }
    }

    /**
     * Reads the logged-in user. It passes the username in the phoneNUmber slot, the display name
     * as nickname, null as the fourth argument and the mobile number last.
     */
    private void callContactService() {
        User user = RrkdApplication.getInstance().getUserManager().getUser();
        String phoneNUmber = user.getUsername();
        String nickName = user.getName();
        AgreementStore.openContactService(this,phoneNUmber,nickName,null,user.getMobile());
    }

    @Override
    protected void onPause (){
        super.onPause();
        // Forwarding the lifecycle lets the WebView pause its processing while the activity is not
        // in front.
        webView.onPause();
    }

    @Override
    protected void onResume (){
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops loading, blanks the page and detaches both clients, so no title callback reaches
        // actionBarLayout, before destroying the view. An exception is only printed, and
        // super.onDestroy still runs.
        try {
            if (webView != null ) {
                webView.stopLoading();
                webView.loadUrl("about:blank");
                webView.setVisibility(View.GONE);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.clearHistory();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * An inner class, so its methods can call the activity's runOnUiThread, finish and
     * actionBarLayout. Page scripts invoke these methods on a WebView thread rather than the main
     * thread, which is why each one posts its work with runOnUiThread.
     */
    public class JsBridge {
        Context context;

        public JsBridge(Context context)
        {
            this.context = context;
        }

        /**
         * Ignores param and closes the activity.
         */
        @JavascriptInterface
        public void fun1FromAndroid_order(String param)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * Lets the page set the title directly; unlike onReceivedTitle, this path applies no empty
         * or address filtering.
         */
        @JavascriptInterface
        public void fun1FromAndroid_setTitle(final String strTitle)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    actionBarLayout.setTitle(strTitle);
                }
            });
        }
    }

}
