/*
 * Shows the courier's credit line: totals at the top with a progress wheel for the used share, and
 * a paged list of credit records below. loadCredit creates the shared CreditRecordRequest and
 * sends the first page. The list's pull-to-refresh and load-more callbacks reuse that same request
 * with new page parameters. loadMode tells the single response handler whether to replace or
 * append the rows, and each successful page also updates the totals from fields of the request.
 */
package cn.weldetro.courier.ui.myprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.CreditMoney;
import cn.weldetro.courier.model.CreditMoneyEntities;
import cn.weldetro.courier.request.CreditRecordRequest;
import cn.weldetro.courier.ui.adapter.CreditAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.ProgressWheel;

import java.util.List;

public class CreditMoneyActivity extends SimpleActivity {
    XRecyclerView recyclerView;
    CreditRecordRequest creditTask;
    private TextView totalText;
    private TextView detailText;
    private TextView balanceText;
    private TextView usedText;
    private CreditAdapter creditAdapter;
    private ProgressWheel progressWheel;
    private CreditMoneyEntities creditEntities = new CreditMoneyEntities();
    // -1 未指定 1 刷新 2 加载更多
    public int loadMode = -1;
    private int percent = 0;

    private void initRecycler(){

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadMode = 1;
                // putParams(1, page, 10) asks for ten rows: page 1 on a refresh, and the request's
                // current pageIndex plus one on load more. These callbacks use creditTask, which
                // loadCredit creates right after initRecycler.
                creditTask.putParams(1,1,10);
                creditTask.post(CreditMoneyActivity.this);
            }

            @Override
            public void onLoadMore() {
                loadMode = 2;
                creditTask.putParams(1,creditTask.pageIndex + 1,10);
                creditTask.post(CreditMoneyActivity.this);
            }
        });
        creditAdapter = new CreditAdapter(this);
        // Seeds the adapter with the entries of a new CreditMoneyEntities before any page arrives.
        creditAdapter.addItems(creditEntities.getEntity());
        recyclerView.setAdapter(creditAdapter);

    }

    @Override
    protected void initViews() {
        // The layout is set here and the views are found in initData, so initData must run after
        // this.
        setContentView(R.layout.activity_creditmoney);
    }

    @Override
    protected void initData() {

        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        totalText = (TextView) findViewById(R.id.tv_total_mycreditmoney);
        progressWheel = (ProgressWheel) findViewById(R.id.pw_detail);
        detailText = (TextView) findViewById(R.id.tv_detail_mycreditmoney);
        usedText = (TextView) findViewById(R.id.tv_usedceprice);
        balanceText = (TextView) findViewById(R.id.tv_balanceprice);
    }

    @Override
    protected void initListeners() {
        initRecycler();
        loadCredit();
    }

    private void updateBalances(String creditmoney, String balanceprice, String usedceprice, String platformceprice, String aloneceprice){
        totalText.setText(creditmoney);
        detailText.setText("平台授信：" + platformceprice + " + 诚信授信：" + aloneceprice);
        balanceText.setText(balanceprice);
        usedText.setText(usedceprice);

        progressWheel.setText(creditmoney);

        // 已用额度占总额度的百分比
        if("0".equals(creditmoney)){
            percent = 0;
        }else{
            // The used share is truncated to a whole percent; for example, used "250" of "1000"
            // gives 25. The exact string "0" is caught first so there is no division by zero, and
            // both values must parse as numbers.
            percent = (int) (Double.parseDouble(usedceprice) * 100 / Double.parseDouble(creditmoney));
        }

        // The animation goes through the view's message queue, so it starts after pending layout
        // work; percent is read when the Runnable runs.
        progressWheel.post(new Runnable() {

            @Override
            public void run() {
                progressWheel.setAnimProgress(percent);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 加载信用/授信记录
     */
    protected void loadCredit() {
        creditTask = new CreditRecordRequest(1,1,10);
        creditTask.setListener(new ResponseHandler(){

            @Override
            public void onSuccess(Object o) {
                onCreditsLoaded((List<CreditMoney>) o);
            }

            public void onCreditsLoaded(List<CreditMoney> creditMoneys) {

                // The first load (-1) and a refresh replace the rows and stop the refresh
                // indicator, while load more appends and stops the footer.
                if(loadMode == 1 || loadMode == -1){
                    creditAdapter.setItems(creditMoneys);
                    creditAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();

                }else if(loadMode == 2){
                    creditAdapter.addItems(creditMoneys);
                    creditAdapter.notifyDataSetChanged();
                    recyclerView.loadMoreComplete();
                }
                updateBalances(creditTask.creditMoney, creditTask.balancePrice,creditTask.usedCePrice,creditTask.platformCePrice,creditTask.aloneCePrice);

            }

            @Override
            public void onFailure(int statusCode, String error) {
                Toasts.showLong(CreditMoneyActivity.this, error);
                // The first load (-1) has no indicator to stop, so it only shows the toast.
                if (loadMode == 1) {
                    recyclerView.refreshComplete();
                } else if (loadMode == 2) {
                    recyclerView.loadMoreComplete();
                }
            }
        });

        creditTask.post(this);
    }
    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("授信额度", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }
}
