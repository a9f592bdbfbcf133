/*
 * Shows a set of certification rows inside CreditActivity and sends taps on them to profile
 * editing or video identification. When views are initialised, refreshStatus marks three rows as
 * UPDATE and then looks up one skill tag entry in the host activity's list, storing it as the face
 * row's tag. openVideoIdentify later reads that tag and starts VideoIdActivity only when it is
 * present. The host must be a CreditActivity, because loadSkillStatus casts getActivity() to it.
 * setSkillTags should be called before a profile row is tapped so the extras carry the response,
 * and the video screen's result comes back through onActivityResult under the same request code.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.retrofit.bean.resbean.ResGetSkillTags;
import cn.weldetro.courier.ui.base.BaseFragment;
import cn.weldetro.courier.ui.myprofile.MyProfileActivity;
import cn.weldetro.courier.view.ItemCertifiedView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class BaseProfileFragmentFragment extends BaseFragment {
    @BindView(R.id.icv_zhima)
    ItemCertifiedView icvZhima;
    @BindView(R.id.icv_profile)
    ItemCertifiedView icvProfile;
    @BindView(R.id.icv_face)
    ItemCertifiedView icvFace;
    @BindView(R.id.icv_job)
    ItemCertifiedView icvJob;
    @BindView(R.id.icv_skill)
    ItemCertifiedView icvSkill;

    /**
     * Whole skill-tag response handed in by the host through setSkillTags and forwarded as a
     * Parcelable under "extra_data" to MyProfileActivity; null until setSkillTags runs.
     */
    private ResGetSkillTags skillTags;

    /**
     * Creates the fragment with no arguments; the skill-tag response arrives afterwards through
     * setSkillTags, not through a Bundle.
     */
    public static BaseProfileFragmentFragment newInstance() {
        BaseProfileFragmentFragment serviceFragment = new BaseProfileFragmentFragment();
        return serviceFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_baseprofile;
    }

    /**
     * Delegates to refreshStatus, which needs the bound row views and the host CreditActivity's
     * skill-tag list.
     */
    @Override
    protected void initViews() {
        refreshStatus();
    }

    /**
     * Only stores the response and redraws nothing, so the value matters at the next profile, job
     * or skill tap.
     */
    public void setSkillTags(ResGetSkillTags skillTags){
        this.skillTags=skillTags;


    }
    @Override
    protected void initData() {

    }


    /**
     * Finds the entries in the host's skill-tag list whose code equals skillTagCode and attaches
     * each match to itemCertifiedView as its tag. Entries whose user_verified is 3 also switch the
     * row to UPDATE inside map, before onNext sets the tag. If several entries match, the last one
     * emitted ends up as the tag. With no match the tag stays as it was, and if that is null,
     * openVideoIdentify launches nothing.
     */
    private void loadSkillStatus(String skillTagCode, final ItemCertifiedView itemCertifiedView) {
        RxErrorHandler errorHandler = RrkdApplication.getInstance().getErrorHandler();

        // The cast requires the host to be CreditActivity; the list is null when the activity
        // received no response in its extras, and then nothing below runs.
        List<ResGetSkillTags.DataEntity> skillTags=((CreditActivity)getActivity()).getSkillTags();

        if (skillTags != null) {
            // observeOn moves the filter, the map and onNext onto the main thread, where the row
            // views may be changed.
            Observable.fromIterable(skillTags)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Predicate<ResGetSkillTags.DataEntity>() {
                             @Override
                             public boolean test(ResGetSkillTags.DataEntity dataEntity) throws Exception {
                                 // equals is called on skillTagCode, so an entry with a null code
                                 // simply fails the match.
                                 return skillTagCode.equals(dataEntity.getSkill_tag_code());
                             }
                         }
                    ).map(new Function<ResGetSkillTags.DataEntity, ResGetSkillTags.DataEntity>() {
                @Override
                public ResGetSkillTags.DataEntity apply(ResGetSkillTags.DataEntity dataEntity) throws Exception {
                    // Only the value 3 changes the status here; any other value leaves the row's
                    // status untouched.
                    if (dataEntity.getUser_verified() == 3) {
                        itemCertifiedView.setCertifiedStatus(ItemCertifiedView.CertifiedStatus.UPDATE);
                    }
                    return dataEntity;
                }
            }).subscribe(new ErrorHandleSubscriber<ResGetSkillTags.DataEntity>(errorHandler) {
                @Override
                public void onNext(ResGetSkillTags.DataEntity dataEntity) {
                    itemCertifiedView.setTag(dataEntity);
                }
            });
        }
    }

    /**
     * Profile, job and skill rows are set to UPDATE unconditionally, and the zhima row is not
     * touched. The face row's status depends on the lookup for code "RZ022" and on the video
     * result.
     */
    protected void refreshStatus() {
        icvProfile.setCertifiedStatus(ItemCertifiedView.CertifiedStatus.UPDATE);
        icvJob.setCertifiedStatus(ItemCertifiedView.CertifiedStatus.UPDATE);
        icvSkill.setCertifiedStatus(ItemCertifiedView.CertifiedStatus.UPDATE);

        loadSkillStatus("RZ022",icvFace);

    }

    /**
     * Zhima taps do nothing. Profile opens MyProfileActivity with only the skill-tag response,
     * while job and skill both go through openSkillProfile, which also adds the "extra_bolean"
     * flag.
     */
    @OnClick({R.id.icv_zhima, R.id.icv_profile, R.id.icv_face, R.id.icv_job, R.id.icv_skill})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icv_zhima:
                break;
            case R.id.icv_profile:
                Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                Bundle bundle=new Bundle();
                bundle.putParcelable("extra_data",skillTags);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.icv_face:
                openVideoIdentify();
                break;
            case R.id.icv_job:
                openSkillProfile();
                break;
            case R.id.icv_skill:
                openSkillProfile();
                break;
        }
    }

    /**
     * Same target screen as the profile row, but with "extra_bolean" set to true alongside the
     * response.
     */
    private void openSkillProfile() {
        Intent intent = new Intent(getActivity(), MyProfileActivity.class);
        Bundle bundle=new Bundle();
        bundle.putBoolean("extra_bolean",true);
        bundle.putParcelable("extra_data",skillTags);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * On API 23 and up the audio and camera permissions are requested at runtime first. Below that
     * they are granted at install, so the screen opens directly. In both branches nothing starts
     * unless the face row already carries the entry set by loadSkillStatus.
     */
    private void openVideoIdentify() {
        RxErrorHandler errorHandler = RrkdApplication.getInstance().getErrorHandler();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions(getActivity())
                    .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                    .subscribe(new ErrorHandleSubscriber<Boolean>(errorHandler) {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            handlePermission(aBoolean);
                        }

                        private void handlePermission(Boolean aBoolean) {
                            // RxPermissions merges both permissions into one value, true only when
                            // every requested permission is granted.
                            if (aBoolean) {
                                Intent intent = new Intent(getActivity(), VideoIdActivity.class);
                                if (icvFace.getTag() != null) {
                                    intent.putExtra("extra_data", (ResGetSkillTags.DataEntity) icvFace.getTag());
                                    startActivityForResult(intent, 1235);
                                }
                            } else {
                                // A denial shows only a toast, and the face row keeps its current
                                // state.
                                showToast("请先开启相关权限");
                            }
                        }
                    });
        } else {
            Intent intent = new Intent(getActivity(), VideoIdActivity.class);
            if (icvFace.getTag() != null) {
                intent.putExtra("extra_data", (ResGetSkillTags.DataEntity) icvFace.getTag());
                startActivityForResult(intent, 1235);
            }
        }


    }

    /**
     * Upgrades the face row to UPDATE only when request code 1235 returns a data Intent with
     * "extra_bolean" set to true. resultCode is not checked, and a null Intent leaves the row as
     * it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1235:
                if (data != null && data.getBooleanExtra("extra_bolean", false))
                icvFace.setCertifiedStatus(ItemCertifiedView.CertifiedStatus.UPDATE);

                break;
        }
    }
}
