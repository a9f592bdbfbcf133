/*
 * Shows a remote image in a dialog and opens a link when the image is tapped. The constructor
 * inflates the layout and caps the image size. showAdvertisement stores the link and starts
 * loading the image. The dialog is shown only once that load completes, so a failed or cancelled
 * load never displays it. Taps go through onClick, where the image opens the link and the close
 * button dismisses.
 */
package cn.weldetro.courier.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;
import cn.weldetro.courier.util.EventTracker;
import cn.weldetro.courier.util.ImageOptionUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdvertisementDialog extends BaseDialog implements
        View.OnClickListener {

    private ImageView imageView;
    private String targetUrl;

    public AdvertisementDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_advertisement,
                null);
        view.findViewById(R.id.ib_close).setOnClickListener(this);
        imageView = (ImageView) view.findViewById(R.id.iv_advertisement);
        imageView.setOnClickListener(this);

        int screenW = DisplayUtils.getScreenWidth(getContext());
        int screenH = DisplayUtils.getScreenHeight(getContext());
        // Caps both sides at the shorter screen side minus 100 pixels, so a 1080x1920 screen
        // allows at most 980x980.
        int screen = Math.min(screenW, screenH);
        screen -= 100;

        imageView.setMaxWidth(screen);
        imageView.setMaxHeight(screen);

        setContentView(view);
    }

    public void showAdvertisement(String imageUrl, String targeturl) {
        // Stored before loading starts, so the link is in place by the time the dialog can be
        // shown and tapped.
        targetUrl = targeturl;
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                ImageOptionUtils.createDefaultImageOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view,
                                        FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String s, View view,
                                         Bitmap loadedImage) {
                        // Showing happens only here, after the bitmap is ready; the other loading
                        // callbacks leave the dialog hidden.
                        show();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advertisement:
                // Any exception from parsing the link, starting the viewer or recording the event
                // is caught and printed. The dialog is not dismissed after a tap on the image.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(targetUrl);
                    intent.setData(uri);
                    getContext().startActivity(intent);
                    EventTracker.onEvent(getContext(),
                            "advertise_link_from_comment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ib_close:
                dismiss();
                break;

            default:
                break;
        }
    }

}
