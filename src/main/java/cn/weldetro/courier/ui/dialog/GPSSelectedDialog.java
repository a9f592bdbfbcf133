/*
 * Presents a bottom sheet where the user picks one of three map apps for navigation and,
 * optionally, whether to go to the send or the receive address. The constructors store the address
 * settings before building the view, because initView reads them to pick the title and the checked
 * radio button. A map tap reports the map code and the current addressType to the registered
 * listener and leaves the dialog open. Only the cancel view dismisses it.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class GPSSelectedDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView titleView;
	private TextView cancelView	;
	private TextView baiduMapView;
	private TextView gaodeMapView;
	private TextView tencentMapView;
	private RadioGroup addressGroup;
	// 1 = send address, 2 = receive address
	private int addressType = 1;
	/**
	 * When false, the radio group is hidden, so addressType stays whatever the constructor
	 * supplied.
	 */
	private boolean showAddressType = false;
	// 1 = Baidu, 2 = Tencent, 3 = Gaode
	private int selectedMap;
	private OnMapSelectedListener mapListener;
	
	public GPSSelectedDialog(Context context, boolean showAddressType, int addressType) {
		super(context, R.style.ActionSheetDialog);
		this.context = context;
		this.showAddressType = showAddressType;
		this.addressType = addressType;
		initHook();
		initView();
	}
	
	public GPSSelectedDialog(Context context) {
		this(context, R.style.ActionSheetDialog);
	}
	
	/**
	 * This path leaves addressType at 1 and showAddressType false, so the title is the pickup one
	 * and the group is hidden.
	 */
	public GPSSelectedDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		
		initHook();
		initView();
	}
	
	private void initHook() {
		
	}
	
	private void initView() {
		setContentView(R.layout.view_daohang_selected);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		
		titleView = (TextView) findViewById(R.id.tv_title);
		cancelView = (TextView) findViewById(R.id.tv_gps_cancel);
		baiduMapView = (TextView) findViewById(R.id.tv_gps_baidu_map);
		gaodeMapView = (TextView) findViewById(R.id.tv_gps_gaode_map);
		tencentMapView = (TextView) findViewById(R.id.tv_gps_tencent_map);
		addressGroup = (RadioGroup) findViewById(R.id.rg_gps_selected_address);
		// Registered before the initial check below, so that check fires it too and writes back
		// the same value. Any other id leaves addressType unchanged.
		addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_gps_send_address:
					addressType = 1;
					break;
				case R.id.rb_gps_receive_address:
					addressType = 2;
					break;

				default:
					break;
				}
			}
		});
		
		if (addressType == 1) {
			titleView.setText("导航到取货地");
			addressGroup.check(R.id.rb_gps_send_address);
		} else if (addressType == 2) {
			titleView.setText("导航到收货地");
			addressGroup.check(R.id.rb_gps_receive_address);
		} else {
			titleView.setText("导航到帮忙地");
		}
		
		if (!showAddressType) {
			addressGroup.setVisibility(View.GONE);
		}
		
		cancelView.setOnClickListener(this);
		baiduMapView.setOnClickListener(this);
		gaodeMapView.setOnClickListener(this);
		tencentMapView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_gps_baidu_map:
			selectedMap = 1;
			
			// With no listener set, a map tap only updates selectedMap.
			if (mapListener != null) {
				mapListener.onMapSelected(selectedMap, addressType);
			}
			break;
		case R.id.tv_gps_gaode_map:
			selectedMap = 3;
			
			if (mapListener != null) {
				mapListener.onMapSelected(selectedMap, addressType);
			}
			break;
		case R.id.tv_gps_tencent_map:
			selectedMap = 2;
			
			if (mapListener != null) {
				mapListener.onMapSelected(selectedMap, addressType);
			}
			break;
		case R.id.tv_gps_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void setOnMapSelectedListener(OnMapSelectedListener listener) {
		this.mapListener = listener;
	}

	public interface OnMapSelectedListener {
		public void onMapSelected(int mapType, int addressType);
	}
	
}
