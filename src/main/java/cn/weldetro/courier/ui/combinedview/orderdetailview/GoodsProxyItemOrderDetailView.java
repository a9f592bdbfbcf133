/*
 * Renders one bought-on-behalf goods row. A GoodsItemInfo holder goes to setData, which stores it
 * and calls refreshView to fill the name, count-with-unit and total-price text views inflated in
 * the constructor. A null holder hides the whole row instead of clearing its text. The list view
 * in this package creates one of these per item and feeds it data.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.util.AppUtils;

/**
 * 代买物品的每项
 *
 */
public class GoodsProxyItemOrderDetailView extends RelativeLayout{
	private final Context context;
	private TextView nameView;
	private TextView countView;
	private TextView priceView;
	private GoodsItemInfo itemInfo;
	
	public GoodsProxyItemOrderDetailView(Context context) {
		this(context,null);
	}
	public GoodsProxyItemOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public GoodsProxyItemOrderDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setUpDefaults();
		initViews();
	}
	
	/**
	 * Plain value holder. totalPrice is set by the caller, not computed here, and the row shows it
	 * rather than goodsPrice.
	 */
	public static class  GoodsItemInfo{
		private String goodsName;//商品名称
		private double goodsPrice;//商品单价
		private int goodsCount;//商品数量
		private double totalPrice;//总价
		private String unit;//单位
		public String getGoodsName() {
			return goodsName;
		}
		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}
		public void setGoodsPrice(double goodsPrice) {
			this.goodsPrice = goodsPrice;
		}
		public int getGoodsCount() {
			return goodsCount;
		}
		public void setGoodsCount(int goodsCount) {
			this.goodsCount = goodsCount;
		}
		public double getTotalPrice() {
			return totalPrice;
		}
		public void setTotalPrice(double goodstotalPrice) {
			this.totalPrice = goodstotalPrice;
		}
		public String getUnit() {
			return unit;
		}
		public void setUnit(String unit) {
			this.unit = unit;
		}
	}
	
	private void setUpDefaults() {
		
	}

	/**
	 * Inflates the row layout into this view itself, so the lookups below find this instance's
	 * children. It must run before refreshView uses them.
	 */
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_orderdetail_item_goods, this);
		nameView = (TextView) findViewById(R.id.tv_orderdetail_goods_name);
		countView = (TextView) findViewById(R.id.tv_orderdetail_goods_count);
		priceView = (TextView) findViewById(R.id.tv_orderdetail_goods_total_price);
	}
	/**
	 * set代买商品每条信息
	 */
	public void setData(GoodsItemInfo data) {
		itemInfo = data;
		refreshView();
	}
	
	private void refreshView() {
		if(itemInfo!=null){
			setVisibility(View.VISIBLE);
			
			nameView.setText(itemInfo.getGoodsName());
			// Count and unit are joined straight after an x, e.g. count 3 and unit 件 give x3件.
			countView.setText("x"+itemInfo.getGoodsCount()+itemInfo.getUnit());
			priceView.setText("￥"+AppUtils.formatMoney(itemInfo.getTotalPrice()));
		}else{
			setVisibility(View.GONE);
		}
	}
	
	
	
}
