/*
 * Stacks one ChildPindanOrderDetailView per non-null GoodsInfo of a PacksEntry. setData rebuilds
 * the children and then hands the stored bottom menu listener to each one. For that reason
 * setBottomMenuClickListener has to be called before setData; a listener set afterwards reaches
 * only the rows built by the next setData. Tapping a row opens OrderExpressActivity with the goods
 * id and the row's 1-based position.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.PacksEntry;
import cn.weldetro.courier.ui.orderdetail.OrderExpressActivity;

/**
 * 拼单子单Childview ，同时包含拼单地址和拼单操作
 * 
 */
public class ChildesPindanOrderDetailView extends LinearLayout {
	private final Context context;

	private PacksEntry packsEntry;

	public ChildesPindanOrderDetailView(Context context) {
		this(context, null);
	}

	public ChildesPindanOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChildesPindanOrderDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		configureOrientation();
		setupExtras();
	}

	private void configureOrientation() {
		setOrientation(LinearLayout.VERTICAL);
	}

	private void setupExtras() {
	}

	public void setData(PacksEntry data) {
		this.packsEntry = data;

		refreshChildViews();
		// Applied after the rebuild, because newly created children start without a listener. A
		// null listener is ignored inside the call.
		setChildBottomMenuClickLisener(bottomMenuListener);
	}

	private void refreshChildViews() {
		removeAllViews();

		// A missing entry or goods list hides the whole view instead of leaving an empty block.
		if (packsEntry == null || packsEntry.getGoodsInfoList() == null) {
			setVisibility(View.GONE);

			return;
		}

		for (int i = 0; i < packsEntry.getGoodsInfoList().size(); i++) {
			final PacksEntry.GoodsInfo goodsInfo = (PacksEntry.GoodsInfo) packsEntry.getGoodsInfoList().get(i);
			if (goodsInfo == null) {
				continue;
			}

			ChildPindanOrderDetailView childView = createChildView((PacksEntry.GoodsInfo) packsEntry
					.getGoodsInfoList().get(i));

			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Every row gets a 15dp bottom margin, including the last one.
			layoutParams.bottomMargin = DisplayUtils.dpToPx(context, 15.0F);
			childView.setLayoutParams(layoutParams);
			childView.setBackgroundColor(getResources().getColor(R.color.white));

			addView(childView);
		}

		// The view becomes visible again even when the list was empty or held only nulls, in which
		// case it shows as an empty container.
		setVisibility(View.VISIBLE);
	}

	private ChildPindanOrderDetailView createChildView(
			final PacksEntry.GoodsInfo goodsInfo) {
		ChildPindanOrderDetailView childPindanOrderDetailView = new ChildPindanOrderDetailView(
				context);

		childPindanOrderDetailView.setData(goodsInfo);

		childPindanOrderDetailView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderExpressActivity.class);
				intent.putExtra("extre_goods_id", goodsInfo.getGoodsid());
				// The index counts only the rows shown, because null entries were skipped. The
				// second visible row therefore sends 2.
				intent.putExtra("extre_pindan_num", indexOfChild(v) + 1);
				context.startActivity(intent);
			}
		});

		return childPindanOrderDetailView;
	}

	private ChildPindanOrderDetailView.BottomMenuListener bottomMenuListener;

	public void setBottomMenuClickListener(ChildPindanOrderDetailView.BottomMenuListener listener) {
		this.bottomMenuListener = listener;
	}

	/**
	 * Reaches only the children that exist at call time. Children of any other type are skipped.
	 */
	public void setChildBottomMenuClickLisener(ChildPindanOrderDetailView.BottomMenuListener listener) {
		if (listener == null) {
			return;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView instanceof ChildPindanOrderDetailView) {
				((ChildPindanOrderDetailView) childView)
						.setPindanBottomMenuOnClickListener(listener);
			}
		}
	}

}
