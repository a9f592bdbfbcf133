/*
 * Shows a list of BuyEntry.VideoEntity items, each as a cover image, a time text and an optional
 * delete button, inside an OrderProxyShoppingActivity. The base adapter calls createHolder, which
 * inflates item_video and binds its views through ButterKnife, and then bindItem, which casts and
 * fills the holder. A delete tap reports the item to the registered listener, removes it from the
 * shared items list, animates the removal and asks the activity to refresh, with a further
 * callback once the list is empty.
 */
package cn.weldetro.courier.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.orderdetail.OrderProxyShoppingActivity;

import java.util.List;

public class VideoAdapter extends BaseRecyclerAdapter {

    private ItemButtonClickListener itemButtonClickListener;
    /**
     * Set by casting the constructor's context, so building this adapter with any other Context
     * throws ClassCastException.
     */
    private OrderProxyShoppingActivity activity;

    public interface ItemButtonClickListener {
        void onVideoDelete(BuyEntry.VideoEntity obj);
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_videocover)
        ImageView ivVideocover;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(R.id.tv_time)
        TextView tvTime;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }


    @Override
    protected void bindItem(BaseViewHolder holder, Object obj) {
        // Every list item must be a VideoEntity and every holder one made by createHolder, or
        // these casts throw.
        bindVideoEntry((ViewHolder) holder, (BuyEntry.VideoEntity) obj);
    }


    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return inflateViewHolder(parent, viewType);
    }

    public void setItemButtonClickListener(ItemButtonClickListener itemButtonClickListener) {
        this.itemButtonClickListener = itemButtonClickListener;
    }

    public VideoAdapter(Context context, List objects) {
        super(context, objects);
        this.activity = (OrderProxyShoppingActivity) context;
    }


    protected void bindVideoEntry(final ViewHolder viewHolder, final BuyEntry.VideoEntity item) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getImg(), viewHolder.ivVideocover);
        viewHolder.tvTime.setText(item.gettimeString());
        // GONE rather than INVISIBLE, so a hidden button takes no layout space.
        viewHolder.ivDelete.setVisibility(item.isIsshowdelete() ? View.VISIBLE:View.GONE);
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap does nothing, and the item is not removed either.
                if (itemButtonClickListener != null) {
                    itemButtonClickListener.onVideoDelete(item);
                    items.remove(item);
                    // The layout position is read at click time, so it already accounts for rows
                    // removed since this row was bound.
                    notifyItemRemoved(viewHolder.getLayoutPosition());

                    activity.refreshVideoList();
                    if (items.isEmpty()) {
                        activity.onVideoListEmpty();
                    }

                }

            }
        });
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }
}
