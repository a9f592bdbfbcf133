/*
 * Shows the fee and timing section of an order detail for three kinds of source object. Each
 * setData overload for OrderEntryEx, PacksEntry and BuyEntry copies fields into one reused
 * OrderHelpData, tags it with an order type (1, 3 and 2 respectively) and turns seconds left into
 * display text. It then passes the holder to setData(OrderHelpData), which stores it and calls
 * bindData to render it. Because the holder is reused, fields an overload does not set keep their
 * values from an earlier call. setOrderNum changes only the combined-order count and re-renders,
 * and does nothing until some setData call has created the holder.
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
import cn.weldetro.courier.utils.GpsUtils;

/**
 * 抢单详情中的收费标准分组UIs
 */
public class IntroductionOrderHelpDetailView extends RelativeLayout {

    /**
     * Used to inflate the layout; colour lookups elsewhere go through getResources().
     */
    private final Context context;

    private TextView                 timeNoteView;
    private TextView                 pindanNoteView;
    private TextView                 remainingTimeView;
    private TextView                 priceView;
    private TextView                 orderCountView;
    private TextView                 pindanPriceView;
    private TextView                 payTypeView;
    private TextView                 orderNumView;
    private TextView                 orderNumLabelView;
    private TextView                 orderGroupView;
    private TextView                 orderAreaView;
    private LinearLayout             orderNumLayout;
    private LinearLayout             moneyLayout;
    private View                     dividerView;
    private RelativeLayout           orderInfoLayout;

    /**
     * Only constructors taking an AttributeSet exist, so the view is built from a layout file or
     * with explicit attributes.
     */
    public IntroductionOrderHelpDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroductionOrderHelpDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
        findViews();
    }

    private void initLayout() {
    }

    private void findViews() {
        // The layout is inflated into this view as its parent, so every findViewById below
        // searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_introduction, this);
        priceView = (TextView) findViewById(R.id.tv_orderdetail_introduction_price);
        remainingTimeView = (TextView) findViewById(R.id.tv_orderdetail_introduction_remaining_time);
        timeNoteView = (TextView) findViewById(R.id.tv_time_note);
        pindanNoteView = (TextView) findViewById(R.id.tv_pindan_note);
        payTypeView = (TextView) findViewById(R.id.tv_orderdetail_introduction_pay_pyte);
        orderNumView = (TextView) findViewById(R.id.tv_orderdetail_introduction_ordernum);
        orderCountView = (TextView) findViewById(R.id.tv_orderdetail_introduction_num);
        pindanPriceView =  (TextView) findViewById(R.id.tv_orderdetail_introduction_pindan_price);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_money);
        dividerView =   findViewById(R.id.view_devider);
        orderInfoLayout = (RelativeLayout) findViewById(R.id.rl_order_info);
        orderNumLabelView = (TextView) findViewById(R.id.tv_order_num);
        orderGroupView = (TextView) findViewById(R.id.tv_order_group);
        orderAreaView = (TextView) findViewById(R.id.tv_order_area);
        orderNumLayout = (LinearLayout) findViewById(R.id.ll_order_num);
    }

    /**
     * Null until the first setData call; setOrderNum relies on this to do nothing before data
     * arrives.
     */
    private OrderHelpData orderData;

    /**
     * Passing null renders the empty state and hides the view.
     */
    public void setData(OrderHelpData data){
        orderData = data;
        bindData();
    }

    private void bindData() {
        if (orderData != null) {
            // The platform flag switches layouts only when it is non-empty; for null or empty, the
            // layout visibilities keep whatever the previous bind set.
            if (!TextUtils.isEmpty(orderData.getPlatform())) {
                // Exactly "true" shows the waybill block with barcode, group and area and hides
                // the money and order-number rows; any other non-empty value does the reverse.
                if (orderData.getPlatform().equals("true")) {
                    moneyLayout.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    orderNumLayout.setVisibility(View.GONE);
                    orderInfoLayout.setVisibility(View.VISIBLE);
                    orderNumLabelView.setText("运单编号:" + orderData.getBarcode());
                    orderGroupView.setText("所属分组:" + orderData.getGroup());
                    orderAreaView.setText("所属片区:" + orderData.getArea());
                } else {
                    orderInfoLayout.setVisibility(View.GONE);
                    orderNumLayout.setVisibility(View.VISIBLE);
                    moneyLayout.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            }


            // An empty order number, including the null set for PacksEntry, hides the row and
            // clears its text.
            if (!TextUtils.isEmpty(orderData.getOrderNum())) {
                orderNumView.setText("订单编号：" +orderData.getOrderNum());
                orderNumView.setVisibility(View.VISIBLE);

            } else {
                orderNumView.setText(null);
                orderNumView.setVisibility(View.GONE);
            }

            // A count of zero or less means a single order: the plain price is shown and the
            // combined-order note, count and total are hidden.
            if (orderData.getOrderCount() <= 0) {
                // Exactly 0.0 hides the price and leaves a placeholder. 0.0 is also the fallback
                // when the money text fails to parse.
                if(orderData.getPrice()!=0.0){
                    priceView.setText("¥" + GpsUtils.formatPrice(orderData.getPrice()));
                    priceView.setVisibility(View.VISIBLE);

                }else{
                    priceView.setText("¥--");
                    priceView.setVisibility(View.GONE);
                }
                priceView.setTextColor(getResources().getColor(R.color.orange));
                pindanNoteView.setVisibility(View.GONE);
                orderCountView.setVisibility(View.GONE);
                pindanPriceView.setVisibility(View.GONE);
            } else {
                // A positive count, set through setOrderNum, switches to the combined-order
                // display with the count and a total, and hides the single price.
                pindanNoteView.setVisibility(View.VISIBLE);
                orderCountView.setText(orderData.getOrderCount() + "");
                orderCountView.setVisibility(View.VISIBLE);
                priceView.setVisibility(View.GONE);

                if(orderData.getPrice()!=0.0) {
                    pindanPriceView.setText("总价¥" + GpsUtils.formatPrice(orderData.getPrice()));
                    pindanPriceView.setVisibility(View.VISIBLE);
                }else{
                    pindanPriceView.setText("总价¥--");
                    pindanPriceView.setVisibility(View.GONE);
                }
                pindanPriceView.setTextColor(getResources().getColor(R.color.orange));
            }
            // 需要隐藏金额时统一显示占位符
            if (RrkdApplication.getInstance().getConfigManager().isPriceHidden()) {
                // Runs after both branches, so it replaces only the text; the visibility chosen
                // above still stands, and a hidden price stays hidden.
                priceView.setText("¥--");
                pindanPriceView.setText("总价¥--");
            }

            // Reset to visible on every bind, because the reached-and-overdue case below hides it
            // and a later bind must bring it back.
            timeNoteView.setVisibility(View.VISIBLE);
            // A null or empty time, as when the seconds value failed to parse, shows "--:--" in
            // the normal colour.
            if (!TextUtils.isEmpty(orderData.getRemainingTime())) {
                remainingTimeView.setText(orderData.getRemainingTime());
                // Status 9 and status 4 pick specific labels for the delivery and pickup
                // countdowns; any other status uses the generic label.
                switch(orderData.getStatus()){
                    case 9: // 待送达
                        timeNoteView.setText("剩余送达时间");
                        break;
                    case 4:
                        timeNoteView.setText("剩余取货时间");
                        break;
                    default:
                        timeNoteView.setText("剩余时间");
                }
                // Compares against the exact string formatRemainingTime returns for zero or fewer
                // minutes, so changing one requires changing the other.
                if ("已超时".equals(orderData.getRemainingTime())) {
                    // Order type 1 comes from OrderEntryEx and type 2 from BuyEntry, and they
                    // differ only in which status counts for the reached case. Type 3 from
                    // PacksEntry falls to the last branch and is always orange when overdue.
                    if (orderData.getOrderType() == 1){
                        if (orderData.getStatus() == 9 && orderData.isReached()){
                            // 已到达并且已超时，显示等待签收
                            remainingTimeView.setTextColor(getResources().getColor(R.color.color_666666));
                            remainingTimeView.setText("等待签收");
                            timeNoteView.setVisibility(View.GONE);
                        } else{
                            // 其余超时情况标红
                            remainingTimeView.setTextColor(getResources().getColor(R.color.orange));
                        }
                    } else if(orderData.getOrderType() == 2){
                        if (orderData.getStatus() == 4 && orderData.isReached()){
                            // 已到达并且已超时，显示等待签收
                            remainingTimeView.setTextColor(getResources().getColor(R.color.color_666666));
                            remainingTimeView.setText("等待签收");
                            timeNoteView.setVisibility(View.GONE);
                        } else{
                            // 其余超时情况标红
                            remainingTimeView.setTextColor(getResources().getColor(R.color.orange));
                        }
                    }else {
                        remainingTimeView.setTextColor(getResources().getColor(R.color.orange));
                    }
                } else {
                    // A time that is not overdue uses the dark colour, resetting an orange or grey
                    // set by an earlier bind.
                    remainingTimeView.setTextColor(getResources().getColor(R.color.color_111111));
                }
            } else {
                remainingTimeView.setText("--:--");
                remainingTimeView.setTextColor(getResources().getColor(R.color.color_111111));
            }
            // Pay type follows the same rule as the order number: when empty, the row is cleared
            // and hidden.
            if (!TextUtils.isEmpty(orderData.getPayType())) {
                payTypeView.setText(orderData.getPayType());
                payTypeView.setVisibility(View.VISIBLE);
            } else {
                payTypeView.setText(null);
                payTypeView.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
        } else {
            // Without data the text views get placeholders and the whole section is hidden; the
            // inner layout visibilities are left as they were.
            orderNumView.setText(null);
            priceView.setText("¥--");
            remainingTimeView.setText("--:--");
            payTypeView.setText(null);
            payTypeView.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
    }

    /**
     * The argument must not be null, since it is read without a check.
     */
    public void setData(OrderEntryEx mOrderEntryEx){
        // The holder is created once and reused, so later calls overwrite only the fields each
        // overload sets.
        if(orderData==null){
            orderData = new OrderHelpData();
        }
        orderData.setOrderNum(mOrderEntryEx.getGoodsnum());

        String payPyteStr = mOrderEntryEx.getPaytype();
        orderData.setPayType(payPyteStr);
        orderData.setCpdate(mOrderEntryEx.getCpdate());
        // Money that is missing or not a number stays 0.0, which bindData treats as no price and
        // hides.
        Double money = 0.0;
        try {
            money = Double.valueOf(mOrderEntryEx.getAllmoney());
        } catch (Exception e) {
        }
        orderData.setPrice(money);
        String timeStr = null;
        try {
            int residualTime = Integer.valueOf(mOrderEntryEx.getResidualtime());
            // Remaining time arrives in seconds and is divided by 60 first: "3600" gives 60
            // minutes and "1小时0分钟", while "30" gives 0 minutes and the overdue text. On a parse
            // failure timeStr stays null and bindData shows "--:--".
            timeStr = formatRemainingTime(residualTime / 60);
        } catch (Exception e) {
        }
        orderData.setReached(mOrderEntryEx.isReached());
        // Only this overload sets platform, group, barcode and area, so the waybill block depends
        // on an OrderEntryEx having been bound.
        orderData.setPlatform(mOrderEntryEx.getPlatform());
        orderData.setRemainingTime(timeStr);
        orderData.setGroup(mOrderEntryEx.getCodgroup());
        orderData.setBarcode(mOrderEntryEx.getBarcode());
        orderData.setArea(mOrderEntryEx.getCodarea());
        orderData.setStatus(mOrderEntryEx.getStatus());
        orderData.setOrderType(1);
        // Resolves to setData(OrderHelpData) because orderData's declared type is OrderHelpData,
        // so the view re-renders immediately.
        setData(orderData);
    }

    /**
     * 格式化剩余时间，不大于0时返回已超时
     *
     * @param minute 剩余分钟数
     * @return 显示用的剩余时间
     */
    private String formatRemainingTime(int minute) {
        // The callers' integer division already rounds down, so anything under 60 seconds left
        // arrives here as 0 and reads as overdue. Unlike the method of the same name in
        // BiddingEditView, this one does not change visibility.
        if (minute <= 0) {
            return "已超时";
        } else {
            int hours = minute / 60;
            int minutes = minute % 60;
            if (hours > 0) {
                return hours + "小时" + minutes + "分钟";
            } else {
                return minutes + "分钟";
            }
        }
    }

    public void setData(PacksEntry mPacksEntry){
        if(orderData==null){
            orderData = new OrderHelpData();
        }
        // Cleared explicitly so an order number left by an earlier OrderEntryEx or BuyEntry call
        // is not shown for a pack.
        orderData.setOrderNum(null);
        orderData.setPayType(mPacksEntry.getPaytype());
        Double money = 0.0;
        try {
            money = Double.valueOf(mPacksEntry.getAllmoney());
        } catch (Exception e) {
        }
        orderData.setPrice(money);
        String timeStr = null;
        try {
            int residualTime = Integer.valueOf(mPacksEntry.getResidualtime());
            timeStr = formatRemainingTime(residualTime / 60);
        } catch (Exception e) {
        }
        orderData.setRemainingTime(timeStr);
        orderData.setCpdate(mPacksEntry.getCpdate());
        // Status, reached and platform are not set here and keep earlier values, and status still
        // chooses the time label. With type 3, an overdue time is always orange.
        orderData.setOrderType(3);
        setData(orderData);
    }

   /**
    * A count above zero turns on the combined-order display. The count persists through later
    * setData calls, since no overload resets it.
    */
   public void setOrderNum(int num){
       if(orderData!=null) {
           orderData.setOrderCount(num);
           bindData();
       }
   }

    public void setData(BuyEntry mBuyEntry){
        if(orderData==null){
            orderData = new OrderHelpData();
        }
        orderData.setOrderNum(mBuyEntry.getBuynum());
        String payPyteStr = mBuyEntry.getPaytype();
        orderData.setPayType(payPyteStr);
        Double money = 0.0;
        try {
            money = Double.valueOf(mBuyEntry.getAllmoney());
        } catch (Exception e) {
        }
        orderData.setPrice(money);
        String timeStr = null;
        try {
            // Reads the expected time instead of a residual time and divides it by 60 to minutes,
            // as the other overloads do.
            int residualTime = Integer.valueOf(mBuyEntry.getExpectedtime());
            timeStr = formatRemainingTime(residualTime / 60);
        } catch (Exception e) {
        }
        orderData.setReached(mBuyEntry.isReached());
        orderData.setRemainingTime(timeStr);
        orderData.setCpdate(mBuyEntry.getExpectdate());
        orderData.setStatus(mBuyEntry.getState());
        // With type 2, status 4 from getState is the one that shows the waiting-for-signature text
        // when the order is reached and overdue.
        orderData.setOrderType(2);
        setData(orderData);
    }

    /**
     * Mutable holder shared by the three adapters and bindData. orderType is 1, 2 or 3 depending
     * on which overload filled it, and orderCount starts at 0, which means a single order.
     */
    class OrderHelpData{
        private String payType;
        private String orderNum;
        private String remainingTime;
        private String cpdate;
        private int orderCount;
        private double price;
        private String platform;
        private String group;
        private String barcode;
        private String area;
        private int status;
        private boolean reached;
        private int orderType;

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public boolean isReached() {
            return reached;
        }

        public void setReached(boolean reached) {
            this.reached = reached;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String codgroup) {
            this.group = codgroup;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String codarea) {
            this.area = codarea;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int num) {
            this.orderCount = num;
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

        public void setCpdate(String cpdate){
            this.cpdate = cpdate;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }
}
