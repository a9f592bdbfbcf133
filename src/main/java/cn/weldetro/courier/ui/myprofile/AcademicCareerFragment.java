/*
 * Shows the courier's current occupation and the certification state of four documents: ID card,
 * health certificate, education and driving licence. The owner supplies the server's tag list
 * through setSkillTags. initData then calls updateItemStatus once per row; each call matches a tag
 * code, sets the row's certified status and stores the matching entry as the view's tag. A click
 * reads that tag back and asks the API for the tag detail, then opens AccreditationActivity with a
 * per-row request code. onActivityResult maps request codes 1994 to 1998 back to the row to
 * refresh, and the occupation row instead opens MyCareerActivity and shows its result.
 */
package cn.weldetro.courier.ui.myprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import cn.weldetro.courier.rx.LifecycleTransformerUtils;
import cn.weldetro.courier.ui.base.BaseFragment;
import cn.weldetro.courier.ui.personalcenter.AccreditationActivity;
import cn.weldetro.courier.view.ItemAcademicCareerView;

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
 * 学历&从业资格
 */
public class AcademicCareerFragment extends BaseFragment {


    /**
     * The five rows are assigned, and their clicks are routed to onViewClicked, by
     * AcademicCareerFragment_ViewBinding.
     */
    @BindView(R.id.ivc_current)
    ItemAcademicCareerView ivcCurrent;
    @BindView(R.id.ivc_upload_card)
    ItemAcademicCareerView ivcUploadCard;
    @BindView(R.id.ivc_upload_badge)
    ItemAcademicCareerView ivcUploadBadge;
    @BindView(R.id.ivc_education)
    ItemAcademicCareerView ivcEducation;
    @BindView(R.id.ivc_drive)
    ItemAcademicCareerView ivcDrive;


    @SuppressLint("StaticFieldLeak")
    private String currentCareer;
    /**
     * The server's tag list. If it is still null when initData runs, every certificate row keeps
     * its default state and has no tag, so clicks on those rows do nothing.
     */
    private ResGetSkillTags skillTags;

    public static AcademicCareerFragment newInstance() {
        return new AcademicCareerFragment();
    }

    /**
     * Must be called before initData runs for the rows to get their status and tags.
     */
    public void setSkillTags(ResGetSkillTags skillTags) {
        this.skillTags = skillTags;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_academic_career;
    }

    @Override
    protected void initView() {
    }

    /**
     * Runs synchronously on the calling thread, because no scheduler is applied. Every entry whose
     * skill_tag_code equals tag is passed to the view; if several match, the last one ends up as
     * the view's tag. If none match, the view keeps its default status and a null tag.
     */
    private void updateItemStatus(final String tag, final ItemAcademicCareerView view) {
        final RxErrorHandler rxErrorHandler = RrkdApplication.getInstance().getRxErrorHandler();
        if (skillTags == null) return;
        final List<ResGetSkillTags.DataEntity> dataEntities = skillTags.getData();
        if (dataEntities == null) return;
        Observable.fromIterable(dataEntities)
                .filter(new Predicate<ResGetSkillTags.DataEntity>() {
                    @Override
                    public boolean test(ResGetSkillTags.DataEntity dataEntity) throws Exception {
                        return tag.equals(dataEntity.getSkill_tag_code());
                    }
                })
                .map(new Function<ResGetSkillTags.DataEntity, ResGetSkillTags.DataEntity>() {
                    @Override
                    public ResGetSkillTags.DataEntity apply(ResGetSkillTags.DataEntity dataEntity) throws Exception {
                        // Any non-zero user_verified counts as certified: an entry for "RZ002"
                        // with user_verified 1 puts the drive row into UPDATE, and one with 0 puts
                        // it into UNCHECK.
                        if (dataEntity.getUser_verified() != 0) {
                            //以认证
                            view.setCertifiedStatus(ItemAcademicCareerView.CertifiedStatus.UPDATE);
                        } else {
                            //未认证
                            view.setCertifiedStatus(ItemAcademicCareerView.CertifiedStatus.UNCHECK);
                        }
                        return dataEntity;
                    }
                })
                .subscribe(new ErrorHandleSubscriber(rxErrorHandler) {
                    @Override
                    public void onNext(Object o) {
                        ResGetSkillTags.DataEntity dataEntity = (ResGetSkillTags.DataEntity) o;
                        setTagOnView(dataEntity);
                    }

                    private void setTagOnView(ResGetSkillTags.DataEntity dataEntity) {
                        view.setTag(dataEntity);
                    }


                });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The occupation row is filled only for a logged-in user with a non-empty occupation;
        // otherwise currentCareer stays null.
        if (RrkdApplication.getInstance().getUserManager().isLogin()) {
            User user = RrkdApplication.getInstance().getUserManager().getUser();
            if (!TextUtils.isEmpty(user.getOccupation())) {
                ivcCurrent.setRightTitle(user.getOccupation());
                currentCareer = user.getOccupation();
            }
        }
        //身份证
        updateItemStatus("RZ005", ivcUploadCard);
        //健康证
        updateItemStatus("RZ004", ivcUploadBadge);
        //学历
        updateItemStatus("RZ003", ivcEducation);
        //驾照
        updateItemStatus("RZ002", ivcDrive);
    }


    @OnClick({R.id.ivc_current, R.id.ivc_upload_card, R.id.ivc_upload_badge, R.id.ivc_education, R.id.ivc_drive})
    public void onViewClicked(View view) {
        // This is the entry stored by updateItemStatus; it is null for the occupation row and for
        // rows that matched no entry.
        ResGetSkillTags.DataEntity dataEntity = (ResGetSkillTags.DataEntity) view.getTag();
        switch (view.getId()) {
            case R.id.ivc_current:
                //所属行业
                Intent intent = new Intent(getActivity(), MyCareerActivity.class);
                if (!TextUtils.isEmpty(currentCareer)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("careerName", currentCareer);
                    intent.putExtras(bundle);
                }
                // Each request code here and below must match a case in onActivityResult, which
                // uses it to pick the row to refresh.
                startActivityForResult(intent, 1994);
                break;
            case R.id.ivc_upload_card:
                //身份证
                if (dataEntity == null) return;
                openSkillDetail(dataEntity, 1995);
                break;
            case R.id.ivc_upload_badge:
                //健康证
                if (dataEntity == null) return;
                openSkillDetail(dataEntity, 1996);
                break;
            case R.id.ivc_education:
                //学历
                if (dataEntity == null) return;
                openSkillDetail(dataEntity, 1997);
                break;
            case R.id.ivc_drive:
                //驾照
                if (dataEntity == null) return;
                openSkillDetail(dataEntity, 1998);
                break;
        }
    }

    /**
     * Sends the user's mobile, the request name "getUserSkillTag" and the tag id as a fastjson
     * body. The call is bound to the fragment's lifecycle, and the loading indicator is shown on
     * subscribe and hidden in doFinally, whether the call succeeds, fails or is disposed. Because
     * map comes after observeOn, the response is parsed on the main thread, and the parsed bean is
     * passed to AccreditationActivity.
     */
    private void openSkillDetail(final ResGetSkillTags.DataEntity dataEntity, final int requestCode) {
        ApiService apiService = RrkdApplication.getInstance().getApiService();
        RxErrorHandler rxErrorHandler = RrkdApplication.getInstance().getRxErrorHandler();
        User user = RrkdApplication.getInstance().getUserManager().getUser();
        // Without a logged-in user no request is made.
        if (user == null) return;
        ReqSkillDetailBean reqSkillDetailBean = new ReqSkillDetailBean();
        reqSkillDetailBean.setMobile(user.getMobile());
        reqSkillDetailBean.setReqName("getUserSkillTag");
        reqSkillDetailBean.setSkill_tag_id(dataEntity.getSkill_tag_id());
        apiService
                .requestSkillDetail(RequestBodyFactory.create(JSON.toJSONString(reqSkillDetailBean)))
                .compose(LifecycleTransformerUtils.<String>bind(this))
                .subscribeOn(Schedulers.io())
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
                        hideLoading();
                    }
                })
                .map(new Function<String, ResSkillDetailBean>() {
                    @Override
                    public ResSkillDetailBean apply(String s) throws Exception {
                        return JSON.parseObject(s, ResSkillDetailBean.class);
                    }
                })
                .subscribe(new ErrorHandleSubscriber(rxErrorHandler) {
                    @Override
                    public void onNext(Object o) {
                        openAccreditation((ResSkillDetailBean) o);
                    }

                    public void openAccreditation(ResSkillDetailBean resSkillDetailBean) {
                        Intent intent = new Intent(getActivity(), AccreditationActivity.class);
                        // The detail bean travels under "extra_data" and the tag name under
                        // "extral_title"; the keys are used exactly as spelled.
                        intent.putExtra("extra_data", resSkillDetailBean);
                        intent.putExtra("extral_title", dataEntity.getSkill_tag_name());
                        startActivityForResult(intent, requestCode);
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with an extras bundle are handled; a cancelled screen leaves
        // every row as it was.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // A certificate row moves to UPDATE only when the result sets "extra_bolean" to true.
            boolean isNeedResultBack = data.getBooleanExtra("extra_bolean", false);
            if (bundle != null) {
                switch (requestCode) {
                    //我的从业
                    case 1994:
                        // If the result has no "career" value, the row shows "自由人".
                        currentCareer = data.getExtras().getString("career", "自由人");
                        ivcCurrent.setRightTitle(currentCareer);
                        break;
                    //上传身份证
                    case 1995:
                        if (isNeedResultBack) {
                            ivcUploadCard.setCertifiedStatus(ItemAcademicCareerView.CertifiedStatus.UPDATE);
                        }
                        break;
                    //上传健康证
                    case 1996:
                        if (isNeedResultBack) {
                            ivcUploadBadge.setCertifiedStatus(ItemAcademicCareerView.CertifiedStatus.UPDATE);
                        }
                        break;
                    //学历
                    case 1997:
                        if (isNeedResultBack) {
                            ivcEducation.setCertifiedStatus(ItemAcademicCareerView.CertifiedStatus.UPDATE);
                        }
                        break;
                    //驾驶证
                    case 1998:
                        if (isNeedResultBack) {
                            ivcDrive.setCertifiedStatus(ItemAcademicCareerView.CertifiedStatus.UPDATE);
                        }
                        break;
                }
            }
        }
    }
}
