/*
 * A request holder for one skill verification: a skill tag id plus a list of documents, each
 * pairing a name with a url.
 */
package cn.weldetro.courier.retrofit.bean.reqbean;

import java.util.List;

/**
 * 提交技能认证 (verifyUserSkillInfo): the skill tag and its documents.
 */
public class ReqUserSkillInfoBean {
    private String reqName;
    private String skill_tag_id;
    /**
     * Null until setDocList is called. Entries keep the order they were added in, as any List
     * does.
     */
    private List<DocListEntity> docList;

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

    public List<DocListEntity> getDocList() {
        return docList;
    }

    public void setDocList(List<DocListEntity> docList) {
        this.docList = docList;
    }

    /**
     * One document entry. The name and url are independent strings, and nothing here checks that
     * either is set.
     */
    public static class DocListEntity {
        private String doc_name;
        private String doc_url;

        public String getDoc_name() {
            return doc_name;
        }

        public void setDoc_name(String doc_name) {
            this.doc_name = doc_name;
        }

        public String getDoc_url() {
            return doc_url;
        }

        public void setDoc_url(String doc_url) {
            this.doc_url = doc_url;
        }

    }

}
