/*
 * Turns pushed JSON text into a PushMessage that wraps a MessageEntry marked unread and stamped
 * with the local receive time. parser returns null when the text is not valid JSON.
 */
package cn.weldetro.courier.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
	private static final String TAG = "PushMessage";
	private int id;
	private String jsonrpc;
	private int method;
	private MessageEntry msg;
	private int count;

	public PushMessage(){}

	public static PushMessage parser(String json){

		PushMessage pushMessage = null;

		try {
			pushMessage = new PushMessage();
			JSONObject jsonObject = new JSONObject(json);
			// The "method" key, defaulting to 1, is only a fallback. When params is present the
			// type is replaced by the entry's msgt.
			pushMessage.setMsgType(jsonObject.optInt("method", 1));
			pushMessage.setId(jsonObject.optInt("id", 0));
			pushMessage.setJsonrpc(jsonObject.optString("jsonrpc"));

			JSONObject params = jsonObject.optJSONObject("params");
			if (params != null){
				MessageEntry messageEntry = MessageEntry.parseFromJSONObject(params);
				messageEntry.setIsRead(0);
				// Receive time comes from the device clock in milliseconds since the epoch.
				messageEntry.setReceiverTime(new Date().getTime());

				pushMessage.setMsgType(messageEntry.getMsgt());
				pushMessage.setMsg(messageEntry);
			}

		} catch (JSONException e) {
			// Returns null rather than a half-filled message, so callers must check the result.
			pushMessage = null;
			e.printStackTrace();

		}

		return pushMessage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJsonrpc() {
		return jsonrpc;
	}

	public void setJsonrpc(String jsonrpc) {
		this.jsonrpc = jsonrpc;
	}

	public int getMsgType() {
		return method;
	}

	public void setMsgType(int method) {
		this.method = method;
	}

	public MessageEntry getMsg() {
		return msg;
	}

	public void setMsg(MessageEntry msg) {
		this.msg = msg;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
