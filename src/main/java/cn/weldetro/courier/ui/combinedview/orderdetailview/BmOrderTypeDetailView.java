/*
 * Shows the service type and service time of a buy order. It is visible only when the entry has a
 * non-empty help type, and the time text is set even when it is empty.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;

/**
 * 抢单详情中的服务时间分组UI
 */
public class BmOrderTypeDetailView extends RelativeLayout {

    private Context  context;
    private TextView typeView;
    private TextView timeView;

    public BmOrderTypeDetailView(Context context) {
        this(context, null);
    }

    public BmOrderTypeDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BmOrderTypeDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this view, so findViewById on this view finds the type and time labels.
        LayoutInflater.from(context).inflate(R.layout.layout_bm_ordertype_view, this);
        typeView = (TextView) findViewById(R.id.tv_bm_type);
        timeView = (TextView) findViewById(R.id.tv_bm_time);
    }

    public void setData(BuyEntry entry) {
        // A null entry or an empty help type hides the section and leaves earlier text in place.
        if (entry != null && !TextUtils.isEmpty(entry.getHelp_type())) {
            setVisibility(View.VISIBLE);
            timeView.setText(entry.getHelp_time());
            typeView.setText(entry.getHelp_type());
        } else {
            setVisibility(View.GONE);
        }
    }
}
