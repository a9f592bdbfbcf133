/*
 * Inflates the child order layout into this RelativeLayout and binds a ChildOrderModel's two
 * strings to the pickup and deliver text views. All constructors end in the three-argument one,
 * which inflates and looks up the views, so they exist before setData can write to them. Each of
 * the two text views is shown only when its string is non-empty; otherwise it is set to GONE.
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

public class ChildOrderDetailView extends RelativeLayout {
    /**
     * A non-static inner model that holds the two display strings. Bound code reads them only
     * through its getters.
     */
    class ChildOrderModel {
        private String primaryText;
        private String secondaryText;

        public String getPrimaryText() {
            return primaryText;
        }

        public String getSecondaryText() {
            return secondaryText;
        }
    }

    private final Context context;

    private ChildOrderModel orderModel;
    
    private TextView pickupView; 
    private TextView deliverView; 
    private TextView navigateView; 
    private TextView arriveView; 

    public ChildOrderDetailView(Context context) {
        this(context, null);
    }

    public ChildOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildOrderDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initAttributes();

        initView();
    }

    private void initAttributes() {
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_childorder, this);

        pickupView = (TextView) findViewById(R.id.tv_orderdetail_childorder_qu);
        deliverView = (TextView) findViewById(R.id.tv_orderdetail_childorder_song);
        navigateView = (TextView) findViewById(R.id.tv_orderdetail_childorder_daohang);
        arriveView = (TextView) findViewById(R.id.tv_orderdetail_childorder_songda);
    }

    /**
     * Stores the model and binds it at once. Null is stored, but bindData then returns and leaves
     * the views showing whatever they held before.
     */
    public void setData(ChildOrderModel data) {
        this.orderModel = data;

        bindData(this.orderModel);
    }

    private void bindData(ChildOrderModel data) {
        if (data == null) {
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so either value hides the view.
        if (!TextUtils.isEmpty(data.getPrimaryText())) {
            pickupView.setVisibility(View.VISIBLE);
            pickupView.setText(data.getPrimaryText());
        } else {
            // GONE rather than INVISIBLE, so a missing line takes no space in the layout.
            pickupView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getSecondaryText())) {
            deliverView.setVisibility(View.VISIBLE);
            deliverView.setText(data.getSecondaryText());
        } else {
            deliverView.setVisibility(View.GONE);
        }
    }

}
