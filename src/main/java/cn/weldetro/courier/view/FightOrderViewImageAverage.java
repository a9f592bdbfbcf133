/*
 * A horizontal row of four equal square image slots. Each slot starts invisible with a camera icon
 * and is shown once setImageUrl loads a rounded image into it. onMeasure gives each child a width
 * from the available width minus the gaps between slots. Tapping a slot opens
 * BrowsePictureActivity with every URL set so far and the index of the tapped one.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.ImageEntity;
import cn.weldetro.courier.ui.picture.BrowsePictureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片均分展示
 */
public class FightOrderViewImageAverage extends LinearLayout
{

    protected Context     context;
    protected int         itemSpacing;
    protected int         itemWidth;
    protected int         itemHeight;
    /**
     * Both the number of slots built and the size of imageUrls come from this value.
     */
    protected int         imageCount = 4;
    /**
     * Holds the URL for each slot, in slot order. Slots never given a URL stay null and are left
     * out when browsing.
     */
    protected String[]    imageUrls  = new String[imageCount];

    protected boolean     browsable  = true;

    public FightOrderViewImageAverage(Context context) {

        this(context, null);
    }

    public FightOrderViewImageAverage(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public FightOrderViewImageAverage(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray a = this.context
                .obtainStyledAttributes(attrs, R.styleable.ImgAverage);
        // Reads the first attribute of the ImgAverage styleable and defaults to true when it is
        // not set.
        browsable = a.getBoolean(0, true);

        a.recycle();
        initLayout();
        initChildren();
    }

    private void initLayout() {

        setOrientation(LinearLayout.HORIZONTAL);
        itemSpacing = DisplayUtils.dpToPx(context, 15.0F);
    }

    private void initChildren() { // 初始化要包含的子元素
        addImageViews();
    }

    /**
     * Rebuilds the slots from scratch. INVISIBLE still takes up layout space, so hidden slots keep
     * the row spacing.
     */
    protected void addImageViews() {

        removeAllViews();
        ImageView imgView;
        for (int i = 0; i < imageCount; i++) {
            imgView = createImageView();
            imgView.setVisibility(View.INVISIBLE);
            addView(imgView);
        }
    }

    /**
     * Each slot opens a picture browser when clicked and finds its own position by its child index
     * at click time.
     */
    protected ImageView createImageView() {

        final ImageView imgView = new ImageView(this.context);
        imgView.setImageResource(R.drawable.icon_camer2);
        imgView.setScaleType(ImageView.ScaleType.CENTER);
        imgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The start position is the tapped slot's place among the non-empty slots. The
                // list holds only non-empty URLs, in slot order.
                int index = indexOfChild(v);
                int position = 0;
                List<ImageEntity> list = new ArrayList<ImageEntity>();
                for (int i = 0; i < imageUrls.length; i++) {
                    if (!TextUtils.isEmpty(imageUrls[i])) {
                        if (i < index) {
                            position++;
                        }
                        list.add(new ImageEntity("", imageUrls[i]));
                    }
                }
                // Example: URLs [a, empty, c, d] and a tap on slot 2 give list [a, c, d] and
                // position 1. The clamp keeps the position inside the list, and at 0 when the list
                // is empty.
                position = Math.min(position, Math.max(list.size() - 1, 0));
                Intent intent = new Intent(context, BrowsePictureActivity.class);
                intent.putExtra("extra_position", position);
                intent.putExtra("extra_picture", (Serializable) list);
                context.startActivity(intent);
            }
        });
        return imgView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        final int height = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Example: 600 pixels of content and 45 pixels of spacing give (600 - 3 * 45) / 4 =
        // 116.25, truncated to 116 pixels wide and 116 pixels high.
        itemWidth = (int) ((float) (width - itemSpacing * (imageCount - 1)) / imageCount);
        itemHeight = itemWidth;

        int childCount = getChildCount();
        View child = null;
        LayoutParams lp = null;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            lp = new LayoutParams(itemWidth, itemHeight);
            // Only the gaps between slots get a right margin, so the row has three gaps for four
            // slots and no space after the last slot.
            if (i != childCount - 1) {
                lp.rightMargin = itemSpacing;
            }
            child.setLayoutParams(lp);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageUrl(int index, String url) {

        // An index at or beyond the child count is ignored entirely, and the URL is not stored. A
        // non-image child at a valid index still has its URL recorded.
        if (getChildCount() > index) {
            final View child = getChildAt(index);
            if (child instanceof ImageView) {
                child.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().displayRounded(url, (ImageView) child, 12, 0);
            }
            imageUrls[index] = url;
        }
    }
}
