/*
 * Runs a courier's order-grab flow from a single Activity. A caller first builds an OrderParam
 * with createOrderParam, then calls confirmOrder. confirmOrder debounces the tap, checks the
 * insurance state, shows a receive-time reminder at most once per day, and opens a price or
 * premium confirmation dialog. submitOrder then posts a GrabGoodsRequest, and the "state" field of
 * the response picks the follow-up dialog: call, no-call, top-up, failure or UnionPay. The
 * activity, progress dialog, order parameters, last raw response and ResultHandler are shared by
 * all three request paths. The cancel and operate requests skip the dialogs and report straight to
 * the handler.
 */
package cn.weldetro.courier.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.DateFormatter;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.navigation.PaymentHelper;
import cn.weldetro.courier.request.GrabGoodsRequest;
import cn.weldetro.courier.request.OrderOperationRequests;
import cn.weldetro.courier.ui.money.RrkdPayActivity;
import cn.weldetro.courier.ui.webview.InsuranceWebViewActivity;
import cn.weldetro.courier.util.AppUtils;
import cn.weldetro.courier.util.CacheUtils;
import cn.weldetro.courier.util.DialogUtils;

import org.json.JSONObject;

/**
 * 描述:抢单控制器
 */

public class FightOrderController {

    /**
     * Used for every dialog, string lookup, activity launch and request post. setActivity replaces
     * it together with the progress dialog, so both always belong to the same Activity.
     */
    private Activity activity;
    /**
     * 提交订单参数
     */
    private OrderParam orderParam;
    /**
     * Loading dialog shown in onStart and dismissed in onFinish of the grab, cancel and operate
     * requests. It is rebuilt whenever the activity changes.
     */
    private Dialog progressDialog;
    /**
     * Time in milliseconds of the last accepted confirmOrder call; 0 means no call has been
     * accepted yet.
     */
    private long lastClickTime;
    /**
     * May be null. Every place that reports a result checks for null first and otherwise drops the
     * result.
     */
    private ResultHandler resultHandler;
    /**
     * Raw body of the latest grab response. The call and no-call dialogs later hand it to
     * ResultHandler.onSuccess.
     */
    private String responseString;

    /**
     * Builds the loading dialog up front, so the first request already has a dialog tied to this
     * activity.
     */
    public FightOrderController(Activity activity) {
        this.activity = activity;
        this.progressDialog = createProgressDialog(activity);
    }

    /**
     * Dialogs are created against a particular Activity, so the progress dialog is rebuilt here
     * rather than reused from the old one.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.progressDialog = createProgressDialog(activity);
    }

    /**
     * Same as the full overload, with assigned fixed at 0, so confirmOrder takes the datatype
     * branches instead of the assigned branch.
     */
    public void createOrderParam(int datatype, String goodsId, String packsid, String phone, int iscp, String goodscost, String totalprice, String freezingamount, String receivetime) {
        createOrderParam(datatype, goodsId, packsid, phone, iscp, goodscost, totalprice, freezingamount, 0, receivetime);
    }

    /**
     * Clears first so a responseString left from the previous grab can't be passed on for the new
     * order. The new parameters are then logged.
     */
    public void createOrderParam(int datatype, String goodsId, String packsid, String phone, int iscp, String goodscost, String totalprice, String freezingamount, int assigned,String receivetime) {
        clearOrderParam();
        orderParam = new OrderParam(datatype, goodsId, packsid, phone, iscp, goodscost, totalprice, freezingamount, assigned,receivetime);
        Logger.debug("FightOrderController", orderParam.toString());
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Resets both pieces of per-order state together; the next grab starts with no parameters and
     * no response.
     */
    private void clearOrderParam() {
        orderParam = null;
        responseString = null;
    }

    /**
     * Entry point for a grab tap. It returns early on a repeat tap, missing parameters, state 2
     * insurance or the daily reminder. Otherwise it goes on to showInsuranceDialog or
     * showRecommendDialog, both of which end in submitOrder.
     */
    public void confirmOrder() {
        // Debounce of 500 ms, and lastClickTime moves only when a call is accepted. Example:
        // accepted at t=1000, a call at 1300 gives 300 < 500 and returns; a call at 1500 gives 500
        // and is accepted.
        if (lastClickTime <= 0 || System.currentTimeMillis() - lastClickTime >= 500) {
            lastClickTime = System.currentTimeMillis();
        } else {
            return;
        }

        // createOrderParam must run before this; without it only a toast is shown.
        if (orderParam == null) {
            Toasts.showLong(activity, "参数还未初始化");
            return;
        }

        /*
         *直接抢单要先判断保险的状态，分为三种状态分别判断
         * 如果需要保险并且今天还没买保险，余额足够，继续接单流程(接单前小弹窗提示扣除保费)
         * 如果需要保险并且今天还没买保险，余额不够，大弹窗(购买保险协议)，提示去查看详情和去充值页面(详情页可返回)
         * 不需要保险或者今天已买过保险，继续接单流程
         * */
        int tipsInsurance = getInsuranceState();
        // State 2 (insurance needed, balance short) ends the flow here. The user has to top up or
        // read the details and then tap again.
        if (tipsInsurance == 2) { //大弹窗(购买保险协议)，查看详情或去充值
            showInsuranceDetailDialog();
            return;
        }

        //抢单确认弹框提醒接单时间,同一天只提醒一次
        if (!TextUtils.isEmpty(orderParam.receiveTime)) {
            // The cache holds the date the reminder was last shown. On the first call of a day,
            // today's date is stored and the retry dialog opens. Its okay button calls
            // confirmOrder again, which now finds today's date and goes on. That second call also
            // passes the 500 ms debounce, so a tap faster than that is dropped.
            String currentStrDate = DateFormatter.formatNow("yyyy-MM-dd");
            String receive_time_tips = (String) CacheUtils.getCache("receive_time_tips", "");
            if (!receive_time_tips.equals(currentStrDate)) {
                CacheUtils.putCache("receive_time_tips", currentStrDate);
                showRetryDialog();
                return;
            }
        }

        // Assigned orders skip the price tips and only get the premium check. Datatypes 1–4 all
        // show the same recommend dialog. Any other datatype with assigned not 1 does nothing: no
        // dialog and no request.
        if (1 == orderParam.assigned) {
            showInsuranceDialog();
        } else if (orderParam.datatype == 1) {
            showRecommendDialog();
        } else if (orderParam.datatype == 2) {
            showRecommendDialog();
        } else if (orderParam.datatype == 3) {
            showRecommendDialog();
        } else if (orderParam.datatype == 4) {
            showRecommendDialog();
        }


    }

    /**
     * 如果需要保险并且余额足够，先弹窗提示扣除保费，否则直接继续接单逻辑
     */
    public void showInsuranceDialog() {
        // State 1 asks the user to confirm the premium deduction; yes submits and no does nothing.
        // States 0 and 2 submit directly. State 2 only reaches this point if this public method is
        // called directly, because confirmOrder stops on it first.
        int tipsInsurance = getInsuranceState();
        if (tipsInsurance == 1) {
            // 如果需要保险并且余额足够，小弹窗(提示购买保险并扣除保费)
            User user = RrkdApplication.getInstance().getAccountManager().getUser();
            // Premium text comes from the current user's insurance info, read fresh on each call.
            String premiumMoney = user.getInsuranceInfo().getPremiumMoney();
            String content = activity.getString(R.string.trp_4, premiumMoney);
            View.OnClickListener okListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrder();
                }
            };
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
            Dialog updateManageDialog = DialogUtils.createTwoButtonDialog(activity, //
                    R.string.yes, okListener, //
                    R.string.no, cancelListener, //
                    content, R.string.mmp43);
            updateManageDialog.show();
        } else {
            submitOrder();
        }
    }

    /**
     * Public helper that asks the user to confirm the goods cost before opening UnionPay with tn.
     * An empty tn stops at a toast, before any dialog is built.
     */
    public void showGoodsCostDialog(String goodscost, final String tn) {
        if (TextUtils.isEmpty(tn)) {
            Toasts.showLong(activity, "错误的订单号tn");
            return;
        }

        // Same message resource as the recommendType 2 tip in showRecommendDialog, formatted with
        // the goods cost.
        String content = String.format(activity.getResources().getString(R.string.mmp80_2), goodscost);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWithUnionPay(tn);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        Dialog updateManageDialog = DialogUtils.createTwoButtonDialog(activity, //
                R.string.yes, okListener, //
                R.string.no, cancelListener, //
                content, R.string.mmp43);
        updateManageDialog.show();
    }

    /**
     * The ok button runs cancelOrder with the captured datatype and id. The cancel button has a
     * null listener and only closes the dialog.
     */
    public void showCancelDialog(final int datatpye, final String id) {
        //确认取消
        View.OnClickListener leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(datatpye, id);
            }
        };
        Dialog updateManageDialog = DialogUtils.createTwoButtonDialogResTitle(activity,//
                R.string.ok, leftListener,//
                R.string.cancel, null, //
                R.string.myorder_cancel, R.string.rrkd_tip);
        updateManageDialog.show();
    }

    /**
     * Posts the operation request and forwards success and failure straight to resultHandler.
     * Unlike a grab, it leaves responseString unchanged and opens no follow-up dialog.
     */
    public void operateOrder(int datatpye, String id, int operation_type) {
        OrderOperationRequests.PreferenceOrderRequest task = new OrderOperationRequests.PreferenceOrderRequest(datatpye, id,operation_type);
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Skips showing the loading dialog when the activity is already finishing.
                if (!activity.isFinishing() && progressDialog != null)
                    progressDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            public void handleSuccess(String response) {
                if (resultHandler != null) {
                    resultHandler.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (resultHandler != null) {
                    resultHandler.onFailure(statusCode, responseString);
                }
            }
        });
        task.post(activity);
    }

    /**
     * Builds the confirmation text from recommendType and the amounts. Example: type 3 with
     * freezingAmount "20" formats mmp80_3 with "20". Type 0 or any unknown type gives an empty
     * tip.
     */
    private void showRecommendDialog() {
        int iscp = orderParam.recommendType;
        String goodscost = orderParam.goodsCost;
        String freezingamount = orderParam.freezingAmount;

        String recomProdTips;
        if (iscp == 0) {// 建议价格不是快递公司和日日快递之间的价格
            recomProdTips = "";
        } else if (iscp == 1) {// 建议价格是快递公司和日日快递之间的价格
            recomProdTips = String.format(activity.getResources().getString(R.string.mmp78_2), goodscost);
        } else if (iscp == 2) {// 建议价格是快递单金额
            recomProdTips = String.format(activity.getResources().getString(R.string.mmp80_2), goodscost);
        } else if (iscp == 3) {// 建议价格是冻结金额
            recomProdTips = String.format(activity.getResources().getString(R.string.mmp80_3), freezingamount);
        } else {
            recomProdTips = "";
        }

        /**
         * 如果需要保险并且余额足够，小弹窗(提示购买保险并扣除保费)
         */
        if (getInsuranceState() == 1) {
            User user = RrkdApplication.getInstance().getAccountManager().getUser();
            String premiumMoney = user.getInsuranceInfo().getPremiumMoney();
            String content = activity.getString(R.string.trp_4, premiumMoney);
            recomProdTips = recomProdTips.concat(content);
        }

        // After conversion to half-width, an empty text means nothing needs confirming, and the
        // order is submitted without a dialog.
        recomProdTips = AppUtils.toHalfWidth(recomProdTips);
        if (!TextUtils.isEmpty(recomProdTips)) {
            // 弹出建议价格提示框
            View.OnClickListener okListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrder();
                }
            };
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
            Dialog updateManageDialog = DialogUtils.createTwoButtonDialog(activity, //
                    R.string.yes, okListener, //
                    R.string.no, cancelListener, //
                    recomProdTips, R.string.mmp43);
            updateManageDialog.show();
        } else {
            submitOrder();
        }
    }

    /**
     * 提交抢单请求：datatype 为 4 时使用 packsId，1、2、3 时使用 goodsId
     */
    private void submitOrder() {
        // The id is goodsId for datatypes 1–3 and packsId for 4. For any other datatype it stays
        // "". assigned is sent as the string "1" only when it equals 1; every other value becomes
        // "0".
        int datatype = orderParam.datatype;
        int iscp = orderParam.recommendType;
        String id = "";
        String freezingamount = orderParam.freezingAmount;
        String assigned = orderParam.assigned == 1?"1":"0";
        if (datatype == 1) {
            id = orderParam.goodsId;
        } else if (datatype == 2) {
            id = orderParam.goodsId;
        } else if (datatype == 3) {
            id = orderParam.goodsId;
        } else if (datatype == 4) {
            id = orderParam.packsId;
        }
        // The recommend type and frozen amount go to the server with the chosen id.
        GrabGoodsRequest task = new GrabGoodsRequest(datatype, iscp, id, freezingamount, assigned);
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (!activity.isFinishing() && progressDialog != null) progressDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            public void handleSuccess(String response) {
                // A grab success does not reach resultHandler here. handleResponse parses it, and
                // onSuccess fires only when the user taps the call or no-call dialog.
                handleResponse(response);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Failures skip the dialogs and are logged before being forwarded.
                handleFailure(statusCode, responseString);
            }
        });
        task.post(activity);
    }

    /**
     * Posts the decline request; its callbacks match operateOrder's and forward raw results to
     * resultHandler.
     */
    public void cancelOrder(int datatpye, String id) {
        OrderOperationRequests.DeclineFastRequest task = new OrderOperationRequests.DeclineFastRequest(datatpye, id);
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onStart() {
                super.onStart();
                if (!activity.isFinishing() && progressDialog != null) progressDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            public void handleSuccess(String response) {
                if (resultHandler != null) {
                    resultHandler.onSuccess(response);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                if (resultHandler != null) {
                    resultHandler.onFailure(statusCode, responseString);
                }
            }
        });
        task.post(activity);
    }

    // 处理请求成功的响应结果
    private void handleResponse(String responseString) {
        // Stores the body, then parses it. A missing state defaults to 0 (no payment) and a
        // missing makephonecall defaults to "true". If the body isn't a JSON object, the exception
        // is caught with no dialog and no callback.
        try {
            Logger.debug("FightOrderController", "responseRusltSuccess:" + responseString);
            // Kept so the call and no-call dialogs can pass the raw response to onSuccess when
            // tapped. clearOrderParam resets it for the next order.
            this.responseString = responseString;
            JSONObject json = new JSONObject(responseString);
            int state = json.optInt("state", 0); //0：无需付钱 1：付钱 2：抢单失败 3：银联支付
            String tn = json.optString("tn", "");
            String makephonecall = json.optString("makephonecall", "true");// 是否能拨打电话
            handleState(state, tn, makephonecall);
        } catch (Exception e) {

        }
    }

    // 处理请求失败的响应结果
    private void handleFailure(int statusCode, String responseString) {
        // Logs the failure body, then forwards the status code and body unchanged.
        Logger.debug("FightOrderController", "responseResultFailue:" + responseString);
        if (resultHandler != null) {
            resultHandler.onFailure(statusCode, responseString);
        }
    }

    /**
     * Maps the server state to a dialog. Example: {"state":0,"makephonecall":"false"} opens the
     * no-call dialog. Only the exact string "true" opens the call dialog. State values outside 0–3
     * do nothing.
     */
    private void handleState(int state, String tn, String makephonecall) {
        switch (state) {
            //0：无需付钱
            case 0:
                if (makephonecall.equals("true")) {
                    showCallPhoneDialog();
                } else {
                    showNoNeedCallDialog();
                }
                break;
            //1：付钱
            case 1:
                showPayDialog();
                break;
            //2：抢单失败
            case 2:
                showFailedDialog();
                break;
            //3：银联支付
            case 3:
                payWithUnionPay(tn);
                break;
            default:
                break;
        }
    }

    // 打开银联页面
    private void payWithUnionPay(String tn) {
        // An empty tn, such as the "" default when the response has none, shows a toast instead of
        // opening UnionPay.
        if (!TextUtils.isEmpty(tn)) {
            PaymentHelper.payUnionPay(activity, tn);
        } else {
            Toasts.showLong(activity, "订单号为空");
        }
    }

    /**
     * Shown for state 2. Its button only closes the dialog, and resultHandler isn't notified.
     */
    private void showFailedDialog() {
        Dialog dialog = DialogUtils.createOkDialogResWithIcon(activity, R.string.ikonw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, R.string.not_enought_minerals, R.drawable.icon_dialog_faile, R.string.failed);
        dialog.show();
    }

    private void showCallPhoneDialog() {
        // With an empty phone, no dialog opens and onSuccess is never called for this grab.
        if (TextUtils.isEmpty(orderParam.phone)) return;

        // Datatype 2 gets its own message; every other datatype uses the mmp42_c text.
        int res = R.string.mmp42_c;
        if (orderParam.datatype == 2)
            res = R.string.mmp42_b;

        Dialog dialog = DialogUtils.createOkDialogResWithIcon(activity, R.string.mmp40, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dials the sender, then reports success with the response stored by
                // handleResponse.
                AppUtils.dialPhone(activity, orderParam.phone);
                if (resultHandler != null) {
                    resultHandler.onSuccess(responseString);
                }
            }
        }, res, R.drawable.icon_dialog_callphone, R.string.mmp41);
        dialog.show();
    }

    /**
     * Shown when the response says no call is needed. Its button is the only way this grab's
     * success reaches resultHandler.
     */
    private void showNoNeedCallDialog() {
        Dialog dialog = DialogUtils.createOkDialogResTitle(activity, R.string.fine, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (resultHandler != null) {
                    resultHandler.onSuccess(responseString);
                }
            }
        }, R.string.msg_no_need_to_call_sender, R.string.mmp41);
        dialog.show();
    }

    /**
     * 去充值的Dialog
     */
    private void showPayDialog() {
        // Shown for state 1. "Later" does nothing and "right now" opens the top-up screen.
        // resultHandler isn't notified either way.
        Dialog dialog = DialogUtils.createTwoButtonDialog(activity, //
                R.string.later, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, //
                R.string.right_now, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, RrkdPayActivity.class);
                        activity.startActivity(intent);
                    }
                }, //
                activity.getString(R.string.chongzhi_tip), 0);
        dialog.show();
    }

    /**
     * 显示大弹窗(购买保险协议)，提示去查看详情和去充值页面(详情页可返回)
     */
    private void showInsuranceDetailDialog() {
        // The premium amount fills both placeholders of trp_3. The details button passes the
        // insurance URL under the "extral_web_url" extra with FLAG_ACTIVITY_NEW_TASK. The second
        // button opens the top-up screen.
        User myAccount = RrkdApplication.getInstance().getAccountManager().getUser();
        String premiumMoney = myAccount.getInsuranceInfo().getPremiumMoney();
        final String insuranceDetailsUrl = myAccount.getInsuranceInfo().getInsuranceDetailsUrl();
        String content = activity.getString(R.string.trp_3, premiumMoney, premiumMoney);
        Dialog dialog = DialogUtils.createTwoButtonDialogWithIcon(activity, //
                R.string.know_detail, new View.OnClickListener() { //查看详情
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, InsuranceWebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("extral_web_url", insuranceDetailsUrl);
                        activity.startActivity(intent);
                    }
                }, //
                R.string.right_now, new View.OnClickListener() {//去充值
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, RrkdPayActivity.class);
                        activity.startActivity(intent);
                    }
                }, //
                content, R.drawable.icon_dialog_faile, 0);
        dialog.show();
    }

    /**
     * The okay button re-enters confirmOrder; because today's date is now cached, that second pass
     * goes past the reminder.
     */
    private void showRetryDialog() {
        Dialog dialog = DialogUtils.createOkDialogResTitle(activity, R.string.okay,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        confirmOrder();
                    }
                }, R.string.mmp59998, R.string.rrkd_tip);
        dialog.show();
    }


    // 0：无需保险提示 1：需要保险且余额足够 2：需要保险且余额不足
    private int getInsuranceState() {
        // Computed from the current user on every call, so each check sees fresh data. Example:
        // needInsurance 1, todayIsInsuranceed 0, balanceIsEnough 0 gives 2; balance 1 gives 1;
        // todayIsInsuranceed 1 gives 0. Any balance value other than 0 counts as enough.
        int tipsInsurance = 0;
        User myAccount = RrkdApplication.getInstance().getAccountManager().getUser();
        int needInsurance = myAccount.getInsuranceInfo().getNeedInsurance();
        int todayIsInsuranceed = myAccount.getInsuranceInfo().getTodayIsInsuranceed();
        int balanceIsEnough = myAccount.getInsuranceInfo().getBalanceIsEnough();
        if (needInsurance == 1 && todayIsInsuranceed == 0) {
            if (balanceIsEnough == 0) {
                tipsInsurance = 2;
            } else {
                tipsInsurance = 1;
            }
        } else {
            tipsInsurance = 0;
        }
        return tipsInsurance;
    }

    /**
     * Loading dialog with an empty message, tied to the given activity.
     */
    private Dialog createProgressDialog(Activity activity) {
        return DialogUtils.createLoadingDialog(activity, "");
    }

    /**
     * Callback for results. onSuccess receives the raw response body, and onFailure receives the
     * status code with the body.
     */
    public interface ResultHandler {
        void onFailure(int statusCode, String responseString);

        void onSuccess(String response);
    }


    /**
     * Immutable snapshot of one order's parameters, replaced as a whole by createOrderParam. It is
     * an inner class, so each instance holds a reference to its controller.
     */
    class OrderParam {

        public final int datatype;
        public final String goodsId;
        public final String packsId;
        public final String phone;
        public final int recommendType;
        public final String goodsCost;
        public final String totalPrice;
        public final String freezingAmount;
        public final int assigned;
        public final String receiveTime;//接单时间，要检查是否需要弹框提醒
        public OrderParam(int datatype, String goodsId, String packsid, String phone, int iscp, String goodscost, String totalprice, String freezingamount, int assigned,String receivetime) {
            super();
            this.datatype = datatype;
            this.goodsId = goodsId;
            this.packsId = packsid;
            this.phone = phone;
            this.recommendType = iscp;
            this.goodsCost = goodscost;
            this.totalPrice = totalprice;
            this.freezingAmount = freezingamount;
            this.assigned = assigned;
            this.receiveTime = receivetime;
        }

        @Override
        public String toString() {
            // receiveTime is left out of this text, and recommendType is printed under the name
            // "iscp".
            return "OrderParam{" +
                    "datatype=" + datatype +
                    ", goodsId='" + goodsId + '\'' +
                    ", packsid='" + packsId + '\'' +
                    ", phone='" + phone + '\'' +
                    ", iscp='" + recommendType + '\'' +
                    ", goodscost='" + goodsCost + '\'' +
                    ", totalprice='" + totalPrice + '\'' +
                    ", freezingamount='" + freezingAmount + '\'' +
                    ", assigned='" + assigned + '\'' +
                    '}';
        }
    }

}
