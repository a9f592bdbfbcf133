/*
 * Shows a paged list of bags loaded with NotPickupOrderListRequest for the city read at startup,
 * with pull-to-refresh and load-more. initListeners does the actual fetch for the current
 * pageIndex. onRefresh resets to page 1 and clears the list, while onLoadMore moves on to the next
 * page. isRefreshing tells the shared response handler which spinner to stop and whether a failed
 * page should be rolled back. Tapping an item's exception control opens
 * TmallExceptionReportActivity for that bag's goods id.
 */
package cn.weldetro.courier.ui.qrscan;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.SpacesItemDecoration;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.QueryBag;
import cn.weldetro.courier.request.NotPickupOrderListRequest;
import cn.weldetro.courier.ui.adapter.QueryBagAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.exceptionreport.TmallExceptionReportActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;

/**
 *@desc:包裹查询
 */
public class QueryBagActivity  extends SimpleActivity implements View.OnClickListener,
        XRecyclerView.XRecyclerViewListener, QueryBagAdapter.ExceptionClickListener {

    private XRecyclerView recyclerView;
    private QueryBagAdapter adapter;
    /**
     * The 1-based page to request, raised by onLoadMore and lowered again if that page fails.
     */
    private int pageIndex = 1;
    /**
     * Holds every page loaded since the last refresh; the adapter is handed this same list each
     * time.
     */
    private ArrayList<QueryBag> queryBags;
    /**
     * True only during a pull refresh; it decides which spinner onFinish stops and whether a
     * failure rolls back pageIndex.
     */
    private boolean isRefreshing = false;
    /**
     * Read once here, so every page, including later refreshes, uses the city known at launch.
     */
    private String city;

    @Override
    protected void initViews() {
        queryBags = new ArrayList<>();
        city = RrkdApplication.getInstance().getLocationManager().getCity();
    }

    @Override
    protected boolean shouldShowActionBar() {
        // Builds the action bar with its title and this activity as the listener argument, and
        // returns true so the bar is shown.
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("包裹查询",this);
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_query_bag);

        recyclerView = findView(R.id.xrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QueryBagAdapter(this, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only by a response that reports more pages.
        recyclerView.setPullLoadMoreEnable(false);
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.addItemDecoration(new SpacesItemDecoration(this, 8));
    }

    @Override
    protected void initListeners() {
        // A new request is built on each call from the current pageIndex and city; onRefresh and
        // onLoadMore both come back here.
        NotPickupOrderListRequest queryBagTask = new NotPickupOrderListRequest(pageIndex, city);
        queryBagTask.setListener(new ResponseHandler<ListGroup<QueryBag>>() {
            @Override
            public void onSuccess(ListGroup<QueryBag> data) {
                if (data != null) {
                    // Each page is appended; for page 2 of 3 load-more stays on, and for page 3 of
                    // 3 it turns off.
                    queryBags.addAll(data.getList());
                    adapter.setItems(queryBags);
                    adapter.notifyDataSetChanged();

                    // Load-more stays enabled while the returned page index is below the page
                    // count, which the request stores as the page total.
                    if (data.getPageIndex() < data.getPageTotal()) {
                        recyclerView.setPullLoadMoreEnable(true);
                    } else {
                        recyclerView.setPullLoadMoreEnable(false);
                    }
                } else {
                    recyclerView.setPullLoadMoreEnable(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
                // Only a failed load-more undoes its increment: failing page 3 sets pageIndex back
                // to 2, so the next load-more asks for page 3 again.
                if (!isRefreshing && pageIndex > 1) {
                    pageIndex--;
                }
                // With nothing loaded there is no page to extend, so load-more is turned off.
                if (queryBags.isEmpty()) {
                    recyclerView.setPullLoadMoreEnable(false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // isRefreshing is set before each fetch, so this stops the spinner that started
                // it.
                if (isRefreshing) {
                    recyclerView.stopRefresh();
                } else {
                    recyclerView.stopLoadMore();
                }
            }
        });
        queryBagTask.post(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The action bar's left image returns to the previous screen.
            case R.id.btn_left_img:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        queryBags.clear();
        adapter.setItems(queryBags);
        adapter.notifyDataSetChanged();
        // Set before initListeners so the response handler sees a refresh in both onFailure and
        // onFinish.
        isRefreshing = true;
        initListeners();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        isRefreshing = false;
        initListeners();
    }

    @Override
    public void onExceptionClick(int position) {
        Intent intent = new Intent(QueryBagActivity.this, TmallExceptionReportActivity.class);
        // The report screen receives exception type 2 and the tapped bag's goods id.
        intent.putExtra("extra_exception_type", 2);
        // The list shows no header rows, so the position is the bag's index in queryBags.
        intent.putExtra("extra_goods_id", queryBags.get(position).goodsid);
        startActivity(intent);
    }
}
