/*
 * Serializable pair of a picture id and url, both kept as text; User holds a list of these as its
 * myalbum field.
 */
package cn.weldetro.courier.model;

import java.io.Serializable;

/**
 * One picture of the courier's album.
 */
public class MyalbumBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imgid;
    private String imgurl;

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

}
