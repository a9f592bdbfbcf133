/*
 * Builds a goods-grab request whose id key, reqName and endpoint depend on datatype, and returns
 * the raw response text unparsed. iscp is always sent as paytype, and is_preference is sent for
 * each of the four known datatypes.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

public class GrabGoodsRequest extends BaseRequest<String>{
	private String url;
    public GrabGoodsRequest(int datatype, int iscp, String id, String freezingamount,String is_preference) {
        super();
        params.put("paytype", "" + iscp);
        // datatype 1 and 3 both send goodsid with vicinageGrabGoods, to URL_GRAB and
        // URL_GRAB_OTHER. 2 sends buyid as myAgent to URL_AGENT, and 4 sends packsid to URL_GRAB.
        // Any other value adds no id or reqName and leaves url null.
        if (datatype==1) {
            params.put("goodsid", id);
            params.put("reqName", "vicinageGrabGoods");
            params.put("is_preference",is_preference);
            url=ApiUrls.URL_GRAB;
        }else
        if (datatype==2) {
            params.put("buyid", id);
            params.put("reqName", "myAgent");
            params.put("is_preference",is_preference);
            url=ApiUrls.URL_AGENT;
        }else
        if (datatype==3) {
            params.put("goodsid", id);
            params.put("reqName", "vicinageGrabGoods");
            params.put("is_preference",is_preference);
            url=ApiUrls.URL_GRAB_OTHER;
        }else
        if (datatype==4){
            params.put("packsid", id);
            params.put("reqName", "vicinageGrabGoods");
            params.put("is_preference",is_preference);
            url=ApiUrls.URL_GRAB;
        }
        // freezingamount is added only for iscp 3: iscp 3 with "10" sends paytype "3" and
        // freezingamount "10", while iscp 1 sends paytype alone.
        if (iscp==3) {
            params.put("freezingamount", freezingamount);
        }
    }

    @Override
    public String getUrl() {
        return url;
    }
	@Override
	public String parseResponse(String data) {
		return parseReply(data);
	}
	public String parseReply(String data) {
		return data;
	}


}
