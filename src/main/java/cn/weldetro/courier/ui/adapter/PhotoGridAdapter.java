package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Grid of photo paths with an "add" cell after them while fewer than maxCount photos are held.
 * A tap on a photo goes to the item click listener with its path; a tap on the add cell goes to
 * the OnAddClickListener.
 */
public class PhotoGridAdapter extends BaseRecyclerAdapter<String, PhotoGridAdapter.PhotoHolder> {

    public interface OnAddClickListener {
        void onAddClick(View v);
    }

    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int maxCount = Integer.MAX_VALUE;
    private OnAddClickListener addClickListener;

    public PhotoGridAdapter(Context context) {
        super(context);
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    public void addPhoto(String path) {
        getData().add(path);
        refresh();
    }

    public void removeItem(String path) {
        getData().remove(path);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return getItems();
    }

    public int getPhotoCount() {
        return getData().size();
    }

    public String getPhotoPath(int index) {
        return index < getPhotoCount() ? getData().get(index) : null;
    }

    @Override
    public int getItemCount() {
        // One more cell, the add button, while photos are still missing.
        return getPhotoCount() < maxCount ? getPhotoCount() + 1 : getPhotoCount();
    }

    @Override
    protected String getItem(int position) {
        return position < getPhotoCount() ? super.getItem(position) : null;
    }

    @Override
    protected PhotoHolder createHolder(ViewGroup parent, int viewType) {
        // The image sits in a frame: the frame (itemView) takes the item clicks that the base
        // adapter binds, the image takes the add cell's own click.
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoHolder(frame, imageView);
    }

    @Override
    protected void bindItem(PhotoHolder holder, String path) {
        if (path == null) {
            holder.imageView.setImageResource(R.drawable.ic_wodeziliao_xiangce_1);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick(v);
                    }
                }
            });
        } else {
            // Local files need the file scheme for the image loader; urls pass as they are.
            holder.imageView.setOnClickListener(null);
            holder.imageView.setClickable(false);
            ImageLoaderHelper.getInstance().displayImage(
                    path.startsWith("/") ? "file://" + path : path, holder.imageView);
        }
    }

    static class PhotoHolder extends BaseRecyclerAdapter.BaseViewHolder {
        final ImageView imageView;

        PhotoHolder(View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }
}
