/*
 * Shows two certification items, vehicle and property proof, and lets the user open the
 * certification screen for either one. When the views are set up, each item looks up its entry by
 * skill tag code in the skill tag list held by the hosting CreditActivity, and stores the matching
 * entry as the view's tag. A click reads that tag back, fetches the item's detail from the server
 * for the current user, and starts AccreditationActivity with it. When that screen returns OK with
 * a refresh flag and a code, the item whose stored entry has that code is switched to the update
 * state.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.retrofit.ApiService;
import cn.weldetro.courier.retrofit.RequestBodyFactory;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqSkillDetailBean;
import cn.weldetro.courier.retrofit.bean.resbean.ResGetSkillTags;
import cn.weldetro.courier.retrofit.bean.resbean.ResSkillDetailBean;
import cn.weldetro.courier.ui.base.BaseFragment;
import cn.weldetro.courier.rx.LifecycleTransformerUtils;
import cn.weldetro.courier.view.ItemCertifiedView;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * 财产证件界面
 */
public class PropertyFragment extends BaseFragment {
    /**
     * Vehicle item, skill tag code RZ006; after loadSkillTag its view tag holds the matching skill
     * tag entry.
     */
    @BindView(R.id.icv_car)
    ItemCertifiedView icvCar;// 车辆
    @BindView(R.id.icv_assets)
    ItemCertifiedView icvAssets;// 财产证明

    /**
     * Takes no arguments; the skill tags are read from the hosting activity instead.
     */
    public static PropertyFragment newInstance() {
        PropertyFragment serviceFragment = new PropertyFragment();
        return serviceFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_property;
    }

    @Override
    protected void initData() {

    }

    /**
     * If the host has no skill tags yet, neither item gets a tag, and clicking it shows the
     * not-found toast.
     */
    @Override
    protected void initViews() {

        // RZ006汽车  RZ008财产证明
        loadSkillTag("RZ006", icvCar);// 车辆
        loadSkillTag("RZ008", icvAssets);// 财产证明
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Finds the entry whose skill tag code equals tag among the host's skill tags and stores it as
     * the view's tag. If the entry is already verified, it also switches the item to the update
     * state. The stream has no scheduler, so it runs synchronously and the tag is set before
     * initViews returns. If no entry matches, the view is left untouched; if several match, the
     * last one wins because each onNext overwrites the tag.
     */
    private void loadSkillTag(final String tag, final ItemCertifiedView itemCertifiedView) {
        RxErrorHandler mErrorHandler = RrkdApplication.getInstance().getRxErrorHandler();
        // The cast assumes the host is CreditActivity; any other host throws ClassCastException
        // here.
        final List<ResGetSkillTags.DataEntity> dataEntities = ((CreditActivity) getActivity()).getSkillTags();// 准备数据
        if (dataEntities != null) {
            Observable.fromIterable(dataEntities)
                    .filter(new Predicate<ResGetSkillTags.DataEntity>() {
                        @Override
                        public boolean test(ResGetSkillTags.DataEntity t) throws Exception {
                            // tag is the receiver, so an entry with a null code simply fails the
                            // filter; the match is case-sensitive.
                            return tag.equals(t.getSkill_tag_code());
                        }
                    })
                    .map(new Function<ResGetSkillTags.DataEntity, ResGetSkillTags.DataEntity>() {
                        @Override
                        public ResGetSkillTags.DataEntity apply(ResGetSkillTags.DataEntity dataEntity) throws Exception {
                            // Any non-zero verification value, not only 1, marks the item as
                            // updatable.
                            if (dataEntity.getUser_verified() != 0) {
                                itemCertifiedView.setCertifiedStatus(ItemCertifiedView.CertifiedStatus.UPDATE);
                            }
                            itemCertifiedView.setTag(dataEntities);
                            return dataEntity;
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ResGetSkillTags.DataEntity>(mErrorHandler) {
                        @Override
                        public void onNext(ResGetSkillTags.DataEntity dataEntity) {
                            // The final tag is the single entry, which onViewClicked and
                            // refreshCertifiedState cast back to DataEntity.
                            itemCertifiedView.setTag(dataEntity);
                        }
                    });
        }
    }

    /**
     * Both items share one handler. The tag set by loadSkillTag decides which entry is requested,
     * and a null tag means no code matched.
     */
    @OnClick({R.id.icv_car, R.id.icv_assets})
    public void onViewClicked(View view) {
        ResGetSkillTags.DataEntity dataEntity = (ResGetSkillTags.DataEntity) view.getTag();
        switch (view.getId()) {
            case R.id.icv_car:
                if (dataEntity == null) {
                    showToast("未找到相应的编码");
                    return;
                }
                showSkillDetail(dataEntity, icvCar);// 查看这项认证详情
                break;
            case R.id.icv_assets:
                if (dataEntity == null) {
                    showToast("未找到相应的编码");
                    return;
                }
                showSkillDetail(dataEntity, icvAssets);// 查看这项认证详情
                break;
        }
    }

    /**
     * 进入到某一个技能权限的详情界面
     *
     * @param dataEntity      权限
     * @param itemCertifiedView 　对应的项目
     */
    private void showSkillDetail(final ResGetSkillTags.DataEntity dataEntity, final ItemCertifiedView itemCertifiedView) {
        // Does nothing when no user is logged in. Otherwise it sends a getUserSkillTag request
        // with the user's mobile and the entry's skill tag id, parses the JSON reply into
        // ResSkillDetailBean and opens the detail screen. The loading indicator shows on subscribe
        // and is dismissed by doFinally on success, error or disposal.
        ApiService apiService = RrkdApplication.getInstance().getApiService();
        RxErrorHandler mErrorHandler = RrkdApplication.getInstance().getRxErrorHandler();
        User user = RrkdApplication.getInstance().getUserManager().getUser();
        if (user != null) {
            ReqSkillDetailBean reqGetSkillTags = new ReqSkillDetailBean();
            reqGetSkillTags.setMobile(user.getMobile());
            reqGetSkillTags.setReqName("getUserSkillTag");
            reqGetSkillTags.setSkill_tag_id(dataEntity.getSkill_tag_id());
            // The request is bound to the fragment lifecycle, so it is disposed when the fragment
            // goes away, and disposal also runs doFinally to hide the loading indicator.
            apiService.fetchSkillDetail(RequestBodyFactory.create(JSON.toJSONString(reqGetSkillTags)))
                    .compose(LifecycleTransformerUtils.bindLifecycle(PropertyFragment.this))
                    // 指定 subscribe() 发生的线程
                    .subscribeOn(Schedulers.io())
                    // 指定 Subscriber 的回调发生在主线程（切换回主线程，以便更新UI）
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showLoading();
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            dismissLoading();
                        }
                    })
                    .map(new Function<String, ResSkillDetailBean>() {
                        @Override
                        public ResSkillDetailBean apply(String s) throws Exception {
                            // A reply that is not valid JSON makes parseObject throw, which goes
                            // to the error handler instead of onNext.
                            return JSON.parseObject(s, ResSkillDetailBean.class);
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ResSkillDetailBean>(mErrorHandler) {
                        @Override
                        public void onNext(final ResSkillDetailBean resSkillDetailBean) {
                            openAccreditation(resSkillDetailBean);// 打开这张卡片
                        }

                        /**
                         * 打开这张卡片的详情界面进行证件的认证
                         */
                        private void openAccreditation(ResSkillDetailBean resSkillDetailBean) {
                            // The detail screen gets the parsed bean plus the entry's name and
                            // code; its result comes back to onActivityResult under requestCode.
                            Intent intent = new Intent(getActivity(), AccreditationActivity.class);
                            intent.putExtra("extra_data", resSkillDetailBean);
                            intent.putExtra("extral_title", dataEntity.getSkill_tag_name());
                            intent.putExtra("extral_code", dataEntity.getSkill_tag_code());
                            startActivityForResult(intent, requestCode);
                        }
                    });
        }
    }

    /**
     * Request code for the detail screen. It must stay a final field initialised with a constant,
     * because onActivityResult uses it as a switch case label.
     */
    private final int requestCode = 1247;

    @Override
    public void onActivityResult(int requestCode2, int resultCode, Intent data) {
        super.onActivityResult(requestCode2, resultCode, data);
        // Only OK results are handled. An OK result for this request must carry an Intent, since
        // its extras are read directly.
        if (resultCode == Activity.RESULT_OK) {// 请求成功
            switch (requestCode2) {
                case requestCode:
                    // The returned code, for example RZ008, picks which item is refreshed.
                    if (data.getBooleanExtra("extra_bolean", false)) {// 需要刷新
                        String code = data.getStringExtra("extra_string");
                        refreshCertifiedState(code);
                    }
                    break;
            }
        }
    }

    /**
     * 刷新当前这个认证界面的状态
     *
     * @param code 认证界面的状态的码
     */
    private void refreshCertifiedState(String code) {
        // Checks the vehicle item first and stops at the first item whose stored entry has the
        // given code. A null or empty code, or a code matching neither item, changes nothing. For
        // example, code RZ008 skips the vehicle entry (RZ006) and switches the property item to
        // update.
        if (!TextUtils.isEmpty(code)) {
            ResGetSkillTags.DataEntity dataEntity = (ResGetSkillTags.DataEntity) icvCar.getTag();
            if (dataEntity != null && code.equals(dataEntity.getSkill_tag_code())) {
                icvCar.setCertifiedStatus(ItemCertifiedView.CertifiedStatus.UPDATE);
                return;
            }

            ResGetSkillTags.DataEntity assertEntity = (ResGetSkillTags.DataEntity) icvAssets.getTag();
            if (assertEntity != null && code.equals(assertEntity.getSkill_tag_code())) {// 财产证明
                icvAssets.setCertifiedStatus(ItemCertifiedView.CertifiedStatus.UPDATE);
                return;
            }
        }
    }
}
