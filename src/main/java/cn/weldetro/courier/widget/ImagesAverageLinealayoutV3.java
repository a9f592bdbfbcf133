/*
 * Holds a fixed row of four image slots for picking photos, where only the next empty slot is
 * shown as an add placeholder. rebuildChildren resets all slots and the stored paths, and each
 * setImageAt loads an image into one slot and reveals the neighbouring slot, moving left to right
 * normally or right to left when reversed. Taps on any slot record its child index in currentIndex
 * before the listener is called, so the host can later fill that slot via setImageAt and read its
 * URI back with getImageUrl.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.courier.R;

public class ImagesAverageLinealayoutV3 extends ImagesAverageLinealayout {

    private boolean reverse;
    /**
     * Number of slots built and size of imagePaths; both stay in step because each rebuild
     * recreates the array.
     */
    private int maxCount = 4;
    /**
     * Holds the URI as passed to the loader for each filled slot, null for empty ones.
     */
    private String[] imagePaths;
    /**
     * Child index of the most recently tapped slot, read back through getCurrentIndex.
     */
    private int currentIndex;
    private OnClickImgListener imageClickListener;

    /**
     * Only changes the flag; the slot layout flips on the next clearImages, since the constructor
     * already built the slots in normal order.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public ImagesAverageLinealayoutV3(Context context) {
        this(context, null, 0);
    }

    public ImagesAverageLinealayoutV3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagesAverageLinealayoutV3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rebuildChildren();
    }

    public void setOnClickImgListener(OnClickImgListener clickListener) {
        this.imageClickListener = clickListener;
    }

    public String getImageUrl(int index) {
        return imagePaths[index];
    }

    public void clearImages() {
        rebuildChildren();
    }

    // Only the first slot (the last one when reversed) is visible at start
    protected void rebuildChildren() {
        // The path array is replaced along with the views, so clearing also forgets every stored
        // URI.
        imagePaths = new String[maxCount];
        removeAllViews();
        for (int i = 0; i < maxCount; i++) {

            if (this.reverse) {
                ImageView child;
                // In reverse mode the placeholder sits in the last slot, so slots 0 to 2 start
                // hidden and slot 3 is visible.
                if (i < maxCount - 1) {
                    child = createImageView(R.drawable.ic_wodeziliao_xiangce_2);
                    child.setVisibility(View.INVISIBLE);
                } else {
                    child = createImageView(R.drawable.ic_wodeziliao_xiangce_1);
                }
                addView(child);
            } else {
                ImageView child;
                if (i > 0) {
                    child = createImageView(R.drawable.ic_wodeziliao_xiangce_2);
                    child.setVisibility(View.INVISIBLE);
                } else {
                    child = createImageView(R.drawable.ic_wodeziliao_xiangce_1);
                }
                addView(child);
            }
        }
    }

    private ImageView createImageView(int resid) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resid);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // currentIndex is set before the listener runs, so getCurrentIndex inside the
                    // callback already returns the tapped slot.
                    currentIndex = ImagesAverageLinealayoutV3.this.indexOfChild(v);
                    imageClickListener.onClick(v, indexOfChild(v));
                }
            }
        });
        return imageView;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void setImageAt(int pos, String filePath) {
        String imageUri;
        if (!filePath.startsWith("file://") && !filePath.startsWith("http")) {
            imageUri = "file://" + filePath;
        } else {
            imageUri = filePath;
        }
        // A position at or past the child count is ignored entirely, so neither the view nor
        // imagePaths changes.
        if (getChildCount() > pos) {
            View view = getChildAt(pos);
            if (view instanceof ImageView) {
                // Rounded corners of 6 px with no margin, a loading placeholder, and EXIF
                // orientation honoured.
                com.nostra13.universalimageloader.core.DisplayImageOptions roundBitmapOption = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.ic_photo_loading)
                        .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(6, 0))
                        .considerExifParams(true).build();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri, (ImageView) view, roundBitmapOption);
            }
            // Reveals the next slot in fill order, e.g. filling slot 0 normally shows slot 1,
            // while filling slot 3 reversed shows slot 2; the last slot in each direction reveals
            // nothing.
            if (reverse) {
                if (pos > 0) {
                    View v = getChildAt(pos - 1);
                    v.setVisibility(View.VISIBLE);
                }
            } else {
                if (pos < maxCount - 1) {
                    View v = getChildAt(pos + 1);
                    v.setVisibility(View.VISIBLE);
                }
            }
            imagePaths[pos] = imageUri;
        }
    }
}
