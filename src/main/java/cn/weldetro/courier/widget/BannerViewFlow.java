/*
 * Hosts a banner area sized to the screen width and a height ratio, showing either one static
 * image or an auto-scrolling ViewFlow with a circle indicator. setData picks the mode: an empty or
 * single-item list shows the ImageView, while two or more items get an endless BannerAdapter that
 * maps any position back onto the list by modulo. Both modes report taps through the same
 * BannerItemClickListener, so callers use getBanner with the reported position to find the tapped
 * item. startFlow and stopFlow let the host pause and resume scrolling, for example with its own
 * lifecycle.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.UserTodayTotal;
import cn.weldetro.courier.ui.adapter.base.BaseListAdapter;
import cn.weldetro.courier.util.ImageOptionUtils;

import java.util.List;

public class BannerViewFlow extends FrameLayout {
    private BannerAdapter adapter;
    private View rootView;
    private ViewFlow viewFlow;
    private CircleFlowIndicator indicator;
    private ImageView bannerImage;

    private int screenWidth;
    private int viewHeight;
    /**
     * Height as a fraction of the screen width; 0.4 on a 1080 px wide screen gives 432 px.
     */
    private float whRatio = 0.4f;
    /**
     * Auto-scroll interval handed to ViewFlow.setTimeSpan in init and again on each multi-banner
     * setData.
     */
    private int timeSpan = 5 * 1000;
    private int scaleType;

    /**
     * The list given to setData is kept by reference and read later by getBanner and getItemCount.
     */
    private List<UserTodayTotal.Banner> banners;
    public BannerViewFlow(Context context) {
        super(context);
        init();
    }

    public BannerViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerViewFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated without attaching so the root can be given explicit screen-sized layout params
        // before addView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_autoscroll_viewflow, this, false);
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_banner);
        viewFlow = (ViewFlow) rootView.findViewById(R.id.viewflow);
        viewFlow.setTimeSpan(timeSpan);
        indicator = (CircleFlowIndicator) rootView.findViewById(R.id.viewflowindic);

        screenWidth = DisplayUtils.getScreenWidth(getContext());
        viewHeight = (int) (screenWidth * whRatio);
        rootView.setLayoutParams(new LayoutParams(screenWidth, viewHeight));
        addView(rootView);

    }

    /**
     * Recomputes the fixed height from the current screen width, e.g. ratio 0.5 at 1080 px gives
     * 540 px, then requests a new layout.
     */
    public void setWHRatio(float ratio) {
        whRatio = ratio;
        viewHeight = (int) (screenWidth * whRatio);
        rootView.setLayoutParams(new LayoutParams(screenWidth, viewHeight));
        requestLayout();
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Only stores the value; it reaches the ViewFlow the next time setData runs with two or more
     * banners.
     */
    public void setTimeSpan(int time) {
        timeSpan = time;
    }

    /**
     * Returns null for a null or empty list or a position at or past the end, so callers can pass
     * positions without checking size first.
     */
    public UserTodayTotal.Banner getBanner(int position) {
        if (banners == null || banners.size() == 0 || banners.size() <= position) {
            return null;
        }
        return banners.get(position);
    }

    public int getItemCount() {
        return banners != null ? banners.size() : 0;
    }


    /**
     * Stores the list first so getBanner works inside click callbacks, then chooses the static
     * image or the scrolling flow based on the list size.
     */
    public void setData(List<UserTodayTotal.Banner> advList) {
        this.banners = advList;
        if (advList != null && advList.size() > 0) {
            // A single banner bypasses the adapter; an empty image URL leaves whatever the
            // ImageView already shows.
            if (advList.size() == 1) {
                String imgurl = advList.get(0).getImgurl();
                if (!TextUtils.isEmpty(imgurl)) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgurl, bannerImage, ImageOptionUtils.createRoundedImageOptions(R.drawable.ic_reg_banner));
                }
                bannerImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The static image has no adapter or position, so the listener gets
                            // null views and zero position and id, which getBanner(0) still
                            // resolves to the only banner.
                            itemClickListener.onBannerClick(null, null, 0, 0);
                        }
                    }
                });
                showBannerImage();
            } else {
                int size = advList.size();
                adapter = new BannerAdapter(getContext());
                adapter.setItems(advList);
                viewFlow.setTimeSpan(timeSpan);
                // Starting deep into the endless count lets the user swipe backwards as well as
                // forwards; with 3 banners the start is 3000, and 3000 % 3 = 0 shows the first
                // banner.
                viewFlow.setSelection(size * 1000); // 设置初始位置
                viewFlow.setValidCount(size);
                // The indicator is attached before the adapter and the valid count is the real
                // list size, not the endless adapter count.
                viewFlow.setFlowIndicator(indicator);
                viewFlow.setAdapter(adapter);
                viewFlow.startAutoScroll();  //开始滚动
                viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (itemClickListener != null) {
                            itemClickListener.onBannerClick(adapterView, view, i, l);
                        }

                    }
                });
                showViewFlow();
            }
        } else {
            // A null or empty list still shows the static image view, hiding the flow and the
            // indicator.
            showBannerImage();
        }
    }

    public void showBannerImage() {
        bannerImage.setVisibility(VISIBLE);
        viewFlow.setVisibility(GONE);
        indicator.setVisibility(GONE);
    }

    public void showViewFlow() {
        bannerImage.setVisibility(GONE);
        viewFlow.setVisibility(VISIBLE);
        indicator.setVisibility(VISIBLE);
    }

    public void startFlow() {
        viewFlow.startAutoScroll();
    }

    public void stopFlow() {
        viewFlow.stopAutoScroll();
    }

    /**
     * Adapter that repeats the banner list over an effectively endless range of positions.
     */
    private class BannerAdapter extends BaseListAdapter<UserTodayTotal.Banner> {

        private com.nostra13.universalimageloader.core.DisplayImageOptions options = ImageOptionUtils.createRoundedImageOptions(R.drawable.ic_reg_banner);

        public BannerAdapter(Context cxt) {
            super(cxt);
        }

        // Effectively endless so the flow can loop through the banners
        @Override
        public int getCount() {
            // Returns 0 when there are no items, which also stops getView from taking a modulo by
            // zero size.
            if (getItems() == null || getItems().size() == 0) {
                return 0;
            }
            return Integer.MAX_VALUE;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_home_ads_image_item, viewGroup, false);
            }
            // Guards the modulo lookup below; with no items the recycled or inflated view is
            // returned unfilled.
            if (getCount() != 0) {
                UserTodayTotal.Banner adv = getBannerItem(i);
                ImageView imageView = (ImageView)view.findViewById(R.id.imgView);
                // The target URL travels with the image view as its tag, so code handling the
                // tapped view can read it.
                imageView.setTag(adv.getTargeturl());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(adv.getImgurl(), imageView, options);
            }
            return view;
        }

        private UserTodayTotal.Banner getBannerItem(int position) {
            // Folds an endless position onto the real list, e.g. position 3001 with 3 banners
            // gives index 1.
            return getItems().get(position % getItems().size());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Null until setOnItemClickListener is called; both click paths check it before use.
     */
    private BannerItemClickListener itemClickListener;
    public void setOnItemClickListener(BannerItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public interface BannerItemClickListener {
        void onBannerClick(AdapterView<?> adapterView, View view, int i, long l);
    }
}
