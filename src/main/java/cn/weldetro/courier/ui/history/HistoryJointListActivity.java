/*
 * Shows a titled list of 30 entries built locally, with no network request. initViews inflates the
 * layout, initData finds the recycler view, and initListeners sets up its layout manager, listener
 * and adapter. The refresh and load-more callbacks only stop their own indicators, so pulling the
 * list changes nothing. Each entry sets only finishDate, made from a fixed label and its index.
 */
package cn.weldetro.courier.ui.history;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.HistoryJointListBean;
import cn.weldetro.courier.ui.adapter.HistoryJointAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryJointListActivity extends SimpleActivity {
    XRecyclerView recyclerView;
    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack("订单信息", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HistoryJointListActivity.this.finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_historyjointlist);
    }

    @Override
    protected void initData() {
        // This lookup needs the layout that initViews inflates.
        recyclerView= (XRecyclerView)  findViewById(R.id.xrecyclerView);

    }

    @Override
    protected void initListeners() {
        setupList();
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        // Both callbacks stop their indicator at once without loading anything.
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                recyclerView.stopRefresh();
            }

            @Override
            public void onLoadMore() {

                recyclerView.stopLoadMore();
            }
        });
        HistoryJointAdapter adapter = new HistoryJointAdapter(this);
        List<HistoryJointListBean> itemList= new ArrayList<HistoryJointListBean>();
        // Builds 30 beans; finishDate is the fixed label followed by the index, from 0 through 29.
        for(int i=0;i<30;i++){
            HistoryJointListBean  bean= new HistoryJointListBean();
            bean.finishDate="详情-----------"+i;
            itemList.add(bean);
        }
      adapter.addItems(itemList);
        // The adapter is filled before it is attached, so no notify call is needed.
        recyclerView.setAdapter(adapter);
    }
}
