package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

/**
 * The freight-collection reply: the pay QR code url, the sign code, and whether it is paid and
 * completed.
 */
public class WXPayInfo extends BaseBean {
    private String code_url;
    private String signcode;
    private boolean completed;

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public String getSigncode() {
        return signcode;
    }

    public void setSigncode(String signcode) {
        this.signcode = signcode;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    private boolean ispay;
    
    public boolean ispay() {
        return ispay;
    }
    
    public void setIspay(boolean ispay) {
        this.ispay = ispay;
    }
}
