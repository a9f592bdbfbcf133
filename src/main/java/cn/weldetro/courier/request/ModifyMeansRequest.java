/*
 * Updates the courier's travel mode and emergency contact through the user endpoint and returns
 * the raw body.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 我的配送修改
 */
public class ModifyMeansRequest extends BaseRequest {

	public ModifyMeansRequest(String means, String emergency_contact, String emergency_phone) {
		// Each null argument is left out, so a caller can change one field alone; an empty string
		// is still sent and is not treated as absent.
		if (means != null)
			params.put("travelmode", means);
		if (emergency_contact != null)
			params.put("emergency_contact", emergency_contact);
		if (emergency_phone != null)
			params.put("emergency_phone", emergency_phone);
		params.put("reqName", "modifymymeans");
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_USER;
	}

	@Override
	public String parseResponse(String data) {
		return data;
	}
}
