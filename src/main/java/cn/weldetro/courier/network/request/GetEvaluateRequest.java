package cn.weldetro.courier.network.request;

import cn.weldetro.courier.request.EvaluateRequests;

/**
 * 评价详情 of an order, as EvaluateRequests.GoodsEvaluateDetailRequest.
 */
public class GetEvaluateRequest extends EvaluateRequests.GoodsEvaluateDetailRequest {

    public GetEvaluateRequest(String goodsid, int goodstype) {
        super(goodsid, goodstype);
    }
}
