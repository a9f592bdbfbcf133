/*
 * Lays out a horizontal row of rounded product thumbnails sized to share the width in four
 * columns. setData rebuilds one ImageView per non-null entry, loads each picture through
 * ImageLoaderHelper, and then requests a redraw in the way that suits the calling thread.
 * onMeasure derives a square item size from the available width and rewrites every child's layout
 * params before LinearLayout measures them. Tapping a thumbnail opens BrowsePictureActivity with
 * the non-null images and the tapped index.
 */
package cn.weldetro.courier.ui.combinedview.orderdetailview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.courier.model.ImageEntity;
import cn.weldetro.courier.ui.picture.BrowsePictureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片
 * 
 */
public class GoodsImgOrderDetailView extends LinearLayout {
	private Context context;

	private List<ImageEntity> images;

	private int itemSpacing; // 子View间的间隔
	/**
	 * onMeasure subtracts three gaps, which matches four columns; changing this count also
	 * requires changing that factor.
	 */
	private int columnCount = 4; // 列数

	private int itemWidth; // 每个子View的宽度
	private int itemHeight; // 每个子View的高度

	private String creatorThreadName;

	public GoodsImgOrderDetailView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initAttributes();

		initView();
	}

	public GoodsImgOrderDetailView(Context context) {
		this(context, null);
	}

	public GoodsImgOrderDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initAttributes() {
		itemSpacing = DisplayUtils.dpToPx(context, 15.0F);

		// The thread name is recorded at construction so that isOnCreatorThread can tell whether
		// setData runs on the same thread.
		creatorThreadName = Thread.currentThread().getName();

		setOrientation(LinearLayout.HORIZONTAL);
	}

	private void initView() {

	}

	public void setData(List<ImageEntity> list) {
		images = list;

		refreshImageViews();

		// 设置数据后进行重绘
		if (isOnCreatorThread()) {
			invalidate();
		} else {
			postInvalidate();
		}

	}

	private void refreshImageViews() {
		removeAllViews();

		if (images == null) {
			return;
		}

		for (int i = 0; i < images.size(); i++) {
			if (images.get(i) == null) {
				continue;
			}

			ImageView childView = createImageView(images.get(i));

			addView(childView);
		}
	}

	private ImageView createImageView(ImageEntity imageEntity) {
		ImageView imageView = new ImageView(context);

		// An entry with an empty URL still gets a blank, clickable ImageView, which keeps child
		// indexes aligned with the non-null entries.
		if (!TextUtils.isEmpty(imageEntity.imgurl)) {
			ImageLoaderHelper.getInstance().displayRounded(imageEntity.imgurl,
					imageView, DisplayUtils.dpToPx(context, 5.0F), 0);
		}

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BrowsePictureActivity.class);
				// Passes only the pictures shown as children, so the tapped child's index is its
				// position in that list.
				List<ImageEntity> shown = new ArrayList<ImageEntity>();
				for (ImageEntity image : images) {
					if (image != null) {
						shown.add(image);
					}
				}
				// Both the child list and shown skip null entries, so the tapped child's index
				// points at the same picture in shown.
				intent.putExtra("extra_position", indexOfChild(v));
				intent.putExtra("extra_picture", (Serializable) shown);
				context.startActivity(intent);
			}
		});

		return imageView;
	}

	private boolean isOnCreatorThread() {
		String threadName = Thread.currentThread().getName();

		// Threads are compared by name, not by identity.
		return threadName.equals(creatorThreadName);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int iwidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int iheight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();
		int hmode = MeasureSpec.getMode(heightMeasureSpec);

		// Three gaps are removed, and the rest is split over four columns and rounded to the
		// nearest pixel. For example, a width of 360 with a spacing of 30 gives (360 - 90) / 4 =
		// 67.5, which rounds to 68.
		double itemSize = (iwidth - itemSpacing * 3 + 0.0F) / columnCount; // 每个子View的尺寸
		itemWidth = itemHeight = (int) (itemSize + 0.5);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);

			LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
			// Only the child at index 3 loses its right margin. Children past the fourth keep
			// their margin and stay in the same single row.
			if (i != columnCount - 1) {
				layoutParams.rightMargin = itemSpacing;
			}

			childView.setLayoutParams(layoutParams);
		}

		// The parent pass then measures the children using the sizes just assigned.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
