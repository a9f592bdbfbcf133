/*
 * Shows the courier's score entries in a pull-to-refresh list that asks for one page of 10 per
 * request. A refresh resets pageIndex to 1 and a load-more raises it before loadScores posts
 * ScoreListRequest. The reply replaces the adapter's items on page 1 and is appended on later
 * pages. After each success the day headers are worked out again over the whole list, load-more
 * stays on only while pages remain, and the empty text shows when the list has no items.
 */
package cn.weldetro.courier.ui.myprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.Score;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;
import cn.weldetro.courier.ui.adapter.ScoreAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.JsonUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 我的积分: the courier's score entries, newest first, paged 10 at a time. The first entry of each
 * day carries the day header.
 */
public class MyScoreActivity extends SimpleActivity {
    private XRecyclerView recyclerView;
    private TextView emptyText;
    private ScoreAdapter scoreAdapter;
    /**
     * Page the next request asks for, starting at 1; the listener callbacks change it and the
     * response handler reads it to choose between replacing and appending.
     */
    private int pageIndex = 1;

    @Override
    protected View createActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("我的积分", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_score);
        emptyText = (TextView) findViewById(R.id.tv_score_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        scoreAdapter = new ScoreAdapter(this);
        recyclerView.setAdapter(scoreAdapter);
    }

    @Override
    protected void initData() {
        // The first load runs with pageIndex still 1, so it replaces the adapter's contents.
        loadScores();
    }

    @Override
    protected void initListeners() {
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadScores();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so the handler appends; onFailure lowers it again so
                // the next try asks for the same page.
                pageIndex += 1;
                loadScores();
            }
        });
    }

    private void loadScores() {
        ScoreListRequest request = new ScoreListRequest(pageIndex, 10);
        request.setListener(new ResponseHandler<ListGroup<Score>>() {
            @Override
            public void onSuccess(ListGroup<Score> group) {
                // Page 1 means a first load or a refresh, so earlier entries are dropped rather
                // than kept.
                if (pageIndex == 1) {
                    scoreAdapter.setItems(group.getList());
                } else {
                    scoreAdapter.addItems(group.getList());
                }
                // Runs over every item, not just the new page, because the first entry of an
                // appended page may share its day with the last entry already shown.
                markDayHeaders(scoreAdapter.getItems());
                scoreAdapter.notifyDataSetChanged();
                // E.g. pageindex 2 of pagecount 3 keeps load-more on, and 3 of 3 turns it off;
                // missing fields parse as 0, and 0 < 0 turns it off.
                recyclerView.setPullLoadMoreEnable(group.getPageIndex() < group.getPageTotal());
                emptyText.setVisibility(scoreAdapter.getItems().size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Undoes the increment made by onLoadMore; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                handleRequestError(statusCode, error);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so whichever gesture started the request
                // stops its indicator.
                recyclerView.stopRefresh();
                recyclerView.stopLoadMore();
            }
        });
        request.post(this);
    }

    /**
     * An entry shows its day only when the entry before it is of another day.
     */
    private void markDayHeaders(List<Score> scores) {
        String lastDate = null;
        for (Score score : scores) {
            // E.g. dates A, A, B give true, false, true; the first entry gets its header because
            // lastDate starts as null, unless its own date is also null, since TextUtils.equals
            // counts two nulls as equal.
            score.setDisplay(!TextUtils.equals(lastDate, score.getDate()));
            lastDate = score.getDate();
        }
    }

    /**
     * 积分明细: one page of the courier's score entries under "data", with pageindex and pagecount.
     */
    static class ScoreListRequest extends BaseRequest<ListGroup<Score>> {
        ScoreListRequest(int pageIndex, int pageSize) {
            params.put("pageindex", "" + pageIndex);
            params.put("pagesize", "" + pageSize);
            params.put("reqName", "userScoreList");
        }

        @Override
        public String getUrl() {
            return ApiUrls.URL_USER;
        }

        @Override
        public ListGroup<Score> parseResponse(String data) {
            ListGroup<Score> group = new ListGroup<Score>();
            try {
                JSONObject object = new JSONObject(data);
                if (object.has("data")) {
                    // When "data" is absent the list keeps whatever ListGroup starts with.
                    group.setList(JsonUtils.parseArray(object.getString("data"), Score.class));
                }
                group.setPageIndex(object.optInt("pageindex"));
                group.setPageTotal(object.optInt("pagecount"));
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged, and the group is still returned
                // with whatever was set before the exception.
                e.printStackTrace();
            }
            return group;
        }
    }
}
