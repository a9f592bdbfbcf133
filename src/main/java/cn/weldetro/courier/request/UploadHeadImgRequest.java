/*
 * Sends an uploaded portrait URL to the upload endpoint and returns the small head image URL from
 * the reply.
 */
package cn.weldetro.courier.request;

import android.text.TextUtils;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import org.json.JSONObject;

/**
 * 上传头像
 */
public class UploadHeadImgRequest extends BaseRequest {

	public UploadHeadImgRequest(String file) {

		params.put("protraiturl", file);
		params.put("reqName", "upLoadHeadImg");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_UPLOAD;
	}

	@Override
	public String parseResponse(String data) {

		try {
			JSONObject json = new JSONObject(data);
			// A missing smallheadimgurl throws and is caught below, and an empty value falls
			// through; in both cases, as with invalid JSON, the result is null.
			String url = json.getString("smallheadimgurl");
			if(!TextUtils.isEmpty(url)) {
				return url;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
