/*
 * Holds one skill tag's verification details and its attached documents as a mutable bean that can
 * also be passed between Android components as a Parcelable. The nested document entity carries
 * each document's name, URL, background, status and message, plus an upload status and a local
 * Uri. convertCardConfigData1 maps the documents one to one into the card data type nested in
 * MySkillTagsActivity.JavaScriptObject. Both classes are parcelled field by field, so each
 * writeToParcel and its matching Parcel constructor must keep the same field order and types.
 */
package cn.weldetro.courier.retrofit.bean.resbean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import cn.weldetro.courier.ui.myprofile.MySkillTagsActivity;

import java.util.ArrayList;
import java.util.List;

public class ResSkillDetailBean implements Parcelable{

    private String user_skill_tag_id;
    private String verify_time;
    private String verify_msg;
    private String status;
    private String skill_tag_id;
    private String desc;
    private String tips;
    /**
     * The only int among the top-level fields, so it is written with writeInt and read with
     * readInt at the same position in the sequence.
     */
    private int multi;
    /**
     * Kept as a raw string; isSuccess turns it into a boolean.
     */
    private String success;
    private List<String> doc_names;
    private List<UserSkillTagDocsEntity> user_skill_tag_docs;

    public String getUser_skill_tag_id() {
        return user_skill_tag_id;
    }

    public void setUser_skill_tag_id(String user_skill_tag_id) {
        this.user_skill_tag_id = user_skill_tag_id;
    }

    public String getVerify_time() {
        return verify_time;
    }

    public void setVerify_time(String verify_time) {
        this.verify_time = verify_time;
    }

    public String getVerify_msg() {
        return verify_msg;
    }

    public void setVerify_msg(String verify_msg) {
        this.verify_msg = verify_msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSkill_tag_id() {
        return skill_tag_id;
    }

    public void setSkill_tag_id(String skill_tag_id) {
        this.skill_tag_id = skill_tag_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<String> getDoc_names() {
        return doc_names;
    }

    public void setDoc_names(List<String> doc_names) {
        this.doc_names = doc_names;
    }

    public List<UserSkillTagDocsEntity> getUser_skill_tag_docs() {
        return user_skill_tag_docs;
    }

    public void setUser_skill_tag_docs(List<UserSkillTagDocsEntity> user_skill_tag_docs) {
        this.user_skill_tag_docs = user_skill_tag_docs;
    }

    /**
     * Only the exact lowercase string "true" gives TRUE; null, "True" or "1" all give FALSE, so
     * the boxed result is never null.
     */
    public Boolean isSuccess() {
        return "true".equals(success) ?  Boolean.valueOf(true):Boolean.valueOf(false);
    }

    /**
     * Copies each document's background, name, URL (as the image), status and verify message into
     * a new card in list order; the entity's upload status and local Uri are not carried over.
     */
    public List<MySkillTagsActivity.JavaScriptObject.CardConfigData> convertCardConfigData1(){
        List<MySkillTagsActivity.JavaScriptObject.CardConfigData> listdata = new ArrayList<>();
        MySkillTagsActivity.JavaScriptObject.CardConfigData cardConfigData;
        // A null list and an empty list are treated alike and both make the method return null
        // instead of an empty list, so callers must null-check. For example, zero documents return
        // null and three documents return a three-element list.
        if (user_skill_tag_docs != null && user_skill_tag_docs.size() !=0){

            for (ResSkillDetailBean.UserSkillTagDocsEntity item : user_skill_tag_docs) {
                cardConfigData = new MySkillTagsActivity.JavaScriptObject.CardConfigData();
                cardConfigData.setBackground(item.getBackground());
                cardConfigData.setDocName(item.getDoc_name());
                cardConfigData.setImg(item.getDoc_url());
                cardConfigData.setStatus(item.getStatus());
                cardConfigData.setVerifyMsg(item.getVerify_msg());
                listdata.add(cardConfigData);
            }

        }else {
            listdata = null;
        }
        return  listdata;

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_skill_tag_id);
        dest.writeString(this.verify_time);
        dest.writeString(this.verify_msg);
        dest.writeString(this.status);
        dest.writeString(this.skill_tag_id);
        dest.writeString(this.desc);
        dest.writeString(this.tips);
        dest.writeInt(this.multi);
        dest.writeString(this.success);
        dest.writeStringList(this.doc_names);
        // writeList stores each entity through writeValue, which uses the entity's own
        // writeToParcel because it is Parcelable.
        dest.writeList(this.user_skill_tag_docs);
    }

    public ResSkillDetailBean() {
    }

    protected ResSkillDetailBean(Parcel in) {
        this.user_skill_tag_id = in.readString();
        this.verify_time = in.readString();
        this.verify_msg = in.readString();
        this.status = in.readString();
        this.skill_tag_id = in.readString();
        this.desc = in.readString();
        this.tips = in.readString();
        this.multi = in.readInt();
        this.success = in.readString();
        this.doc_names = in.createStringArrayList();
        // readList appends into an existing list, so one must exist first. A null list written on
        // the other side reads back as this empty list, and convertCardConfigData1 then returns
        // null either way.
        this.user_skill_tag_docs = new ArrayList<UserSkillTagDocsEntity>();
        // The entity's class loader lets the Parcel resolve UserSkillTagDocsEntity.CREATOR when it
        // rebuilds each element.
        in.readList(this.user_skill_tag_docs, UserSkillTagDocsEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<ResSkillDetailBean> CREATOR = new Parcelable.Creator<ResSkillDetailBean>() {
        @Override
        public ResSkillDetailBean createFromParcel(Parcel source) {
            return new ResSkillDetailBean(source);
        }

        @Override
        public ResSkillDetailBean[] newArray(int size) {
            return new ResSkillDetailBean[size];
        }
    };

    /**
     * One document attached to a skill tag. It is parcelled on its own inside the parent's list,
     * so its field order is independent of the parent's.
     */
    public static class UserSkillTagDocsEntity implements Parcelable {

        private String doc_name;
        private String doc_url;
        private String background;
        private String status;
        private String verify_msg;

        /**
         * This field and uploadlocalpath are parcelled with the other fields but are not copied by
         * convertCardConfigData1.
         */
        private int uploadStatus;

        public Uri getUploadlocalpath() {
            return uploadlocalpath;
        }

        public void setUploadlocalpath(Uri uploadlocalpath) {
            this.uploadlocalpath = uploadlocalpath;
        }

        public int getUploadStatus() {
            return uploadStatus;
        }

        public void setUploadStatus(int uploadStatus) {
            this.uploadStatus = uploadStatus;
        }

        private Uri uploadlocalpath;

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

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getVerify_msg() {
            return verify_msg;
        }

        public void setVerify_msg(String verify_msg) {
            this.verify_msg = verify_msg;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.doc_name);
            dest.writeString(this.doc_url);
            dest.writeString(this.background);
            dest.writeString(this.status);
            dest.writeString(this.verify_msg);
            dest.writeInt(this.uploadStatus);
            dest.writeParcelable(this.uploadlocalpath, flags);
        }

        public UserSkillTagDocsEntity() {
        }

        protected UserSkillTagDocsEntity(Parcel in) {
            this.doc_name = in.readString();
            this.doc_url = in.readString();
            this.background = in.readString();
            this.status = in.readString();
            this.verify_msg = in.readString();
            this.uploadStatus = in.readInt();
            // Uri's class loader lets readParcelable find the Uri creator; a Uri written as null
            // comes back as null.
            this.uploadlocalpath = in.readParcelable(Uri.class.getClassLoader());
        }

        public static final Parcelable.Creator<UserSkillTagDocsEntity> CREATOR = new Parcelable.Creator<UserSkillTagDocsEntity>() {
            @Override
            public UserSkillTagDocsEntity createFromParcel(Parcel source) {
                return new UserSkillTagDocsEntity(source);
            }

            @Override
            public UserSkillTagDocsEntity[] newArray(int size) {
                return new UserSkillTagDocsEntity[size];
            }
        };
    }
}
