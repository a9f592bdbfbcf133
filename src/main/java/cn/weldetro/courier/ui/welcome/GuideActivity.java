/*
 * A four-page swipeable guide of full-screen images ends when the user taps the image on the last
 * page. The boolean extra read in initData decides what happens next. When it is false, the guide
 * just closes back to whichever screen opened it. When it is true or absent, the guide continues
 * to the launch ad if the stored config says to show one, and otherwise to the main or login
 * screen.
 */
package cn.weldetro.courier.ui.welcome;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.base.SimpleActivity;

import java.util.ArrayList;

public class GuideActivity extends SimpleActivity {

	private ViewPager viewPager;
	private ArrayList<Integer> guideImageIds;
	private boolean showSteps = false;

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected void initData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			// A missing extras bundle and a missing key both default to true, which means the full
			// onward flow.
			showSteps = getIntent().getBooleanExtra("extra_step", true);
		} else {
			showSteps = true;
		}

		guideImageIds = new ArrayList<Integer>(4);
		guideImageIds.add(R.drawable.bg_guide_1);
		guideImageIds.add(R.drawable.bg_guide_2);
		guideImageIds.add(R.drawable.bg_guide_3);
		guideImageIds.add(R.drawable.bg_guide_4);
		
		// Fades in on entry; onDestroy pairs this with a fade-out.
		overridePendingTransition(R.anim.fade_in, R.anim.none);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.none, R.anim.fade_out);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.vp_guide);

		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.activity_guide_view, null);
		View view2 = mLi.inflate(R.layout.activity_guide_view, null);
		View view3 = mLi.inflate(R.layout.activity_guide_view, null);
		View view4 = mLi.inflate(R.layout.activity_guide_view, null);

		// Page views are inflated once and reused. destroyItem detaches a page and instantiateItem
		// reattaches the same view, so views and guideImageIds must keep the same length and
		// order.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as the key object.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				View view = views.get(position);
				// Image-loading failures, including running out of memory on the drawable, are
				// printed and swallowed. The page is still returned, just without its image or tap
				// listener.
				try {
					ImageView iv = (ImageView) view.findViewById(R.id.iv_guide);
					iv.setImageResource(guideImageIds.get(position));
					// Only the last index gets the tap that ends the guide; with four images that
					// index is 3.
					if (position == guideImageIds.size() - 1) {
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finishGuide();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return view;
			}
		};

		viewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void loadData() {

	}

	private void finishGuide() {
		if (!showSteps) {
			this.finish();
		} else {
			boolean launchAds =  RrkdApplication.getInstance().getConfigStore().shouldShowBanner();
			if (launchAds) {
				Intent intent = new Intent(GuideActivity.this, CompetActivity.class);
				startActivity(intent);
				finish();
			} else {
				ActivityNavigator.openMainOrLogin(this);
			}
		}
	}
}
