/*
 * Shows a QR image for signing, with a reload layout that takes its place when the image cannot be
 * shown. setQrResult either draws a QR bitmap from the result's API URL on a worker thread and
 * hands it to imageHandler, or loads a ready image from the result's plain URL through the image
 * loader. imageHandler and the loader callbacks switch between the QR image and the reload layout.
 * Tapping reload only notifies the host, which can spin the button with startLoading and
 * stopLoading while it fetches a new result.
 */
package cn.weldetro.courier.ui.combinedview.signview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.courier.R;
import cn.weldetro.courier.util.QrCodeUtils;
import cn.weldetro.courier.model.QRResult;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ScanSignOrderView extends RelativeLayout {

    private Context context;
    private ImageView qrImageView;
    private LinearLayout reloadLayout;
    private ImageButton reloadButton;
    private Animation loadingAnimation;
    private OnReloadListener reloadListener;

    public ScanSignOrderView(Context context) {
        this(context, null);
    }

    public ScanSignOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanSignOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initDefaults();
        initViews();
    }

    private void initDefaults() {

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_sign_scan, this);

        qrImageView = (ImageView) findViewById(R.id.iv_weicode);
        reloadLayout = (LinearLayout) findViewById(R.id.ll_reload_weicode);
        reloadButton = (ImageButton) findViewById(R.id.ib_reload_weicode);
        // The rotate animation is loaded once and reused by startLoading and stopLoading.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);

        // Reload does no fetching itself; with no listener set, the tap does nothing.
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reloadListener!=null)
                    reloadListener.onReload();
            }
        });
    }

    /**
     * The API URL takes priority: if it is non-empty, a QR bitmap is generated on a new thread.
     * The plain URL is used only when the API URL is empty or generation throws. If both are empty
     * nothing changes, so the view keeps its previous image and layout state.
     */
    public void setQrResult(final QRResult result) {
        if (!TextUtils.isEmpty(result.getWeixin_api_url())) {
            // Generation runs off the calling thread, and the views are touched only through
            // imageHandler, which delivers to the thread that created the view.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Bitmap qrcodeBt = QrCodeUtils.createQrCode(result.getWeixin_api_url());
                        Message ms = imageHandler.obtainMessage();
                        ms.what = 0;
                        ms.obj = qrcodeBt;
                        imageHandler.sendMessage(ms);
                    } catch (Exception e) {
                        // Fallback when QR generation throws: the image loader call is posted
                        // through imageHandler so it starts on the view's thread. If the plain URL
                        // is empty too, the failure leaves the view unchanged.
                        if (!TextUtils.isEmpty(result.getUrl())) {
                            imageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoaderHelper.getInstance().displayImage(result.getUrl(), qrImageView, imageDisplayListener, imageLoadingListener);
                                }
                            });
                        }
                    }
                }

            }).start();
        } else if (!TextUtils.isEmpty(result.getUrl())){
            ImageLoaderHelper.getInstance().displayImage(result.getUrl(), qrImageView, imageDisplayListener, imageLoadingListener);
        }
    }

    /**
     * Message code 0 carries the generated bitmap in obj; it shows the image and hides the reload
     * layout. Other codes are ignored.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    qrImageView.setImageBitmap((Bitmap) msg.obj);
                    qrImageView.setVisibility(VISIBLE);
                    reloadLayout.setVisibility(GONE);
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * No progress is shown; this listener only fills the loader's progress argument.
     */
    private ImageLoadingProgressListener imageLoadingListener = new ImageLoadingProgressListener() {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {

        }
    };

    /**
     * Only failure and completion change the views: a failed load hides the QR image and reveals
     * the reload layout, and a finished load reverses that. Start and cancel leave the views as
     * they are.
     */
    private ImageLoadingListener imageDisplayListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            qrImageView.setVisibility(GONE);
            reloadLayout.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            qrImageView.setVisibility(VISIBLE);
            reloadLayout.setVisibility(GONE);
        }
    };

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.reloadListener = onReloadListener;
    }

    /**
     * Starts the rotation on the reload button. Call stopLoading when the reload ends, since
     * nothing else in this view clears the animation.
     */
    public void startLoading(){
        reloadButton.startAnimation(loadingAnimation);
    }
    public void stopLoading(){
        reloadButton.clearAnimation();
    }

    public interface OnReloadListener {
        public void onReload();
    }
}
