/*
 * Lets a courier report a problem with one of their orders, backed by photo evidence. On start it
 * requests the "deliveryList" order list into a selectable list and shows a horizontal photo strip
 * that begins with a single placeholder entry. Each image that is picked is inserted into the
 * strip and uploaded straight away, and the upload callback writes the returned url onto that same
 * Photobean. On submit, the urls present in the strip at that moment are sent with the selected
 * order's id and type as a "reportproblem" request. A photo whose upload has not finished, or has
 * failed, is therefore left out of the report.
 */
package cn.weldetro.courier.ui.order;

import android.Manifest;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.common.utils.FileUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.http.task.FileUploadApi;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.retrofit.ApiService;
import cn.weldetro.courier.retrofit.RequestBodyFactory;
import cn.weldetro.courier.retrofit.bean.Photobean;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqOrderException;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqOrderlist;
import cn.weldetro.courier.retrofit.bean.resbean.ResOrderList;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.ui.adapter.OrderSectionAdapter;
import cn.weldetro.courier.ui.adapter.PhotoAdapter;
import cn.weldetro.courier.ui.base.SimpleImageSelectActivity;
import cn.weldetro.courier.rx.LifecycleTransformerUtils;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class OrderExceptionActivity extends SimpleImageSelectActivity {

    private ApiService apiService;
    private RxErrorHandler rxErrorHandler;
    private OrderSectionAdapter orderAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * Starts with one placeholder entry and is handed to photoAdapter through setData in initData.
     */
    private List<Photobean> photos = new ArrayList<>();

    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.rv_ordernum)
    RecyclerView rvOrdernum;
    @BindView(R.id.rv_takeimage)
    RecyclerView rvtakeimage;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    protected void initData() {
        apiService = RrkdApplication.getInstance().getApiService();
        rxErrorHandler = RrkdApplication.getInstance().getRxErrorHandler();
        orderAdapter = new OrderSectionAdapter(this);
        // The placeholder has an empty url and a drawable. The empty url is what onAddClick tests
        // for and what submitReport skips.
        photos.add(new Photobean("",R.drawable.ic_wodeziliao_xiangce_1));
        photoAdapter = new PhotoAdapter(this);
        photoAdapter.setListener(new PhotoAdapter.PhotoActionListener() {
            @Override
            public void onAddClick(Photobean data) {
                // Acts only on entries without a url, which includes the placeholder, so tapping a
                // photo that has finished uploading starts nothing.
                if(TextUtils.isEmpty(data.getUrl())){
                    // The save path is timestamped so each capture gets its own file, while the
                    // temp path keeps one fixed name that is reused every time.
                    setSaveImagePath(FileStorage.getPath(OrderExceptionActivity.this, FileStorage.StorageModule.temp,
                            "pickup" + System.currentTimeMillis() + ".jpg"));
                    setTempPath(FileStorage.getPath(OrderExceptionActivity.this, FileStorage.StorageModule.temp,
                            "image_capture_temp.jpg"));
                    // Both folder checks run before the permission request, ahead of any capture.
                    FileUtils.ensureFolder(getSaveImagePath());
                    FileUtils.ensureFolder(getTempPath());
                    // Asks for camera and storage write permission in one request.
                    runWithPermissions(true, 10, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
            }

            @Override
            public void onDeleteClick(Photobean data) {

            }
        });
        photoAdapter.setData(photos);
        // Loads the order list as soon as the data is set up, so the list can fill in while the
        // screen is shown.
        showPickDialog();
    }

    @Override
    protected View createTitleBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("创建异常工单", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_orderexception);
    }

    @Override
    protected void initView() {
        rvOrdernum.setLayoutManager(new LinearLayoutManager(this));
        rvOrdernum.setAdapter(orderAdapter);

        // The layout manager and adapter are attached only when no manager exists yet, so running
        // initView again keeps the current ones.
        if (null == rvtakeimage.getLayoutManager()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvtakeimage.setLayoutManager(layoutManager);
            rvtakeimage.setAdapter(photoAdapter);
        }
    }

    @Override
    protected void onImageSelected(String imagePath) {
        Photobean bean=new Photobean();
        bean.setLocalImgpath(imagePath);
        // Inserting at index 0 keeps the placeholder at the end: [placeholder] becomes [A,
        // placeholder], then [B, A, placeholder].
        photoAdapter.getPhotos().add(0, bean);
        photoAdapter.refresh();
        // The bean itself is passed along so the upload callback fills the url of this exact
        // entry. The strip has already been refreshed, so the local image shows while the upload
        // runs.
        uploadImage(imagePath,bean);
    }

    @Override
    protected void onImagesSelected(ArrayList<String> imagePaths) {
        // Rebuilds photos with a fresh placeholder. Each path is then inserted at the front of the
        // adapter's list in turn, so for paths p1, p2 the entry for p2 ends up ahead of p1.
        photos.clear();
        photos.add(new Photobean("",R.drawable.ic_wodeziliao_xiangce_1));
        for (int i = 0; i < imagePaths.size(); i++) {
            Photobean bean=new Photobean();
            bean.setLocalImgpath(imagePaths.get(i));
            photoAdapter.getPhotos().add(0, bean);
            uploadImage(imagePaths.get(i),bean);
        }
        // One refresh after the loop, by which time every upload in the batch has already been
        // started.
        photoAdapter.refresh();
    }

    private void showPickDialog() {
        ReqOrderlist orderlist = new ReqOrderlist();
        orderlist.setReqName("deliveryList");
        // The request runs on the io scheduler. Because map comes after observeOn, the JSON
        // parsing into ResOrderList runs on the main thread. Failures go to the shared
        // RxErrorHandler rather than being handled here.
        apiService.request(RequestBodyFactory.create(JSON.toJSONString(orderlist))).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).compose(LifecycleTransformerUtils.bindLifecycle(this))
                .map(new Function<String, ResOrderList>() {
                    @Override
                    public ResOrderList apply(String call) throws Exception {
                        return JSON.parseObject(call, ResOrderList.class);
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ResOrderList>(rxErrorHandler) {
                    @Override
                    public void onNext(ResOrderList baseResponse) {
                        handleOrders(baseResponse);
                    }

                    public void handleOrders(ResOrderList orders){
                        // Replaces the adapter's orders; submitReport later reads the user's
                        // choice through getSelectedItem.
                        orderAdapter.setData(orders.getList());
                        orderAdapter.refresh();
                    }
                });
    }

    /**
     * Each image gets its own upload task. onStart shows the loading view, and either success or
     * failure hides it again. On failure the bean's url stays unset, so the photo stays in the
     * strip but submitReport skips it.
     */
    private void uploadImage(String imagePath,final Photobean bean) {
        FileUploadApi.UploadPicTask task = new FileUploadApi.UploadPicTask(imagePath);
        task.setCallback(new HttpCallback<HttpState>() {
            @Override
            public void onSuccess(HttpState obj) {
                handleResult(obj);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            public void handleResult(HttpState httpState){
                hideLoading();
                // Writes into the Photobean shared with the adapter's list, which is how
                // submitReport later finds this url.
                bean.setUrl(httpState.getUrl());
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoading();
                showToast("数据提交失败，请重试");
            }
        });
        task.execute(this);
    }

    /**
     * Submits the report. It gathers the urls of uploaded photos, requires
     * a selected order and at least one url, then sends "reportproblem".
     */
    private void submitReport(){
        // Collects the non-empty urls in strip order. For example, [B with url u2, A still
        // uploading, placeholder] gives [u2].
        List<String> uploadurls=new ArrayList<>();
        for(int i=0;i<photoAdapter.getPhotos().size();i++){
            Photobean bean=photoAdapter.getPhotos().get(i);
            if(!TextUtils.isEmpty(bean.getUrl())){
                uploadurls.add(bean.getUrl());
            }
        }
        ResOrderList.ListEntity orderItem=orderAdapter.getSelectedItem();
        // The order is checked first, so with neither an order nor a photo the toast asks for the
        // order.
        if(orderItem==null){
            showToast("请先选择异常订单");
        }else if(uploadurls.isEmpty())
            showToast("请先拍照预留一点证据吧～");
        else{
            ReqOrderException exception=new ReqOrderException();
            exception.setImgs(uploadurls);
            exception.setOrder_id(orderItem.getOrder_id());
            exception.setOrdertype(orderItem.getOrdertype());
            exception.setReqName("reportproblem");
            // showLoading runs on subscribe, and doFinally hides it on completion, error or
            // disposal. The response is parsed into HttpState before it reaches the subscriber.
            apiService.request(RequestBodyFactory.create(JSON.toJSONString(exception))).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).compose(LifecycleTransformerUtils.bindLifecycle(this)).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    showLoading();
                }
            }).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    hideLoading();
                }
            }).map(new Function<String, HttpState>() {
                @Override
                public HttpState apply(String call) throws Exception {
                    return JSON.parseObject(call, HttpState.class);
                }
            }).subscribe(new ErrorHandleSubscriber<HttpState>(rxErrorHandler) {
                @Override
                public void onNext(HttpState baseResponse) {
                    handleResult(baseResponse);
                }

                public void handleResult(HttpState o){
                    // On success the screen finishes. Otherwise it stays open with the same photos
                    // and selection so the user can try again.
                    if(o.isSuccess()){
                        showToast("异常上报成功");
                        finish();
                    }else{
                        showToast("异常上报错误，请稍后重试");
                    }
                }
            });
        }
    }


    /**
     * Bound to the submit view; the click is wired up by OrderExceptionActivity_ViewBinding.
     */
    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        submitReport();
    }
}
