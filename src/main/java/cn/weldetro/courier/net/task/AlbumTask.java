/*
 * Two album requests to the user endpoint: one adds an image url, one deletes an image by its id.
 * Neither one overrides parseResponse, so the reply is turned into the generic type by the
 * inherited BaseRequest parsing.
 */
package cn.weldetro.courier.net.task;

import cn.weldetro.courier.model.UploadAlbumState;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 相册: adds an uploaded image url to the courier's album; answers the album.
 */
public class AlbumTask extends BaseRequest<UploadAlbumState> {

    public AlbumTask(String imgurl) {
        // Expects the url of an image that is already uploaded, not file data.
        params.put("imgurl", imgurl);
        params.put("reqName", "upAlbum");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_USER;
    }

    /**
     * 删除相册图片
     */
    public static class DeleteAlbumTask extends BaseRequest<HttpState> {

        public DeleteAlbumTask(String imgid) {
            // The id is passed on as given, without any check.
            params.put("imgid", imgid);
            params.put("reqName", "delAlbum");
        }

        @Override
        public String getUrl() {
            return ApiUrls.URL_USER;
        }
    }
}
