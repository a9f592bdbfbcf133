/*
 * Sets up the order information screen. It only builds the action bar, with a back title that
 * closes the screen and a right-hand action labelled for reporting an exception, and leaves
 * content, views and data empty.
 */
package cn.weldetro.courier.ui.order;

import android.view.View;

import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

public class GetShop_HelpBuyActivity extends SimpleActivity {
    @Override
    protected boolean initActionBar() {
        ActionBarLayout layout = new ActionBarLayout(this);
        layout.setTitleWithBack("订单信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.setRightAction("异常申报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        actionBar.setCustomView(layout);
        // Returning true after setting the custom view tells the SimpleActivity base that this
        // screen supplied its own action bar.
        return true;
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
