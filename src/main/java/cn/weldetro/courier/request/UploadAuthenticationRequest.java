/*
 * Submits an uploaded verification file URL and its type to the authentication endpoint, then
 * turns the reply's success flag into a message for the user.
 */
package cn.weldetro.courier.request;

import android.text.TextUtils;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import org.json.JSONObject;

/**
 * 上传资料认证
 */
public class UploadAuthenticationRequest extends BaseRequest {

	public UploadAuthenticationRequest(String type, String filePath) {

		params.put("reqName", "authentication_uoload");
		params.put("type", type);
		params.put("url", filePath);
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_AUTHENTICATION;
	}

	@Override
	public String parseResponse(String data) {

		try {
			JSONObject json = new JSONObject(data);
			// getString converts a boolean success into the text "true" or "false"; a missing
			// field throws and ends in a null result below.
			String status = json.getString("success");

			if (!TextUtils.isEmpty(status)) {
				// "true" yields a fixed confirmation message, "false" yields the server's msg, and
				// any other text yields an empty string.
				if (status.equals("true"))
					return "提交成功，请耐心等待审核";
				else if (status.equals("false"))
					return json.getString("msg");
				else
					return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
