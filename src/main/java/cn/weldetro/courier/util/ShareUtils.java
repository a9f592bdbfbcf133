/*
 * Configures and opens the ShareSDK one-key share UI. share is the image-less entry point and
 * delegates to shareWithImageUrl with a null image URL, which therefore falls back to a bundled
 * raw resource copied to a file. Empty title and URL are replaced by fixed defaults before the
 * share panel is shown.
 */
package cn.weldetro.courier.util;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.common.util.FileUtils;
import cn.weldetro.courier.R;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ShareUtils {
    /**
     * File name under which the raw share image is written; the same name is reused on every call.
     */
    private static String shareIconName = "shareIcon.png";

    /**
     * @Description: 分享
     * 
     * @param platformToShare -->分享平台 null时调起分享界面，否则直接给 platformToShare平台分享
     * @param showContentEdit --> 调起分享界面时是否显示编辑页
     * @return void
     */
    public static void share(Context context, String platformToShare, boolean showContentEdit, String title,
            String content, String url, PlatformActionListener oneKeyShareCallback) {
        shareWithImageUrl(context, platformToShare, showContentEdit, title, content, url, null, oneKeyShareCallback);
    }

    /**
     * @Description: 分享
     * 
     * @param platformToShare -->分享平台 null时调起分享界面，否则直接给 platformToShare平台分享
     * @param showContentEdit --> 调起分享界面时是否显示编辑页
     * @return void
     */
    public static void shareWithImageUrl(Context context, String platformToShare, boolean showContentEdit,
            String title, String content, String url, String imgurl, PlatformActionListener oneKeyShareCallback) {
        OnekeyShare oks = new OnekeyShare();
        // Silent mode skips the editing page, so passing showContentEdit false shares without
        // letting the user edit the content.
        oks.setSilent(!showContentEdit);
        // With a platform name, the share goes straight to that platform; with null, the platform
        // picker is shown.
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setImageUrl(imgurl);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // 使用本地资源文件作为配图
        if (TextUtils.isEmpty(imgurl)) {
            InputStream inputStream = context.getResources().openRawResource(R.raw.icons);
            File file = null;
            try {
                file = FileUtils.saveStreamToFile(context, inputStream, shareIconName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file != null && file.exists()) {
                oks.setImagePath(file.getAbsolutePath());
            }
        }

        if (TextUtils.isEmpty(title)) {
            oks.setTitle("我通过星河速送，给你寄去了一些惊喜");
        } else {
            oks.setTitle(title);
        }
        oks.setText(content);
        // One URL fills the link, the title link and the site link. An empty url uses a fixed
        // fallback address for all three.
        if (!TextUtils.isEmpty(url)) {
            oks.setUrl(url);
            oks.setTitleUrl(url);
            oks.setSiteUrl(url);
        } else {
            oks.setUrl("http://www.starriver.example/");
            oks.setTitleUrl("http://www.starriver.example/");
            oks.setSiteUrl("http://www.starriver.example/");
        }
        oks.setComment("分享");
        oks.setSite(title);

        oks.setCallback(oneKeyShareCallback);
        // 启动分享GUI
        oks.show(context);
    }
}
