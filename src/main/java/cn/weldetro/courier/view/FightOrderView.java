/*
 * Shows one nearby order as a card. The constructors inflate the card's layout into this
 * RelativeLayout. bind then fills in the amount, the badges and a goods line chosen by datatype.
 * When buttons are shown, it also wires refuse and accept and may start a one-second countdown on
 * the accept button. The countdown runs on a CountdownHandler that reads and decrements the bound
 * order's own fields, so the entry's pretime or assign_time change as time passes. Callers
 * register FightClickListener for taps and OvertimeListener for when an assign countdown runs out.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.NearOrderEntry;

import java.util.List;

/**
 * 订单样式的View
 */
public class FightOrderView extends RelativeLayout {

	private Context context;
	private LinearLayout yuyueLayout;
	private TextView yuyueTime,allMoney,addMoney,goodsName,goodsValue;
	private ImageView zsdImage,jiajiaImage;
	private LinearLayout buttonLayout;
	private Button refuseButton, acceptButton;
	/**
	 * Sub-view inside the inflated layout. Each datatype branch hands it the order, and bind and
	 * clearContent toggle its map icon.
	 */
	private FightOrderViewContent content;
	/**
	 * The entry last passed to bind. The countdown handler reads and decrements this object, not a
	 * copy.
	 */
	private NearOrderEntry order;
	
	/**
	 * All three constructors inflate the same layout, so the card works whether it is built in
	 * code or from XML.
	 */
	public FightOrderView(Context context) {
		super(context);
		initViews(context);
	}

	public FightOrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public FightOrderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context){
		this.context = context;
		// Inflating with this as root attaches the layout's views under this view, so the
		// findViewById calls below search that tree.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_fight_item,this);
		yuyueLayout = (LinearLayout)view.findViewById(R.id.layout_yuyue);
		yuyueTime = (TextView)view.findViewById(R.id.tv_yuyue_time);
		allMoney = (TextView)view.findViewById(R.id.tv_all_money);
		addMoney = (TextView)view.findViewById(R.id.tv_add_money);
		goodsName = (TextView)view.findViewById(R.id.tv_goods_name);
		goodsValue = (TextView)view.findViewById(R.id.tv_goods_value_widget);
		zsdImage = (ImageView)view.findViewById(R.id.iv_zsd);
		jiajiaImage = (ImageView)view.findViewById(R.id.iv_jiajia);
		buttonLayout = (LinearLayout)view.findViewById(R.id.layout_button);
		refuseButton = (Button)view.findViewById(R.id.btn_refuse);
		acceptButton =(Button) view.findViewById(R.id.btn_accept);
		content = (FightOrderViewContent)view.findViewById(R.id.fightOrderViewContent);
	}
	
	public void hideButtonLayout() {
		buttonLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Hides only the map icon in content; the order it holds stays set.
	 */
	public void clearContent() {
		content.hideMapIcon();
	}
	
	/**
	 * Shorthand for bind with buttons shown, so it may start a countdown.
	 */
	public void setData(NearOrderEntry item){
		bind(item, true);
	}

	public void bind(NearOrderEntry item, boolean showButton) {
		order = item;
		// Pending ticks must go before switching orders, because the handler reads the order
		// field. A leftover tick would otherwise decrement and redraw the new order's timer.
		// Nulling the handler lets bindButtons start a fresh one.
		if(countdownHandler != null){
			countdownHandler.removeMessages(0);
			countdownHandler.removeMessages(1);
			countdownHandler.removeMessages(2);
			countdownHandler = null;
		}
		// 设置佣金
        if(RrkdApplication.getInstance().getAccountManager().isPrivacyMode()){
        	allMoney.setText("￥"+"--");
        }else{
        	allMoney.setText("￥"+item.getGoodsmoney());
        }
		// 设置加价说明
		if (!TextUtils.isEmpty(item.getPaydescription())) {
			addMoney.setText(item.getPaydescription());
			addMoney.setVisibility(View.VISIBLE);
			allMoney.setTextColor(getResources().getColor(R.color.color_333333));
		} else {
			addMoney.setVisibility(View.GONE);
			allMoney.setTextColor(getResources().getColor(R.color.orange));
		}

		// 设置加价图标(隐藏敏感数据为加价)
		if(RrkdApplication.getInstance().getAccountManager().isPrivacyMode()){
			jiajiaImage.setVisibility(View.GONE);
		}else{
			if (hasAddMoney(item.getAddmoney())) {
				jiajiaImage.setVisibility(View.VISIBLE);
			} else {
				jiajiaImage.setVisibility(View.GONE);
			}
		}

		// 设置是否预约单图标
		if (!TextUtils.isEmpty(item.getPickupvalue())) {
			yuyueTime.setText(item.getPickupvalue());
			yuyueLayout.setVisibility(View.VISIBLE);
		} else {
			yuyueTime.setText("");
			yuyueLayout.setVisibility(View.GONE);
		}

		// 设置是否追赏金图标
		if (!TextUtils.isEmpty(item.getReceivetime())) {
			zsdImage.setVisibility(View.VISIBLE);
		} else {
			zsdImage.setVisibility(View.GONE);
		}

		// 根据DataType的不同，显示不同的样式
		switch (item.getDatatype()) {
		// 送物
		case 1:
			bindSendOrder(item);
			break;
		// 帮忙
		case 2:
			bindHelpOrder(item);
			break;
		// 餐送
		case 3:
			bindShopOrder(item);
			break;
		// 拼单
		case 4:
			bindPinDanOrder(item);
			break;
		default:
			break;
		}

		// Click listeners and countdowns are set up only here. Without buttons no ticks run, since
		// bind has already cleared them.
		if (showButton) {
			buttonLayout.setVisibility(View.VISIBLE);
			content.findViewById(R.id.iv_showmap).setVisibility(View.VISIBLE);
			bindButtons(item);
		} else {
			hideButtonLayout();
			clearContent();
		}

	}
	
	private void bindSendOrder(NearOrderEntry item) {
		goodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fbangsong, 0, 0, 0);
		goodsName.setText(item.getGoodsname());
		goodsName.setVisibility(View.VISIBLE);
		goodsValue.setText(item.getGoodsweight() + "/" + item.getGoodscost());
		goodsValue.setVisibility(View.VISIBLE);
		content.setOrder(item);
	}

	private void bindHelpOrder(NearOrderEntry item) {
		// dgtype 2 is labelled a help order. A dgtype of 3 or any other value reads as a buy order
		// with the buy icon.
		if(item.getDgtype() == 2){
			goodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fbangmang, 0, 0, 0);
			goodsName.setText("帮忙订单");
			goodsValue.setVisibility(View.GONE);
		}else if(item.getDgtype() == 3){
			goodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fbangmai, 0, 0, 0);
			goodsName.setText("帮买订单");
			goodsName.setVisibility(View.VISIBLE);
			goodsValue.setVisibility(View.GONE);
		}else{
			goodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fbangmai, 0, 0, 0);
			goodsName.setText("帮买订单");
			goodsValue.setVisibility(View.GONE);
		}
		
		content.setOrder(item);
	}

	private void bindShopOrder(NearOrderEntry item) {
		goodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fcansong, 0, 0, 0);
		goodsName.setText(item.getShopname());
		goodsName.setVisibility(View.VISIBLE);
		goodsValue.setText("商品金额："+item.getGoodscost());
		goodsValue.setVisibility(View.VISIBLE);
		content.setOrder(item);
	}

	private void bindPinDanOrder(NearOrderEntry item) {
		goodsName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_fbangsong, 0, 0, 0);
		goodsName.setText(item.getGoodsname());
		goodsName.setVisibility(View.VISIBLE);
		
		List<NearOrderEntry.OrderPinDan> suborderdetail = item.getSuborderdetail();
		// With no sub-orders, goodsValue is hidden.
		if(suborderdetail != null && suborderdetail.size()>0){
			double all_weight = 0,all_value = 0;
			int size = suborderdetail.size();
			for (int i = 0; i < size; i++) {
				NearOrderEntry.OrderPinDan pinDan = suborderdetail.get(i);
				// Unit and currency marks are stripped before parsing. For example, "2kg" and
				// "3.5KG" sum to 5.5, and "￥10" and "20元" sum to 30, giving "5.5kg/￥30".
				String weight = pinDan.getGoodsweight().replace("kg", "").replace("KG","");
				all_weight += Double.valueOf(weight);
				String value = pinDan.getGoodscost().replace("￥", "").replace("元","");
				all_value += Double.valueOf(value);
			}
			// The 0.## pattern drops trailing zeros and keeps at most two decimals, so a total of
			// 30.0 prints as 30.
			goodsValue.setText(new java.text.DecimalFormat("0.##").format(all_weight)+ "kg/￥"+ new java.text.DecimalFormat("0.##").format(all_value));
			goodsValue.setVisibility(View.VISIBLE);
		}else{
			goodsValue.setVisibility(View.GONE);
		}
		 
		content.setOrder(item);
	}

	private void bindButtons(final NearOrderEntry item) {
		// 设置拒绝按钮是否显示
		if (item.isDesignated()) {
			refuseButton.setVisibility(View.VISIBLE);
			// 设置拒绝点击事件
			refuseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onRefuse(item);
					}
				}
			});
		} else if (item.is_assign()) {
			if (item.is_mandatory_assign()) {
				// 不可以拒绝
				refuseButton.setVisibility(View.GONE);
			} else {
				// 可以拒绝
				refuseButton.setVisibility(View.VISIBLE);
				// 设置拒绝点击事件
				refuseButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onRefuse(item);
						}
					}
				});
			}
		} else {
			refuseButton.setVisibility(View.GONE);
		}
		// A countdown between 1 and the maximum shows a prompt, e.g. 5 of 10 gives 5秒后确认接单. A
		// maximum above 0 with countdown 0 gives 确认接单, and anything else gives the iscp label. A
		// countdown started below overwrites this text.
		if(item.getCountdown() <= item.getMaxCountdown() && item.getCountdown() >= 1){//代表倒计时还未结束
			acceptButton.setText(item.getCountdown()+"秒后确认接单");
		}else if(item.getMaxCountdown() >0 && item.getCountdown() == 0){//秒抢误差
			acceptButton.setText("确认接单");
		}else{
			acceptButton.setText(getActionText(item.getIscp()));
		}
		// At most one countdown starts per bind, tried in this order: bank card (message 0),
		// mandatory assign (1), then an unassigned order with assign_time (2). Its first tick is
		// posted one second after the text set here.
		if(item.getIscp()==2 && item.getIspre() == 1){//银行卡接单倒计时
			bindPreCountdown();
			if(countdownHandler != null){
				countdownHandler.removeMessages(0);
			}else{
				countdownHandler = new CountdownHandler();
			}
			countdownHandler.sendEmptyMessageDelayed(0, 1000);
		}else if(item.is_assign() && item.is_mandatory_assign() && item.getAssign_time() > 0){//是否为强制分单
			bindAssignCountdown();
			if(countdownHandler != null){
				countdownHandler.removeMessages(1);
			}else{
				countdownHandler = new CountdownHandler();
			}
			countdownHandler.sendEmptyMessageDelayed(1, 1000);
		}else if(!item.is_assign() && item.getAssign_time() > 0){//是否为定向分单
			bindAssignCountdown();
			if(countdownHandler != null){
				countdownHandler.removeMessages(2);
			}else{
				countdownHandler = new CountdownHandler();
			}
			countdownHandler.sendEmptyMessageDelayed(2, 1000);
		}
		
		// 设置接单点击事件
		acceptButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onAccept(item);
				}
			}
		});
	}
	
	/**
	 * A pretime of "0" drops the seconds; otherwise the raw pretime is appended, so "12" gives
	 * 银行卡接单 12秒.
	 */
	private void bindPreCountdown(){
		if(!TextUtils.isEmpty(order.getPretime()) && order.getPretime().equals("0")){
			acceptButton.setText("银行卡接单 ");
		}else{
			acceptButton.setText("银行卡接单 "+order.getPretime()+"秒");
		}
	}
	/**
	 * Example: iscp 2 with assign_time 8 shows 银行卡接单 8秒, and at 0 only the label remains.
	 */
	private void bindAssignCountdown(){
		if(order.getAssign_time() <= 0){
			acceptButton.setText(getActionText(order.getIscp()));
		}else{
			acceptButton.setText(getActionText(order.getIscp())+" "+order.getAssign_time()+"秒");
		}
	}
	
	/**
	 * Shared by all three countdowns, which differ only by message code. Handler's no-argument
	 * constructor ties it to the looper of the thread that calls bind.
	 */
	private CountdownHandler countdownHandler;
	private class CountdownHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Starting from "3", three ticks step pretime to 2, 1 and 0, each reposting. The
				// fourth tick finds "0" and ends the loop, and the label is redrawn on every tick.
				if(!TextUtils.isEmpty(order.getPretime()) && !order.getPretime().equals("0")){
					int time = Integer.parseInt(order.getPretime());
					order.setPretime(String.valueOf(time-1));
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
				}
				bindPreCountdown();
				break;
			case 1:
				// Starting from assign_time 3, three ticks count 2, 1 and 0. The fourth tick finds
				// 0, calls onOvertime once and stops reposting.
				if(order.getAssign_time() > 0){
					order.setAssign_time(order.getAssign_time()-1);
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				}else {
					if (overtimeListener != null) {
						overtimeListener.onOvertime(order);
					}
				}
				bindAssignCountdown();
				break;
			// Same as code 1, for the order that is not assigned.
			case 2:
				if(order.getAssign_time() > 0){
					order.setAssign_time(order.getAssign_time()-1);
					countdownHandler.sendEmptyMessageDelayed(2, 1000);
				}else {
					if (overtimeListener != null) {
						overtimeListener.onOvertime(order);
					}
				}
				bindAssignCountdown();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Empty or unparsable text counts as zero, so "" and "abc" give false. "0.0" also gives false,
	 * while "2" gives true.
	 */
	private boolean hasAddMoney(String addMoney){
		double jiajia = 0;
		try{
		if(TextUtils.isEmpty(addMoney)){
			jiajia = 0;
		}else{
			jiajia = Double.valueOf(addMoney);
		}
		}catch (Exception e){
			e.printStackTrace();
		}catch (Throwable e){
			e.printStackTrace();
		}
		return jiajia != 0;
	}
	
	//iscp (1.抢单，2，帮我接单,3.指派单)
	private String getActionText(int iscp){
		String name = "接单";
		if(iscp == 1){//抢单
			name = "接单";
		}else if(iscp == 2){//帮我接单
			name = "银行卡接单";
		}else if(iscp == 3){//指派单
			name = "接单";
		}else{
			name = "接单";
		}
		return name;
		
	}
	
	
	/**
	 * Stays null until set; until then taps do nothing, though the buttons still show.
	 */
	private FightClickListener clickListener = null;
	public void setOnFightClickListener(FightClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Both callbacks receive the entry captured when bindButtons ran for that bind.
	 */
	public interface FightClickListener {
		/**
		 * 拒绝
		 */
		void onRefuse(NearOrderEntry order);

		/**
		 * 接单
		 */
		void onAccept(NearOrderEntry order);
	}

	/**
	 * Stays null until set; until then an assign countdown that reaches zero simply stops.
	 */
	private OvertimeListener overtimeListener = null;
	public void setOnFightOvertimeListener(OvertimeListener overtimeListener) {
		this.overtimeListener = overtimeListener;
	}

	/**
	 * Fired only by the assign countdowns (codes 1 and 2), never by the bank card one.
	 */
	public interface OvertimeListener {
		/**
		 * 超时
		 */
		void onOvertime(NearOrderEntry order);
	}

}
