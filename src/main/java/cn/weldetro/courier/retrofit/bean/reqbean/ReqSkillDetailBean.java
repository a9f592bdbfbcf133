/*
 * Request for one skill's details, carrying a mobile number, an interface name and skill_tag_id.
 * It has only the implicit no-argument constructor, so all three fields start null and are filled
 * through setters.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

/**
 * 获取具体技能
 */
public class ReqSkillDetailBean {
    /**手机号码**/
    private String mobile;
    private String reqName;
    private String skill_tag_id;

    /**手机号码**/
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReqName() {
        return reqName;
    }

    public void setReqName(String reqName) {
        this.reqName = reqName;
    }

    public String getSkill_tag_id() {
        return skill_tag_id;
    }

    public void setSkill_tag_id(String skill_tag_id) {
        this.skill_tag_id = skill_tag_id;
    }
}
