/*
 * Asks the common endpoint for one city's configuration for a user, filled into CityConfig by the
 * inherited reply parsing.
 */
package cn.weldetro.courier.net.task;

import cn.weldetro.courier.model.CityConfig;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 城市配置 of the courier's city: unbind deposit and cancel counts.
 */
public class CityConfigTask extends BaseRequest<CityConfig> {

    public CityConfigTask(String uid, String city) {
        params.put("uid", uid);
        // Sent as given, so a null city goes into params unchanged.
        params.put("city", city);
        params.put("reqName", "cityConfig");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_COMMON;
    }
}
