/*
 * Settings row that inflates its own layout into itself. It exposes the title, content, new-tip
 * and divider views as public fields, so callers can change them directly, for example to toggle
 * visibility.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class SettingItemLayout extends RelativeLayout {

    private Context context;

    public TextView titleView;

    public TextView contentView;

    public View newTipView;

    public View lineView;


    /**
     * Only constructors taking an AttributeSet exist, so creating the row needs attributes, such
     * as those that XML inflation supplies.
     */
    public SettingItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

    }


    private void initViews(){
        // Attaching the layout to this first lets the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this);
        titleView = (TextView) findViewById(R.id.tv_item_title);
        contentView = (TextView) findViewById(R.id.tv_item_content);
        newTipView = findViewById(R.id.iv_new_tip);
        lineView = findViewById(R.id.view_item_line);
    }

    /**
     * Both setters use fields filled in initViews, so a missing id there would leave them null.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setContext(String content){
        contentView.setText(content);
    }


}
