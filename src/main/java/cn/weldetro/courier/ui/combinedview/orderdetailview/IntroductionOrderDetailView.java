/*
 * Renders the header summary of an order detail: order number, price or group-order total,
 * remaining time with a status-dependent label, and pay type; platform orders show waybill, group
 * and area instead. Three setData overloads take an OrderEntryEx, PacksEntry or BuyEntry and parse
 * its string amounts and times into one shared IntroductionInfo. They then pass it to
 * setData(IntroductionInfo), which calls refreshViews. The info object is created once and reused,
 * so fields an overload does not set keep values from an earlier call. setOrderNum changes the
 * group-order count later and redraws, but only once some setData has created info.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.PacksEntry;
import cn.weldetro.courier.util.AppUtils;

/**
 * 订单详情的简介
 */
public class IntroductionOrderDetailView extends RelativeLayout {
    private final Context context;
    private TextView pindanPriceView;
    private TextView priceView;
    private IntroductionInfo info;
    private TextView orderNumView;
    private TextView remainingTimeView;
    private TextView payTypeView;
    private TextView numView;
    private TextView timeNoteView;
    private TextView pindanNoteView;
    private RelativeLayout orderInfoLayout;// 平台数据
    private LinearLayout moneyLayout;
    private LinearLayout orderNumLayout;
    private TextView orderNumText;
    private TextView groupView;// 所属分组
    private TextView areaView;// 所属片区

    private View dividerView;

    public IntroductionOrderDetailView(Context context) {
        this(context, null);
    }

    public IntroductionOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroductionOrderDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setUpDefaults();
        initViews();
    }

    /**
     * Mutable holder read by refreshViews. num is the group-order count; zero or less selects the
     * single-price layout.
     */
    class IntroductionInfo {
        private String remainingTime;// 剩余时间
        private double price;// 金额
        private String payType;// 支付方式
        private int num;// 拼单数量
        private String orderNum;// 商品编号，商品数量，有服务编号
        private String cpDate;// 交件时间,有服务编号
        private String codArea;// 所属片区
        private String groupCode;// 所属分组
        private String barcode;// 条形码
        private String platform;// 平台数据
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String codgroup) {
            this.groupCode = codgroup;
        }

        public String getCodArea() {
            return codArea;
        }

        public void setCodArea(String codarea) {
            this.codArea = codarea;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(String remaningTime) {
            this.remainingTime = remaningTime;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payPyte) {
            this.payType = payPyte;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setCpDate(String cpdate) {
            this.cpDate = cpdate;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

    }

    private void setUpDefaults() {

    }

    /**
     * Inflates the layout into this view and caches every child refreshViews touches, so this must
     * finish before any setData call.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_introduction, this);
        priceView = (TextView) findViewById(R.id.tv_orderdetail_introduction_price);
        remainingTimeView = (TextView) findViewById(R.id.tv_orderdetail_introduction_remaining_time);
        timeNoteView = (TextView) findViewById(R.id.tv_time_note);
        pindanNoteView = (TextView) findViewById(R.id.tv_pindan_note);
        payTypeView = (TextView) findViewById(R.id.tv_orderdetail_introduction_pay_pyte);
        orderNumView = (TextView) findViewById(R.id.tv_orderdetail_introduction_ordernum);
        numView = (TextView) findViewById(R.id.tv_orderdetail_introduction_num);
        pindanPriceView = (TextView) findViewById(R.id.tv_orderdetail_introduction_pindan_price);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_money);
        dividerView = (View) findViewById(R.id.view_devider);
        orderInfoLayout = (RelativeLayout) findViewById(R.id.rl_order_info);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        groupView = (TextView) findViewById(R.id.tv_order_group);
        areaView = (TextView) findViewById(R.id.tv_order_area);
        orderNumLayout = (LinearLayout) findViewById(R.id.ll_order_num);
    }

    /**
     * set数据
     */
    public void setData(IntroductionInfo data) {
        info = data;
        refreshViews();
    }

    private void refreshViews() {
        if (info != null) {
            // 平台数据
            if (!TextUtils.isEmpty(info.getPlatform())) {
                // Only the exact string true selects the platform layout, which hides the money,
                // divider and order-number rows and shows waybill, group and area. Any other
                // non-empty string restores the normal rows. An empty or null value leaves all
                // four as they were.
                if (info.getPlatform().equals("true")) {
                    moneyLayout.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    orderNumLayout.setVisibility(View.GONE);
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    orderNumText.setText("运单编号:" + info.getBarcode());
                    groupView.setText("所属分组:" + info.getGroupCode());
                    areaView.setText("所属片区:" + info.getCodArea());
                } else {
                    orderInfoLayout.setVisibility(View.GONE);
                    orderNumLayout.setVisibility(View.VISIBLE);
                    moneyLayout.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
            // 订单编号
            if (!TextUtils.isEmpty(info.getOrderNum())) {
                orderNumView.setText("订单编号：" + info.getOrderNum());
                orderNumView.setVisibility(View.VISIBLE);
            } else {
                orderNumView.setText(null);
                orderNumView.setVisibility(View.GONE);
            }
            // A count of zero or less means a normal order: priceView shows the amount, and the
            // group-order note, count and total are hidden. A positive count, e.g. 3, puts 3 in
            // numView and the amount, prefixed 总价￥, in pindanPriceView, while priceView is hidden.
            if (info.getNum() <= 0) {
                // A zero amount counts as no price: the placeholder text is set but the view stays
                // hidden.
                if (info.getPrice() != 0) {
                    priceView.setText("￥" + AppUtils.formatMoney(info.getPrice()));
                    priceView.setVisibility(View.VISIBLE);
                } else {
                    priceView.setText("￥--");
                    priceView.setVisibility(View.GONE);
                }
                priceView.setTextColor(getResources().getColor(R.color.orange));
                pindanNoteView.setVisibility(View.GONE);
                numView.setVisibility(View.GONE);
                pindanPriceView.setVisibility(View.GONE);

            } else {
                pindanNoteView.setVisibility(View.VISIBLE);
                numView.setText(info.getNum() + "");
                numView.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.GONE);
                if (info.getPrice() != 0) {
                    pindanPriceView.setText("总价" + "￥" + AppUtils.formatMoney(info.getPrice()));// 拼单总价
                    pindanPriceView.setVisibility(View.VISIBLE);
                } else {
                    pindanPriceView.setText("总价" + "￥" + "--");
                    pindanPriceView.setVisibility(View.GONE);
                }
                // The group-order total is always orange, set after the text so both branches
                // share it.
                pindanPriceView.setTextColor(getResources().getColor(R.color.orange));

            }
            // 需要隐藏金额时不显示金钱
            if (RrkdApplication.getInstance().getAccountManager().isMoneyHidden()) {
                priceView.setText("￥--");
                pindanPriceView.setText("总价" + "￥" + "--");
            }
            // 剩余时间
            if (!TextUtils.isEmpty(info.getRemainingTime())) {
                remainingTimeView.setText(info.getRemainingTime());
                // Status 4 and 9 pick the pickup and delivery wording of the label; every other
                // status gets the generic label.
                switch (info.getStatus()) {
                    case 4:
                        timeNoteView.setText("剩余取货时间");
                        break;
                    case 9:
                        timeNoteView.setText("剩余送达时间");
                        break;
                    default:
                        timeNoteView.setText("剩余时间");
                        break;
                }

                // Matches the text formatRemainingTime returns for zero or negative minutes, so an
                // overdue order turns orange.
                if ("已超时".equals(info.getRemainingTime())) {
                    // 已经超时，设置提醒样式
                    remainingTimeView.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    remainingTimeView.setTextColor(getResources().getColor(R.color.color_111111));
                }

            } else {
                // No remaining time shows a dashed placeholder in the normal colour. This includes
                // a time that failed to parse in the setData overloads.
                remainingTimeView.setText("--:--");
                remainingTimeView.setTextColor(getResources().getColor(R.color.color_111111));
            }
            // 支付类型
            if (!TextUtils.isEmpty(info.getPayType())) {
                payTypeView.setText(info.getPayType());
                payTypeView.setVisibility(View.VISIBLE);
            } else {
                payTypeView.setText(null);
                payTypeView.setVisibility(View.GONE);
            }

            setVisibility(View.VISIBLE);
        } else {
            // With no info the text fields are reset before the whole view is hidden, so a later
            // setData starts from placeholders.
            orderNumView.setText(null);
            priceView.setText("￥--");
            remainingTimeView.setText("--:--");
            payTypeView.setText(null);
            payTypeView.setVisibility(View.GONE);

            setVisibility(View.GONE);
        }
    }

    /**
     * set普通订单信息
     */
    public void setData(OrderEntryEx mOrderEntryEx) {
        // Reuses the existing info, so values set by other paths survive this call, such as num
        // from setOrderNum.
        if (info == null) {
            info = new IntroductionInfo();
        }
        // 商品编号，商品数量，有服务编号
        info.setOrderNum(mOrderEntryEx.getGoodsnum());
        // 支付方式
        String payPyteStr = mOrderEntryEx.getPaytype();
        info.setPayType(payPyteStr);
        // 交件时间,有服务编号
        info.setCpDate(mOrderEntryEx.getCpdate());
        // 金额
        Double money = 0d;
        // A missing or non-numeric amount string is caught and leaves the price at 0, which
        // refreshViews treats as no price.
        try {
            money = Double.valueOf(mOrderEntryEx.getAllmoney());
        } catch (Exception e) {
        }

        info.setPrice(money);
        // 剩余时间
        String timeStr = null;
        try {
            // The raw residual time is divided by 60 before formatting, e.g. 7500 becomes 125 and
            // then 2小时5分钟. A parse failure leaves timeStr null, so the remaining-time view shows
            // its placeholder.
            int residualTime = Integer.valueOf(mOrderEntryEx.getResidualtime());
            timeStr = formatRemainingTime(residualTime / 60);
        } catch (Exception e) {

        }
        // 区分是否为平台数据:platform
        info.setPlatform(mOrderEntryEx.getPlatform());
        info.setRemainingTime(timeStr);
        // Only this overload fills platform, group, barcode and area; the other overloads leave
        // whatever an earlier call stored.
        info.setGroupCode(mOrderEntryEx.getCodgroup());
        info.setBarcode(mOrderEntryEx.getBarcode());
        info.setCodArea(mOrderEntryEx.getCodarea());
        info.setStatus(mOrderEntryEx.getStatus());
        setData(info);
    }

    /**
     * Takes whole minutes. Zero or less returns the overdue text; otherwise it returns hours and
     * leftover minutes, e.g. 45 gives 45分钟 and 60 gives 1小时0分钟. The hour part is dropped only when
     * it is zero.
     */
    private String formatRemainingTime(int residualTime) {
        String s;
        if (residualTime <= 0) {
            s = "已超时";
        } else {
            int hour = residualTime / 60;// 小时
            int minte = residualTime % 60;// 分（余项分钟）

            if (hour > 0) {
                s = hour + "小时" + minte + "分钟";
            } else {
                s = minte + "分钟";
            }
        }
        return s;
    }

    /**
     * set托管件信息
     */
    public void setData(PacksEntry mPacksEntry) {
        if (info == null) {
            info = new IntroductionInfo();
        }
        // Set to null because a reused info may still hold a number from an earlier order; a null
        // value hides the order-number row.
        info.setOrderNum(null);// 托管件没有商品编号，商品数量，有服务编号
        // 支付方式
        info.setPayType(mPacksEntry.getPaytype());
        // 金额
        Double money = 0d;
        try {
            money = Double.valueOf(mPacksEntry.getAllmoney());
        } catch (Exception e) {
        }
        info.setPrice(money);
        // 剩余时间
        String timeStr = null;
        try {
            int residualTime = Integer.valueOf(mPacksEntry.getResidualtime());
            timeStr = formatRemainingTime(residualTime / 60);
        } catch (Exception e) {

        }
        info.setRemainingTime(timeStr);
        info.setCpDate(mPacksEntry.getCpdate());
        setData(info);
    }

    /**
     * Does nothing before the first setData, since there is no info to update. Otherwise it stores
     * the count and redraws, which can switch between the single-price and group-order layouts.
     */
    public void setOrderNum(int num) {
        if (info != null) {
            info.setNum(num);
            refreshViews();
        }
    }

    /**
     * set代买物品信息
     */
    public void setData(BuyEntry mBuyEntry) {
        if (info == null) {
            info = new IntroductionInfo();
        }
        info.setOrderNum(mBuyEntry.getBuynum());
        // 支付方式
        String payPyteStr = mBuyEntry.getPaytype();
        info.setPayType(payPyteStr);
        // 金额
        Double money = 0d;
        try {
            money = Double.valueOf(mBuyEntry.getAllmoney());
        } catch (Exception e) {
        }

        info.setPrice(money);
        // 剩余时间
        String timeStr = null;
        try {
            // Buy orders take the remaining time from the expected-time field, with the same
            // divide-by-60 conversion as the other overloads.
            int residualTime = Integer.valueOf(mBuyEntry.getExpectedtime());
            timeStr = formatRemainingTime(residualTime / 60);
        } catch (Exception e) {

        }
        info.setRemainingTime(timeStr);
        info.setCpDate(mBuyEntry.getExpectdate());
        // Unlike the packs overload, this one sets status, so the time label can switch to the
        // pickup or delivery wording.
        info.setStatus(mBuyEntry.getState());
        setData(info);
    }

}
