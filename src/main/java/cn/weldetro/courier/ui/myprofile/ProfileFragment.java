/*
 * Shows and edits a courier's profile: the head image, transport mode, emergency contact, album
 * photos, credit data and two verification entries. loadData starts a user request that only
 * replaces the user cached in the application's user manager, and a courier request whose result
 * drives refreshProfile, which fills the views from that cached user and the courier. Taps go
 * through onViewClicked and mostly start activities whose results return to onActivityResult by
 * request code. These results then lead to a profile save, a head-image upload chain, an album
 * redraw or a verification label change. Album uploads run in parallel and count completions in
 * two bitmasks.
 */
package cn.weldetro.courier.ui.myprofile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.net.task.AlbumTask;
import cn.weldetro.courier.request.AccountIndexRequest;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.request.ModifyMeansRequest;
import cn.weldetro.courier.request.UploadHeadImgRequest;
import cn.weldetro.courier.rx.LifecycleTransformerUtils;
import cn.weldetro.courier.model.Courier;
import cn.weldetro.courier.model.MyalbumBean;
import cn.weldetro.courier.model.SettingConfig;
import cn.weldetro.courier.model.UploadAlbumState;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.retrofit.ApiService;
import cn.weldetro.courier.retrofit.RequestBodyFactory;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqSkillDetailBean;
import cn.weldetro.courier.retrofit.bean.resbean.ResGetSkillTags;
import cn.weldetro.courier.retrofit.bean.resbean.ResSkillDetailBean;
import cn.weldetro.courier.ui.base.BaseFragment;
import cn.weldetro.courier.ui.common.ImageSelectActivity;
import cn.weldetro.courier.ui.common.selected.selectedtranstools.TransToolsDialog;
import cn.weldetro.courier.ui.personalcenter.AccreditationActivity;
import cn.weldetro.courier.ui.personalcenter.VideoIdActivity;
import cn.weldetro.courier.utils.GpsUtils;
import cn.weldetro.courier.utils.ImageOptionsUtils;
import cn.weldetro.courier.widget.CircleImageView;
import cn.weldetro.courier.widget.ImagesAverageLinealayout;
import cn.weldetro.courier.widget.ImagesAverageLinealayoutV3;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class ProfileFragment extends BaseFragment {
    /**
     * Non-null only between creation in showTransToolsDialog and either callback, which both
     * dismiss and null it, so each new dialog is built fresh with the current travel mode.
     */
    private TransToolsDialog transToolsDialog;

    @BindView(R.id.iv_credit_level)
    ImageView ivCreditLevel;
    @BindView(R.id.iv_credit_next)
    ImageView ivCreditNext;
    @BindView(R.id.iv_head_edit)
    ImageView ivHeadEdit;
    @BindView(R.id.iv_headimg)
    CircleImageView ivHeadimg;
    @BindView(R.id.rl_headimg)
    RelativeLayout rlHeadimg;
    @BindView(R.id.rl_transtools)
    RelativeLayout rlTranstools;
    @BindView(R.id.rl_type)
    RelativeLayout rlType;
    @BindView(R.id.layout_health)
    RelativeLayout layoutHealth;
    @BindView(R.id.layout_credit_level)
    RelativeLayout layoutCreditLevel;
    @BindView(R.id.layout_credit_money)
    RelativeLayout layoutCreditMoney;
    @BindView(R.id.rl_contact)
    RelativeLayout rlContact;
    @BindView(R.id.rl_callPhone1)
    RelativeLayout rlCallPhone1;
    @BindView(R.id.rl_callPhone2)
    RelativeLayout rlCallPhone2;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_telnum)
    TextView tvTelnum;
    @BindView(R.id.tv_credit_level)
    TextView tvCreditLevel;
    @BindView(R.id.tv_credit_money)
    TextView tvCreditMoney;
    @BindView(R.id.tv_health)
    TextView tvHealth;
    @BindView(R.id.tv_transtools)
    TextView tvTranstools;
    @BindView(R.id.rl_face_recognition)
    RelativeLayout rlFaceRecognition;
    @BindView(R.id.tv_face_recognition_title)
    TextView tvFaceRecognitionTitle;
    @BindView(R.id.tv_face_recognition)
    TextView tvFaceRecognition;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_deliverid)
    TextView tvDeliverid;
    @BindView(R.id.tv_contact_title)
    TextView tvContactTitle;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_company_address)
    TextView tvCompanyAddress;
    @BindView(R.id.tv_company_phone)
    TextView tvCompanyPhone;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_company_title)
    TextView tvCompanyTitle;
    @BindView(R.id.tv_company_address_title)
    TextView tvCompanyAddressTitle;

    /**
     * Album grid: slot index a shows albumList entry a, as laid out by showAlbum, and a slot with
     * an empty URL means a free place to fill.
     */
    @BindView(R.id.view_pickup_photoes)
    ImagesAverageLinealayoutV3 viewPickupPhotoes;

    /**
     * Same value as the literal request code in showSkillDetail, so its result reaches the
     * requestAccreditation branch of onActivityResult.
     */
    private final int requestAccreditation = 1247;
    /**
     * Request code for VideoIdActivity, started from openVideoId.
     */
    private final int requestVideoId = 1245;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Only the RZ001 entry is kept as matchedTag, which openHealthVerify opens. This only
        // binds anything if setSkillTags ran before initView.
        bindSkillTag("RZ022", tvFaceRecognition);
        bindSkillTag("RZ001", tvHealth);

        viewPickupPhotoes.setVisibility(View.VISIBLE);
        // Tapping a filled slot opens the image browser, and tapping a free slot opens the host's
        // album picker.
        viewPickupPhotoes.setOnClickImgListener(new ImagesAverageLinealayout.OnClickImgListener() {
            @Override
            public void onClick(View v, int index) {
                String url = viewPickupPhotoes.getImageUrl(index);
                if (TextUtils.isEmpty(url)) {
                    // empty slot: pick images to fill the remaining places
                    MyProfileActivity ac =
                            (MyProfileActivity) getActivity();
                    // The host activity must be a MyProfileActivity, or the cast throws. The
                    // picker is capped at the free places out of four; for example, two album
                    // images ask for 2, and a null albumList asks for 4.
                    ac.selectAlbumImages(false, false, true, 4 - (albumList == null ? 0 : albumList.size()));
                } else {
                    Intent intent = new Intent(getActivity(), MyProfileImageBrowseActivity.class);
                    intent.putExtra("image_selected_index", index);
                    // The cast needs albumList to be an ArrayList at runtime, which the field's
                    // initial value is. The browser's result comes back as request 1028.
                    intent.putExtra("image_urls", (ArrayList<MyalbumBean>) albumList);
                    startActivityForResult(intent, 1028);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The two requests run independently. loadUserInfo only updates the cached user, so
        // refreshProfile shows whichever user is cached when the courier response arrives.
        loadUserInfo();
        loadCourierInfo();
    }

    @OnClick({R.id.rl_headimg, R.id.view_pickup_photoes, R.id.rl_transtools, R.id.layout_credit_money, R.id.layout_health, R.id.rl_type, R.id.layout_credit_level, R.id.rl_contact,R.id.rl_face_recognition, R.id.rl_callPhone1, R.id.rl_callPhone2})
    public void onViewClicked(View view) {
        // Both phone rows dial directly. rl_callPhone1 uses whatever text refreshProfile last put
        // in tvCompanyPhone, which is the courier's tel and stays empty until the courier response
        // is shown.
        switch (view.getId()) {
            case R.id.rl_headimg:
                openHeadImagePicker();
                break;
            case R.id.rl_transtools:
                showTransToolsDialog();
                break;
            case R.id.layout_credit_money:
                openCreditMoney();
                break;
            case R.id.layout_health:
                openHealthVerify();
                break;
            case R.id.rl_type:
                onTypeClick();
                break;
            case R.id.layout_credit_level:
                openSincerityDetail();
                break;
            case R.id.rl_contact:
                openContactEdit();
                break;
            case R.id.rl_face_recognition:
                onFaceRecognitionClick();
                break;
            case R.id.rl_callPhone1:
                GpsUtils.callPhone(getActivity(), tvCompanyPhone.getText().toString());
                break;
            case R.id.rl_callPhone2:
                // Dials a fixed number, not a loaded value.
                GpsUtils.callPhone(getActivity(), "4009895666");
                break;
        }
    }

    /**
     * Supplied from outside through setSkillTags and read only by bindSkillTag, so tags set after
     * initView are never bound.
     */
    private ResGetSkillTags skillTags;

    public void setSkillTags(ResGetSkillTags ss) {
        skillTags = ss;
    }

    /**
     * Finds the tags whose code equals tag in the skill list from setSkillTags, adjusts textView,
     * and stores an RZ001 match as matchedTag.
     */
    private void bindSkillTag(final String tag, final TextView textView) {
        final RxErrorHandler errorHandler = RrkdApplication.getInstance().getErrorHandler();
        if (skillTags != null) {
            List<ResGetSkillTags.DataEntity> list = skillTags.getData();
            if (list != null) {
                // fromIterable with no scheduler runs filter, map and subscribe synchronously on
                // the calling thread, so every matching entry has been handled, and the views
                // touched, before bindSkillTag returns.
                Observable.fromIterable(list).
                        filter(new Predicate<ResGetSkillTags.DataEntity>() {
                            @Override
                            public boolean test(ResGetSkillTags.DataEntity dataEntity) throws Exception {
                                return tag.equals(dataEntity.getSkill_tag_code());
                            }
                        }).map(new Function<ResGetSkillTags.DataEntity, ResGetSkillTags.DataEntity>() {
                            @Override
                            public ResGetSkillTags.DataEntity apply(ResGetSkillTags.DataEntity dataEntity) throws Exception {
                                // A non-zero verification flag turns the row's hint into the
                                // update label. If several entries share the code, each is
                                // processed and the last one wins for the tag and matchedTag.
                                if (dataEntity.getUser_verified() != 0) {
                                    textView.setHint("更新");
                                }

                                if (tag.equals("RZ022")) {
                                    // The RZ022 entry rides on the view's tag, and openVideoId
                                    // reads it back to pass it to VideoIdActivity.
                                    tvFaceRecognition.setTag(dataEntity);
                                }
                                return dataEntity;
                            }
                        }).subscribe(new ErrorHandleSubscriber<ResGetSkillTags.DataEntity>(errorHandler) {
                    @Override
                    public void onNext(ResGetSkillTags.DataEntity dataEntity) {
                        if ("RZ001".equals(tag)) saveMatchedTag(dataEntity);
                    }
                });
            }
        }
    }

    /**
     * Stays null until an RZ001 entry is bound, and while it is null a tap on the health row does
     * nothing.
     */
    private ResGetSkillTags.DataEntity matchedTag;

    private void saveMatchedTag(ResGetSkillTags.DataEntity matchedTag) {
        this.matchedTag = matchedTag;
    }

    private void openHealthVerify() {
        if (matchedTag != null) {
            loadSkillDetail(matchedTag, "RZ001");
        }
    }

    private void onFaceRecognitionClick() {
        openVideoId();
    }

    private void openCreditMoney() {
        Intent intent_ = new Intent(getActivity(), CreditMoneyActivity.class);
        startActivity(intent_);
    }

    private void openSincerityDetail() {
        Intent intent10_ = new Intent(getActivity(), SincerityDetailActivity.class);
        startActivity(intent10_);
    }

    private void openHeadImagePicker() {
        // The picker is asked to crop and to write the picked image to this temp path. The result
        // comes back as request 1002 with the path and URI extras.
        String out = FileStorage.getPath(getActivity(), FileStorage.StorageModule.temp, "head.jpg");
        Intent intent = new Intent(getActivity(), ImageSelectActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("image_crop", true);
        b.putBoolean("image_hide_pick", false);
        b.putString("image_path", out);
        intent.putExtras(b);
        startActivityForResult(intent, 1002);
    }

    /**
     * Does nothing without a cached user. Otherwise it posts a JSON body naming getUserSkillTag
     * with the user's mobile and the entry's tag id, parses the string reply with fastjson, and
     * opens AccreditationActivity as request 1247.
     */
    private void loadSkillDetail(final ResGetSkillTags.DataEntity dataEntity, final String code) {
        ApiService apiService = RrkdApplication.getInstance().getApiService();
        final RxErrorHandler errorHandler = RrkdApplication.getInstance().getErrorHandler();
        User u = RrkdApplication.getInstance().getUserManager().getUser();
        if (u != null) {
            final ReqSkillDetailBean param = new ReqSkillDetailBean();
            param.setMobile(u.getMobile());
            param.setReqName("getUserSkillTag");
            param.setSkill_tag_id(dataEntity.getSkill_tag_id());
            apiService.getUserSkillTag(RequestBodyFactory.create(JSON.toJSONString(param)))
                    .compose(LifecycleTransformerUtils.bindToLifecycle(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showLoading();
                        }
                    }).doFinally(new Action() {
                @Override
                public void run() throws Exception {
                    hideLoading();
                }
            }).map(new Function<String, ResSkillDetailBean>() {
                @Override
                public ResSkillDetailBean apply(String s) throws Exception {
                    ResSkillDetailBean bean = JSON.parseObject(s, ResSkillDetailBean.class);
                    return bean;
                }
            }).subscribe(new ErrorHandleSubscriber<ResSkillDetailBean>(errorHandler) {
                @Override
                public void onNext(ResSkillDetailBean bean) {
                    showSkillDetail(bean);
                }

                private void showSkillDetail(ResSkillDetailBean bean) {
                    Intent intent = new Intent(getActivity(), AccreditationActivity.class);
                    // The extra keys, including the "extral_" spellings, are used exactly as
                    // written here.
                    intent.putExtra("extra_data", bean);
                    intent.putExtra("extral_title", dataEntity.getSkill_tag_name());
                    intent.putExtra("extral_code", dataEntity.getSkill_tag_code());
                    startActivityForResult(intent, 1247);
                }
            });
        }
    }

    private void showTransToolsDialog() {
        // A tap while a dialog is showing is ignored. A cached user is needed to preselect its
        // current travel mode, otherwise nothing opens.
        if (transToolsDialog == null || !transToolsDialog.isShowing()) {
            User u = RrkdApplication.getInstance().getUserManager().getUser();
            if (u == null) {
                return;
            }
            transToolsDialog = new TransToolsDialog(getActivity(), R.style.datedialog, new TransToolsDialog.TransportSelectListener() {
                @Override
                public void onSelect(SettingConfig.TransportType module) {
                    if (transToolsDialog != null) {
                        transToolsDialog.dismiss();
                        transToolsDialog = null;
                    }
                    if (module != null) {
                        // A transport id with a configured name is saved as is. Any other id is
                        // saved as "0", which refreshProfile and showChangeResult display with the
                        // fallback label when no name is found.
                        if (!TextUtils.isEmpty(RrkdApplication.getInstance().getConfigManager().getTransportName(module.getTransporttypeid()))) {
                            submitProfileChange(module.getTransporttypeid(), null, null);
                        } else {
                            // 不限
                            submitProfileChange("0", null, null);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (transToolsDialog != null) {
                        transToolsDialog.dismiss();
                        transToolsDialog = null;
                    }
                }
            }, u.getTravelmode());
            // An exception from show() is swallowed. The field then holds an unshown dialog, and
            // because isShowing() is false, the next tap replaces it.
            try {
                transToolsDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void onTypeClick() {

    }

    private void openContactEdit() {
        Intent intent = new Intent(getActivity(), MyProfileModifyActivity.class);
        // The editor returns extra_name and extra_phone as request 1001.
        startActivityForResult(intent, 1001);
    }

    /**
     * Success overwrites the cached user and redraws nothing, and failure is ignored. Callers that
     * need the new values on screen read the cache later.
     */
    private void loadUserInfo() {
        AccountIndexRequest task = new AccountIndexRequest();
        task.setListener(new ResponseHandler<User>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(User user) {
                saveUser(user);
            }

            private void saveUser(User user_) {
                RrkdApplication.getInstance().getUserManager().setUser(user_);
            }

            @Override
            public void onFailure(int errorNo, String str) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        task.post(this);
    }

    private void loadCourierInfo() {
        ApiService apiService = RrkdApplication.getInstance().getApiService();
        // RetryWithDelay resubscribes the upstream up to three times, two seconds apart.
        // doOnSubscribe sits below retryWhen, so the loading indicator is shown once for the whole
        // attempt series.
        apiService.getApplyCourier(RequestBodyFactory.createForReqName("getApplyCourier"))
                .compose(LifecycleTransformerUtils.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                hideLoading();
            }
        }).map(new Function<String, Courier>() {
            @Override
            public Courier apply(String s) throws Exception {
                Courier courier = JSON.parseObject(s, Courier.class);
                return courier;
            }
        }).subscribe(new ErrorHandleSubscriber<Courier>(RrkdApplication.getInstance().getRxErrorHandler()) {
            @Override
            public void onNext(Courier courier) {
                showCourier(courier);
            }

            private void showCourier(Courier courier) {
                refreshProfile(courier);

            }
        });
    }

    /**
     * The user half runs only with a cached user, and the courier half only with a non-null
     * courier, so either can be filled without the other.
     */
    private void refreshProfile(Courier courier) {
        User user = RrkdApplication.getInstance().getUserManager().getUser();
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getHeadimgurl(), ivHeadimg, ImageOptionsUtils.createOptions(R.drawable.icon_head_male));
            ivHeadEdit.setVisibility(View.VISIBLE);
            rlHeadimg.setBackgroundResource(R.drawable.setting_item_selector);
            String title = RrkdApplication.getInstance().getConfigManager().getTransportName(user.getTravelmode());
            // An empty transport name shows the same fallback label that showChangeResult uses.
            if (TextUtils.isEmpty(title)) {
                tvTranstools.setText("不限");
            } else {
                tvTranstools.setText(title);
            }
            // Only courier types 1 to 3 have a label. Any other value leaves tvType unchanged.
            switch (user.getCouriertype()) {
                case 1:
                    tvType.setText("普通自由快递人");
                    break;
                case 2:
                    tvType.setText("优选自由快递人");
                    break;
                case 3:
                    tvType.setText("超级跑腿快递人");
                    break;
            }
            tvName.setText(user.getName());
            tvTelnum.setText(user.getMobile());
            tvCreditLevel.setText(user.getSincerity());
            ImageLoader.getInstance().displayImage(user.getSincerityimg(), ivCreditLevel);

            // albumList is replaced by the user's album before drawing. The grid is cleared here,
            // so a null album leaves it empty, because showAlbum skips null.
            albumList = user.getMyalbum();
            viewPickupPhotoes.clearImages();
            showAlbum(albumList);
        }

        if (courier != null) {
            tvDeliverid.setText(courier.getCouriernum());

            // Name and phone are joined by two spaces, the same format showChangeResult writes
            // after a contact edit.
            tvContact.setText(courier.getEmergency_contact() + "  " + courier.getEmergency_phone());
            tvCompany.setText(courier.getCompanyname());
            tvCompanyAddress.setText(courier.getAddress());
            tvCompanyPhone.setText(courier.getTel());

            tvCreditMoney.setText(courier.getBalanceprice());
        }
    }

    /**
     * Each entry's image URL goes to the slot with the same index. A null list leaves the grid
     * untouched.
     */
    private void showAlbum(List<MyalbumBean> contents) {
        if (contents != null) {
            viewPickupPhotoes.clearImages();
            for (int a=0;a<contents.size();a++) {
                viewPickupPhotoes.setImageAt(a, contents.get(a).getImgurl());
            }
        }
    }


    /**
     * On Android 6 and later, microphone and camera are requested at runtime. RxPermissions'
     * request emits one Boolean that is true only when every listed permission is granted.
     */
    private void openVideoId() {
        RxErrorHandler errorHandler = RrkdApplication.getInstance().getErrorHandler();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                    .subscribe(new ErrorHandleSubscriber<Boolean>(errorHandler) {
                        @Override
                        public void onNext(Boolean success) {
                            handlePermissionResult(success);
                        }

                        private void handlePermissionResult(Boolean b) {
                            if (b) {
                                Intent intent = new Intent(getActivity(), VideoIdActivity.class);
                                // After a grant, VideoIdActivity starts only when bindSkillTag
                                // stored an RZ022 entry on the view.
                                if (tvFaceRecognition.getTag() != null) {
                                    ResGetSkillTags.DataEntity dataEntity = (ResGetSkillTags.DataEntity) tvFaceRecognition.getTag();
                                    intent.putExtra("extra_data", dataEntity);
                                    startActivityForResult(intent, requestVideoId);
                                }
                            } else {
                                showToast("请先开启相关权限");
                            }
                        }
                    });
        } else {
            // Below Android 6, permissions come with installation, so the activity starts at once
            // with whatever tag the view holds.
            Intent intent = new Intent(getActivity(), VideoIdActivity.class);
            ResGetSkillTags.DataEntity dataEntity = (ResGetSkillTags.DataEntity) tvFaceRecognition.getTag();
            intent.putExtra("extra_data", dataEntity);
            startActivityForResult(intent, requestVideoId);
        }
    }

    /**
     * A non-null trantools marks a transport change. Otherwise contact and telnum are saved
     * together as the emergency contact. A transport change needs a cached user when the success
     * arrives.
     */
    private void submitProfileChange(final String trantools, final String contact, final String telnum) {

        ModifyMeansRequest task = new ModifyMeansRequest(trantools, contact, telnum);
        task.setListener(new ResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // Paired with hideLoading in onFinish, so the indicator clears after success or
                // failure.
                showLoading();
            }

            @Override
            public void onSuccess(String s) {
                showChangeResult(s);
            }

            @Override
            public void onFailure(int errorNo, String str) {
                showToast("修改失败," + str);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            private void showChangeResult(String s) {
                showToast("修改成功");
                User u = RrkdApplication.getInstance().getUserManager().getUser();
                // The transport branch updates the cached user's travel mode and relabels the row.
                // The contact branch relabels first and updates the user only when one is cached.
                if (trantools != null) {
                    u.setTravelmode(trantools);
                    String title = RrkdApplication.getInstance().getConfigManager().getTransportName(trantools);
                    if (!TextUtils.isEmpty(title)) {
                        tvTranstools.setText(title);
                    } else {
                        tvTranstools.setText("不限");
                    }
                } else {
                    tvContact.setText(contact + "  " + telnum);
                    if (u == null) {
                        return;
                    }
                    u.setEmergency_contact(contact);
                    u.setEmergency_phone(telnum);
                }
                // The changed user object is handed back to the user manager.
                RrkdApplication.getInstance().getUserManager().setUser(u);
            }
        });
        task.post(this);

    }

    /**
     * The second half of the head image chain. It sends the URL from uploadImageFile as the head
     * image and, on success, updates headimgurl on the cached user object without calling setUser.
     */
    private void uploadHeadImage(String fileName) {
        UploadHeadImgRequest task = new UploadHeadImgRequest(fileName);
        task.setListener(new ResponseHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the indicator that uploadImageFile's onStart showed, so it stays up
                // across the two-second gap between the two requests.
                hideLoading();
            }

            @Override
            public void onSuccess(String url) {
                onHeadImageUploaded(url);
            }

            private void onHeadImageUploaded(String url) {
                showToast("图片上传成功");
                User u = RrkdApplication.getInstance().getUserManager().getUser();
                if (u != null) {
                    u.setHeadimgurl(url);
                }
            }

            @Override
            public void onFailure(int errorNo, String str) {
                showToast("图片上传失败," + str);
            }
        });
        task.post(this);
    }

    /**
     * The first half of the head image chain. It uploads the local file and passes the returned
     * URL to uploadHeadImage.
     */
    private void uploadImageFile(String filePath) {
        GoodsRequests.UploadImageRequest uploadPicTask = new GoodsRequests.UploadImageRequest(filePath);
        uploadPicTask.setListener(new ResponseHandler<HttpState>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(final HttpState s) {
                onPicUploaded(s);
            }

            private void onPicUploaded(final HttpState httpState) {
                // A Handler built without arguments uses the current thread's Looper, so this
                // needs onSuccess to run on a Looper thread. The second request starts 2000 ms
                // later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(tag, "图片上传成功，开始调用申报接口:" + httpState.getUrl());
                        uploadHeadImage(httpState.getUrl());
                    }
                }, 2000);
            }

            @Override
            public void onFailure(int errorNo, String str) {
                // The chain stops here, so this branch hides the indicator itself.
                hideLoading();
                showToast("数据提交失败，请重试");
            }
        });
        uploadPicTask.upload(this);
    }


    /**
     * Replaced by each uploadPickupImages call, and the masks count progress for that batch only.
     */
    public List<String> pendingImagePaths = new ArrayList<>();
    private int targetMask;
    private int uploadedMask;

    private List<MyalbumBean> albumList = new ArrayList<>();
    public void uploadPickupImages(List<String> imagePaths) {
        pendingImagePaths = imagePaths;
        showLoading();
        // Resetting both masks makes the count start from nothing for each batch.
        targetMask = uploadedMask = 0;
        int count = pendingImagePaths.size();
        // one bit per pending image; the upload is complete when all bits are set
        for (int a = 0; a < count; a++) {
            // Each pass appends one set bit, so three pending paths give 1, 3 and then 7 (binary
            // 111). The count comes from the pendingImagePaths field, which is set from the
            // argument at the start. From 32 paths on, the mask is all ones (-1).
            targetMask = (targetMask << 1) + 1;
        }
        // All uploads start at once and may finish in any order. Completion is counted, not
        // matched per image.
        for (int a = 0; a < count; a++) {
            final GoodsRequests.UploadImageRequest uploadPicTask = new GoodsRequests.UploadImageRequest(pendingImagePaths.get(a));
            uploadPicTask.setListener(new ResponseHandler<HttpState>() {
                @Override
                public void onSuccess(final HttpState s) {
                    onPickupPicUploaded(s);
                }

                private void onPickupPicUploaded(final HttpState httpState) {
                    // An uploaded image counts only after AlbumTask has also registered its URL in
                    // the album.
                    addAlbumImage(httpState.getUrl());
                }

                @Override
                public void onFailure(int errorNo, String str) {
                    // Hides the indicator. The failed image adds no bit to uploadedMask.
                    hideLoading();
                    showToast("上传失败，请重试");
                }
            });
            uploadPicTask.upload(this);
        }
    }

    private void addAlbumImage(String imaUrl) {
        AlbumTask albumTask = new AlbumTask(imaUrl);
        albumTask.setListener(new ResponseHandler<UploadAlbumState>() {
            @Override
            public void onSuccess(final UploadAlbumState s) {
                onAlbumAdded(s);
            }

            private void onAlbumAdded(final UploadAlbumState state) {
                // Each registered image appends one bit. With three images, targetMask is 7, two
                // successes give 3 (3 & 7 is 3, not done), and the third gives 7, which completes
                // the batch.
                uploadedMask = (uploadedMask << 1) + 1;
                if ((uploadedMask & targetMask) == targetMask) {
                    showToast("图片上传成功");
                    // The album in the response that completes the batch replaces albumList and is
                    // drawn. loadUserInfo then refreshes the cached user.
                    albumList = state.getMyalbum();
                    showAlbum(albumList);
                    loadUserInfo();
                    hideLoading();
                }
            }

            @Override
            public void onFailure(int errorNo, String str) {
                hideLoading();
                showToast("上传失败，请重试");
            }
        });
        albumTask.post(tag);
    }

    private void updateHealthStatus(String code) {
        // Only the RZ001 code changes the health row. Any other code, empty or null, is ignored.
        if (!TextUtils.isEmpty(code) && code.equals("RZ001")) {
            tvHealth.setText("更新");
        }
    }

    private void onHeadImagePicked(Uri ur, String headImagePath) {
        // The picked image is shown from its decoded URI right away, before the upload chain
        // finishes.
        ImageLoader.getInstance().displayImage(Uri.decode(ur.toString()), ivHeadimg, ImageOptionsUtils.createOptions(R.drawable.icon_head_male));
        uploadImageFile(headImagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. For RESULT_OK, each branch reads extras from
        // data without a null check.
        if (resultCode == Activity.RESULT_OK) {
            // 1001 returns the edited emergency contact. It is saved, then shown once the save succeeds.
            if (requestCode == 1001) {
                Bundle b = data.getExtras();
                String name = b.getString("extra_name");
                String phone = b.getString("extra_phone");

                submitProfileChange(null, name, phone);
            } else if (requestCode == 1002) {
                // Extras written by ImageSelectActivity for request 1002: the file path to upload
                // and the URI to display.
                String headImagePath = data.getStringExtra("image-path");
                Uri ur = data.getParcelableExtra("image-path-uri");
                Logger.debug(tag, headImagePath);
                onHeadImagePicked(ur, headImagePath);
            } else if (requestCode == 1028) {
                loadUserInfo();
                // The browser returns its possibly edited album as a serializable "result", which
                // is drawn at once while loadUserInfo refreshes the cached user.
                albumList = (List<MyalbumBean>) data.getSerializableExtra("result");
                viewPickupPhotoes.clearImages();
                showAlbum(albumList);
            } else if (requestCode == requestAccreditation) {
                // Both verification activities report through the extra_bolean flag. The
                // accreditation result also carries the tag code in extra_string.
                boolean needUpdate = data.getBooleanExtra("extra_bolean", false);
                if (needUpdate) {
                    String code = data.getStringExtra("extra_string");
                    updateHealthStatus(code);
                }
            }  else if (requestCode == requestVideoId) {
                Boolean isneedupdate = data.getBooleanExtra("extra_bolean", false);
                if (isneedupdate) {
                    tvFaceRecognition.setText("更新");
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }
}
