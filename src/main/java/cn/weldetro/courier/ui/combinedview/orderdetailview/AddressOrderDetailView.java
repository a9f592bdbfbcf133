/*
 * Lists addresses vertically, one AddressItemOrderDetailView row per non-null AddressInfo, with
 * 15dp gaps and a divider line under every row but the last. setData(List) stores the given list
 * and rebuilds all rows. The OrderEntryEx and BuyEntry overloads fill addressList from an order
 * and then pass it to setData(List). Those overloads clear and reuse whatever list addressList
 * holds, including one a caller passed in earlier, so that caller's list is emptied and refilled.
 * buildSendAddress and buildReceiveAddress are static helpers that join the address parts of a
 * BuyEntry.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.ui.combinedview.orderdetailview.AddressItemOrderDetailView.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressOrderDetailView extends LinearLayout {
	private final Context context;
	/**
	 * Held by reference and shared between the list overload and the entry overloads.
	 */
	private List<AddressInfo> addressList;

	public AddressOrderDetailView(Context context) {
		this(context, null);
	}

	public AddressOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AddressOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		initLayout();
		init();
	}

	private void initLayout() {
		setOrientation(VERTICAL);
	}

	private void init() {

	}

	public void setData(List<AddressInfo> list) {
		addressList = list;
		refreshViews();
	}

	private void refreshViews() {
		// Rows are rebuilt from scratch on every call, so a shorter list leaves no stale rows
		// behind.
		removeAllViews();

		if (addressList != null) {
			for (int i = 0; i < addressList.size(); i++) {
				if (addressList.get(i) != null) {
					final View childView = createItemView(addressList.get(i));
					LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// Each row gets a 15dp top margin, and only the final position gets a 15dp
					// bottom margin. A null entry is skipped but still counts as a position, so a
					// null last entry leaves no row with the bottom margin.
					layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 15.0F);

					if (i == addressList.size() - 1) {
						layoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 15.0F);
					}

					childView.setLayoutParams(layoutParams);

					// With three entries, rows 0 and 1 show view_line and row 2 hides it; a single
					// entry also hides it.
					if (addressList.size() > 1 && i < addressList.size() - 1) {
						childView.findViewById(R.id.view_line).setVisibility(VISIBLE);
					} else {
						childView.findViewById(R.id.view_line).setVisibility(GONE);
					}

					addView(childView);
				}
			}

			// An empty list still shows the view, with no rows; only a null list hides it.
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	private View createItemView(AddressInfo data) {
		AddressItemOrderDetailView childView = new AddressItemOrderDetailView(context);
		childView.setData(data);
		return childView;
	}

	public void setData(OrderEntryEx mOrderEntryEx) {

		// A null order is ignored, and the current rows stay.
		if (mOrderEntryEx != null) {
			if (addressList == null) {
				addressList = new ArrayList<>();
			} else {
				addressList.clear();
			}

			AddressInfo sendAddressOrderDetailModle = new AddressInfo();
			// Null parts appear as the text null, since Java string concatenation converts null
			// that way.
			sendAddressOrderDetailModle.setAddress(
					mOrderEntryEx.getSendcounty() + mOrderEntryEx.getSendaddress() + mOrderEntryEx.getSendadditionaladdress());
			sendAddressOrderDetailModle.setPhone(mOrderEntryEx.getSendmobile());
			sendAddressOrderDetailModle.setName(mOrderEntryEx.getSendname());
			// Types 1 and 2 select the sending and receiving icons in AddressItemOrderDetailView.
			sendAddressOrderDetailModle.setType(1);

			addressList.add(sendAddressOrderDetailModle);

			AddressInfo receiveAddressOrderDetailModle = new AddressInfo();
			receiveAddressOrderDetailModle.setAddress(
					mOrderEntryEx.getReceivecounty() + mOrderEntryEx.getReceiveaddress() + mOrderEntryEx.getReceiveadditionaladdress());
			receiveAddressOrderDetailModle.setPhone(mOrderEntryEx.getReceivemobile());
			receiveAddressOrderDetailModle.setName(mOrderEntryEx.getReceivename());
			receiveAddressOrderDetailModle.setType(2);

			addressList.add(receiveAddressOrderDetailModle);

			setData(addressList);
		}
	}

	public void setData(BuyEntry mBuyEntry) {
		if (mBuyEntry != null) {
			if (addressList == null) {
				addressList = new ArrayList<>();
			} else {
				addressList.clear();
			}

			// Order types 1 and 3 get a purchase address plus a receive address, and type 2 gets
			// only a receive address. Any other type leaves the list empty, so the view shows with
			// no rows.
			switch (mBuyEntry.getOrderType()) {
			case 1:
			case 3:
				addBuyerAddresses(mBuyEntry);
				break;
			case 2:
				addReceiveAddress(mBuyEntry);
				break;
			}

			setData(addressList);
		}
	}

	private void addReceiveAddress(BuyEntry mBuyEntry) {
		// The entry is added only when the raw address field is non-empty, even though the
		// displayed text is built from more fields.
		if (!TextUtils.isEmpty(mBuyEntry.getAddress())) {
			AddressInfo receiveAddressOrderDetailModle = new AddressInfo();
			receiveAddressOrderDetailModle.setAddress(buildReceiveAddress(mBuyEntry));
			receiveAddressOrderDetailModle.setPhone(mBuyEntry.getContactphone());
			receiveAddressOrderDetailModle.setName(mBuyEntry.getContactname());
			receiveAddressOrderDetailModle.setType(4);

			addressList.add(receiveAddressOrderDetailModle);
		}
	}

	private void addBuyerAddresses(BuyEntry mBuyEntry) {
		if (!TextUtils.isEmpty(mBuyEntry.getBuyaddress())) {
			AddressInfo sendAddressOrderDetailModle = new AddressInfo();
			sendAddressOrderDetailModle.setAddress(buildSendAddress(mBuyEntry));
			// Shop phone and name stay null when empty, which makes the row hide its head and
			// ignore phone taps.
			if (!TextUtils.isEmpty(mBuyEntry.getShopphone())) {
				sendAddressOrderDetailModle.setPhone(mBuyEntry.getShopphone());
			}

			if (!TextUtils.isEmpty(mBuyEntry.getShopname())) {
				sendAddressOrderDetailModle.setName(mBuyEntry.getShopname());
			}

			sendAddressOrderDetailModle.setType(3);

			addressList.add(sendAddressOrderDetailModle);
		}

		if (!TextUtils.isEmpty(mBuyEntry.getAddress())) {
			AddressInfo receiveAddressOrderDetailModle = new AddressInfo();
			receiveAddressOrderDetailModle.setAddress(buildReceiveAddress(mBuyEntry));
			receiveAddressOrderDetailModle.setPhone(mBuyEntry.getContactphone());
			receiveAddressOrderDetailModle.setName(mBuyEntry.getContactname());
			receiveAddressOrderDetailModle.setType(2);

			addressList.add(receiveAddressOrderDetailModle);
		}
	}

	public static String buildSendAddress(BuyEntry tmp) {
		StringBuilder sbStart = new StringBuilder();

		// When province equals city, the city is left out so it is not repeated. For example,
		// province A, city A, county B, address C and additional D give ABCD, while city X gives
		// AXBCD. getBuyprovince must not return null, because equals is called on it.
		if (tmp.getBuyprovince().equals(tmp.getBuycity())) {
			sbStart.append(tmp.getBuyprovince()).append(tmp.getBuycounty()).append(tmp.getBuyaddress())
					.append(tmp.getSendadditionaladdress());
		} else {
			sbStart.append(tmp.getBuyprovince()).append(tmp.getBuycity()).append(tmp.getBuycounty()).append(tmp.getBuyaddress())
					.append(tmp.getSendadditionaladdress());
		}

		return sbStart.toString();
	}

	public static String buildReceiveAddress(BuyEntry tmp) {
		StringBuilder sbEnd = new StringBuilder();
		// Uses the same joining rule as buildSendAddress, but with the receiving fields;
		// getProvince must not return null.
		if (tmp.getProvince().equals(tmp.getCity())) {
			sbEnd.append(tmp.getProvince()).append(tmp.getCounty()).append(tmp.getAddress()).append(tmp.getReceiveadditionaladdress());
		} else {
			sbEnd.append(tmp.getProvince()).append(tmp.getCity()).append(tmp.getCounty()).append(tmp.getAddress())
					.append(tmp.getReceiveadditionaladdress());
		}

		return sbEnd.toString();
	}
}
