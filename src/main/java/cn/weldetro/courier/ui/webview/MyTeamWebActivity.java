/*
 * Configures the web view inherited from WebViewActivity, then loads webUrl. Zoom controls and
 * caching are turned off. Each page title the web view reports becomes the action bar title. Page
 * script can reach a MyTeamJsInterface object under the name "myObj".
 */
package cn.weldetro.courier.ui.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.weldetro.courier.RrkdApplication;

public class MyTeamWebActivity extends WebViewActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(chromeClient);
        // Any script on the loaded page can call the methods marked @JavascriptInterface through
        // the global name myObj.
        webView.addJavascriptInterface(new MyTeamJsInterface(this), "myObj");
        webView.loadUrl(webUrl);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return super.onKeyDown(keyCode, event);
    }

    private WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title){
            super.onReceivedTitle(view, title);
            actionBar.setTitle(title);
        }
    };

    class MyTeamJsInterface{
        Context context;

        public MyTeamJsInterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void fun1FromAndroid_out(){
            // Sets the signed-in user's partner status to 0 and then closes this page.
            RrkdApplication.getInstance().getAccountManager().getUser().setPartnerStatus(0);
            closePage();
        }
    }
}
