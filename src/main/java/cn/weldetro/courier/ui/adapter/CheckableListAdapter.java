/*
 * Displays a list of items as CheckableView rows with text and a checkable control, and keeps at
 * most one item selected. Selection lives in checkedMap, keyed by each item's integer key, not in
 * the row views. bindItem restores each row's check state from that map and installs a click
 * handler. The handler rewrites the map, redraws every row through notifyDataSetChanged and then
 * notifies the optional listener. getCheckedKeys reads the same map to report the current
 * selection.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.courier.model.TmallException;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.view.CheckableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckableListAdapter extends BaseRecyclerAdapter {
    /**
     * Optional callback; it may stay null because the click handler checks it before calling.
     */
    public CheckableListAdapter.OnSelectionChangedListener listener;
      private int paddingLeft;
    public CheckableListAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
        return newCheckableViewHolder(viewGroup, i);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, Object object) {
        bindItem((CheckableViewHolder) viewHolder, (TmallException) object);
    }



    protected void bindItem(final CheckableViewHolder viewHolder, final TmallException item) {
        // A key with no entry counts as unchecked, and the null check avoids unboxing a missing
        // Boolean.
        if (checkedMap.get(item.getKey()) != null && checkedMap.get(item.getKey())) {
            viewHolder.checkableView.getCb().setChecked(true);
        } else   {
            viewHolder.checkableView.getCb().setChecked(false);
        }
        viewHolder.checkableView.setPadding(paddingLeft, 0, 0, 0);
        viewHolder.checkableView.getTv().setText(item.getText());

        viewHolder.checkableView.getCb().setOnClickListener(new View.OnClickListener() { // 单选
            @Override
            public void onClick(View arg0) {
                // Clicking a checked item clears the map and records that key as false, so nothing
                // is selected. Clicking an unchecked item drops every other entry first, e.g.
                // {3=true} becomes {5=true} after clicking item 5.
                if (checkedMap.get(item.getKey()) != null && checkedMap.get(item.getKey())) {
                    checkedMap.clear();
                    checkedMap.put(item.getKey(), false);
                } else {
                    checkedMap.clear();
                    checkedMap.put(item.getKey(), true);
                }
                // A full refresh is needed because the previously checked row, which may be
                // anywhere in the list, must be rebound to show as unchecked.
                notifyDataSetChanged();
                if (listener != null)
                    listener.onSelectionChanged();
            }
        });
    }

    /**
     * Selection state by item key. Because rows read it on every bind, recycled holders always
     * show the correct state.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();




    public CheckableListAdapter.CheckableViewHolder newCheckableViewHolder(ViewGroup parent, int viewType) {
        CheckableView checkableView = new CheckableView(parent.getContext());
        return new CheckableViewHolder(checkableView);
    }

    /**
     * Returns the keys whose value is true, so it holds zero or one key under single selection.
     * Entries stored as false are skipped, and an empty map gives an empty list.
     */
    public List<Integer> getCheckedKeys() {
        List<Integer> items = new ArrayList<Integer>();

        Iterator<Map.Entry<Integer, Boolean>> iter = checkedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iter.next();
            Integer key = entry.getKey();
            Boolean val = entry.getValue();
            if (val)
                items.add(key);

        }
        return items;
    }

    /**
     * Fired after every click on a row's checkable control, once the list has been redrawn.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }


    public class CheckableViewHolder extends BaseViewHolder {
        public CheckableView checkableView;

        public CheckableViewHolder(CheckableView itemView) {
            super(itemView);
            checkableView = itemView;
        }
    }
}
