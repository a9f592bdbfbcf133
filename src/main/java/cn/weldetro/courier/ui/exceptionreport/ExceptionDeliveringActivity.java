/*
 * Exception-report screen for an order being delivered. It lists four delivery problems, and when
 * one is picked it shows that problem's FAQ text and bottom actions. initViews sets this layout
 * before the base setup, hides the bottom bar and right button, and fills the selector with ids
 * 1–4 paired with the ExceptionItem_Delivering string array. initData takes the order from the
 * "data" extra and closes the screen if it is missing. Every choice shows "返回订单", which goes back.
 * The cannot-serve and cannot-request-sign choices also show "联系客服", which opens customer service
 * with the current user's details; the other two choices hide it.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.view.View;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.helper.AgreementStore;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.view.FAQView;
import cn.weldetro.courier.view.HorizontalSelectView;

public class ExceptionDeliveringActivity extends BaseExceptionActivity {

    private View bottomBar;
    private TextView bottomLeftButton;
    private TextView bottomRightButton;
    private TextView contactView;

    private OrderEntryEx order;

    /**
     * These ids are final ints set from constants, so they can be used as case labels in onSelect.
     * Their order must match the entries of ExceptionItem_Delivering, because setSelectItems pairs
     * ids and names by index.
     */
    private final int cannotServeId = 1;
    private final int cannotContactReceiverId = 2;
    private final int cannotRequestSignId = 3;
    private final int refuseReceiveId = 4;

    @Override
    protected void initViews() {
        // The layout must be set before super.initViews, which looks up the selector, FAQ view and
        // empty view in it.
        setContentView(R.layout.activity_exception_delivering);
        super.initViews();

        bottomBar = findViewById(R.id.BottomBar);
        bottomLeftButton = (TextView) findViewById(R.id.BottomLeftBTN);
        bottomRightButton = (TextView) findViewById(R.id.BottomRightBTN);
        contactView = (TextView) findViewById(R.id.ContactView);

        // The bottom bar stays hidden until the first selection. The right button is never shown
        // again in this class.
        setViewVisible(bottomBar, false);
        setViewVisible(bottomRightButton, false);

        setDeliveringItems();
    }

    private void setDeliveringItems() {
        int[] idArray = {cannotServeId, cannotContactReceiverId,
                cannotRequestSignId,refuseReceiveId};

        // The array needs at least four entries; with fewer, setSelectItems runs past its end.
        String[] itemArray = getResources().getStringArray(R.array.ExceptionItem_Delivering);

        setSelectItems(idArray, itemArray);
    }

    @Override
    protected void initData() {
        order = (OrderEntryEx) getIntent().getSerializableExtra("data");
        // showMessage runs before finish, so the user sees "订单数据异常" as the screen closes.
        if (order == null) {
            showMessage("订单数据异常");
            finish();
        }
    }

    @Override
    protected void afterInitViews() {

    }

    @Override
    public void onSelect(View view, int index, HorizontalSelectView.Item selectItem) {
        // The first selection swaps the empty placeholder for the FAQ and bottom bar; later
        // selections repeat this with no further effect.
        setViewVisible(faqView, true);
        setViewVisible(bottomBar, true);
        setViewVisible(R.id.EmptyView, false);

        // The id is one of the four set in setDeliveringItems; any other id leaves the FAQ and
        // buttons from the previous selection.
        switch (selectItem.id) {
            case cannotServeId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_CannotServe});

                setBottomButton(bottomLeftButton, "返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExceptionDeliveringActivity.this.onBackPressed();
                    }
                });
                setBottomButton(contactView, "联系客服", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactService();
                    }
                });

                break;
            case cannotContactReceiverId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_CannotContactReceiver});

                setBottomButton(bottomLeftButton, "返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExceptionDeliveringActivity.this.onBackPressed();
                    }
                });
                // Passing null text only hides the contact view; the listener set by an earlier
                // choice stays attached while it is hidden.
                setBottomButton(contactView, null, null);
                break;
            case cannotRequestSignId:

                FAQView.setFaqResources(faqView,new int[]{R.string.ExceptionFAQ_CannotRequestSign});

                setBottomButton(bottomLeftButton, "返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExceptionDeliveringActivity.this.onBackPressed();
                    }
                });

                setBottomButton(contactView, "联系客服", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactService();
                    }
                });

                break;
            case refuseReceiveId:
                FAQView.setFaqResources(faqView, new int[]{R.string.ExceptionFAQ_RefuseReceive});

                setBottomButton(bottomLeftButton, "返回订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExceptionDeliveringActivity.this.onBackPressed();
                    }
                });

                // As with cannotContactReceiverId, the contact option is hidden for this choice.
                setBottomButton(contactView, null, null);
                break;
        }
    }

    private void contactService() {
        // The user is read at click time, so the details sent are those of whoever is logged in
        // then. The username goes in as the phone argument, the name as the nickname, and the
        // mobile as the last argument.
        User user = RrkdApplication.getInstance().getUserManager().getUser();
        String phoneNUmber = user.getUsername();
        String nickName = user.getName();
        //打开客服咨询
        AgreementStore.openCustomerService(this, phoneNUmber, nickName, null, user.getMobile());
    }

}
