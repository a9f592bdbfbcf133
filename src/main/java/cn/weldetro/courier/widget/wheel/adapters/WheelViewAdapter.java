package cn.weldetro.courier.widget.wheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /** The view of one item, reusing convertView when it is given. */
    View getItem(int index, View convertView, ViewGroup parent);
}
