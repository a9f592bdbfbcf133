/*
 * Drives the bottom bar of an order detail screen: a confirm button whose label and enabled state
 * follow the order's status, and a navigate button. The public setData overloads record which kind
 * of order was given in orderType and orderData. The private setData(int) then stores the status,
 * and refreshButtons picks a label table: updateOrderButtons for an OrderEntryEx, and for a
 * BuyEntry either updateShopBuyButtons or updateBuyOnlyButtons depending on its own order type.
 * Taps on either button are forwarded to the listener with orderType and orderData, leaving the
 * action to the caller. Statuses a table does not list leave the previous label and enabled state
 * in place.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.OrderEntryEx;

public class BottomMenuOrderDetailView extends RelativeLayout {

    private Context context;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnBottomMenuClickListener listener;

    private TextView confirmView;
    private TextView navigateView;
    // 1: orderData is an OrderEntryEx, 2: orderData is a BuyEntry
    private int orderType;
    /**
     * Raw status code, read from OrderEntryEx.getStatus or BuyEntry.getState; its meaning depends
     * on orderType.
     */
    private int status;
    private Object orderData;

    public BottomMenuOrderDetailView(Context context) {
        this(context, null);
    }

    public BottomMenuOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenuOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
        initViews();
    }

    private void init() {

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_bottom_menu, this);

        confirmView = (TextView) findViewById(R.id.tv_orderdetail_bottom_menu_confirm);
        navigateView = (TextView) findViewById(R.id.tv_orderdetail_bottom_menu_daohang);

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the order as a plain Object and must cast it according
                    // to orderType.
                    listener.onConfirmClick(orderType, orderData);
                }
            }
        });

        navigateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigateClick(orderType, orderData);
                }
            }
        });
    }

    /**
     * Stores the status and redraws. The public overloads call it only after setting orderType and
     * orderData, because refreshButtons reads both.
     */
    private void setData(int state) {
        status = state;
        refreshButtons();
    }

    private void refreshButtons() {
        // An OrderEntryEx always ends with the bar visible. For a BuyEntry, the chosen table
        // decides visibility, and a BuyEntry order type other than 1, 2 or 3 changes nothing.
        switch (orderType) {
            case 1:
                updateOrderButtons();
                setVisibility(VISIBLE);
                break;
            case 2:
                if (orderData != null && orderData instanceof BuyEntry) {
                    BuyEntry data = (BuyEntry) orderData;
                    switch (data.getOrderType()) {
                        case 1:
                        case 3:
                            updateShopBuyButtons();
                            break;
                        case 2:
                            updateBuyOnlyButtons();
                            break;
                    }
                }
                break;
        }
    }

    private void updateBuyOnlyButtons() {
        // Handles status codes 0 to 5 of a BuyEntry with order type 2: cancelled (disabled),
        // accept, confirm arrival, request sign-off, then the arrival-dependent case 4 and the
        // finished case 5.
        switch (status) {
            case 0:
                confirmView.setText("已取消");
                confirmView.setEnabled(false);

                setVisibility(VISIBLE);
                break;
            case 1:
                confirmView.setText("接单");
                confirmView.setEnabled(true);
                setVisibility(VISIBLE);
                break;
            case 2:
                confirmView.setText("确认到达");
                confirmView.setEnabled(true);
                setVisibility(VISIBLE);
                break;
            case 3:
                confirmView.setText("请求签收");
                confirmView.setEnabled(true);
                setVisibility(VISIBLE);
                break;
            case 4:
                // The bar hides for a reached order that is sendtoself. An order not yet reached
                // shows 请求签收 (request sign-off) instead of 等待签收 (waiting for sign-off).
                if (orderData instanceof BuyEntry) {
                    BuyEntry data = (BuyEntry) orderData;

                    if (data != null) {
                        if (data.isReached()) {
                            confirmView.setText("等待签收");
                            confirmView.setEnabled(true);

                            if (!data.isSendtoself()) {
                                setVisibility(VISIBLE);
                            } else {
                                setVisibility(GONE);
                            }
                        } else {
                            setVisibility(VISIBLE);
                            confirmView.setText("请求签收");
                            confirmView.setEnabled(true);

                        }
                    }
                }

                // Nothing in this class makes navigateView visible again, so after status 4 it
                // stays hidden for any later data on this instance.
                navigateView.setVisibility(GONE);
                break;

            case 5:
                if (orderData instanceof BuyEntry) {
                    BuyEntry data = (BuyEntry) orderData;

                    // Shows a disabled finished label; the whole bar hides when the order is
                    // sendtoself.
                    confirmView.setText("完成");
                    confirmView.setEnabled(false);
                    if (!data.isSendtoself()) {
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                }
                break;
        }
    }

    private void updateShopBuyButtons() {
        // Follows the same steps as updateBuyOnlyButtons, for BuyEntry order types 1 and 3, except
        // that status 2 reads 确认购买 (confirm purchase) and status 4 leaves the navigate button as
        // it is.
        switch (status) {
            case 0:
                confirmView.setText("已取消");
                confirmView.setEnabled(false);


                setVisibility(VISIBLE);
                break;
            case 1:
                confirmView.setText("接单");
                confirmView.setEnabled(true);
                setVisibility(VISIBLE);
                break;
            case 2:
                confirmView.setText("确认购买");
                confirmView.setEnabled(true);
                setVisibility(VISIBLE);
                break;
            case 3:
                confirmView.setText("请求签收");
                confirmView.setEnabled(true);
                setVisibility(VISIBLE);
                break;
            case 4:
                if (orderData instanceof BuyEntry) {
                    BuyEntry data = (BuyEntry) orderData;

                    if (data != null) {
                        if (data.isReached()) {
                            confirmView.setText("等待签收");
                            confirmView.setEnabled(true);
                            if (!data.isSendtoself()) {
                                setVisibility(VISIBLE);
                            } else {
                                setVisibility(GONE);
                            }
                        } else {
                            setVisibility(VISIBLE);
                            confirmView.setText("请求签收");
                            confirmView.setEnabled(true);
                        }
                    }
                }
                break;

            case 5:
                if (orderData instanceof BuyEntry) {
                    BuyEntry data = (BuyEntry) orderData;
                    confirmView.setText("完成");
                    confirmView.setEnabled(false);
                    if (!data.isSendtoself()) {
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                }
                break;
        }
    }

    private void updateOrderButtons() {
        // Handles OrderEntryEx status codes. Labels run from accept (3) through confirm pickup,
        // cancelled, request sign-off, problem item, the pickup or sign-off states of 9, completed
        // and exception, to confirm payment (200).
        switch (status) {
            case 3:
                confirmView.setText("接单");
                confirmView.setEnabled(true);
                break;
            case 4:
                // Only the text changes here; the enabled state stays whatever the previous status
                // left.
                confirmView.setText("确认取货");
                break;
            case 5:
                confirmView.setText("已取消");
                confirmView.setEnabled(false);
                break;
            case 7:
                confirmView.setText("请求签收");
                confirmView.setEnabled(true);
                break;
            case 8:
                confirmView.setText("问题件");
                confirmView.setEnabled(false);
                break;
            case 9:
                if (orderData instanceof OrderEntryEx) {
                    OrderEntryEx data = (OrderEntryEx) orderData;

                    // When cannext is false, the button is disabled with 已取货 (picked up).
                    // Otherwise it is enabled, and the label below depends on paytypenum,
                    // isReached and getIspay.
                    if (data.isCannext()) {
                        confirmView.setText("请求签收");
                        confirmView.setEnabled(true);

                        if (data != null) {
                            // Pay type 2 depends only on arrival: reached gives 等待签收, otherwise
                            // 扫码签收 (scan to sign). Other pay types show 扫码签收 whenever getIspay is
                            // 0, as with pay type 1, not reached, ispay 0. With a non-zero ispay,
                            // reached gives 等待签收 and not reached gives 请求签收.
                            switch (data.getPaytypenum()) {
                                case 2:
                                    if (data.isReached()) {
                                        confirmView.setText("等待签收");
                                    } else {
                                        confirmView.setText("扫码签收");
                                    }
                                    break;
                                default:
                                    if (data.isReached()) {
                                        if (data.getIspay() == 0) {
                                            confirmView.setText("扫码签收");
                                        } else {
                                            confirmView.setText("等待签收");
                                        }
                                    } else {
                                        if (data.getIspay() == 0) {
                                            confirmView.setText("扫码签收");
                                        } else {
                                            confirmView.setText("请求签收");
                                        }
                                    }

                                    break;
                            }
                        }
                        break;
                    } else {
                        confirmView.setText("已取货");
                        confirmView.setEnabled(false);
                    }
                }
                break;
            case 10:
                confirmView.setText("已完成");
                confirmView.setEnabled(false);
                break;
            case 11:
                confirmView.setText("异常");
                confirmView.setEnabled(false);
                break;
            case 200:
                confirmView.setText("确认支付");
                confirmView.setEnabled(true);
                break;
            default:

                break;

        }
    }


    public void setBottomMenuOnClickListener(OnBottomMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * The argument must not be null, since getStatus is called on it. orderType and orderData are
     * set first because refreshButtons reads them.
     */
    public void setData(OrderEntryEx mOrderEntryEx) {
        orderType = 1;
        this.orderData = mOrderEntryEx;
        setData(mOrderEntryEx.getStatus());
    }

    /**
     * Follows the same contract as the OrderEntryEx overload, with orderType 2 and the status
     * taken from getState.
     */
    public void setData(BuyEntry mBuyEntry) {
        orderType = 2;
        this.orderData = mBuyEntry;
        setData(mBuyEntry.getState());
    }

    /**
     * Both callbacks receive the values held at tap time, which are 0 and null until a setData
     * overload has run.
     */
    public interface OnBottomMenuClickListener {
        void onConfirmClick(int orderType, Object order);

        void onNavigateClick(int orderType, Object order);
    }
}
