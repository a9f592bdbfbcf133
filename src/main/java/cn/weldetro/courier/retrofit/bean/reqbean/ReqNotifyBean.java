/*
 * Notification request with an interface name and a city. Neither constructor sets city, so it
 * stays null until setCity is called.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

public class ReqNotifyBean {

    private String reqName;

    public String getReqName() {
        return reqName;
    }

    public ReqNotifyBean() {
    }

    public ReqNotifyBean(String reqName) {
        this.reqName = reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String city;

}
