/*
 * Shows the app's about page: the installed version, plus rows that open help, the guide screen,
 * external web pages and the phone dialer. onCreate sets the layout, initViews looks up the views,
 * and initData fills the version label and attaches one click listener per row. Each setup method
 * only wires a listener, so nothing is opened until the user taps.
 */
package cn.weldetro.courier.ui.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.welcome.GuideActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class AboutRRKDActivity extends SimpleActivity {
    TextView wechatText;
    TextView weiboText;
    TextView websiteText;
    TextView versionText;
    RelativeLayout callPhoneLayout;
    RelativeLayout helpLayout;
    RelativeLayout welcomeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because initViews does not set one itself and
        // needs it in place for its lookups.
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        helpLayout = (RelativeLayout)findViewById(R.id.rl_help);
        welcomeLayout = (RelativeLayout)findViewById(R.id.rl_welcome);
        versionText = (TextView)findViewById(R.id.tv_version);
        callPhoneLayout = (RelativeLayout)findViewById(R.id.rl_callPhone);
        websiteText = (TextView)findViewById(R.id.tv_gw);
        wechatText = (TextView)findViewById(R.id.tv_wx);
        weiboText = (TextView)findViewById(R.id.tv_wb);
    }

    @Override
    protected void initData() {
        showVersion();
        setupHelp();
        setupWelcome();
        setupWebsite();
        setupWechat();
        setupWeibo();
        setupCallPhone();
    }

    private void setupCallPhone() {
        callPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a fixed service number to AppUtils.dialPhone on each tap.
                AppUtils.dialPhone(AboutRRKDActivity.this,"4001234567");
            }
        });
    }

    private void setupWeibo() {
        weiboText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://weibo.com/example");
            }
        });
    }

    private void setupWechat() {
        wechatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://www.courier.example/more/weixin.html");
            }
        });
    }

    private void setupWebsite() {
        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://www.courier.example");
            }
        });
    }

    /**
     * Wraps the URL in an ACTION_VIEW intent and leaves the choice of app, such as a browser, to
     * the system.
     */
    private void openUrl(String url){
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    private void showVersion() {
        try {
            // Reads this package's versionName from the PackageManager and shows it with a leading
            // v.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            versionText.setText("v"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setupWelcome() {
        welcomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutRRKDActivity.this, GuideActivity.class);
                intent.putExtra("extra_step", false);
                startActivity(intent);
            }
        });
    }

    private void setupHelp() {
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help opens inside the app's web view, titled from the more_help string and
                // pointed at ApiUrls.HELP_URL.
                ActivityNavigator.openWebView(AboutRRKDActivity.this, R.string.more_help, ApiUrls.HELP_URL);
            }
        });
    }

    @Override
    protected boolean initActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        // The title's back action just finishes the screen.
        actionbarLayout.setTitle("关于我们", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }
}
