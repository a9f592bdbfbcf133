/*
 * Binds order entries to rows inflated from adapter_waitting_item, choosing icons, addresses,
 * price, time text and action buttons from the entry's datatype, dgtype, reached and pack fields
 * and from the adapter's state. bindItem first resets the visibility of the optional views,
 * because holders are reused. It then fills price and time and dispatches on datatype (1 to 4) to
 * one per-type binder. bindActions runs last: it can override what came before, and it routes
 * button clicks to the OrderActionListener set through setActionListener. The state value is fixed
 * at construction and selects between rule sets in bindItem, bindActions and formatResidualTime.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.navigation.SpanTextBuilder;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.widget.voiceplay.PlayerButton;

public class OrderListAdapter extends BaseRecyclerAdapter {
    private OrderActionListener listener = null;
    /**
     * Set once in the constructor. bindActions and formatResidualTime test it against 1 and
     * bindItem tests it against 2, so any other value follows the non-1 and non-2 branches.
     */
    private int state;
    public OrderListAdapter(Context context, int state) {
        super(context);
        this.state = state;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, Object object) {
        bindItem((OrderViewHolder) viewHolder, (OrderListEntry) object);
    }

    public OrderViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_waitting_item, viewGroup, false);
        return new OrderViewHolder(view);
    }



    protected void bindItem(final OrderViewHolder viewHolder, final OrderListEntry item) {
        // Every optional view is put back to a known default here. A holder reused from, for
        // example, a signed pack row would otherwise keep its hidden button layout or its visible
        // sign date.
        viewHolder.zsdIcon.setVisibility(View.GONE);
        viewHolder.yuyueIcon.setVisibility(View.GONE);
        viewHolder.remarkText.setVisibility(View.GONE);
        viewHolder.signDateText.setVisibility(View.GONE);
        viewHolder.sendAddressText.setVisibility(View.VISIBLE);
        viewHolder.receiveAddressText.setVisibility(View.VISIBLE);
        viewHolder.sendVoiceLayout.setVisibility(View.GONE);
        viewHolder.receiveAddressLayout.setVisibility(View.GONE);
        viewHolder.buttonLayout.setVisibility(View.VISIBLE);

        // When prices are not hidden, datatype 4 rows show goodsmoney only on the pack child whose
        // index is 1 and a fixed literal on the rest. Every other datatype shows its goodsmoney.
        // When prices are hidden, every row gets the literal.
        if (RrkdApplication.getInstance().getAccountManager().isPriceHidden()) {
            if (item.getDatatype() == 4) {
                if (item.isPacksChild() && item.getPacksChildIndex() == 1) {
                    viewHolder.priceText.setText("");
                } else {
                    viewHolder.priceText.setText("");
                }
            } else {
                viewHolder.priceText.setText("");
            }
        } else {
            if (item.getDatatype() == 4) {
                if (item.isPacksChild() && item.getPacksChildIndex() == 1) {
                    viewHolder.priceText.setText("" + item.getGoodsmoney());
                } else {
                    viewHolder.priceText.setText("");
                }
            } else {
                viewHolder.priceText.setText("" + item.getGoodsmoney());
            }
        }

        viewHolder.packsText.setVisibility(View.GONE);
        viewHolder.packsIndexText.setVisibility(View.GONE);

        // In state 2, a pack child that has a sign date gets a fixed literal and every other entry
        // gets its formatted residual time. In other states a non-empty claimpickupdate is shown
        // as is, and otherwise the residual time is formatted.
        if (2 == state) {
            if (item.isPacksChild() && !TextUtils.isEmpty(item.getSigndate())) {
                viewHolder.timeText.setText("");
            } else {
                viewHolder.timeText.setText(formatResidualTime(item.getResidualtime()));
            }
        } else {
            if (!TextUtils.isEmpty(item.getClaimpickupdate())) {
                viewHolder.timeText.setText(item.getClaimpickupdate());
            } else if (item.isclaimpickup()) {
                viewHolder.timeText.setText(""+formatResidualTime(item.getResidualtime()));
            } else {
                viewHolder.timeText.setText(formatResidualTime(item.getResidualtime()));
            }
        }
        // A residual time of exactly 0 turns the time orange. bindActions may set orange again for
        // reached platform orders.
        if (item.getResidualtime() == 0) {
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.orange));
        } else {
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.color_111111));
        }

        viewHolder.yuyueIcon.setVisibility(View.GONE);

        // The send icon is restored on every bind because bindBuyType swaps in icon_bang for
        // dgtype 2 rows.
        viewHolder.receiveAddressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song, 0, 0, 0);
        if (!TextUtils.isEmpty(item.getReceivetime())) {
            viewHolder.zsdIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zsdIcon.setVisibility(View.GONE);
        }

        // Datatype values outside 1 to 4 match no case, so no type-specific fields are bound for
        // them.
        switch (item.getDatatype()) {
            case 1:
                bindSendType(viewHolder, item);
                break;
            case 2:
                bindBuyType(viewHolder, item);
                break;
            case 3:
                bindDeliverType(viewHolder, item);
                break;
            case 4: //组合
                bindPacksType(viewHolder, item);
                break;
        }
        // Must stay after the type binders, because it can hide buttonLayout and overwrite the
        // price and time text set above.
        bindActions(viewHolder, item);
    }




    /**
     * Send orders show both the pickup address (icon_qu) and the delivery address.
     */
    private void bindSendType(OrderViewHolder viewHolder, OrderListEntry item) {
        viewHolder.datatypeIcon.setImageResource(R.drawable.icon_fbangsong);
        viewHolder.sendAddressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qu, 0, 0, 0);
        viewHolder.sendAddressText.setText(item.getSendaddress());
        viewHolder.sendAddressText.setVisibility(View.VISIBLE);
        viewHolder.receiveAddressText.setText(item.getReceiveaddress());
    }

    /**
     * For buy orders the icon depends on dgtype, and dgtype 3 and every value other than 2 share
     * icon_fbangmai. dgtype 2 hides the send address, marks the receive address with icon_bang,
     * and can show a voice player and a styled goods name. Other dgtypes show the send address
     * with icon_mai, or a fixed fallback text when it is empty.
     */
    private void bindBuyType(OrderViewHolder viewHolder, OrderListEntry item) {
        if (item.getDgtype() == 2) {
            viewHolder.datatypeIcon.setImageResource(R.drawable.icon_fbangmang);
        } else if (item.getDgtype() == 3) {
            viewHolder.datatypeIcon.setImageResource(R.drawable.icon_fbangmai);
        } else {
            viewHolder.datatypeIcon.setImageResource(R.drawable.icon_fbangmai);
        }
        viewHolder.receiveAddressText.setText(item.getReceiveaddress());

        if (item.getDgtype() == 2) {
            viewHolder.sendAddressText.setVisibility(View.GONE);
            viewHolder.receiveAddressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_bang, 0, 0, 0);
            // The voice layout only becomes visible when a voice URL exists. bindItem has already
            // hidden it for every row.
            if (!TextUtils.isEmpty(item.getVoiceurl())) {
                viewHolder.sendVoiceLayout.setVisibility(View.VISIBLE);
                viewHolder.sendPlayer.setVoice(item.getVoiceurl(), item.getVoicetime());
            } else {
                viewHolder.sendVoiceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getGoodsname())) {
                // The colors and the "<>" markers are passed to SpanTextBuilder unchanged.
                // remarkText is made visible only here, since bindItem hides it for all rows.
                SpanTextBuilder helper = SpanTextBuilder.from(""+item.getGoodsname());
                helper.setNormalColor(-10066330);
                helper.setHighlightColor(-15658735);
                helper.setMarkers("<>");
                viewHolder.remarkText.setText(helper.build());
                viewHolder.remarkText.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.sendAddressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mai, 0, 0, 0);
            if (!TextUtils.isEmpty(item.getSendaddress())) {
                viewHolder.sendAddressText.setText(item.getSendaddress());
                viewHolder.sendAddressText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sendAddressText.setText("不限制购买地");
                viewHolder.sendAddressText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deliver orders hide the send address line when it is empty instead of showing a fallback.
     */
    private void bindDeliverType(OrderViewHolder viewHolder, OrderListEntry item) {
        viewHolder.datatypeIcon.setImageResource(R.drawable.icon_fcansong);
        if (!TextUtils.isEmpty(item.getSendaddress())) {
            viewHolder.sendAddressText.setText(item.getSendaddress());
            viewHolder.sendAddressText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sendAddressText.setVisibility(View.GONE);
        }
        viewHolder.receiveAddressText.setText(item.getReceiveaddress());
    }

    /**
     * Pack rows show the pack label and the child index. A child with a sign date also shows that
     * date and hides its buttons. Unsigned children keep the buttonLayout visibility reset in
     * bindItem.
     */
    private void bindPacksType(OrderViewHolder viewHolder, OrderListEntry item) {
        viewHolder.datatypeIcon.setImageResource(R.drawable.icon_fbangsong);
        viewHolder.sendAddressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_qu, 0, 0, 0);
        viewHolder.sendAddressText.setText(item.getSendaddress());
        viewHolder.receiveAddressText.setVisibility(View.VISIBLE);
        viewHolder.receiveAddressText.setText(item.getReceiveaddress());
        viewHolder.packsText.setVisibility(View.VISIBLE);
        viewHolder.packsIndexText.setVisibility(View.VISIBLE);
        viewHolder.packsIndexText.setText("" + item.getPacksChildIndex());
        if (!TextUtils.isEmpty(item.getSigndate())) {
            viewHolder.signDateText.setText(""+item.getSigndate());
            viewHolder.signDateText.setVisibility(View.VISIBLE);
            viewHolder.buttonLayout.setVisibility(View.GONE);
        }
    }

    private void bindActions(final OrderViewHolder viewHolder, final OrderListEntry item) {

        // A platform entry that is marked reached loses its buttons, gets literal price and time
        // text and is colored orange. This branch skips all button binding below.
        if(item.getPlatform().equals("true")&&item.isReached()){
            viewHolder.buttonLayout.setVisibility(View.GONE);
            viewHolder.priceText.setText("");
            viewHolder.timeText.setText("");
            viewHolder.timeText.setTextColor(context.getResources().getColor(R.color.orange));
        }else {

        // Reset on every bind because some branches below disable the button, gray it and add an
        // icon. Without this, a reused holder would keep a disabled button.
        viewHolder.submitButton.setBackgroundResource(R.drawable.common_btn_round_selector);
        viewHolder.submitButton.setEnabled(true);
        viewHolder.submitButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (1 == state) {
            if (item.getDatatype() == 2) {
                if (item.getDgtype() == 2) {
                    viewHolder.submitButton.setText("");
                } else {
                    viewHolder.submitButton.setText("");
                }
            } else if (item.getDatatype() == 4) {
                // The status string is parsed as an integer, so a non-numeric status throws
                // NumberFormatException here. A pack child already in delivery gets a disabled
                // gray button with icon_order_qu and 8 px of padding.
                if (item.isPacksChild() && OrderListEntry.getStatus(Integer.parseInt(item.getStatus())) == OrderListEntry.OrderStatus.STATUS_IN_DELIVERING) {
                    viewHolder.submitButton.setText("");
                    viewHolder.submitButton.setBackgroundResource(R.drawable.btn_gray_shape);
                    viewHolder.submitButton.setEnabled(false);
                    viewHolder.submitButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_order_qu, 0, 0, 0);
                    viewHolder.submitButton.setCompoundDrawablePadding(8);
                } else {
                    viewHolder.submitButton.setText("");
                }
            }  else {
                viewHolder.submitButton.setText("");
            }
        } else {
            // Outside state 1, the button depends on the following: for buy orders, whether the
            // order is reached and whether it is send-to-self (both true disables the button); for
            // pack children, whether it is reached; for all other types, reached combined with
            // ispay being "0".
            if (item.getDatatype() == 2) {
                if (item.isReached() && item.isSendtoself()) {
                    viewHolder.submitButton.setText("");
                    viewHolder.submitButton.setBackgroundResource(R.drawable.btn_gray_shape);
                    viewHolder.submitButton.setEnabled(false);
                }else if( item.isReached()){

                    viewHolder.submitButton.setText("");

                }else {
                    viewHolder.submitButton.setText("");
                }
            }else if (item.getDatatype() == 4 && item.isPacksChild()) {
                if (item.isReached()) {
                    viewHolder.submitButton.setText("");
                } else {
                    viewHolder.submitButton.setText("");
                }
            } else if (item.isReached()) {
                if ("0".equals(item.getIspay())) {
                    viewHolder.submitButton.setText("");
                } else {
                    viewHolder.submitButton.setText("");
                }
            } else {
                if ("0".equals(item.getIspay())) {
                    viewHolder.submitButton.setText("");
                } else {
                    viewHolder.submitButton.setText("");
                }
            }
        }

        // Listeners are reassigned on each bind, so they capture the entry currently shown instead
        // of the one a reused holder last displayed. They call the listener set through
        // setActionListener directly.
        viewHolder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onSubmit(item);
            }
        });

        viewHolder.mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMapClick(item);
            }
        });

        // The map button starts visible and is then hidden by rule. In state 1 it is hidden for
        // buy orders other than dgtype 2 that have no send address, and for pack children in
        // delivery. In other states it is hidden for dgtype 2 buy orders and for reached
        // send-to-self orders.
        viewHolder.mapButton.setVisibility(View.VISIBLE);
        if (1 == state) {
            if (item.getDatatype() == 2 && item.getDgtype() != 2 && TextUtils.isEmpty(item.getSendaddress())) {
                viewHolder.mapButton.setVisibility(View.GONE);
            }
            if ((item.isPacksChild() && OrderListEntry.getStatus(Integer.parseInt(item.getStatus())) == OrderListEntry.OrderStatus.STATUS_IN_DELIVERING)) {
                viewHolder.mapButton.setVisibility(View.GONE);
            }

        } else {
            if (item.getDatatype() == 2 && item.getDgtype() == 2)
                viewHolder.mapButton.setVisibility(View.GONE);

            if (item.isReached() && item.isSendtoself())
                viewHolder.mapButton.setVisibility(View.GONE);
        }
    }

        }

    /**
     * Splits a count of seconds into whole hours and leftover minutes, dropping the seconds. For
     * example, 5400 gives hour 1 and minute 30, so the hour branch is used. 300 gives minute 5 and
     * uses the minute branch. Anything under 60, including 0, gives a literal that depends on
     * state. A negative input such as -120 gives minute -2, which matches no branch and returns
     * "00:00".
     */
    private String formatResidualTime(int residualtime) {
        String orderTime = "00:00";
        int sec = residualtime;
        try {
            int hour = sec / 3600;
            int minute = (sec % 3600) / 60;
            if (hour > 0) {
                orderTime = "" + hour + "" + minute + "";
            } else if (minute > 0) {
                orderTime = "" + minute + "";
            } else if (hour == 0 && minute == 0) {
                if (1 == state) {
                    orderTime = "";
                } else {
                    orderTime = "";
                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return orderTime;
    }

    public void setActionListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public interface OrderActionListener {
        void onSubmit(OrderListEntry orderMode);
        void onMapClick(OrderListEntry orderMode);
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    public static class OrderViewHolder extends BaseViewHolder {
        public ImageView datatypeIcon; //icon
        public TextView packsText; // 组合标志
        public TextView packsIndexText; // 组合序号
        public TextView priceText; // 金额
        public TextView timeText; // 剩余时间
        public TextView signDateText; // 签收时间
        public TextView sendAddressText; // send address
        public TextView receiveAddressText; // receive address
        public TextView remarkText; // remark

        public ImageView zsdIcon; // 准时达
        public ImageView yuyueIcon; // 预约

        public LinearLayout sendVoiceLayout; // 语音
        public PlayerButton sendPlayer;

        public LinearLayout receiveAddressLayout;
        public LinearLayout receiveAddressPindanLayout;

        public LinearLayout buttonLayout;
        public Button mapButton;
        public Button submitButton;

        public OrderViewHolder(View view) {
            super(view);
            datatypeIcon = (ImageView) view.findViewById(R.id.iv_datatype);
            packsText = (TextView) view.findViewById(R.id.tv_packs);
            packsIndexText = (TextView) view.findViewById(R.id.tv_packs_index);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            signDateText = (TextView) view.findViewById(R.id.tv_signdate);

            sendAddressText = (TextView) view.findViewById(R.id.tv_send_address);
            receiveAddressText = (TextView) view.findViewById(R.id.tv_receive_address);
            remarkText = (TextView) view.findViewById(R.id.tv_remark);

            zsdIcon = (ImageView) view.findViewById(R.id.iv_zsd);
            yuyueIcon = (ImageView) view.findViewById(R.id.iv_yuyue);

            sendVoiceLayout = (LinearLayout) view.findViewById(R.id.layout_send_voice);
            sendPlayer = (PlayerButton) view.findViewById(R.id.player_send);

            receiveAddressLayout = (LinearLayout) view.findViewById(R.id.layout_receive_address);
            receiveAddressPindanLayout = (LinearLayout) view.findViewById(R.id.layout_receive_address_pindan);

            buttonLayout = (LinearLayout) view.findViewById(R.id.layout_button);
            mapButton = (Button) view.findViewById(R.id.btn_map);
            submitButton = (Button) view.findViewById(R.id.btn_submit);
        }
    }
}
