/*
 * Holds the fields of the app version reply as plain properties that a JSON parser fills through
 * the setters. It extends HttpState, so the same object also carries that reply's success, msg and
 * url fields.
 */
package cn.weldetro.courier.model.base;

/**
 * The app version reply (androidversion): newest version, its download and patch paths, and whether
 * the update is forced.
 */
public class DetctionUpdateResponseBean extends HttpState {
    private String name;
    private String version;
    private String remark;
    private String downloadpath;
    private String androidpatch;
    /**
     * Stored as an int rather than a boolean, so callers compare it with the server's codes
     * instead of testing it as true or false.
     */
    private int isforcedupdate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDownloadpath() {
        return downloadpath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getAndroidpatch() {
        return androidpatch;
    }

    public void setAndroidpatch(String androidpatch) {
        this.androidpatch = androidpatch;
    }

    public int getIsforcedupdate() {
        return isforcedupdate;
    }

    public void setIsforcedupdate(int isforcedupdate) {
        this.isforcedupdate = isforcedupdate;
    }

}
