/*
 * Wraps one device picture path; the no-argument constructor leaves the path null until setPath is
 * called.
 */
package cn.weldetro.courier.model;

/**
 * A picture on the device.
 */
public class Photo {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Photo() {
    }
    
    public Photo(String path) {
        this.path = path;
    }
}
