/*
 * Lists the orders inside one group order and opens the evaluation page for an order that can be,
 * or has been, evaluated. The pack id comes from the packid extra. Without it the page closes;
 * otherwise setupList prepares a single non-paging list and posts a PackDetailTask, whose reply
 * replaces the adapter's items. PackDetailTask is a private BaseRequest subclass that sends the
 * pack id with a request name and parses the JSON reply into a GroupOrderResponse.
 */
package cn.weldetro.courier.ui.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.GroupOrderResponse;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.ui.adapter.GroupOrderAdapter;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.JsonUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderPinDanListActivity extends SimpleActivity {


    private XRecyclerView recyclerView;
    private GroupOrderAdapter adapter;
    private String packId;
    /**
     * Handed to the adapter as its starting list, which is empty until the reply arrives.
     */
    private List<GroupOrderResponse.GoodsInfoBean> goodsList = new ArrayList<>();
    private ImageView emptyImage;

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
        // Read here, after initData, because setupList needs the bound recycler view.
        packId = getIntent().getStringExtra("packid");
        if (TextUtils.isEmpty(packId)) {
            showToast("拼单信息不存在");
            closeActivity();
        } else {
            setupList();
        }
    }

    @Override
    protected boolean shouldShowActionBar() {
        String title = "拼单详情";
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack(title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Refresh and load-more are both off, so the one request below fills the whole list.
        recyclerView.setPullLoadMoreEnable(false);
        recyclerView.setPullRefreshEnable(false);

        adapter = new GroupOrderAdapter(this, goodsList);
        recyclerView.setAdapter(adapter);

        // The loading indicator shown here is dismissed in the request's onFinish, after success
        // or failure.
        showLoading();
        loadPackDetail(packId);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<GroupOrderResponse.GoodsInfoBean>() {
            @Override
            public void onItemClick(View view, GroupOrderResponse.GoodsInfoBean bean) {
                // The click does nothing only when both flags are exactly "false"; any other
                // value, null included, opens the evaluation page. For example, isevaluate "true"
                // opens it to view the evaluation.
                if ("false".equals(bean.getIsevaluate()) && "false".equals(bean.getWouldevaluate())) {
                    // 未评价并且不可评价

                } else {
                    // 进入评价页
                    Intent intent = new Intent(OrderPinDanListActivity.this, EvaluateActivity.class);
                    intent.putExtra("extra_goodsId", bean.getGoodsid());
                    // The string datatype is converted to a number because EvaluateActivity reads
                    // it with getIntExtra and loads only for 1 or 2.
                    intent.putExtra("extra_dataType", Integer.valueOf(bean.getDatatype()));
                    startActivity(intent);
                }
            }
        });
    }

    private void loadPackDetail(String packid) {
        PackDetailTask task = new PackDetailTask(packid);
        task.setListener(new ResponseHandler<GroupOrderResponse>() {
            @Override
            public void onSuccess(GroupOrderResponse data) {
                // setItems replaces the current rows with the reply's orders, and the notify call
                // redraws the list.
                adapter.setItems(data.getGoodsinfo());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                // No indicator is shown here because setupList already showed it before posting.
                super.onStart();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                showToast(errorMsg);
            }
        });
        task.post(this);
    }

    private class PackDetailTask extends BaseRequest<GroupOrderResponse> {

        public PackDetailTask(String packsid) {
            // params comes from BaseRequest; the pack id is sent under the key packsid, together
            // with the request name packsDetail.
            params.put("packsid", packsid);
            params.put("reqName", "packsDetail");
        }

        @Override
        public String getUrl() {
            return ApiUrls.PACK_DETAIL_URL;
        }

        @Override
        public GroupOrderResponse parseResponse(String response) {
            // The raw response text is parsed as JSON into a GroupOrderResponse.
            return parseGroupOrder(response);
        }

        public GroupOrderResponse parseGroupOrder(String data) {
            return JsonUtils.parseObject(data, GroupOrderResponse.class);
        }
    }
}
