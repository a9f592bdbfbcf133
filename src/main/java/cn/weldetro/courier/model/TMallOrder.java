/*
 * Holds one goods entry (id, count, type name, weight) plus a success flag and a message, all as
 * strings, and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same six-field order, because a parcel is read back by position.
 */
package cn.weldetro.courier.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TMallOrder implements Parcelable {

    public String goodsid;
    public String goodsnum;
    public String goodstypename;
    public String goodsweight;
    public String success;
    public String msg;

    public TMallOrder() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsid);
        dest.writeString(this.goodsnum);
        dest.writeString(this.goodstypename);
        dest.writeString(this.goodsweight);
        dest.writeString(this.success);
        dest.writeString(this.msg);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a null string that was
     * written comes back as null.
     */
    protected TMallOrder(Parcel in) {
        this.goodsid = in.readString();
        this.goodsnum = in.readString();
        this.goodstypename = in.readString();
        this.goodsweight = in.readString();
        this.success = in.readString();
        this.msg = in.readString();
    }

    public static final Creator<TMallOrder> CREATOR = new Creator<TMallOrder>() {
        @Override
        public TMallOrder createFromParcel(Parcel source) {
            return new TMallOrder(source);
        }

        @Override
        public TMallOrder[] newArray(int size) {
            return new TMallOrder[size];
        }
    };
}
