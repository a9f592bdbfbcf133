/*
 * Evaluation screen with a back-only action bar and a fixed layout. Its data and listener hooks
 * are empty, so it loads nothing and handles no input beyond the back arrow.
 */
package cn.weldetro.courier.ui.history;

import android.view.View;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class OrderDetailEvaluateActivity extends SimpleActivity {
    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack("评价", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderDetailEvaluateActivity.this.finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        // The layout is inflated in initViews, and no views are looked up afterwards.
        setContentView(R.layout.activity_bsong_evaluate);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
