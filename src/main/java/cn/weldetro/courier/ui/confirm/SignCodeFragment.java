/*
 * Signs an order with a verification code and, depending on order type, attached photos. On commit
 * the code must be non-empty; types 1, 3 and 4 then send FillSignCodeRequest with code and photo
 * URLs, and type 2 sends SignByCodeRequest with the code only. Both success paths broadcast that
 * the order is signed, open the evaluation screen, and finish the host with RESULT_OK. Photo slots
 * open an image picker under request code 291, and onActivityResult adds the picked image to the
 * photo view. A reminder request fills the remark text and stores a countdown deadline for the
 * order in SignRecordCache.
 */
package cn.weldetro.courier.ui.confirm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.FreeReminModle;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.ui.base.BaseFragment;
import cn.weldetro.courier.ui.combinedview.signview.CodeSignOrderView;
import cn.weldetro.courier.ui.combinedview.signview.PhotoesSignOrderView;
import cn.weldetro.courier.ui.order.EvaluateActivity;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.widget.ImagesAverageLinealayout;

// 验证码签收功能fragment
public class SignCodeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Holds the code input and a countdown that onDestroy stops.
     */
    private CodeSignOrderView codeSignView;
    private PhotoesSignOrderView photoesSignView;
    private Button commitButton;

    private String orderId;
    /**
     * Read without a default, so a missing key gives 0, and submitSign then sends nothing.
     */
    private int orderType;
    private TextView remarkView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("extra_order_id");
            orderType = bundle.getInt("extra_order_type");

            // Only a null id is rejected here; an empty string passes on.
            if (orderId == null) {
                Toasts.showLong(getActivity(), "订单id不能为空");
                getActivity().finish();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_code;
    }

    @Override
    protected void initViews() {
        codeSignView = (CodeSignOrderView) findView(R.id.view_sign_code);
        codeSignView.setOrder(orderId, orderType);
        codeSignView.setOnCodeSignOnClickListener(new CodeSignOrderView.OnCodeSignClickListener() {
            @Override
            public void onSignClick(View view) {
                Activity activity = getActivity();
                // The instanceof check keeps other hosts from crashing; FillSignCodeActivity is
                // switched to page 2.
                if (activity instanceof FillSignCodeActivity) {
                    ((FillSignCodeActivity)activity).selectPage(2);
                }

            }
        });
        commitButton = (Button) findView(R.id.bt_commit);
        commitButton.setOnClickListener(this);

        photoesSignView = (PhotoesSignOrderView) findView(R.id.view_sign_photoes);
        photoesSignView.setOnCheckedImgListener(new ImagesAverageLinealayout.OnImageClickListener() {
            @Override
            public void onImageClick(View view, final int index) {

                String url = photoesSignView.getPhotoUrl(index);

                // An empty URL means the slot has no photo yet, so the picker opens at once; a
                // filled slot asks for confirmation before replacing.
                if (TextUtils.isEmpty(url)) {

                    // The temp file name follows the slot index, so index 0 writes "pickup0.jpg"
                    // and a replacement reuses the same file.
                    String path = FileStorage.getPath(getActivity(), FileStorage.StorageModule.temp, "pickup" + index + ".jpg");
                    ActivityNavigator.openImageSelectFromFragment(SignCodeFragment.this, path, true, 291);

                } else {

                    Dialog dialog = DialogUtils.createOkDialog(getActivity(), R.string.mmp36, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 替换图片
                            String path = FileStorage.getPath(getActivity(), FileStorage.StorageModule.temp, "pickup" + index + ".jpg");
                            ActivityNavigator.openImageSelectFromFragment(SignCodeFragment.this, path, true, 291);
                        }
                    }, "确定要替换此图片？");

                    dialog.show();
                }
            }
        });

        remarkView = (TextView) findView(R.id.tv_sign_photoes_remark);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 加载提醒信息
        loadFeesRemind();
    }

    private void loadFeesRemind() {
        // The order id and type 2 also key the SignRecordCache entry stored in handleRemind.
        OrderRequests.FeesRemindRequest task = new OrderRequests.FeesRemindRequest(orderId, null, 2);
        task.setListener(new ResponseHandler<FreeReminModle>() {
            @Override
            public void onSuccess(FreeReminModle freeReminModle) {
                handleRemind(freeReminModle);
            }

            @Override
            public void onFailure(int statusCode, String message) {

            }

            public void handleRemind(FreeReminModle feesRemindModel) {
                // Any exception is swallowed so the screen stays usable, for example a non-numeric
                // time string or a null model after showRemind has cleared the remark.
                try {
                    showRemind(feesRemindModel);

                    String timeStr = feesRemindModel.getTime();
                    // The time is in seconds: "90" gives a deadline 90000 ms from now, and an
                    // empty string gives a deadline of now.
                    long time = TextUtils.isEmpty(timeStr) ? 0 : Long.valueOf(timeStr);
                    // Called for its side effect: it stores a record only when none exists or the
                    // stored one has expired, so a live countdown is not reset.
                    SignRecordCache.getRecord(orderId, 2, System.currentTimeMillis() + time * 1000);

                } catch (Exception e) {
                }
            }
        });
        task.post(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_commit:
                submitSign();
                break;
        }

    }

    // 提交签收
    private void submitSign() {

        // No request is sent until a code is entered.
        if (checkCodeInput()) {

            // Same type grouping as the sign type in ScanSignFragment: 1, 3 and 4 send photos,
            // while 2 sends the code alone.
            switch (orderType) {
                case 1:
                case 3:
                case 4:

                    submitPhotoSign();
                    break;

                case 2:

                    submitCodeSign();
                    break;
            }
        }
    }

    private boolean checkCodeInput() {

        boolean success = true;


        String code = codeSignView.getCode();
        // isEmpty treats null and "" alike, so either one blocks submission.
        if (TextUtils.isEmpty(code)) {
            Toasts.showLong(getActivity(), "请填写验证码");
            success = false;
        }

        return success;
    }

    // 提交验证码签收
    private void submitCodeSign() {

        OrderRequests.SignByCodeRequest task = new OrderRequests.SignByCodeRequest(orderId, codeSignView.getCode());
        task.setListener(new ResponseHandler<HttpState>() {
            @Override
            public void onSuccess(HttpState httpState) {
                handleSignSuccess(httpState);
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
            public void onFailure(int statusCode, String message) {
                // Shows the server's failure message; the host stays open so the user can retry.
                Toasts.showLong(getActivity(), message);
            }

            public void handleSignSuccess(HttpState state) {

                // 完成签收
                getActivity().sendBroadcast(new Intent("extra_order_signed"));

                // 为用户显示评价界面
                Intent intent = new Intent(getActivity(), EvaluateActivity.class);
                intent.putExtra("extra_goodsId", orderId);
                // Data type 2 marks this code-only path, while the photo path below sends 1.
                intent.putExtra("extra_dataType", 2);
                startActivity(intent);

                ActivityNavigator.sendAccountBroadcast(getActivity());
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        task.post(this);
    }

    private void submitPhotoSign() {

        // Sends the code together with the URLs the photo view currently holds.
        OrderRequests.FillSignCodeRequest task = new OrderRequests.FillSignCodeRequest(orderId, codeSignView.getCode(), photoesSignView.getPhotoesUrl());
        task.setListener(new ResponseHandler<HttpState>() {
            @Override
            public void onSuccess(HttpState httpState) {
                handleSignSuccess(httpState);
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
            public void onFailure(int statusCode, String message) {
                Toasts.showLong(getActivity(), message);
            }

            public void handleSignSuccess(HttpState state) {

                // 完成签收
                getActivity().sendBroadcast(new Intent("extra_order_signed"));

                // 为用户显示评价界面
                Intent intent = new Intent(getActivity(), EvaluateActivity.class);
                intent.putExtra("extra_goodsId", orderId);
                intent.putExtra("extra_dataType", 1);
                startActivity(intent);

                ActivityNavigator.sendAccountBroadcast(getActivity());
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        task.post(this);

    }

    public void showRemind(FreeReminModle modle) {

        // A null model clears the remark instead of leaving older text.
        if (modle == null) {

            setRemark("");
        } else {

            SpannableStringBuilder builder = new SpannableStringBuilder();

            if (!TextUtils.isEmpty(modle.getHint1())) {
                builder.append(modle.getHint1());
                // Only the first hint is colored: a hint1 of "abc" gets the orange span over 0 to
                // 3.
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, modle.getHint1().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(modle.getHint2())) {

                // The line break goes in only when both hints are present.
                if (!TextUtils.isEmpty(modle.getHint1())) {
                    builder.append("\n");
                }
                builder.append(modle.getHint2());
            }
            setRemark(builder);
        }
    }

    public void setRemark(CharSequence text) {

        // Guards calls made before initViews has set remarkView.
        if (remarkView != null) {
            remarkView.setText(text);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 291:
                // A null result, such as a cancelled pick, leaves the photos unchanged.
                if (data != null) {
                    data.getStringExtra("image-path");
                    Uri pathUri = data.getParcelableExtra("image-path-uri");

                    // Uri.decode turns escapes back into characters, for example "%20" into a
                    // space, before the path is stored.
                    photoesSignView.addPhoto(Uri.decode(pathUri.toString()));

                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (codeSignView != null) {
            // Null when the views were never created, so the countdown is stopped only when it
            // exists.
            codeSignView.stopCountdown();
        }
        super.onDestroy();
    }
}
