// Stand-in for the WeChat pay entry screen (the WeChat SDK is not served): no payment can be made
// here, so every recharge or order payment answers unpaid (cancelled) to its listener.
package cn.weldetro.courier.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * WeChat pay: startRecharge tops up the account, startPay pays an order; the listener hears the
 * outcome with the trade number (the order id; empty for a recharge).
 */
public class WXPayEntryActivity extends Activity {

    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private static final String EXTRA_AMOUNT = "extra_amount";

    private static PayResultListener payResultListener;

    public interface PayResultListener {
        void onSuccess(String outTradeNo);

        void onFailure(String outTradeNo);

        void onCancel(String outTradeNo);
    }

    public static void startRecharge(Activity activity, PayResultListener listener, double amount) {
        startPay(activity, listener, "", amount);
    }

    public static void startPay(Activity activity, PayResultListener listener, String orderId, double amount) {
        payResultListener = listener;
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_AMOUNT, amount);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outTradeNo = getIntent().getStringExtra(EXTRA_ORDER_ID);
        PayResultListener listener = payResultListener;
        payResultListener = null;
        if (listener != null) {
            listener.onCancel(outTradeNo);
        }
        finish();
    }
}
