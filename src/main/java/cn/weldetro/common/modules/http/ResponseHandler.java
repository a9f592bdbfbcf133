package cn.weldetro.common.modules.http;

/**
 * 回调接口
 * @param <T>
 */
public abstract class ResponseHandler<T>{

	/**
	 * Subclasses must implement onSuccess and onFailure. onFailureResponseBody, onStart, onFinish,
	 * onCancel and onProgress do nothing unless overridden.
	 */
	public ResponseHandler(){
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
	 * 成功
	 * @param data 数据实体 
	 */
	public abstract void onSuccess(final T data);

	/**
	 * 请求失败,包括请求异常和服务器端返回错误码
	 * @param statusCode 错误码
	 * @param responseBody 错误信息
	 */
	public abstract void onFailure(final int statusCode, final String responseBody);

	/**
	 * 请求失败,包括请求异常
	 * @param statusCode 错误码
	 * @param responseBody 错误信息
	 */
	public void onFailureResponseBody(final int statusCode, final String responseBody) {}

	/**
	 * 客户端数据上传
	 * @param total 总字节数
	 * @param offset 已上传字节数
	 */
	public void onProgress(long total, long offset) {}

}
