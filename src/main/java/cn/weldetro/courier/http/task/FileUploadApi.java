package cn.weldetro.courier.http.task;

import cn.weldetro.courier.request.GoodsRequests;

import java.io.File;

/**
 * 文件上传: the upload tasks of net.api.FileUploadApi, with the picture upload.
 */
public class FileUploadApi extends cn.weldetro.courier.net.api.FileUploadApi {

    /**
     * 上传图片, as GoodsRequests.UploadImageRequest; answers an HttpState with the url.
     */
    public static class UploadPicTask extends GoodsRequests.UploadImageRequest {
        public UploadPicTask(String filePath) {
            super(filePath);
        }

        /**
         * The file goes up under the given name instead of "name0.jpg".
         */
        public UploadPicTask(String filePath, String fileName) {
            super(filePath);
            files.clear();
            files.put(fileName, new File(filePath));
        }

        /** 上传文件, as upload(context). */
        public void submit(Object context) {
            upload(context);
        }
    }
}
