/*
 * A card-style image view that shows a default picture, a local or remote image, and the progress
 * and outcome of sending that image to the server. Uploading is two chained requests: an image
 * upload whose success, after a 500 ms delay, triggers a submission request that carries the
 * returned URL and a type code. The shared status field and optional StatusListener report each
 * step. The current upload request also serves as a token, so callbacks from a deleted or replaced
 * upload are dropped. The delete button clears the image, cancels the upload and notifies a
 * DeleteListener.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.ImageEntity;
import cn.weldetro.courier.model.base.HttpState;
import cn.weldetro.courier.request.GoodsRequests;
import cn.weldetro.courier.request.UploadAuthenticationRequest;
import cn.weldetro.courier.ui.picture.BrowsePictureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardImageView extends RelativeLayout {

    /**
     * Last state code of this card, public so callers can read it; 49 comes from setDefaultImg, 51
     * or 18 from setUrl, 19, 20 and 21 from upload callbacks, 18 or 19 from submission, and 53
     * from setResultImg.
     */
    public int status;

    private Context context;
    private String url;

    /**
     * The same tag is used to start and to cancel the upload, so the cancel reaches the request
     * this view started.
     */
    private final String tag = getClass().getSimpleName();

    private ImageView defaultImage;
    private ImageView contentImage;
    private ImageView statusImage;
    private ImageButton deleteButton;
    private TextView progressText;
    private TextView tipsText;

    private StatusListener statusListener;
    private DeleteListener deleteListener;

    /**
     * The upload in flight, or null after delete; delayed and submit callbacks compare against it
     * to tell whether their upload is still current.
     */
    private GoodsRequests.ImageUploadRequest uploadTask = null;

    public interface StatusListener {

        public void onStatusChanged(int status, String msg);

    }

    public interface DeleteListener {

        public void onDelete();

    }

    public CardImageView(Context context) {
        super(context);
        initView(context);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;

        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_card_imgview, this);

        defaultImage = (ImageView) view.findViewById(R.id.iv_card_default);
        contentImage = (ImageView) view.findViewById(R.id.iv_card_content);
        statusImage = (ImageView) view.findViewById(R.id.iv_card_status);
        deleteButton = (ImageButton) view.findViewById(R.id.ibtn_card_delete);
        progressText = (TextView) view.findViewById(R.id.tv_card_progress);
        tipsText = (TextView) view.findViewById(R.id.tv_card_tips);

        // Preview opens only when a URL is set and the card is not showing the default image (49)
        // or a result overlay (53).
        contentImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // 显示默认图或审核结果时不预览
                if (status == 53 || status == 49 || url == null)
                    return ;

                openPreview(url);
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // These calls empty the whole Universal Image Loader disk and memory caches, not
                // only this card's image.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                if (uploadTask != null)
                    uploadTask.cancel(tag);
                // Clearing the field makes the delayed upload-success check and the submit
                // callbacks see a mismatch and stop.
                uploadTask = null;
                url = null;
                // A transparent color resource blanks the content image without removing the view.
                contentImage.setImageResource(R.color.transparent);
                statusImage.setVisibility(View.GONE);
                defaultImage.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }

        });

    }

    /**
     * 设置默认背景图
     * @param resource 图片资源ID
     */
    public void setDefaultImg(int resource) {
        status = 49;
        defaultImage.setVisibility(View.VISIBLE);
        defaultImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        defaultImage.setImageResource(resource);
    }

    /**
     * 设置网络图片，http开头
     * 本地图片，其他开头
     * @param url 图片资源url
     */
    public void setUrl(String url) {
        // url must be non-null, since startsWith is called on it directly.
        this.url = url;

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            loadImage(url);
            deleteButton.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.GONE);
            defaultImage.setVisibility(View.GONE);
            if (statusListener != null) {
                status = 51;
                statusListener.onStatusChanged(51, "");
            }
        } else {
            // A remote URL is shown as already submitted (18). The delete button's visibility is
            // left unchanged here.
            status = 18;
            loadImage(url);
            statusImage.setVisibility(View.GONE);
            defaultImage.setVisibility(View.GONE);
        }

    }

    /**
     * 上传照片至服务器
     * @param type 保存服务器图片类型
     * @param path 图片本地路径
     */
    public void uploadImage(final int type, String path) {

        // Replaces any earlier request without cancelling it. That request's success path then
        // fails the identity check and does not submit.
        uploadTask = new GoodsRequests.ImageUploadRequest(path);
        // Final copy captured by the callbacks as the token for this particular upload.
        final GoodsRequests.ImageUploadRequest task = uploadTask;

        uploadTask.setListener(new ResponseHandler() {

            @Override
            public void onSuccess(Object object) {
                handleUploadSuccess((HttpState) object);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                Logger.debug("数据提交失败，请重试");
                if (statusListener != null) {
                    status = 19;
                    statusListener.onStatusChanged(19, error);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (statusListener != null) {
                    status = 20;
                    statusListener.onStatusChanged(20, "");
                }
            }

            @Override
            public void onProgress(long total, long offset) {
                super.onProgress(total, offset);
                progressText.setVisibility(View.VISIBLE);
                // Percent of bytes sent, e.g. offset 512 of total 2048 gives 51200/2048 = 25,
                // shown as "25%".
                progressText.setText(Math.round(offset * 100f / total) + "%");
            }

            @Override
            public void onCancel() {
                super.onCancel();
                progressText.setVisibility(View.GONE);
                if (statusListener != null) {
                    status = 21;
                    statusListener.onStatusChanged(21, "");
                }
            }

            public void handleUploadSuccess(final HttpState result) {
                // The Handler posts to the calling thread's Looper; submission waits 500 ms after
                // the upload succeeds.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Checked after the delay so that a delete or a new upload made during the
                        // wait prevents submitting a stale URL.
                        if (uploadTask != task)
                            return;
                        Logger.debug("图片上传成功，开始调用申报接口:" + result.getUrl());
                        submitImage(type, result.getUrl());
                    }

                }, 500);
            }

        });

        uploadTask.uploadWithProgress(tag, true);
    }

    /**
     * 提交图片到服务器
     * @param type 图片类型
     * @param url 图片网络地址
     */
    private void submitImage(int type, String url) {

        // The type code is sent as text, e.g. 3 becomes "3", together with the URL returned by the
        // upload.
        UploadAuthenticationRequest t = new UploadAuthenticationRequest(type+"", url);
        // Captures the upload that led to this submission, so the response is ignored if that
        // upload was since deleted or replaced.
        final GoodsRequests.ImageUploadRequest task = uploadTask;

        t.setListener(new ResponseHandler() {

            @Override
            public void onSuccess(Object object) {
                if (uploadTask != task)
                    return;
                handleSubmitSuccess((String) object);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (uploadTask != task)
                    return;
                // On failure the controls are hidden and a tip is shown for 1.5 s, then replaced
                // by the overlay for code 19.
                defaultImage.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("提交失败，请重试");

                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tipsText.setVisibility(View.GONE);
                        setResultImg(19);
                    }

                }, 1500);

                if (statusListener != null) {
                    status = 19;
                    statusListener.onStatusChanged(19, error);
                }
            }

            @Override
            public void onStart() {
                super.onStart();

            }

            public void handleSubmitSuccess(String result) {

                // On success the tip shows for 1.5 s, then the overlay for code 18 appears; status
                // 18 is reported only when a listener is set.
                deleteButton.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText("提交成功，请耐心等待审核");

                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        tipsText.setVisibility(View.GONE);
                        setResultImg(18);
                    }

                }, 1500);

                if (statusListener != null) {
                    status = 18;
                    statusListener.onStatusChanged(18, "");
                }
            }
        });
        t.post(this);
    }

    /**
     * 改变图片提交状态
     * @param statusType 图片状态
     */
    public void setResultImg(int statusType) {
        // A semi-transparent background goes under the status icon before the branch picks the
        // icon.
        statusImage.setVisibility(VISIBLE);
        statusImage.setBackgroundResource(R.color.color_20000000);
        // Codes 18 and 2 show the small icon, and 19 and 4 show nosmall; both set status 53, which
        // blocks preview. Code 3 hides the overlay, and any other code leaves it visible with
        // whatever image it had.
        if (statusType == 18 || statusType == 2) {
            status = 53;
            statusImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            statusImage.setImageResource(R.drawable.small);
        } else if (statusType == 19 || statusType == 4) {
            status = 53;
            statusImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            statusImage.setImageResource(R.drawable.nosmall);
        } else if (statusType == 3){
            statusImage.setVisibility(View.GONE);
        }
    }

    private void openPreview(String url) {
        // The picture browser gets a one-item list at position 0, with "0" as the entity's first
        // argument; the ArrayList is cast to Serializable for the extra.
        Intent intent = new Intent(context, BrowsePictureActivity.class);
        intent.putExtra("extra_position", 0);
        List<ImageEntity> list = new ArrayList<>();
        ImageEntity entity = new ImageEntity("0", url);
        list.add(entity);
        intent.putExtra("extra_picture", (Serializable) list);
        context.startActivity(intent);
    }

    private void loadImage(String url) {
        // FIT_XY is applied only once loading completes, so the view keeps its earlier scale type
        // while loading or after a failure.
        ImageLoaderHelper.getInstance().displayImage(url, contentImage, false, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * One listener is held; a later call replaces it, and null stops status callbacks and the
     * status updates made only when a listener is present.
     */
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * One delete listener is held, called after the card has been cleared; null disables it.
     */
    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
