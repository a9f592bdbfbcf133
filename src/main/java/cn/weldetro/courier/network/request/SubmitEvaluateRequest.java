/*
 * Sends a courier evaluation of one order to the courier endpoint, with the order, its type, the
 * score and two item answers, all sent as strings.
 */
package cn.weldetro.courier.network.request;

import cn.weldetro.courier.model.base.BaseBean;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 提交评价: the star score and the answers to the two questions (codes 1-3).
 */
public class SubmitEvaluateRequest extends BaseRequest<BaseBean> {

    public SubmitEvaluateRequest(String goodsid, int goodstype, int score, int firstitem, int seconditem) {
        params.put("goodsid", goodsid);
        // Each int is sent as its decimal text, e.g. a score of 5 becomes "5"; no range is checked
        // here.
        params.put("goodstype", "" + goodstype);
        params.put("score", "" + score);
        params.put("firstitem", "" + firstitem);
        params.put("seconditem", "" + seconditem);
        params.put("reqName", "courierEvaluate");
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_COURIER;
    }
}
