package cn.weldetro.courier.ui.personalcenter.view;

/**
 * What SkillPresenter reports back while one credential picture is uploaded and while the whole
 * skill is submitted.
 */
public interface SkillUploadView {
    void onUploadProgress(int process);

    void onUploadSuccess(String url);

    void onUploadFailed();

    void onSubmitSuccess();

    void onSubmitFailed();
}
