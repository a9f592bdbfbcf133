package cn.weldetro.common.modules.http;

/**
 * The tag passed with each request is the key that cancel(tag) uses.
 */
public interface HttpService {

	/**
	 * GET请求
	 * @param tag      请求标识
	 * @param url      请求地址
	 * @param handler  回调接口
	 */
	public void get(Object tag, String url, HttpCallback handler);
	
	/**
	 * POST请求（发送字符串数据）
	 * @param body
	 */
	public void postData(Object tag, String url, String body, String mediaType, RequestParams header, HttpCallback handler);
	
	/**
	 * POST请求
	 * @param url
	 * @param params
	 * @param header
	 * @param handler
	 */
	public void post(Object tag, String url, FormParams params, RequestParams header, HttpCallback handler);
	
	/**
	 * POST请求（包含进度）
	 * @param tag      请求标识
	 * @param url      请求地址
	 * @param params   请求参数
	 * @param header   请求头
	 * @param isShowProgress 是否显示进度值
	 * @param handler  回调接口
	 */
	public void postWithProgress(Object tag, String url, FormParams params, RequestParams header, boolean isShowProgress, HttpCallback handler);
	
	
	/**
	 * 取消请求
	 * @param tag   请求标识
	 */
	public void cancel(Object tag);
}
