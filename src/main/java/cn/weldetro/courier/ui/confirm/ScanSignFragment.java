/*
 * Shows a sign-off QR code for one order and closes the sign flow once a scan-complete broadcast
 * arrives. The order id and type come from the fragment arguments in onCreate, which also
 * registers the receiver; onDetach unregisters it. The order type sets the sign type sent with
 * SignQrCodeRequest, and the result is handed to the scan view. The first load shows a full-screen
 * loading dialog, while reloads from the scan view use its own inline spinner. Tapping the goto
 * link switches the host FillSignCodeActivity to page 1.
 */
package cn.weldetro.courier.ui.confirm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.QRResult;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.ui.base.BaseFragment;
import cn.weldetro.courier.ui.combinedview.signview.ScanSignOrderView;
import cn.weldetro.courier.ui.order.EvaluateActivity;

// 扫码签收fragment
public class ScanSignFragment extends BaseFragment implements View.OnClickListener, ScanSignOrderView.OnReloadListener {

    /**
     * Receives each fetched QR result; its reload callback comes back to onReload.
     */
    private ScanSignOrderView scanView;
    private String orderId;
    private TextView scanGotoView;
    private LinearLayout codeSignLayout;
    /**
     * Selects both the sign type sent to the server and whether the code-sign layout is shown.
     */
    private int orderType;

    /**
     * Reacts only to "action_scan_code", the one action in its filter, and works through the host
     * activity.
     */
    private BroadcastReceiver signReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case "action_scan_code":

                    // 完成签收
                    getActivity().sendBroadcast(new Intent("extra_order_signed"));

                    // 评价订单
                    Intent in = new Intent(getActivity(), EvaluateActivity.class);
                    in.putExtra("extra_goodsId", orderId);
                    // Data type 1 is the value this scan path sends; the code-only path in
                    // SignCodeFragment sends 2.
                    in.putExtra("extra_dataType", 1);
                    startActivity(in);

                    ActivityNavigator.sendAccountBroadcast(getActivity());
                    getActivity().setResult(Activity.RESULT_OK);
                    // RESULT_OK tells the activity that opened the sign flow that the order was
                    // signed.
                    getActivity().finish();
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A null or empty id toasts and finishes the host, yet the receiver below is still
            // registered, so onDetach can always unregister it.
            orderId = bundle.getString("extra_order_id");

            // Falls back to 1 when the key is absent, which maps to sign type 1.
            orderType = bundle.getInt("extra_order_type", 1);

            if (TextUtils.isEmpty(orderId)) {
                Toasts.showLong(getActivity(), "订单id为空");
                getActivity().finish();
            }
        }

        registerSignReceiver();
    }

    private void registerSignReceiver(){
        IntentFilter intentFilter = new IntentFilter();

        // 扫码签收完成
        intentFilter.addAction("action_scan_code");

        // Bound to the host activity, so it stays live until onDetach, not just while the views
        // exist.
        getActivity().registerReceiver(signReceiver, intentFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_sign;
    }

    @Override
    protected void initViews() {
        scanView = (ScanSignOrderView) findView(R.id.view_sign_scan);
        scanView.setOnReloadListener(this);
        scanGotoView = (TextView) findView(R.id.tv_scansign_goto);
        codeSignLayout = (LinearLayout) findView(R.id.ll_code_sign);
        scanGotoView.setOnClickListener(this);
        // Type 4 hides the code-sign layout; every other type shows it.
        if (orderType == 4) {
            codeSignLayout.setVisibility(View.GONE);
        } else {
            codeSignLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 订单二维码
        requestSignCode(true);
    }

    // 请求订单二维码
    private void requestSignCode(boolean showLoading) {

        // Maps order type to sign type: 1, 3 and 4 give 1, and 2 gives 2; any other value keeps 0
        // and is still sent. For example, orderType 3 yields signType 1.
        int signType = 0;
        switch (orderType) {
            case 1:
            case 3:
            case 4:

                signType = 1;
                break;
            case 2:

                signType = 2;
                break;
        }

        OrderRequests.SignQrCodeRequest task = new OrderRequests.SignQrCodeRequest(orderId, signType);
        task.setListener(new ResponseHandler<QRResult>() {
            @Override
            public void onSuccess(QRResult qrResult) {
                handleQrResult(qrResult);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The showLoading flag picks the indicator here, and onFinish checks the same
                // flag, so each start is paired with the matching stop.
                if (showLoading) {
                    showLoading();
                } else{
                    scanView.startLoading();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (showLoading) {
                    dismissLoading();
                } else {
                    scanView.stopLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {

            }

            // A null result is ignored, so the view keeps whatever QR code it already shows.
            public void handleQrResult(QRResult result) {
                if (result != null) {
                    scanView.setQrResult(result);
                }

            }
        });
        task.post(this);
    }

    @Override
    public void onDetach() {
        // Runs before super.onDetach, while getActivity() still returns the host that registered
        // the receiver.
        unregisterSignReceiver();
        super.onDetach();
    }

    private void unregisterSignReceiver(){
        getActivity().unregisterReceiver(signReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_scansign_goto:
                ((FillSignCodeActivity) getActivity()).selectPage(1);
                break;
        }

    }

    @Override
    public void onReload() {
        // Reloads use the scan view's inline spinner instead of the full-screen dialog.
        requestSignCode(false);
    }
}
