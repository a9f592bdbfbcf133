/*
 * Posts a message text under con with reqName addmessage to the message endpoint and turns the
 * reply into an HttpState.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

import org.json.JSONObject;

public class MessageAddRequest extends BaseRequest<HttpState> {
	public MessageAddRequest(String con) {
		super();
		params.put("reqName", "addmessage");
		params.put("con",con);
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_MESSAGE;
	}

	@Override
	public HttpState parseResponse(String data) {
		return parseReply(data);
	}

	public HttpState parseReply(String data) {
		// The result is always a new HttpState. success is set true only when the JSON success
		// field is true; otherwise msg carries the server's msg or null. A body that is not JSON
		// returns the object with none of its setters called.
		HttpState detectionUpdate = new HttpState();
		JSONObject json = null;
		try {
			json = new JSONObject(data);
			boolean success = json.optBoolean("success",false);
			if(success == true){
				detectionUpdate.setSuccess(true);
			}else{
				detectionUpdate.setSuccess(false);
				detectionUpdate.setMsg(json.optString("msg",null));
			}
			return detectionUpdate;
		} catch (Exception e) {
		}
		return detectionUpdate;
	}

}
