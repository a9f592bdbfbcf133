/*
 * Fetches TmallException records of the given type from the message endpoint with reqName
 * getTmabnormal, wrapped in a SimpleListResponse.
 */
package cn.weldetro.courier.request;

import cn.weldetro.courier.model.SimpleListResponse;
import cn.weldetro.courier.model.TmallException;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.util.JsonUtils;

import com.alibaba.fastjson.TypeReference;

public class TmallExceptionRequest extends BaseRequest<SimpleListResponse<TmallException>> {
	public TmallExceptionRequest(String type) {
		super();
		params.put("reqName", "getTmabnormal");
		params.put("type", type);
	}

	@Override
	public String getUrl() {
		return ApiUrls.URL_MESSAGE;
	}

	@Override
	public SimpleListResponse<TmallException> parseResponse(String data) {
		return parseReply(data);
	}

	public SimpleListResponse<TmallException> parseReply(String data) {
		// The anonymous TypeReference subclass keeps the generic argument at runtime, so fastjson
		// builds the list elements as TmallException objects rather than plain JSON objects.
		SimpleListResponse<TmallException> r = JsonUtils.parseObjectWithType(data, new TypeReference<SimpleListResponse<TmallException>>() {
		});
		return r;
	}
}
