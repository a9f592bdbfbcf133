/*
 * Video deletion request carrying an interface name, a buy id and a video id, all set by its
 * single constructor. The fields are package-private, so code in the same package can read or
 * change them without going through the getters and setters.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

public class ReqVideoDelBean {
    String reqName;
   String buyid;
    String videoid;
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

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }



    public ReqVideoDelBean(String reqName, String buyid, String videoid) {
        this.reqName = reqName;
        this.buyid = buyid;
        this.videoid = videoid;
    }






}
