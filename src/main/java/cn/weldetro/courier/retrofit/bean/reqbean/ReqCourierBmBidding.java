/*
 * Bidding request carrying an interface name, a buy id and a price, all strings. With no explicit
 * constructor, every field is null until its setter runs.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

public class ReqCourierBmBidding {
    private String reqName;
    private String buyid;

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

    public String getBuyid() {
        return buyid;
    }

    public void setBuyid(String buyid) {
        this.buyid = buyid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String price;

}
