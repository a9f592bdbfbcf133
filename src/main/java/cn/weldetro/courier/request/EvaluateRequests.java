/*
 * Holds the request for one goods item's evaluation detail: the goods id and the numeric goods
 * type are sent to the courier endpoint, and the reply is parsed by GetEvaluateBean's own parse
 * method.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.GetEvaluateBean;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

public class EvaluateRequests {

	// 评价详情
	public static class GoodsEvaluateDetailRequest extends BaseRequest<GetEvaluateBean> {
		public GoodsEvaluateDetailRequest(String goodsid, int goodstype) {
			super();
			params.put("goodsid", goodsid);
			params.put("goodstype", "" + goodstype);
			params.put("reqName", "courierEvaluatedetail");
		}

		@Override
		public String getUrl() {
			return ApiUrls.URL_COURIER;
		}

		@Override
		public GetEvaluateBean parseResponse(String data) {
			return parseReply(data);
		}

		public GetEvaluateBean parseReply(String data) {
			GetEvaluateBean getEvaluateBean = new GetEvaluateBean();
			// parse is an instance method, so a bean is created only to call it, and the bean it
			// returns takes that bean's place.
			getEvaluateBean = getEvaluateBean.parse(data);
			return getEvaluateBean;
		}
	}
}
