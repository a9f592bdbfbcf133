/*
 * Online-state request holding an interface name and a clock_type string. Both start null and are
 * set only through setters.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

public class ReqUpdateOnlineStateBean {
    private String reqName;
    private String clock_type;

    public String getClock_type() {
        return clock_type;
    }

    public void setClock_type(String clock_type) {
        this.clock_type = clock_type;
    }

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }


}
