/*
 * Downloads a patch file on a new background thread with the common Downloader. The source is the
 * "download_path" extra and the target is the "save_path" extra. Both paths are kept in fields, so
 * a start with a null intent reuses the values from the previous start. Errors raised while
 * building or running the download are caught on that thread and printed.
 */
package cn.weldetro.courier.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import cn.weldetro.common.modules.download.DownloadException;
import cn.weldetro.common.modules.download.DownloadListener;
import cn.weldetro.common.modules.download.Downloader;

import java.net.MalformedURLException;

/**
 * 下载修复补丁的后台服务
 */
public class DownloadFixPatchService extends Service {

    /**
     * Kept across start commands; each non-null intent overwrites both fields, even with null
     * values.
     */
    private String savePath;
    private String downloadPath;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            savePath = intent.getStringExtra("save_path");
            downloadPath = intent.getStringExtra("download_path");
        }

        // A download starts only when both paths are non-empty, and each start that qualifies
        // launches its own thread.
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(downloadPath)) {
            startPatchDownload();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startPatchDownload() {
        // The network download runs off the main thread, which Android forbids for network I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Downloader downloader = new Downloader(getApplicationContext(), 1, downloadPath, savePath);
                    downloader.setListener(new DownloadListener() {
                        @Override
                        public void onStart(int fileSize) {
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    downloader.download();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (DownloadException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
