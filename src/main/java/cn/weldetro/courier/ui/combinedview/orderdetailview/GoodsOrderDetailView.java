/*
 * Shows a goods block with a name, weight, value and a thumbnail row. setData(GoodsModel) stores
 * the model and binds it. setData(OrderEntryEx) copies the order's goods fields into a reused
 * GoodsModel and then binds that. Binding hides the whole view for a null model, and hides only
 * the thumbnail row when there are no images.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.ImageEntity;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.util.AppUtils;

import java.util.List;

/**
 * 商品信息,订单详情页
 * 
 */
public class GoodsOrderDetailView extends RelativeLayout {
	private final Context context;

	/**
	 * Reused across setData(OrderEntryEx) calls; each call overwrites every field.
	 */
	private GoodsModel goodsModel;

	private TextView nameView;
	private TextView weightView;
	private TextView valueView;
	private GoodsImgOrderDetailView imagesView;

	public GoodsOrderDetailView(Context context) {
		this(context, null);
	}

	public GoodsOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GoodsOrderDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initAttributes();

		initView();
	}

	private void initAttributes() {
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_orderdetail_goods,
				this);

		nameView = (TextView) findViewById(R.id.tv_orderdetail_goods_name);
		weightView = (TextView) findViewById(R.id.tv_orderdetail_goods_weight);
		valueView = (TextView) findViewById(R.id.tv_orderdetail_goods_value);
		imagesView = (GoodsImgOrderDetailView) findViewById(R.id.view_orderdetail_goods_imgs);
	}

	public void setData(GoodsModel data) {
		this.goodsModel = data;

		bindGoodsData();
	}

	private void bindGoodsData() {
		if (goodsModel != null) {
			nameView.setText(goodsModel.getName());
			// The weight is a double, so a weight of 2 prints as "2.0kg".
			weightView.setText("重量 " + goodsModel.getWeight() + "kg");
			valueView.setText("价值 ￥"
					+ AppUtils.formatMoney(goodsModel.getValue()));

			// 设置图片
			if (goodsModel.getImages() != null
					&& goodsModel.getImages().size() > 0) {
				imagesView.setData(goodsModel.getImages());
				imagesView.setVisibility(View.VISIBLE);
			} else {
				imagesView.setVisibility(View.GONE);
			}

			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	public void setData(OrderEntryEx mOrderEntryEx) {
		// mOrderEntryEx must be non-null. Because this path always supplies a model, the view ends
		// up visible.
		if (this.goodsModel == null) {
			this.goodsModel = new GoodsModel();
		}
		this.goodsModel.setName(mOrderEntryEx.getGoodstypename());
		this.goodsModel.setValue(mOrderEntryEx.getGoodscost());
		this.goodsModel.setWeight(mOrderEntryEx.getGoodsweight());
		this.goodsModel.setImages(mOrderEntryEx.getGoodsList());
		setData(this.goodsModel);
	}

	/**
	 * A non-static inner holder for the bound fields; weight and value default to 0 until set.
	 */
	class GoodsModel {
		private String name;
		private double weight;
		private double value;
		private List<ImageEntity> images;

		public String getName() {
			return name;
		}

		public void setName(String goodsName) {
			this.name = goodsName;
		}

		public double getWeight() {
			return weight;
		}

		public void setWeight(double goodsWeight) {
			this.weight = goodsWeight;
		}

		public double getValue() {
			return value;
		}

		public void setValue(double goodsValue) {
			this.value = goodsValue;
		}

		public List<ImageEntity> getImages() {
			return images;
		}

		public void setImages(List<ImageEntity> imgs) {
			this.images = imgs;
		}

	}

}
