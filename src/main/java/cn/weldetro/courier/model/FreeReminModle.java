/*
 * Carries the fees reminder as plain strings plus a nested banner of an image url and a target
 * url. It extends BaseBean and does no parsing or checking of its own.
 */
package cn.weldetro.courier.model;

import cn.weldetro.courier.model.base.BaseBean;

/**
 * The fees reminder (feesremind): time, two hint lines and an optional banner.
 */
public class FreeReminModle extends BaseBean {
    private String time;
    private String hint1;
    private String hint2;
    /**
     * Null until set, so callers must check it before reading its urls.
     */
    private Banner banner;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHint1() {
        return hint1;
    }

    public void setHint1(String hint1) {
        this.hint1 = hint1;
    }

    public String getHint2() {
        return hint2;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * A static nested type, so a Banner can be built without an outer instance.
     */
    public static class Banner {
        private String imgurl;
        private String targeturl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getTargeturl() {
            return targeturl;
        }

        public void setTargeturl(String targeturl) {
            this.targeturl = targeturl;
        }

    }

}
