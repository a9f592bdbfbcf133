/*
 * Holds one reported image exception as a serializable pair of a time text and a list of photo
 * urls, read and written through plain accessors.
 */
package cn.weldetro.courier.model;

import java.io.Serializable;
import java.util.List;

/**
 * One reported image exception: when, and the urls of its photos.
 */
public class ImageExceptionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String time;
    private List<String> photos;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Stores the caller's list reference without copying or checking, so null is accepted and
     * getPhotos then returns null.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

}
