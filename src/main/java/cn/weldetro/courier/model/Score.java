/*
 * Holds one score-history record: an int score, text for content, date, time and detail, and a
 * display flag, all passed straight through accessors.
 */
package cn.weldetro.courier.model;

/**
 * One record of the courier's score history.
 */
public class Score {
    /**
     * A plain int with no range enforced, so negative values pass through unchanged.
     */
    private int score;
    private String content;
    private String date;
    private String time;
    private String detail;
    /**
     * False on a fresh instance; only setDisplay changes it.
     */
    private boolean display;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

}
