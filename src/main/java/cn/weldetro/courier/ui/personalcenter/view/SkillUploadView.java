package cn.weldetro.courier.ui.personalcenter.view;

import cn.weldetro.courier.retrofit.bean.resbean.ResSkillDetailBean;

/**
 * What SkillPresenter reports back while one credential picture is uploaded and while the whole
 * skill is submitted.
 */
public interface SkillUploadView {
    void onUploadProgress(ResSkillDetailBean.UserSkillTagDocsEntity doc, int process);

    void onUploadSuccess(ResSkillDetailBean.UserSkillTagDocsEntity doc, String url);

    void onUploadFailed(ResSkillDetailBean.UserSkillTagDocsEntity doc);

    void onSubmitSuccess();

    void onSubmitFailed();
}
