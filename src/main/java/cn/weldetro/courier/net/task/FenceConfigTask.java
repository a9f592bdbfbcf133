package cn.weldetro.courier.net.task;

import cn.weldetro.courier.model.RegionSphereInfo;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

import java.util.List;

/**
 * 服务区域: the fences of the courier's service region; null when the body does not parse.
 */
public class FenceConfigTask extends BaseRequest<List<RegionSphereInfo.DataBean>> {

    public FenceConfigTask() {
        params.put("reqName", "fenceConfig");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_COURIER;
    }

    @Override
    public List<RegionSphereInfo.DataBean> parseResponse(String json) {
        RegionSphereInfo info = JsonUtils.parseObject(json, RegionSphereInfo.class);
        return info == null ? null : info.getData();
    }
}
