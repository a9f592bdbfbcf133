/*
 * Loads an order by the id passed in the intent, then builds one photo grid for each shelf-photo
 * group the order asks for: "before", "after" and any number of "other" groups, each capped at its
 * required quantity. The submit button turns on only when every present group holds exactly its
 * required number of photos. Submitting uploads the photos one at a time, each upload started from
 * the previous one's success callback, walking the before, after and other stages in turn and
 * collecting the returned URLs. It then posts a JSON object mapping each group id to its URL
 * array, along with the current location. currentPhotoType routes picked images to the right grid,
 * while uploadStage, photoIndex and otherPhotoIndex are the shared cursors that drive the upload
 * chain.
 */
package cn.weldetro.courier.ui.confirm;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.net.api.FileUploadApi;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.ImageEntity;
import cn.weldetro.courier.model.NewretailPhotoBean;
import cn.weldetro.courier.model.OrderEntryEx;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.ui.adapter.PhotoGridAdapter;
import cn.weldetro.courier.ui.base.SimpleImageSelectActivity;
import cn.weldetro.courier.ui.picture.BrowsePictureActivity;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求签收：拍摄货架照片，逐张上传后提交签收
 */
public class SignOrderActivity extends SimpleImageSelectActivity implements View.OnClickListener {
    /**
     * Starts disabled and is re-enabled only by updateSubmitButton; removing any photo disables it
     * again.
     */
    private Button submitButton;

    /**
     * Set when the order detail request succeeds; every later handler reads the photo requirements
     * from it, so they all assume the detail has loaded.
     */
    private OrderEntryEx orderEntry;
    /**
     * Stays null when the order has no "before" group; the same holds for afterPhotoAdapter and
     * the "after" group.
     */
    private PhotoGridAdapter beforePhotoAdapter;
    private PhotoGridAdapter afterPhotoAdapter;
    /**
     * Entry i belongs to the i-th item of the order's "other" list, because adapters are appended
     * in that list's order.
     */
    private List<PhotoGridAdapter> otherPhotoAdapters;

    /**
     * Upload result URLs, recreated on each submit; otherPhotoPaths holds one URL list per "other"
     * group, keyed by group id.
     */
    private List<String> beforePhotoPaths;
    private List<String> afterPhotoPaths;
    private Map<String, List<String>> otherPhotoPaths;
    /**
     * 1 for before, 2 for after, 3 + i for other group i; set by an add click just before the
     * picker opens and read when images come back.
     */
    private int currentPhotoType;
    /**
     * Position of the next photo inside the current group; reset to 0 whenever the chain moves to
     * a new group.
     */
    private int photoIndex = 0;
    /**
     * Which "other" group is uploading; used only while uploadStage is 3.
     */
    private int otherPhotoIndex = 0;
    /**
     * Upload stage: 1 before, 2 after, 3 other groups.
     */
    private int uploadStage = 1;
    private String orderId;

    @Override
    protected View createActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        // The back arrow just closes the screen without a result.
        actionbarLayout.setTitleWithBack("请求签收", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void initData() {
        // The order to sign for, read from the launching intent and sent with the detail request.
        orderId = getIntent().getStringExtra("extra_order_id");
        otherPhotoAdapters = new ArrayList<>();
    }

    @Override
    protected void initView() {
        // The submit button starts disabled because no group has photos yet.
        setContentView(R.layout.activity_ls_sign_order);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
    }

    @Override
    protected void loadData() {
        // Despite its name, this fetches the order detail; the photo grids are built only once
        // that request returns.
        showPickDialog();
    }

    private void showPickDialog() {
        // A progress dialog covers the whole request; on failure only a toast is shown and no
        // grids are built.
        final GoodsRequests.LookOrderRequest orderDetailTask = new GoodsRequests.LookOrderRequest(orderId);
        orderDetailTask.setListener(new ResponseHandler<OrderEntryEx>() {
            @Override
            public void onSuccess(OrderEntryEx orderEntry) {
                handleOrderEntry(orderEntry);
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            public void handleOrderEntry(OrderEntryEx orderEntry) {
                // Stores the order on the activity before building the views, because the grid
                // listeners read it again later.
                SignOrderActivity.this.orderEntry = orderEntry;
                showPhotoGroups();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast(strMsg);
            }
        });
        orderDetailTask.post(SignOrderActivity.this);
    }

    private void showPhotoGroups() {
        // Assumes the order carries a photo section; each group below is drawn only if the order
        // defines it.
        NewretailPhotoBean newretailPhoto = orderEntry.getNewretail_photo();
        final NewretailPhotoBean.NewretailPhotoBeanItem beforeBean = newretailPhoto.getBefore();
        NewretailPhotoBean.NewretailPhotoBeanItem afterBean = newretailPhoto.getAfter();
        final List<NewretailPhotoBean.NewretailPhotoBeanItem> otherBeanList = newretailPhoto.getOther();

        TextView tv_bq = (TextView) findViewById(R.id.tv_bq);
        TextView tv_bh = (TextView) findViewById(R.id.tv_bh);

        // Five cells share the screen width minus 12dp; for example, a 1080 px screen at density 3
        // gives (1080 - 36) / 5 = 208 px per cell.
        int itemWidth = (DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(this, 12f)) / 5;

        RecyclerView rv_bq;
        RecyclerView rv_bh;
        if (beforeBean != null) {
            tv_bq.setText("补货前的货架，请拍照" + beforeBean.getQuantity() + "张：");
            rv_bq = (RecyclerView) findViewById(R.id.rv_bq);
            rv_bq.setLayoutManager(new GridLayoutManager(this, 5));
            beforePhotoAdapter = new PhotoGridAdapter(this);
            beforePhotoAdapter.setItemSize(itemWidth, itemWidth);
            beforePhotoAdapter.setMaxCount(beforeBean.getQuantity());
            beforePhotoAdapter.setOnAddClickListener(new PhotoGridAdapter.OnAddClickListener() {
                @Override
                public void onAddClick(View v) {
                    // Marks the result as belonging to the before group, then lets the picker take
                    // only the free slots; with 4 required and 1 taken, the limit is 3.
                    currentPhotoType = 1;
                    int currQuantuty = orderEntry.getNewretail_photo().getBefore().getQuantity();
                    selectImageWithMax(false, false, true,
                            currQuantuty - beforePhotoAdapter.getPhotoCount());
                }
            });
            beforePhotoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
                @Override
                public void onItemClick(View v, String photoPath) {
                    // Tapping a photo removes it, which leaves the group short of its quantity, so
                    // submit is disabled without a recount.
                    beforePhotoAdapter.removeItem(photoPath);
                    beforePhotoAdapter.refresh();
                    submitButton.setEnabled(false);
                }
            });

            rv_bq.setAdapter(beforePhotoAdapter);
        }

        if (afterBean != null) {
            tv_bh.setText("补货完成后的货架，请拍照" + afterBean.getQuantity() + "张：");
            rv_bh = (RecyclerView) findViewById(R.id.rv_bh);
            rv_bh.setLayoutManager(new GridLayoutManager(this, 5));
            afterPhotoAdapter = new PhotoGridAdapter(this);
            afterPhotoAdapter.setItemSize(itemWidth, itemWidth);
            afterPhotoAdapter.setMaxCount(afterBean.getQuantity());
            afterPhotoAdapter.setOnAddClickListener(new PhotoGridAdapter.OnAddClickListener() {
                @Override
                public void onAddClick(View v) {
                    // Same flow as the before group, routed with type 2.
                    currentPhotoType = 2;
                    int currQuantuty = orderEntry.getNewretail_photo().getAfter().getQuantity();
                    selectImageWithMax(false, false, true,
                            currQuantuty - afterPhotoAdapter.getPhotoCount());
                }
            });
            afterPhotoAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
                @Override
                public void onItemClick(View v, String photoPath) {
                    afterPhotoAdapter.removeItem(photoPath);
                    afterPhotoAdapter.refresh();
                    submitButton.setEnabled(false);
                }
            });
            rv_bh.setAdapter(afterPhotoAdapter);
        }

        LinearLayout ll_other = (LinearLayout) findViewById(R.id.ll_other);
        // Each "other" section is stacked under the previous one with a 12dp top margin; rlParams
        // gives the sample image one grid cell's size.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DisplayUtils.dpToPx(this, 12f), 0, 0);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        if (otherBeanList != null) {
            int othersCount = otherBeanList.size();
            for (int i = 0; i < othersCount; i++) {
                final NewretailPhotoBean.NewretailPhotoBeanItem otherBean = otherBeanList.get(i);
                View otherView = LayoutInflater.from(this).inflate(R.layout.layout_ls_sign_item, null);
                TextView tv_title = (TextView) otherView.findViewById(R.id.tv_title);
                TextView tv_content = (TextView) otherView.findViewById(R.id.tv_content);
                ImageView iv_shili = (ImageView) otherView.findViewById(R.id.iv_shili);
                RelativeLayout rl_shili = (RelativeLayout) otherView.findViewById(R.id.rl_shili);

                tv_title.setText("“" + otherBean.getName() + "”陈列图片，请按示例拍照：");
                tv_content.setText(otherBean.getNote());
                // With a sample image shown, the grid drops to 4 columns, because the sample takes
                // one cell's width on that row.
                int span = 5;

                if (!TextUtils.isEmpty(otherBean.getSample_src())) {
                    span = 4;
                    // Tapping the sample opens the picture browser on a one-item list at position
                    // 0.
                    rl_shili.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<ImageEntity> imageEntityList = new ArrayList<>();
                            imageEntityList.add(new ImageEntity("", otherBean.getSample_src()));
                            Intent intent = new Intent(activity, BrowsePictureActivity.class);
                            intent.putExtra("extra_position", 0);
                            intent.putExtra("extra_picture", (Serializable) imageEntityList);
                            activity.startActivity(intent);
                        }
                    });
                    rl_shili.setLayoutParams(rlParams);
                    rl_shili.setVisibility(View.VISIBLE);

                    ImageLoaderHelper.getInstance().displayImage(otherBean.getSample_src(), iv_shili);
                } else {
                    // Without a sample source the sample area is hidden and the grid keeps 5
                    // columns.
                    rl_shili.setVisibility(View.GONE);
                }

                final RecyclerView rv_other = (RecyclerView) otherView.findViewById(R.id.rv_other);
                // The tag stores the group index so that the listeners below can find their
                // adapter and requirement by position.
                rv_other.setTag(i);
                rv_other.setLayoutManager(new GridLayoutManager(this, span));

                PhotoGridAdapter otherAdapter = new PhotoGridAdapter(this);
                otherAdapter.setItemSize(itemWidth, itemWidth);
                otherAdapter.setMaxCount(otherBean.getQuantity());
                otherAdapter.setOnAddClickListener(new PhotoGridAdapter.OnAddClickListener() {
                    @Override
                    public void onAddClick(View v) {
                        int index = (Integer) rv_other.getTag();
                        // Encodes the group as 3 + index; the third group (index 2) becomes type
                        // 5, which onImageSelected turns back into index 2.
                        currentPhotoType = 3 + index;
                        List<NewretailPhotoBean.NewretailPhotoBeanItem> others = orderEntry.getNewretail_photo().getOther();
                        int curQuantuty = others.get(index).getQuantity();
                        // The picker limit is the group's quantity minus the photos it already
                        // holds.
                        selectImageWithMax(false, false, true,
                                curQuantuty - otherPhotoAdapters.get(index).getPhotoCount());
                    }
                });
                otherAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
                    @Override
                    public void onItemClick(View v, String photoPath) {
                        int index = (Integer) rv_other.getTag();
                        otherPhotoAdapters.get(index).removeItem(photoPath);
                        submitButton.setEnabled(false);
                        otherPhotoAdapters.get(index).refresh();
                    }
                });
                rv_other.setAdapter(otherAdapter);

                // Appending in loop order keeps otherPhotoAdapters aligned with the tag index and
                // with the order's "other" list.
                otherPhotoAdapters.add(otherAdapter);
                ll_other.addView(otherView, lp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here.
        switch (v.getId()) {
            case R.id.btn_submit:
                // The dialog stays up through the whole upload chain; it is dismissed when an
                // upload fails or when the final submit request finishes.
                showProgressDialog();
                // Resetting the cursors and result lists lets a failed submit be retried from the
                // first photo.
                photoIndex = 0;
                otherPhotoIndex = 0;
                uploadStage = 1;
                beforePhotoPaths = new ArrayList<>();
                afterPhotoPaths = new ArrayList<>();
                List<NewretailPhotoBean.NewretailPhotoBeanItem> otherBeanList = orderEntry.getNewretail_photo().getOther();
                if (otherBeanList != null) {
                    int otherCount = otherBeanList.size();
                    if (otherCount > 0) {
                        // An empty URL list is seeded for each group id, because stage 3 looks the
                        // list up by id and appends to it; with no "other" groups the map is left
                        // as it was.
                        otherPhotoPaths = new HashMap<>(otherCount);
                        for (int i = 0; i < otherCount; i++) {
                            otherPhotoPaths.put(otherBeanList.get(i).getId(), new ArrayList<String>());
                        }
                    }
                }
                // Starts the chain with the first before photo.
                uploadNextPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onImageSelected(String saveImagePath) {
        // A single picked image goes to the grid that the last add click chose; any type of 3 or
        // more is treated as an "other" group index.
        switch (currentPhotoType) {
            case 1:
                beforePhotoAdapter.addPhoto(saveImagePath);
                break;
            case 2:
                afterPhotoAdapter.addPhoto(saveImagePath);
                break;
            default:
                int index = currentPhotoType - 3;
                otherPhotoAdapters.get(index).addPhoto(saveImagePath);
                break;
        }
        // Each addition may complete the last group, so the button state is recomputed.
        updateSubmitButton();
    }

    @Override
    protected void onImagesSelected(ArrayList<String> urls) {
        switch (currentPhotoType) {
            case 1:
                // Several picked paths are appended straight to the adapter's data, and refresh
                // then redraws the grid.
                beforePhotoAdapter.getData().addAll(urls);
                beforePhotoAdapter.refresh();
                break;
            case 2:
                afterPhotoAdapter.getData().addAll(urls);
                afterPhotoAdapter.refresh();
                break;
            default:
                int index = currentPhotoType - 3;
                otherPhotoAdapters.get(index).getData().addAll(urls);
                otherPhotoAdapters.get(index).refresh();
                break;
        }
        updateSubmitButton();
    }

    /**
     * 所有分组照片数量都满足要求时才允许提交
     */
    private void updateSubmitButton() {
        NewretailPhotoBean newretailPhoto = orderEntry.getNewretail_photo();
        NewretailPhotoBean.NewretailPhotoBeanItem beforeBean = newretailPhoto.getBefore();
        NewretailPhotoBean.NewretailPhotoBeanItem afterBean = newretailPhoto.getAfter();
        List<NewretailPhotoBean.NewretailPhotoBeanItem> otherBeanList = newretailPhoto.getOther();

        // Counts must match exactly, and a group the order lacks always passes; e.g. before 3 of 3
        // but after 1 of 2 gives false.
        boolean status = beforeBean == null || beforePhotoAdapter.getPhotoCount() == beforeBean.getQuantity();
        status = status && (afterBean == null || afterPhotoAdapter.getPhotoCount() == afterBean.getQuantity());

        if (otherBeanList != null) {
            int othersCount = otherBeanList.size();
            // Checks each "other" group by position and stops at the first one that is short.
            for (int i = 0; i < othersCount; i++) {
                NewretailPhotoBean.NewretailPhotoBeanItem newretailPhotoBeanItem = otherBeanList.get(i);
                status = status && (otherPhotoAdapters.get(i).getPhotoCount() == newretailPhotoBeanItem.getQuantity());
                if (status) {
                    continue;
                }
                break;
            }
        }

        submitButton.setEnabled(status);
    }

    /**
     * 上传照片
     */
    private void uploadNextPhoto() {
        // Picks the photo at photoIndex in the current stage's group; when a stage's adapter is
        // null the path stays null and the stage is skipped.
        String photoPath = null;
        if (uploadStage == 1 && beforePhotoAdapter != null) {
            photoPath = beforePhotoAdapter.getPhotoPath(photoIndex);
        } else if (uploadStage == 2 && afterPhotoAdapter != null) {
            photoPath = afterPhotoAdapter.getPhotoPath(photoIndex);
        } else if (uploadStage == 3) {
            photoPath = otherPhotoAdapters.get(otherPhotoIndex).getPhotoPath(photoIndex);
        }

        // When no path exists at the current index, the current group has no photo to send, so the
        // chain moves on to the next group or submits the order.
        if (TextUtils.isEmpty(photoPath)) {
            Logger.debug(tag, "数据错误");
            photoIndex = 0;
            // Advances in a fixed order: before to after, after to the first other group (or
            // straight to submit if there are none), then each other group in turn, and finally
            // submit.
            if (uploadStage == 1) {
                uploadStage = 2;
                uploadNextPhoto();
            } else if (uploadStage == 2 && otherPhotoAdapters != null && otherPhotoAdapters.size() > 0) {
                uploadStage = 3;
                uploadNextPhoto();
            } else if (uploadStage == 3 && otherPhotoIndex < otherPhotoAdapters.size() - 1) {
                otherPhotoIndex++;
                uploadNextPhoto();
            } else {
                submitSignOrder();
            }
        } else {
            // Only one upload is in flight at a time; the next one starts from this success
            // callback, so URLs are collected in grid order.
            GoodsRequests.UploadImageRequest uploadPicTask = new GoodsRequests.UploadImageRequest(photoPath);
            uploadPicTask.setListener(new ResponseHandler<HttpState>() {
                @Override
                public void onSuccess(HttpState httpState) {
                    handleUploadResult(httpState);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                public void handleUploadResult(HttpState httpState) {
                    // Each success stores the returned URL in the current stage's list and moves
                    // the cursors forward.
                    Logger.debug(tag, "上传成功:" + photoIndex);
                    if (uploadStage == 1) {
                        beforePhotoPaths.add(httpState.getUrl());
                        // A group is finished when its URL count equals its photo count; with 2
                        // before photos, the first success moves photoIndex to 1 and the second
                        // switches to stage 2 at index 0.
                        if (beforePhotoPaths.size() == beforePhotoAdapter.getPhotoCount()) {
                            photoIndex = 0;
                            uploadStage = 2;
                        } else {
                            photoIndex++;
                        }
                        uploadNextPhoto();
                    } else if (uploadStage == 2) {
                        afterPhotoPaths.add(httpState.getUrl());
                        if (afterPhotoPaths.size() == afterPhotoAdapter.getPhotoCount()) {
                            photoIndex = 0;
                            // After the last "after" photo, the chain goes to the other groups if
                            // any exist; otherwise it submits right away.
                            if (otherPhotoAdapters != null && otherPhotoAdapters.size() > 0) {
                                uploadStage = 3;
                                uploadNextPhoto();
                            } else {
                                submitSignOrder();
                            }
                        } else {
                            photoIndex++;
                            uploadNextPhoto();
                        }
                    } else if (uploadStage == 3) {
                        // The URL list is found through the group's id at otherPhotoIndex, the
                        // same id used to seed otherPhotoPaths.
                        NewretailPhotoBean.NewretailPhotoBeanItem otherBean = orderEntry.getNewretail_photo().getOther().get(otherPhotoIndex);
                        List<String> otherList = otherPhotoPaths.get(otherBean.getId());
                        otherList.add(httpState.getUrl());

                        // Submits only when the current group is both the last in the map and
                        // full; otherwise it moves to the next group or the next photo.
                        if ((otherPhotoPaths.size() -1) == otherPhotoIndex && otherList.size() == otherPhotoAdapters.get(otherPhotoIndex).getPhotoCount()) {
                            submitSignOrder();
                        } else {
                            if (otherList.size() == otherPhotoAdapters.get(otherPhotoIndex).getPhotoCount()) {
                                otherPhotoIndex++;
                                photoIndex = 0;
                            } else {
                                photoIndex++;
                            }
                            uploadNextPhoto();
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    // A failed upload stops the chain here; the URLs collected so far are
                    // discarded on the next submit.
                    dismissProgressDialog();
                    showToast("数据提交失败," + strMsg);
                }
            });
            uploadPicTask.upload(this);
        }
    }

    private void submitSignOrder() {
        // Keys are group ids and values are arrays of uploaded URLs, one entry per group the order
        // defines.
        JSONObject jHashMap = new JSONObject();

        int qty = beforePhotoPaths.size();
        JSONArray jsonArray1 = new JSONArray();
        for (int i = 0; i < qty; i++) {
            jsonArray1.put(beforePhotoPaths.get(i));
        }
        try {
            // The before array is added only when the order has a before group; the after group is
            // handled the same way.
            if (orderEntry.getNewretail_photo().getBefore() != null) {
                jHashMap.put(orderEntry.getNewretail_photo().getBefore().getId(), jsonArray1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        qty = afterPhotoPaths.size();
        JSONArray jsonArray2 = new JSONArray();
        for (int i = 0; i < qty; i++) {
            jsonArray2.put(afterPhotoPaths.get(i));
        }
        try {
            if (orderEntry.getNewretail_photo().getAfter() != null) {
                jHashMap.put(orderEntry.getNewretail_photo().getAfter().getId(), jsonArray2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Other groups are added in the map's iteration order, which does not matter for JSON
        // object keys.
        if (otherPhotoPaths != null) {
            Set<String> keySet = otherPhotoPaths.keySet();
            for (String key : keySet) {
                qty = otherPhotoPaths.get(key).size();
                JSONArray jsonArray3 = new JSONArray();
                for (int j = 0; j < qty; j++) {
                    jsonArray3.put(otherPhotoPaths.get(key).get(j));
                }
                try {
                    jHashMap.put(key, jsonArray3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The courier's current address from the application's location manager is sent along with
        // the goods id and the photo map.
        Address currentLocation = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        FileUploadApi.SubmitOrderTask submitOrderTask = new FileUploadApi.SubmitOrderTask(orderEntry.getGoodsid(), jHashMap, currentLocation);
        // Success shows a toast, returns RESULT_OK and closes the screen; failure only shows the
        // message. In both cases onFinish closes the dialog opened at submit.
        submitOrderTask.setListener(new ResponseHandler<String>() {
            @Override
            public void onSuccess(String s) {
                handleSubmitResult(s);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            public void handleSubmitResult(String result) {
                showToast("签收成功");
                setResult(RESULT_OK);
                finish();
            }
        });
        submitOrderTask.post(this);
    }

}
