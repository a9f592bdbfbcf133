/*
 * Shows the quoted price for buy-order entries where isyuebang() is true, in every state except
 * 200, in which it hides itself; null entries and the rest are also hidden. The view registers
 * itself as the click listener of the question icon and forwards taps to a listener supplied
 * through setQuestionOnClickLister, which may be null or set at any time.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;

/**
 * 抢单详情中的价格详情分组UI
 */
public class BiddingPriceDetailView extends RelativeLayout implements View.OnClickListener {

    private Context         context;
    private TextView        priceView;
    private ImageView       questionIcon;
    /**
     * Outside listener; onClick passes it the tapped icon view.
     */
    private OnClickListener questionClickListener;

    public BiddingPriceDetailView(Context context) {
        this(context, null);
    }

    public BiddingPriceDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiddingPriceDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bidding_price_detail, this);
        questionIcon = (ImageView) view.findViewById(R.id.iv_question);
        questionIcon.setOnClickListener(this);
        priceView = (TextView) view.findViewById(R.id.tv_price);
    }

    @Override
    public void onClick(View v) {
        if (questionClickListener != null) {
            questionClickListener.onClick(v);
        }
    }

    public void setQuestionOnClickLister(OnClickListener onClickListener) {
        this.questionClickListener = onClickListener;
    }

    public void setData(BuyEntry entry) {
        if (entry != null && entry.isyuebang()) {
            switch (entry.getState()) {
                case 200:
                    // State 200 is the one in which BiddingEditView shows itself, so for the same
                    // entry the two sections are not shown together.
                    setVisibility(View.GONE);
                    break;
                default:
                    setVisibility(View.VISIBLE);
                    // Shows the quoted price rather than the total money, prefixed with the
                    // full-width yuan sign.
                    priceView.setText("￥" + entry.getQuoteprice());
                    break;
            }
        } else {
            setVisibility(View.GONE);
        }
    }
}
