/*
 * Carries a user's daily summary (order count, distance, online time, earnings and online state)
 * together with banner items and a text entry, filled through setters and read through getters.
 * The KEY_ constants name these same values as strings, and STATE_OFF_LINE and STATE_ON_LINE are
 * the two values that is_online takes according to its own comment.
 */
package cn.weldetro.courier.model;

import java.util.List;

public class UserTodayTotal {

    /**
     * One string key per summary value, with KEY_STATE standing for the online state.
     */
    public static final String KEY_ALL_COUNTS = "key_all_counts";
    public static final String KEY_DISTANCE = "key_distance";
    public static final String KEY_ON_LINE_TIME = "key_on_line_time";
    public static final String KEY_TODAY_MONEY = "key_today_money";
    public static final String KEY_STATE = "key_state";

    /**
     * These match is_online's documented meaning: 0 is offline and 1 is online.
     */
    public static final int STATE_OFF_LINE = 0;
    public static final int STATE_ON_LINE = 1;

    private String all_counts;
    private String distance;
    /**
     * Online time is the only numeric counter; count, distance and money are kept as strings
     * exactly as given.
     */
    private int on_line_time;
    private String today_money;
    /**
     * is_online: 0下线，1上线
     */
    private int is_online = -1;
    /**
     * 轮播图
     */
    private List<Banner> banners;
    /**
     * Single text entry with content and skip values; it is only stored and returned.
     */
    private Text text;

    public String getAll_counts() {
        return all_counts;
    }

    public void setAll_counts(String all_counts) {
        this.all_counts = all_counts;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getOn_line_time() {
        return on_line_time;
    }

    public void setOn_line_time(int on_line_time) {
        this.on_line_time = on_line_time;
    }

    public String getToday_money() {
        return today_money;
    }

    public void setToday_money(String today_money) {
        this.today_money = today_money;
    }

    /**
     * Returns -1 until a value is set. That is neither STATE_OFF_LINE nor STATE_ON_LINE, so
     * callers can tell that no state was supplied.
     */
    public int getIs_online() {
        return is_online;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public Text getText() {
        return text;
    }

    public void setText(Text text) {
        this.text = text;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public String toString() {
        // text is printed through Text's inherited Object.toString, since Text does not override
        // it, so this output shows an object reference rather than the text content.
        return "UserTodayTotal{" +
                "all_counts='" + all_counts + '\'' +
                ", distance='" + distance + '\'' +
                ", on_line_time=" + on_line_time +
                ", today_money='" + today_money + '\'' +
                ", is_online=" + is_online +
                ", banners=" + banners +
                ", text='" + text + '\'' +
                '}';
    }

    /**
     * A content string and a skip string, with plain accessors and no logic of their own.
     */
    public static class Text {
        private String content;
        private String skip;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setSkip(String skip) {
            this.skip = skip;
        }

        public String getSkip() {
            return skip;
        }

    }

    /**
     * One carousel item; per the field comment, id, image address and target address are all kept
     * as strings.
     */
    public static class Banner {
        /**
         * id : 1
         * imgurl : 图片地址
         * targeturl : 跳转地址
         */

        private String id;
        private String imgurl;
        private String targeturl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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
