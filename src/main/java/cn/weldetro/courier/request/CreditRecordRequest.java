/*
 * Requests one page of credit records of a given type. While parsing, it stores the summary
 * amounts and the paging numbers on the request object itself, so callers read them from the same
 * instance after the response is parsed. The record list comes from CreditMoneyEntities.parseJson
 * on the detail array.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.CreditMoney;
import cn.weldetro.courier.model.CreditMoneyEntities;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditRecordRequest extends BaseRequest<List<CreditMoney>> {
	public String creditMoney,balancePrice,usedCePrice,platformCePrice,aloneCePrice;
	public int pageIndex, pageCount;
	public CreditRecordRequest(int type,int pageindex,int pagesize) {
		super();
		putParams(type, pageindex, pagesize);
	}
	/**
	 * Public, so the same instance can be given new type and page values before it is sent again.
	 */
	public void putParams(int type,int pageindex,int pagesize){
		params.put("reqName","creditrecord");
		params.put("type",""+type);
		params.put("pageindex",""+pageindex);
		params.put("pagesize",""+pagesize);
	}
	@Override
	public String getUrl() {
		return ApiUrls.URL_COURIER;
	}

	@Override
	public List<CreditMoney> parseResponse(String data) {
		return parseReply(data);
	}

	public List<CreditMoney> parseReply(String data) {
		List<CreditMoney> creditMoney=null;
		JSONObject jb;
		try {
			jb = new JSONObject(data);
			// Each amount defaults to "0" when its key is missing. Any exception stops the steps
			// that follow and returns null: a body without a detail array keeps the five amounts
			// but sets no page numbers.
			this.creditMoney = jb.optString("creditmoney","0");
			this.balancePrice = jb.optString("balanceprice","0");
			this.usedCePrice = jb.optString("usedceprice","0");
			this.platformCePrice = jb.optString("platformceprice","0");
			this.aloneCePrice = jb.optString("aloneceprice","0");
			JSONArray ja = jb.getJSONArray("detail");
			creditMoney = CreditMoneyEntities.parseJson(ja);
			pageIndex = jb.optInt("pageindex");
			pageCount = jb.optInt("pagecount");
		} catch (Exception e) {
		}
		return creditMoney;
	}
	
}
