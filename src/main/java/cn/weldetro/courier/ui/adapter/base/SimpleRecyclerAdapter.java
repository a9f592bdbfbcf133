/*
 * Backs a list view from a List, inflating each row from getItemLayoutId once and keeping a
 * BaseViewHolder as the row's tag for reuse, while subclasses fill rows in bindItem. The list is
 * never null, as null input is replaced by an empty list.
 */
package cn.weldetro.courier.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weldetro.common.ui.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that recycles its item views: each item view is inflated once from
 * getItemLayoutId and kept with its holder, and subclasses fill it in bindItem.
 */
public abstract class SimpleRecyclerAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> data;

    public SimpleRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        // The caller's list is kept, not copied, so its later changes show after
        // notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindItem(BaseViewHolder holder, T item);

    /** Replaces the items and redraws. */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        // A recycled view without a BaseViewHolder tag is not reused; a fresh row is inflated.
        if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
            // Not attached to parent: the parent only supplies layout params, and the list adds
            // the row itself.
            View view = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
            holder = new BaseViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        bindItem(holder, getItem(position));
        return holder.getItemView();
    }
}
