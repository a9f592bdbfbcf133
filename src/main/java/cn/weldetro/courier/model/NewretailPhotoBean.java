/*
 * Serializable holder of photo requirements: one item for before, one for after, and a list of
 * other items. Each item has an id, a name, a quantity, a sample image source and a note. The
 * nested items are Serializable too, so the whole bean can go through Java serialization.
 */
package cn.weldetro.courier.model;

import java.io.Serializable;
import java.util.List;

public class NewretailPhotoBean implements Serializable {
    private NewretailPhotoBeanItem before;
    private NewretailPhotoBeanItem after;
    /**
     * Stays null until set. getOther returns the field as it is, so callers must check for null
     * before iterating.
     */
    private List<NewretailPhotoBeanItem> other;

    public NewretailPhotoBeanItem getBefore() {
        return before;
    }

    public void setBefore(
            NewretailPhotoBeanItem before) {
        this.before = before;
    }

    public NewretailPhotoBeanItem getAfter() {
        return after;
    }

    public void setAfter(
            NewretailPhotoBeanItem after) {
        this.after = after;
    }

    public List<NewretailPhotoBeanItem> getOther() {
        return other;
    }

    public void setOther(
            List<NewretailPhotoBeanItem> other) {
        this.other = other;
    }

    /**
     * One item type serves before, after and every entry of other. quantity is 0 when never set.
     */
    public static class NewretailPhotoBeanItem implements Serializable {
        private String id;
        private String name;
        private int quantity;
        private String sample_src;
        private String note;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getSample_src() {
            return sample_src;
        }

        public void setSample_src(String sample_src) {
            this.sample_src = sample_src;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getNote() {
            return note;
        }
    }
}
