/*
 * Supplies one page of the MZBanner advert banner: createView makes a centre-cropped ImageView,
 * and onBind loads the advert's image URL into it through Universal Image Loader.
 */
package cn.weldetro.courier.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.courier.retrofit.bean.resbean.ResCreditInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhouwei.mzbanner.holder.MZViewHolder;

/**
 * One page of the credit screen's advert banner: the advert's picture, filling the page.
 */
public class BannerHolderCreator implements MZViewHolder<ResCreditInfo.DataEntity.AdListEntity> {
    /**
     * Set by createView and used by onBind, so createView must run first on this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, ResCreditInfo.DataEntity.AdListEntity data) {
        ImageLoader.getInstance().displayImage(data.getImg(), imageView);
    }
}
