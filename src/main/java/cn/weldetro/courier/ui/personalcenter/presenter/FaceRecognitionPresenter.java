package cn.weldetro.courier.ui.personalcenter.presenter;

import cn.weldetro.courier.ui.personalcenter.view.FaceRecognitionView;

/**
 * Face recognition: identifying starts the camera preview that films the face.
 */
public class FaceRecognitionPresenter {
    private FaceRecognitionView view;

    public FaceRecognitionPresenter(FaceRecognitionView view) {
        this.view = view;
    }

    public void identify() {
        view.startCamera();
    }
}
