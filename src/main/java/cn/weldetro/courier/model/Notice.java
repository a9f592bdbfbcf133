package cn.weldetro.courier.model;

/**
 * One rolling notice of the grab screen.
 */
public class Notice {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
