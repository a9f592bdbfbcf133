/*
 * Shows the evaluation of one order, or sends an unevaluated order on to its evaluation web page.
 * The order id and data type come from the intent; type 1 fetches a pack order and type 2 an agent
 * order. Each reply sets isEvaluated and passes a comment URL to showEvaluateState. For an
 * evaluated order, the page retitles itself, shows the header image and loads the evaluation
 * detail and an advertisement as separate requests. For an unevaluated order with a URL, the page
 * opens a web view and closes itself.
 */
package cn.weldetro.courier.ui.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.EvaluateAdResponse;
import cn.weldetro.courier.model.GetEvaluateBean;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.request.EvaluateAdRequest;
import cn.weldetro.courier.request.EvaluateRequests;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.combinedview.evaluateview.EvaluateView;
import cn.weldetro.courier.ui.dialog.AdvertisementDialog;
import cn.weldetro.courier.widget.ActionBarLayout;

public class EvaluateActivity extends SimpleActivity {

    /**
     * Required order id, used by the order detail request and again by the evaluation detail
     * request.
     */
    private String goodsId;
    private LinearLayout contentLayout;
    private ActionBarLayout actionBarLayout;
    /**
     * 1 selects the pack order request and 2 the agent order request; it is also sent with the
     * evaluation detail request.
     */
    public int dataType;
    private boolean isEvaluated;
    private ImageView headImage;
    /**
     * Created on the first advertisement that has an image and reused after that.
     */
    private AdvertisementDialog adDialog;

    @Override
    protected boolean shouldShowActionBar() {
        actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitleWithBack("评价", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setCustomView(actionBarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // With a null intent neither field is set, so dataType stays 0 and initListeners starts no
        // request.
        if (intent != null){
            goodsId = intent.getStringExtra("extra_goodsId");
            dataType = intent.getIntExtra("extra_dataType",-1);
            if(TextUtils.isEmpty(goodsId)){
                Toasts.showLong(this,"订单id不能为空");
                finish();
            }
        }
    }

    @Override
    protected void initData() {

        // The layout is set here, not in initViews, and the views are bound right after it.
        setContentView(R.layout.activity_evaluate);

        contentLayout = (LinearLayout) findViewById(R.id.ll_evaluate_content);
        headImage = (ImageView) findViewById(R.id.iv_evaluate_head);
    }

    @Override
    protected void initListeners() {
        // Any other dataType, including the -1 default, makes no request and leaves the page
        // empty.
        if (dataType == 1){
            loadPackOrder();
        }else if(dataType == 2){
            loadEvaluateOrder();
        }
    }


    /**
     * Used for dataType 2; the agent order detail carries the evaluated flag and the comment URL.
     */
    private void loadEvaluateOrder() {
        GoodsRequests.AgentDetailRequest task = new GoodsRequests.AgentDetailRequest(goodsId);
        task.setListener(new ResponseHandler<BuyEntry>() {
            @Override
            public void onSuccess(BuyEntry buyEntry) {
                isEvaluated = buyEntry.getIsevaluate();
                showEvaluateState(buyEntry.getCommenturl());
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator stays up from the start of the request until onFinish.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                Toasts.showLong(EvaluateActivity.this,errorMsg);
            }
        });
        task.post(this);

    }

    /**
     * Used for dataType 1; same flow as loadEvaluateOrder but with the pack order detail.
     */
    private void loadPackOrder() {
        GoodsRequests.LookOrderRequest task = new GoodsRequests.LookOrderRequest(goodsId);
        task.setListener(new ResponseHandler<OrderEntryEx>() {
            @Override
            public void onSuccess(OrderEntryEx orderEntry) {
                isEvaluated = orderEntry.isevaluate();
                showEvaluateState(orderEntry.getCommenturl());
            }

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
            public void onFailure(int statusCode, String errorMsg) {
                Toasts.showLong(EvaluateActivity.this,errorMsg);
            }
        });
        task.post(this);

    }

    /**
     * 判断是否评价
     * @param weburl
     */
    private void showEvaluateState(String weburl) {
        // isEvaluated was just set by whichever order reply called this method.
        if (isEvaluated){
            actionBarLayout.setTitle("查看评价");
            headImage.setVisibility(View.VISIBLE);
            loadEvaluateContent();
            loadAdvertisement();
        }else{
            // With no URL, nothing changes and the page stays open with no content.
            if (!TextUtils.isEmpty(weburl)){
                actionBarLayout.setTitle("评价");
                headImage.setVisibility(View.GONE);
                ActivityNavigator.openWebView(this, R.string.evaluate,weburl);
                // Closing after opening the web view means going back from it does not return to
                // this empty page.
                finish();
            }
        }
    }

    /**
     * 评价广告
     */
    private void loadAdvertisement() {
        EvaluateAdRequest task = new EvaluateAdRequest();
        task.setListener(new ResponseHandler<EvaluateAdResponse>() {
            @Override
            public void onSuccess(EvaluateAdResponse adResponse) {
                // The dialog appears only when the reply has an image URL; a failed request is
                // ignored, so the page works without an advertisement.
                if (!TextUtils.isEmpty(adResponse.imgurl)){
                    if (adDialog == null){
                        adDialog = new AdvertisementDialog(EvaluateActivity.this);
                    }
                    adDialog.showAdvertisement(adResponse.imgurl, adResponse.targeturl);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }
        });
        task.post(this);
    }

    /**
     * 加载评价内容
     */
    private void loadEvaluateContent() {
        if(TextUtils.isEmpty(goodsId)){
            Toasts.showLong(this,"订单id为空");
        }else {

            // dataType is sent along so the evaluation is looked up for the right kind of order.
            EvaluateRequests.GoodsEvaluateDetailRequest getEvaluateTask = new EvaluateRequests.GoodsEvaluateDetailRequest(goodsId,dataType);
            getEvaluateTask.setListener(new ResponseHandler<GetEvaluateBean>() {
                @Override
                public void onSuccess(GetEvaluateBean evaluateBean) {
                    if (evaluateBean != null){
                        showEvaluateViews(evaluateBean);
                    }
                }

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
                public void onFailure(int statusCode, String errorMsg) {
                    Toasts.showLong(EvaluateActivity.this, errorMsg);
                }
            });
            getEvaluateTask.post(this);
        }
    }

    /**
     * 显示两个评论View
     * @param evaluateBean
     */
    private void showEvaluateViews(GetEvaluateBean evaluateBean) {
        // Cleared first so that a repeated call replaces the views instead of stacking more of
        // them.
        contentLayout.removeAllViews();
        if (evaluateBean != null){
            if (evaluateBean.getSendevaluate() != null){
                EvaluateView sendEvaluateView = new EvaluateView(this);
                GetEvaluateBean.EvaluateBean bean = evaluateBean.getSendevaluate();
                // The title is set on the bean before setData, so the view shows it. The sender's
                // evaluation is added before the receiver's, and each only when present.
                bean.setTitle("对发货人评价");
                sendEvaluateView.setData(bean);
                contentLayout.addView(sendEvaluateView);
            }
            if (evaluateBean.getReceiveevaluate() != null){
                EvaluateView receiveEvaluate = new EvaluateView(this);
                GetEvaluateBean.EvaluateBean bean = evaluateBean.getReceiveevaluate();
                bean.setTitle("对收货人评价");
                receiveEvaluate.setData(bean);
                contentLayout.addView(receiveEvaluate);
            }
        }
    }
}
