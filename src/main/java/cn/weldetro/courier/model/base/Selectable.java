/*
 * Contract for items that keep and expose a selected flag.
 */
package cn.weldetro.courier.model.base;

public interface Selectable {
    boolean isSelected();

    void setSelected(boolean selected);
}
