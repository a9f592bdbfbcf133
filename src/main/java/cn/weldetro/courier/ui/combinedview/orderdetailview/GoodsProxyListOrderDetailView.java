/*
 * Stacks one goods row view per item vertically and rebuilds the children from scratch on each
 * setData call. refreshItems clears all child views first, so repeated calls never pile up rows. A
 * null or empty list leaves the container empty, and null entries are skipped without a row. Each
 * row gets full width, wrapped height and a 15 dp bottom margin.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.ui.combinedview.orderdetailview.GoodsProxyItemOrderDetailView.GoodsItemInfo;

import java.util.List;

/**
 * 代买物品item的列表
 *
 */
public class GoodsProxyListOrderDetailView extends LinearLayout{
	private final Context context;
	private List<GoodsItemInfo> items;
	
	public GoodsProxyListOrderDetailView(Context context) {
		this(context,null);
	}
	public GoodsProxyListOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public GoodsProxyListOrderDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
		initViews();
	}
	
	private void initLayout(){
		setOrientation(VERTICAL);
	}
	
	private void initViews() {
		
	}

	public void setData(List<GoodsItemInfo> list) {
		items = list;
		refreshItems();
	}
	
	/**刷新子条目*/
	private void refreshItems() {
		// 先全部清除
		removeAllViews();
		if(items != null){
			// 再通过data添加
			for(int i = 0;i<items.size();i++){
				if(items.get(i)!=null){
					GoodsProxyItemOrderDetailView childView = createItemView(items.get(i));
					addView(childView);
				}
			}
		}
	}
	
	/**构造商品信息view*/
	private GoodsProxyItemOrderDetailView createItemView(GoodsItemInfo goodsProxyItemInfo) {
		// Layout params are attached before setData and before addView, so the margin is in place
		// when the row joins this container.
		GoodsProxyItemOrderDetailView goodsProxyItemOrderDetailView = new GoodsProxyItemOrderDetailView(context);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = DisplayUtils.dpToPx(context, 15.0F);
		goodsProxyItemOrderDetailView.setLayoutParams(layoutParams);
		goodsProxyItemOrderDetailView.setData(goodsProxyItemInfo);
		return goodsProxyItemOrderDetailView;
	}
	
}
