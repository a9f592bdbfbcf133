/*
 * Shows a two-page photo-upload flow: initViews builds the layout and puts two PunchFragment
 * pages, created with arguments 0 and 1, into a NoScrollViewPager through PunchPagerAdapter. A
 * page-change listener recolors the step indicator above the pager. Other code can move between
 * pages with selectPage.
 */
package cn.weldetro.courier.ui.user.punch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.NoScrollViewPager;

import java.util.ArrayList;

public class PunchClockActivity extends SimpleActivity {
	private TextView workCardLabel;
	private ImageView workCardIcon;
	private TextView equipmentLabel;
	private ImageView equipmentIcon;
	private View workCardLine;
	private View equipmentLine;
	private NoScrollViewPager contentPager;
	/**
	 * Serves a fixed list of fragment instances. Page position is the list index, and getCount is
	 * the list size.
	 */
	class PunchPagerAdapter extends FragmentStatePagerAdapter{
		private ArrayList<Fragment> fragments = null;
		public PunchPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmets) {
			super(fm);
			this.fragments = fragmets;
			notifyDataSetChanged();
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every current page as stale whenever the data set changes, so
			// the pager drops and rebuilds its pages from getItem instead of reusing them.
			return POSITION_NONE;
		}
		@Override
		public int getCount() {
			return fragments.size();
		}

	}
	private FragmentStatePagerAdapter pagerAdapter;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	protected void onPrepareLayout() {
		
	}

	@Override
	protected View createActionBar() {
		ActionBarLayout actionBar = new ActionBarLayout(this);
		actionBar.setTitleWithBack("拍照上传", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		return actionBar;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_punchclock);
		workCardLabel =  (TextView)findViewById(R.id.tv_punchclock_workcard);
		workCardIcon =   (ImageView)findViewById(R.id.iv_punchclock_workcard);
		equipmentLabel = (TextView)findViewById(R.id.tv_punchclock_equipment);
		equipmentIcon =  (ImageView)findViewById(R.id.iv_punchclock_equipment);
		workCardLine = findViewById(R.id.view_punchclock_line2);
		equipmentLine = findViewById(R.id.view_punchclock_line3);
		contentPager  = (NoScrollViewPager)findViewById(R.id.vp_punchclock_content);
		// List order is page order: position 0 shows PunchFragment.newInstance(0) and position 1
		// shows newInstance(1).
		ArrayList<Fragment> fragmets = new ArrayList<Fragment>();
		fragmets.add(PunchFragment.newInstance(0));
		fragmets.add(PunchFragment.newInstance(1));
		pagerAdapter = new PunchPagerAdapter(getSupportFragmentManager(), fragmets);
		contentPager.setAdapter(pagerAdapter);
		contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
			}
			@Override
			public void onPageSelected(int position) {
				// Moving to page 1 turns the work-card line and the equipment label, icon and line
				// orange. Moving back to page 0 sets those views to gray again. The work-card
				// label and icon are never recolored.
				switch (position) {
				case 0:
					equipmentLine.setBackgroundColor(getResources().getColor(R.color.gray));
					equipmentLabel.setTextColor(getResources().getColor(R.color.gray));
					equipmentIcon.setImageResource(R.drawable.ic_liucheng_2_hui);
					workCardLine.setBackgroundColor(getResources().getColor(R.color.gray));
					break;
				case 1:
					workCardLine.setBackgroundColor(getResources().getColor(R.color.orange));
					equipmentIcon.setImageResource(R.drawable.ic_liucheng_2);
					equipmentLabel.setTextColor(getResources().getColor(R.color.orange));
					equipmentLine.setBackgroundColor(getResources().getColor(R.color.orange));
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {			
			}
		});
	}

	@Override
	protected void onLayoutReady() {
		
	}

	/**
	 * contentPager is null until initViews has run, and a call made before then does nothing. The
	 * pager handles a position outside 0 to 1.
	 */
	public void selectPage(int pos){
		if(contentPager!=null){
			contentPager.setCurrentItem(pos);
		}
	}
}
