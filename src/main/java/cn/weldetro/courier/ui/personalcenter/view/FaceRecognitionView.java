package cn.weldetro.courier.ui.personalcenter.view;

/**
 * The face recognition screen as FaceRecognitionPresenter sees it.
 */
public interface FaceRecognitionView {
    void startCamera();
}
