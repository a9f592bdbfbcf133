/*
 * Builds a courier application from region, identity, travel mode, emergency contact and up to
 * four picture URLs, posts it to the apply endpoint and returns the raw body.
 */
package cn.weldetro.courier.request;

import android.text.TextUtils;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 申请成为配送员
 */
public class ApplyCourierRequest extends BaseRequest {

	public ApplyCourierRequest(String mProvince, String mCity, String mCountry, String name, String pid,
			String travelmode, String emergency_contact, String emergency_phone, String recommendephone,
			String[] picUrls) {
		params.put("province", mProvince);
		params.put("city", mCity);
		// The mCountry argument is sent under the key county.
		params.put("county", mCountry);
		params.put("name", name);
		params.put("pid", pid);
		params.put("travelmode", travelmode);
		params.put("emergency_contact", emergency_contact);
		params.put("emergency_phone", emergency_phone);
		// A null or empty referrer phone is left out of the request entirely rather than sent
		// blank.
		if (!TextUtils.isEmpty(recommendephone))
			params.put("recommendephone", recommendephone);
		params.put("reqName", "applyCourier");
		
		// When picUrls is non-null and non-empty it must hold at least four entries: index 0 is
		// the life photo, and indexes 1 to 3 fill the three id card fields in that order.
		if (picUrls != null && picUrls.length > 0) {
			params.put("lifeurl", picUrls[0]);
			params.put("idcardaurl", picUrls[1]);
			params.put("idcardburl", picUrls[2]);
			params.put("idcardcurl", picUrls[3]);
		}
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_APPLY;
	}

	@Override
	public String parseResponse(String data) {
		return data;
	}
}
