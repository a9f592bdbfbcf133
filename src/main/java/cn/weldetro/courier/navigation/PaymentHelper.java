/*
 * Starts payments from an activity: recharge and order payment go through WXPayEntryActivity with
 * a result listener, and a UnionPay transaction number goes to the UnionPay plugin. Each entry
 * point checks its input first and shows a long toast instead of starting anything when the check
 * fails.
 */
package cn.weldetro.courier.navigation;

import android.app.Activity;
import android.text.TextUtils;

import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.wxapi.WXPayEntryActivity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 微信/银联支付
 */
public class PaymentHelper {

    public static void recharge(final Activity activity, double amount, final WXPayEntryActivity.PayResultListener handler) {
        if (amount > 0) {
            WXPayEntryActivity.startRecharge(activity, handler, amount);
        } else {
            Toasts.showLong(activity, "充值金额不能小于0");
        }

    }

    /**
     * Both a non-empty order id and a positive amount are required, and either check failing shows
     * the same toast.
     */
    public static void payOrder(final Activity activity, String orderId, double amount, final WXPayEntryActivity.PayResultListener handler) {
        if (!TextUtils.isEmpty(orderId) && amount > 0) {
            WXPayEntryActivity.startPay(activity, handler, orderId, amount);
        } else {
            Toasts.showLong(activity, "订单号为空");
        }
    }

    public static void payUnionPay(Activity activity,String tn){
        if(!TextUtils.isEmpty(tn)){
            UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, AppConfig.channelCode);
        } else {
            Toasts.showLong(activity,"订单号为空");
        }
    }
}
