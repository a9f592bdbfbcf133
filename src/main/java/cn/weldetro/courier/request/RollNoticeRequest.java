/*
 * Fetches announcements and scrolling notices from the notice endpoint and parses the data array
 * of the reply into a list of Notice.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.Notice;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公告和滚动条
 */
public class RollNoticeRequest extends BaseRequest {

	public RollNoticeRequest() {
		params.put("reqName", "rollnotice");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_NOTICE;
	}

	@Override
	public List<Notice> parseResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// Without a data field, or when the body is not valid JSON, the method falls through
			// and returns null, never an empty list.
			if (json.has("data")) {
				List<Notice> listMessage = JsonUtils.parseArray(json.getString("data"), Notice.class);
				return listMessage;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
