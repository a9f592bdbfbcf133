/*
 * Holds a list for an AdapterView-style adapter and serves the count, items and ids from it,
 * leaving getView to subclasses. The list is kept by reference, so edits made through getItems or
 * through the caller's own list show on the next redraw.
 */
package cn.weldetro.courier.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<T>();
    protected Context context;

    public BaseListAdapter(Context context, List<T> items) {
        // A null list is refused here, though setItems later accepts any value.
        if (items == null)
            throw new IllegalArgumentException("not allows null paramater");

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.items = items;
    }

    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    @Override
    public int getCount() {
        // Reports zero when setItems was given null.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items shift.
        return position;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

}
