/*
 * Lays out transport-type items in a fixed three-column grid and keeps at most one of them
 * checked. setData builds one TransToolsItem per entry, and each item is bound to the same
 * TransportType object that the list holds, so the checked flag lives in the model. Clicks and
 * setCheckedForType change those flags, then request a relayout. onMeasure re-runs refresh on
 * every item so the views pick up the new flags, sizes each child to one column and groups the
 * children into FlowLine rows. onLayout then places those rows from top to bottom.
 */
package cn.weldetro.courier.ui.common.selected.selectedtranstools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.ui.base.SimpleActivity;

import java.util.ArrayList;
import java.util.List;

public class TransToolsContainer extends ViewGroup {

    /**
     * Shared by all instances and rewritten by initDefaults in each constructor; an instance's
     * spacing fields are set from the value it held before that call.
     */
    public static int defaultSpacing = 0;  // 子元素间边距

    private int horizontalSpacing = defaultSpacing;
    private int verticalSpacing = defaultSpacing;
    /**
     * Starts true; onLayout clears it on its first positioning pass, and from then on every layout
     * pass repositions the children.
     */
    boolean needsLayout = true;

    /**
     * Set to zero by resetLines and advanceLine, and increased by each child's measured width
     * during onMeasure.
     */
    private int lineWidth = 0;  // 当前行头已经存放子元素的总宽度

    private final List<FlowLine> lines = new ArrayList<FlowLine>();  // 用来保存每一行中子元素的类对象
    private FlowLine currentLine = null;

    private int maxLines = Integer.MAX_VALUE;   // 行数
    /**
     * Fixed column count; every child is measured to exactly one column's width.
     */
    private int columns = 3;

    private List<SettingConfig.TransportType> transports;
    private Context context;

    public TransToolsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDefaults();
        initViews();
    }

    public TransToolsContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setHorizontalSpacing(int spacing) {
        if (horizontalSpacing != spacing) {
            horizontalSpacing = spacing;
            requestLayoutSafely();
        }
    }

    public void setVerticalSpacing(int spacing) {
        if (verticalSpacing != spacing) {
            verticalSpacing = spacing;
            requestLayoutSafely();
        }
    }

    public void setMaxLines(int count) {
        if (maxLines != count) {
            maxLines = count;
            requestLayoutSafely();
        }
    }

    /**
     * Posts requestLayout to the hosting activity's UI thread; if the context is not a
     * SimpleActivity the cast throws, the exception is ignored and no relayout is requested.
     */
    private void requestLayoutSafely() {
        try {
            ((SimpleActivity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    requestLayout();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Maps a type code to its label, for example "1" to "自行车", and checks the entry whose
     * getTransport() equals that label; an unknown code leaves the label empty, so every entry
     * stays unchecked.
     */
    public void setCheckedForType(String index) {

        // Clears every model flag first, so at most one entry ends up checked.
        setAllView(false);

        String str = "";

        switch (index) {
            case "0":
                str = "不限";
                break;
            case "1":
                str = "自行车";
                break;
            case "5":
                str = "电瓶车";
                break;
            case "6":
                str = "摩托车";
                break;
            case "7":
                str = "驾车";
                break;
            case "8":
                str = "地铁";
                break;
            case "9":
                str = "公交车";
                break;
            case "10":
                str = "步行";
                break;
        }

        // The relayout leads to onMeasure, which refreshes each item, so the views show the
        // updated flags.
        for (int i = 0; i < transports.size(); i++) {

            if (str.equals(transports.get(i).getTransport())) {
                transports.get(i).setIsChecked(true);
                requestLayoutSafely();
                break;
            } else {
                transports.get(i).setIsChecked(false);
            }
        }
    }

    /**
     * Resets the current lines. Should be called before measuring the children.
     */
    private void resetLines() {
        lines.clear();
        currentLine = new FlowLine();
        lineWidth = 0;
    }

    /**
     * Advances to the next line.
     *
     * @return True if the line was advanced, false otherwise (if the maximum number of lines has
     * been reached).
     */
    private boolean advanceLine() {
        // The current line is stored before the limit check, so the line that reaches maxLines is
        // kept; with maxLines 2, the second call stores line two, finds a size of 2, and returns
        // false.
        lines.add(currentLine);

        if (lines.size() < maxLines) {
            currentLine = new FlowLine();
            lineWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    private void initDefaults() {
        defaultSpacing = DisplayUtils.dpToPx(context, 0.0F);
    }

    private void initViews() {

    }


    /**
     * Keeps the caller's list by reference; the items share its TransportType objects, so a
     * checked state set through an item is visible here too.
     */
    public void setData(List<SettingConfig.TransportType> transports) {
        this.transports = transports;
        populateViews();
    }

    private void populateViews() {
        // Rebuilds every child from scratch; a null list leaves the container empty.
        removeAllViews();

        if (transports != null) {
            for (int i = 0; i < transports.size(); i++) {
                View child = createItemView(transports.get(i));
                if (child != null) {
                    addView(child);
                }
            }
        }
    }

    private View createItemView(SettingConfig.TransportType t) {
        TransToolsItem item = null;
        if (t != null) {
            // Sets the entry's icon resource before the item binds to it, when its label has a
            // mapped icon.
            applyIcon(t);
            item = new TransToolsItem(context);
            item.setData(t);
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears all model flags and requests a relayout, then checks only the tapped
                    // item; the other items redraw as unchecked when the next measure pass
                    // refreshes them.
                    setAllView(false);
                    if (v instanceof TransToolsItem) {
                        TransToolsItem item = (TransToolsItem) v;
                        item.setChecked(true);
                    }
                }
            });
        }
        return item;
    }

    private void setAllView(boolean isChecked) {
        if (transports != null) {
            for (int i = 0; i < transports.size(); i++) {
                transports.get(i).setIsChecked(isChecked);
            }
        }
        requestLayoutSafely();
    }

    /**
     * Returns the data of the first child whose model is checked, or null when no child is
     * checked.
     */
    public SettingConfig.TransportType getCheckInfo() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (view instanceof TransToolsItem) {
                TransToolsItem item = (TransToolsItem) view;
                boolean isChecked = item.isChecked();
                if (isChecked == true) {
                    return item.getData();
                }
            }
        }

        return null;
    }

    private void applyIcon(SettingConfig.TransportType t) {
        int res = TransToolsIconMap.getIconRes(t.getTransport());
        // -1 means the label has no icon, and the entry keeps its existing resource id.
        if (res != -1) {
            t.setResId(res);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 计算元素宽度
        int noBorderImageViewWidth = (widthSize - horizontalSpacing * (columns - 1)) / columns;

        /* Initialize variables used for measuring. */
        resetLines();

        /* Measure each of the children. */
        int count = getChildCount();

        // Column width is (widthSize − horizontalSpacing × 2) / 3; for example, 300 px of content
        // with zero spacing gives 100 px per column.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // GONE children take no slot in any line.
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            if (child instanceof TransToolsItem) {
                TransToolsItem v = (TransToolsItem) child;
                // Re-binds the item to its model, so checked-state changes made through the model
                // show up on every measure pass.
                v.refresh();
            }

            // Replaces the child's layout params on each pass with the current column width.
            ViewGroup.LayoutParams layoutParams = new LayoutParams(noBorderImageViewWidth, LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(layoutParams);

            //根据widthSize获取measureSpec
            int measureWidthSpec = MeasureSpec.makeMeasureSpec(noBorderImageViewWidth, MeasureSpec.EXACTLY);
            // An exact parent height becomes an upper bound, so children can be shorter than it;
            // other modes pass through unchanged.
            int modeHeight = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode;
            int measureHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, modeHeight);

            child.measure(measureWidthSpec, measureHeightSpec);

            /*
             * See if the view fits on the current line or not.
             */
            int childWidth;
            if (currentLine == null) {
                currentLine = new FlowLine();
            }

            /*
             * Add the view to the current line if it fits, otherwise advance to
             * the next line.
             *
             * Special edge case: If the view is too wide to fit on a line by
             * itself, it will get its own line.
             */
            childWidth = child.getMeasuredWidth();
            // With 100 px children in 300 px, the first three bring lineWidth to 100, 200 and 300
            // and fit. The fourth makes it 400, so the line advances, lineWidth restarts at zero,
            // and it then gets the child's width plus the spacing.
            lineWidth += childWidth;
            if (lineWidth <= widthSize) {
                /* It fit. */
                currentLine.addChild(child);

                if (lineWidth > widthSize) {
                    if (!advanceLine()) {
                        break; /* No more room. */
                    }
                }
            } else {
                // A child wider than the whole line is placed alone, and the line closes right
                // after it.
                if (currentLine.size() == 0) {
                    /*
                     * It didn't fit, but it's the only view on the line.
                     */
                    currentLine.addChild(child);
                    if (!advanceLine()) {
                        break; /* No more room. */
                    }
                } else {
                    /*
                     * It didn't fit, and there are other views on the line.
                     */
                    if (!advanceLine()) {
                        break; /* No more room. */
                    }

                    currentLine.addChild(child);

                    lineWidth += childWidth + horizontalSpacing;
                }
            }
        }

        /*
         * Add the current line if it had any views.
         */
        if ((currentLine != null) && (currentLine.size() > 0) && !lines.contains(currentLine)) {
            // The contains check stops the line being added twice when the loop broke right after
            // advanceLine stored it.
            lines.add(currentLine);
        }

        /*
         * Use the full width of the measure spec.
         */
        int widthNoPadding = MeasureSpec.getSize(widthMeasureSpec);

        /*
         * Set our overall height based on the number of lines.
         */
        int height = 0;
        // Height is the sum of the line heights, each being its tallest child, plus the spacing
        // between lines and the padding; two 80 px lines with zero spacing and 10 px padding on
        // top and bottom give 180, which resolveSize then fits to the spec.
        int lineCount = lines.size();
        for (int i = 0; i < lineCount; i++) {
            FlowLine line = lines.get(i);
            height += line.height;
        }

        height += verticalSpacing * (lineCount - 1);

        /* Include the padding. */
        height += getPaddingTop() + getPaddingBottom();

        // The reported width is the full spec size, padding included.
        setMeasuredDimension(widthNoPadding, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        // Positioning runs when isChanged is true or after the first positioning pass has cleared
        // needsLayout.
        if (!needsLayout || isChanged) {
            /*
             * Positions the children.
             */
            needsLayout = false;

            // Uses the lines from the latest onMeasure; children past maxLines belong to no line
            // and are not positioned.
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int lineCount = lines.size();

            for (int i = 0; i < lineCount; i++) {
                FlowLine line = lines.get(i);

                line.layoutViews(left, top);

                top += line.height + verticalSpacing;
            }
        }
    }

    /**
     * Represents a single line of child views.
     */
    class FlowLine {

        /**
         * Sum of the member widths, and the height of the tallest member.
         */
        int width = 0;
        int height = 0;
        List<View> views = new ArrayList<View>();

        public void addChild(View child) {
            views.add(child);
            width += child.getMeasuredWidth();

            int childHeight = child.getMeasuredHeight();
            height = ((height < childHeight) ? childHeight : height);
        }

        public int size() {
            return views.size();
        }

        /**
         * Places the views left to right from the given origin, with horizontalSpacing between
         * neighbours, each at its measured size.
         */
        public void layoutViews(int left, int top) {

            int width = 0;
            View view = null;

            int left_ = left;
            int top_ = top;

            int count = size();

            for (int i = 0; i < count; i++) {
                view = views.get(i);

                width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();

                // Set the child's location.
                view.layout(left_, top_, left_ + width, top_ + height);

                left_ += width + horizontalSpacing;
            }
        }
    }
}
