package cn.weldetro.courier.model;

import java.util.List;

/**
 * What one row of the image-report history shows: its time and picture urls.
 */
public class ReportByImageBean {
    private String time;
    private List<String> urls;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

}
