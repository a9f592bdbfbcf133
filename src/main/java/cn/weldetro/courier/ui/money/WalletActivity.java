/*
 * Shows the courier's wallet: a balance label, a withdraw button and a paged list of account
 * entries, with a footer once the last page is reached. initViews builds the list and sets
 * placeholders, then initData posts three independent requests: the entry list, the withdraw-day
 * check and the balance. The balance and withdraw-day replies each store their model in a field
 * and call updateBalanceAndButton, so the screen comes out right whichever reply arrives first.
 * The list request reads and writes the shared pageIndex, which refresh resets to 1 and load-more
 * advances.
 */
package cn.weldetro.courier.ui.money;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.request.AccountRequests;
import cn.weldetro.courier.util.TipViewFactory;
import cn.weldetro.courier.model.AccountMoney;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.WithdrawDayModle;
import cn.weldetro.courier.model.WithdrawModle;
import cn.weldetro.courier.ui.adapter.MoneyInfoAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.withdraw.AuthenticationActivity;
import cn.weldetro.courier.ui.withdraw.WithdrawActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * 我的钱包,显示记录
 */
public class WalletActivity extends SimpleActivity implements View.OnClickListener{
    private TextView balanceText;
    private TextView submitButton;
    /**
     * Latest withdraw-day reply; while it is null the submit button stays disabled.
     */
    private WithdrawDayModle withdrawDay;
    /**
     * Latest balance reply; while it is null the balance shows a placeholder.
     */
    private WithdrawModle withdraw;

    /**
     * True until the first balance request finishes, so the loading indicator appears only for
     * that first request.
     */
    private  boolean firstLoad = true;
    private RelativeLayout emptyLayout;

    /**
     * 1-based page of the entry list to request next; refresh resets it, load-more advances it and
     * a failed load-more rolls it back.
     */
    private int pageIndex = 1;
    private TextView emptyText;
    private MoneyInfoAdapter moneyAdapter;
    private XRecyclerView recyclerView;
    /**
     * Hint row under the list, shown only once the server reports the last page.
     */
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected boolean initActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("钱包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }


    @Override
    protected void initViews() {
        // The layout is set here, so every findViewById below depends on this line running first.
        setContentView(R.layout.activity_wallet);
        emptyLayout = (RelativeLayout)findViewById(R.id.rl_empty_view);
        emptyText = (TextView)findViewById(R.id.tv_empty_view);
        // Tapping the empty-state text retries the list with the current pageIndex.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoneyList();
            }
        });
        emptyText.setText("暂无记录");

        balanceText = (TextView)findViewById(R.id.tv_money);
        findViewById(R.id.btn_income).setOnClickListener(this);
        submitButton = (Button)findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        moneyAdapter = new cn.weldetro.courier.ui.adapter.MoneyInfoAdapter(this);

        moneyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AccountMoney.MoneyInfoEntry>() {
            @Override
            public void onItemClick(View view, AccountMoney.MoneyInfoEntry model) {
            }
        });
        recyclerView = (XRecyclerView)findViewById(R.id.xrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh reloads from page 1, which makes the success handler replace the data;
        // load-more requests the next page, whose entries are appended.
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadMoneyList();
            }

            @Override
            public void onLoadMore() {
               pageIndex += 1;
               loadMoneyList();
            }
        });
        recyclerView.setAdapter(moneyAdapter);

        // These run before any reply arrives, so the screen starts with placeholders: the empty
        // view if the adapter holds no entries, '--.--' for the balance and a disabled withdraw
        // button.
        updateEmptyState();
        updateBalanceAndButton();

        // The footer is attached once and kept hidden until the list handler finds the last page.
        footerView =  TipViewFactory.createHintView(this, "近三十天明细已到底");
        recyclerView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
    }

    /**
     * Shows either the list or the empty layout, never both, based on how many entries the adapter
     * holds right now.
     */
    private void updateEmptyState() {
        int count = moneyAdapter.getData().size();
        if(count != 0){
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    //帐户明细-流水
    private void loadMoneyList(){
        // Requests 10 entries for the current pageIndex; the handler below reads pageIndex again
        // when the reply arrives.
        AccountRequests.AccountMoneyRequest task  = new AccountRequests.AccountMoneyRequest(10,pageIndex);
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                // A null reply leaves the list and footer unchanged.
                if (o != null) {
                    showMoneyList((AccountMoney) o);
                }
            }

            public void showMoneyList(AccountMoney accountMoney){
                // Page 1 replaces the adapter data, and any later page is appended to it.
                if (pageIndex == 1){
                    moneyAdapter.setData(accountMoney.getData());
                }else{
                    moneyAdapter.addData(accountMoney.getData());
                }
                moneyAdapter.notifyChanged();
                updateEmptyState();

                // When the reply's page index reaches its page count, load-more is turned off and
                // the footer is expanded and shown; pageindex 3 of pagecount 3 ends paging, while
                // 2 of 3 keeps it on.
                if (accountMoney.getPageindex() >= accountMoney.getPagecount()) {
                    recyclerView.setPullLoadMoreEnable(false);

                    footerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    footerView.setLayoutParams(footerView.getLayoutParams());
                    footerView.setVisibility(View.VISIBLE);
                }else{
                    recyclerView.setPullLoadMoreEnable(true);

                    // Height 0 together with GONE collapses the footer, so no blank row remains
                    // while more pages exist.
                    footerView.getLayoutParams().height = 0;
                    footerView.setLayoutParams(footerView.getLayoutParams());
                    footerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failed load-more undoes its increment, so the next attempt asks for the same
                // page again; pageIndex 3 failing goes back to 2, and page 1 stays at 1.
                if(pageIndex > 1){
                    pageIndex--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are stopped because the same request serves both refresh and
                // load-more.
                recyclerView.stopRefresh();
                recyclerView.stopLoadMore();
            }
        });
        task.post(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initData() {
        // The three requests are posted independently, and their replies may come back in any
        // order.
        loadMoneyList();

        //提现日
        AccountRequests.WithdrawDayListRequest validateWithdrawDayTask =new AccountRequests.WithdrawDayListRequest("0");
        // A non-null withdraw-day model is stored and the button refreshed; a failure leaves the
        // field null, so the button stays disabled.
        validateWithdrawDayTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                handleWithdrawDay((WithdrawDayModle) o);
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }

            public void handleWithdrawDay(WithdrawDayModle withdrawDayModle){
                if(withdrawDayModle != null){
                    withdrawDay = withdrawDayModle;
                    updateBalanceAndButton();
                }
            }
        });
        validateWithdrawDayTask.post(this);

        //钱包了解余额和是否可以提现

        AccountRequests.WithdrawListRequest balanceAndWithdrawTask = new AccountRequests.WithdrawListRequest();
        // Only the balance request drives the loading indicator, and only while firstLoad is true.
        balanceAndWithdrawTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                handleWithdraw((WithdrawModle) o);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(firstLoad) {
                    dismissLoading();
                }
                // Cleared after the first finish, so later runs of this handler skip both
                // showLoading and dismissLoading.
                firstLoad = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                if(firstLoad) {
                    showLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }

            public void handleWithdraw(WithdrawModle withdrawModle){
                if(withdrawModle != null){
                    withdraw = withdrawModle;
                    updateBalanceAndButton();
                }
            }
        });
        balanceAndWithdrawTask.post(this);
    }

    private void updateBalanceAndButton() {
        if (withdraw != null) {
            // Prefixes the currency sign and shrinks just that first character to 70%; a balance
            // of 12.50 shows as ￥12.50 with a smaller ￥.
            SpannableString sp = new SpannableString("￥"+withdraw.getBalance());
            sp.setSpan(new RelativeSizeSpan(0.7f),0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            balanceText.setText(sp);
        } else {
            balanceText.setText("--.--");
        }

        if (withdrawDay != null) {
            // On a withdraw day the button is enabled with the normal selector background.
            if (withdrawDay.isWithdrawDay()) {
                submitButton.setText("提现");
                submitButton.setBackgroundResource(R.drawable.common_btn_rect_selector);
                submitButton.setEnabled(true);
            } else {
                // Otherwise the next withdraw day goes in full-width parentheses after the label;
                // the span starts at index 2, right after the two-character label, so the
                // bracketed part is drawn at 90% size and the button is greyed and disabled.
                String nextDay = "提现（"+ withdrawDay.getNextWithdrawDay() + "）";
                SpannableString sp = new SpannableString(nextDay);
                sp.setSpan(new RelativeSizeSpan(0.9f),2, nextDay.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                submitButton.setText(sp);
                submitButton.setBackgroundResource(R.drawable.bg_light_gray_shape);
                submitButton.setEnabled(false);
            }
        } else {
            // Without a withdraw-day reply the button shows the plain label but stays disabled.
            submitButton.setText("提现");
            submitButton.setBackgroundResource(R.drawable.bg_light_gray_shape);
            submitButton.setEnabled(false);
        }
    }

    //钱包点击事件

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_income:
                startActivity(new Intent(this, ExpenditureActivity.class));
                break;
            case R.id.btn_submit:
                // The logged-in user's iswithdrawpwd flag picks the screen: 0 opens
                // authentication, 1 opens the withdraw screen, and any other value opens nothing.
                User user = RrkdApplication.getInstance().getAccountManager().getUser();
                int iswithdrawpwd = user.getIswithdrawpwd();
                switch (iswithdrawpwd){
                    case 0:
                        startActivity(new Intent(this, AuthenticationActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(this, WithdrawActivity.class));
                        break;
                }
        }

    }
}
