/*
 * Builds and sends HTTP requests for subclasses that supply a URL and fill the params and files
 * maps. Each send stamps one seconds timestamp into the headers, and the JSON sends also put it
 * into the signed body. Each send then rewrites the URL for debug hosts and the HTTP DNS cache,
 * and the JSON sends merge location and version into params. The request goes to the shared
 * HttpClient as raw Base64 text or as a multipart form. Replies come back through the
 * responseHandler field, a JsonResponseHandler that parses success bodies into T via parseResponse
 * and forwards the events to the listener set by setListener or setCallback.
 */
package cn.weldetro.courier.net.http;

import android.text.TextUtils;
import android.util.Base64;

import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.modules.http.HttpClient;
import cn.weldetro.common.modules.http.MultipartParams;
import cn.weldetro.common.modules.http.RequestParams;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.HashUtils;
import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.util.JsonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装URL和HTTP请求接口, 界面直接调用这个类
 */
public abstract class BaseRequest<T> {

    /**
     * Endpoint for this request; it still passes through rewriteBaseUrl, the HTTP DNS host swap
     * and AppConfig.route before use.
     */
    public abstract String getUrl();

    protected final String logTag = getClass().getSimpleName();

    /**
     * Receives the events forwarded by responseHandler; when null, replies are still processed but
     * no one is told.
     */
    protected ResponseHandler listener;

    /**
     * Each entry becomes one multipart file part named by its key; when non-empty, post, postPlain
     * and postArray switch from a raw text body to a multipart form.
     */
    protected Map<String, File> files = new HashMap<String, File>();

    /**
     * 请求参数，由子类设置，这里只补充通用的参数
     */
    protected Map<String, Object> params = new HashMap<String, Object>();

    public void setListener(ResponseHandler<T> listener) {
        this.listener = listener;
    }

    /**
     * 上传文件，不提交请求参数，同样需要添加通用的请求头
     */
    public void upload(Object context) {
        long timestamp = System.currentTimeMillis() / 1000;
        RequestParams headers = buildHeaders(timestamp);

        String url = getUrl();

        url = resolveUrl(context, url);

        // Upload needs at least one file; with none the error goes straight to responseHandler
        // with code -100, which reaches the listener as onFailure.
        if (files.size() == 0) {
            responseHandler.onErrorMessage(-100, "请选择图片");
            return;
        }

        if (files.size() != 0) {
            MultipartParams params = new MultipartParams();
            Set<String> keys = files.keySet();
            // If any file cannot be opened, the catch below reports its message with code -100 and
            // nothing is sent.
            try {
                for (String name : keys) {
                    params.put(name, files.get(name), "application/octet-stream; charset=UTF-8");//mime type
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                responseHandler.onErrorMessage(-100, e.getMessage());
                return;
            }

            HttpClient.getInstance().post(context, url, params, headers, responseHandler);
        }

    }


    /**
     * 上传文件，可指定是否显示进度，不提交请求参数，同样需要添加通用的请求头
     */
    public void uploadWithProgress(Object context, boolean flag) {
        long timestamp = System.currentTimeMillis() / 1000;
        RequestParams headers = buildHeaders(timestamp);

        String url = getUrl();

        url = resolveUrl(context, url);

        if (files.size() == 0) {
            responseHandler.onErrorMessage(-100, "请选择图片");
            return;
        }

        if (files.size() != 0) {
            MultipartParams params = new MultipartParams();
            Set<String> keys = files.keySet();
            try {
                for (String name : keys) {
                    params.put(name, files.get(name), "application/octet-stream; charset=UTF-8");//mime type
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                responseHandler.onErrorMessage(-100, e.getMessage());
                return;
            }

            // Same as upload except that the flag is handed to HttpClient.postWithProgress along
            // with the form.
            HttpClient.getInstance().postWithProgress(context, url, params, headers, flag, responseHandler);
        }

    }

    /**
     * 封装Post请求, 子类只要实现了BaseRequest就已经封装了URL和需要提交的HTTP参数, 这里直接
     * 封装成HTTP Post数据
     */
    public void post(Object context) {
        // Computed once in whole seconds so the timestamp header and the hashed prefix of the body
        // carry the same value.
        long timestamp = System.currentTimeMillis() / 1000;
        RequestParams headers = buildHeaders(timestamp);

        String url = getUrl();

        url = resolveUrl(context, url);

        // Adds location, pdatype and version to the params field itself, so these keys stay in the
        // map for later sends of the same object.
        JSONObject json = buildJsonParams(params);

        // true here means the JSON goes through CipherHelper.encrypt before signing; the log line
        // below shows the JSON as it was before encryption.
        String postData = encryptBody(timestamp, json.toString(), true);
        Logger.debug(logTag, json.toString());

        // Without files the signed Base64 string is the whole text/plain body; with files it
        // travels as a form field named json next to the file parts.
        if (files.size() == 0) {
            HttpClient.getInstance().postData(context, url, postData, "text/plain; charset=utf-8", headers, responseHandler);
        } else {
            // This local name hides the params field, which buildJsonParams has already consumed
            // above.
            MultipartParams params = new MultipartParams();
            params.put("json", postData);
            Set<String> keys = files.keySet();
            try {
                for (String name : keys) {
                    params.put(name, files.get(name), "application/octet-stream; charset=UTF-8");//mime type
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                responseHandler.onErrorMessage(-100, e.getMessage());
                return;
            }

            HttpClient.getInstance().post(context, url, params, headers, responseHandler);

        }
    }

    /**
     * 封装Post请求, 子类只要实现了BaseRequest就已经封装了URL和需要提交的HTTP参数, 这里直接
     * 封装成HTTP Post数据, 经过加密，以表单方式提交
     */
    public void postEncrypted(Object context) {
        long timestamp = System.currentTimeMillis() / 1000;
        RequestParams headers = buildHeaders(timestamp);

        String url = getUrl();

        url = resolveUrl(context, url);

        JSONObject json = buildJsonParams(params);

        String postData = encryptBody(timestamp, json.toString(), true);
        Logger.debug(logTag, json.toString());

        // Always a multipart form holding only the json field; entries in files are not attached
        // on this path.
        MultipartParams params = new MultipartParams();
        params.put("json", postData);

        HttpClient.getInstance().post(context, url, params, headers, responseHandler);

    }

    /**
     * 封装Post请求, 子类只要实现了BaseRequest就已经封装了URL和需要提交的HTTP参数, 这里直接
     * 封装成HTTP Post数据，对数据不进行加密
     */
    public void postPlain(Object context) {
        long timestamp = System.currentTimeMillis() / 1000;
        RequestParams headers = buildHeaders(timestamp);

        String url = getUrl();

        url = resolveUrl(context, url);

        JSONObject json = buildJsonParams(params);

        // false skips encryption, so before Base64 the body is the salted timestamp hash, the
        // separator and the plain JSON.
        String postData = encryptBody(timestamp, json.toString(), false);
        Logger.debug(logTag, json.toString());

        if (files.size() == 0) {
            HttpClient.getInstance().postData(context, url, postData, "text/plain; charset=utf-8", headers, responseHandler);
        } else {
            MultipartParams params = new MultipartParams();
            params.put("json", postData);
            Set<String> keys = files.keySet();
            try {
                for (String name : keys) {
                    params.put(name, files.get(name), "application/octet-stream; charset=UTF-8");//mime type
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                responseHandler.onErrorMessage(-100, e.getMessage());
                return;
            }

            HttpClient.getInstance().post(context, url, params, headers, responseHandler);

        }

    }

    /**
     * 以JSON数组作为数据进行请求，对数据不进行加密
     */
    public void postArray(Object context) {
        long timestamp = System.currentTimeMillis() / 1000;
        RequestParams headers = buildHeaders(timestamp);

        String url = getUrl();

        url = resolveUrl(context, url);

        //用json的array，将json组装
        JSONArray jsonArray = new JSONArray();

        JSONObject json = buildJsonParams(params);

        // The params object becomes the only element, so the JSON sent has the shape [{...}].
        jsonArray.put(json);

        //编码
        String postData = encryptBody(timestamp, jsonArray.toString(), false);
        Logger.debug(logTag, jsonArray.toString());
        if (files.size() == 0) {
            HttpClient.getInstance().postData(context, url, postData, "text/plain; charset=utf-8", headers, responseHandler);
        } else {
            MultipartParams params = new MultipartParams();
            params.put("json", postData);
            Set<String> keys = files.keySet();
            try {
                for (String name : keys) {
                    params.put(name, files.get(name), "application/octet-stream; charset=UTF-8");//mime type
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                responseHandler.onErrorMessage(-100, e.getMessage());
                return;
            }
            HttpClient.getInstance().post(context, url, params, headers, responseHandler);

        }
    }

    /**
     * As post(context).
     */
    public void sendRequest(Object context) {
        post(context);
    }

    public void execute(Object context) {
        post(context);
    }

    public void setCallback(ResponseHandler<T> callback) {
        setListener(callback);
    }

    /**
     * The callback is the listener under another form: it gets the parsed result in onSuccess,
     * failures in onFailure, and start, finish, cancel and progress.
     */
    public void setCallback(final HttpCallback callback) {
        // Adapts an HttpCallback so it can sit in listener; each method shown calls the same-named
        // method on the callback.
        setListener(new ResponseHandler<T>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                callback.onFailure(statusCode, responseBody);
            }

            @Override
            public void onProgress(long total, long offset) {
                callback.onProgress(total, offset);
            }
        });
    }

    public void cancel(Object context) {
        // Pass the same context object that was given to the send method.
        HttpClient.getInstance().cancel(context);
    }


    /*************************
     * 请求之前的处理方法 *
     *************************/

    private String resolveUrl(Object tag, String url) {
        // Debug rewriting happens before the DNS step, so originalUrl holds the rewritten URL from
        // before any address swap.
        url = rewriteBaseUrl(url);
        String originalUrl = url;

        // The cache state picks the path: 0 starts a lookup and sends this request with the host
        // unchanged, 1 and 2 swap in a cached address, and other values leave the URL alone.
        int state = RrkdApplication.getInstance().getHttpDnsManager().getCacheState();
        switch (state){
            case 0: {
                /**未初始化，请求HTTP DNS*/
                refreshDns(tag, url);
                break;
            }
            case 1:
            case 2: {
                /**用已获取的HTTP DNS结果替换域名*/
                String[] dns = RrkdApplication.getInstance().getHttpDnsManager().getHttpDnsAddresses();
                if (dns != null && url.contains("api.delivery.example")) {
                    // Only the first cached entry is used, and only its text before the first
                    // semicolon; for an entry reading A;B the host name becomes A.
                    url = url.replace("api.delivery.example", dns[0].split(";")[0]);
                }
                break;
            }
            default:
                break;
        }

        /**
         * 状态为1时再次刷新DNS
         */
        if (state == 1) {
            // State 1 uses the cached address for this request and also starts a new lookup; the
            // URL from before the swap is passed because refreshDns only looks up URLs that still
            // contain the host name.
            refreshDns(tag, originalUrl);
        }

        // AppConfig.route has the final say on the URL, after both rewrites.
        return AppConfig.route(url);
    }

    private RequestParams buildHeaders(long timestamp) {
        String udid = RrkdApplication.getInstance().getAccountManager().getUdid();
        RequestParams headers = new RequestParams();
        headers.put("UDID", udid);
        headers.put("User-Agent", CipherHelper.userAgent());
        // Seconds as decimal text; encryptBody hashes the same value into the JSON bodies.
        headers.put("timestamp", String.valueOf(timestamp));

        headers.put("Accept", "application/json");

        //服务端用这个来区分客户端类型
        headers.put("clientType", "courier");
        //客户端版本号
        headers.put("version", "1.7.0");

        User user = RrkdApplication.getInstance().getAccountManager().getUser();
        // USERNAME and TOKEN are sent only for a stored user with a non-empty token; otherwise the
        // request goes out without them.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            headers.put("USERNAME", user.getUsername());
            headers.put("TOKEN", user.getToken());
        }
        return headers;
    }

    public static JSONObject buildJsonParams(Map<String, Object> params){
        if (params != null) {
            // If either coordinate key is missing, both are overwritten, including one the caller
            // did set; with no current address both become the string 0.0.
            if (!params.containsKey("lon") || !params.containsKey("lat")) {
                double lat = 0;
                double lon = 0;
                Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
                if (address != null) {
                    lat = address.getLatitude();
                    lon = address.getLongitude();
                }
                params.put("lat", String.valueOf(lat));
                params.put("lon", String.valueOf(lon));
            }

            // 末尾补两个东西
            params.put("pdatype", "2");
            // 客户端版本号
            params.put("version", "1.7.0");
        }

        JSONObject json;
        try {
            // JsonUtils serialization is tried first, and any exception falls back to the org.json
            // map constructor.
            json = new JSONObject(JsonUtils.toJsonString(params));
        } catch (Exception e) {
            json = new JSONObject(params);
        }

        return json;
    }

    public static String encryptBody(long timestamp, String params, boolean encrypt) {
        // 数据加密
        String encodeJsonParams = params;
        // Only the payload is encrypted; the hash prefix and separator stay plain until the final
        // Base64 step, which uses NO_WRAP so the result has no line breaks.
        if (encrypt) {
            encodeJsonParams = CipherHelper.encrypt(params);
        }

        // 时间戳加盐后取哈希，再与参数拼接
        String postData = HashUtils.hash(
                (String.valueOf(timestamp) + "YOUR_SIGN_SALT").getBytes())
                + "@_@" + encodeJsonParams;

        // 最后进行Base64编码
        return Base64.encodeToString(postData.getBytes(), Base64.NO_WRAP);
    }

    private void refreshDns(final Object tag, String url) {
        if(!TextUtils.isEmpty(url)) {
            // Only URLs containing the API host name start a lookup; for any other URL nothing is
            // sent.
            if (url.contains("api.delivery.example")) {
                String dnsUrl = null;
                try {
                    // The host name is encoded with CipherHelper.encode before going into the
                    // query; if that throws, the trace is printed and dnsUrl stays null.
                    dnsUrl = "http://119.29.29.29/d?dn=" + CipherHelper.encode("api.delivery.example") + "&id=YOUR_HTTPDNS_ID&ttl=1";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The lookup is sent with the caller's tag, routed through AppConfig.route, and
                // handled by this inline callback rather than responseHandler, so the listener
                // never sees it.
                HttpClient.getInstance().get(tag, AppConfig.route(dnsUrl), new HttpCallback() {
                    @Override
                    public void onFailure(int statusCode, String responseBody) {
                        try {
                            if (!TextUtils.isEmpty(responseBody)) {
                                // The body handed to this method is decrypted and split on commas;
                                // each piece is stored as one address, and resolveUrl later reads
                                // the text before the first semicolon of the first piece.
                                String ipInfo = CipherHelper.decrypt(responseBody);
                                if (!TextUtils.isEmpty(ipInfo)) {
                                    Logger.debug(logTag, "onSuccess " + ipInfo);
                                    String[] ipAddress = ipInfo.split(",");
                                    RrkdApplication.getInstance().getHttpDnsManager().setHttpDnsAddresses(ipAddress);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureWithCause(int statusCode, String responseBody, Throwable error) {
                        // On this path the lookup result is only logged and no addresses are
                        // stored.
                        Logger.debug(logTag, "onFailure " + responseBody);
                    }

                });
            }


        }

    }

    /**
     * 调试模式下将测试地址替换为AppConfig.fmBaseUrl
     */
    private String rewriteBaseUrl(String url){
        String baseUrl = "http://api.delivery.example/";
        if(AppConfig.debug){
            // In debug builds, a URL that does not start with the main base has three fixed host
            // prefixes replaced with AppConfig.fmBaseUrl; outside debug the URL is returned
            // unchanged.
            if(!url.startsWith(baseUrl)){
                url = url.replace("http://172.16.60.12:9438/", AppConfig.fmBaseUrl);
                url = url.replace("http://172.16.60.13:9438/", AppConfig.fmBaseUrl);
                url = url.replace("http://backup.delivery.example/", AppConfig.fmBaseUrl);
            }
        }
        return url;
    }

    /**************************
     * 返回之后的处理方法 *
     **************************/
    private JsonResponseHandler responseHandler = new JsonResponseHandler(logTag) {

        @Override
        public void onStart() {
            super.onStart();
            startTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onSuccess(String responseBody) {
            //noinspection unchecked
            if (listener != null) {

                // Bodies are parsed by parseResponse, so a subclass override changes what the
                // listener receives, and the value may be null.
                listener.onSuccess(parseResponse(responseBody));
            }
        }

        @Override
        public void onErrorMessage(int statusCode, String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                // The pattern removes each CR LF pair, so a message split over lines arrives as
                // one line; lone CR or LF characters stay.
                errorMessage = errorMessage.replaceAll("\\r\\n", "");
            }
            if (listener != null) {
                listener.onFailure(statusCode, errorMessage);
            }
        }

        @Override
        public void onFailureResponseBody(int statusCode, String responseBody) {
            if (listener != null) {
                // The raw body is forwarded without parsing, after onErrorMessage has already
                // reported the message.
                listener.onFailureResponseBody(statusCode, responseBody);
            }
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                listener.onFinish();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (listener != null) {
                listener.onCancel();
            }
        }


        @Override
        public void onProgress(long total, long offset){
            super.onProgress(total,offset);
            if (listener != null){
                listener.onProgress(total,offset);
            }
        }
    };

    /**
     * 子类可以重写这个方法，实现特别的解析方法
     */
    public T parseResponse(String json) {
        // Reads T from the runtime class's direct generic superclass, so a subclass declared as
        // extending BaseRequest<User> parses into User. A type argument that is itself generic,
        // such as List<User>, yields null. A subclass whose direct superclass is not parameterized
        // makes the cast throw ClassCastException.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (params.length == 1 && params[0] instanceof Class) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            T result = (T) JsonUtils.parseObject(json, (Class) params[0]);
            return result;
        }
        return null;
    }

    private long startTime = 0;
}
