/*
 * Renders the quote-entry section of a buy-order detail. setData shows it only for entries where
 * isyuebang() is true and the state is 200, and hides it otherwise. In that state it shows one of
 * two things: a submitted quote with a waiting-time tip and a price field that does nothing when
 * tapped, or a reference-price tip with a tappable price field. Taps on the question icon and on
 * the price field go to the BiddingEditListener held in a field. That field is read at click time,
 * so setListener may be called before or after setData.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;

/**
 * 抢单详情中的需要填写报价的分组UI
 */
public class BiddingEditView extends RelativeLayout {

    /**
     * Kept from the constructor to inflate the layout and to resolve colour resources in setPrice.
     */
    private Context         context;
    private TextView        priceView;
    private TextView        tipsView;
    private ImageView       questionButton;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private BiddingEditListener listener;

    public BiddingEditView(Context context) {
        this(context, null);
    }

    public BiddingEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiddingEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root and attachToRoot true adds the layout's views as children,
        // so the lookups below find them inside this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bidding_view, this, true);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        questionButton = (ImageView) view.findViewById(R.id.iv_question_button);

        questionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionClick();
                }
            }
        });
    }

    /**
     * 设置报价价格与提示文字
     *
     * @param entry 帮买订单
     */
    public void setData(BuyEntry entry) {
        // A null entry, or one where isyuebang() is false, hides the section without touching the
        // text views.
        if (entry != null && entry.isyuebang()) {
            String bidTips = "";
            switch (entry.getState()) {
                case 200:
                    // Made visible before the time is formatted, because formatRemainingTime may
                    // hide the view again when no time is left; reversing the order would undo
                    // that.
                    setVisibility(View.VISIBLE);
                    //报价-副业，但是没填价格
                    if (entry.isquoteprice() && !entry.isInputPrice()) {
                        // Removes any price handler installed by an earlier setData call, so the
                        // price is not tappable once the quote has been submitted.
                        priceView.setOnClickListener(null);
                        //转换时间
                        String expectTime = "几分钟";
                        try {
                            // The expected time is divided by 60 before formatting, which takes
                            // minutes: "7500" gives 125 minutes and the text "2小时5分钟". A missing
                            // or non-numeric value throws and leaves the default text.
                            expectTime = formatRemainingTime(Integer.valueOf(entry.getExpectedtime()) / 60);
                        } catch (Exception e) {
                        }
                        bidTips = String.format("用户已收到您的报价，大约在%s内会进行选择", expectTime);
                        setPrice(entry.getAllmoney());
                    } else {
                        priceView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onPriceClick();
                                }
                            }
                        });

                        // The reference price appears in the tip whether or not a bid amount has
                        // been entered.
                        bidTips = String.format("整单参考价¥%s，视具体情况报价接单", entry.getAllmoney());
                        //报价-正业，填写了金额
                        if (entry.isInputPrice()) {
                            setPrice(entry.getBiddingPrice());
                        }
                        //报价，没有填写金额或者主业，展示“填写出价金额”
                        else {
                            setPrice("");
                        }
                    }
                    setTips(bidTips);
                    break;
                default:
                    // Any other state hides the section; BiddingPriceDetailView shows the price in
                    // those states instead.
                    setVisibility(View.GONE);
                    break;
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 格式化剩余时间，不大于0时视为已超时并隐藏本控件
     *
     * @param residualTime 剩余分钟数
     * @return 显示用的剩余时间
     */
    private String formatRemainingTime(int residualTime) {
        // Zero or negative minutes hide this whole view as a side effect and return the overdue
        // text.
        if (residualTime <= 0) {
            setVisibility(View.GONE);
            return "已超时";
        } else {
            // For 125 minutes this gives 2 hours and 5 minutes; below 60 minutes the hours part is
            // left out.
            int hours = residualTime / 60;
            int minutes = residualTime%60;

            if (hours > 0) {
                return hours + "小时" + minutes + "分钟";
            } else {
                return minutes + "分钟";
            }
        }
    }

    private void setPrice(String price) {
        // A non-empty price is shown in orange at 22sp. An empty one switches to grey at 18sp and
        // shows a prompt to enter a bid amount.
        if (!TextUtils.isEmpty(price)) {
            priceView.setTextColor(context.getResources().getColor(R.color.orange));
            priceView.setTextSize(22);
            priceView.setText(price);
        } else {
            priceView.setTextColor(context.getResources().getColor(R.color.ysf_grey_cccccc));
            priceView.setTextSize(18);
            priceView.setText("请填写出价金额");
        }
    }

    private void setTips(String tips) {
        // An empty tip leaves whatever text the view already had.
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
    }

    public void setListener(BiddingEditListener listener) {
        this.listener = listener;
    }

    public interface BiddingEditListener {
        void onQuestionClick();

        void onPriceClick();
    }
}
