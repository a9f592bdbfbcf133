/*
 * Collects photos for an order, uploads them one at a time, then posts the list of returned URLs
 * as an exception report. Tapping an empty image slot opens the image picker with request code
 * 291, and its result fills a slot in onActivityResult; tapping a filled slot opens a picture
 * viewer. On commit, the non-empty slot values are copied into imagePaths, and uploadImage calls
 * itself through uploadIndex, adding each server URL to uploadedUrls. submitReport then sends
 * those URLs with orderId. A successful report returns "extre_added" = true to the caller and
 * closes the screen.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.ImageEntity;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.picture.BrowsePictureActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.ImagesAverageLinealayoutV2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportExceptionByImageActivity extends SimpleActivity implements
        View.OnClickListener {

    /**
     * Read from "extre_order_id"; callers must use that exact key. The empty default lets the
     * isEmpty check catch a missing extra.
     */
    private String orderId = "";
    private ImagesAverageLinealayoutV2 imagesLayout = null;
    private TextView commitView = null;
    private TextView contactView =  null;
    /**
     * Index into imagePaths of the upload in flight, reset to 0 on each commit.
     */
    private int uploadIndex = 0;
    /**
     * imagePaths holds local slot values, and uploadedUrls holds the server URLs in the same
     * order. Both are rebuilt on each commit.
     */
    private List<String> imagePaths = new ArrayList();
    private List<String> uploadedUrls = new ArrayList();

    @Override
    protected boolean shouldShowActionBar() {

        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle(
                this.getResources().getString(R.string.report_exception_by_image),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ReportExceptionByImageActivity.this.finish();
                    }
                });
        actionBar.setCustomView(actionbarLayout);

        return true;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if(intent!=null){
            orderId = intent.getStringExtra("extre_order_id");
        }
        if(TextUtils.isEmpty(orderId)){
            Toasts.showLong(this, "订单id不能为空");
            // finish() does not stop execution, so initData may still run for the closing screen.
            finish();
        }

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_report_exception_by_image);
        commitView = (TextView)findViewById(R.id.tv_pickup_commit);
        contactView = (TextView)findViewById(R.id.tv_contact_server);
        this.imagesLayout = ((ImagesAverageLinealayoutV2)this.findViewById(R.id.view_pickup_photoes));
        this.imagesLayout.setOnClickImgListener(new ImagesAverageLinealayoutV2.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int index) {
                // An empty URL marks an unfilled slot, so a tap there starts a capture and not a
                // preview.
                String url = ReportExceptionByImageActivity.this.imagesLayout.getUrl(index);
                if(TextUtils.isEmpty(url)){
                    // Each capture gets a unique temp file name, built from the current time in
                    // milliseconds.
                    String path = FileStorage.getPath(ReportExceptionByImageActivity.this, FileStorage.StorageModule.temp, "report_exception_"+System.currentTimeMillis() + ".jpg");
                    ActivityNavigator.openImageSelectWithHidePick(ReportExceptionByImageActivity.this, path, false, true,
                            291);
                }else{
                    Intent intent = new Intent(ReportExceptionByImageActivity.this, BrowsePictureActivity.class);
                    // The viewer gets a one-item list holding this image with id "0", so position
                    // 0 is always correct.
                    intent.putExtra("extra_position", 0);
                    List<ImageEntity> list = new ArrayList<>();
                    ImageEntity imageEntity = new ImageEntity("0",url);
                    list.add(imageEntity);
                    intent.putExtra("extra_picture", ((Serializable)list));
                    startActivity(intent);
                }

            }
        });

        this.imagesLayout.setOnDeleteClickListener(new ImagesAverageLinealayoutV2.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int index) {
                // setDefaultImage empties the slot, and the commit button colour is then
                // recomputed.
                ReportExceptionByImageActivity.this.imagesLayout.setDefaultImage(index);
                refreshCommitButton();
            }
        });
        // Starts gray and is not disabled. refreshCommitButton turns it orange once at least one
        // slot holds a URL, and onClick checks again anyway.
        commitView.setBackgroundColor(this.getResources().getColor(R.color.gray));
        commitView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * True when at least one slot URL is non-empty. For example, one filled slot out of three
     * gives count 1 and returns true.
     */
    private boolean hasValidPhotos(){
        String[] urls = imagesLayout.getUrls();
        int count = 0;
        for (int i = 0; i < urls.length; i++){
            if(!TextUtils.isEmpty(urls[i])){
                count++;
            }
        }
        return count < 1 ? false : true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_pickup_commit:
                // Commit needs at least one filled slot; otherwise a toast asks for a photo first.
                if(!hasPhotoSelected()){
                    Toasts.showLong(ReportExceptionByImageActivity.this, "请先拍照");
                }else{

                    if(hasValidPhotos()){
                        // Resetting here makes a retried commit after a failure restart from the
                        // first image, without leftover URLs from the earlier attempt.
                        this.uploadIndex = 0;
                        this.uploadedUrls.clear();
                        this.imagePaths.clear();
                        String[] urls = imagesLayout.getUrls();
                        for(String url : urls){
                            if(!TextUtils.isEmpty(url)){
                                imagePaths.add(url);
                            }
                        }
                        // The loading indicator stays up across the whole upload chain. It is
                        // dismissed on an upload failure or when the report request finishes.
                        showLoading();
                        uploadImage();
                    }else{
                        Toasts.showLong(this, "请先拍照");
                    }
                }
                break;
        }

    }

    private boolean hasPhotoSelected(){
        String[] urls = imagesLayout.getUrls();
        if(urls != null){
            for(int i=0;i<urls.length;i++){
                if(!TextUtils.isEmpty(urls[i])){
                    return true;
                }
            }
        }
        return false;
    }
    private void refreshCommitButton(){
        if(hasValidPhotos()){
            commitView.setEnabled(true);
        }else{
            commitView.setEnabled(false);
        }
        if(commitView.isEnabled()){
            commitView.setBackgroundColor(this.getResources().getColor(R.color.orange));
        }else{
            commitView.setBackgroundColor(this.getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 291:
                if (data != null) {
                    String imagePath = data.getStringExtra("image-path");
                    Uri uri = (Uri) data.getParcelableExtra("image-path-uri");
                    // The slot receives the decoded Uri string, which later serves as the local
                    // path for the upload.
                    addImage(uri, imagePath);
                    refreshCommitButton();

                }
                break;

        }
    }

    private void addImage(Uri uri, String imagePath) {
        this.imagesLayout.setImage(Uri.decode(uri.toString()));
    }

    /**
     * Uploads imagePaths.get(uploadIndex). The success handler advances the index and calls this
     * method again, so uploads run strictly one after another. With 3 paths, indexes 0, 1 and 2
     * upload, and after index 2 (size - 1) the report is scheduled. Any failure stops the chain,
     * and the next commit clears the partial uploadedUrls.
     */
    private void uploadImage() {
        GoodsRequests.UploadImageRequest uploadPicTask = new GoodsRequests.UploadImageRequest(imagePaths.get(this.uploadIndex));
        uploadPicTask.setListener(new ResponseHandler(){

            @Override
            public void onSuccess(Object data) {
                handleUploadResult((HttpState) data);
            }

            public void handleUploadResult(HttpState respEntity) {
                Logger.debug("devlog", "上传成功:" +uploadIndex);
                uploadedUrls.add(respEntity.getUrl());
                if(uploadIndex < imagePaths.size() -1){
                    uploadIndex++;
                    uploadImage();
                }else{
                    // The report is sent 2000 ms after the last upload succeeds, through a Handler
                    // bound to the looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("devlog", "图片都上传成功，开始调用申报接口" + uploadedUrls.toString());
                            submitReport();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                dismissLoading();
                Toasts.showLong(ReportExceptionByImageActivity.this, error);
            }
        });
        uploadPicTask.upload(this);
    }
    /**
     * Posts orderId with every uploaded URL. onFinish dismisses the loading indicator started in
     * onClick.
     */
    private void submitReport(){
        GoodsRequests.UpAbImageRequest reportExceptionByImageTask = new GoodsRequests.UpAbImageRequest(orderId, uploadedUrls, null);
        reportExceptionByImageTask.setListener(new ResponseHandler(){

            @Override
            public void onSuccess(Object data) {
                handleReportResult((HttpState) data);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            public void handleReportResult(HttpState respEntity) {
               showToast("申报成功");
                Intent intent = new Intent();
                intent.putExtra("extre_added",true);
                // Result code 0 is returned, so the caller has to read the extre_added extra to
                // know a report was added.
                ReportExceptionByImageActivity.this.setResult(0,intent);
                ReportExceptionByImageActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        reportExceptionByImageTask.post(this);
    }
}
