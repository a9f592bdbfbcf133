package cn.weldetro.common.modules.http;

/**
 * 表单参数（application/x-www-form-urlencoded），POST请求的参数类型
 */
public class FormParams extends RequestParams {
}
