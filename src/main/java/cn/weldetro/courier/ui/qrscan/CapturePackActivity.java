/*
 * Runs a camera scanning screen for picking up packages. Once the preview surface exists, the
 * camera is opened, the crop frame's on-screen position is mapped into camera pixels, and a
 * CaptureActivityHandler is created. When onDecodeSucceeded gets a code, it beeps and vibrates,
 * freezes the sweeping scan line, shows a loading state and posts the code in a
 * VicinageGrabGoodsRequest. On success the scan UI is restored and the handler is asked to restart
 * the preview after a delay; on failure the error is shown with a reset button that does the same.
 * hasSurface and captureHandler are shared across the lifecycle methods, so the camera is opened
 * on each resume and released on each pause.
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
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.model.TMallOrder;
import cn.weldetro.courier.request.VicinageGrabGoodsRequest;
import cn.weldetro.courier.ui.qrscan.camera.CameraManager;
import cn.weldetro.courier.ui.qrscan.decode.CaptureActivityHandler;
import cn.weldetro.courier.ui.qrscan.decode.InactivityTimer;
import cn.weldetro.courier.ui.tmail.InputCodeActivity;

import java.io.IOException;

public class CapturePackActivity extends CaptureActivity implements  SurfaceHolder.Callback,View.OnClickListener{

    /**
     * Left and right channel volume passed to setVolume for the beep, half of full scale.
     */
    private static final float BEEP_VOLUME = 0.5f;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;

    /**
     * Created in onCreate, told of activity on each decode and shut down in onDestroy.
     */
    private InactivityTimer activityTimer;
    private MediaPlayer beepPlayer;
    /**
     * Recomputed by initBeep on every resume and false whenever the ringer is not in normal mode.
     */
    private boolean playBeep;
    private boolean vibrate;

    //手机款 属性
    private int cropLeft = 0;
    /**
     * Together with cropLeft, this holds the crop rectangle in camera-resolution pixels, filled by
     * initCamera and zero until the camera first opens.
     */
    private int cropTop = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;

    private RelativeLayout captureContainer = null;
    private RelativeLayout cropLayout = null;
    private TextView qrResultText;
    private TextView scanTips;
    private ImageView scanLine;
    private TranslateAnimation scanAnimation;
    /**
     * Starts false and is set true by initCamera; nothing here sets it back.
     */
    private boolean needCapture = false ;
    boolean scanEnabled = true;
    /**
     * Null before the camera opens, after closeCamera, and when initCamera threw; getHandler
     * returns it as is.
     */
    private CaptureActivityHandler captureHandler;
    private TextView scanResultText;
    private RelativeLayout loadingLayout;
    private TextView resultImage;
    private TextView scanLoadingText;
    private RelativeLayout resultLayout;
    private TextView resultGroup;
    private ImageView resultReset;

    @Override
    public boolean isNeedCapture(){
        return needCapture ;
    }
    public void setNeedCapture(boolean isNeedCapture){
        needCapture = isNeedCapture;
    }

    @Override
    public int getCropLeft() {
        return cropLeft;
    }
    public void setCropLeft(int x){
        cropLeft = x ;
    }

    @Override
    public int getCropTop() {
        return cropTop;
    }
    public void setCropTop(int y){
        cropTop = y ;
    }

    @Override
    public int getCropWidth() {
        return cropWidth;
    }
    public void setCropWidth(int width){
        cropWidth = width ;
    }

    @Override
    public int getCropHeight() {
        return cropHeight;
    }
    public void setCropHeight(int height){
        cropHeight = height;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan_new);
        // Start without a surface so the first onResume installs the callback instead of opening
        // the camera.
        hasSurface = false;
        activityTimer = new InactivityTimer(this);
        // CameraManager has to be initialised here before initCamera and closeCamera call
        // getInstance.
        CameraManager.init(getApplication());
        scanResultText = (TextView) findViewById(R.id.scan_result);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        resultImage = (TextView) findViewById(R.id.result_image);
        scanLoadingText = (TextView) findViewById(R.id.scan_loading);
        resultGroup = (TextView) findViewById(R.id.result_group);
        resultReset = (ImageView) findViewById(R.id.result_reset);
        // All four clickable images share onClick, which dispatches on the view id.
        resultReset.setOnClickListener(this);
        ImageView inputQuery = (ImageView) findViewById(R.id.input_query);
        inputQuery.setOnClickListener(this);
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        ImageView inputResult = (ImageView) findViewById(R.id.input_result);
        inputResult.setOnClickListener(this);

        captureContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        qrResultText = (TextView) findViewById(R.id.qrscan_result);
        scanTips = (TextView) findViewById(R.id.scan_tips);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        // X stays fixed while Y runs from the top to 90% of the parent height, so the line sweeps
        // down the crop frame.
        scanAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
        scanAnimation.setDuration(1500);
        // -1 repeats forever, and with REVERSE mode the line goes down over 1.5 s and back up over
        // 1.5 s.
        scanAnimation.setRepeatCount(-1);
        scanAnimation.setRepeatMode(Animation.REVERSE);
        scanAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Makes the text visible even when failText is empty, as onDecodeSucceeded does with an empty
     * string.
     */
    public void showScanResult(String failText) {
        scanResultText.setVisibility(View.VISIBLE);
        scanResultText.setText(failText);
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

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Needed for camera preview on old Android versions; from API 11 the type is set
            // automatically and this call is ignored.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Runs on every resume, so a ringer mode change made while paused is picked up.
        initBeep();
        scanLine.setAnimation(scanAnimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sweep stops and the camera is released on every pause; onResume reopens it either
        // directly or through surfaceCreated.
        stopScanLine();
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        // Passes this activity to HttpClient.cancel, the same object given to post when a request
        // is sent.
        HttpClient.getInstance().cancel(this);
        activityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            // Cleared so that playBeepAndVibrate and a later initBeep do not touch the released
            // player.
            beepPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void showDecodeFailed() {

    }

    @Override
    public void onDecodeSucceeded(String result) {
        // Feedback comes first, then the UI switches to loading and the line stops; scanning stays
        // frozen until the request succeeds or the user taps reset.
        activityTimer.onActivity();
        playBeepAndVibrate();
        showLoading();
        stopScanLine();
        qrResultText.setText(result);
        // Clears any earlier message while keeping the result text shown.
        showScanResult("");
        VicinageGrabGoodsRequest qrScanTask = new VicinageGrabGoodsRequest(result);
        qrScanTask.setListener(new ResponseHandler<TMallOrder>() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onSuccess(TMallOrder tMallOrder) {
                resetScanUi();
                Toasts.showShort(CapturePackActivity.this, "取货成功");
                // The scan line resumes at once, but decoding restarts only after restartPreview's
                // one-second delay.
                restartPreview();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failure does not restart the preview; the result layout with the error and the
                // reset button stays up until onClick handles result_reset.
                scanLoadingText.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                resultImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_shibai, 0, 0);
                resultImage.setText("取货失败");
                resultGroup.setText(error);
                resultReset.setVisibility(View.VISIBLE);
            }
        });
        qrScanTask.post(this);
    }

    private void showLoading() {
        scanTips.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        scanLoadingText.setVisibility(View.VISIBLE);
    }

    private void resetScanUi() {
        scanTips.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        scanLoadingText.setVisibility(View.GONE);
    }

    /**
     * Initialize the camera
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder);
            Point point = CameraManager.getInstance().getCameraResolution();
            // The resolution's x and y are swapped, so width takes point.y; for 1920x1080 this
            // gives width 1080 and height 1920.
            int width = point.y;
            int height = point.x;
            // Each value scales on-screen pixels by camera pixels over container pixels,
            // multiplying first to lose less in integer division: left 100 in a 720-wide container
            // with width 1080 gives 100*1080/720 = 150.
            int x = cropLayout.getLeft() * width / captureContainer.getWidth();
            int y = cropLayout.getTop() * height / captureContainer.getHeight();
            int cropWidth = cropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = cropLayout.getHeight() * height / captureContainer.getHeight();
            setCropLeft(x);
            setCropTop(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            setNeedCapture(true);
            // 设置是否需要截图
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this);

            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (captureHandler != null) {
            // The handler is stopped before the driver closes, and nulled so initCamera builds a
            // new one.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.getInstance().closeDriver();
    }

    private void restartPreview() {
        scanLine.startAnimation(scanAnimation);
        if (captureHandler != null) {
            // The restart message goes out after 1000 ms; if the camera is closed by then, the
            // handler is null and only the animation restarts.
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, 1000);
        }
    }

    private void stopScanLine() {
        scanLine.clearAnimation();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice while the surface
        // still exists.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is released in onPause.
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    private void initBeep() {
        vibrate = true;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off, while vibrate stays true.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is built once and reused across resumes.
        if (playBeep && beepPlayer == null) {
            // Hardware volume keys then adjust the music stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves beepPlayer null, so playBeepAndVibrate skips the sound.
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();;
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200L);
        }
    }

    final private MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start begins at the start of the clip.
            mediaPlayer.seekTo(0);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_reset:
                resetScanUi();
                restartPreview();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.input_result:
                Intent intent = new Intent(CapturePackActivity.this, InputCodeActivity.class);
                // InputCodeActivity receives the extra "from" set to 0.
                intent.putExtra("from", 0);
                startActivity(intent);
                break;
            case R.id.input_query:

                startActivity(new Intent(this,QueryBagActivity.class));
                break;
        }
    }
}
