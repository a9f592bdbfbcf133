/*
 * Uploads credential documents for one skill and submits them for verification. The skill detail,
 * title and code arrive as intent extras, and the skill's documents are listed with a cover or
 * update action for each. Choosing an action records currentItem and opens image selection with
 * request code 32. The result is uploaded through SkillPresenter, which reports back through the
 * SkillUploadView callbacks; these set each item's upload status, status string and url, then
 * refresh the list. Commit sends every document url as "verifyUserSkillInfo", and back returns the
 * code together with whether a submission succeeded.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.courier.R;
import cn.weldetro.courier.retrofit.bean.reqbean.ReqUserSkillInfoBean;
import cn.weldetro.courier.retrofit.bean.resbean.ResSkillDetailBean;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.ui.adapter.UploadCreditAdapter;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.personalcenter.presenter.SkillPresenter;
import cn.weldetro.courier.ui.personalcenter.view.SkillUploadView;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.ArrayList;
import java.util.List;

public class AccreditationActivity extends SimpleActivity implements UploadCreditAdapter.UploadCreditActionListener, SkillUploadView {
    @BindView(R.id.tv_accreditation_top)
    TextView tvAccreditationTop;
    @BindView(R.id.tv_accreditation_tip)
    TextView tvAccreditationTip;
    @BindView(R.id.rvcontent)
    RecyclerView rvcontent;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    /**
     * Source of the document list; the same entities are shown by creditAdapter and changed in
     * place by the callbacks.
     */
    private ResSkillDetailBean skillDetail;
    private SkillPresenter presenter;
    private String code;
    private String title;
    private UploadCreditAdapter creditAdapter;
    /**
     * Set to true only by onSubmitSuccess, and handed back to the caller in onBackPressed.
     */
    private boolean submitted;
    /**
     * The document being picked. Submit callbacks change only this item.
     */
    private ResSkillDetailBean.UserSkillTagDocsEntity currentItem;
    @Override
    protected void initData() {
        presenter = new SkillPresenter(this);
        // Read with the keys exactly as written, so the caller must use "extra_data",
        // "extral_title" and "extral_code".
        skillDetail = getIntent().getParcelableExtra("extra_data");
        title = getIntent().getStringExtra("extral_title");
        code = getIntent().getStringExtra("extral_code");
    }


    @Override
    protected View createTitleBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle(title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_newaccreditation);
    }

    @Override
    protected void initView() {
        // Without a skill detail the views keep their layout defaults and creditAdapter is never
        // created.
        if (skillDetail != null) {
            tvAccreditationTop.setText(skillDetail.getDesc());
            if (TextUtils.isEmpty(skillDetail.getTips())) {
                tvAccreditationTip.setVisibility(View.GONE);
            } else {
                tvAccreditationTip.setVisibility(View.VISIBLE);
                tvAccreditationTip.setText(skillDetail.getTips());
            }
            // Commit stays disabled until an upload succeeds.
            btnCommit.setEnabled(false);

            LinearLayoutManager manager = new LinearLayoutManager(this);
            rvcontent.setLayoutManager(manager);
            creditAdapter = new UploadCreditAdapter(this, skillDetail.getUser_skill_tag_docs());
            creditAdapter.setListener(this);
            rvcontent.setAdapter(creditAdapter);
        }
    }

    @Override
    public void onCoverClick(ResSkillDetailBean.UserSkillTagDocsEntity data, int position) {
        currentItem = data;
        // The file name depends on the position, so each document has its own temp file; position
        // 2, for example, gives "business_cpic2.jpg". Picking again for the same row reuses that
        // name.
        String bpath =
                FileStorage.getPath(AccreditationActivity.this, FileStorage.StorageModule.temp, "business_cpic" + position + ".jpg");
        ActivityNavigator.openImageSelect(this, bpath, false, 32);
    }

    @Override
    public void onUpdateClick(ResSkillDetailBean.UserSkillTagDocsEntity data, int position) {
        // Handled exactly like onCoverClick.
        currentItem = data;
        String bpath =
                FileStorage.getPath(AccreditationActivity.this, FileStorage.StorageModule.temp, "business_cpic" + position + ".jpg");
        ActivityNavigator.openImageSelect(this, bpath, false, 32);
    }

    @OnClick({R.id.btn_commit})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                requestSubmit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 32 is the request code passed to openImageSelect by both row actions.
            case 32:
                if (data != null) {
                    String bImagePath = data.getStringExtra("image-path");
                    Uri bUri = data.getParcelableExtra("image-path-uri");
                    // Both extras are required. The uri is stored for display even when the path
                    // is empty, but the upload runs only for a non-empty path.
                    if (bImagePath != null && bUri != null) {
                        currentItem.setUploadlocalpath(bUri);
                        if (!TextUtils.isEmpty(bImagePath)) {
                            // skill_tag_id must be a decimal integer string for parseInt.
                            // currentItem is passed along so the callbacks receive the same item.
                            presenter.uploadCredential(Integer.parseInt(skillDetail.getSkill_tag_id()),
                                    currentItem,
                                    bImagePath);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadSuccess(ResSkillDetailBean.UserSkillTagDocsEntity uploadItem, String url) {
        // Any successful upload enables commit; requestSubmit still checks every document before
        // sending.
        btnCommit.setEnabled(true);
        showToast("上传成功");
        if (uploadItem != null) {
            // The stored url is what requestSubmit checks for each document.
            uploadItem.setUploadStatus(2);
            uploadItem.setStatus("27");
            uploadItem.setDoc_url(url);
            creditAdapter.refresh();
        }
    }

    @Override
    public void onUploadFailed(ResSkillDetailBean.UserSkillTagDocsEntity uploadItem) {
        showToast("上传失败");
        if (uploadItem != null) {
            // The url is cleared, so requestSubmit rejects this document until it is uploaded
            // again.
            uploadItem.setUploadStatus(1);
            uploadItem.setStatus("28");
            uploadItem.setDoc_url("");
            creditAdapter.refresh();
        }
    }

    @Override
    public void onSubmitSuccess() {
        showToast("提交成功");
        btnCommit.setEnabled(false);
        submitted = true;
        // Only documents that still hold a local uri are reset to upload status 0 and status "2";
        // documents never picked keep their values.
        for (ResSkillDetailBean.UserSkillTagDocsEntity tagDocsEntity : skillDetail.getUser_skill_tag_docs()) {
            if (tagDocsEntity.getUploadlocalpath() != null) {
                tagDocsEntity.setUploadStatus(0);
                tagDocsEntity.setStatus("2");
                tagDocsEntity.setUploadlocalpath(null);
            }
        }
        creditAdapter.refresh();
    }

    @Override
    public void onSubmitFailed() {
        showToast("提交失败");
        // Only the document picked last is reset, since currentItem holds just one item.
        if (currentItem != null) {
            currentItem.setUploadStatus(0);
            currentItem.setUploadlocalpath(null);
            creditAdapter.refresh();
        }
    }

    @Override
    public void onUploadProgress(ResSkillDetailBean.UserSkillTagDocsEntity uploadItem, int process) {
        if (uploadItem != null) {
            // Sets status "26" on each progress report and redraws the list.
            uploadItem.setStatus("26");
            creditAdapter.refresh();
        }
    }

    private void requestSubmit() {
        ReqUserSkillInfoBean bean = new ReqUserSkillInfoBean();
        bean.setSkill_tag_id(skillDetail.getSkill_tag_id());
        bean.setReqName("verifyUserSkillInfo");
        List<ReqUserSkillInfoBean.DocListEntity> docListEntities = new ArrayList<>();
        bean.setDocList(docListEntities);
        // Documents are checked in list order, and the first one without a url aborts with a toast
        // naming it, so nothing is sent. For example, with A uploaded and B empty, the toast names
        // B.
        for (ResSkillDetailBean.UserSkillTagDocsEntity data : skillDetail.getUser_skill_tag_docs()) {
            if (TextUtils.isEmpty(data.getDoc_url())) {
                showToast(data.getDoc_name() + "不能为空");
                return;
            }
            ReqUserSkillInfoBean.DocListEntity docListEntity = new ReqUserSkillInfoBean.DocListEntity();
            docListEntity.setDoc_url(data.getDoc_url());
            docListEntity.setDoc_name(data.getDoc_name());

            docListEntities.add(docListEntity);
        }

        presenter.submitSkill(bean);
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK, both from the system back key and from the title bar, which
        // also calls this method. The caller sees the code and whether a submission succeeded.
        Intent result = new Intent();
        result.putExtra("extra_string", code);
        result.putExtra("extra_bolean", submitted);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
