/*
 * Holds one position fix with its province, city, county and address text, the way it was
 * obtained, and the datum its coordinates are in. A new instance has zero numbers, null strings
 * and BD-09 as its type. translateToGCJ_02 rewrites latitude and longitude in place and switches
 * coordinateType, so a later call returns at once. clone copies another instance field by field
 * and backs the copy constructor. writeToParcel and the Parcel constructor move the same thirteen
 * fields in the same order, so CREATOR can rebuild an equal object.
 */
package cn.weldetro.courier.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A located place: coordinates (Baidu BD-09 unless translated), the address text and where the fix
 * came from. Kept as JSON in the prefs and handed between screens as a Parcelable.
 */
public class Address implements Parcelable {

    /**
     * A Parcel stores each constant by its ordinal, so BAIDU_09 is 0 and GCJ_02 is 1; adding a
     * constant anywhere but the end shifts these numbers.
     */
    public enum CoordinateType {
        BAIDU_09, GCJ_02
    }

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String county;
    private String address;
    private String additionaladdress;
    private int locationType;
    private String locationTime;
    private long time;
    private boolean offline;
    private boolean cache;
    /**
     * The Parcel constructor can set this to null, and translateToGCJ_02 then converts the point
     * as if it were BD-09.
     */
    private CoordinateType coordinateType = CoordinateType.BAIDU_09;

    public Address() {
    }

    /**
     * new Address(null) gives the same defaults as the empty constructor, because clone ignores a
     * null source.
     */
    public Address(Address a) {
        clone(a);
    }

    /** Copies every field of a into this one. */
    public void clone(Address a) {
        if (a == null) {
            return;
        }
        latitude = a.latitude;
        longitude = a.longitude;
        province = a.province;
        city = a.city;
        county = a.county;
        address = a.address;
        additionaladdress = a.additionaladdress;
        locationType = a.locationType;
        locationTime = a.locationTime;
        time = a.time;
        offline = a.offline;
        cache = a.cache;
        coordinateType = a.coordinateType;
    }

    /**
     * Turns Baidu BD-09 coordinates into GCJ-02 (the Mars coordinates that Amap and Tencent maps
     * use), in place.
     */
    public void translateToGCJ_02() {
        // This guard keeps a converted point from being shifted a second time.
        if (coordinateType == CoordinateType.GCJ_02) {
            return;
        }
        double xPi = Math.PI * 3000.0 / 180.0;
        // The fixed offsets come off first; for example, longitude 116.4065 and latitude 39.906
        // give x = 116.4 and y = 39.9.
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        // (x, y) is handled as a polar point: z is its distance, lowered by a small term in sin(y
        // * xPi), and theta is its angle, lowered by a small term in cos(x * xPi).
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        // Back to Cartesian form: the cosine gives longitude and the sine gives latitude, matching
        // x as longitude and y as latitude above.
        longitude = z * Math.cos(theta);
        latitude = z * Math.sin(theta);
        coordinateType = CoordinateType.GCJ_02;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdditionaladdress() {
        return additionaladdress;
    }

    public void setAdditionaladdress(String additionaladdress) {
        this.additionaladdress = additionaladdress;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    @Override
    public String toString() {
        // Province, city, county and address are joined with no separator, and a null part prints
        // as "null".
        return "Address{" + latitude + "," + longitude + " " + province + city + county + address + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so this write order must match the read order in
        // Address(Parcel) exactly; any mismatch reads values into the wrong fields.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
        dest.writeString(additionaladdress);
        dest.writeInt(locationType);
        dest.writeString(locationTime);
        dest.writeLong(time);
        // Each boolean goes as one byte, 1 or 0, and the reader takes any non-zero byte as true.
        dest.writeByte((byte) (offline ? 1 : 0));
        dest.writeByte((byte) (cache ? 1 : 0));
        // A null type is sent as -1, so the reader can restore null instead of indexing values()
        // with it.
        dest.writeInt(coordinateType == null ? -1 : coordinateType.ordinal());
    }

    protected Address(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
        additionaladdress = in.readString();
        locationType = in.readInt();
        locationTime = in.readString();
        time = in.readLong();
        offline = in.readByte() != 0;
        cache = in.readByte() != 0;
        // values()[t] throws ArrayIndexOutOfBoundsException for any value other than -1 that is
        // not a current ordinal.
        int t = in.readInt();
        coordinateType = t == -1 ? null : CoordinateType.values()[t];
    }

    /**
     * Android finds this field by its name, so it must stay public, static and named CREATOR.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
