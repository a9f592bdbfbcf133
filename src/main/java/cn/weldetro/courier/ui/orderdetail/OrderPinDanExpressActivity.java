/*
 * Loads one packs record by the id in the launch intent and shows it in an introduction view and a
 * per-goods list view, then reloads it on each resume once the first load has finished. Each goods
 * row's action button is routed by its numeric status to the pick-up page, an arrival request or
 * the sign-code page. The row's navigate button builds send and receive addresses for
 * MapNavigator. A successful arrival request marks the item in memory, rebinds both views and
 * opens the sign-code page. A failed one has its response body parsed as JSON to pick between a
 * report dialog and a plain message dialog.
 */
package cn.weldetro.courier.ui.orderdetail;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.navigation.MapNavigator;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.PacksEntry;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.combinedview.orderdetailview.ChildPindanOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.ChildesPindanOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.ExceptionOrderDetailView;
import cn.weldetro.courier.ui.combinedview.orderdetailview.IntroductionOrderDetailView;
import cn.weldetro.courier.ui.exceptionreport.DeclareExceptionActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼单详情页面
 */
public class OrderPinDanExpressActivity extends SimpleActivity {

    /**
     * Receives the whole packs entry in bindData and reports each row's clicks back through the
     * BottomMenuListener installed in initView.
     */
    private ChildesPindanOrderDetailView childesView;
    private ExceptionOrderDetailView exceptionView;
    private IntroductionOrderDetailView introductionView;

    private String packsId;
    /**
     * Latest server response, replaced on every successful detail request and read by bindData;
     * goods items inside it may be changed in place by the arrival request.
     */
    private PacksEntry packsEntry;
    // 仅首次加载时显示加载框
    private boolean isFirstLoad = true;

    /**
     * Both dialogs are cached so repeated calls reuse one instance. Each is set back to null when
     * the user closes it with its button, so the next call builds a fresh one.
     */
    private Dialog reportDialog;
    private Dialog messageDialog;


    @Override
    protected void initData() {
        // The id must be sent under this exact key. A missing or empty id shows a toast and closes
        // the page.
        packsId = getIntent().getStringExtra("extre_pindan_packs_id");
        if (TextUtils.isEmpty(packsId)) {
            Toasts.showLong(this, "订单ID不能为空");
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_orderdetail_pindan_express);
        exceptionView = (ExceptionOrderDetailView) findViewById(R.id.view_orderdetail_exception_view);
        introductionView = (IntroductionOrderDetailView) findViewById(R.id.view_orderdetail_introduction_view);
        childesView = (ChildesPindanOrderDetailView) findViewById(R.id.view_orderdetail_childes_view);

        // Both callbacks receive the GoodsInfo of the tapped row, so each action works on one
        // goods item rather than on the whole packs record.
        childesView.setBottomMenuClickListener(new ChildPindanOrderDetailView.BottomMenuListener() {
            @Override
            public void onStatusActionClick(PacksEntry.GoodsInfo data) {
                handleGoodsAction(data);
            }

            @Override
            public void onNavigateClick(PacksEntry.GoodsInfo data) {
                openNavigation(data);
            }

        });
    }

    @Override
    protected void initListeners() {
        // A new request object is built on every call, so the first load and each later call from
        // onResume each post exactly one fresh detail request.
        GoodsRequests.PacksDetailRequest pindanOrderDetailTask = new GoodsRequests.PacksDetailRequest(packsId);
        pindanOrderDetailTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                handlePacks((PacksEntry) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Only the first request shows the loading overlay; later refreshes from onResume
                // update the views without it.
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
                // Cleared in onFinish, after success or failure, so a resume that happens while
                // the first request is still running does not start a second one.
                isFirstLoad = false;
            }

            public void handlePacks(PacksEntry packsEntry) {
                OrderPinDanExpressActivity.this.packsEntry = packsEntry;
                // The status is compared as the string "10"; that value closes the page, and any
                // other value binds the data.
                if (OrderPinDanExpressActivity.this.packsEntry.getStatus().equals("10")) {
                    finish();
                } else {
                    bindData();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                Toasts.showLong(OrderPinDanExpressActivity.this, error);
            }
        });

        pindanOrderDetailTask.post(this);

    }


    /**
     * Pushes the current packsEntry into both views. It is called after each detail load and after
     * a successful arrival request has changed one item in place.
     */
    private void bindData() {
        introductionView.setData(packsEntry);
        childesView.setData(packsEntry);
    }


    @Override
    protected boolean initActionBar() {
        final ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleWithBack(getResources().getString(R.string.nearby_pindan_detial_title), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBar.setCustomView(actionbarLayout);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the first request has not finished, isFirstLoad is still true and nothing is sent.
        // Afterwards every return to this page, for example from the pick-up or sign-code page,
        // reloads the packs.
        if (!isFirstLoad) {
            initListeners();
        }
    }


    private void handleGoodsAction(PacksEntry.GoodsInfo data) {
        // Status 4 opens the pick-up page, 7 sends the arrival request, and 9 goes through
        // handleArrival. Any other status makes the button do nothing.
        switch (data.getStatus()) {
            case 4:
                openOrderDetail(data.getGoodsid());
                break;
            case 7:
                requestSignOrder(data);
                break;
            case 9:
                handleArrival(data);
                break;
        }
    }

    /**
     * 跳转至拼单商品订单详情 - 取餐界面
     *
     * @param orderId - 订单号
     */
    private void openOrderDetail(String orderId) {
        ActivityNavigator.openPickUp(this, orderId);
    }


    private void handleArrival(PacksEntry.GoodsInfo data) {
        // For an item in status 9 that is already reached, the sign-code page opens directly with
        // type 3. Otherwise the arrival request is sent first, and its success opens the same
        // page.
        if (data.isReached()) {
            ActivityNavigator.openFillSignCode(this, data.getGoodsid(), 3);
        } else {
            requestSignOrder(data);
        }
    }

    /**
     * 启动导航
     *
     * @param data
     */
    private void openNavigation(PacksEntry.GoodsInfo data) {
        // Each address is built only when its text is non-empty, so either may reach the navigator
        // as null. When the text is present, its latitude and longitude strings must parse as
        // doubles.
        Address sendAddress = null;
        if (!TextUtils.isEmpty(data.getSendaddress())) {
            sendAddress = new Address();
            sendAddress.setAddress(data.getSendaddress());
            sendAddress.setLatitude(Double.parseDouble(data.getSendlat()));
            sendAddress.setLongitude(Double.parseDouble(data.getSendlon()));
        }

        Address receiverAddress = null;
        if (!TextUtils.isEmpty(data.getReceiveaddress())) {
            receiverAddress = new Address();
            receiverAddress.setAddress(data.getReceiveaddress());
            receiverAddress.setLatitude(Double.parseDouble(data.getReceivelat()));
            receiverAddress.setLongitude(Double.parseDouble(data.getReceivelon()));
        }

        // Items in status 4 navigate in mode 1, and every other status uses mode 2.
        if (data.getStatus() == 4) {
            MapNavigator.getInstance().navigate(this, sendAddress, receiverAddress, 1);
        } else {
            MapNavigator.getInstance().navigate(this, sendAddress, receiverAddress, 2);
        }
    }


    /**
     * 请求到达任务
     *
     * @param data
     */
    private void requestSignOrder(final PacksEntry.GoodsInfo data) {
        OrderRequests.ArriveGoodsRequest requestSignOrderTask = new OrderRequests.ArriveGoodsRequest(data.getGoodsid());
        requestSignOrderTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object o) {
                handleSignSuccess((HttpState) o);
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

            public void handleSignSuccess(HttpState httpState) {
                // Setting status 9 on the in-memory item lets bindData show the arrived state
                // without reloading, before the sign-code page opens with type 3.
                data.setStatus(9);
                bindData();
                ActivityNavigator.openFillSignCode(OrderPinDanExpressActivity.this, data.getGoodsid(), 3);
            }

            // Left empty; the user-facing reaction to a failed request comes from
            // onFailureResponseBody below, which sees the raw body.
            @Override
            public void onFailure(int statusCode, String error) {
            }

            @Override
            public void onFailureResponseBody(int statusCode, String responseBody) {
                super.onFailureResponseBody(statusCode, responseBody);

                try {
                    // The body is read as JSON with "state" and "msg"; optInt yields 0 when
                    // "state" is missing. State 1 opens the report dialog for this item with the
                    // message, and any other state shows the message alone. A body that is not
                    // JSON is shown verbatim.
                    JSONObject json = new JSONObject(responseBody);
                    int status = json.optInt("state");
                    String message = json.optString("msg");

                    if (1 == status) {
                        showReportDialog(data, message);
                    } else {
                        showMessageDialog(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessageDialog(responseBody);
                }
            }
        });
        requestSignOrderTask.post(this);
    }

    private void showMessageDialog(String content) {

        // The dialog is built only when none is cached; otherwise only the text in R.id.dialogText
        // is replaced. Its OK button dismisses the dialog and drops the cached reference.
        if (messageDialog == null) {
            messageDialog = DialogUtils.createOkDialogWithTitle(OrderPinDanExpressActivity.this, R.string.mmp36, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (messageDialog != null && messageDialog.isShowing()) {
                                messageDialog.dismiss();
                                messageDialog = null;
                            }
                        }
                    }, content,
                    R.string.mmp35);
        } else {
            TextView textView = ((TextView) messageDialog.findViewById(R.id.dialogText));
            textView.setText(content);
        }
        // Not shown while the activity is finishing, nor shown again if it is already visible.
        if (!isFinishing() && !messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    private void showReportDialog(final PacksEntry.GoodsInfo data, String content) {
        // The button listeners capture the goods item passed on the call that built the dialog. A
        // call made while the dialog is still showing only replaces its text, so both buttons keep
        // acting on that first item.
        if (reportDialog == null || !reportDialog.isShowing()) {
            reportDialog = DialogUtils.createTwoButtonDialog(
                    OrderPinDanExpressActivity.this,
                    R.string.okay,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (reportDialog != null && reportDialog.isShowing()) {
                                reportDialog.dismiss();
                                reportDialog = null;
                            }
                        }
                    },
                    R.string.exception_report_title,
                    new View.OnClickListener() {
                        // The report button closes and forgets the dialog first, then opens
                        // exception declaration for the goods item captured when the dialog was
                        // built.
                        @Override
                        public void onClick(View v) {
                            if (reportDialog != null && reportDialog.isShowing()) {
                                reportDialog.dismiss();
                                reportDialog = null;
                            }
                            if (data != null) {
                                openDeclareException(data);
                            }
                        }
                    },
                    content,
                    R.string.exc_report_going_no_get_excetion);

        }

        // The text is set again here so that a newly built dialog and a reused one both display
        // the latest content.
        TextView tv = (TextView) reportDialog.findViewById(R.id.dialogText);
        tv.setText(content);
        if (!isFinishing() && !reportDialog.isShowing()) {
            reportDialog.show();
        }
    }

    /**
     * 打开异常申报页面
     *
     * @param data
     */
    private void openDeclareException(PacksEntry.GoodsInfo data) {
        // The declaration page receives only the goods id, under the key "extra_goodid".
        Intent intent = new Intent(OrderPinDanExpressActivity.this, DeclareExceptionActivity.class);
        intent.putExtra("extra_goodid", data.getGoodsid());
        startActivity(intent);
    }

}
