/*
 * Lists the photo-based exception reports already filed for one order and lets the courier add
 * another one or contact customer service. The order id and order number come in as intent extras,
 * and a missing or empty id shows a toast and finishes the screen. initListeners posts a request
 * for the order's reports and turns each returned item into one read-only image row in a vertical
 * container. Tapping an image opens a picture browser on that image. Adding a report launches
 * another screen for a result, and a returned "added" flag re-runs initListeners to rebuild the
 * rows.
 */
package cn.weldetro.courier.ui.exceptionreport;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.ImageEntity;
import cn.weldetro.courier.model.ImageExceptionItem;
import cn.weldetro.courier.model.ImageExceptionResponse;
import cn.weldetro.courier.model.ReportByImageBean;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.picture.BrowsePictureActivity;
import cn.weldetro.courier.widget.ActionBarLayout;
import cn.weldetro.courier.widget.ImagesAverageLinealayoutV2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportExceptionByImageHistoryActivity extends SimpleActivity implements View.OnClickListener {
    /**
     * extraOrderId keys both the history request and the add-report screen, while extraOrderNum is
     * only handed to customer service.
     */
    private String extraOrderId, extraOrderNum;
    private TextView tv_pickup_commit;
    private TextView tv_contact_server;
    private LinearLayout ll_image_exception_items;

    @Override
    protected boolean shouldShowActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        // The back arrow only finishes the screen and sets no result.
        actionbarLayout.setTitleWithBack(getResources().getString(R.string.report_exception_by_image),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ReportExceptionByImageHistoryActivity.this.finish();
                    }
                });
        actionBar.setCustomView(actionbarLayout);
        return true;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (null != intent) {
            // The keys are spelled "extre_..." exactly as here, and the same id key is reused when
            // launching the add screen, so callers must match this spelling.
            extraOrderId = intent.getStringExtra("extre_order_id");
            extraOrderNum = intent.getStringExtra("extre_order_num");
        }
        // A missing intent leaves the id null, which counts as empty here; finish() does not stop
        // this method, it only schedules the screen to close.
        if (TextUtils.isEmpty(extraOrderId)) {
            Toasts.showLong(this, "订单id不能为空");
            finish();
        }

    }

    @Override
    protected void initData() {
        // The layout is inflated here, not in initViews, so every view lookup below depends on
        // this line running first.
        setContentView(R.layout.activity_report_exception_by_image_history);
        tv_pickup_commit = (TextView) findViewById(R.id.tv_pickup_commit);
        tv_contact_server = (TextView) findViewById(R.id.tv_contact_server);
        ll_image_exception_items = (LinearLayout) findViewById(R.id.ll_image_exception_items);
        // The commit button is reused as an "add photo" button, with a plus icon drawn to the left
        // of its text.
        tv_pickup_commit.setText("新增拍照");
        tv_pickup_commit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.red_jia), null, null, null);
        tv_contact_server.setVisibility(View.VISIBLE);


        tv_pickup_commit.setOnClickListener(this);
        tv_contact_server.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {

        GoodsRequests.AbImageRequest getImageExceptionListTask = new GoodsRequests.AbImageRequest(extraOrderId);
        getImageExceptionListTask.setListener(new ResponseHandler<ImageExceptionResponse>() {
            @Override
            public void onSuccess(ImageExceptionResponse imageExceptionResponse) {
                if (null != imageExceptionResponse) {
                    if (null != imageExceptionResponse.getDatas()) {
                        // Old rows are removed first, so a reload after adding a report rebuilds
                        // the list instead of appending duplicates; a null data list leaves the
                        // current rows as they are.
                        ll_image_exception_items.removeAllViews();
                        // At five or more reports the add button is hidden, and nothing in this
                        // class shows it again; with four reports it stays visible.
                        if (imageExceptionResponse.getDatas().size() >= 5) {
                            tv_pickup_commit.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < imageExceptionResponse.getDatas().size(); i++) {
                            // The index is passed along only so that the first row gets no top
                            // margin.
                            addImageExceptionItem(imageExceptionResponse.getDatas().get(i), i);
                        }
                    }
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading indicator covers the request and is dismissed in onFinish.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure only shows the server message, and rows from an earlier load stay on
                // screen.
                showToast(errMsg);
            }
        });
        getImageExceptionListTask.post(this);

    }

    private void addImageExceptionItem(ImageExceptionItem item, int position) {
        final ImagesAverageLinealayoutV2 mImagesView = new ImagesAverageLinealayoutV2(this);
        mImagesView.setOnClickImgListener(new ImagesAverageLinealayoutV2.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                // This position is the image index inside the row; it shadows the row index
                // parameter of the enclosing method.
                String url = mImagesView.getUrl(position);
                if(!TextUtils.isEmpty(url)){
                    Intent intent = new Intent(ReportExceptionByImageHistoryActivity.this, BrowsePictureActivity.class);
                    // Only the tapped image is sent, as a one-element list with id "0" at position
                    // 0, so the browser opens on that single picture.
                    intent.putExtra("extra_position", 0);
                    List<ImageEntity> entries = new ArrayList<ImageEntity>();
                    ImageEntity imageEntity = new ImageEntity("0", url);
                    entries.add(imageEntity);
                    // The cast is needed because putExtra takes a Serializable; ArrayList is
                    // Serializable, so the entries themselves must be too.
                    intent.putExtra("extra_picture", (Serializable) entries);
                    startActivity(intent);
                }

            }
        });
        mImagesView.setShowMode(true);
        // The report time and its photo URLs are wrapped in the bean type that the row widget's
        // setData accepts.
        ReportByImageBean wapper = new ReportByImageBean();
        wapper.setTime(item.getTime());
        wapper.setUrls(item.getPhotos());
        mImagesView.setData(wapper);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows after the first get a 15 dp top gap converted to pixels: row 0 has none, and rows
        // 1, 2 and so on each get dpToPx(15).
        if (position > 0)
            llp.setMargins(0, DisplayUtils.dpToPx(this, 15.0F), 0, 0);
        ll_image_exception_items.addView(mImagesView, llp);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pickup_commit:
                // The add screen receives only the order id, under the same "extre_order_id" key.
                Intent intent = new Intent(this, ReportExceptionByImageActivity.class);
                intent.putExtra("extre_order_id", extraOrderId);
                startActivityForResult(intent, REQUEST_ADD_NEW_PICK_REPORT);
                break;
            case R.id.tv_contact_server:
                // The current user's name is passed as the login name and the username as the user
                // id, followed by the order number.
                User mUser = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
                String loginName = mUser.getName();
                String userId = mUser.getUsername();
                ActivityNavigator.openCustomerService(this, userId, loginName, extraOrderNum);
                break;


        }

    }

    /**
     * Request code matched in onActivityResult to recognise a return from the add screen.
     */
    protected final static int REQUEST_ADD_NEW_PICK_REPORT = 0x1234;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_NEW_PICK_REPORT:
                // resultCode is not checked, so only a returned "extre_added" true triggers a
                // reload; coming back without data does nothing.
                if (null != data) {
                    if (data.getBooleanExtra("extre_added", false)) {
                        // Re-running initListeners re-posts the list request, which clears and
                        // rebuilds all rows.
                        initListeners();
                    }
                }
                break;
        }
    }

}
