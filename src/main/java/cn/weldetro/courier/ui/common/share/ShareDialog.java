/*
 * Shows share targets and, for the tapped view, hands the stored title, text, image and callback
 * to ShareUtils.share with one of four platform names and the owning Activity.
 */
package cn.weldetro.courier.ui.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.weldetro.courier.R;
import cn.weldetro.courier.util.ShareUtils;
import cn.sharesdk.framework.PlatformActionListener;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private String text;
    private String shortText;
    private String title;
    private String imageUrl;
    private PlatformActionListener callback;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Moments and QZone get the full text, while Wechat and QQ chat get shortText. The boolean
        // is false in every case, and a view id not listed here does nothing.
        switch (v.getId()) {
            case R.id.tv_share_weixin_circle:
                ShareUtils.share(activity, "WechatMoments", false, title, text, imageUrl,callback);
                break;
            case R.id.tv_share_weixin:
                ShareUtils.share(activity, "Wechat", false, title, shortText, imageUrl,callback);
                break;
            case R.id.tv_share_qq:
                ShareUtils.share(activity, "QQ", false, title, shortText, imageUrl,callback);
                break;
            case R.id.tv_share_qq_space:
                ShareUtils.share(activity, "QZone", false, title, text, imageUrl,callback);
                break;
        }
    }
}
