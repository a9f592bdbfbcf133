package cn.weldetro.courier.net;

/**
 * 接口地址, as ApiUrls.
 */
public class ApiConfig extends ApiUrls {
}
