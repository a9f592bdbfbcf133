/*
 * Renders one item of a combined order: an address subview plus a bottom menu with a navigate
 * button and a status action button. setData stores the GoodsInfo, and updateStatus passes it to
 * the address view, then picks the action label and the menu's visibility from the item's status
 * code. Clicks on either button forward the current goodsInfo to a BottomMenuListener. The
 * listener is read at click time, so it may be set before or after setData.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.PacksEntry;

public class ChildPindanOrderDetailView extends RelativeLayout {
    private final Context context;

    /**
     * The item from the latest setData. Both click handlers read this field when clicked, so they
     * report the item currently shown.
     */
    private PacksEntry.GoodsInfo goodsInfo;

    private AddressPindanOrderDetailView addressView;
    private TextView navigateView;
    private TextView actionView;
    private LinearLayout bottomMenuLayout;

    public ChildPindanOrderDetailView(Context context) {
        this(context, null);
    }

    public ChildPindanOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildPindanOrderDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initAttributes();

        initViews();
    }

    private void initAttributes() {
    }

    private void initViews() {
        // Inflation must come before the lookups, which search the children it attaches.
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_pindan_childview, this);

        addressView = (AddressPindanOrderDetailView) findViewById(R.id.view_orderdetail_pindan_child_address);
        navigateView = (TextView) findViewById(R.id.tv_orderdetail_childorder_daohang);
        actionView = (TextView) findViewById(R.id.tv_orderdetail_childorder_songda);
        bottomMenuLayout = (LinearLayout) findViewById(R.id.ll_orderdetail_pindan_bottom);
        
        navigateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the navigate button do nothing.
                if (bottomMenuListener != null) {
                    bottomMenuListener.onNavigateClick(goodsInfo);
                }
            }
        });

        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomMenuListener != null) {
                    bottomMenuListener.onStatusActionClick(goodsInfo);
                }
            }
        });
    }

    public void setData(PacksEntry.GoodsInfo data) {
        this.goodsInfo = data;

        // data must be non-null, because updateStatus calls getStatus on it.
        updateStatus();
    }

    private void updateStatus() {
        addressView.setData(goodsInfo);

        // Status codes not listed here change neither the label nor the menu's visibility, so the
        // view keeps the state from its layout or from an earlier setData.
        switch (goodsInfo.getStatus()) {
            // Status 3 shows the menu but leaves the action label's text unchanged.
            case 3:
                bottomMenuLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                actionView.setText("确认取货");
                bottomMenuLayout.setVisibility(View.VISIBLE);

                break;
            case 7:
                actionView.setText("请求签收");
                bottomMenuLayout.setVisibility(View.VISIBLE);

                break;
            case 9:
                // For status 9 the label depends on isReached: a not-yet-reached item gets the
                // same label as status 7, and a reached item gets a different one.
                if (!goodsInfo.isReached()) {
                    actionView.setText("请求签收");
                } else {
                    actionView.setText("等待签收");
                }
                bottomMenuLayout.setVisibility(View.VISIBLE);

                break;
            // Statuses 10 and 5 hide the bottom menu, so neither button can be tapped in those
            // states.
            case 10:
                actionView.setText("已完成");
                bottomMenuLayout.setVisibility(View.GONE);

                break;
            case 5:
                actionView.setText("已取消");
                bottomMenuLayout.setVisibility(View.GONE);

                break;
            case 11:
                actionView.setText("异常");
                bottomMenuLayout.setVisibility(View.VISIBLE);
                break;
            case 8:
                actionView.setText("问题件");
                bottomMenuLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Null until setPindanBottomMenuOnClickListener is called. The parent list view sets it on
     * each child.
     */
    private BottomMenuListener bottomMenuListener;

    public void setPindanBottomMenuOnClickListener(BottomMenuListener listener) {
        this.bottomMenuListener = listener;
    }

    /**
     * Callbacks for the two bottom buttons. Each receives the GoodsInfo that was bound when the
     * tap happened.
     */
    public interface BottomMenuListener {
        public void onNavigateClick(PacksEntry.GoodsInfo goodsInfo);
        public void onStatusActionClick(PacksEntry.GoodsInfo goodsInfo);
    }
}
