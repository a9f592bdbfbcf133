/*
 * Fills itself with one centred TextView per title, each with equal weight so the tabs share the
 * width. setCurrentItem recolours every tab and gives only the checked one the shaded background;
 * a tap calls it and then the listener.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.weldetro.courier.R;

/**
 * A strip of equal tabs, one per title; the checked tab is coloured and shaded. A tap checks a
 * tab and reports it; setCurrentItem only moves the check.
 */
public class SelectedTitleView extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onTabChecked(View view, int index);
    }

    private OnCheckedChangeListener listener;
    private int current;

    public SelectedTitleView(Context context) {
        super(context);
    }

    public SelectedTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(List<String> titles) {
        // Replaces all tabs, so the old tabs and their click listeners go.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                    if (listener != null) {
                        listener.onTabChecked(v, index);
                    }
                }
            });
            // LinearLayout is horizontal by default, so width 0 with weight 1 gives each tab an
            // equal share.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the previous check inside the new list: current 4 with 3 titles checks 2, and an
        // empty list stores 0 with no tab to mark.
        setCurrentItem(Math.min(current, Math.max(0, titles.size() - 1)));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        // The index is not range-checked; one outside the tabs leaves every tab unchecked.
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(getResources().getColor(i == index ? R.color.progress_bar : R.color.actionbar_title));
            // Resource 0 removes the background from unchecked tabs.
            tab.setBackgroundResource(i == index ? R.drawable.selected_title_checked : 0);
        }
    }
}
