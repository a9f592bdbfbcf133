/*
 * Shows a centred notification card with an image and a close control that can be locked behind a
 * per-second countdown. setNotify or showPushMessage supplies the data. updateView then starts the
 * image load and the countdown, and countdownHandler ticks the Notify's counter down, changing the
 * close label from seconds to "X". dismiss is overridden so the dialog stays up while the counter
 * is above zero. Tapping the image opens the notify's web URL.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.common.modules.cache.ImageLoaderHelper;
import cn.weldetro.courier.R;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.model.MessageEntry;
import cn.weldetro.courier.model.Notify;
import cn.weldetro.courier.model.PushMessage;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NotifyDialog extends Dialog implements View.OnClickListener {

    private TextView deleteView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private Context context;
    private Notify notify;

    /**
     * Each message 1 lowers the counter by one and reschedules itself on the thread that built the
     * dialog. For example, starting at 3 the label reads 3s, 2s, 1s, 0s and then X, about four
     * seconds after updateView. The count reaches 0 when "0s" shows, so dismissal is allowed from
     * that point.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:// countdown
                    if (notify != null) {
                        if (notify.getCountdown() == 0) {
                            deleteView.setText("X");
                        } else {
                            notify.setCountdown(notify.getCountdown() - 1);
                            deleteView.setText(notify.getCountdown() + "s");
                            countdownHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
            }
        }
    };

    public NotifyDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    public NotifyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        initHook();
        initView();
    }

    private void initHook() {

    }

    private void initView() {
        setContentView(R.layout.dialog_notify);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        imageView = (ImageView) findViewById(R.id.iv_notify_img);
        deleteView = (TextView) findViewById(R.id.iv_notify_delete);
        progressBar = (ProgressBar) findViewById(R.id.pb_notify_progress);

        imageView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
        updateView();
    }
    
    public void showPushMessage(PushMessage pushMessage) {
    	if (null != pushMessage) {
    		Notify notify = new Notify();
    		notify.setId(pushMessage.getId());
    		// Push notices have no countdown, so the close control shows X at once.
    		notify.setCountdown(0);
    		
    		MessageEntry msg = pushMessage.getMsg();
    		if (null != msg) {
    			// expand holds "imageUrl,webUrl"
    			String expand = msg.getExpand();
    			// Starts empty so a null or empty expand yields "" for both URLs. "a,b" gives
    			// image a and web b, and "a" alone gives an empty web URL. If msg is null, the
    			// notify keeps only its id.
    			String[] expands = new String[0];
    			if (!TextUtils.isEmpty(expand)) {
    				expands = expand.split(",");
    			}
    			String imgurl = expands.length >= 1 ? expands[0] : "";
    			String weburl = expands.length >= 2 ? expands[1] : "";
				notify.setImgurl(imgurl);
    			notify.setTitle(msg.getContent());
    			notify.setWeburl(weburl);
    		}
    		
    		setNotify(notify);
    	}
    }

    private void updateView() {
        if (notify != null) {
            if (!TextUtils.isEmpty(notify.getImgurl())) {
                // Skipped for an empty image URL. The corners are rounded by 5 dp converted to
                // pixels.
                ImageLoaderHelper.getInstance().displayRounded(notify.getImgurl(),
                        imageView, DisplayUtils.dpToPx(context, 5.0F), 0, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                imageView.setVisibility(View.VISIBLE);
                                deleteView.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            if (notify.getCountdown() == 0) {
                // Clearing pending ticks first stops a second setNotify from running two countdown
                // chains at once.
                countdownHandler.removeMessages(1);
                deleteView.setText("X");
            } else {
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
                deleteView.setText(notify.getCountdown() + "s");
            }
        }
    }

    public boolean isCountdownFinished() {
        return notify == null || notify.getCountdown() == 0;
    }

    @Override
    public void dismiss() {
        // Every call to dismiss on this dialog, including the close tap, is ignored until the
        // countdown is at zero or no notify is set.
        if (isCountdownFinished()) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_notify_img:
                // Reads notify directly, so setNotify or showPushMessage must have run before the
                // image is tapped.
                ActivityNavigator.startWebView(context, R.string.app_name, notify.getWeburl());
                break;
            case R.id.iv_notify_delete:
                dismiss();
                break;
            default:
                break;
        }
    }

}
