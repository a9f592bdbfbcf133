/*
 * Lets the courier pick a reason from a server-provided list and submit it against a goods id, or
 * open customer service. The intent supplies the goods id, an order entry that is used only for
 * its goods number, and an exception type (default 1) that selects which reason list is fetched.
 * Fetched reasons are added to a list shared with a checkable adapter inside a recycler view that
 * cannot refresh or page. Commit submits the first checked key, and on success shows a dialog
 * whose button closes the screen.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.SimpleListResponse;
import cn.weldetro.courier.model.TmallException;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.request.AddOtherAbnormalRequest;
import cn.weldetro.courier.request.TmallExceptionRequest;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.adapter.CheckableListAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;
import java.util.List;

public class TmallExceptionReportActivity extends SimpleActivity implements View.OnClickListener {
    private ActionBarLayout actionBarLayout;
    private XRecyclerView recyclerView;
    private CheckableListAdapter adapter;
    /**
     * The adapter holds this same list object, so it must be changed in place and followed by a
     * notify, never reassigned.
     */
    private List<TmallException> exceptionList = new ArrayList<>();
    private TextView serviceButton;
    private TextView commitButton;
    private OrderEntryEx goodsEntry;
    private String goodsId;
    /**
     * Defaults to 1 when the extra is absent, and is sent to the server as a string.
     */
    private int exceptionType;

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("extra_goods_id");
        // The "data" extra may be absent, in which case the customer service button does nothing.
        goodsEntry = (OrderEntryEx) intent.getSerializableExtra("data");
        exceptionType = intent.getIntExtra("extra_exception_type", 1);
    }

    @Override
    protected boolean shouldShowActionBar() {
        actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitleWithBack("异常申报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        actionBar.setCustomView(actionBarLayout);
        return true;
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_tmall_exception);
        serviceButton = (TextView) findViewById(R.id.tv_declare_exception_service);
        serviceButton.setOnClickListener(this);
        commitButton = (TextView) findViewById(R.id.tv_declare_exception_commit);
        commitButton.setOnClickListener(this);
        recyclerView = (XRecyclerView) findView(R.id.xrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh and load-more are both off, so the reasons are loaded once per
        // initListeners call.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadMoreEnable(false);
        adapter = new CheckableListAdapter(this, exceptionList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The list is cleared before the request so that a repeated call does not append the
        // reasons twice.
        exceptionList.clear();
        // Concatenating with "" turns the int into its decimal string, for example 1 becomes "1".
        TmallExceptionRequest exceptionListTask = new TmallExceptionRequest("" + exceptionType);
        exceptionListTask.setListener(new ResponseHandler<SimpleListResponse<TmallException>>() {
            @Override
            public void onSuccess(SimpleListResponse<TmallException> tmallExceptionSimpleListResponse) {
                // A null response or null data leaves the list empty without any message.
                if (null != tmallExceptionSimpleListResponse && null != tmallExceptionSimpleListResponse.data) {
                    exceptionList.addAll(tmallExceptionSimpleListResponse.data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
        exceptionListTask.post(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_declare_exception_commit:
                // With no checked keys, null or empty alike, a toast asks the user to choose a
                // reason. If several keys are checked only the first is sent, so checked keys [3,
                // 7] submit "3".
                if (null != adapter.getCheckedKeys() && adapter.getCheckedKeys().size() > 0) {
                    submitException("" + String.valueOf(adapter.getCheckedKeys().get(0)));
                } else {
                    showToast("请选择原因");
                }
                break;
            case R.id.tv_declare_exception_service:
                contactService();
                break;
        }
    }

    private void submitException(String exp) {

        // The report is sent as the goods id plus the chosen reason key.
        AddOtherAbnormalRequest reportTmallExceptionTask = new AddOtherAbnormalRequest(goodsId, exp);
        reportTmallExceptionTask.setListener(new ResponseHandler<String>() {
            @Override
            public void onSuccess(String s) {
                // The screen closes only when the dialog's button is pressed, not when the dialog
                // appears.
                DialogUtils.createOkDialogResTitle(TmallExceptionReportActivity.this, R.string.exception_know,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeActivity();
                            }
                        },
                        R.string.exception_commited_notice,
                        R.string.exception_commited).show();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure keeps the screen open with the selection intact, so the user can press
                // commit again.
                showToast(errMsg);
            }
        });
        reportTmallExceptionTask.post(this);

    }

    private void contactService() {
        // With no order entry from the intent, the click is silently ignored.
        if (null != goodsEntry) {
            User mUser = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
            String loginName = mUser.getName();
            String userId = mUser.getUsername();
            // The user's name goes in as the login name, the username as the user id, and the
            // entry's goods number as the order reference.
            ActivityNavigator.openCustomerService(this, userId, loginName, goodsEntry.getGoodsnum());
        }
    }
}
