// Stand-in for ShareSDK's one-key share: keeps the share's fields; no share platform is reachable from this build,
// so show() answers onCancel on the main thread (nothing was shared).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String platform;
    private boolean silent;
    private boolean dialogMode;
    private boolean ssoDisabled;
    private String title, titleUrl, text, url, siteUrl, site, comment, imageUrl, imagePath;
    private PlatformActionListener callback;

    public void setPlatform(String platform) { this.platform = platform; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public void setDialogMode() { dialogMode = true; }
    public void disableSSOWhenAuthorize() { ssoDisabled = true; }
    public void setTitle(String title) { this.title = title; }
    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    public void setText(String text) { this.text = text; }
    public void setUrl(String url) { this.url = url; }
    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    public void setSite(String site) { this.site = site; }
    public void setComment(String comment) { this.comment = comment; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    /**
     * This stub ignores the context and every field set above, opening no share screen, whereas
     * ShareSDK's OnekeyShare uses them to build the share and show its platform dialog.
     */
    public void show(Context context) {
        final PlatformActionListener listener = callback;
        final Platform target = new Platform(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onCancel(target, Platform.ACTION_SHARE);
            }
        });
    }
}
