/*
 * Holds two payment requests that each return the raw response body. One pays collect-on-delivery
 * freight for a goods item at the goods endpoint; the other creates a WeChat trade for an amount
 * at the pay endpoint.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 支付相关
 */
public class PaymentRequests {


	/**
	 * 运费到付支付
	 */

	public static class FreightCollectRequest extends BaseRequest {

		/**@param goodsid
		 * @param paytype 支付方式
		 */
		public FreightCollectRequest(String goodsid, int paytype) {
			params.put("goodsid", goodsid);
			// The pay type int is sent as its decimal string.
			params.put("paytype", "" + paytype);
			params.put("reqName", "freight_collect");
		}

		@Override
		public String getUrl() {
			return ApiUrls.URL_GOODS;
		}

		@Override
		public String parseResponse(String data) {
			return data;
		}
	}


	/**
	 * 微信交易单
	 */
	public static class WxTradeRequest extends BaseRequest {
		public WxTradeRequest(String money) {
			params.put("total_fee", money);  //金额
			// This request always sends pay type "3", and the amount string is forwarded without
			// conversion or checks.
			params.put("paytype", "3");
			params.put("reqName", "wxtrade");
		}

		@Override
		public String getUrl() {
			return ApiUrls.URL_PAY;
		}

		@Override
		public String parseResponse(String data) {
			return data;
		}
	}
}
