/*
 * Groups two small request types that post a few string parameters and return the raw response
 * body unparsed. One records an ad click against the user endpoint; the other reports
 * delivery-receipt feedback for a goods item to a separate push service.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

public class AdRequests {

	/**
	 * 记录广告被点击的行为
	 */
	public static class AdStatisticsRequest extends BaseRequest {
		public AdStatisticsRequest(String adid) {
			params.put("adid", adid);
			params.put("reqName", "adStatistics");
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

	/**
	 * 收货反馈
	 */
	public static class ReceiptCollectRequest extends BaseRequest {
		public ReceiptCollectRequest(String gid, String msgid, String msg, String username) {
			params.put("goodsId", gid);
			params.put("pushId", msgid);
			params.put("username", username);
			params.put("log", msg);
		}

		@Override
		public String getUrl() {
			// The receipt feedback goes to this fixed absolute address rather than an ApiUrls
			// constant, and its parameters carry no reqName.
			return "http://pushservice.courier.example/external/phone/receiptCollect";
		}

		@Override
		public String parseResponse(String data) {
			return data;
		}
	}
}
