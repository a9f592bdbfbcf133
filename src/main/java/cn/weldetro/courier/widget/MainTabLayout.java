/*
 * Shows one tab button built from an inflated layout that holds an icon, a label and a hidden
 * badge. A caller first sets the label and both icon resources with setNormalTab or
 * setSelectedTab, and that call also shows the icon for the starting state. After that,
 * updateSelected swaps between the two stored icons. setBadgeCount shows or hides the count on its
 * own, apart from the selection state.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class MainTabLayout extends FrameLayout {

    private ImageView icon;
    private TextView nameView;
    private TextView numView;

    private CharSequence title;
    private boolean selected = false;
    /**
     * Both icon ids are kept so that updateSelected can switch icons without the caller passing
     * them again. They hold no set value until one of the set*Tab methods has run.
     */
    private int normalIconRes;
    private int selectedIconRes;

    public MainTabLayout(Context context) {
        super(context);
        initView(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout directly, so the views found below are
        // children of this FrameLayout. All three constructors reach here.
        View view = layoutInflater.inflate(R.layout.layout_tabbutton, this);

        icon = (ImageView) view.findViewById(R.id.tab_item_icon);
        nameView = (TextView) view.findViewById(R.id.tab_item_name);
        numView = (TextView) view.findViewById(R.id.tab_item_num);

        // The badge stays hidden until setBadgeCount receives a positive number.
        numView.setVisibility(GONE);
    }

    public void setNormalTab(CharSequence text, int normalIconRes, int selectedIconRes) {
        this.title = text;
        this.normalIconRes = normalIconRes;
        this.selectedIconRes = selectedIconRes;

        nameView.setText(text);
        icon.setImageResource(normalIconRes);
    }

    public void setSelectedTab(CharSequence text, int normalIconRes, int selectedIconRes) {
        this.title = text;
        this.normalIconRes = normalIconRes;
        this.selectedIconRes = selectedIconRes;
        this.selected = true;

        nameView.setText(text);
        icon.setImageResource(selectedIconRes);
    }

    public void updateSelected(boolean selected) {

        // The update is skipped only when the tab is already selected and selected is requested
        // again, so reselecting leaves the icon untouched. Every other combination stores the flag
        // and sets the matching icon.
        if (!this.selected || !selected) {
            this.selected = selected;
            if (selected) {
                icon.setImageResource(selectedIconRes);
            } else {
                icon.setImageResource(normalIconRes);
            }


        }
    }

    public void setBadgeCount(int num) {
        if (num > 0) {
            // For example, 5 shows "5", 150 shows "99+", and zero or any negative count hides the
            // badge.
            numView.setText(num > 99 ? "99+" : String.valueOf(num));
            numView.setVisibility(VISIBLE);
        } else {
            numView.setVisibility(GONE);
        }
    }
}
