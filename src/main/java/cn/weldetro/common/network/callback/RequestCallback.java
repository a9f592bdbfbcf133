package cn.weldetro.common.network.callback;

/**
 * 回调接口, as common.core.http.RequestCallback (a ResponseHandler).
 */
public abstract class RequestCallback<T> extends cn.weldetro.common.core.http.RequestCallback<T> {
}
