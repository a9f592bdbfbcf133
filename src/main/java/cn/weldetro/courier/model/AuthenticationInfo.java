/*
 * Plain holder for one accreditation side, with an empty constructor for filling field by field
 * and a full constructor that sets all four fields at once; no value is checked.
 */
package cn.weldetro.courier.model;

/**
 * One accreditation side (1 card, 2 badge): its picture url, review status and remark.
 */
public class AuthenticationInfo {
    private int type;
    private String url;
    /**
     * Review status is kept as raw text, so comparisons must match the exact string.
     */
    private String status;
    private String remark;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public AuthenticationInfo() {
    }
    
    public AuthenticationInfo(int type, String url, String status, String remark) {
        this.type = type;
        this.url = url;
        this.status = status;
        this.remark = remark;
    }
}
