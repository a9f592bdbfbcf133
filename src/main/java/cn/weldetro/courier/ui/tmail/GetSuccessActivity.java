/*
 * Shows the pickup-success screen for the order passed in through the intent, with its number,
 * goods type and weight. The same order object is read once from the extras and used again when
 * the exception report is opened. The scan button goes back to the main screen on tab 2. The
 * action bar's text button opens an exception report for this order's goods.
 */
package cn.weldetro.courier.ui.tmail;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.TMallOrder;
import cn.weldetro.courier.ui.MainActivity;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.exceptionreport.TmallExceptionReportActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.Locale;

public class GetSuccessActivity extends SimpleActivity implements View.OnClickListener {
    private Button scanButton;

    private TMallOrder order;

    @Override
    protected void initIntentData() {
        // The order must be supplied under this key: initViews and the exception-report branch of
        // onClick read its fields without a null check.
        order = getIntent().getParcelableExtra("EXTRA_ORDER_ENTRY_EX");
    }

    @Override
    protected boolean initActionBar() {
        int type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("取货成功");

        // An EXTRA_TYPE of 0, which is also the default when the extra is absent, shows the scan
        // icon; any other value shows a back arrow.
        actionbarLayout.setLeftImageButton(type == 0 ? R.drawable.icon_saoma : R.drawable.actionbar_back, this);
        actionbarLayout.setRightTextButton("异常申报", this);
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_get_success);
        scanButton = (Button) findViewById(R.id.scan_input);
        scanButton.setOnClickListener(this);

        TextView orderNum = (TextView) findView(R.id.order_number);
        TextView goodsType = (TextView) findView(R.id.goods_type);
        TextView goodsWeight = (TextView) findView(R.id.goods_weight);

        orderNum.setText(String.format(Locale.CHINA, "订单号：%s", order.goodsnum));
        goodsType.setText(String.format(Locale.CHINA, "物品类型：%s", order.goodstypename));
        goodsWeight.setText(String.format(Locale.CHINA, "物品重量：%s", order.goodsweight));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_input:
                Intent intent = new Intent(this, MainActivity.class);
                // If MainActivity is already in the task, CLEAR_TOP finishes every activity above
                // it, this screen included, so Back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_TAB", 2);
                startActivity(intent);
                break;
            case R.id.btn_left_img:
                onBackPressed();
                break;
            case R.id.btn_right_txt:
                Intent intent2 = new Intent(this, TmallExceptionReportActivity.class);
                // Exception type 2 is sent along with this order's goods id, so the report screen
                // knows which goods it concerns.
                intent2.putExtra("extra_exception_type", 2);
                intent2.putExtra("extra_goods_id", order.goodsid);
                startActivity(intent2);
                break;
        }
    }
}
