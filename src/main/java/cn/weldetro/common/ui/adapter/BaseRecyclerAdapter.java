/*
 * Subclasses supply one layout and a bind step. Each row is inflated from that layout into a
 * RecyclerViewHolder and filled with the item at its position, so all rows share one view type.
 */
package cn.weldetro.common.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: each item view is inflated from getLayoutId and filled in
 * bindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    private List<T> data;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract int getLayoutId();

    protected abstract void bindItem(RecyclerViewHolder holder, T item);

    /**
     * Returns the live list. Changes made through it show only after the caller notifies the
     * adapter.
     */
    public List<T> getData() {
        return data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindItem(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
