/*
 * Shows the user's invite code and lets them share an invite message through WeChat Moments,
 * WeChat or the SMS composer. initParams builds a default message from the invite code, and
 * loadShareConfig may replace it with server-supplied content, title and link, which onClick then
 * uses. Share results come back to ShareResultListener, which maps the platform name to a numeric
 * code in platformType and reports it to the server with ShareRequest.
 */
package cn.weldetro.courier.ui.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.request.ShareConfigRequest;
import cn.weldetro.courier.request.ShareRequest;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.util.ShareUtils;
import cn.weldetro.courier.model.ShareConfig;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class SharedActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the invite code.
     */
    public static String INVITE_CODE_EXTRA = "invitecode";

    public String inviteCode;
    public String shareContent;
    public TextView shareWeixinCircleText;
    public TextView shareWeixinText;
    public TextView shareQqText;
    public TextView shareContentText;
    public TextView inviteCodeText;
    /**
     * A single listener instance is shared by every share call.
     */
    ShareResultListener shareResultListener= new ShareResultListener();
    /**
     * Server share settings; null until loadShareConfig gets a non-null reply, and while null
     * onClick shares with no title or link.
     */
    private ShareConfig shareConfig;
    /**
     * Last platform code set by recordPlatform and sent by recordShare; starts at 0 and keeps its
     * previous value for unrecognized platform names.
     */
    private int platformType;

    @Override
    protected void initParams() {
        // The layout is set here in initParams, so initViews can find its views.
        setContentView(R.layout.activity_share);
        // A missing extra leaves inviteCode null, which then shows as the word null in both the
        // message and the invite label.
        inviteCode = getIntent().getStringExtra(INVITE_CODE_EXTRA);
        shareContent = buildShareText(inviteCode);
    }

    @Override
    protected void initViews() {
        shareWeixinCircleText = (TextView) findViewById(R.id.tv_share_weixin_circle);
        shareWeixinText = (TextView) findViewById(R.id.tv_share_weixin);
        shareQqText = (TextView) findViewById(R.id.tv_share_qq);
        shareContentText = (TextView) findViewById(R.id.tv_share_content);
        inviteCodeText = (TextView) findViewById(R.id.tv_inviteCode);
    }

    @Override
    protected void initData() {
        inviteCodeText.setText("您的邀请码是: " + inviteCode);
        setupWeixinCircleClick();
        setupWechatClick();
        setupQqClick();
        initListeners2();
        loadShareConfig();
    }

    private void initListeners2() {
    }

    private void setupQqClick() {
        shareQqText.setOnClickListener(this);
    }

    private void setupWechatClick() {
        shareWeixinText.setOnClickListener(this);
    }

    private void setupWeixinCircleClick() {
        shareWeixinCircleText.setOnClickListener(this);
    }

    //请求分享信息
    private void loadShareConfig() {
        ShareConfigRequest task = new ShareConfigRequest();
        task.setListener(new ResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(Object o) {
                handleShareConfig((ShareConfig) o);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // On failure the locally built message is shown instead.
                shareContentText.setText(shareContent);
            }

            public void handleShareConfig(ShareConfig shareConfig) {
                // A null config keeps the locally built message; either way the text view is
                // filled.
                if (shareConfig != null) {
                    SharedActivity.this.shareConfig = shareConfig;
                    SharedActivity.this.shareContent = shareConfig.getContent();
                }

                shareContentText.setText(shareContent);
            }
        });
        task.post(this);
    }

    /**
     * Joins the fixed intro, the invite code in single quotes and the closing line into one
     * string; for the code AB12 the middle part is 'AB12'.
     */
    private String buildShareText(String inviateCode) {
        SpannableStringBuilder Text = new SpannableStringBuilder("亲爱的朋友,下载示例配送APP,加入自由快递人,就可以顺路赚外快哦~再告诉你个小秘密:申请时,在邀请人一栏输入邀请码");
        SpannableStringBuilder Text1 = new SpannableStringBuilder("'" + inviateCode + "'");
        SpannableStringBuilder Text2 = new SpannableStringBuilder("会提高审核的通过率哦!点此下载m.courier.example");
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.argb(255, 255, 102, 0));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.argb(255, 0, 0, 0));
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.argb(255, 0, 0, 0));
        Text.setSpan(span2, 0, Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Text1.setSpan(span1, 0, Text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Text2.setSpan(span3, 0, Text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return Text.toString() + Text1.toString() + Text2.toString();
    }

    @Override
    protected boolean initActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("邀请好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the title logs a did_not_invite event before closing.
                EventTracker.onEvent(activity, "did_not_invite");
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    /**
     * 获取类型
     */
    private void recordPlatform(String platform) {
        // Maps ShareSDK platform names to numeric codes: QQ 7, QZone 6, Wechat 2, WechatMoments 1.
        if("QQ".equals(platform)){
             platformType = 7;
        }else if("QZone".equals(platform)){
            platformType = 6;
        }else if("Wechat".equals(platform)){
            platformType = 2;
        }else if("WechatMoments".equals(platform)){
            platformType = 1;
        }

    }

    /**
     * 点击分享事件
     */
    public void recordShare(int platform) {
        // Posts the share record without a listener, so its outcome is never shown to the user.
        ShareRequest task = new ShareRequest(platform);
        task.post(this);
    }

    /**
     * 邀请一级按钮监听
     */
    @Override
    public void onClick(View v) {

        String text = null;  //分享标题
        String artical_articalUrl=null;  //分享链接

        // Without a loaded config, title and link stay null and only the message text is passed
        // on.
        if(shareConfig!= null){
            text = shareConfig.getTitle();
            artical_articalUrl=shareConfig.getUrl();
        }
        switch (v.getId()){
            // Each button logs its own analytics event before sharing.
            case R.id.tv_share_weixin_circle:
                EventTracker.onEvent(activity, "Tencent_circle");
                ShareUtils.share(this,"WechatMoments",false,text, shareContent, artical_articalUrl, shareResultListener);
                break;
            case R.id.tv_share_weixin:
                EventTracker.onEvent(activity, "weixin");
                ShareUtils.share(this,"Wechat",false,text, shareContent, artical_articalUrl, shareResultListener);
                break;
            case R.id.tv_share_qq:
                EventTracker.onEvent(activity, "QQ");
                // This button hands the message to the system SMS composer instead of to
                // ShareUtils.
                shareBySms(shareContent);
                break;
        }
    }

    private void shareBySms(String smsBody) {
        // An empty smsto: URI opens the messaging app with no recipient, and the sms_body extra
        // preloads the message text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }

    public class ShareResultListener implements PlatformActionListener{


        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            //分享成功
            recordPlatform(platform.getName());
            // recordPlatform on the line above must run first, so platformType matches the
            // platform that just completed.
            recordShare(platformType);
            Toasts.showLong(SharedActivity.this, "分享成功");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            //分享失败
            if(throwable.getMessage() == null){
                // A null error message is treated as the target app not being installed; otherwise
                // the message is appended to the failure toast.
                Toasts.showLong(SharedActivity.this, "未安装该应用");
            }else{
                Toasts.showLong(SharedActivity.this, "分享失败" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            //分享取消
            Toasts.showLong(SharedActivity.this, "取消分享");
        }
    }
}
