/*
 * Lays out string tags as a wrapping flow of child views, left to right, starting a new row
 * whenever the next child would pass the right padding. setTags wraps the list in a TagAdapter and
 * passes it to setAdapter. The first adapter is kept and observed through DataObserver, and its
 * changes rebind children in updateViews. Later adapters only hand their data to that first
 * adapter. onMeasure and onLayout walk the children with the same wrapping rule, and a click on a
 * tag reports its position to the OnTagClickListener.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.common.ui.base.BaseViewHolder;
import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.adapter.base.SimpleRecyclerAdapter;

import java.util.List;
import java.util.Random;

/**
 * 自定义标签
 */
public class TagView extends ViewGroup {

    /**
     * 水平间距
     */
    private int horizontalSpacing;
    /**
     * 竖直间距
     */
    private int verticalSpacing;

    private SimpleRecyclerAdapter<String> adapter;
    private DataObserver observer;
    private OnTagClickListener listener;
    /**
     * tagTextColor and tagBackground hold resource ids, not resolved values. They are resolved in
     * applyTagStyle only for style index 10.
     */
    private int tagTextColor = R.color.color_999999;
    private int tagBackground = R.drawable.bg_gray_border_corner24;

    private Random random = new Random();

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * These field initializers run after super() but before the constructor body, so getResources
     * is usable by then, and the defaults are ready before the styled attributes are read.
     */
    private final float defaultHorizontalSpacing = dpToPx(8);
    private final float defaultVerticalSpacing = dpToPx(4);

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.TagView, defStyle, defStyle);
        // Index 0 is the first attribute and index 1 the second attribute of the TagView
        // styleable. When an attribute is not set, the 8dp and 4dp defaults apply.
        horizontalSpacing = (int) a.getDimension(0, defaultHorizontalSpacing);
        verticalSpacing = (int) a.getDimension(1, defaultVerticalSpacing);
        a.recycle();
    }

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp
                , this.getResources().getDisplayMetrics());
    }

    private final class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Any data change on the observed adapter rebinds or rebuilds the child views.
            updateViews();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    private final class TagAdapter extends SimpleRecyclerAdapter<String> {
        /**
         * When set, each bind picks a random style for the tag. When not set, the tag always gets
         * the style set through setTagStyle.
         */
        private boolean randomColor;

        public TagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        public void setRandomColor(boolean randomColor) {
            this.randomColor = randomColor;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_tag_item;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, String item) {
            TextView tv_content = (TextView) holder.getItemView();
            tv_content.setText(item);
            if (randomColor) {
                // nextInt(9) yields 0 to 8. In applyTagStyle, 0 selects the orange theme style and
                // 1 to 8 fall to the gray default, so about one tag in nine is highlighted.
                int i = random.nextInt(9);
                applyTagStyle(context, tv_content, item, i);
            } else {
                applyTagStyle(context, tv_content, item, 10);
            }
        }
    }

    /**
     * Child views are reused as convert views, and each click listener captures its own position.
     * An empty or missing adapter removes the current children.
     */
    private void updateViews() {
        // With no adapter or no items, every child is removed and no listener is touched.
        if (null == adapter || adapter.getCount() == 0) {
            removeAllViews();
            return;
        }

        int count = getChildCount();
        final int need = adapter.getCount();
        // There are more children than items, so the surplus is dropped from the front. For
        // example, with 5 children and 3 items, removeViewAt(0) runs twice and the remaining 3 are
        // rebound to positions 0 to 2.
        if (count > need) {
            for (int i = 0, len = count - need; i < len; i++) {
                --count;
                this.removeViewAt(0);
            }
            for (int i = 0; i < need; ++i) {
                final int position = i;
                // The existing child at this index is offered to getView for rebinding. Each
                // listener captures its own final position, so a click reports the index the tag
                // had at bind time.
                View convertView = adapter.getView(i, getChildAt(i), TagView.this);

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onTagClick(position);
                        }
                    }
                });
            }
        } else if (count < need) {
            // Indices below the old child count reuse the existing children, which are not added
            // again. Views made for higher indices are added at the end, in position order.
            for (int i = 0; i < need; ++i) {
                final int position = i;
                View convertView;
                if (i < count) {
                    convertView = adapter.getView(i, getChildAt(i), TagView.this);
                } else {
                    convertView = adapter.getView(i, null, TagView.this);
                    addView(convertView);
                }
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onTagClick(position);
                        }
                    }
                });
            }
        } else {
            // The counts match, so every existing child is only rebound and given a fresh click
            // listener.
            for (int i = 0; i < need; ++i) {
                final int position = i;
                View convertView = adapter.getView(i, getChildAt(i), TagView.this);
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onTagClick(position);
                        }
                    }
                });
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows wrap against expectWidth, which is resolved from the width spec alone and not from
        // the children's total width.
        final int expectWidth = resolveSize(0, widthMeasureSpec);
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        //当前行已占用的宽度
        int maxWidth = paddingLeft;
        //期望的高度
        int maxHeight = paddingTop;
        int rowMaxHeight = 0;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            final LayoutParams layoutParams = child.getLayoutParams();
            // Children are measured against the parent spec minus padding, with the spacing not
            // deducted.
            child.measure(getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, layoutParams.width),
                    getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, layoutParams.height));

            final int childHeight = child.getMeasuredHeight();
            final int childWidth = child.getMeasuredWidth();

            rowMaxHeight = Math.max(childHeight, rowMaxHeight);

            // A child wraps when the used row width plus its width plus the right padding exceeds
            // the width. For example, with width 300, right padding 10, row used up to 250 and a
            // child 50 wide, 250 + 50 + 10 = 310 exceeds 300, so the child starts a new row.
            if ((maxWidth + childWidth + paddingRight) > expectWidth) {
                //换行
                maxWidth = paddingLeft;
                // On a wrap, the height grows by the wrapping child's height plus verticalSpacing,
                // and that child becomes the start of the next row's height.
                maxHeight += (childHeight + verticalSpacing);
                rowMaxHeight = childHeight;
            }
            maxWidth += (childWidth + horizontalSpacing);
        }

        // The last row is never closed inside the loop, so its height and the bottom padding are
        // added here.
        maxHeight += (rowMaxHeight + paddingBottom);
        setMeasuredDimension(expectWidth, resolveSize(maxHeight, heightMeasureSpec));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;

        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();
        final int paddingRight = getPaddingRight();

        int rowMaxHeight = 0;

        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            // GONE children take no room in layout and do not affect the row height.
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                rowMaxHeight = Math.max(childHeight, rowMaxHeight);

                // This uses the same wrap test as onMeasure, but against the laid-out width r - l.
                // A wrap moves y down by the tallest child seen so far, including the wrapping
                // one, plus verticalSpacing.
                if ((xPos + childWidth + paddingRight) > width) {
                    xPos = getPaddingLeft();
                    yPos += (rowMaxHeight + verticalSpacing);
                    rowMaxHeight = childHeight;
                }

                child.layout(xPos, yPos, xPos + childWidth, yPos + childHeight);
                xPos += (childWidth + horizontalSpacing);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // The plain ViewGroup.LayoutParams reads layout_width and layout_height from XML, which
        // onMeasure needs for each child.
        return new LayoutParams(getContext(), attrs);
    }


    /**
     * 设置适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(SimpleRecyclerAdapter adapter) {
        // Only the first adapter is kept and observed. A later call only copies its data into that
        // first adapter, so settings of the later adapter, such as randomColor, do not take
        // effect.
        if (null == this.adapter) {
            this.adapter = adapter;
            if (null == observer) {
                observer = new DataObserver();
                this.adapter.registerDataSetObserver(observer);
            }
            updateViews();
        } else {
            // updateViews is not called directly on this path.
            this.adapter.setData(adapter.getData());
        }
    }

    /**
     * color must be a color resource id and drawableRes a drawable resource id. They apply to tags
     * bound afterwards with style index 10.
     */
    public void setTagStyle(int color, int drawableRes) {
        tagTextColor = color;
        tagBackground = drawableRes;
    }

    /**
     * 设置标签列表
     *
     * @param tags 标签
     */
    public void setTagList(List<String> tags) {
        setTags(tags, false);
    }

    /**
     * 设置标签列表
     *
     * @param tags        标签
     * @param randomColor 是否随机颜色
     */
    public void setTags(List<String> tags, boolean randomColor) {
        // A new TagAdapter is built on every call, but setAdapter keeps it only the first time.
        TagAdapter adapter = new TagAdapter(getContext(), tags);
        adapter.setRandomColor(randomColor);
        this.setAdapter(adapter);
    }

    /**
     * 标签item监听器
     *
     * @param listener 监听器
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }


    /**
     * 标签点击监听器
     */
    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    /**
     * index 0 gives the orange theme style, 10 gives the style from setTagStyle, and any other
     * value gives the gray default. The text is set again after styling.
     */
    public void applyTagStyle(Context context, TextView textView, String t, int index) {
        switch (index) {
            case 0:
                textView.setBackgroundResource(R.drawable.bg_orange_border_corner);
                textView.setTextColor(ContextCompat.getColor(context, R.color.common_theme));
                break;

            case 10:
                textView.setBackgroundResource(tagBackground);
                textView.setTextColor(ContextCompat.getColor(context, tagTextColor));
                break;

            default:
                textView.setBackgroundResource(R.drawable.bg_gray_border_corner24);
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                break;
        }
        textView.setText(t);

    }
}
