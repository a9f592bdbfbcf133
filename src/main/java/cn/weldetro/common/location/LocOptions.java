/*
 * Carries the location settings between components as a Parcelable. The parcel constructor reads
 * the four fields in exactly the order writeToParcel writes them, so a field added to one must be
 * added at the same place in the other.
 */
package cn.weldetro.common.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the location layer locates: mode, interval between fixes (ms; 0 = one fix per request),
 * whether an address is wanted, and debug logging. Passed to CoreService as "loc_options".
 */
public class LocOptions implements Parcelable {
    public static final int MODE_HIGH_ACCURACY = 0;
    public static final int MODE_BATTERY_SAVING = 1;
    public static final int MODE_DEVICE_SENSORS = 2;

    public int mode = MODE_HIGH_ACCURACY;
    /**
     * The default is 20 000 ms, one fix every 20 seconds.
     */
    public long interval = 20 * 1000;
    public boolean needAddress;
    public boolean debug;

    public LocOptions() {
    }

    protected LocOptions(Parcel in) {
        mode = in.readInt();
        interval = in.readLong();
        // Each boolean travels as one byte, 1 for true, and any non-zero byte reads back as true.
        needAddress = in.readByte() != 0;
        debug = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeLong(interval);
        dest.writeByte((byte) (needAddress ? 1 : 0));
        dest.writeByte((byte) (debug ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild the object; createFromParcel hands the parcel to the
     * protected constructor.
     */
    public static final Creator<LocOptions> CREATOR = new Creator<LocOptions>() {
        @Override
        public LocOptions createFromParcel(Parcel in) {
            return new LocOptions(in);
        }

        @Override
        public LocOptions[] newArray(int size) {
            return new LocOptions[size];
        }
    };
}
