/*
 * Base reply bean with the success flag, message and url shared by every server reply; subclasses
 * add their own fields beside them.
 */
package cn.weldetro.courier.model.base;

/**
 * The common server reply: {"success":true|false,"msg":"...","url":"..."}. Replies that carry more
 * extend it.
 */
public class HttpState {
    /**
     * Unset in a reply, it stays false, so a body without "success" reads as a failure.
     */
    private boolean success;
    private String msg;
    private String url;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
