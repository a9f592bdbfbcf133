/*
 * Downloads a welcome-screen image from the URL in the "welcomeurl" extra through Universal Image
 * Loader. It saves the bitmap into ModuleFileManager's Activity directory, using a file name
 * derived from the URL. The service stops itself when loading completes, fails or is cancelled. A
 * null intent stops it at once; an empty URL starts nothing and leaves it running.
 */
package cn.weldetro.courier.service;

import android.app.Service;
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

public class DownloadImageService extends Service {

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
        if (intent != null) {
            String welcomeurl = intent.getStringExtra("welcomeurl");
            Logger.debug("DownLoadAdsImageService", "开启下载图片服务 Welcome Url" + welcomeurl);
            if (!TextUtils.isEmpty(welcomeurl)){
                downloadWelcomeImage(welcomeurl);
            }
        }else{
            stopSelf();
        }

        // If the system recreates the service, it passes a null intent, which takes the stopSelf
        // branch above.
        return START_STICKY;
    }

    private void downloadWelcomeImage(String imageUrl) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                stopSelf();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                ModuleFileManager imageFileManager = new ModuleFileManager();
                // The file name comes from the URL the loader reports, which is the one passed in,
                // so the same URL maps to the same file.
                String fileName = imageFileManager.getFileNameFromUrl(s);
                File filePath = imageFileManager.getFile(getApplicationContext(), ModuleFileManager.ModuleType.Activity, fileName);
                try {
                    // The bitmap is saved at quality 100; a write error is only logged, and the
                    // service still stops below.
                    ImageFileUtil.saveBitmap(filePath.getAbsolutePath(), loadedImage, 100);
                    Logger.debug("DownLoadAdsImageService", "闪屏图片下载保存完成 Welcome filePath=" + filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.debug("DownLoadAdsImageService", "闪屏图片下载保存失败 Welcome filePath=" + filePath);
                }
                stopSelf();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                stopSelf();
            }
        });
    }
}
