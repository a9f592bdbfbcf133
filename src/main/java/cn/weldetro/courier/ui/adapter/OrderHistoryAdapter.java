/*
 * Binds OrderHistoryEntry records into RecyclerView rows, choosing icons, sections and the address
 * list by the entry's datatype and, for datatype 2, by its dgtype. The caller's list goes to the
 * base adapter at construction. Each OrderHolder owns a PindanAddressAdapter that bindItem
 * attaches to the row's WrapListView and fills with the single receive address. After the switch,
 * the account manager's income-hidden flag decides whether scores and the money value stay shown,
 * and a non-empty receive time shows the punctual icon.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.OrderListResponse;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.widget.WrapListView;
import cn.weldetro.courier.widget.voiceplay.PlayerButton;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryAdapter extends BaseRecyclerAdapter<OrderListResponse.OrderHistoryEntry, OrderHistoryAdapter.OrderHolder> {
	private android.content.Context context3;

	public OrderHistoryAdapter(Context context, List data) {
		super(context, data);
		this.context3 = context;
	}

	@Override
	public OrderHolder createHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context3, R.layout.adapter_history_order, null);
		OrderHolder hold = new OrderHolder(view);
	return hold;
	}

	@Override
	protected void bindItem(OrderHolder holder, OrderListResponse.OrderHistoryEntry order) {
		// The holder's own address adapter is reattached on each bind; its content is replaced by
		// setAddress inside the switch.
		holder.receiveAddressListView.setAdapter(holder.addressAdapter);
		// Rows are recycled, so the voice and packs sections are hidden first and only the
		// branches that need them turn them back on.
		holder.sendVoiceLayout.setVisibility(View.GONE);
		holder.packsLayout.setVisibility(View.GONE);
		holder.normalScoreView.setText(order.getScoring());
		holder.integrityScoreView.setText(order.getIntegrity());
		// Goods money is parsed to a double and formatted by AppUtils behind a ￥ sign; case 4 and
		// the income-hidden check below may replace this text.
		holder.orderMoneyView.setText("￥"+ AppUtils.formatMoney(AppUtils.parseDouble(order.getGoodsmoney())));
		holder.buyAddressView.setText(order.getSendaddress());
		holder.finishDateView.setText(order.getHandletimetxt() + " : " + order.getHandletime());
		// Datatype values other than 1 to 4 match no case, leaving the icons, start layout and
		// address list as the recycled holder last had them.
		switch(order.getDatatype()){
			case 1:
				holder.startTypeIcon.setImageResource(R.drawable.icon_qu);
				holder.endTypeIcon.setImageResource(R.drawable.icon_song);
				holder.startOperationLayout.setVisibility(View.VISIBLE);
				holder.orderTypeIcon.setImageResource(R.drawable.icon_fbangsong);
				holder.addressAdapter.setAddress(order.getReceiveaddress());
				break;
			case 2:
				// Only dgtype 2 gets icon_fbangmang; 1 and any other value get icon_fbangmai.
				if(order.getDgtype() == 1){
					holder.orderTypeIcon.setImageResource(R.drawable.icon_fbangmai);
				}else if(order.getDgtype() == 2){
					holder.orderTypeIcon.setImageResource(R.drawable.icon_fbangmang);
				}
				else{
					holder.orderTypeIcon.setImageResource(R.drawable.icon_fbangmai);
				}
				// With dgtype 2 the start row is hidden and the voice section shown, holding the
				// player when a voice url exists or the goods name as help text when it doesn't.
				if(order.getDgtype() == 2){
					if(!TextUtils.isEmpty(order.getVoiceurl())){
						holder.startOperationLayout.setVisibility(View.GONE);
						holder.sendVoiceLayout.setVisibility(View.VISIBLE);
						holder.sendPlayer.setVisibility(View.VISIBLE);
						holder.helpView.setVisibility(View.GONE);
						holder.sendPlayer.setVoice(order.getVoiceurl(), order.getVoicetime());
						holder.endTypeIcon.setImageResource(R.drawable.icon_bang);
					}else{
						holder.startOperationLayout.setVisibility(View.GONE);
						holder.sendVoiceLayout.setVisibility(View.VISIBLE);
						holder.sendPlayer.setVisibility(View.GONE);
						holder.helpView.setVisibility(View.VISIBLE);
						// Concatenating with an empty string shows a null goods name as the text
						// null instead of failing.
						holder.helpView.setText(""+order.getGoodsname());
						holder.endTypeIcon.setImageResource(R.drawable.icon_bang);
					}
				}else{
					// Other dgtype values show the start row with icon_mai only when a send
					// address exists.
					if(!TextUtils.isEmpty(order.getSendaddress())){
						holder.startOperationLayout.setVisibility(View.VISIBLE);
						holder.startTypeIcon.setImageResource(R.drawable.icon_mai);
						holder.endTypeIcon.setImageResource(R.drawable.icon_song);
					}else{
						holder.startOperationLayout.setVisibility(View.GONE);
						holder.endTypeIcon.setImageResource(R.drawable.icon_song);
					}
				}
				holder.addressAdapter.setAddress(order.getReceiveaddress());
				break;
			case 3:
				holder.orderTypeIcon.setImageResource(R.drawable.icon_fcansong);
				holder.startTypeIcon.setImageResource(R.drawable.icon_mai);
				holder.endTypeIcon.setImageResource(R.drawable.icon_song);
				if(!TextUtils.isEmpty(order.getSendaddress())){
					holder.startOperationLayout.setVisibility(View.VISIBLE);
				}else{
					holder.startOperationLayout.setVisibility(View.GONE);
				}
				holder.addressAdapter.setAddress(order.getReceiveaddress());
				break;
			case 4:
				holder.startTypeIcon.setImageResource(R.drawable.icon_qu);
				holder.endTypeIcon.setImageResource(R.drawable.icon_song);
				holder.startOperationLayout.setVisibility(View.VISIBLE);
				holder.orderTypeIcon.setImageResource(R.drawable.icon_fbangsong);
				holder.addressAdapter.setAddress(order.getReceiveaddress());
				// Appending to an empty string makes the index text, so setText doesn't take the
				// number as a resource id.
				holder.packsIndexView.setText(order.getPacksChildIndex()+"");
				holder.packsLayout.setVisibility(View.VISIBLE);
				// Only the first child of a pack keeps the money: index 1 shows the price, index 2
				// or more shows empty text.
				if(order.getPacksChildIndex()!=1){
					holder.orderMoneyView.setText("");
				}
				break;
		}
		// When income is hidden, the money view ends with the fixed label 已完成 in color_666666,
		// replacing any price or blank set above, and both scores go INVISIBLE so they still keep
		// their space.
		if (RrkdApplication.getInstance().getAccountManager().isOrderIncomeHidden()) {
			holder.orderMoneyView.setText("￥--");
			holder.normalScoreView.setVisibility(View.INVISIBLE);
			holder.integrityScoreView.setVisibility(View.INVISIBLE);
			holder.orderMoneyView.setText("已完成");
			holder.orderMoneyView.setTextColor(context3.getResources().getColor(R.color.color_666666));
		} else {
			holder.normalScoreView.setVisibility(View.VISIBLE);
			holder.integrityScoreView.setVisibility(View.VISIBLE);
			// Restores the colours captured when the holder was built, undoing the grey that an
			// earlier hidden-income bind may have left on this recycled row.
			holder.orderMoneyView.setTextColor(holder.orderMoneyColors);
		}

			// The punctual icon appears only when the entry has a non-empty receive time.
			if(!TextUtils.isEmpty(order.getReceivetime())){
				holder.punctualIcon.setVisibility(View.VISIBLE);
			}else{
				holder.punctualIcon.setVisibility(View.GONE);
			}
		}

		static class OrderHolder extends BaseViewHolder {
			public View packsLayout;
			public TextView packsView;
			public TextView packsIndexView;
			public TextView normalScoreView;
			public TextView integrityScoreView;
			ImageView startTypeIcon;
			ImageView endTypeIcon;
			public PindanAddressAdapter addressAdapter;
			public TextView helpView;
			public View sendVoiceLayout;
			public PlayerButton sendPlayer;
			public ImageView orderTypeIcon;
			public TextView finishDateView;
			public TextView orderMoneyView;
			/**
			 * Read from the freshly inflated layout before any bind recolours the view, so it
			 * keeps the layout's original text colours.
			 */
			private ColorStateList orderMoneyColors;
			public WrapListView receiveAddressListView;
			public TextView buyAddressView;
			public View startOperationLayout;
			public ImageView punctualIcon;

			public OrderHolder(View view) {
				super(view);
				this.packsLayout = view.findViewById(R.id.layout_packs);
				this.packsView = (TextView)view.findViewById(R.id.tv_packs);
				this.packsIndexView = (TextView)view.findViewById(R.id.tv_packs_index);
				this.integrityScoreView = (TextView)view.findViewById(R.id.tv_integrityScore);
				this.normalScoreView = (TextView)view.findViewById(R.id.tv_normalScore);
				this.buyAddressView = (TextView)view.findViewById(R.id.tv_buyAddress);
				this.receiveAddressListView = (WrapListView)view.findViewById(R.id.tv_receiveAddress_lv);
				this.finishDateView = (TextView)view.findViewById(R.id.tv_finishDate);
				this.orderMoneyView = (TextView)view.findViewById(R.id.order_money_tv);
				this.orderMoneyColors = this.orderMoneyView.getTextColors();
				this.startTypeIcon = (ImageView) view.findViewById(R.id.start_operation_type_tv);
				this.endTypeIcon = (ImageView) view.findViewById(R.id.end_operation_type_tv);
				this.orderTypeIcon = (ImageView) view.findViewById(R.id.order_type_tv);
				this.startOperationLayout = view.findViewById(R.id.start_operation_layout);

				// One address adapter per holder, starting from an empty list that setAddress
				// fills on each bind.
				this.addressAdapter = new PindanAddressAdapter(view.getContext(), new ArrayList<String>());

				/*voice*/
				this.sendVoiceLayout = view.findViewById(R.id.layout_send_voice);
				this.sendPlayer = (PlayerButton) view.findViewById(R.id.player_send);
				this.helpView = (TextView)view.findViewById(R.id.tv_help);
				this.punctualIcon = (ImageView) view.findViewById(R.id.iv_zhunshi);

			}
		}
}
