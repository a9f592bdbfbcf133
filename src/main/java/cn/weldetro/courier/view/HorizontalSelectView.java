/*
 * A RelativeLayout that places selectable text items in a grid of three columns: left-aligned,
 * centered and right-aligned. Each row is placed below the previous row's right-hand item. Each
 * item view carries its Item as its tag. Child index, Item.position and the selection index all
 * use the same list order. Clicks keep a single selected item, shown selected and bold, and report
 * changes to an OnSelectListener.
 */
package cn.weldetro.courier.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;

import java.util.List;

public class HorizontalSelectView extends RelativeLayout implements View.OnClickListener {

    private boolean          fillViewport = false;
    private int              selectedIndex;
    private OnSelectListener selectListener;

    public interface OnSelectListener {

        void onSelect(View itemView, int position, Item item);
    }

    public static class Item {

        /**
         * Set by addItems to the item's index in the list passed to setItems. Clicks compare it
         * with selectedIndex.
         */
        protected int position;
        public int    id;
        public String name;

        public Item(int id, String name) {

            this.id = id;
            this.name = name;
        }
    }

    public HorizontalSelectView(Context context) {

        super(context);
    }

    public HorizontalSelectView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public HorizontalSelectView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalSelectView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public HorizontalSelectView setFillViewport(boolean fillViewPort) {

        this.fillViewport = fillViewPort;
        return this;
    }

    public void setSelectListener(OnSelectListener listener) {

        selectListener = listener;
    }

    /**
     * Acts like a user tap, so the listener is not called when the index is already selected. An
     * index out of range is ignored.
     */
    public void setSelectIndex(int index) {

        View v = getItemView(index);
        if (v != null) {
            v.performClick();
        }
    }

    /**
     * Unlike setSelectIndex, this calls the listener even when the index is already selected, and
     * clicks the item otherwise.
     */
    public void selectItem(int index) {

        View v = getItemView(index);
        if (v != null) {
            Item item = (Item) v.getTag();
            if (item.position == selectedIndex) {
                if (selectListener != null) {
                    selectListener.onSelect(v, item.position, item);
                }
            } else {
                v.performClick();
            }
        }
    }

    public int getSelectIndex() {

        return selectedIndex;
    }

    public void setItems(List<Item> list) {

        removeAllViews();
        // -1 matches no item, so the first click after new items always selects and reports.
        selectedIndex = -1;
        addItems(list);
    }

    protected void addItems(List<Item> list) {

        int count = list == null ? 0 : list.size();
        if (count == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout.LayoutParams lp;
        Item item;
        TextView view;
        // Holds the view id of the last right-column item placed. Each later row is anchored below
        // it.
        int belowAnchor = 0;
        int topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.DP_10);
        int paddingLR, paddingTB;
        for (int i = 0; i < count; i++) {
            item = list.get(i);
            // Overwrites any earlier position, so an Item object reused in a new list takes its
            // new index.
            item.position = i;

            view = (TextView) inflater
                    .inflate(R.layout.item_selected_view, this, false);
            // The view id is the item id, and the row anchor finds views by that id, so each row's
            // third item needs an id that identifies it in this layout.
            view.setId(item.id);
            view.setText(item.name);
            view.setTag(item);
            if (fillViewport) {
                paddingLR = getResources().getDimensionPixelSize(R.dimen.DP_25);
                paddingTB = getResources().getDimensionPixelSize(R.dimen.DP_9);
                view.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            }
            view.setOnClickListener(this);
            lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Items from index 3 onward start a new row. Example: item 4 is centered in the second
            // row and placed below item 2, because item 2 set belowAnchor.
            if (i >= 3) {
                lp.addRule(RelativeLayout.BELOW, belowAnchor);
                lp.topMargin = topMargin;
            }

            switch (i % 3) {
                case 0:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 1:
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 2:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Only the right-column item updates the anchor, so every item in the next row
                    // lines up below the same view.
                    belowAnchor = item.id;
                    break;
            }

            addView(view, lp);
        }
    }

    /**
     * Child index equals item position because items are added in list order and nothing else is
     * added. An out-of-range index, including -1, returns null.
     */
    public View getItemView(int index) {

        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public void onClick(View v) {

        Item item = (Item) v.getTag();
        // A click on the item that is already selected does nothing. Otherwise, the previous item
        // loses its selected state and bold text before the new one gains them.
        if (item.position != selectedIndex) {
            View last = getItemView(selectedIndex);
            if (last != null) {
                last.setSelected(false);
                setItemBold((TextView) last, false);
            }
            selectedIndex = item.position;
            v.setSelected(true);
            setItemBold((TextView) v, true);
            if (selectListener != null) {
                selectListener.onSelect(v, item.position, item);
            }
        }
    }

    private void setItemBold(TextView view, boolean bold) {

        view.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
    }
}
