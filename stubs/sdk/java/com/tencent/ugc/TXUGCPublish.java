// Stand-in for the Tencent UGC video upload SDK (TXUGCPublish), called by
// cn.weldetro.courier.upload.VideoUploader. A small working replacement of the video cloud: a
// publish with a signature and an existing video file puts the video and its cover, with the
// signature, to the cloud's /vod/ on the platform server's address (the courier.server setting,
// where the server stand-in plays the cloud), reports the video's size as progress and completes
// with the addresses answered (retCode 0), or with an error result (retCode -1) when the cloud
// refuses or can't be reached. Without a signature or a file it returns -1.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TXUGCPublish {
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TXUGCPublish(Context context, String customId) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || param.signature == null || param.videoPath == null) {
            return -1;
        }
        final File video = new File(param.videoPath);
        if (!video.exists()) {
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                try {
                    result.videoURL = put(video, param.signature);
                    result.videoId = result.videoURL.substring(result.videoURL.lastIndexOf('/') + 1);
                    if (param.coverPath != null && new File(param.coverPath).exists()) {
                        result.coverURL = put(new File(param.coverPath), param.signature);
                    }
                } catch (IOException e) {
                    result.retCode = -1;
                    result.descMsg = String.valueOf(e.getMessage());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPublishProgress(video.length(), video.length());
                            listener.onPublishComplete(result);
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    /** Puts the file to the cloud; its address there. */
    private static String put(File file, String signature) throws IOException {
        String cloud = System.getProperty("courier.server");
        if (cloud == null) {
            throw new IOException("upload service unavailable");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(cloud + "/vod/" + file.getName()).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Signature", signature);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(Files.readAllBytes(file.toPath()));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("upload refused: " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
