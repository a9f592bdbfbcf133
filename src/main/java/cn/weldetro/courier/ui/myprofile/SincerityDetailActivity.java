/*
 * Shows the logged-in user's sincerity level as an image, a progress bar and a next-level number,
 * above a paged list of sincerity account history. The base activity's hooks run in order:
 * initViews sets the layout and caches the user, initData binds the views, and initListeners fills
 * the header and starts the first history request. One SincerityListRequest is reused for every
 * page. Pull-to-refresh and load-more change its page parameters and post it again, and the shared
 * loadMode field tells the response handler whether to replace or append rows and which spinner to
 * stop.
 */
package cn.weldetro.courier.ui.myprofile;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.SincerityAccountHistoryBean;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.request.SincerityListRequest;
import cn.weldetro.courier.ui.adapter.SincerityHistoryAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.ImageOptionUtils;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.LoadingPageView;
import cn.weldetro.courier.widget.TextProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SincerityDetailActivity extends SimpleActivity {
    XRecyclerView recyclerView;
    public TextProgressBar sincerityProgress;
    public ImageView sincerityImage;
    public TextView sincerityText;
    SincerityHistoryAdapter historyAdapter;
    LoadingPageView loadingPageView;
    SincerityListRequest sincerityTask;
    public List<SincerityAccountHistoryBean.Data> historyData = new ArrayList<>();
    /**
     * Starts at -1 for the first load; the list gestures set it to 1 (refresh) or 2 (load-more)
     * just before posting. It is never reset, so a response is handled according to the last
     * gesture.
     */
    public int loadMode = -1;

    User user;
    /**
     * Last page that arrived successfully; its page index decides which page the next load-more
     * asks for.
     */
    SincerityAccountHistoryBean historyBean;

    @Override
    protected boolean shouldShowActionBar() {
        // The action bar is a custom layout whose back arrow simply closes this page.
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack("我的诚信等级", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_sincerity_detail);
        // loadSincerityImage and showSincerity read this user; they fail if it is null.
        user = RrkdApplication.getInstance().getAccountManager().getUser();
    }

    @Override
    protected void initData() {

        sincerityImage = (ImageView) findViewById(R.id.iv_sincerityimg);
        sincerityProgress = (TextProgressBar) findViewById(R.id.pb_sincerity);
        sincerityText = (TextView) findViewById(R.id.tv_sincerity);
        recyclerView = (XRecyclerView) findViewById(R.id.xrecyclerView);
        loadingPageView = (LoadingPageView) findViewById(R.id.loadingPageView);
    }

    @Override
    protected void initListeners() {
        // These run here, not in initViews, because they need both the user cached in initViews
        // and the views bound in initData.
        loadSincerityImage();
        showSincerity();
        loadHistory();
    }

    private void loadHistory() {
        // The listeners registered here read sincerityTask only when a gesture fires, so it is
        // safe that the task is created a few lines later.
        setupRecycler();
        historyAdapter = new SincerityHistoryAdapter(this);
        recyclerView.setAdapter(historyAdapter);
        //加载数据
        sincerityTask = new SincerityListRequest(1, 10);
        sincerityTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                SincerityAccountHistoryBean sincerityListBean = (SincerityAccountHistoryBean) data;
                handleHistory(sincerityListBean);
            }

            void handleHistory(SincerityAccountHistoryBean bean) {
                // Only load-more (2) appends rows. The first load (-1) and a refresh (1) replace
                // the list.
                if (loadMode == 1) {
                    recyclerView.stopRefresh();
                    historyAdapter.setItems(bean.getData());
                    historyAdapter.refreshList();
                } else if (loadMode == 2) {
                    recyclerView.stopLoadMore();
                    historyAdapter.addItems(bean.getData());
                    historyAdapter.refreshList();
                } else {
                    historyAdapter.setItems(bean.getData());
                    historyAdapter.refreshList();
                }
                // Stored after the rows are shown, so a later load-more asks for the next page;
                // for example, a reply for page 1 makes the next load-more request page 2.
                historyBean = bean;
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // historyBean is left unchanged on failure, so a retried load-more asks for the
                // same page again.
                Toasts.showLong(SincerityDetailActivity.this, error);
                if (loadMode == 1) {
                    recyclerView.stopRefresh();
                } else if (loadMode == 2) {
                    recyclerView.stopLoadMore();
                }
            }
        });
        sincerityTask.post(this);
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {   //下拉刷新
                loadMode = 1;
                sincerityTask.setPageParams(1, 10);
                sincerityTask.post(SincerityDetailActivity.this);
            }

            @Override
            public void onLoadMore() {   //上拉加载更多
                loadMode = 2;
                // When no page has arrived yet, load-more falls back to page 1.
                sincerityTask.setPageParams(historyBean == null ? 1 : historyBean.getPageindex() + 1, 10);
                sincerityTask.post(SincerityDetailActivity.this);
            }
        });
    }

    // 显示诚信
    private void showSincerity() {
        //诚信
        String sincerity = user.getSincerity();
        // next is the sincerity needed for the next level; a missing or non-numeric value becomes
        // 0, which skips the division below.
        int next = 0, progress = 0;
        try {
            next = Integer.parseInt(user.getNextsincerity());
        } catch (Exception e) {
            next = 0;
        }
        if (next != 0 && !TextUtils.isEmpty(sincerity)) {
            // The current value is multiplied before dividing so integer math keeps the
            // percentage; for example, sincerity 30 and next 120 give 3000 / 120 = 25.
            progress = Integer.parseInt(sincerity) * 100 / next;
        }
        // With an empty sincerity, neither the bar nor the text is touched and both keep their
        // layout defaults.
        if (!TextUtils.isEmpty(sincerity)) {
            sincerityProgress.setProgress(progress);
            sincerityProgress.setDisplayText(Integer.parseInt(sincerity));
            // Shows the next-level threshold, which reads 0 when it could not be parsed.
            sincerityText.setText(next + "");
        }
    }

    /**
     * 加载诚信图片
     */
    private void loadSincerityImage() {
        // Loads the user's sincerity image URL into the round header view, with display options
        // built around the icon_head_male drawable.
        ImageLoader.getInstance().displayImage(user.getSincerityimg(), sincerityImage, ImageOptionUtils.createRoundedImageOptions(R.drawable.icon_head_male));
    }
}
