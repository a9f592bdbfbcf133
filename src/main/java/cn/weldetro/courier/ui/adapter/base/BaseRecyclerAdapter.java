/*
 * Base for RecyclerView adapters that own a list of items and leave holder creation and binding to
 * subclasses through createHolder and bindItem. onBindViewHolder is final: it looks up the item by
 * position, lets the subclass bind it, then attaches whichever click and long-click listeners are
 * set at that moment. Changes made through setItems or addItems do not redraw anything, so callers
 * follow them with refresh, refreshList or notifyChanged.
 */
package cn.weldetro.courier.ui.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerAdapter.BaseViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> items;

    public BaseRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public BaseRecyclerAdapter(Context context, List<T> mItems) {
        // A null list becomes an empty one, so the field starts non-null; a non-null list is kept
        // by reference, not copied.
        if (mItems == null)
            mItems = new ArrayList<T>();

        this.context = context;
        this.items = mItems;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items != null && items.size() > 0) {
            count = items.size();
        }
        return count;
    }

    protected T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        // The contents are replaced in place rather than by swapping the reference. If the caller
        // passes the very list already held, clearing it would empty the source before addAll, so
        // that case returns with the list unchanged.
        if (items != null && items == this.items)
            return;
        if (this.items != null)
            this.items.clear();
        else {
            this.items = new ArrayList<T>();
        }
        // Passing null leaves the list cleared.
        if (items != null)
            this.items.addAll(items);
    }

    public void addItems(List<T> itemsToAdd) {
        if (this.items == null)
            this.items = new ArrayList<T>();

        if (itemsToAdd != null)
            this.items.addAll(itemsToAdd);
    }

    public List<T> getItems() {
        // Returns the live list, so a caller's edits change what the adapter shows after the next
        // refresh.
        if (this.items == null)
            this.items = new ArrayList<T>();
        return items;
    }

    // Other names callers use for the list and the redraw.
    public void setData(List<T> items) { setItems(items); }

    public void addData(List<T> itemsToAdd) { addItems(itemsToAdd); }

    public List<T> getData() { return getItems(); }

    public void refresh() { notifyDataSetChanged(); }

    public void refreshList() { notifyDataSetChanged(); }

    public void notifyChanged() { notifyDataSetChanged(); }

    @Override
    public final void onBindViewHolder(final VH viewHolder, int i) {
        // Throws if the position is outside the list, so the count and the list must stay in step.
        T item = getItem(i);
        bindItem(viewHolder, item);
        bindListeners(viewHolder, item);
    }

    /**
     * A listener is attached only when one is set, and each handler captures the item bound at
     * this moment.
     */
    protected final void bindListeners(final VH viewHolder, final T item) {
        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, item);
                }
            });
        }
        if (itemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(v, item);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    protected abstract void bindItem(VH viewHolder, T item);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected abstract VH createHolder(ViewGroup parent, int viewType);

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);

        }
    }

    protected OnItemClickListener<T> itemClickListener;
    
    protected OnItemLongClickListener<T> itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener<T> {
        void onItemClick(View view, T item);
    }
    public static interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, T item);
    }
}
