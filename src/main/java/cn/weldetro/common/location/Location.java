/*
 * A plain mutable holder for one location fix. No setter checks its input, so validity is judged
 * only on demand by isValid, and toString gives a one-line form for logs.
 */
package cn.weldetro.common.location;

/**
 * One fix reported by a location provider: coordinates, speed, how it was obtained (offline,
 * cached) and, when the provider resolved it, the address parts.
 */
public class Location {
    private double latitude;
    private double longitude;
    private float speed;
    /**
     * Tells an unknown speed apart from a real speed of 0; speed only means something when this is
     * true.
     */
    private boolean hasSpeed;
    private long time;
    private boolean offline;
    private boolean cache;
    /**
     * This is the name of the source as the provider sets it. LocationManager ranks fixes by the
     * provider object's priority, not by this string.
     */
    private String provider;
    private String description;
    private String address;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;

    /** A fix is valid when it has coordinates: 0/0 is what a failed fix carries. */
    public boolean isValid() {
        // Besides the 0/0 test, the coordinates must be in range: |latitude| <= 90 and |longitude|
        // <= 180. So lat 0, lon 0.0001 is valid, while lat 95, lon 10 is not.
        return (latitude != 0 || longitude != 0)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public boolean getHasSpeed() { return hasSpeed; }
    public void setHasSpeed(boolean hasSpeed) { this.hasSpeed = hasSpeed; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public boolean isOffline() { return offline; }
    public void setOffline(boolean offline) { this.offline = offline; }
    public boolean isCache() { return cache; }
    public void setCache(boolean cache) { this.cache = cache; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getStreetNumber() { return streetNumber; }
    public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }

    @Override
    public String toString() {
        // A missing speed prints as -1. Of the address fields, only address is printed; province,
        // city, district, street and street number are left out.
        return "Location{" + provider + " lat=" + latitude + " lon=" + longitude + " speed=" + (hasSpeed ? speed : -1)
                + " time=" + time + " offline=" + offline + " cache=" + cache + " address=" + address
                + " description=" + description + "}";
    }
}
