/*
 * Carries one popup notice: a numeric id, a title, a web link, an image url and a countdown, all
 * stored and returned without checks or conversion.
 */
package cn.weldetro.courier.model;

/**
 * The popup notice ("windowed") shown on the home screen.
 */
public class Notify {
    private int id;
    private String title;
    private String weburl;
    private String imgurl;
    /**
     * A plain int with no unit stated here; it reads 0 when the source had no countdown.
     */
    private int countdown;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

}
