package cn.weldetro.common.ui.base;

import android.view.View;

/**
 * Holder of one list item view, kept as the view's tag.
 */
public class BaseViewHolder {

    private final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }
}
