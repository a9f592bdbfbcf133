package cn.weldetro.courier.net.task;

import cn.weldetro.courier.model.UnbindResult;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 解绑订单: gives a grabbed order back; answers the deposit deducted.
 */
public class UnbindOrderTask extends BaseRequest<UnbindResult> {

    public UnbindOrderTask(String goodsid) {
        params.put("goodsid", goodsid);
        params.put("reqName", "unbindOrder");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_ORDER;
    }
}
