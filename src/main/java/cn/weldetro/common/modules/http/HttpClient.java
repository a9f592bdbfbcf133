/*
 * Singleton front for HttpService that forwards every call unchanged to an HttpServiceImpl created
 * together with the instance.
 */
package cn.weldetro.common.modules.http;

import cn.weldetro.common.modules.http.impl.HttpServiceImpl;

public class HttpClient implements HttpService{

	private static HttpClient instance;
	
	/**
	 * Static, yet assigned in the constructor, so it exists only after getInstance has run once.
	 */
	private static HttpService delegate;
	
	public static HttpClient getInstance() {
		// Lazy creation: the first call builds the instance and, through the constructor, its
		// delegate.
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	private HttpClient() {
		delegate = new HttpServiceImpl();
	}

	@Override
	public void get(Object tag, String url, HttpCallback handler) {
		delegate.get(tag, url, handler);
	}

	@Override
	public void postData(Object tag, String url, String data, String contentType, RequestParams header, HttpCallback handler) {
		delegate.postData(tag, url,data,contentType, header, handler);
	}
	
	@Override
	public void post(Object tag, String url, FormParams params, RequestParams header,
			HttpCallback handler) {
		delegate.post(tag, url, params, header, handler);
	}
	
	@Override
	public void postWithProgress(Object tag, String url, FormParams params, RequestParams header,
			boolean isShowProgress, HttpCallback handler) {
		delegate.postWithProgress(tag, url, params, header, isShowProgress, handler);
	}


	/**
	 * 取消请求
	 * @param tag   请求标识
	 */
	@Override
	public void cancel(Object tag) {
		// The tag given here is the same object the request methods accept as their first
		// argument.
		delegate.cancel(tag);
	}
}
