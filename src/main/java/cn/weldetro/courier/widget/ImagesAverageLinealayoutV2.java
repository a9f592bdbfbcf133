/*
 * Inflates a report layout with a title row and a container, then fills the container with
 * imageCount SelectableImageView cells. When the matching listener is set, clicks on a cell's
 * content or delete button record the cell's position and report it. setImage loads into the last
 * recorded cell, setDefaultImage clears one, and setImageAt keeps loaded paths in urls. When
 * showMode was set true before setData, setData shows the bean's time and images and hides unused
 * cells. onMeasure sizes the cells as equal squares across this view's width.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.ReportByImageBean;

/**
 * 均分宽高的LinearLayout
 */
public class ImagesAverageLinealayoutV2 extends LinearLayout {

    private LinearLayout container;

    private RelativeLayout titleLayout;

    private TextView timeView, statusView;

    /**
     * 整个View的模式，false 代表选图模式 true代表展示模式，默认为false
     */
    private boolean showMode;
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

    /**
     * 图片点击监听
     */
    private OnImageClickListener imageClickListener;
    /**
     * 删除按钮点击监听
     */
    private OnDeleteClickListener deleteClickListener;
    /**
     * 数据
     */
    private ReportByImageBean data;

    public ImagesAverageLinealayoutV2(Context context) {
        this(context, null);
    }

    public ImagesAverageLinealayoutV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagesAverageLinealayoutV2(Context context, AttributeSet attrs, int defStyle) {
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
        spacing = DisplayUtils.dpToPx(context, 3);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(
                R.layout.layout_report_exception_by_image, this);
        // The inflated layout must contain ll_root, rl_title, tv_time and tv_status, since the
        // casts and later calls rely on them.
        container = (LinearLayout) findViewById(R.id.ll_root);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        statusView = (TextView) findViewById(R.id.tv_status);

        addImageViews();
    }

    private void addImageViews() {
        container.removeAllViews();
        for (int i = 0; i < imageCount; i++) {
            SelectableImageView childView = createImageView();
            // Each cell's delete button and content view carry the cell's slot index as a tag
            // keyed by that view's own id.
            childView.findViewById(R.id.ib_delete).setTag(R.id.ib_delete, i);
            childView.findViewById(R.id.iv_content).setTag(R.id.iv_content, i);
            container.addView(childView);
        }
    }

    private SelectableImageView createImageView() {
        final SelectableImageView selectableImageView = new SelectableImageView(context);

        selectableImageView
                .setOnContentClickListener(new SelectableImageView.OnContentClickListener() {
                    @Override
                    public void onContentClick(View v) {
                        if (imageClickListener != null) {
                            // The index is taken at click time from the cell's position in
                            // container. Content and delete clicks both store it, but only while
                            // their listener is set, so setImage targets the last such click.
                            clickedIndex = container.indexOfChild(selectableImageView);
                            imageClickListener.onImageClick(v, clickedIndex);
                        }
                    }
                });
        selectableImageView
                .setOnDeleteClickListener(new SelectableImageView.OnDeleteClickListener() {
                    @Override
                    public void onDeleteClick(View v) {
                        if (deleteClickListener != null) {
                            clickedIndex = container.indexOfChild(selectableImageView);
                            deleteClickListener.onDeleteClick(v, clickedIndex);
                        }
                    }
                });
        return selectableImageView;
    }

    public ReportByImageBean getData() {
        return data;
    }

    /**
     * 设置展示模式
     * @param showMode
     */
    public void setShowMode(boolean showMode) {
        this.showMode = showMode;
    }

    /**
     * 在展示模式下设置数据
     * @param data
     */
    public void setData(ReportByImageBean data) {
        this.data = data;
        // Nothing on screen changes unless showMode is already true and the bean has a url list;
        // data itself is stored either way.
        if (showMode && data.getUrls() != null) {
            titleLayout.setVisibility(View.VISIBLE);
            // Appending an empty string turns the time value into text whatever its type.
            timeView.setText(data.getTime() + "");
            for (int i = 0; i < data.getUrls().size(); i++) {
                setImageAt(i, data.getUrls().get(i));
                View shownView = container.getChildAt(i);
                if (shownView instanceof SelectableImageView) {
                    shownView.setVisibility(View.VISIBLE);
                }
            }
            // Cells past the last url become INVISIBLE rather than GONE, so they keep their space;
            // with two urls, cells 0 and 1 show images and cells 2 and 3 stay blank but sized.
            for (int i = data.getUrls().size(); i < imageCount; i++) {
                View childView = container.getChildAt(i);
                if (childView instanceof SelectableImageView) {
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 在某个位置显示图片
     * @param index 图片位置
     * @param path 图片路径
     */
    public void setImageAt(int index, String path) {
        if (!(path.startsWith("file://") || path.startsWith("http"))) {
            path = "file://" + path;
        }
        // Indices at or past the cell count are ignored and leave urls unchanged.
        if (container.getChildCount() > index) {
            View childView = container.getChildAt(index);
            if (childView instanceof SelectableImageView) {
                ((SelectableImageView) childView).setImage(path);
            }
            urls[index] = path;
        }
    }

    /**
     * 在上一次点击的位置显示图片，
     * 
     * @param imgPath
     */
    public void setImage(String imgPath) {
        setImageAt(clickedIndex, imgPath);
    }

    /**
     * 将某个图片设置成默认
     * @param index 图片位置
     */
    public void setDefaultImage(int index) {
        // An index outside the container yields no child, so the type check fails and nothing is
        // cleared.
        View childView = container.getChildAt(index);
        if (childView instanceof SelectableImageView) {
            urls[index] = null;
            ((SelectableImageView) childView).clear();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize =
                MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Cell size comes from this view's own width less its padding, split after three gaps; 300
        // px with a 3 px spacing gives (300 - 9) / 4 = 72.75, truncated to 72.
        childWidth =
                (int) ((widthSize - spacing * (imageCount - 1)) / (float) imageCount);
        childHeight = childWidth;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = container.getChildAt(i);
            LayoutParams params = new LayoutParams(childWidth, childHeight);
            if (i != childCount - 1) {//最后一张图片不设置间距
                params.rightMargin = spacing;
            }
            // Params are reapplied on each pass before super.onMeasure so the container's cells
            // follow the current width; the last cell gets no right margin.
            childView.setLayoutParams(params);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置图片被点击的监听
     * @param clickListener
     */
    public void setOnClickImgListener(OnImageClickListener clickListener) {
        this.imageClickListener = clickListener;
    }

    /**
     * 设置删除按钮被点击的监听
     * @param onDeleteClickListener
     */
    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        deleteClickListener = onDeleteClickListener;
    }

    /**
     * 获取存放图片地址的数组
     * @return {@link String}
     */
    public String[] getUrls() {
        // Returns the field itself, not a copy, so callers share its entries with this view.
        return urls;
    }

    public String getUrl(int index) {
        return showMode ? data.getUrls().get(index) : urls[index];
    }

    public interface OnImageClickListener {
        public void onImageClick(View view, int index);
    }

    /**
     * 图片删除按钮点击监听接口
     */
    public interface OnDeleteClickListener {
        public void onDeleteClick(View view, int index);
    }
}
