/*
 * A plain holder for one group and its child entries. Beyond the name and the children, its only
 * state is a selected flag on each level. That flag starts false and changes only through the
 * setters.
 */
package cn.weldetro.courier.retrofit.bean;

import java.util.List;

/**
 * An occupation group of career.json, with its occupations; the picker marks the chosen ones
 * selected.
 */
public class CareerBean {
    private String name;
    /**
     * Starts false on every new object. The group flag and the children's flags are separate
     * fields, and nothing here keeps them in step.
     */
    private boolean selected;
    private List<ChildrenBean> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public static class ChildrenBean {
        private String name;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

}
