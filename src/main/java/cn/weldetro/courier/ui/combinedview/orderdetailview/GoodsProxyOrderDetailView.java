/*
 * Shows the goods-purchase section of an order: shop name, opening hours, the list of bought goods
 * and the goods total. setData(BuyEntry) turns the model into a ProxyOrderInfo, building
 * GoodsItemInfo rows through buildGoodsItems. It then hands the result to setData(ProxyOrderInfo),
 * which stores it and calls refreshViews. refreshViews pushes the item list into the nested
 * GoodsProxyListOrderDetailView and hides the whole section when there is no order info.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.BuyEntry.GoodsInfo;
import cn.weldetro.courier.ui.combinedview.orderdetailview.GoodsProxyItemOrderDetailView.GoodsItemInfo;
import cn.weldetro.courier.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 代买物品订单详情的代买物品列表
 *
 */
public class GoodsProxyOrderDetailView extends RelativeLayout{
	private final Context context;
	private TextView shopNameView;
	private TextView businessHoursView;
	private TextView totalPriceView;
	private GoodsProxyListOrderDetailView goodsListView;
	private ProxyOrderInfo orderInfo;
	
	public GoodsProxyOrderDetailView(Context context) {
		this(context,null);
	}
	public GoodsProxyOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public GoodsProxyOrderDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setUpDefaults();
		initViews();
	}
	
	/**
	 * Display-ready snapshot of one purchase; a fresh instance is built on every setData(BuyEntry)
	 * call that has goods.
	 */
	class ProxyOrderInfo{
		private String shopName;//商家信息
		private String openTime;//营业时间
		private double totalPrice;//商品金额
		private List<GoodsItemInfo> goodsItems;//商品列表
		public String getShopName() {
			return shopName;
		}
		public void setShopName(String goodsTitle) {
			this.shopName = goodsTitle;
		}
		public double getTotalPrice() {
			return totalPrice;
		}
		public void setTotalPrice(double totalValue) {
			this.totalPrice = totalValue;
		}
		public String getOpenTime() {
			return openTime;
		}
		public void setOpenTime(String opentime) {
			this.openTime = opentime;
		}
		public List<GoodsItemInfo> getGoodsItems() {
			return goodsItems;
		}
		public void setGoodsItems(List<GoodsItemInfo> goodInfo) {
			this.goodsItems = goodInfo;
		}
		
	}
	
	private void setUpDefaults() {
		
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_orderdetail_proxy_goods, this);
		businessHoursView = (TextView) findViewById(R.id.tv_orderdetail_shop_business_hours);
		shopNameView = (TextView) findViewById(R.id.tv_orderdetail_goods_proxy_name);
		totalPriceView = (TextView) findViewById(R.id.tv_orderdetail_goods_proxy_total_price);
		// The goods list child is looked up by id and cast, so the layout must declare that id as
		// a GoodsProxyListOrderDetailView.
		goodsListView = (GoodsProxyListOrderDetailView) findViewById(R.id.tv_orderdetail_goods_proxy_goodinfo);
	}
	/**
	 * set代买商品信息
	 */
	public void setData(BuyEntry mBuyEntry) {
		// 设置界面数据
		if(mBuyEntry!=null&&mBuyEntry.getGoodsList()!=null&&mBuyEntry.getGoodsList().size()>0){
			// 构造orderInfo
			orderInfo = new ProxyOrderInfo();
			// 基本信息
			if(mBuyEntry!=null){
				orderInfo.setShopName(mBuyEntry.getShopname());
				// The goods total comes from the entry's own total string, not from summing the
				// per-item totals. Double.valueOf throws on a non-numeric string and nothing here
				// catches it.
				orderInfo.setTotalPrice(Double.valueOf(mBuyEntry.getGoodsallprice()));
				orderInfo.setOpenTime(mBuyEntry.getOpentime());
				// 商品列表
				List<GoodsItemInfo> goodsProxyItemInfos = buildGoodsItems(mBuyEntry);
				orderInfo.setGoodsItems(goodsProxyItemInfos);
			}
			
		}else{
			// A null entry, a null goods list and an empty goods list all clear orderInfo, which
			// makes refreshViews hide this section.
			orderInfo = null;
		}
		setData(orderInfo);
	}
	private List<GoodsItemInfo> buildGoodsItems(BuyEntry mBuyEntry) {
		List<GoodsItemInfo> tempList = null;
		if(mBuyEntry!=null){
			List<GoodsInfo> goodsList = mBuyEntry.getGoodsList();
			if(goodsList!=null){
				tempList = new ArrayList<GoodsItemInfo>();
				for(int i=0;i<goodsList.size();i++){
					GoodsItemInfo goodsProxyItemInfo = new GoodsItemInfo();
					goodsProxyItemInfo.setGoodsCount(Integer.valueOf(goodsList.get(i).getGoodscounts()));
					goodsProxyItemInfo.setGoodsName(goodsList.get(i).getGoodsname());
					goodsProxyItemInfo.setUnit(goodsList.get(i).getGoodsunit());
					goodsProxyItemInfo.setGoodsPrice(Double.valueOf(goodsList.get(i).getGoodsprice()));
					// Line total is unit price times count, e.g. price 2.5 and count 4 give 10.0.
					// The count is parsed again and widened to double for the multiplication.
					double d = Integer.valueOf(goodsList.get(i).getGoodscounts());//数量，n件
					goodsProxyItemInfo.setTotalPrice(Double.valueOf(goodsList.get(i).getGoodsprice())*d);
					tempList.add(goodsProxyItemInfo);
				}
			}
		}
		// Returns null only when the entry or its goods list is null. setData(BuyEntry) filters
		// both cases out first, so it always gets a list back.
		return tempList;
	}
	public void setData(ProxyOrderInfo data) {
		orderInfo = data;
		refreshViews();
	}
	
	private void refreshViews() {
		if (orderInfo!=null) {
			// 商店信息
			if (!TextUtils.isEmpty(orderInfo.getShopName())) {
				SpannableString name = new SpannableString("商店信息:"+orderInfo.getShopName());
				// Span 0 to 5 covers exactly the five-character label 商店信息:, so only the label
				// turns grey and the shop name keeps the view's own colour.
				name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				shopNameView.setText(name);
				shopNameView.setVisibility(View.VISIBLE);
			} else {
				shopNameView.setVisibility(View.GONE);
			}
			
			//营业时间
			if (!TextUtils.isEmpty(orderInfo.getOpenTime())) {
				SpannableString time = new SpannableString("营业时间:"+orderInfo.getOpenTime());
				time.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				businessHoursView.setText(time);
				businessHoursView.setVisibility(View.VISIBLE);
			} else {
				businessHoursView.setVisibility(View.GONE);
			}
			
			// 商品条目
			goodsListView.setData(orderInfo.getGoodsItems());
			
			
			// 总金额
			totalPriceView.setText("商品金额 ￥" + AppUtils.formatMoney(orderInfo.getTotalPrice()));
			
			// The whole section is made visible only after all its children are filled.
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
	
	
	
}
