/*
 * Stacks a centre-cropped image filling the cell and a small delete label in its top right corner.
 * clear shows the add placeholder and hides the label; setImage loads the given uri through
 * ImageLoaderHelper and shows the label. Click listeners for the image and the label are set
 * separately, and each receives the clicked child rather than the cell.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.courier.R;

/**
 * One photo cell: the picture (iv_content; an empty cell shows the add placeholder) and, once a
 * picture is set, a delete button (ib_delete) in its top right corner.
 */
public class SelectableImageView extends FrameLayout {

    public interface OnContentClickListener {
        void onContentClick(View v);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View v);
    }

    private final ImageView contentView;
    private final TextView deleteView;

    public SelectableImageView(Context context) {
        this(context, null);
    }

    public SelectableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new ImageView(context);
        // Ids from R let callers find the image and the label inside the cell.
        contentView.setId(R.id.iv_content);
        contentView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deleteView = new TextView(context);
        deleteView.setId(R.id.ib_delete);
        deleteView.setText("删除");
        deleteView.setTextSize(11);
        deleteView.setTextColor(0xffffffff);
        deleteView.setBackgroundColor(0x99000000);
        // Padding is in raw pixels, while setTextSize(11) uses sp, the TextView default unit.
        deleteView.setPadding(8, 4, 8, 4);
        addView(deleteView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // Every cell starts empty, with the placeholder and no label.
        clear();
    }

    public void setOnContentClickListener(final OnContentClickListener l) {
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the image view, not this cell.
                l.onContentClick(v);
            }
        });
    }

    public void setOnDeleteClickListener(final OnDeleteClickListener l) {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onDeleteClick(v);
            }
        });
    }

    public void setImage(String uri) {
        // The label is shown right after displayImage is called, without waiting on its result.
        ImageLoaderHelper.getInstance().displayImage(uri, contentView, false);
        deleteView.setVisibility(VISIBLE);
    }

    /** Back to the empty cell. */
    public void clear() {
        // The placeholder replaces whatever picture was shown.
        contentView.setImageResource(R.drawable.selectable_image_add);
        deleteView.setVisibility(GONE);
    }
}
