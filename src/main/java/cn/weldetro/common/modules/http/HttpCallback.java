package cn.weldetro.common.modules.http;

/**
 * 回调接口
 * @param <T> the result type that onSuccess gets
 */
public abstract class HttpCallback<T>{

	/**
	 * Only onFailure must be implemented; onFailureWithCause passes to it, the others do nothing
	 * by default.
	 * onProgress takes total first, then offset.
	 */
	public HttpCallback(){
	}

	/**
	 * 开始
	 */
	public void onStart() {}

	/**
	 * 结束
	 */
	public void onFinish() {}

	/**
	 * 取消
	 */
	public void onCancel() {}

	/**
	 * 请求失败,包括请求异常和服务器端返回错误码
	 * @param statusCode 错误码
	 * @param responseBody 错误信息
	 */
	public abstract void onFailure(final int statusCode, final String responseBody);

	/**
	 * 请求失败
	 * @param statusCode 错误码
	 * @param responseBody 错误信息
	 * @param error 异常
	 */
	public void onFailureWithCause(final int statusCode, final String responseBody, final Throwable error) {
		onFailure(statusCode, responseBody);
	}

	/**
	 * 成功, for callbacks given to a request's setCallback: the parsed result.
	 * @param data 数据实体
	 */
	public void onSuccess(T data) {}

	/**
	 * 客户端数据上传
	 * @param total 总字节数
	 * @param offset 已上传字节数
	 */
	public void onProgress(long total, long offset) {}

}
