/*
 * Drives the courier's photo pickup screen. It reads an order id from the launching intent,
 * fetches the order details and a fee reminder whose banner it shows, and lets the courier fill
 * photo slots through an image selector started with request code 291. refreshViews rebuilds the
 * commit button from the shared orderEntry and freeRemind fields, the photo slots and, for
 * cash-on-delivery orders, the selected state of the money confirmation view. Committing copies
 * the filled slot values into pendingPhotoPaths and uploads them one at a time. Two seconds after
 * the last upload, submitPickUp sends the order id with the uploaded URLs.
 */
package cn.weldetro.courier.ui.confirm;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.model.FreeReminModle;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.request.OrderRequests;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.ImagesAverageLinealayout;

import java.util.ArrayList;
import java.util.List;

//拍照取货节面
public class PickUpActivity extends SimpleActivity implements OnClickListener {
    private ImagesAverageLinealayout photosLayout;
    private TextView aboutView;
    private TextView checkedMoneyView;
    private TextView commitView;
    private TextView remarkView;
    private ImageView adView;

    /**
     * Read from the extra extre_order_id; a missing or empty value closes the screen in initViews.
     */
    private String orderId;
    /**
     * Null until the order detail request succeeds. While it is null, refreshViews hides the money
     * view and disables commit, and isCashOnDelivery must not be called.
     */
    private OrderEntryEx orderEntry;
    /**
     * Null until the fee reminder request succeeds; only its banner is used, for the ad image and
     * its link.
     */
    private FreeReminModle freeRemind;
    /**
     * Position in pendingPhotoPaths of the photo being uploaded; reset to 0 on each commit.
     */
    private int uploadIndex = 0;
    /**
     * Non-empty slot values captured at commit time, uploaded in list order.
     */
    private List<String> pendingPhotoPaths = new ArrayList<String>();
    /**
     * Server URLs returned by the uploads, appended in the same order as pendingPhotoPaths and
     * cleared on each commit.
     */
    private List<String> uploadedUrls = new ArrayList<String>();

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(PickUpActivity.this);
        actionbarLayout.setTitle(getResources().getString(R.string.myorder_receive),
                new OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        this.actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("extre_order_id");
        }

        if (TextUtils.isEmpty(orderId)) {
            Toasts.showLong(this, "订单id不能为空");
            finish();
        }
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_pick_up);
        adView = (ImageView) findViewById(R.id.iv_ad);
        aboutView = (TextView) findViewById(R.id.tv_pickup_about);
        checkedMoneyView = (TextView) findViewById(R.id.tv_pickup_checked_money);
        commitView = (TextView) findViewById(R.id.tv_pickup_commit);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        photosLayout = (ImagesAverageLinealayout) findViewById(R.id.view_pickup_photoes);

        aboutView.setOnClickListener(this);
        checkedMoneyView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        // An empty slot opens the image selector directly, while a filled slot asks for
        // confirmation before replacing. Either way the picked image targets pickup<index>.jpg in
        // temp storage, so tapping slot 2 targets pickup2.jpg. The result returns to
        // onActivityResult under request code 291.
        photosLayout.setOnClickImgListener(new ImagesAverageLinealayout.OnImageClickListener() {
            @Override
            public void onImageClick(View view, final int index) {

                String url = photosLayout.getUrl(index);
                if (TextUtils.isEmpty(url)) {
                    String path = FileStorage.getPath(PickUpActivity.this, FileStorage.StorageModule.temp,
                            "pickup" + index + ".jpg");
                    ActivityNavigator.openImageSelect(PickUpActivity.this, path, true, 291);
                } else {
                    DialogUtils.createTitledDialog(PickUpActivity.this, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String path = FileStorage.getPath(PickUpActivity.this, FileStorage.StorageModule.temp,
                                            "pickup" + index + ".jpg");
                                    ActivityNavigator.openImageSelect(PickUpActivity.this, path, true, 291);
                                }
                            },
                            "确定要替换此图片？",
                            R.string.mmp43).show();
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // Both requests run independently and each success calls refreshViews, so the screen ends
        // up the same whichever answer arrives first.
        loadOrderDetail();
        loadFeesRemind();
    }

    private void loadOrderDetail() {
        GoodsRequests.LookOrderRequest orderDetailTask = new GoodsRequests.LookOrderRequest(orderId);
        orderDetailTask.setListener(new ResponseHandler() {

            @Override
            public void onSuccess(Object content) {
                applyOrderEntry((OrderEntryEx) content);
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

            private void applyOrderEntry(OrderEntryEx newData) {
                orderEntry = newData;
                refreshViews();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                showLoadingWithMessage(message);
            }
        });
        orderDetailTask.post(this);
    }

    private void loadFeesRemind() {
        OrderRequests.FeesRemindRequest feesRemindTask = new OrderRequests.FeesRemindRequest(orderId, null, 1);
        feesRemindTask.setListener(new ResponseHandler() {

            @Override
            public void onSuccess(Object content) {
                applyFreeRemind((FreeReminModle) content);
            }

            private void applyFreeRemind(FreeReminModle newData) {
                freeRemind = newData;
                refreshViews();
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        feesRemindTask.post(this);
    }

    /**
     * Derives every view state from the current fields rather than toggling it, so it can run
     * after each change: both loads, a new photo, or a tap on the money view.
     */
    private void refreshViews() {
        if (orderEntry != null) {
            if (isCashOnDelivery()) {
                checkedMoneyView.setText("已向发货人收取费用￥" + orderEntry.getAllmoney());
                checkedMoneyView.setVisibility(View.VISIBLE);
            } else {
                checkedMoneyView.setVisibility(View.GONE);
            }

            boolean enabled;
            if (isCashOnDelivery()) {
                // A cash-on-delivery order needs both the money confirmation ticked and at least
                // one photo. For example, paytypenum 1 with two photos but no tick stays disabled,
                // while other pay types need only one photo.
                enabled = checkedMoneyView.isSelected() && hasPhotos();
            } else {
                enabled = hasPhotos();
            }
            commitView.setEnabled(enabled);
        } else {
            checkedMoneyView.setVisibility(View.GONE);
            commitView.setEnabled(false);
        }

        // The color follows the enabled state set just above: orange when enabled, gray when
        // disabled.
        if (commitView.isEnabled()) {
            commitView.setBackgroundColor(getResources().getColor(R.color.orange));
        } else {
            commitView.setBackgroundColor(getResources().getColor(R.color.gray));
        }
        if (freeRemind != null) {
            if (freeRemind.getBanner() != null) {
                ImageLoaderHelper.getInstance().displayImage(freeRemind.getBanner().getImgurl(), adView);
                // Each refresh replaces the click listener, and the listener reads the banner's
                // target URL again when it is clicked.
                adView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(PickUpActivity.this, "advertise_link_from_taking_photo");
                        ActivityNavigator.startWebViewWithTitle(PickUpActivity.this, "", freeRemind.getBanner().getTargeturl());
                    }
                });
            }
        }

    }

    /**
     * Returns true as soon as any slot holds a non-empty value; an array with every slot empty
     * gives false.
     */
    private boolean hasPhotos() {
        boolean hasPhotos;
        String[] urls = photosLayout.getUrls();
        hasPhotos = false;
        for (int i = 0; i < urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                hasPhotos = true;
                break;
            }
        }
        return hasPhotos;
    }

    /**
     * Only paytypenum 1 counts as cash on delivery; 2 and any other value do not. The caller
     * checks orderEntry for null first.
     */
    private boolean isCashOnDelivery() {
        switch (orderEntry.getPaytypenum()) {
            case 1:
                return true;
            case 2:
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pickup_about:
                ActivityNavigator.openWebView(this, R.string.more_forbiden, ApiUrls.URL_FORBIDDEN_GOODS);
                break;
            case R.id.tv_pickup_checked_money:
                // Toggles the selected state, which refreshViews and the commit check read as the
                // courier's confirmation that money was collected.
                checkedMoneyView.setSelected(!checkedMoneyView.isSelected());
                refreshViews();
                break;
            case R.id.tv_pickup_commit: {
                // The money view's visibility serves as the cash-on-delivery test here, since
                // refreshViews shows it only for such orders.
                if (checkedMoneyView.getVisibility() == View.VISIBLE
                        && !checkedMoneyView.isSelected()) {
                    Toasts.showLong(this, "请确认已向发货人收取费用");
                    break;
                }

                if (!hasAnyPhoto()) {
                    Toasts.showLong(this, "请拍照取货");
                    break;
                }

                // State from an earlier attempt is cleared, so a retry after a failed upload
                // starts again from the first photo.
                uploadIndex = 0;
                uploadedUrls.clear();
                pendingPhotoPaths.clear();
                // Only filled slots are collected, and hasAnyPhoto has just passed, so
                // pendingPhotoPaths holds at least one entry for uploadNextPhoto's get(0).
                String[] urls = photosLayout.getUrls();
                for(String url: urls) {
                    if(!TextUtils.isEmpty(url)) {
                        pendingPhotoPaths.add(url);
                    }
                }

                // The loading indicator stays up through all uploads. It is dismissed when an
                // upload fails or when the pickup request finishes.
                showLoading();
                uploadNextPhoto();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same test as hasPhotos, except that a null array returns false instead of being iterated.
     */
    private boolean hasAnyPhoto() {
        String[] urls = photosLayout.getUrls();
        if (urls != null) {
            for (int i = 0; i < urls.length; i++) {
                if (!TextUtils.isEmpty(urls[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 291: {
                // A cancelled or empty result leaves the slots untouched.
                if (data != null && resultCode == RESULT_OK) {
                    String imagePath = data.getStringExtra("image-path");
                    Uri uri = data.getParcelableExtra("image-path-uri");
                    // After the image is stored, refreshViews re-evaluates the commit button now
                    // that a slot may be filled.
                    savePhoto(uri, imagePath);
                    refreshViews();
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * The decoded URI string becomes the slot's value, which getUrls returns and which is later
     * uploaded.
     */
    private void savePhoto(Uri uri, String path) {
        photosLayout.setImage(Uri.decode(uri.toString()));
    }

    /**
     * Uploads the photo at uploadIndex, and each success starts the next one, so uploads run
     * strictly in sequence. With three photos, indexes 0, 1 and 2 upload in turn; after index 2,
     * which equals size - 1, the pickup is submitted.
     */
    private void uploadNextPhoto() {
        GoodsRequests.UploadImageRequest uploadPicTask =
                new GoodsRequests.UploadImageRequest(pendingPhotoPaths.get(uploadIndex));
        uploadPicTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object content) {
                onUploadSuccess((HttpState) content);
            }

            private void onUploadSuccess(HttpState newData) {
                Logger.debug("zeng", "上传成功:" + uploadIndex);
                uploadedUrls.add(newData.getUrl());
                if (uploadIndex < pendingPhotoPaths.size() - 1) {
                    ++uploadIndex;
                    uploadNextPhoto();
                } else {
                    // Submission waits 2 * 1000 ms, which is two seconds, after the last upload;
                    // the Handler posts to the looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("zeng", "图片都上传成功，开始调用确认取货接口" + uploadedUrls.toString());
                            submitPickUp();
                        }
                    }, 2 * 1000);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissLoading();
                Toasts.showLong(PickUpActivity.this, message);
            }
        });
        uploadPicTask.upload(this);
    }

    private void submitPickUp() {
        // Sends both the raw slot values and the server URLs gathered from the uploads.
        GoodsRequests.ScanGoodsRequest pickUpOrderTask =
                new GoodsRequests.ScanGoodsRequest
                        (orderId, null, photosLayout.getUrls(), uploadedUrls);
        pickUpOrderTask.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object content) {
                onPickUpSuccess((HttpState) content);
            }

            private void onPickUpSuccess(HttpState newData) {
                Toasts.showLong(PickUpActivity.this, "取货成功");
                // RESULT_OK tells the caller the pickup succeeded, and the account broadcast goes
                // out before the screen closes.
                setResult(RESULT_OK);
                ActivityNavigator.sendAccountBroadcast(PickUpActivity.this);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Toasts.showLong(PickUpActivity.this, message);
            }

            // The loading indicator shown at commit is dismissed here, after the whole
            // upload-and-submit sequence.
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

        });
        pickUpOrderTask.postEncrypted(this);
    }
}
