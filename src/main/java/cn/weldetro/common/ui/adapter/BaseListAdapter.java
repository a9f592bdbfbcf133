/*
 * Base list adapter backed by a List of items; subclasses build their rows with inflater and
 * context. The constructor keeps the caller's list reference, so later changes to that list change
 * what the adapter reports.
 */
package cn.weldetro.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 * 传入List<T>,创建adapter
 *
 * @param <T>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();
    protected Context context;

    public BaseListAdapter(Context context, List<T> list) {
        // A null list is rejected, so items is non-null after construction unless a subclass
        // replaces it.
        if (list == null) {
            throw new IllegalArgumentException("not allows null paramater");
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = list;
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow positions, not items.
        return position;
    }

}
