package cn.weldetro.courier.http.task;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 日志上报: hands the url of an uploaded log file to the server; answers the raw body.
 */
public class LogUrlSubmitTask extends BaseRequest<String> {

    public LogUrlSubmitTask(String logUrl) {
        params.put("logurl", logUrl);
        params.put("reqName", "uploadLog");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_COMMON;
    }

    @Override
    public String parseResponse(String json) {
        return json;
    }
}
