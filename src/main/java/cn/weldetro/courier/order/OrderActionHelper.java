/*
 * Runs order-list actions for one Activity: starting delivery, reporting arrival, collecting
 * payment and confirming a purchase, plus opening the detail, sign-code, pay and exception
 * screens. performAction routes by data type to handleEntry or handlePayment. These either open a
 * screen directly or post a GoodsRequests task. Each task's listener shows the shared loading
 * dialog from onStart until onFinish and forwards outcomes to the optional ResultHandler; on
 * success it may continue to the sign-code screen. Failure bodies of the pickup and arrival
 * requests go to executeFailureDialog, which shows either an error dialog or an exception dialog
 * that offers a report.
 */
package cn.weldetro.courier.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.ui.confirm.FillSignCodeActivity;
import cn.weldetro.courier.ui.confirm.ReachPayActivity;
import cn.weldetro.courier.ui.dialog.ActionSheetDialog;
import cn.weldetro.courier.ui.exceptionreport.DeclareExceptionActivity;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  订单动作帮助类，管理订单列表各种动作：开始接驾、到达目的地、收取酬劳、上报异常、签收、查看订单、确认购买
 */
public class OrderActionHelper {
    /**
     * The context for every dialog, request and started screen. Screens started for result report
     * back to it with request code 0.
     */
    private Activity activity;
    /**
     * A single loading dialog, built in the constructor and shared by all requests, so the
     * onFinish of any request dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * Optional: every callback checks it for null, so the actions work without one.
     */
    private ResultHandler resultHandler;

    public OrderActionHelper(Activity activity) {
        this.activity = activity;
        loadingDialog = createLoadingDialog(activity);
    }

    public static OrderActionHelper create(Activity activity) {
        return new OrderActionHelper(activity);
    }

    /**
     * Returns this so creation and handler setup can chain, as in
     * create(activity).setResultHandler(h).
     */
    public OrderActionHelper setResultHandler(ResultHandler handler) {
        this.resultHandler = handler;
        return this;
    }

    /**
     * Data types 1 and 4 both go to handlePayment and 2 goes to handleEntry; any other type does
     * nothing.
     */
    public void performAction(OrderListEntry entry) {
        switch (entry.getDatatype()) {
            case 1:
                handlePayment(entry);
                break;
            case 2:
                handleEntry(entry);
                break;
            case 4:
                handlePayment(entry);
                break;
            default:
                break;
        }
    }

    /**
     * 开始接驾/到达目的地
     */
    public void handleEntry(OrderListEntry entry) {
        // A reached order skips the request and goes straight to sign-code entry with type 2,
        // unless it is sent to self, in which case nothing happens.
        if (entry.isReached()) {
            if (!entry.isSendtoself()) {
                ActivityNavigator.openFillSignCode(activity, entry.getGoodsid(), 2);
            }
        } else {
            requestPickup(entry);
        }
    }

    /**
     * 请求开始亲自配送
     */
    private void requestPickup(final OrderListEntry entry) {
        // On success the handler is notified first. Then the sign-code screen opens for orders not
        // sent to self, matching the reached branch of handleEntry.
        GoodsRequests.AgentSignRequest task = new GoodsRequests.AgentSignRequest(entry.getGoodsid());
        task.setListener(new ResponseHandler<String>() {
            @Override
            public void onSuccess(String result) {
                if (resultHandler != null) {
                    resultHandler.onSuccess(result);
                }
                if (!entry.isSendtoself()) {
                    ActivityNavigator.openFillSignCode(activity, entry.getGoodsid(), 2);
                }
            }

            @Override
            public void onFailure(int errCode, String errInfo) {
                if (resultHandler != null) {
                    resultHandler.onFailure(errCode, errInfo);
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
                hideLoading();
            }

            @Override
            public void onFailureResponseBody(int statusCode, String responseBody) {
                super.onFailureResponseBody(statusCode, responseBody);
                executeFailureDialog(entry, responseBody);
            }
        });
        task.post(activity);
    }

    private void executeFailureDialog(final OrderListEntry entry, String responseBody) {
        try {
            // state 1 shows msg with an option to report an exception, and any other state shows
            // it as a plain error. A body that is not a JSON object is shown verbatim. Example:
            // {"state":1,"msg":"m"} opens the exception dialog with m.
            JSONObject jsonObject = new JSONObject(responseBody);
            int state = jsonObject.optInt("state");
            String msg = jsonObject.optString("msg");
            if (1 == state) {
                showExceptionDialog(entry, msg);
            } else {
                showErrorDialog(msg);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            showErrorDialog(responseBody);
        }
    }

    /**
     * 收取酬劳
     */
    private void handlePayment(OrderListEntry entry) {
        // Reached orders: for pay types 1, 4 and 5, ispay "0" opens the pay screen, "1" opens sign
        // code and any other value does nothing. Type 2 always opens the pay screen, and every
        // other type opens sign code.
        if (entry.isReached()) {
            switch (entry.getPaytypenum()) {
                case 1:
                case 4:
                case 5:
                    if ("0".equals(entry.getIspay())) {
                        startReachPay(entry);
                    } else if ("1".equals(entry.getIspay())) {
                        startSignCode(entry);
                    }
                    break;
                case 2:
                    startReachPay(entry);
                    break;
                default:
                    startSignCode(entry);
                    break;
            }
        } else {
            // Not reached: an unpaid order (ispay "0") with pay type 1, 2, 4 or 5 opens the pay
            // screen, and other pay types do nothing. Every other ispay value, null included, goes
            // through the GPS check toward arrival. Example: ispay "0" with paytypenum 3 does
            // nothing.
            if ("0".equals(entry.getIspay())) {
                switch (entry.getPaytypenum()) {
                    case 1:
                    case 4:
                    case 5:
                    case 2:
                        startReachPay(entry);
                        break;
                    default:
                        break;
                }
            } else if ("1".equals(entry.getIspay())) {
                checkLocationAndStart(entry);
            } else {
                checkLocationAndStart(entry);
            }
        }
    }

    /**
     * 判断GPS,开始签收
     */
    private void checkLocationAndStart(final OrderListEntry entry) {
        // GPS must be on before arrival is reported; otherwise only an error dialog appears.
        if (!AppUtils.isGpsEnabled(activity)) {
            showErrorDialog("请开启GPS定位");
        } else {
            // Platform orders first choose a sign type from a sheet. Other orders report arrival
            // directly and, on success, continue to sign-code entry.
            if (entry.getPlatform().equals("true")) {
                showTypeSheet(entry);
            } else {
                GoodsRequests.ArriveGoodsSimpleRequest task = new GoodsRequests.ArriveGoodsSimpleRequest(entry.getGoodsid());
                task.setListener(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (resultHandler != null) {
                            resultHandler.onSuccess(result);
                        }
                        startSignCode(entry);
                    }

                    @Override
                    public void onFailure(int errCode, String errInfo) {
                        if (resultHandler != null) {
                            resultHandler.onFailure(errCode, errInfo);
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
                        hideLoading();
                    }

                    @Override
                    public void onFailureResponseBody(int statusCode, String responseBody) {
                        super.onFailureResponseBody(statusCode, responseBody);
                        executeFailureDialog(entry, responseBody);
                    }
                });
                task.post(activity);
            }
        }
    }

    /**
     * 查看订单详情
     */
    public void openOrderDetail(OrderListEntry entry) {
        ActivityNavigator.openPickUp(activity, entry.getGoodsid());
    }

    /**
     * 确认购买
     */
    public void confirmBuy(OrderListEntry entry, String buyid) {
        // The request is keyed by buyid alone. No failure-body handler is set, so failures reach
        // only the ResultHandler and no dialog is shown.
        GoodsRequests.AgentPurchasedRequest task = new GoodsRequests.AgentPurchasedRequest(buyid);
        task.setListener(new ResponseHandler<String>() {
            @Override
            public void onSuccess(String result) {
                if (resultHandler != null) {
                    resultHandler.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errCode, String errInfo) {
                if (resultHandler != null) {
                    resultHandler.onFailure(errCode, errInfo);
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
                hideLoading();
            }
        });
        task.post(activity);
    }

    /**
     * 代购订单显示购买类型
     */
    private void showTypeSheet(final OrderListEntry entry) {
        // The four items map to sign types 1 to 4. The chosen number flows through confirmType
        // into submitType.
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.addItem(OrderListUtils.getSignTypeText(1), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                confirmType(entry, 1);
            }
        });
        dialog.addItem(OrderListUtils.getSignTypeText(2), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                confirmType(entry, 2);
            }
        });
        dialog.addItem(OrderListUtils.getSignTypeText(3), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                confirmType(entry, 3);
            }
        });
        dialog.addItem(OrderListUtils.getSignTypeText(4), ActionSheetDialog.SheetColor.Blue, new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                confirmType(entry, 4);
            }
        });
        dialog.show();
    }

    private void confirmType(final OrderListEntry entry, final int type) {
        String msg = "您已选择：";
        // The prompt is built from a fixed prefix, the chosen type's text and a fixed second line.
        // The cancel button's listener is empty, so nothing is sent.
        msg = msg.concat(OrderListUtils.getSignTypeText(type)).concat("\n请将面单返回后完成订单！");
        Dialog dialog = DialogUtils.createTwoButtonDialog(activity,
                R.string.ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitType(entry, type);
                    }
                },
                R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, msg, R.string.mmp43);
        dialog.show();
    }

    private void submitType(final OrderListEntry entry, final int type) {
        String buyable = OrderListUtils.getSignTypeText(type);
        // The type's display text, not its number, is sent as the value. After success only type 1
        // continues to sign-code entry; types 2 to 4 just notify the handler.
        GoodsRequests.ArriveGoodsWithValueRequest task = new GoodsRequests.ArriveGoodsWithValueRequest(entry.getGoodsid(), buyable);
        task.setListener(new ResponseHandler<String>() {
            @Override
            public void onSuccess(String result) {
                if (resultHandler != null) {
                    resultHandler.onSuccess(result);
                }
                if (type == 1) {
                    startSignCode(entry);
                }
            }

            @Override
            public void onFailure(int errCode, String errInfo) {
                if (resultHandler != null) {
                    resultHandler.onFailure(errCode, errInfo);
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
                hideLoading();
            }

            @Override
            public void onFailureResponseBody(int statusCode, String responseBody) {
                super.onFailureResponseBody(statusCode, responseBody);
                executeFailureDialog(entry, responseBody);
            }
        });
        task.post(activity);
    }

    private void startReachPay(OrderListEntry entry) {
        Intent intent = new Intent(activity, ReachPayActivity.class);
        intent.putExtra("extra_goodid", entry.getGoodsid());
        // Uses request code 0, the same code startSignCode uses.
        activity.startActivityForResult(intent, 0);
    }

    private void startSignCode(OrderListEntry nearOrderEntry) {
        int type = 0;
        // Maps data type to the sign-code screen's order type: 1 gives 1, or 4 for platform
        // orders; 2 gives 2; 4 gives 3; anything else leaves 0.
        switch (nearOrderEntry.getDatatype()) {
            case 1:
                type = 1;
                if (nearOrderEntry.getPlatform().equals("true")) type = 4;
                break;
            case 2:
                type = 2;
                break;
            case 4:
                type = 3;
                break;
            default:
                break;
        }

        Intent intent = new Intent(activity, FillSignCodeActivity.class);
        intent.putExtra("extra_order_id", nearOrderEntry.getGoodsid());
        intent.putExtra("extra_order_type", type);
        activity.startActivityForResult(intent, 0);
    }

    private void startExceptionReport(OrderListEntry entry) {
        Intent intent = new Intent(activity, DeclareExceptionActivity.class);
        intent.putExtra("extra_goodid", entry.getGoodsid());
        // Started without a result, unlike the pay and sign-code screens.
        activity.startActivity(intent);
    }

    private void showExceptionDialog(final OrderListEntry entry, String title) {
        // The first button's listener is empty; the second opens the exception report screen for
        // this entry.
        Dialog dialog = DialogUtils.createTwoButtonDialog(activity,
                R.string.okay,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },
                R.string.exception_report_title,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(entry!=null)
                        startExceptionReport(entry);
                    }
                }, title, R.string.exc_report_going_no_get_excetion);
        // Skipped while the Activity is finishing, because showing a dialog on a finishing
        // Activity's window can fail.
        if (!activity.isFinishing() && !dialog.isShowing())
            dialog.show();
    }

    private void showErrorDialog(String msg) {
        Dialog dialog = DialogUtils.createOkDialogWithTitle(activity, R.string.mmp36,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                },
                msg,
                R.string.mmp35);
        if (!activity.isFinishing() && !dialog.isShowing())
            dialog.show();
    }


    private void showLoading() {
        // Both loading helpers do nothing while the Activity is finishing or when no loading
        // dialog was created.
        if (!activity.isFinishing()) {
            if (loadingDialog != null)
                loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (!activity.isFinishing()) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        }
    }

    private Dialog createLoadingDialog(Activity context) {
        // Created with empty text, so the loading dialog shows no message.
        Dialog dialog = DialogUtils.createLoadingDialog(context, "");
        return dialog;
    }

    /**
     * Receives the outcome of every request here: the raw result string on success, and a code and
     * message on failure.
     */
    public interface ResultHandler {
        void onFailure(int code, String msg);

        void onSuccess(String wrapper);
    }
}
