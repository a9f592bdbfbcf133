/*
 * Shows the signing exception options for one order. For each selected option it fills the
 * inherited FAQ view with a fixed string resource and sets the bottom bar's left button. Three
 * options only offer a return to the order; the fourth opens OrderExceptionActivity. Unlike the
 * pick-up screen, it makes no network calls and keeps no state beyond the order read from the
 * "data" extra.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.ui.order.OrderExceptionActivity;
import cn.weldetro.courier.view.FAQView;
import cn.weldetro.courier.view.HorizontalSelectView;

public class ExceptionSigningActivity extends BaseExceptionActivity {
    private OrderEntryEx orderEntry;

    private View bottomBar;
    private TextView bottomLeftButton, bottomRightButton;

    /**
     * Compile-time constant ids used as case labels in onSelect, listed in loadExceptionItems in
     * the same order as the ExceptionItem_Signing strings.
     */
    private final int firstItemId = 1;
    private final int secondItemId = 2;
    private final int thirdItemId = 3;
    private final int fourthItemId = 4;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_exception_delivering);
        super.initViews();
        selectView.setFillViewport(true);

        bottomBar = findViewById(R.id.BottomBar);
        bottomLeftButton = (TextView) findViewById(R.id.BottomLeftBTN);
        bottomRightButton = (TextView) findViewById(R.id.BottomRightBTN);

        // Hidden until the first selection; onSelect then shows it for every option.
        setViewVisible(bottomBar, false);

        loadExceptionItems();
    }

    private void loadExceptionItems() {
        int[] ids = {
                firstItemId,
                secondItemId,
                thirdItemId,
                fourthItemId};
        String[] texts = getResources().getStringArray(R.array.ExceptionItem_Signing);
        setSelectItems(ids, texts);
    }

    @Override
    protected void initData() {
        // Without an OrderEntryEx under "data", the screen reports a data error and finishes.
        orderEntry = (OrderEntryEx) getIntent().getSerializableExtra("data");
        if (orderEntry == null) {
            showToast("订单数据异常");
            finish();
        }
    }

    @Override
    protected void afterInitViews() {

    }

    @Override
    public void onSelect(View view, int position, HorizontalSelectView.Item item) {
        // Every option shows the FAQ and the bottom bar and hides the empty placeholder view
        // before the switch picks the content.
        setViewVisible(faqView, true);
        setViewVisible(bottomBar, true);
        setViewVisible(R.id.EmptyView, false);

        switch (item.id) {
            case firstItemId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_CannotSign});
                setBottomButton(bottomLeftButton, "返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                break;
            case secondItemId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_RefuseReceive});
                setBottomButton(bottomLeftButton, "返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                setBottomButton(bottomRightButton, null, null);
                break;
            case thirdItemId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_NoReceiver});
                setBottomButton(bottomLeftButton, "返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                break;
            case fourthItemId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_OtherReceiver});
                // OrderExceptionActivity is started without extras, so the order is not passed
                // along.
                setBottomButton(bottomLeftButton, "去拍照留证", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ExceptionSigningActivity.this, OrderExceptionActivity.class);
                        startActivity(intent);
                    }
                });
                break;
        }
    }
}
