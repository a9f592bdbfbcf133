// Stand-in for the Tencent UGC video upload SDK (TXUGCPublish), called by
// cn.weldetro.courier.upload.VideoUploader. No cloud video service is reachable here: a publish
// with a signature and an existing video file reports its size as progress and then completes with
// an error result (retCode -1), so no video url is ever handed out, unless the host has handed in
// the service's answer (hostResult). Without them it returns -1.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class TXUGCPublish {
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The upload service's answer to the next publishes, set by the host; null: an error. */
    public static volatile TXUGCPublishTypeDef.TXPublishResult hostResult;

    public TXUGCPublish(Context context, String customId) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || param.signature == null || param.videoPath == null) {
            return -1;
        }
        final File video = new File(param.videoPath);
        if (!video.exists()) {
            return -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishProgress(0, video.length());
                    TXUGCPublishTypeDef.TXPublishResult result = hostResult;
                    if (result == null) {
                        result = new TXUGCPublishTypeDef.TXPublishResult();
                        result.retCode = -1;
                        result.descMsg = "upload service unavailable";
                    }
                    listener.onPublishComplete(result);
                }
            }
        });
        return 0;
    }
}
