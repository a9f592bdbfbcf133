/*
 * Screen with no action bar whose setup hooks and click handler are all empty, so it shows nothing
 * and reacts to nothing.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.view.View;

import cn.weldetro.courier.ui.base.SimpleActivity;

public class SignOrderActivity extends SimpleActivity implements View.OnClickListener {
    @Override
    protected boolean shouldShowActionBar() {
        return false;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
