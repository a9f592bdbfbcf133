/*
 * Downloads one splash image from the URL in the "welcomeurl" intent extra with the shared
 * ImageLoader, and writes the decoded bitmap into the Activity module directory that
 * ModuleFileManager resolves. onStartCommand only starts the load. The listener's failure,
 * cancellation and completion callbacks each call stopSelf, so the service ends once the load
 * settles either way.
 */
package cn.weldetro.courier.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.ImageFileUtil;
import cn.weldetro.courier.session.ModuleFileManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

/**
 * 照片下载服务
 */
public class DownLoadAdsImageService extends android.app.Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a sticky restart; with no URL to fetch, the service stops at
        // once.
        if (intent != null) {
            String adsPicUrl = intent.getStringExtra("welcomeurl");
            Logger.debug("DownLoadAdsImageService", "开启下载图片服务 Welcome Url" + adsPicUrl);
            // A missing or empty extra neither starts a load nor stops the service.
            if (!TextUtils.isEmpty(adsPicUrl)) {
                downloadAdsImage(adsPicUrl);
            }
        } else {
            stopSelf();
        }

        return START_STICKY;
    }

    private void downloadAdsImage(String adsPicUrl) {
        // loadImage returns at once; results arrive later through the listener callbacks.
        ImageLoader.getInstance().loadImage(adsPicUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                stopSelf();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ModuleFileManager file = new ModuleFileManager();
                // The file name comes from s, the URL the loader reports back, not from the extra.
                String fileName = file.getFileNameFromUrl(s);
                File filePath = file.getFile(getApplicationContext(), ModuleFileManager.ModuleType.Activity, fileName);
                try {
                    // A failed write is only logged; the service still stops below.
                    ImageFileUtil.saveBitmap(filePath.getAbsolutePath(), bitmap, 100);
                    Logger.debug("DownLoadAdsImageService", "闪屏图片下载保存完成 Welcome filePath=" + filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.debug("DownLoadAdsImageService", "闪屏图片下载保存失败 Welcome filePath=" + filePath);
                }
                // Reached whether the save succeeded or failed.
                stopSelf();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                stopSelf();
            }
        });
    }
}
