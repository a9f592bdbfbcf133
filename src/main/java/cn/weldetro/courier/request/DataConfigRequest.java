/*
 * Fetches data-centre configuration for a given channel from the common endpoint and parses the
 * whole response body into a SettingConfig through JsonUtils.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

/**
 * 数据中心配置
 */
public class DataConfigRequest extends BaseRequest {


	public DataConfigRequest(String channel) {
		params.put("reqName", "dataConfig");
		// The channel string is forwarded unchanged.
		params.put("channel", channel);
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_COMMON;
	}

	@Override
	public SettingConfig parseResponse(String data) {
		SettingConfig settingConfig= JsonUtils.parseObject(data, SettingConfig.class);
		return settingConfig;
	}
}
