/*
 * Arranges child views left to right in rows, wrapping to a new row when the next child would pass
 * the available width, for at most maxLines rows. onMeasure rebuilds the lines list from scratch
 * on every pass, grouping measured children into Line objects. onLayout then stacks those same
 * Line objects top to bottom, so it depends on the grouping from the last measure. setData
 * replaces all children with styled TextView tags, and the spacing and maxLines setters ask for a
 * new layout through the hosting Activity.
 */
package cn.weldetro.courier.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {

	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 水平与垂直间隔
	 */
	private int horizontalSpacing = DEFAULT_SPACING, verticalSpacing = DEFAULT_SPACING;

	private static final int DEFAULT_SPACING = 20;

	/**
	 * Starts true; while it stays true, onLayout returns early on passes where changed is false,
	 * and the first pass with changed true clears it, after which every pass lays out the
	 * children.
	 */
	boolean needLayout = true;

	private int currentLineWidth = 0; // 当前行的宽度

	private final List<Line> lines = new ArrayList<Line>(); // 流式布局的每一行的对像缓存

	private Line currentLine = null;

	/**
	 * 设置最大显示行数
	 */
	private int maxLines = Integer.MAX_VALUE;

	private List<String> data;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Layout is requested only when the value really changes; the request casts context to
	 * Activity, so it must be one.
	 */
	public void setHorizontalSpacing(int horizontalSpacing) {
		if (this.horizontalSpacing != horizontalSpacing) {
			this.horizontalSpacing = horizontalSpacing;
			requestLayoutOnUiThread();
		}
	}

	public void setVerticalSpacing(int verticalSpacing) {
		if (this.verticalSpacing != verticalSpacing) {
			this.verticalSpacing = verticalSpacing;
			requestLayoutOnUiThread();
		}
	}

	/**
	 * @param maxLines
	 *            该控件最大显示的行数
	 */
	public void setMaxLines(int maxLines) {
		if (this.maxLines != maxLines) {
			this.maxLines = maxLines;
			requestLayoutOnUiThread();
		}
	}

	public void setData(List<String> data) {
		this.data = data;
		addTags();
	}

	// 添加标签
	private void addTags() {
		removeAllViews();
		if (data != null) {
			for (int i=0 ;i<data.size();i++) {
				TextView childView = createTagView(data.get(i));
				if (childView != null) {
					addView(childView);
				}
			}
		}
	}

	// 创建标签视图
	private TextView createTagView(String content) {
		TextView tv = new TextView(context);
		tv.setText(content);
		tv.setTextSize(14);
		tv.setTextColor(getResources().getColor(R.color.color_888888));
		int padding = DisplayUtils.dpToPx(context, 10);
		int padding_top_bottom = DisplayUtils.dpToPx(context, 5);
		tv.setPadding(padding, padding_top_bottom, padding, padding_top_bottom);
		tv.setBackgroundResource(R.drawable.bg_evaluate_tag);
		return tv;
	}

	// -------------------流式布局核心代码--------------------------------------------
	// 设置可话子视图界面的重新布局方法
	private void requestLayoutOnUiThread() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// 要复位视图控件
		reset();
		int childMeasureWidth, childMeasureHeight;// 子View的测量宽度与高度上限
		// 将子view 逐个加载到当前行中去
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) { // 如果子视图为 GONE时不需要measure
				continue;
			}
			// 测量子视图，父控件为EXACTLY时子视图改用AT_MOST
			childMeasureWidth =  widthSize;
			childMeasureHeight = heightSize;
			// An EXACTLY parent size becomes AT_MOST for the child, so the child takes its own
			// wrapped size capped at the available space instead of the full width; other modes
			// pass through unchanged.
			child.measure(MeasureSpec.makeMeasureSpec(childMeasureWidth, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode),
					MeasureSpec.makeMeasureSpec(childMeasureHeight, heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode));

			if (currentLine == null) {
				currentLine = new Line();
			}

			int childWidth = child.getMeasuredWidth();
			currentLineWidth += childWidth; // 添加子元素后当前行的宽度
			// With widthSize 300, spacing 20 and three 100-wide children, the first child brings
			// the running width to 100, then 120 after spacing. The second brings it to 220, then
			// 240. The third would reach 340, so it takes the else branch and starts a new line.
			if (currentLineWidth <= widthSize) {
				currentLine.add(child);// 当前行没有超过最大宽度时添加子元素
				// 添加分隔间距
				currentLineWidth += horizontalSpacing;
				// Once the trailing spacing reaches the width, the line is closed at once. A false
				// return means maxLines is reached; the remaining children join no line and are
				// never positioned.
				if (currentLineWidth >= widthSize) {
					if (!addLine())
						break;
				}
			} else { // 当前行超过最大宽度时
				// A child wider than the available width still goes onto an empty line, alone, and
				// that line is closed right away.
				if (currentLine.getViewCount() == 0) {
					currentLine.add(child);
					if (!addLine())
						break;
				} else { // 换行添加
					if (!addLine())
						break;
					currentLine.add(child);
					// addLine reset the width to zero, so this keeps the same child-plus-spacing
					// total as the first branch; in the 300-wide example the third child leaves it
					// at 120.
					currentLineWidth += horizontalSpacing + childWidth;// 添加子元素后当前行的宽度
				}
			}
		}
		// Stores the last open line; the contains check keeps it from being added twice when
		// addLine already stored it before the loop stopped.
		if (currentLine != null && currentLine.getViewCount() > 0 && !lines.contains(currentLine)) {
			lines.add(currentLine);
		}

		// 设置控件的宽度与高度
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = 0;
		int realLineCount = lines.size();// 实际行数
		for (int i = 0; i < realLineCount; i++) {
			h += lines.get(i).height;
		}
		h += verticalSpacing * Math.max(realLineCount - 1, 0);
		h += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (needLayout && !changed) {
			return; // 不需要重新布局子视图元素
		}
		needLayout = false;
		int left = getPaddingLeft(), top = getPaddingTop();
		int realLineCount = lines.size();// 实际行数
		for (int i = 0; i < realLineCount; i++) {
			Line line = lines.get(i);
			line.layoutViews(left, top);
			top += line.height + verticalSpacing;// 累加top高度
		}
	}

	// 复位清空一些值
	private void reset() {
		lines.clear();
		currentLine = new Line();
		currentLineWidth = 0;
	}

	// 添加行对象
	private boolean addLine() {
		lines.add(currentLine);
		// Stores currentLine first, then starts a new one only while the count is below maxLines.
		// With maxLines 2, the second call stores the second line and returns false, which stops
		// measuring.
		if (lines.size() < maxLines) {
			currentLine = new Line();
			currentLineWidth = 0;
			return true;
		} else {
			return false;
		}

	}

	// 依附于布局的内部类
	class Line {
		/**
		 * Sum of child widths without spacing; height holds the tallest child's height.
		 */
		int width = 0;
		int height = 0;
		List<View> views = new ArrayList<View>();

		public void add(View child) {
			views.add(child);
			width += child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			height = height < childHeight ? childHeight : height;
		}

		public int getViewCount() {
			return views.size();
		}

		/**
		 * Places children left to right from (l, t) with horizontalSpacing between them; each
		 * child keeps its measured size and is aligned to the line top.
		 */
		public void layoutViews(int l, int t) {
			int left = l, top = t;
			int childCount = getViewCount();
			// 当前行剩余的宽度
			int excessWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) - width - horizontalSpacing * (childCount - 1);
			for (int i = 0; i < childCount; i++) {
				View childView = views.get(i);
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();

				childView.layout(left, top, left + childWidth, top + childHeight);
				left += childWidth + horizontalSpacing;
			}
		}
	}
}
