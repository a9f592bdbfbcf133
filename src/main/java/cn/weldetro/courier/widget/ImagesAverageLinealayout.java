/*
 * Shows a horizontal row of imageCount square ImageView slots, each starting as a camera
 * placeholder. Clicking a slot records its position and reports it to the listener. setImage later
 * loads a path into that last clicked slot, while setImageAt loads into any slot through
 * ImageLoaderHelper and keeps the path in urls. onMeasure resizes every slot on each pass so the
 * squares and gaps fill the width.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;

/**
 * 均分宽高的LinearLayout
 */
public class ImagesAverageLinealayout extends LinearLayout{
	/**
	 * 上下文对象
	 */
	private Context context;

	private int spacing;

	/**
	 * 允许使用的图片数量，默认为4张
	 */
	private int imageCount = 4;

	/**
	 * 每个子视图宽高
	 */
	private int childWidth, childHeight;

	/**
	 * 图片路径列表
	 */
	private String[] urls = new String[imageCount];

	/**
	 * 当前要选择的位置
	 */
	private int clickedIndex;

	private OnImageClickListener clickListener;

	public ImagesAverageLinealayout(Context context) {
		this(context, null);
	}

	public ImagesAverageLinealayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImagesAverageLinealayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
		initViews();
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		this.setOrientation(HORIZONTAL);
		spacing = DisplayUtils.dpToPx(context, 15);
	}

	/**
	 * 初始化视图
	 */
	private void initViews(){
		addPlaceholders();
	}

	private void addPlaceholders(){
		removeAllViews();
		for(int i = 0; i < imageCount; i++){
			ImageView childView = createPlaceholder();
			addView(childView);
		}
	}

	private ImageView createPlaceholder(){
		ImageView iv = new ImageView(context);
		iv.setImageResource(R.drawable.icon_camer2);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setBackgroundResource(R.drawable.bg_border_gray);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// The position is stored only while a listener is set, so without one setImage
					// still targets slot 0 or an earlier click.
					clickedIndex = indexOfChild(v);
					clickListener.onImageClick(v, indexOfChild(v));
				}
			}
		});
		return iv;
	}

	/**
	 * 设置图片显示
	 * @param index
	 * @param path
     */
	public void setImageAt(int index, String path) {
		if (!(path.startsWith("file://") || path.startsWith("http"))) {
			path = "file://" + path;
		}
		if (getChildCount() > index) {
			View childView = getChildAt(index);
			if (childView instanceof ImageView) {
				ImageLoaderHelper.getInstance().displayImage(path, (ImageView) childView, false);
			}
			urls[index] = path;
		}
	}

	/**
	 * 在上一次点击的位置显示图片
	 * @param imgPath
     */
	public void setImage(String imgPath) {
		setImageAt(clickedIndex, imgPath);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Each slot gets an equal share of the width left after the gaps; with 345 px available
		// and a 15 px spacing, (345 - 45) / 4 gives 75 px squares.
		childWidth = (int) ((widthSize - spacing * (imageCount - 1)) / (float) imageCount);
		childHeight = childWidth;// 1:1
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			LayoutParams params = new LayoutParams(childWidth, childHeight);
			if (i != childCount - 1) {// 不是最后一个子视图时，添加间距
				params.rightMargin = spacing;
			}
			// New params are set on every pass before LinearLayout measures, so slot sizes follow
			// the current width; the last slot gets no right margin.
			childView.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setOnClickImgListener(OnImageClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * 获取存放图片地址的数组
	 * @return {{@link String}}
	 */
	public String[] getUrls() {
		// Returns the field itself, so callers see later setImageAt updates and can change its
		// entries.
		return urls;
	}
	
	public String getUrl(int index) {
		return urls[index];
	}
	
	public interface OnImageClickListener {
		public void onImageClick(View view, int index);
	}

	/** The click listener of ImagesAverageLinealayoutV3's slots. */
	public interface OnClickImgListener {
		public void onClick(View view, int index);
	}
}
