/*
 * Lets the courier type a barcode number instead of scanning it, then does one of two things
 * depending on the "from" extra. In mode 0 it grabs the goods directly. The scan button is swapped
 * for inline loading text while the request runs. A success shows a toast and clears the form. A
 * failure locks the input and shows a failure panel whose reset button restores the form through
 * resetInput. In any other mode it looks up the goods id behind the barcode with a loading dialog,
 * opens that order's express page and closes itself; a failure only shows a toast.
 */
package cn.weldetro.courier.ui.tmail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.TMallOrder;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.GoodsIdByBarcodeRequest;
import cn.weldetro.courier.request.VicinageGrabGoodsRequest;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.ClearableEditText;

public class InputCodeActivity extends SimpleActivity implements View.OnClickListener {
    private Button scanButton;

    private RelativeLayout resultLayout;
    private TextView resultImage;
    private ImageView resultReset;
    private TextView resultGroup;
    private TextView scanLoading;

    private ClearableEditText inputCode;
    // 0: grab goods directly; otherwise look up the goods id and open its order
    private int fromType;

    @Override
    protected void initIntentData() {
        // A missing extra defaults to 0, which selects the direct-grab branch.
        fromType = getIntent().getIntExtra("from", 0);
    }

    @Override
    protected boolean initActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);

        actionbarLayout.setTitleWithBack("输入条形码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_input_code);
        scanButton = (Button) findViewById(R.id.scan_input);
        scanButton.setOnClickListener(this);

        inputCode = (ClearableEditText) findViewById(R.id.input_code);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        resultImage = (TextView) findViewById(R.id.result_image);
        scanLoading = (TextView) findViewById(R.id.scan_loading);
        resultGroup = (TextView) findViewById(R.id.result_group);
        resultReset = (ImageView) findViewById(R.id.result_reset);

        resultReset.setOnClickListener(this);

        //强制弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputCode, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_input:
                // The text is trimmed, so input made only of spaces counts as empty and no request
                // is sent.
                String result = inputCode.getText().toString().trim();
                if (TextUtils.isEmpty(result)) {
                    Toasts.showLong(this, "请输入条形码对应数字");
                    return;
                }
                if (fromType == 0) {
                    VicinageGrabGoodsRequest qrScanTask = new VicinageGrabGoodsRequest(result);
                    qrScanTask.setListener(new ResponseHandler() {
                        @Override
                        public void onStart() {
                            // Hiding the scan button stops a second submission while the request
                            // is in flight. Only resetInput shows it again: directly on success,
                            // or through the reset button after a failure.
                            scanButton.setVisibility(View.GONE);
                            scanLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // The order's contents are not used in this branch; reaching onSuccess
                            // alone means the grab worked.
                            handleOrder((TMallOrder) o);
                        }

                        @Override
                        public void onFailure(int statusCode, String error) {
                            showFailure(error);
                        }

                        public void handleOrder(TMallOrder tMallOrder) {
                            showToast("取货成功");
                            //UI还原
                            resetInput();
                        }
                    });
                    qrScanTask.post(this);
                } else {
                    GoodsIdByBarcodeRequest qrScanTask = new GoodsIdByBarcodeRequest(result);
                    qrScanTask.setListener(new ResponseHandler() {
                        @Override
                        public void onStart() {
                            // This branch uses the shared loading dialog rather than the inline
                            // loading text, and onFinish dismisses it.
                            showLoading();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleOrder((TMallOrder) o);
                        }

                        @Override
                        public void onFailure(int statusCode, String error) {
                            // Unlike the grab branch, a failure here leaves the input enabled and
                            // the button visible, so the courier can correct the number and submit
                            // again at once.
                            showToast(error);
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }

                        public void handleOrder(TMallOrder tMallOrder) {
                            ActivityNavigator.openOrderExpressById(InputCodeActivity.this, tMallOrder.goodsid);
                            // Finishing here means Back from the order page does not return to
                            // this input screen.
                            finish();
                        }
                    });
                    qrScanTask.post(this);
                }
                break;
            case R.id.result_reset:
                //UI还原
                resetInput();
                break;
        }
    }

    /**
     * Undoes both the in-flight state set in onStart and the failure state set by showFailure,
     * leaving an empty, editable field with the scan button visible.
     */
    private void resetInput() {
        inputCode.setEnabled(true);
        inputCode.setText("");
        scanLoading.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        scanButton.setVisibility(View.VISIBLE);
    }

    private void showFailure(String error) {
        // The field stays disabled while the failure is on screen; only the reset button, through
        // resetInput, enables it again.
        inputCode.setEnabled(false);
        scanLoading.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Zeros leave the left, right and bottom drawables empty, so only the failure icon shows,
        // above the text.
        resultImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_shibai, 0, 0);
        resultImage.setText("取货失败");
        resultGroup.setText(error);

        resultReset.setVisibility(View.VISIBLE);
    }

}
