/*
 * Loads one buy record by the id in the launch intent and spreads it across section views:
 * exception, introduction, address, remark, two goods views and a bottom menu. The record is
 * reloaded on each resume once the first load has finished. The bottom menu's confirm click is
 * dispatched on the record's state to close the page, cancel through OrderActionHelper.confirmBuy,
 * complete through performAction or open the evaluation page. Its navigate click builds addresses
 * for MapNavigator. A loaded record in state 0 or 5 is never bound: the page shows a toast or
 * opens evaluation, then closes.
 */
package cn.weldetro.courier.ui.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.navigation.MapNavigator;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.order.OrderActionHelper;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.BuyEntry;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.combinedview.orderdetailview.AddressOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.BottomMenuOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.ExceptionOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.GoodsProxy2OrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.GoodsProxyOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.IntroductionOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.RemarkOrderDetailView;
import cn.weldetro.courier.ui.order.EvaluateActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

/**
 * des:代买详情 页面
 *
 */
public class OrderProxyShoppingActivity  extends SimpleActivity implements  View.OnClickListener {

    private AddressOrderDetailView addressView ;
    private IntroductionOrderDetailView introductionView;
    private ExceptionOrderDetailView exceptionView;
    private RemarkOrderDetailView remarkView;
    private GoodsProxyOrderDetailView goodsView;
    private GoodsProxy2OrderDetailView goods2View;
    private BottomMenuOrderDetailView bottomMenuView ;


    private  String buyId;
    /**
     * Latest server response, replaced on each successful detail request and read by bindData,
     * updateActionBar and callService.
     */
    private  BuyEntry   buyEntry;
    // 仅首次加载时显示加载框
    private   boolean  isFirstLoad=true;

    /**
     * Created in initActionBar and later read by updateActionBar, so initActionBar must have run
     * before the first bindData.
     */
    private ActionBarLayout actionBarLayout;


    @Override
    protected void initData() {

        // The id must be sent under this exact key. A missing or empty id shows a toast and closes
        // the page.
        buyId=getIntent().getStringExtra("extre_buy_id");
        if(TextUtils.isEmpty(buyId)){
            Toasts.showLong(this,"订单ID不能为Null");
            finish();
        }

    }
    @Override
    protected void initView() {
         setContentView(R.layout.fragment_orderdetail_proxy_shoppint);
         exceptionView= (ExceptionOrderDetailView) findViewById(R.id.view_orderdetail_exception_view);
         introductionView= (IntroductionOrderDetailView) findViewById(R.id.view_orderdetail_introduction_view);
         addressView= (AddressOrderDetailView) findViewById(R.id.view_orderdetail_address_view);
         remarkView= (RemarkOrderDetailView) findViewById(R.id.view_orderdetail_remark_view);

        goodsView= (GoodsProxyOrderDetailView) findViewById(R.id.view_orderdetail_goodinfo_view);
        goods2View= (GoodsProxy2OrderDetailView) findViewById(R.id.view_orderdetail_goodinfo2_view);

         bottomMenuView= (BottomMenuOrderDetailView) findViewById(R.id.view_orderdetail_bottom_menu);

        // Both callbacks ignore any object that is not a BuyEntry. The object is the record handed
        // to bottomMenuView in bindData.
        bottomMenuView.setBottomMenuOnClickListener(new BottomMenuOrderDetailView.OnBottomMenuClickListener() {
            @Override
            public void onConfirmClick(int dataType, Object obj) {
               if(obj  instanceof  BuyEntry){
                   BuyEntry  data= (BuyEntry) obj;
                   handleBuyAction(data);
               }
            }



            @Override
            public void onNavigateClick(int dataType, Object obj) {
                if(obj instanceof  BuyEntry){
                    BuyEntry data= (BuyEntry) obj;
                    openNavigation(data);
                }
            }
        });


    }

    /**
     * 处理操作事件
     * @param data
     */
    private void handleBuyAction(BuyEntry data) {
        // OrderActionHelper works on an OrderListEntry, so one is assembled from the buy record.
        // The buy id serves as goods id, with datatype 2 and an empty platform.
        OrderListEntry  orderListEntry=new OrderListEntry();
        orderListEntry.setGoodsid(data.getBuyid());
        orderListEntry.setDatatype(2);
        orderListEntry.setSendtoself(data.isSendtoself());
        orderListEntry.setPlatform("");
        orderListEntry.setReached(data.isReached());


        // State 0 closes the page, 2 cancels, 3 and 4 both complete, and 5 opens evaluation. Any
        // other state does nothing.
        switch (data.getState()){

            case 0:
                finish();
                break;
            case 2:
                cancelOrder(orderListEntry);
                break;
            case 3:
                completeOrder(orderListEntry);
                break;
            case 4:
                completeOrder(orderListEntry);
                break;
            case 5:
                openEvaluate(data);
                break;
        }

    }
    /**
     * 打开评价页面
     * @param data
     */
    private void openEvaluate(BuyEntry data) {
        // The evaluation page gets the buy id as "extra_goodsId" with data type 2, the same extras
        // openEvaluateById sends.
        Intent intent = new Intent(this, EvaluateActivity.class);
        intent.putExtra("extra_goodsId", data.getBuyid());
        intent.putExtra("extra_dataType",2);
        startActivity(intent);
    }


    private void cancelOrder(OrderListEntry data) {
        // The request goes through OrderActionHelper.confirmBuy with the assembled entry and its
        // goods id, which here is the buy id.
        OrderActionHelper.create(this).setResultHandler(new OrderActionHelper.ResultHandler() {
            @Override
            public void onSuccess(String responseString) {
                // After a successful cancel, the account broadcast is sent and RESULT_OK is
                // returned to the caller before the page closes. Failures show the server's error
                // text and the page stays open.
                ActivityNavigator.sendAccountBroadcast(OrderProxyShoppingActivity.this);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                DialogUtils.createOkDialog(OrderProxyShoppingActivity.this,
                        R.string.dialog_ensure, null, error).show();
            }
        }).confirmBuy(data, data.getGoodsid());
    }

    @Override
    protected  void onResume() {
        super.onResume();
        // While the first request is still running, isFirstLoad is true and no second request is
        // sent. After that, every return to this page, for example from the evaluation page,
        // reloads the record.
        if(!isFirstLoad)
            initListeners();
    }

    @Override
    protected void initListeners()  {
        // A new request object is built on every call, so each call to initListeners posts exactly
        // one fresh detail request.
        GoodsRequests.AgentDetailRequest task = new GoodsRequests.AgentDetailRequest(buyId);
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                handleBuyEntry((BuyEntry) o);
            }



            @Override
            public void onStart() {
                super.onStart();
                if (isFirstLoad) {
                    showLoading();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isFirstLoad) {
                    dismissLoading();
                }
                // Cleared in onFinish, after success or failure, so the loading overlay appears
                // only for the first request and resumes start refreshing only after it ends.
                isFirstLoad = false;
            }

            public void handleBuyEntry(BuyEntry buyEntry) {
                OrderProxyShoppingActivity.this.buyEntry=buyEntry;
                // States 0 and 5 end the page here instead of binding. Every other state refreshes
                // all sections through bindData.
                if (buyEntry.getState() == 5 || buyEntry.getState() == 0) {

                    // In state 5, an entry whose getIsevaluate is true opens evaluation by id, and
                    // any other state-5 entry opens it from the entry. Both paths start
                    // EvaluateActivity with the same extras, so state 5 always leads to
                    // evaluation. State 0 shows a toast.
                    if(buyEntry.getState()== 5&&buyEntry.getIsevaluate())
                        openEvaluateById(buyEntry.getBuyid());
                    else
                    {
                        switch (buyEntry.getState()){
                            case 0:
                                Toasts.showLong(OrderProxyShoppingActivity.this,"订单已取消");
                                break;
                            case 5:
                                openEvaluate(buyEntry);
                                break;
                        }
                    }

                    // The page closes right after the evaluation page is started, so going back
                    // from evaluation does not return here.
                    finish();

                } else {
                    bindData();
                }

            }

            @Override
            public void onFailure(int statusCode, String error) {
                Toasts.showLong(OrderProxyShoppingActivity.this, error);
            }
        });

        task.post(this);
    }
    /**
     * 打开评价页面
     * @param buyid
     */
    private void openEvaluateById(String buyid) {
        Intent intent = new Intent(this, EvaluateActivity.class);
        intent.putExtra("extra_goodsId", buyid);
        intent.putExtra("extra_dataType",2);
        startActivity(intent);
    }




    /**
     * All sections receive the same record before the action bar is updated from it.
     */
    private void bindData() {
        //异常区间
        exceptionView.setDate(buyEntry);
        //描述区间
        introductionView.setData(buyEntry);
        //位置区间
        addressView.setData(buyEntry);
        //备注说明
        remarkView.setData(buyEntry);
        goodsView.setData(buyEntry);
        goods2View.setData(buyEntry);
        //底部
        bottomMenuView.setData(buyEntry);

        updateActionBar();

    }

    /**
     * The right-hand customer-service button shows only for a record that is not reached and whose
     * state is neither 0 nor 5. For example, state 3 and not reached shows it, while state 3 and
     * reached hides it. With no record loaded, the bar is left unchanged.
     */
    private void updateActionBar() {
        if (buyEntry != null) {

            if(buyEntry.isReached()==false&&buyEntry.getState()!=0&&buyEntry.getState()!=5){
                actionBarLayout.getRightTextButotn().setVisibility(View.VISIBLE);
            }else
            {
                actionBarLayout.getRightTextButotn().setVisibility(View.GONE);
            }


            // Order types 1, 2 and 3 set the title here; any other type keeps the title set in
            // initActionBar.
            switch (buyEntry.getOrderType()){
                case 1:
                case 3:
                    actionBarLayout.setTitle("订单详情");
                    break;
                case 2:
                    actionBarLayout.setTitle("订单详情");
                    break;

            }



        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }


    @Override
    protected boolean initActionBar() {
        actionBarLayout = new ActionBarLayout(this);
         actionBarLayout.setTitleWithBack("订单详情", new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 finish();
             }
         });
        // The right-hand button starts customer service. It is hidden at creation and made visible
        // only by updateActionBar.
        actionBarLayout.setRightText("联系客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });

        actionBarLayout.getRightTextButotn().setVisibility(View.GONE);
        actionBar.setCustomView(actionBarLayout);
        return true;

    }



    /*****联系客服********/
    private void callService() {
       // Acts only once a record has loaded. It passes the signed-in user's username and name,
       // plus the record's buy number, to the customer-service page.
       if(buyEntry!=null){
           User mUser = RrkdApplication.getInstance().getAccountManager().getUser();
           String name = mUser.getName();
           String id = mUser.getUsername();
           ActivityNavigator.openCustomerService(OrderProxyShoppingActivity.this, id, name, buyEntry.getBuynum());

       }

    }


    /**
     * 启动导航
     *
     * @param data
     */
    private void openNavigation(BuyEntry data) {

        // Each address is built only when its text is non-empty, so either may be null. When the
        // text is present, its coordinate strings must parse as doubles.
        Address sendAddress = null;
        if (!TextUtils.isEmpty(data.getBuyaddress())) {
            sendAddress = new Address();
            sendAddress.setAddress(data.getBuyaddress());
            sendAddress.setLatitude(Double.parseDouble(data.getSendlat()));
            sendAddress.setLongitude(Double.parseDouble(data.getSendlon()));
        }

        Address receiverAddress = null;
        if (!TextUtils.isEmpty(data.getAddress())) {
            receiverAddress = new Address();
            receiverAddress.setAddress(data.getAddress());
            receiverAddress.setLatitude(Double.parseDouble(data.getReceivelat()));
            receiverAddress.setLongitude(Double.parseDouble(data.getReceivelon()));
        }
        // Order type 2 always navigates in mode 1. Other types use mode 1 only in state 2 and mode
        // 2 otherwise; for example, type 1 in state 3 uses mode 2.
        if (data.getOrderType() == 2) {
            MapNavigator.getInstance().navigate(this, sendAddress, receiverAddress, 1);
        } else {

            if(data.getState()==2){
                MapNavigator.getInstance().navigate(this, sendAddress, receiverAddress, 1);
            }else
            {
                MapNavigator.getInstance().navigate(this, sendAddress, receiverAddress, 2);
            }
        }
    }

    private void completeOrder(OrderListEntry data) {
        // On success the record is reloaded through initListeners. By then isFirstLoad is false,
        // so no loading overlay appears. A failure shows the server's error in an OK dialog and
        // leaves the page as it is.
        OrderActionHelper.create(this).setResultHandler(
                new OrderActionHelper.ResultHandler() {
                    @Override
                    public void onSuccess(String responseString) {
                        initListeners();
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        DialogUtils.createOkDialog(OrderProxyShoppingActivity.this,
                                R.string.dialog_ensure, null, error).show();
                    }
                }
        ).performAction(data);
    }

}
