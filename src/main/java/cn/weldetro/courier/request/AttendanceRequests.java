/*
 * Holds two attendance requests. One fetches today's totals from the user endpoint and parses them
 * into UserTodayTotal; the other clocks the courier on or off at the courier endpoint and returns
 * the raw body.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.UserTodayTotal;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

public class AttendanceRequests {
	/**
	 * 获取上下班时间
	 */
	public static class TodayTotalRequest extends BaseRequest {
		public TodayTotalRequest() {
			params.put("reqName", "userTodayTotal");
		}

		@Override
		public String getUrl() {
			return ApiUrls.URL_USER;
		}

		@Override
		public UserTodayTotal parseResponse(String data) {
			return JsonUtils.parseObject(data, UserTodayTotal.class);
		}
	}

	/**
	 * 配送员上下班
	 */
	public static class ClockRequest extends BaseRequest {

		/**
		 * @param state 打卡类型
		 */
		public ClockRequest(int state) {
			// The int state becomes its decimal string through concatenation, so state 1 is sent
			// as "1".
			params.put("clock_type", "" + state);
			params.put("reqName", "clock");
		}

		@Override
		public String getUrl() {
			return ApiUrls.URL_COURIER;
		}

		@Override
		public String parseResponse(String data) {
			return data;
		}
	}
	
}
