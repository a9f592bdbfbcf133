/*
 * A reply holder for the skill list that can also travel inside a Parcel. The outer object writes
 * success, msg and the list. Each list entry writes its own four fields through DataEntity's
 * Parcelable code. A Parcel holds values by position, not by name, so every reader must consume
 * them in exactly the order the writer produced them.
 */
package cn.weldetro.courier.retrofit.bean.resbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 所有技能列表: the skill tags and whether the courier's skill of each tag is verified. Handed
 * between the profile screens as a Parcelable; writeToParcel and the Parcel constructors read and
 * write the fields in the same order.
 */
public class ResGetSkillTags implements Parcelable {

    private boolean success;
    private String msg;
    private List<DataEntity> data;

    public ResGetSkillTags() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false. The Parcel constructor turns
        // any non-zero byte back into true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.msg);
        // writeTypedList writes the size, then each entry through its own writeToParcel. A null
        // list is written as a size of -1, which createTypedArrayList turns back into null.
        dest.writeTypedList(this.data);
    }

    protected ResGetSkillTags(Parcel in) {
        this.success = in.readByte() != 0;
        this.msg = in.readString();
        // Must use DataEntity.CREATOR, so each entry is rebuilt from the same field order its
        // writeToParcel used.
        this.data = in.createTypedArrayList(DataEntity.CREATOR);
    }

    /**
     * Android finds this field by its exact name when it rebuilds the object from a Parcel. It
     * therefore has to stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ResGetSkillTags> CREATOR = new Parcelable.Creator<ResGetSkillTags>() {
        @Override
        public ResGetSkillTags createFromParcel(Parcel source) {
            return new ResGetSkillTags(source);
        }

        @Override
        public ResGetSkillTags[] newArray(int size) {
            return new ResGetSkillTags[size];
        }
    };

    /**
     * One skill tag: id, code and name, and user_verified (0 not yet verified).
     */
    public static class DataEntity implements Parcelable {
        private String skill_tag_id;
        private String skill_tag_code;
        private String skill_tag_name;
        private int user_verified;

        public DataEntity() {
        }

        public String getSkill_tag_id() {
            return skill_tag_id;
        }

        public void setSkill_tag_id(String skill_tag_id) {
            this.skill_tag_id = skill_tag_id;
        }

        public String getSkill_tag_code() {
            return skill_tag_code;
        }

        public void setSkill_tag_code(String skill_tag_code) {
            this.skill_tag_code = skill_tag_code;
        }

        public String getSkill_tag_name() {
            return skill_tag_name;
        }

        public void setSkill_tag_name(String skill_tag_name) {
            this.skill_tag_name = skill_tag_name;
        }

        public int getUser_verified() {
            return user_verified;
        }

        public void setUser_verified(int user_verified) {
            this.user_verified = user_verified;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order id, code, name, then the int. The Parcel constructor below
            // reads in the same order. Moving one line in either place without the other shifts
            // every later value, so a string could be read where the int was written.
            dest.writeString(this.skill_tag_id);
            dest.writeString(this.skill_tag_code);
            dest.writeString(this.skill_tag_name);
            dest.writeInt(this.user_verified);
        }

        protected DataEntity(Parcel in) {
            this.skill_tag_id = in.readString();
            this.skill_tag_code = in.readString();
            this.skill_tag_name = in.readString();
            this.user_verified = in.readInt();
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each entry from the Parcel.
         */
        public static final Parcelable.Creator<DataEntity> CREATOR = new Parcelable.Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };
    }
}
