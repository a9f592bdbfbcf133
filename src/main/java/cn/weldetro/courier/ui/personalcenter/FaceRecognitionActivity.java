/*
 * Shows a camera preview screen with an identify button. Tapping tv_identify asks
 * FaceRecognitionPresenter to identify. startCamera, the FaceRecognitionView callback, creates a
 * CamcorderImpl and hands it the texture view; nothing opens the camera on entry, since initViews
 * is empty.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.personalcenter.presenter.FaceRecognitionPresenter;
import cn.weldetro.courier.ui.personalcenter.view.FaceRecognitionView;
import cn.weldetro.courier.widget.ActionBarLayout;

import com.tencent.cloud.cameralib.impl.CamcorderImpl;

public class FaceRecognitionActivity extends SimpleActivity implements FaceRecognitionView {

    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.imageView4)
    ImageView imageView4;
    @BindView(R.id.textureview)
    TextureView textureview;
    @BindView(R.id.tv_identify)
    TextView tvIdentify;

    private FaceRecognitionPresenter presenter;
    /**
     * Null until startCamera runs, and each call replaces it with a new instance.
     */
    private CamcorderImpl camcorder;

    @Override
    protected void initParams() {
        presenter = new FaceRecognitionPresenter(this);
    }

    @Override
    protected View createActionBar() {
        // The back arrow in the action bar finishes the activity; the title is empty.
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleAndBack(
                "",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        return actionbarLayout;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_facerecognition);
    }

    @Override
    protected void initViews() {

    }

    @OnClick({R.id.tv_identify})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_identify:
                presenter.identify();
                break;
        }
    }

    @Override
    public void startCamera() {
        initCamcorder();

    }

    /**
     * init receives textureview, so the binding must have set that field before startCamera is
     * called.
     */
    private void initCamcorder() {
        camcorder = new CamcorderImpl();
        camcorder.init(textureview);
    }
}
