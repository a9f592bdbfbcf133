/*
 * Holds two URL strings from a reply shaped like the JSON shown above url. Both stay null until
 * set.
 */
package cn.weldetro.courier.model;

public class QRResult {


    /**
     * {"url":"","weixin_api_url":""}
     */
    private String url;
    private String weixin_api_url;

    public String getWeixin_api_url() {
        return weixin_api_url;
    }

    public void setWeixin_api_url(String weixin_api_url) {
        this.weixin_api_url = weixin_api_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
