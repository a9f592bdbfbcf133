/*
 * Shows a list of pictures full-screen, one zoomable PhotoView per page of a ViewPager, with a dot
 * indicator that follows the current page. initViews reads the picture list and start index from
 * the intent into fields. initData and the adapter build the pages from those fields, and each
 * page loads its image from the entry's imgurl. The action bar is built with a back title and
 * painted black_light, and its back button finishes the screen.
 */
package cn.weldetro.courier.ui.picture;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.ImageEntity;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.IndicatorView;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 *
 * @Description: 浏览大图
 */
public class BrowsePictureActivity extends SimpleActivity {
    private ViewPager pager;
    private PictureAdapter adapter;
    private List<ImageEntity> pictures;
    private int startPosition;
    private IndicatorView indicator;

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack("浏览图片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionbarLayout.getLeftImageButton().setBackgroundColor(getResources().getColor(R.color.black_light));
        actionbarLayout.getTitleTextView().setTextColor(getResources().getColor(R.color.white));
        actionbarLayout.getTitleTextView().setBackgroundColor(getResources().getColor(R.color.black_light));
        actionbarLayout.getActionbarViewGroup().setBackgroundColor(getResources().getColor(R.color.black_light));
        actionbarLayout.getActionbarLine().setBackgroundColor(getResources().getColor(R.color.black_light));
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        // The extra must be a serializable List of ImageEntity. If it is missing, a "data error"
        // toast is shown and finish is called, but this method still returns normally. That is why
        // initData and getCount treat a null list as zero pictures.
        pictures = (List<ImageEntity>) getIntent().getSerializableExtra("extra_picture");
        startPosition = getIntent().getIntExtra("extra_position",0);
        if(pictures == null){
            Toasts.showLong(this,"数据错误");
            finish();
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_browse_picture);
        indicator = (IndicatorView)findViewById(R.id.view_indicator);
        pager = (ViewPager) findViewById(R.id.vp_browse_picture_content);
        adapter = new PictureAdapter();
        pager.setAdapter(adapter);
        // false jumps straight to the start page without a scroll animation.
        pager.setCurrentItem(startPosition,false);
        indicator.setCount(pictures != null ? pictures.size() : 0);
        // Dots are spaced 10dp apart.
        indicator.setInterval(DisplayUtils.dpToPx(this, 10.0F));
        indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.indicator));
        // These rules center the indicator horizontally, 50dp above the bottom. They take effect
        // only if its parent is a RelativeLayout.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.setMargins(0, 0, 0, DisplayUtils.dpToPx(this, 50.0F));
        indicator.setLayoutParams(rl);
        // The page listener is added only after setCurrentItem, so the jump to startPosition fires
        // no onPageSelected. The start dot has to be selected by hand here.
        indicator.setSelection(startPosition);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Builds a new PhotoView for every page it is asked for, and returns that view as the page
     * key. isViewFromObject can therefore compare by identity, and destroyItem removes exactly
     * that view.
     */
    class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pictures == null ? 0 : pictures.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PhotoView photoView = new PhotoView(BrowsePictureActivity.this);
            photoView.setLayoutParams(layoutParams);
            photoView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // CENTER_INSIDE shrinks large images to fit the page but leaves small ones at their
            // own size.
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoaderHelper.getInstance().displayImage(pictures.get(position).imgurl,photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(object instanceof View){
                container.removeView((View)object);
            }
        }
    }
}
