/*
 * Extends BaseBean with the three texts a share needs, title, content and url, each stored and
 * returned unchanged.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

/**
 * What the share screen shares: title, text and link.
 */
public class ShareConfig extends BaseBean {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returned as received; no format check is made on the link.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
