/*
 * Shows the exception-declaration screen for the order behind a goods id passed in the intent.
 * initData reads that id and closes the screen when it is empty. initViews inflates the exception
 * layout, wires the click listener and list adapter, and hides the delay and commit entries.
 * loadData requests the order details through AgentDetailRequest and stores the result in
 * buyEntry. Tapping the service entry opens an online customer-service web page that carries the
 * courier's identity and the goods id.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.request.GoodsRequests.AgentDetailRequest;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.TmallException;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.ui.adapter.ExceptionAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.combinedview.orderdetailview.ExceptionOrderDetailView;
import cn.weldetro.courier.ui.webview.UploadImageWebViewActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.WrapListView;

import java.util.ArrayList;
import java.util.List;

public class BuyDeclareExceptionActivity extends SimpleActivity implements View.OnClickListener {
    private String goodId;
    /**
     * Starts from the intent extra and becomes true when the image-report screen returns the added
     * flag; nothing here sets it back to false.
     */
    private boolean isAdImg;
    private boolean showPhoto;
    private TextView delayTimeView;
    private TextView imageView;
    private TextView serviceView;
    private TextView commitView;
    private BuyEntry buyEntry;
    private ExceptionOrderDetailView detailView;
    private WrapListView listView;
    private List<TmallException> exceptions = new ArrayList<>();
    private ExceptionAdapter adapter;

    @Override
    protected void initData() {
        goodId = getIntent().getStringExtra("extra_goodid");
        isAdImg = getIntent().getBooleanExtra("extra_is_adimg", false);

        // An empty or missing goods id shows a toast and finishes the screen, since the detail
        // request and the service page are both keyed by it.
        if (TextUtils.isEmpty(goodId)) {
            Toasts.showLong(this, "缺少参数");
            finish();
        }
    }

    @Override
    protected void initViews() {
        // Read here: initViews runs before initData and needs it for the photo entry.
        showPhoto = getIntent().getBooleanExtra("extra_show_photo", false);
        setContentView(R.layout.activity_declare_exception);
        delayTimeView = (TextView) findViewById(R.id.tv_declare_exception_time);
        imageView = (TextView) findViewById(R.id.tv_declare_exception_image);
        serviceView = (TextView) findViewById(R.id.tv_declare_exception_service);
        commitView = (TextView) findViewById(R.id.tv_declare_exception_commit);

        delayTimeView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        commitView.setOnClickListener(this);

        delayTimeView.setEnabled(false);
        commitView.setEnabled(false);

        if (showPhoto) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        detailView = (ExceptionOrderDetailView) findViewById(R.id.view_orderdetail_exception_view);
        listView = (WrapListView) findViewById(R.id.xrecyclerView);

        adapter = new ExceptionAdapter(this, exceptions);
        // Every change of a check in the exception list runs refreshView again.
        adapter.setCheckListener(new ExceptionAdapter.ExceptionCheckListener() {
            @Override
            public void onCheckChanged() {
                refreshView();
            }
        });
        listView.setAdapter(adapter);

        // The delay and commit entries are disabled above and hidden here. Of the four entries
        // with listeners, only the service entry and, when showPhoto is set, the image entry can
        // be seen.
        delayTimeView.setVisibility(View.GONE);
        commitView.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // The loading indicator spans onStart to onFinish. A failed request shows its message and
        // leaves buyEntry null.
        AgentDetailRequest orderDetailTask = new AgentDetailRequest(goodId);
        orderDetailTask.setListener(new ResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(Object result) {
                // The response is cast to BuyEntry, and setOrderEntry stores it before refreshing
                // the views.
                setOrderEntry((BuyEntry) result);
            }

            public void setOrderEntry(BuyEntry orderEntryEx) {
                BuyDeclareExceptionActivity.this.buyEntry = orderEntryEx;
                refreshView();
            }

            @Override
            public void onFailure(int code, String message) {
                Toasts.showLong(BuyDeclareExceptionActivity.this, message);
            }
        });
        orderDetailTask.post(this);
    }

    private void refreshView() {
    }

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle(R.string.myorder_exception, (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        actionBar.setCustomView(actionbarLayout);

        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the service entry has an action; a click on any other view falls into default and
        // does nothing.
        switch (v.getId()) {

            case R.id.tv_declare_exception_service: {
                callCustomerService();
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * 打开在线客服页面
     */
    private void callCustomerService() {

        // getCurrentUser must return a user here, because its name and username are read without a
        // null check.
        User mUser = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
        String name = mUser.getName();
        String id = mUser.getUsername();

        Intent couponIntent = new Intent(this, UploadImageWebViewActivity.class);
        // The title is passed as a string resource id, not as text.
        couponIntent.putExtra("extral_title", R.string.service_line);
        // Uri.encode percent-encodes the id, name and goods id so characters such as spaces, & or
        // ; cannot break the query string. The fixed labels between them are added as written.
        couponIntent.putExtra("extral_web_url"
                , "http://www5.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1&u_cust_id="
                + Uri.encode(id) + "&u_cust_name=姓名：" + Uri.encode(name) + ";订单:" + Uri.encode(goodId));
        startActivity(couponIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 4660: only a returned extre_added of true changes isAdImg, so a
            // cancelled or empty result keeps the previous value.
            case 4660: {
                if (data != null && data.getBooleanExtra("extre_added", false)) {
                    isAdImg = true;
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
