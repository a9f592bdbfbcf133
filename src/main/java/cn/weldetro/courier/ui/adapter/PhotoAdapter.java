/*
 * Shows photo beans as image rows with a delete icon and forwards taps to a PhotoActionListener.
 * bindItem chooses between a placeholder drawable and an image loaded from a local path or URL.
 * loadImage turns a bare path into a file URI and hands it to Universal Image Loader. Deleting
 * removes the bean from the adapter's items list before the listener hears of it, so getPhotos
 * already reflects the deletion inside onDeleteClick.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.courier.R;
import cn.weldetro.courier.retrofit.bean.Photobean;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;

import java.util.List;

public class PhotoAdapter extends BaseRecyclerAdapter<Photobean, PhotoAdapter.ViewHolder> {

    /**
     * Set once in the constructor to the context given to the base adapter; createHolder inflates
     * rows with it.
     */
    private Context context;

    /**
     * Optional: every callback checks it for null, so with no listener an image tap does nothing
     * and delete still removes the photo.
     */
    private PhotoActionListener listener;

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    /** The live list of photos, as getItems. */
    public List<Photobean> getPhotos() {
        return getItems();
    }

    public PhotoAdapter(Context c) {
        super(c);
        this.context=c;
    }

    @Override
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_with_delete, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, final Photobean item) {

        // Placeholder case: an empty URL together with a nonzero default drawable id shows that
        // drawable and hides the delete icon.
        if (TextUtils.isEmpty(item.getUrl())&&item.getDefaultimg()!=0) {
            viewHolder.ivAdd.setImageResource(item.getDefaultimg());
            viewHolder.ivDelete.setVisibility(View.GONE);
        } else {
            // A set local path wins over the remote URL; for example, a bean with both a local
            // path and a URL shows the local file.
            if (!TextUtils.isEmpty(item.getLocalImgpath())) {
                loadImage(item.getLocalImgpath(), viewHolder.ivAdd);
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
            }else{
                loadImage(item.getUrl(),viewHolder.ivAdd);
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
            }

        }
        // The image tap fires onAddClick for placeholders and loaded photos alike; the listener
        // must tell them apart from the bean.
        viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PhotoAdapter.this.listener != null) {
                    PhotoAdapter.this.listener.onAddClick(item);
                }
            }
        });
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removal happens before the listener call, so the list the listener sees no
                // longer holds the bean. List.remove matches by equals and drops only the first
                // equal bean.
                PhotoAdapter.this.items.remove(item);
                PhotoAdapter.this.notifyDataSetChanged();
                if (PhotoAdapter.this.listener != null) {
                    PhotoAdapter.this.listener.onDeleteClick(item);
                }
            }
        });
    }

    public void loadImage(String path, ImageView imageView) {
        if (!path.startsWith("file://") && !path.startsWith("http://") && !path.startsWith("https://"))
            path = "file://" + path;
        if (imageView instanceof ImageView) {
            com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(
                    R.drawable.ic_photo_loading).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(6, 0)).considerExifParams(true).build();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, imageView, options);
        }
    }

    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_add)
        ImageView ivAdd;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }



    /**
     * Callbacks receive the bean itself; onDeleteClick runs after the bean has already been
     * removed and the list refreshed.
     */
    public interface PhotoActionListener {
        void onAddClick(Photobean photo);

        void onDeleteClick(Photobean photo);
    }

}
