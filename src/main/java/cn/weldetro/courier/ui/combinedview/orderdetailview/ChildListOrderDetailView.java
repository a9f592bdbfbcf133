/*
 * Shows a vertical stack of child order rows and rebuilds them from scratch each time a list is
 * set. setData stores the list and calls refreshChildViews, which clears every child and then adds
 * one ChildOrderDetailView per non-null model. Each row is full width, has a 15dp top margin, and
 * shows a long toast when tapped. A null list leaves the container empty.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.util.Toasts;

import java.util.List;

public class ChildListOrderDetailView extends LinearLayout {
    /**
     * Kept so that rows can be built and dp values converted outside the constructor.
     */
    private final Context context;

    /**
     * The last list passed to setData; the child views are built from it.
     */
    private List<ChildOrderDetailView.ChildOrderModel> orderItems; 

    public ChildListOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildListOrderDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The orientation is set before any child is added, so that rows stack top to bottom.
        configureOrientation();
        setupExtras();
    }

    private void configureOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private void setupExtras() {
    }

    public void setData(List<ChildOrderDetailView.ChildOrderModel> list) {
        orderItems = list;

        refreshChildViews();
    }

    private void refreshChildViews() {
        // Clearing first means a repeated setData replaces the rows instead of appending to them.
        removeAllViews();

        if (orderItems == null) {
            return;
        }

        for (int i = 0; i < orderItems.size(); i++) {
            ChildOrderDetailView.ChildOrderModel childOrderDetailModle = orderItems.get(i);
            // Null entries are skipped, so the child count can be smaller than the list size.
            if (childOrderDetailModle == null) {
                continue;
            }

            ChildOrderDetailView childView = createChildView(childOrderDetailModle);

            addView(childView);
        }
    }

    private ChildOrderDetailView createChildView(ChildOrderDetailView.ChildOrderModel childOrderDetailModle) {
        ChildOrderDetailView childOrderDetailView = new ChildOrderDetailView(context);

        LayoutParams layoutParams = new LayoutParams(
            LayoutParams.MATCH_PARENT, 
            LayoutParams.WRAP_CONTENT);
        // The 15dp margin is converted to pixels and applies to the first row as well.
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 15.0F);

        childOrderDetailView.setLayoutParams(layoutParams);

        childOrderDetailView.setData(childOrderDetailModle);

        childOrderDetailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasts.showLong(context, "跳转到子订单详情页面");
            }
        });

        return childOrderDetailView;
    }

}
