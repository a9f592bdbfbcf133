/*
 * Groups the account and withdrawal request types, each a nested BaseRequest subclass sent to
 * ApiUrls.SERVER_URL. Every constructor fills the inherited params map, with a reqName constant
 * from ApiUrls choosing the server action. Each parseResponse hands off to a parseReply that
 * either maps the JSON body onto a model through JsonUtils or, for the two bank lists, walks the
 * JSON by hand into Commonlybank objects. Password values are put in the map only after
 * HashUtils.encryptPassword, so callers pass the plain value. The nested classes share no state.
 */
package cn.weldetro.courier.request;

import android.text.TextUtils;

import cn.weldetro.common.util.HashUtils;
import cn.weldetro.courier.model.AccountMoney;
import cn.weldetro.courier.model.AccountStatisticModle;
import cn.weldetro.courier.model.Commonlybank;
import cn.weldetro.courier.model.WithdrawDayModle;
import cn.weldetro.courier.model.WithdrawModle;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRequests {

	public static class AccountMoneyRequest extends BaseRequest<AccountMoney>{
		/**
		 * The arguments come size first, then index, the reverse of the order the keys are put in;
		 * swapping them at a call site asks for the wrong page. For example, pageSize 20 and
		 * pageIndex 1 are sent as "20" and "1".
		 */
		public AccountMoneyRequest(int pageSize, int pageIndex) {
			super();
			params.put("pageindex",""+pageIndex);
			params.put("pagesize",""+pageSize);
			params.put("reqName",ApiUrls.REQ_ACCOUNT_MONEY);
		}
		
		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public AccountMoney parseResponse(String data) {
			return parseReply(data);
		}
		
		public AccountMoney parseReply(String data) {
			return JsonUtils.parseObject(data, AccountMoney.class);
		}
	}
	
	
	/**
	 * 请求提现
	 * @param acctname(string) 户主姓名
	 * @param cardno(string) 卡号
	 * @param bankcode(string) 银行
	 * @param amount(string) 金额
	 * @param pwd(string) 密码
	 */
	public static class WithdrawRequest extends BaseRequest<HttpState>{
		/**
		 * The arguments are bankcode, acctname, cardno, amount, pwd, an order that differs from
		 * the Javadoc above, so call sites must follow this signature. Only the
		 * HashUtils.encryptPassword form of pwd goes into params.
		 */
		public WithdrawRequest(String bankcode, String acctname,String cardno, String amount, String pwd) {
			super();
			params.put("reqName", ApiUrls.REQ_WITHDRAW);
			params.put("acctname", acctname);
			params.put("cardno", cardno);
			params.put("bankcode", bankcode);
			params.put("amount", amount);
			params.put("pwd", HashUtils.encryptPassword(pwd));
		}
		
		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public HttpState parseResponse(String data) {
			return parseReply(data);
		}
		
		public HttpState parseReply(String data) {
			return JsonUtils.parseObject(data, HttpState.class);
		}
	}
	
	
	/**
	 * 最近的提现列表
	 */
	public static class WithdrawListRequest extends BaseRequest<WithdrawModle> {
		public WithdrawListRequest() {
			super();
			// No parameter besides reqName is sent.
			params.put("reqName", ApiUrls.REQ_WITHDRAW_LIST);
		}
		
		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public WithdrawModle parseResponse(String data) {
			return parseReply(data);
		}
		
		public WithdrawModle parseReply(String data) {
			return JsonUtils.parseObject(data, WithdrawModle.class);
		}
	}


	/**
	 * 今日的提现列表
	 */
	public static class WithdrawDayListRequest extends BaseRequest<WithdrawDayModle> {
		public WithdrawDayListRequest(String type) {
			super();
			params.put("type", type);
			// type is passed through as given, with no check here.
			params.put("reqName", ApiUrls.REQ_WITHDRAW_DAY_LIST);
		}

		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public WithdrawDayModle parseResponse(String data) {
			return parseReply(data);
		}

		public WithdrawDayModle parseReply(String data) {
			return JsonUtils.parseObject(data, WithdrawDayModle.class);
		}
	}

	/**
	 * 验证是否能提现
	 */
	public static class WithdrawStatusRequest extends BaseRequest<HttpState> {
		public WithdrawStatusRequest(String type) {
			super();
			params.put("type",type);
			// The reply is only an HttpState, so the caller reads the outcome from its success and
			// message fields.
			params.put("reqName", ApiUrls.REQ_WITHDRAW_STATUS);
		}

		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public HttpState parseResponse(String data) {
			return parseReply(data);
		}

		public HttpState parseReply(String data) {
			return JsonUtils.parseObject(data, HttpState.class);
		}
	}

	/**
	 * 验证身份证号和真实姓名
	 * @param code (String)真实姓名
	 * @param idcard (String)身份证号
	 */
	public static class IdCardAuthRequest extends BaseRequest<HttpState> {
		public IdCardAuthRequest(String code,String idcard) {
			super();
			// Both values are put in params exactly as passed; nothing here checks their format.
			params.put("code", code);
			params.put("idcard", idcard);
			params.put("reqName", ApiUrls.REQ_ID_CARD_AUTH);
		}

		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public HttpState parseResponse(String data) {
			return parseReply(data);
		}

		public HttpState parseReply(String data) {
			return JsonUtils.parseObject(data, HttpState.class);
		}
	}

	/**
	 * 验证提现密码
	 * @param wdpassword (String)密码
	 */
	public static class WithdrawPasswordRequest extends BaseRequest<HttpState>{
		public WithdrawPasswordRequest(String wdpassword) {
			super();
			// Only the encrypted form of the withdrawal password is put in params, under
			// wdpassword.
			params.put("wdpassword",HashUtils.encryptPassword(wdpassword));
			params.put("reqName", ApiUrls.REQ_WITHDRAW_PASSWORD);
		}

		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public HttpState parseResponse(String data) {
			return parseReply(data);
		}

		public HttpState parseReply(String data) {
			return JsonUtils.parseObject(data,HttpState.class);
		}
	}

	
	/**
	 * 常用银行卡
	 */
	public static class CommonBankRequest extends BaseRequest<List<Commonlybank>>{
		
		public CommonBankRequest() {
			super();
			params.put("reqName", ApiUrls.REQ_COMMON_BANK);
		}
		
		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public List<Commonlybank> parseResponse(String data) {
			return parseReply(data);
		}
		
		/**
		 * Reads the commonlybank array and copies bankcode, bankname, acctname and cardno from
		 * each element into a new Commonlybank; optString gives an empty string for a missing key.
		 * The result is null when there is no commonlybank array, and an empty list when the array
		 * is empty.
		 */
		public List<Commonlybank> parseReply(String data) {
			List<Commonlybank> commonlybankList = null;
			JSONObject jsonobj;
			try {
				jsonobj = new JSONObject(data);
				JSONArray jsonArray = jsonobj.optJSONArray("commonlybank");
				if(jsonArray != null){
					commonlybankList = new ArrayList<Commonlybank>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Commonlybank commonlybank = new Commonlybank();
						// Each array element must be a JSON object; any other element makes this
						// cast throw ClassCastException, which the JSONException handler below
						// does not catch.
						JSONObject jsonobj1 = (JSONObject) jsonArray.get(i);
						commonlybank.setBankcode(jsonobj1.optString("bankcode"));
						commonlybank.setBankname(jsonobj1.optString("bankname"));
						commonlybank.setAcctname(jsonobj1.optString("acctname"));
						commonlybank.setCardno(jsonobj1.optString("cardno"));
						commonlybankList.add(commonlybank);
					}
				}
			} catch (JSONException e) {
				// A body that is not a JSON object is logged here, and the method returns null.
				e.printStackTrace();
			}
			return commonlybankList;
		}
	}
	
	/**
	 * 骑士账户收益概况
	 */
	public static class AccountStatisticRequest extends BaseRequest<AccountStatisticModle>{
		public AccountStatisticRequest(int type,int condition,int n) {
			super();
			// All three ints are sent as decimal strings under type, condition and n.
			params.put("type",""+type);
			params.put("condition",""+condition);
			params.put("n",""+n);
			params.put("reqName",ApiUrls.REQ_ACCOUNT_STATISTIC);
		}
		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public AccountStatisticModle parseResponse(String data) {
			return parseReply(data);
		}

		public AccountStatisticModle parseReply(String data) {
			return JsonUtils.parseObject(data, AccountStatisticModle.class);
		}
	}

	/**
	 * 银行列表
	 */
	public static class BankListRequest extends BaseRequest<List<Commonlybank>> {
		public BankListRequest() {
			super();
			params.put("reqName", ApiUrls.REQ_BANK_LIST);
		}

		@Override
		public String getUrl() {
			return ApiUrls.SERVER_URL;
		}

		@Override
		public List<Commonlybank> parseResponse(String data) {
			return parseReply(data);
		}

		// "data" 对象的键为银行代码，值为银行名称
		public List<Commonlybank> parseReply(String data) {
			// A null or empty body skips parsing and returns null. A data object with no keys
			// gives an empty list, because names() returns null for an object without mappings.
			ArrayList<Commonlybank> banks = null;
			if (!TextUtils.isEmpty(data)) {
				try {
					// A missing or non-object data field throws JSONException here, so banks stays
					// null.
					JSONObject json = new JSONObject(data).getJSONObject("data");
					if (json != null) {
						banks = new ArrayList<Commonlybank>();
						JSONArray names = json.names();
						if (names != null) {
							for (int i = 0; i < names.length(); i++) {
								Commonlybank bank = new Commonlybank();
								String key = (String) names.get(i);
								String value = json.optString(key);
								bank.setBankcode(key);
								bank.setBankname(value);
								banks.add(bank);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return banks;
		}
	}

	/**
	 * 银行列表, as BankListRequest.
	 */
	public static class CommonBankListRequest extends BankListRequest {
	}
}
