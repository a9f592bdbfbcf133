/*
 * Wraps one TXUGCPublish publisher that calls back into this object: upload copies the UploadParam
 * fields into a TXPublishParam and starts publishing, and the publisher's progress and completion
 * callbacks become UploadListener calls. A nonzero return from publishVideo is reported at once as
 * a result carrying only that code. A failure to start and a finished upload therefore both reach
 * the listener through onUploadResult. The listener may be set or replaced at any time and may be
 * null, in which case events are dropped.
 */
package cn.weldetro.courier.upload;

import android.content.Context;

import com.tencent.ugc.TXUGCPublish;
import com.tencent.ugc.TXUGCPublishTypeDef;

/**
 * Uploads a video and its cover to the cloud video service with a signature from the server, and
 * reports progress and the uploaded urls to one listener.
 */
public class VideoUploader implements TXUGCPublishTypeDef.ITXVideoPublishListener {
    /**
     * Made once per uploader; the constructor registers this object as its listener, so its
     * callbacks arrive in onPublishProgress and onPublishComplete.
     */
    private TXUGCPublish publisher;
    private UploadContract.UploadListener listener;

    public VideoUploader(Context context, String customId) {
        publisher = new TXUGCPublish(context, customId);
        publisher.setListener(this);
    }

    public void setUploadListener(UploadContract.UploadListener listener) {
        this.listener = listener;
    }

    public void upload(UploadContract.UploadParam param) {
        TXUGCPublishTypeDef.TXPublishParam publishParam = new TXUGCPublishTypeDef.TXPublishParam();
        publishParam.signature = param.sign;
        publishParam.videoPath = param.videoPath;
        publishParam.coverPath = param.coverPath;
        publishParam.enableResume = param.flag;
        int ret = publisher.publishVideo(publishParam);
        // Nonzero means publishing did not start; the result carries only that code, with videoId
        // and the urls left null.
        if (ret != 0) {
            UploadContract.UploadResult result = new UploadContract.UploadResult();
            result.code = ret;
            notifyResult(result);
        }
    }

    @Override
    public void onPublishProgress(long uploadBytes, long totalBytes) {
        if (listener != null) {
            listener.onUploadProgress(uploadBytes, totalBytes);
        }
    }

    @Override
    public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult publishResult) {
        UploadContract.UploadResult result = new UploadContract.UploadResult();
        // retCode passes through unchanged, so 0 still means success.
        result.code = publishResult.retCode;
        result.videoId = publishResult.videoId;
        result.videoUrl = publishResult.videoURL;
        result.imgUrl = publishResult.coverURL;
        notifyResult(result);
    }

    /**
     * Shared by the start-failure path in upload and by onPublishComplete.
     */
    private void notifyResult(UploadContract.UploadResult result) {
        if (listener != null) {
            listener.onUploadResult(result);
        }
    }
}
