/*
 * Screen for orders awaiting delivery. The action bar gets a title that closes the screen and a
 * right-hand button that opens the marker map with order state 2. initView places the delivering
 * fragment into the content container.
 */
package cn.weldetro.courier.ui;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.map.ShowMapMarkerActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class DeliveringActivity extends SimpleActivity {

	@Override
	protected void initData() {

	}

	@Override
	protected boolean initActionBar() {
		ActionBarLayout actionbarLayout = new ActionBarLayout(this);
		actionbarLayout
				.setTitle("待送达", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		actionbarLayout.setRightText(
				"查看地图", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openMapView();
					}
				});
		
		actionBar.setCustomView(actionbarLayout);

		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_delivering);
		Fragment fragment = new DeliveringFragment();
		// replace removes whatever fragment already sits in layout_content before adding the new
		// one, so running initView again does not stack duplicate fragments.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_content, fragment)
				.commit();
	}

	@Override
	protected void loadData() {
		
	}
	
	/**
	 * 打开地图标注界面
	 */
    private void openMapView() {
    	Intent intent = new Intent(this, ShowMapMarkerActivity.class);
    	// The value 2 selects orders awaiting delivery on the map screen; the waiting screen
    	// passes 1 for orders awaiting pickup.
    	intent.putExtra("order_state", 2);		// 待送达订单
    	startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
