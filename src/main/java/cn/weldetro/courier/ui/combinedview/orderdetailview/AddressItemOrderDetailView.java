/*
 * Renders one address row: a name in a head row, an address line, a type icon, and a phone icon
 * that dials the row's number when tapped. The constructor inflates the row layout into this view
 * and looks up its children once. setData then stores an AddressInfo, and refreshViews copies its
 * fields into those children, hiding the head or the address line when that text is empty.
 * AddressInfo is the plain record that the container views fill and pass in.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.util.AppUtils;

public class AddressItemOrderDetailView extends RelativeLayout implements View.OnClickListener {
	private final Context context;

	private LinearLayout headLayout;
	private TextView nameView;
	private ImageView phoneView;
	private TextView contentView;
	private ImageView iconView;

	/**
	 * Holds the last non-null record given to setData. onClick reads its phone at tap time, so a
	 * tap dials the record currently shown.
	 */
	private AddressInfo data;

	public AddressItemOrderDetailView(Context context) {
		this(context, null);
	}

	public AddressItemOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AddressItemOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		init();
		// Runs in the constructor, before any setData call can arrive, because refreshViews and
		// onClick both use the child views found here.
		inflateViews();
	}

	private void init() {

	}

	private void inflateViews() {
		// Passing this as the root attaches the layout's children directly to this view, which is
		// why the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.view_item_orderdetail_address, this);
		headLayout = (LinearLayout) findViewById(R.id.ll_orderdetail_head);
		nameView = (TextView) findViewById(R.id.tv_orderdetail_address_name);
		contentView = (TextView) findViewById(R.id.tv_orderdetail_address_content);
		phoneView = (ImageView) findViewById(R.id.iv_orderdetail_address_phone);
		iconView = (ImageView) findViewById(R.id.iv_address_icon);
		phoneView.setOnClickListener(this);
	}

	public void setData(AddressInfo data) {
		// A null argument is ignored, and the row keeps showing the previous record.
		if (data != null) {
			this.data = data;
			refreshViews();
		}
	}

	private void refreshViews() {
		if (data != null) {
			if (!TextUtils.isEmpty(data.getName())) {
				nameView.setText(data.getName());
				headLayout.setVisibility(VISIBLE);
			} else {
				headLayout.setVisibility(GONE);
			}

			if (!TextUtils.isEmpty(data.getAddress())) {
				contentView.setText(data.getAddress());
				contentView.setVisibility(VISIBLE);
			} else {
				contentView.setVisibility(GONE);
			}

			// A type outside 1 to 4 leaves whatever icon the layout or an earlier record set.
			switch (data.getType()) {
			case 1:
				iconView.setImageResource(R.drawable.icon_qu);
				break;
			case 2:
				iconView.setImageResource(R.drawable.icon_song);
				break;
			case 3:
				iconView.setImageResource(R.drawable.icon_mai);
				break;
			case 4:
				iconView.setImageResource(R.drawable.icon_bang);
				break;
			default:
				break;
			}

			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_orderdetail_address_phone:
			// No dial happens when no record has been set or its phone is empty.
			if (data != null && !TextUtils.isEmpty(data.getPhone())) {
				AppUtils.dialPhone(context, data.getPhone());
			}
			break;
		}
	}

	public static class AddressInfo {
		private String name;
		private String address;
		private String phone;
		/**
		 * 1 and 2 mark the sending and receiving addresses built from an OrderEntryEx. 3 marks a
		 * BuyEntry purchase address, and 4 the receive address of a BuyEntry whose order type is
		 * 2.
		 */
		private int type;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String iphoneNum) {
			this.phone = iphoneNum;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

}
