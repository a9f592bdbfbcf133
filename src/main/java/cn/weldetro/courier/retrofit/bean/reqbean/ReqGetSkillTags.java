/*
 * Request for the skill list, carrying an interface name and a mobile number. It can be built with
 * both values at once, or empty and then filled through setters.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

/**
 * 获取所有技能列表
 */
public class ReqGetSkillTags {
    /**
     * 接口名
     **/
    private String reqName;
    /**手机号码**/
    private String mobile;

    public ReqGetSkillTags(String reqName, String mobile) {
        this.reqName = reqName;
        this.mobile = mobile;
    }

    public ReqGetSkillTags() {
    }


    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


}
