package cn.weldetro.courier.net.task;

import cn.weldetro.courier.request.CustomUrlRequest;

/**
 * 通用接口请求: CustomUrlRequest with its url given by setUrl; answers the raw body.
 */
public class InterfaceTask extends CustomUrlRequest {

    public void setUrl(String url) {
        rewriteBaseUrl(url);
    }
}
