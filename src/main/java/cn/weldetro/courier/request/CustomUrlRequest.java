package cn.weldetro.courier.request;

import cn.weldetro.courier.net.http.BaseRequest;

/**
 * setUrl must be called before sending, because getUrl returns null until then. The
 * response body is returned unchanged.
 */
public class CustomUrlRequest extends BaseRequest<String> {
	private String url;

	public void addParam(String paramKey, String paramValue) {
		params.put(paramKey, paramValue);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String parseResponse(String data) {
		return parseRaw(data);
	}

	@Override
	public String getUrl() {
		return url;
	}

	public String parseRaw(String data) {
		return data;
	}
}
