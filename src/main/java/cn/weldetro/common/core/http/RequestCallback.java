package cn.weldetro.common.core.http;

import cn.weldetro.common.modules.http.ResponseHandler;

/**
 * 回调接口: ResponseHandler (onSuccess with the parsed result, onFailure) under the name that
 * the older screens give to a request's setCallback.
 */
public abstract class RequestCallback<T> extends ResponseHandler<T> {
}
