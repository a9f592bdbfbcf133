/*
 * Shows the banks fetched with BankListRequest in a full-screen XRecyclerView and returns the
 * tapped one to the caller. initData builds the adapter and the list in code and makes the list
 * the content view. initListeners then starts the fetch, whose result fills the adapter. A tap
 * puts the chosen Commonlybank into the result intent under key_result_selected_bank, sets
 * resultCode and finishes.
 */
package cn.weldetro.courier.ui.withdraw;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.Commonlybank;
import cn.weldetro.courier.request.AccountRequests;
import cn.weldetro.courier.ui.adapter.BankAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.List;

public class SelectedBankActivity extends SimpleActivity {

    /**
     * Public and static so callers can compare the result code they receive against it. It is not
     * final, so any change to it also changes what onItemClick sends.
     */
    public static int resultCode = 16974849;

    private BankAdapter bankAdapter;
    private XRecyclerView bankList;

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle(R.string.selectedbank, new View.OnClickListener() {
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
    }

    @Override
    protected void initData() {
        bankAdapter = new BankAdapter(this);
        bankAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Commonlybank>() {
            @Override
            public void onItemClick(View view, Commonlybank model) {
                // The launching intent is reused as the result, so extras the caller put in come
                // back along with the selected bank.
                Intent intent = getIntent();
                intent.putExtra("key_result_selected_bank", model);
                setResult(resultCode, intent);
                finish();
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        bankList = new XRecyclerView(this);
        bankList.setLayoutParams(layoutParams);
        bankList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bankList.setBackgroundColor(getResources().getColor(R.color.white));
        // Pull-to-refresh and load-more are both off, so the list is filled only by the single
        // loadBankList call.
        bankList.setPullRefreshEnable(false);
        bankList.setPullLoadMoreEnable(false);
        bankList.setAdapter(bankAdapter);
        setContentView(bankList);
    }

    @Override
    protected void initListeners() {
        // The fetch starts here, after initData has created bankAdapter, which the response
        // handler writes into.
        loadBankList();
    }

    protected void loadBankList() {
        AccountRequests.BankListRequest withdrawConfigTask = new AccountRequests.BankListRequest();
        withdrawConfigTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                // The response data is cast unchecked to a list of Commonlybank.
                handleBanks((List<Commonlybank>)data);
            }

            public void handleBanks(List<Commonlybank> items){
                // A null list leaves the adapter as it was. A failure reaches the empty onFailure,
                // so the list stays blank with no message.
                if (items != null) {
                    bankAdapter.setItems(items);
                    bankAdapter.refresh();
                }
            }

            @Override
            public void onFailure(int errcode, String errstr) {
            }
        });
        withdrawConfigTask.post(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
