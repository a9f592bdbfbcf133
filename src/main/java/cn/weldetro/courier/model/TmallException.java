package cn.weldetro.courier.model;

/**
 * One exception type the courier can report: key and text.
 */
public class TmallException {
    private int key;
    private String text;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
