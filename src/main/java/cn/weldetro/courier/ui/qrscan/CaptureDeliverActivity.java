/*
 * Runs a camera barcode scan for deliveries and turns a decoded code into an order lookup. The
 * camera opens on the preview surface, and the on-screen crop frame is mapped into camera-preview
 * pixels and exposed through the crop getters that override CaptureActivity. A successful decode
 * beeps and vibrates, shows the text and posts a GoodsIdByBarcodeRequest. A returned order opens
 * the order express screen and closes this one, while a failure shows a dialog whose OK button
 * restarts the preview. The camera opens only once a surface exists, and onPause closes it and
 * stops the scan line.
 */
package cn.weldetro.courier.ui.qrscan;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.http.HttpClient;
import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.courier.R;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.request.GoodsIdByBarcodeRequest;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.model.TMallOrder;
import cn.weldetro.courier.ui.qrscan.camera.CameraManager;
import cn.weldetro.courier.ui.qrscan.decode.CaptureActivityHandler;
import cn.weldetro.courier.ui.qrscan.decode.InactivityTimer;
import cn.weldetro.courier.ui.tmail.InputCodeActivity;

import java.io.IOException;

public class CaptureDeliverActivity extends CaptureActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume opens the
     * camera at once or waits for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Created in initCamera and nulled in closeCamera, so getHandler returns null while the camera
     * is closed.
     */
    private CaptureActivityHandler captureHandler;
    private InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Worked out again on every initBeep from the ringer mode.
     */
    private boolean playBeep;
    private boolean vibrateOnScan;

    private TextView scanTips;
    private RelativeLayout loadingLayout;
    private TextView qrscanResult;
    private TextView scanResult;
    private TranslateAnimation scanLineAnimation;
    private ImageView scanLine;

    private boolean captureEnabled = true;
    /**
     * These four hold the crop frame in camera-preview pixels. They stay 0 until initCamera maps
     * the frame.
     */
    private int cropLeft = 0;
    private int cropTop = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private RelativeLayout captureContainer = null;
    private RelativeLayout cropLayout = null;
    /**
     * Becomes true after the first successful initCamera. Nothing in this class sets it back to
     * false.
     */
    private boolean needCapture = false;


    @Override
    public boolean isNeedCapture() {
        return needCapture;
    }

    public void setNeedCapture(boolean isNeedCapture) {
        needCapture = isNeedCapture;
    }

    @Override
    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int x) {
        cropLeft = x;
    }

    @Override
    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int y) {
        cropTop = y;
    }

    @Override
    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int width) {
        cropWidth = width;
    }

    @Override
    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int height) {
        cropHeight = height;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        //初始化camera
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        ImageView inputResult = (ImageView) findViewById(R.id.input_result);
        inputResult.setOnClickListener(this);

        captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        scanResult = (TextView) findViewById(R.id.scan_result);
        qrscanResult = (TextView) findViewById(R.id.qrscan_result);
        scanTips = (TextView) findViewById(R.id.scan_tips);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);


        // The line stays fixed on x and moves from the top of its parent to 90% of the parent's
        // height. It takes 1500ms each way at constant speed, and REVERSE with infinite repeats
        // makes it bounce.
        scanLineAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        scanLineAnimation.setDuration(1500);
        scanLineAnimation.setRepeatCount(-1);
        scanLineAnimation.setRepeatMode(Animation.REVERSE);
        scanLineAnimation.setInterpolator(new LinearInterpolator());

    }

    /**
     * onDecodeSucceeded passes an empty string, which shows the label and clears any older text.
     */
    public void showScanResult(String failText) {
        scanResult.setVisibility(View.VISIBLE);
        scanResult.setText(failText);
    }

    private void showFailDialog(String failText) {
        DialogUtils.createOkDialog(this, R.string.ensure, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing the failure dialog resumes scanning via restartPreview.
                restartPreview();
            }
        }, failText).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // A surface that is still alive from before can take the camera right away. Otherwise
        // surfaceCreated opens it later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // PUSH_BUFFERS is needed for camera preview on old Android versions; newer versions
            // set it automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Runs on every resume so a change to the ringer mode while away is picked up.
        initBeep();

        scanLine.setAnimation(scanLineAnimation);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The scan line stops before the camera closes, and the camera is released whenever the
        // screen is hidden.
        stopScanLine();
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        // Cancels lookups posted with this activity, as in onDecodeSucceeded, so their callbacks do not
        // reach a destroyed screen.
        HttpClient.getInstance().cancel(this);
        inactivityTimer.shutdown();
        // The player is created once in initBeep and released only here, then nulled.
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showDecodeFailed() {
    }

    @Override
    public void onDecodeSucceeded(String result) {
        // A success counts as activity for the inactivity timer.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        showLoading();
        // The scan line stays stopped until restartPreview, called after a failure.
        stopScanLine();
        showScanResult("");
        qrscanResult.setText(result);

        GoodsIdByBarcodeRequest qrScanTask = new GoodsIdByBarcodeRequest(result);
        qrScanTask.setListener(new ResponseHandler<TMallOrder>() {
            @Override
            public void onSuccess(TMallOrder o) {
                handleOrder(o);
            }

            @Override
            public void onStart() {
                // The loading view appears when the request starts and is hidden again in
                // onFinish.
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            public void handleOrder(TMallOrder tMallOrder) {
                // The scanner finishes after opening the order, so going back does not return to
                // it.
                ActivityNavigator.openOrderExpressById(CaptureDeliverActivity.this, tMallOrder.goodsid);
                CaptureDeliverActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showFailDialog(error);
            }
        });
        qrScanTask.post(this);
    }

    private void showLoading() {
        scanTips.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        scanTips.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Example for mapping the frame: with a container of 720x1280 and a camera resolution of
     * 1920x1080, width becomes 1080 and height 1920. A frame whose left is 110 and top is 300 then
     * maps to x = 110*1080/720 = 165 and y = 300*1920/1280 = 450. Multiplying before dividing
     * keeps the integer result exact to one pixel.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
            Point point = CameraManager.getInstance().getCameraResolution();

            // the camera resolution is landscape, so x and y are swapped
            int width = point.y;
            int height = point.x;

            // map the crop frame from view coordinates to preview coordinates
            int x = cropLayout.getLeft() * width / captureContainer.getWidth();
            // If the container has not been laid out, its size is 0 and the division throws
            // ArithmeticException. The RuntimeException branch catches it, leaving the crop values
            // and handler unset.
            int y = cropLayout.getTop() * height / captureContainer.getHeight();

            int cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();

            setCropLeft(x);
            setCropTop(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);

            setNeedCapture(true);
            // closeCamera nulls the handler, so every resume that opens the camera builds a fresh
            // one.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        // 关闭摄像头
        if (captureHandler != null) {
            // The decode handler is stopped first, then the camera driver is closed.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    private void restartPreview() {
        // The animation restarts at once. The preview restart message is sent 1000ms later, and
        // only if the camera is open and a handler exists.
        scanLine.startAnimation(scanLineAnimation);
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000);
        }
    }

    private void stopScanLine() {
        scanLine.clearAnimation();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Once the surface is gone, the next onResume waits for surfaceCreated again.
        hasSurface = false;
    }


    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    private void initBeep() {
        vibrateOnScan = true;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // In silent or vibrate mode there is no beep, but vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built only once and reused across resumes.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);

            // A raw resource sits inside the APK, so the descriptor's offset and length select the
            // sound within it. Closing the descriptor after setDataSource is allowed.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.5f, 0.5f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // If loading the sound fails, playBeepAndVibrate plays no sound because the player
                // is null.
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateOnScan) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next start play from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_reset:
                // Clears the loading view and restarts the preview, as the failure dialog does.
                hideLoading();
                restartPreview();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.input_result: {
                // Manual entry opens on top of the scanner, so the scanner stays in the back
                // stack, unlike after a successful scan.
                Intent inputCodeIntent = new Intent(this, InputCodeActivity.class);
                inputCodeIntent.putExtra("from", 1);
                startActivity(inputCodeIntent);
            }
            break;
        }
    }
}
