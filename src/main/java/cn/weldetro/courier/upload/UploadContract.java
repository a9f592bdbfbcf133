package cn.weldetro.courier.upload;

/**
 * What VideoUploader takes and reports: the upload parameters, the listener and the result.
 */
public interface UploadContract {

    interface UploadListener {
        void onUploadProgress(long current, long total);

        void onUploadResult(UploadResult uploadResult);
    }

    class UploadParam {
        /** Upload signature handed out by the server (videoToken). */
        public String sign;
        public String videoPath;
        public String coverPath;
        /** true: the upload may resume from an earlier attempt. */
        public boolean flag;
    }

    class UploadResult {
        /** 0 on success. */
        public int code;
        public String videoId;
        public String videoUrl;
        public String imgUrl;
    }
}
