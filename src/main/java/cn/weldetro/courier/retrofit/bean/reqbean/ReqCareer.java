/*
 * Request body pairing an interface name with an occupation string. Both are set at construction
 * and can be replaced through setters; there is no no-argument constructor.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

/**
 * 填写职业
 */
public class ReqCareer {
    private String reqName;
    private String occupation;

    public ReqCareer(String reqName, String occupation) {
        this.reqName = reqName;
        this.occupation = occupation;
    }

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }
}
