/*
 * Fills a reused order card with one order's pickup point, delivery point, goods, voice clips and
 * remarks, and opens a route map when the map icon is tapped. The three constructors inflate the
 * layout and cache child views in initView. setOrder then resets the state that the order types
 * change differently and dispatches on the data type to one show method. Each show method sets
 * visibility, text and icons for its own type and leaves the reset values alone unless it needs
 * them changed. The map icon's listener reads the order field when it fires and passes it to
 * openRouteMap, which builds the route points and starts one of two map activities.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.util.DecimalMath;
import cn.weldetro.courier.R;
import cn.weldetro.courier.navigation.SpanTextBuilder;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.util.SpanBuilder;
import cn.weldetro.courier.model.LocationMarker;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.ui.map.ShowMapRouteActivity;
import cn.weldetro.courier.ui.map.ShowMapRouteCloseTimeActivity;
import cn.weldetro.courier.widget.voiceplay.PlayerButton;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class FightOrderViewContent extends RelativeLayout {

    private Context context;
    private LinearLayout goodsLayout;//代购商品布局
    private LinearLayout daigouVoiceLayout;//代购商品语音布局
    private LinearLayout receiveTextLayout;//收件人信息布局
    private LinearLayout sendVoiceLayout;//取件语音信息布局
    private LinearLayout sendTextLayout; //寄件人信息布局
    private LinearLayout addressLayout;//地址布局

    private LinearLayout remarkLayout; //备注信息布局
    private LinearLayout remarkVoiceLayout; //备注语音布局
    private LinearLayout remarkTextLayout; //备注文字布局
    private LinearLayout remarkPindanLayout; //拼单多地址备注布局
    private LinearLayout remarkPindanContentLayout; //拼单多地址备注内容布局

    private LinearLayout receiveAddressLayout; //收件人布局
    private LinearLayout distanceLayout; //距离布局
    private LinearLayout sendDistanceLayout; //寄件距离布局

    private PlayerButton sendPlayer; //寄件人 播放按钮
    private PlayerButton daigouPlayer; //代购 播放按钮
    private PlayerButton remarkPlayer; //备注 播放按钮

    private TextView sendDistanceText; //取件距离文字
    private TextView sendAddressText; //取件地址
    private TextView receiveDistanceText; //送件距离
    private TextView receiveAddressText; //送件地址
    private TextView daigouTitleText; //代购title
    private TextView remarkText; //备注文字内容

    private ImageView remarkTitleIcon; //备注 图标

    /**
     * Set by setOrder and read only when the map icon is clicked, so a click always routes the
     * order bound most recently.
     */
    private NearOrderEntry order;
    /**
     * Built once in initView and reused to inflate one goods row per item in showShoppingOrder.
     */
    private LayoutInflater inflater;
    private ImageView sendIcon;
    private ImageView receiveIcon;
    private ImageView woIcon;
    private ImageView faIcon;
    private ImageView songIcon;
    /**
     * Tapping it opens the route map; hideMapIcon can hide it, and setOrder never makes it visible
     * again.
     */
    private ImageView showMapIcon;

    public FightOrderViewContent(Context context) {
        super(context);
        initView(context);
    }

    public FightOrderViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FightOrderViewContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflating with this as the parent attaches the layout to this view, so the lookups below
     * find the card's own children. Every constructor calls this, so the fields are never null
     * after construction unless the layout lacks an id.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_fight_order_info, this);
        this.context = context;
        goodsLayout = (LinearLayout) rootView.findViewById(R.id.layout_goods);
        daigouVoiceLayout = (LinearLayout) rootView.findViewById(R.id.layout_daigou_voice);
        sendVoiceLayout = (LinearLayout) rootView.findViewById(R.id.layout_send_voice);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.layout_address);
        sendTextLayout = (LinearLayout) rootView.findViewById(R.id.layout_send_text);
        receiveTextLayout = (LinearLayout) rootView.findViewById(R.id.layout_receive_text);
        remarkLayout = (LinearLayout) rootView.findViewById(R.id.layout_remark);
        remarkVoiceLayout = (LinearLayout) rootView.findViewById(R.id.layout_remark_voice);
        remarkTextLayout = (LinearLayout) rootView.findViewById(R.id.layout_remark_text);

        sendPlayer = (PlayerButton) rootView.findViewById(R.id.player_send);
        daigouPlayer = (PlayerButton) rootView.findViewById(R.id.player_daigou_voice);
        remarkPlayer = (PlayerButton) rootView.findViewById(R.id.player_remark);

        sendDistanceText = (TextView) rootView.findViewById(R.id.tv_send_distance);
        sendAddressText = (TextView) rootView.findViewById(R.id.tv_send_address);
        receiveDistanceText = (TextView) rootView.findViewById(R.id.tv_receive_distance);
        receiveAddressText = (TextView) rootView.findViewById(R.id.tv_receive_address);
        daigouTitleText = (TextView) rootView.findViewById(R.id.tv_daigou_title);
        remarkText = (TextView) rootView.findViewById(R.id.tv_remark_text);

        // Inflating with a parent returns that parent, so rootView is this view and these direct
        // findViewById calls search the same tree as the rootView ones.
        remarkPindanLayout = (LinearLayout) findViewById(R.id.layout_remark_pindan);
        remarkPindanContentLayout = (LinearLayout) findViewById(R.id.layout_remark_pindan_content);

        receiveAddressLayout = (LinearLayout) findViewById(R.id.layout_receive_address);
        distanceLayout = (LinearLayout) findViewById(R.id.layout_distance);
        sendDistanceLayout = (LinearLayout) findViewById(R.id.layout_send_distance);
        remarkTitleIcon = (ImageView) rootView.findViewById(R.id.iv_remark_text_title);
        sendIcon = (ImageView) rootView.findViewById(R.id.iv_send);
        receiveIcon = (ImageView) rootView.findViewById(R.id.iv_receive);
        woIcon = (ImageView) findViewById(R.id.iv_wo);
        faIcon = (ImageView) findViewById(R.id.iv_fa);
        songIcon = (ImageView) findViewById(R.id.iv_song);

        showMapIcon = (ImageView) rootView.findViewById(R.id.iv_showmap);

        // Every optional section starts hidden; the show methods reveal only what an order
        // actually has.
        hideView(goodsLayout);
        hideView(daigouVoiceLayout);
        hideView(sendTextLayout);
        hideView(sendVoiceLayout);
        hideView(receiveTextLayout);
        hideView(remarkLayout);
        hideView(remarkVoiceLayout);
        hideView(remarkTextLayout);

        inflater = LayoutInflater.from(getContext());
    }

    /**
     * Null-checked so a layout that lacks one of these ids does not crash during construction.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Call this rather than a show method directly, because only this method resets the views that
     * the show methods change and do not all restore, such as the send distance row, faIcon, the
     * send address colour and the pindan remark block.
     */
    public void setOrder(NearOrderEntry item) {
        this.order = item;
        // The card can be rebound to a different order, so the remark, send-distance,
        // receive-address and icon state left by the previous order is cleared before the new type
        // is drawn.
        remarkTextLayout.setVisibility(View.GONE);
        remarkVoiceLayout.setVisibility(View.GONE);
        remarkPindanLayout.setVisibility(View.GONE);
        sendDistanceLayout.setVisibility(View.VISIBLE);
        faIcon.setVisibility(View.VISIBLE);
        receiveAddressLayout.setVisibility(View.GONE);
        // showShoppingOrder greys this text for its placeholder address, so the normal colour is
        // restored for every order.
        sendAddressText.setTextColor(getResources().getColor(R.color.color_333333));
        receiveAddressText.setVisibility(View.VISIBLE);
        receiveIcon.setImageResource(R.drawable.icon_song);
        // Types 1, 3 and 4 each have one show method; type 2 goes to showBangOrder when dgtype is
        // 2 and to showShoppingOrder otherwise. Any other value leaves only the reset state from
        // above.
        switch (item.getDatatype()) {
            case 1:
                showSendOrder(item);
                break;
            case 2:
                if (item.getDgtype() == 2) {
                    showBangOrder(item);
                } else {
                    showShoppingOrder(item);
                }
                break;
            case 3:
                showDeliveryOrder(item);
                break;
            case 4:
                showPinDanOrder(item);
                break;
        }
        // The listener reads the order field rather than item, so a later setOrder changes what a
        // click opens without re-registering.
        showMapIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order != null) {
                    openRouteMap(order);
                }
            }
        });
    }

    /**
     * 显示寄件单
     */
    public void showSendOrder(NearOrderEntry item) {
        //listview的缓存,先将一些布局隐藏
        goodsLayout.setVisibility(View.GONE);
        //因为只处理取文字地址类型,先将其显示出来
        sendTextLayout.setVisibility(View.VISIBLE);
        //代购语音
        daigouVoiceLayout.setVisibility(View.GONE);
        //文字信息收件人
        receiveTextLayout.setVisibility(View.VISIBLE);
        //语音取件布局隐藏
        sendVoiceLayout.setVisibility(View.GONE);

        // The remark block reappears below only if the order has a voice URL or remark text.
        remarkLayout.setVisibility(View.GONE);

        faIcon.setImageResource(R.drawable.icon_distance_qu);
        songIcon.setImageResource(R.drawable.icon_distance_song);
        sendIcon.setImageResource(R.drawable.icon_qu);

        // Send orders show both addresses as plain text, with no fallback for empty values.
        sendDistanceText.setText(item.getSenddistance());//取件距离
        sendAddressText.setText(item.getSendaddress());//取件地址
        receiveDistanceText.setText(item.getDeliverydistance());//送件距离
        receiveAddressText.setText(item.getReceiveaddress());//送件地址

        //进行取件语音备注的处理
        if (!TextUtils.isEmpty(item.getVoiceurl())) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkVoiceLayout.setVisibility(View.VISIBLE);
            remarkPlayer.setVoice(item.getVoiceurl(), item.getVoicetime());
        }
        //进行取件文字备注的处理
        if (!TextUtils.isEmpty(item.getOther())) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkTextLayout.setVisibility(View.VISIBLE);
            remarkText.setText(item.getOther());
        }
        //如果有语音备注 同时又有文字备注的时候,将备注icon隐藏
        if (!TextUtils.isEmpty(item.getOther()) && !TextUtils.isEmpty(item.getVoiceurl())) {
            // With both a voice clip and text the icon is INVISIBLE rather than GONE, so it keeps
            // its space and the remark rows stay aligned.
            remarkTitleIcon.setVisibility(View.INVISIBLE);
        } else {
            remarkTitleIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示代购单
     */
    public void showShoppingOrder(NearOrderEntry item) {
        //显示代购商品
        goodsLayout.setVisibility(View.VISIBLE);
        sendTextLayout.setVisibility(View.GONE);
        daigouVoiceLayout.setVisibility(View.GONE);
        receiveTextLayout.setVisibility(View.GONE);
        sendVoiceLayout.setVisibility(View.GONE);
        remarkLayout.setVisibility(View.GONE);
        // Goods rows are added fresh on every bind, so views left from the previous order must be
        // removed first.
        goodsLayout.removeAllViews();
        faIcon.setImageResource(R.drawable.icon_distance_mai);
        //按代购类型区分显示
        if (item.getDgtype() == 3) {
            // dgtype 3 lists the goods in detail: a title row, then one inflated row per goods
            // item.
            songIcon.setImageResource(R.drawable.icon_distance_song);
            List<NearOrderEntry.OrderGoodsInfo> goodsinfo = item.getGoodsinfo();
            // The title is the shop name followed directly by the goods cost, with no separator.
            String titleStr = "" + item.getShopname() + "" + item.getGoodscost();//拼接门店名与商品费用

            TextView titleTv = new TextView(getContext());
            titleTv.setTextColor(getResources().getColor(R.color.color_333333));
            titleTv.setTextSize(16);
            titleTv.setPadding(0, 4, 8, 0);
            // The first five characters, or the whole title if shorter, are grey. For the title
            // "Shop12.50" (9 chars) characters 0 to 4, "Shop1", are grey and the rest keep the
            // dark colour.
            titleTv.setText(SpanBuilder.fromText(titleStr).setForegroundColor(getResources().getColor(R.color.color_666666), 0, Math.min(5, titleStr.length())).getSpannable());
            goodsLayout.addView(titleTv);//添加订单头部信息

            if (goodsinfo != null && goodsinfo.size() > 0) {
                int size = goodsinfo.size();
                for (int i = 0; i < size; i++) {
                    NearOrderEntry.OrderGoodsInfo orderGoodsInfo = goodsinfo.get(i);
                    // Inflated without a parent, so the row uses goodsLayout's default layout
                    // params when added.
                    View view = inflater.inflate(R.layout.layout_fight_order_shopping_goods_item, null);
                    TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                    TextView tv_goods_amount = (TextView) view.findViewById(R.id.tv_goods_amount);
                    TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
                    tv_goods_name.setText(orderGoodsInfo.getGoodsname());
                    tv_goods_amount.setText("" + orderGoodsInfo.getGoodscounts() + orderGoodsInfo.getGoodsunit());
                    // The displayed price is DecimalMath.multiply applied to the unit price and
                    // the count, the count first turned into a string.
                    tv_goods_price.setText("" + DecimalMath.multiply(orderGoodsInfo.getGoodsprice(), "" + orderGoodsInfo.getGoodscounts()));

                    goodsLayout.addView(view);//添加每个详细信息布局
                }
            } else {
                // A dgtype 3 order with no goods hides the whole block, title row included.
                goodsLayout.setVisibility(View.GONE);
            }
        } else {
            songIcon.setImageResource(R.drawable.icon_distance_song);
            if (!TextUtils.isEmpty(item.getGoodsname())) {
                TextView titleTv = new TextView(getContext());
                titleTv.setTextColor(getResources().getColor(R.color.color_333333));
                titleTv.setTextSize(16);
                titleTv.setPadding(0, 4, 0, 0);
                // Other dgtype values show only the goods name as one title, greying the first
                // five characters just as the dgtype 3 title does.
                titleTv.setText(SpanBuilder.fromText("" + item.getGoodsname()).setForegroundColor(getResources().getColor(R.color.color_666666), 0, Math.min(5, item.getGoodsname().length())).getSpannable());
                goodsLayout.addView(titleTv);
            } else {
                goodsLayout.setVisibility(View.GONE);
            }
        }

        sendIcon.setImageResource(R.drawable.icon_mai);
        receiveIcon.setImageResource(R.drawable.icon_song);

        //如果取件地址不存在
        if (TextUtils.isEmpty(item.getSendaddress()) || TextUtils.isEmpty(item.getSenddistance())) {
            // When either the address or the distance is missing, a fixed grey text replaces the
            // address and the pickup distance row and faIcon are hidden. setOrder restores these
            // for the next order.
            sendTextLayout.setVisibility(View.VISIBLE);
            sendAddressText.setText("不限制购买地");
            sendAddressText.setTextColor(getResources().getColor(R.color.color_666666));
            sendDistanceLayout.setVisibility(View.GONE);
            faIcon.setVisibility(View.GONE);

            // Without a pickup point the delivery distance is read from getReceivedistance instead
            // of getDeliverydistance.
            receiveDistanceText.setText(item.getReceivedistance());
        } else {
            sendTextLayout.setVisibility(View.VISIBLE);
            sendAddressText.setText(item.getSendaddress());//取件地址
            sendDistanceText.setText(item.getSenddistance());//取件距离
            receiveDistanceText.setText(item.getDeliverydistance());//送件距离
        }

        //送件地址文字信息
        if (!TextUtils.isEmpty(item.getReceiveaddress())) {
            receiveTextLayout.setVisibility(View.VISIBLE);
            receiveAddressText.setText(item.getReceiveaddress());
        } else {
            receiveTextLayout.setVisibility(View.GONE);
        }

        //代购语音
        if (!TextUtils.isEmpty(item.getVoiceurl())) {
            // The title is cleared so the voice row shows only the player.
            daigouTitleText.setText("");
            daigouVoiceLayout.setVisibility(View.VISIBLE);
            daigouPlayer.setVoice(item.getVoiceurl(), item.getVoicetime());
        }
        //备注信息
        String other = item.getOther();
        if (!TextUtils.isEmpty(other)) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkTextLayout.setVisibility(View.VISIBLE);
            remarkTitleIcon.setVisibility(View.VISIBLE);
            remarkText.setText(other);
        }
    }

    /**
     * 显示送单
     */
    public void showDeliveryOrder(NearOrderEntry item) {
        // Each side of a delivery order is either text or a voice clip, so everything starts
        // hidden and one form is picked per side.
        goodsLayout.setVisibility(View.GONE);
        sendTextLayout.setVisibility(View.GONE);
        daigouVoiceLayout.setVisibility(View.GONE);
        receiveTextLayout.setVisibility(View.GONE);
        sendVoiceLayout.setVisibility(View.GONE);
        remarkLayout.setVisibility(View.GONE);

        //显示取件地址
        if (!TextUtils.isEmpty(item.getSendaddress())) {
            sendTextLayout.setVisibility(View.VISIBLE);
            sendIcon.setImageResource(R.drawable.icon_mai);
            sendDistanceText.setText(item.getSenddistance());
            sendAddressText.setText(item.getSendaddress());
        } else if (!TextUtils.isEmpty(item.getVoiceurl())) {
            // With no text pickup address, the order's voice clip is shown in the daigou voice row
            // instead.
            daigouVoiceLayout.setVisibility(View.VISIBLE);
            daigouPlayer.setVoice(item.getVoiceurl(), item.getVoicetime());
        }
        //显示收件人
        if (!TextUtils.isEmpty(item.getReceiveaddress())) {
            receiveTextLayout.setVisibility(View.VISIBLE);
            receiveDistanceText.setText(item.getDeliverydistance());
            receiveAddressText.setText(item.getReceiveaddress());
        } else {
            // The voice row is shown whenever the receive address is empty, without checking the
            // voice URL. The label appends two apostrophes to the duration, so a voicetime of 12
            // reads 12''.
            sendVoiceLayout.setVisibility(View.VISIBLE);
            sendPlayer.setText(item.getVoicetime() + "''");
            sendPlayer.setVoice(item.getVoiceurl(), item.getVoicetime());
        }
        String other = item.getOther();
        if (!TextUtils.isEmpty(other)) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkTextLayout.setVisibility(View.VISIBLE);
            remarkTitleIcon.setVisibility(View.VISIBLE);
            remarkText.setText(item.getOther());
        }
    }

    /**
     * 显示拼单
     */
    public void showPinDanOrder(NearOrderEntry item) {
        // A pindan order has one pickup address and several delivery addresses, so the single
        // receive text is hidden and receiveAddressLayout holds one numbered row per suborder.
        goodsLayout.setVisibility(View.GONE);
        sendTextLayout.setVisibility(View.VISIBLE);
        daigouVoiceLayout.setVisibility(View.GONE);
        receiveTextLayout.setVisibility(View.VISIBLE);
        sendVoiceLayout.setVisibility(View.GONE);
        remarkLayout.setVisibility(View.GONE);
        faIcon.setImageResource(R.drawable.icon_distance_qu);
        songIcon.setImageResource(R.drawable.icon_distance_song);
        sendIcon.setImageResource(R.drawable.icon_qu);

        sendDistanceText.setText(item.getSenddistance());//取件距离
        sendAddressText.setText(item.getSendaddress());//取件地址
        receiveDistanceText.setText(item.getDeliverydistance());//送件距离
        receiveAddressText.setVisibility(View.GONE);
        receiveAddressLayout.setVisibility(View.VISIBLE);

        List<NearOrderEntry.OrderPinDan> suborderdetail = item.getSuborderdetail();
        if (suborderdetail != null && suborderdetail.size() > 0) {
            int size = suborderdetail.size();

            // Rows from the previous order are cleared only when the new order has suborders.
            receiveAddressLayout.removeAllViews();
            remarkPindanContentLayout.removeAllViews();

            //获取拼单总备注
            String universalnotice = item.getUniversalnotice();
            if (!TextUtils.isEmpty(universalnotice)) {
                remarkLayout.setVisibility(View.VISIBLE);
                remarkPindanLayout.setVisibility(View.VISIBLE);

                // The shared notice goes first among the remarks, with its number hidden and its
                // text in orange, so it stands apart from the numbered per-suborder remarks.
                View remarkView = LayoutInflater.from(context).inflate(R.layout.layout_order_pindan_remark, null);
                TextView tv_remark_no = (TextView) remarkView.findViewById(R.id.tv_no);
                TextView tv_remark_content = (TextView) remarkView.findViewById(R.id.tv_content);
                tv_remark_no.setVisibility(View.GONE);
                tv_remark_content.setText(universalnotice);
                tv_remark_content.setTextColor(ContextCompat.getColor(context, R.color.orange));

                remarkPindanContentLayout.addView(remarkView);
            }

            for (int i = 0; i < size; i++) {
                NearOrderEntry.OrderPinDan pinDan = suborderdetail.get(i);

                View view = LayoutInflater.from(context).inflate(R.layout.layout_order_pindan_address, null);
                TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

                // Rows are numbered from 1 in suborder order.
                tv_no.setText(String.valueOf(i + 1));
                tv_content.setText(pinDan.getReceiveaddress());

                receiveAddressLayout.addView(view);

                String remark = pinDan.getOther();
                if (!TextUtils.isEmpty(remark)) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remarkPindanLayout.setVisibility(View.VISIBLE);

                    View remarkView = LayoutInflater.from(context).inflate(R.layout.layout_order_pindan_remark, null);
                    TextView tv_remark_no = (TextView) remarkView.findViewById(R.id.tv_no);
                    TextView tv_remark_content = (TextView) remarkView.findViewById(R.id.tv_content);

                    // A remark keeps its suborder's number, so if only suborders 1 and 3 have
                    // remarks the remark rows read 1 and 3.
                    tv_remark_no.setText(String.valueOf(i + 1));
                    tv_remark_content.setText(remark);

                    remarkPindanContentLayout.addView(remarkView);
                }
            }
        }
    }

    /**
     * 显示帮排单
     */
    public void showBangOrder(NearOrderEntry item) {
        // A bang order has no pickup point, so the send side, pickup distance and faIcon are
        // hidden and the bang icons replace the delivery ones.
        sendVoiceLayout.setVisibility(View.GONE);
        sendTextLayout.setVisibility(View.GONE);
        receiveTextLayout.setVisibility(View.GONE);
        goodsLayout.setVisibility(View.GONE);
        daigouVoiceLayout.setVisibility(View.GONE);
        remarkLayout.setVisibility(View.GONE);
        sendDistanceLayout.setVisibility(View.GONE);
        faIcon.setVisibility(View.GONE);
        songIcon.setImageResource(R.drawable.icon_distance_bang);
        receiveIcon.setImageResource(R.drawable.icon_bang);
        //显示收件人
        if (!TextUtils.isEmpty(item.getReceiveaddress())) {
            receiveTextLayout.setVisibility(View.VISIBLE);
            // The distance comes from getReceivedistance, as in the shopping case without a pickup
            // point.
            receiveDistanceText.setText(item.getReceivedistance());
            receiveAddressText.setText(item.getReceiveaddress());
        } else {
            receiveTextLayout.setVisibility(View.GONE);
        }

        //语音
        if (!TextUtils.isEmpty(item.getVoiceurl())) {
            daigouTitleText.setText("");
            daigouVoiceLayout.setVisibility(View.VISIBLE);
            daigouPlayer.setVoice(item.getVoiceurl(), item.getVoicetime());
        }
        // The goods name is shown in the remark row without the title icon.
        if (!TextUtils.isEmpty(item.getGoodsname())) {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkTextLayout.setVisibility(View.VISIBLE);
            remarkTitleIcon.setVisibility(View.GONE);

            // The text is passed with "<>" as markers, an ARGB grey as the normal colour and a
            // near-black as the highlight colour.
            SpanTextBuilder helper = SpanTextBuilder.from("" + item.getGoodsname());
            helper.setNormalColor(0xff666666);
            helper.setHighlightColor(0xff111111);
            helper.setMarkers("<>");
            remarkText.setText(helper.build());
        }
    }

    /**
     * Nothing in this class shows the icon again, so once hidden it stays hidden for later orders
     * bound to this card.
     */
    public void hideMapIcon() {
        showMapIcon.setVisibility(View.GONE);
    }

    /**
     * 进入地图路线规划或者时限单地图路线规划
     */
    private void openRouteMap(NearOrderEntry entry) {
        // Picks the route points and the map screen. Pindan orders pass every point through the
        // list. Other orders pass the start and end through route_from and route_to, and add to
        // the list only when one of them is missing.
        LocationMarker fromMaker = null;
        LocationMarker toMaker = null;
        ArrayList<LocationMarker> markerList = new ArrayList<LocationMarker>();//路径规划点
        //处理坐标 拼单地址为多个
        if (entry.getDatatype() == 4) {
            // Each suborder adds its pickup and then its delivery point, so n suborders give 2n
            // points in order. fromMaker and toMaker stay null.
            List<NearOrderEntry.OrderPinDan> suborderdetail = entry.getSuborderdetail();
            if (suborderdetail != null) {
                int size = suborderdetail.size();

                for (int i = 0; i < size; i++) {
                    NearOrderEntry.OrderPinDan pinDan = suborderdetail.get(i);
                    LocationMarker markerfrom = new LocationMarker(pinDan.getSendlat(),
                            pinDan.getSendlon(), R.drawable.icon_marker_from, "");
                    LocationMarker markerto = new LocationMarker(pinDan.getReceivelat(),
                            pinDan.getReceivelon(), R.drawable.icon_marker_to, "");

                    markerList.add(markerfrom);
                    markerList.add(markerto);
                }
            }
        }
        //购买地址为不限制时不加入起点
        else {
            // parseLatLng may return null; that endpoint is then left out.
            LatLng from = MapMarkerUtils.parseLatLng(entry.getSendlat(), entry.getSendlon());
            LatLng to = MapMarkerUtils.parseLatLng(entry.getReceivelat(), entry.getReceivelon());
            // The start needs the same address and distance that showShoppingOrder needs for a
            // real pickup point, so a placeholder address never becomes a route start.
            if (from != null && !TextUtils.isEmpty(entry.getSendaddress()) &&
                    !TextUtils.isEmpty(entry.getSenddistance())) {
                fromMaker = new LocationMarker(from.latitude, from.longitude, R.drawable.icon_marker_from, "");
            }
            if (to != null && !TextUtils.isEmpty(entry.getReceiveaddress())) {
                toMaker = new LocationMarker(to.latitude, to.longitude, R.drawable.icon_marker_to, "");
            }

            //起点终点都存在时单独传递,否则加入途径点
            if (fromMaker == null || toMaker == null) {
                // When only one endpoint exists it goes in the list as well as in its own extra.
                // For example, with only a start, route_from is set, route_to is null and the list
                // holds that one marker.
                if (fromMaker != null) {
                    markerList.add(fromMaker);
                }
                if (toMaker != null) {
                    markerList.add(toMaker);
                }
            }

        }
        // && binds tighter than ||, so this is true when the assignment is mandatory, or when
        // assign_time is positive and is_assign is false.
        if (entry.is_mandatory_assign() || entry.getAssign_time() > 0 && !entry.is_assign()) {//entry.getAssign_time() > 0判断是否是时限单

            Bundle bd = new Bundle();
            bd.putSerializable("route_from", fromMaker);
            bd.putSerializable("route_to", toMaker);
            bd.putSerializable("mraker", markerList);//添加途径点
            // The time-limited screen also receives assign_time under CloseTime; the three other
            // keys match the plain route branch.
            bd.putInt("CloseTime", entry.getAssign_time());
            Intent intent = new Intent(context, ShowMapRouteCloseTimeActivity.class);
            intent.putExtras(bd);
            context.startActivity(intent);
        } else {//普通路线规划
            // Same extras as above without CloseTime, sent to the plain route screen.
            Bundle bd = new Bundle();
            bd.putSerializable("route_from", fromMaker);
            bd.putSerializable("route_to", toMaker);
            bd.putSerializable("mraker", markerList);
            Intent intent = new Intent(context, ShowMapRouteActivity.class);
            intent.putExtras(bd);
            context.startActivity(intent);
        }
    }


}
