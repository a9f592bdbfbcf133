/*
 * Pages through the courier's order history from the server, 10 entries per page, in a
 * pull-to-refresh list. Refresh asks for page 1 and load-more asks for currentPage + 1, and the
 * loading flag drops either one while a request is in flight. Each response is expanded through
 * OrderListUtils.expandHistoryPackChildren before being appended, and page 1 replaces the list.
 * Load-more stays enabled only while currentPage is below the response's page count, and an empty
 * image shows when there is nothing to list. Tapping an entry opens the evaluation screen unless
 * both of its evaluation flags are "false".
 */
package cn.weldetro.courier.ui.history;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.OrderListResponse;
import cn.weldetro.courier.model.OrderListResponse.OrderHistoryEntry;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.order.OrderListUtils;
import cn.weldetro.courier.ui.adapter.OrderHistoryAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.order.EvaluateActivity;
import cn.weldetro.courier.util.JsonUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史全部订单界面
 */
public class HistoryOrderListActivity extends SimpleActivity {
    private XRecyclerView recyclerView;
    private OrderHistoryAdapter adapter;
    private List<OrderHistoryEntry> orderList = new ArrayList<>();
    private ImageView emptyImage;
    /**
     * Set in onStart and cleared in onFinish of each request, so refresh and load-more cannot
     * overlap.
     */
    private boolean loading = false;
    /**
     * Stays 0 until the first success, then holds the last page loaded successfully.
     */
    private int currentPage = 0;
    private int pageSize = 10;


    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack("历史订单", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HistoryOrderListActivity.this.finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_order);
    }

    @Override
    protected void initData() {
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        emptyImage = (ImageView) findViewById(R.id.empty_iv);

    }

    @Override
    protected void initListeners() {
        setupList();
    }

    private void finishRefresh() {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Load-more starts off and is switched on only after a response reports its page count.
        recyclerView.setPullLoadMoreEnable(false);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                if (!loading) {
                    loadOrders(1);
                }
            }

            @Override
            public void onLoadMore() {
                if(!loading) {
                    loadOrders(currentPage + 1);
                }
            }
        });
        adapter = new OrderHistoryAdapter(this, orderList);
        recyclerView.setAdapter(adapter);
        // The loading indicator is shown only for the first load, and onFinish dismisses it.
        showLoading();
        loadOrders(1);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<OrderListResponse.OrderHistoryEntry>() {
            @Override
            public void onItemClick(View view, OrderListResponse.OrderHistoryEntry datas) {
                // Both flags are compared as strings: the item is ignored only when both equal
                // "false", and any other value, null included, opens the evaluation screen.
                if ("false".equals(datas.getIsevaluate()) && "false".equals(datas.getWouldevaluate())) {
                    return;
                }
                Intent intent = new Intent(HistoryOrderListActivity.this, EvaluateActivity.class);
                intent.putExtra("extra_goodsId", datas.getGoodsid());
                // Data type 4 is sent as 1 and every other type is passed unchanged, so 4 becomes
                // 1 and 2 stays 2.
                if (datas.getDatatype() == 4) {
                    intent.putExtra("extra_dataType", 1);
                } else {
                    intent.putExtra("extra_dataType", datas.getDatatype());
                }
                startActivity(intent);
                return;
            }
        });

    }

    private void loadOrders(final int page) {
        // page is final so that the callback can tell onOrdersLoaded which page answered.
        OrderListRequest task = new OrderListRequest(page, pageSize);
        task.setListener(
                new ResponseHandler<OrderListResponse>() {

                    @Override
                    public void onSuccess(OrderListResponse orderListResponse) {
                        onOrdersLoaded(orderListResponse, page);
                    }

                    @Override
                    public void onStart() {
                        loading = true;
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                        loading = false;
                        super.onFinish();
                        // Both indicators are stopped whatever the outcome, because a request may
                        // come from either gesture.
                        finishRefresh();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // A failure leaves currentPage and the list unchanged, so the next
                        // load-more asks for the same page again.
                        showToast(errMsg);
                    }
                });
        task.post(this);
    }

    private void onOrdersLoaded(OrderListResponse listResponse, int reqPage) {
        // currentPage moves only on success; a page-1 result also drops all earlier entries.
        currentPage = reqPage;
        if (reqPage == 1) {
            orderList.clear();
        }
        List<OrderHistoryEntry> orderHistoryEntries = OrderListUtils.expandHistoryPackChildren(listResponse.getData());
        orderList.addAll(orderHistoryEntries);
        // With a page count of 3, load-more stays on after pages 1 and 2 and turns off after page
        // 3.
        recyclerView.setPullLoadMoreEnable(currentPage < listResponse.getPagecount());
        adapter.notifyDataSetChanged();
        emptyImage.setVisibility(orderList.size() != 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Sends the page index and page size as strings, plus a fixed request name, to the history
     * orders URL and parses the JSON reply into an OrderListResponse.
     */
    private class OrderListRequest extends BaseRequest {

        public OrderListRequest(int pageindex, int pagesize) {
            params.put("pageindex", pageindex + "");
            params.put("pagesize", pagesize + "");
            params.put("reqName", "myOrdersList");// 历史订单接口
        }

        @Override
        public String getUrl() {
            return ApiUrls.HISTORY_ORDERS_URL;
        }

        @Override
        public OrderListResponse parseResponse(String data) {
            return JsonUtils.parseObject(data, OrderListResponse.class);
        }

    }
}
