package cn.weldetro.courier.model;

import java.io.Serializable;

/**
 * A point to mark on a map: coordinates, marker icon and title.
 */
public class LocationMarker implements Serializable {
    private static final long serialVersionUID = 1L;


    public double latitude;
    public double longitude;
    public int icon;
    public String title;
    
    public LocationMarker(double latitude, double longitude, int icon, String title) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.icon = icon;
        this.title = title;
    }
}
