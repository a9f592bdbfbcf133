/*
 * One selectable grid cell showing a transport icon and label. Its data comes either from XML
 * attributes, when both a label and an icon are given, or from setData. refresh copies the bound
 * TransportType into the views and turns its checked flag into the icon's selected state, so
 * changes written to the shared model appear once refresh runs.
 */
package cn.weldetro.courier.ui.common.selected.selectedtranstools;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.SettingConfig;

public class TransToolsItem extends RelativeLayout {

    private ImageView icon;
    private TextView label;

    private SettingConfig.TransportType transport;
    private Context context;

    public TransToolsItem(Context context) {
        this(context, null);
    }

    public TransToolsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransToolsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TransToolsItem, defStyle, 0);
        // Indices 0 and 1 follow the attribute order of the TransToolsItem styleable; both a
        // non-empty label and an icon are needed to create data.
        String text = ta.getString(0);  // label
        int res = ta.getResourceId(1, -1);  // icon
        ta.recycle();
        if (!TextUtils.isEmpty(text) && res != -1) {
            transport = new SettingConfig.TransportType(res, text);
        }
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, then added with an explicit full-width, wrap-height size.
        View v = LayoutInflater.from(context).inflate(R.layout.trans_tools_item, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);

        icon = (ImageView) findViewById(R.id.iv_tag);
        label = (TextView) findViewById(R.id.tv_mark);

        refresh();
    }

    /**
     * Refresh item.
     */
    public void refresh() {
        // Does nothing until data is bound; otherwise the icon's selected state mirrors the
        // checked flag.
        if (transport != null) {
            icon.setImageResource(transport.getResId());
            label.setText(transport.getTransport());
            icon.setSelected(transport.isChecked());
        }
    }

    public void setData(SettingConfig.TransportType transport) {
        this.transport = transport;
        refresh();
    }

    /**
     * Change checked state.
     *
     * @param isChecked
     */
    public void setChecked(boolean isChecked) {
        if (transport != null) {
            // Writes into the shared model object, so the container's list sees the change.
            transport.setIsChecked(isChecked);
        }
        refresh();
    }

    public boolean isChecked() {
        // Reports false when no data is bound.
        return transport != null ? transport.isChecked() : false;
    }

    public SettingConfig.TransportType getData() {
        return transport;
    }
}
