/*
 * Runs a hold-to-record video screen on top of TXUGCRecord. Pressing the button starts a 250 ms
 * grow animation, and only if the finger is still down when it ends does recording start, with a
 * Handler ticking the progress bar every 60 ms. On release, a quick tap only resets, sliding up
 * discards the take, a take under 30 ticks is thrown away, and otherwise recording stops and the
 * send view appears. The select button returns the fixed video path as the activity result.
 * Preview starts in onResume once camera and audio permissions are held and stops in onPause;
 * onDestroy releases the recorder and empties the parts folder.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.test.utils.FileUtils;
import cn.weldetro.courier.test.RecordProgressHelper;
import cn.weldetro.courier.utils.mediautils.widget.SendView;
import cn.weldetro.courier.utils.mediautils.widget.VideoProgressBar;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import cn.weldetro.common.modules.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Implementing the record listener lets startCamera register this activity, so the recorder's
 * event and completion callbacks land in onRecordEvent and onRecordComplete.
 */
public class VideoRecorder2Activity extends Activity implements TXRecordCommon.ITXVideoRecordListener {
    private TXCloudVideoView previewView;
    private SendView sendView;
    private TextView infoText;
    private TextView pressButton;
    private int minDuration = 2 * 1000; // 最小录制时间，单位ms
    private int maxDuration = 10 * 1000; // 最大录制时间，单位ms
    /**
     * Guards startCamera so setup runs once per preview session; onPause and releaseRecorder clear
     * it so the next onResume starts the preview again.
     */
    private boolean cameraStarted = false;
    private int homeOrientation = 1; // 竖屏录制
    private int renderRotation = 0;
    private boolean frontCamera = true;
    /**
     * Set only when ugcRecord.startRecord returns 0, and cleared by stopRecord or by a completion
     * with a negative code; the progress loop keeps ticking only while this is true.
     */
    private boolean recording = false;
    /**
     * Set by pauseRecord and cleared by startRecord and stopRecord; handleExit uses it to decide
     * whether a back press exits or only pauses.
     */
    private boolean paused = false;
    /**
     * True from ACTION_DOWN until ACTION_UP; the grow animation checks it when it ends, so letting
     * go before then never starts a recording.
     */
    private boolean pressHeld = false;
    private long pressStartTime = 0;
    /**
     * True while the finger is more than 10 px above its down point; only ACTION_UP acts on it, so
     * sliding back down before release undoes the cancel.
     */
    private boolean cancelPending;
    private int videoResolution, videoBitrate, videoFps, videoGop;
    private TXUGCRecord ugcRecord;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private RecordProgressHelper recordHelper;
    private TXRecordCommon.TXRecordResult recordResult;
    /**
     * Counts 60 ms Handler ticks, not milliseconds, so the threshold of 30 in ACTION_UP is roughly
     * 1.8 s of recording.
     */
    private int elapsedTime;//用于拍视频进度展示
    /**
     * Filled by getRecordVideoPath at every startRecord; the select button does nothing while it
     * is empty.
     */
    private String recordedVideoPath;

    View.OnTouchListener pressTouchListener = new View.OnTouchListener() {
        // Y position of the last ACTION_DOWN; each move is measured against it.
        private float downY = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean ret = false;
            int action = motionEvent.getAction();
            switch (view.getId()) {
                case R.id.main_press_control:
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            pressStartTime = System.currentTimeMillis();
                            downY = motionEvent.getY();
                            cancelPending = false;
                            pressHeld = true;
                            showRecordingState();
                            // Consuming the down event is what makes the view keep delivering MOVE
                            // and UP for this gesture.
                            ret = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float moveY = motionEvent.getY();
                            // downY is where the press started, so this is true once the finger
                            // has slid more than 10 px up from there.
                            if ((downY - moveY) > 10) {
                                cancelPending = true;
                            } else {
                                cancelPending = false;
                            }
                            updateCancelHint();
                            break;
                        case MotionEvent.ACTION_UP:
                            pressHeld = false;
                            // 250 ms matches the grow animation, so a press this short ended
                            // before startRecordingPress could run and only the UI needs
                            // resetting.
                            long pressDuration = System.currentTimeMillis() - pressStartTime;
                            if (pressDuration < 250) {
                                resetRecordingUi(false);

                            } else if (!cancelPending) {
                                // Zero means no tick has run while recording, either because
                                // recording never started or because the progress-end path already
                                // reset the count.
                                if (elapsedTime == 0) {//没开始
                                    resetRecordingUi(false);
                                } else if (elapsedTime < 30) {//时间太短
                                    discardRecording();
                                    android.widget.Toast.makeText(VideoRecorder2Activity.this, "时间太短", Toast.LENGTH_SHORT).show();
                                    resetRecordingUi(false);
                                } else {//时间合适
                                    // The progress-end listener may already have stopped the
                                    // recorder, so it is stopped again only if it is still
                                    // running.
                                    if (recording) {
                                        finishRecording();
                                    }
                                    // Passing true hides the record controls and starts the send
                                    // view, where the user keeps or deletes the take.
                                    resetRecordingUi(true);
                                }

                            } else {
                                // The slide-up cancel path: stopping and deleting parts means
                                // nothing from this take is kept.
                                if (recording) {
                                    discardRecording();
                                }
                                android.widget.Toast.makeText(VideoRecorder2Activity.this, "取消保存", Toast.LENGTH_SHORT).show();
                                resetRecordingUi(false);
                            }
                            ret = false;
                            break;
                    }
                    break;
            }
            return ret;
        }
    };
    private RelativeLayout recordLayout;
    private VideoProgressBar progressBar;
    /**
     * Runs when the bar reaches its end while the finger is still down, and ends the take just
     * like a normal release. The later ACTION_UP then sees elapsedTime back at 0 and only resets
     * the UI.
     */
    VideoProgressBar.OnProgressEndListener progressEndListener = new VideoProgressBar.OnProgressEndListener() {//进度条时间到了事件监听
        @Override
        public void onProgressEndListener() {
            progressBar.setCancel(true);
            progressBar.setProgress(100);//给进度条设置
            resetRecordingUi(true);
            finishRecording();
        }
    };
    /**
     * Self-rescheduling tick: each message shows elapsedTime on the bar and, only while recording,
     * increments it and posts the next tick 60 ms later. The loop therefore ends by itself once
     * stopRecord clears the flag; after 100 ticks about 6 s have passed.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://正常
                    progressBar.setProgress(elapsedTime);
                    if (recording) {
                        elapsedTime++;
                        sendMessageDelayed(progressHandler.obtainMessage(0), 60);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Delete on the send view drops the take: it hides the send view, shows the record controls
     * again and removes every recorded part.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            sendView.stopAnim();
            recordLayout.setVisibility(View.VISIBLE);
            ugcRecord.getPartsManager().deleteAllParts();
        }
    };
    /**
     * Keep on the send view hands the recorded path back to the caller; the path stays set, so
     * pressing again sends it again.
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (!TextUtils.isEmpty(recordedVideoPath)) {
                returnVideoResult(recordedVideoPath);
                sendView.stopAnim();
                recordLayout.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RrkdApplication.getInstance().getAppComponent().inject(this);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video2);
        initConfig();
        initViews();
    }

    private void initViews() {
        previewView = (TXCloudVideoView) findViewById(R.id.video_view);
        sendView = (SendView) findViewById(R.id.view_send);
        infoText = (TextView) findViewById(R.id.tv_info);
        pressButton = (TextView) findViewById(R.id.main_press_control);
        pressButton.setOnTouchListener(pressTouchListener);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        sendView.backLayout.setOnClickListener(deleteClickListener);
        sendView.selectLayout.setOnClickListener(selectClickListener);
        recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        progressBar = (VideoProgressBar) findViewById(R.id.main_progress_bar);
        progressBar.setOnProgressEndListener(progressEndListener);//时间到逻辑，在这里
        progressBar.setCancel(true);

        // The helper is created without showing progress or taking touches; the activity only
        // calls its stopProgress and finishProgress.
        recordHelper = new RecordProgressHelper();
        recordHelper.init(this, "");
        recordHelper.setShowProgress(false);
        recordHelper.setTouchEnabled(false);
    }

    /**
     * These values are copied into the custom config that startCamera builds.
     */
    private void initConfig() {//录制参数
        videoResolution = 0;
        videoBitrate = 6000;
        videoFps = 30;
        videoGop = 3;
    }

    private void startCamera() {
        if (cameraStarted == false) {
            cameraStarted = true;
            // getInstance hands back the SDK's shared recorder, which releaseRecorder later
            // releases and forgets.
            ugcRecord = TXUGCRecord.getInstance(getApplicationContext());
            // 设置录制事件监听接口
            ugcRecord.setVideoRecordListener(this);
            ugcRecord.setHomeOrientation(homeOrientation);//竖屏
            ugcRecord.setRenderRotation(renderRotation);//设置旋转为0
            // 这是一些UGCRecord的自定义配置
            TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.videoResolution = videoResolution;
            customConfig.minDuration = minDuration;
            customConfig.maxDuration = maxDuration;
            customConfig.videoBitrate = videoBitrate;
            customConfig.videoGop = videoGop;
            customConfig.videoFps = videoFps;
            customConfig.isFront = frontCamera;//前置摄像头参数
            TXRecordCommon.TXUGCSimpleConfig param = new TXRecordCommon.TXUGCSimpleConfig();
            param.videoQuality = 0;
            // The preview starts from the simple config at quality 0 and draws into previewView.
            ugcRecord.startCameraSimplePreview(param, previewView);//简单配置并启动预览
            ugcRecord.setRecordSpeed(2);//录制速度
            ugcRecord.setAspectRatio(0);//画面比例
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permissions, checkPermissions only asks for them and has no result callback
        // here, so the camera starts on a later onResume once both are granted.
        progressBar.setCancel(true);
        if (checkPermissions()) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the preview is stopped here and recording state is not touched; clearing
        // cameraStarted makes the next onResume set the camera up again.
        if (ugcRecord != null) {
            ugcRecord.setVideoProcessListener(null);
            ugcRecord.stopCameraPreview();
            cameraStarted = false;
        }
    }

    /**
     * Stops the recorder and then deletes the parts, so the cut-short take leaves nothing behind;
     * finishRecording below only stops it and leaves the output to onRecordComplete.
     */
    private void discardRecording() {
        stopRecord();
        if (ugcRecord != null) {
            ugcRecord.getPartsManager().deleteAllParts();
        }
    }

    private void finishRecording() {
        stopRecord();
    }

    /**
     * Stale ticks are removed before the first new one is sent, so two progress loops never run at
     * once. The tick is queued before startRecord, but the Handler runs it on the main thread
     * afterwards, when recording is already true.
     */
    private void startRecordingPress() {
        elapsedTime = 0;
        progressHandler.removeMessages(0);
        progressHandler.sendMessage(progressHandler.obtainMessage(0));
        startRecord();
    }

    private void updateCancelHint() {
        if (cancelPending) {
            infoText.setText("松手取消");
        } else {
            infoText.setText("上滑取消");
        }
    }

    /**
     * Shared by every ending path: shrinks the button back, stops the tick loop and restores the
     * prompt; only a kept take switches to the send view.
     */
    private void resetRecordingUi(boolean isSave) {
        showIdleState();
        progressBar.setCancel(true);
        elapsedTime = 0;
        progressHandler.removeMessages(0);
        infoText.setText("长按开始录制视频，并大声朗读数字");
        if (isSave) {
            recordLayout.setVisibility(View.GONE);
            sendView.startAnim();
        }
    }

    private void showRecordingState() {//录制长按以后
        pressButton.setText("正在录制");
        // The button grows to 1.2 times and the progress ring to 1.3 times; showIdleState reverses
        // exactly these values.
        AnimatorSet growAnimator = new AnimatorSet();//长按放大  白色扩大1.2倍
        growAnimator.playTogether(ObjectAnimator.ofFloat(pressButton, "scaleX", 1F, 1.2F),
                ObjectAnimator.ofFloat(pressButton, "scaleY", 1F, 1.2F),
                ObjectAnimator.ofFloat(progressBar, "scaleX", 1F, 1.3F),
                ObjectAnimator.ofFloat(progressBar, "scaleY", 1F, 1.3F));
        growAnimator.setDuration(250).start();
        ((Animator) growAnimator.getChildAnimations().get(0)).addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (pressHeld) {
                    startRecordingPress();
                }
            }
        });
    }

    private void showIdleState() {//长按松以后
        pressButton.setText("长按录制");
        AnimatorSet growAnimator = new AnimatorSet();//恢复原大小
        growAnimator.playTogether(ObjectAnimator.ofFloat(pressButton, "scaleX", 1.2F, 1F),
                ObjectAnimator.ofFloat(pressButton, "scaleY", 1.2F, 1F),
                ObjectAnimator.ofFloat(progressBar, "scaleX", 1.3F, 1F),
                ObjectAnimator.ofFloat(progressBar, "scaleY", 1.3F, 1F));
        growAnimator.setDuration(250).start();
    }

    /**
     * Waits 200 ms off the main thread, then on the main thread puts the path under
     * "INTENT_KEY_VIDEO_PATH" into the launching intent, sets RESULT_OK and finishes. The emitted
     * 1 carries no meaning.
     */
    private void returnVideoResult(final String path) {
        RxErrorHandler rxErrorHandler = RrkdApplication.getInstance().getErrorHandler();
        Observable.just(1)
                  .delay(200, TimeUnit.MILLISECONDS)
                  .subscribeOn(Schedulers.io())//在io线程执行
                  .observeOn(AndroidSchedulers.mainThread())//在主线程回调
                  .subscribe(new ErrorHandleSubscriber(rxErrorHandler) {
                      @Override public void onNext(Object o) {
                          finishWithResult((Integer) o);
                      }

                      public void finishWithResult(Integer o) {
                          Intent resultData = getIntent();
                          Bundle dataBundle = new Bundle();
                          dataBundle.putString("INTENT_KEY_VIDEO_PATH", path);
                          resultData.putExtras(dataBundle);
                          setResult(RESULT_OK, resultData);
                          finish();
                      }
                  });
    }

    /**
     * Android 6.0动态权限申请
     */
    private boolean checkPermissions() {
        // Below Android 6.0 permissions are granted at install time, so true is returned at once.
        // A result other than 0 means not granted, and each missing one is asked for with request
        // code 100.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(VideoRecorder2Activity.this, Manifest.permission.CAMERA) != 0) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(VideoRecorder2Activity.this, Manifest.permission.RECORD_AUDIO) != 0) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(
                        VideoRecorder2Activity.this, permissions.toArray(new String[0]), 100);
                return false;
            }
        }
        return true;
    }

    private void startRecord() {//仅仅为启动录制服务

        // 横屏录制适配
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横着
            // 获取屏幕方向
            int mobileRotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (mobileRotation) {
                case Surface.ROTATION_90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        } else {//正常竖着
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (ugcRecord == null) {
            ugcRecord = TXUGCRecord.getInstance(getApplicationContext());//获取单例
        }

        String customVideoPath = getRecordVideoPath();
        // The cover image sits next to the video with the extension swapped, for example
        // recognition.mp4 becomes recognition.jpg.
        String customCoverPath = customVideoPath.replace(".mp4", ".jpg");
        //自定义part文件夹位置
        String customPartFolder = getPartsFolder();
        int result = ugcRecord.startRecord(customVideoPath, customPartFolder, customCoverPath);//保持录制的视频路径
        // On any non-zero result the recorder is stopped and recording stays false, so the first
        // progress tick does not schedule another; only -5 shows a toast.
        if (result != 0) {
            if (result == -5) {//licence校验失败
                Toast.makeText(getApplicationContext(), "licence校验失败", Toast.LENGTH_SHORT).show();
            }
            ugcRecord.stopRecord();
        } else {
            recording = true;
            paused = false;
            requestAudioFocus();
        }
    }

    /**
     * Used by discard, finish and onDestroy: it stops the helper's progress and the recorder,
     * clears both flags and gives audio focus back.
     */
    private void stopRecord() {
        recordHelper.stopProgress();
        if (ugcRecord != null) {
            ugcRecord.stopRecord();
        }
        recording = false;
        paused = false;
        abandonAudioFocus();
    }

    /**
     * Reached from audio-focus loss and from a back press during recording; it sets paused before
     * pausing so handleExit sees it on the next press.
     */
    private void pauseRecord() {
        paused = true;
        if (ugcRecord != null) {
            ugcRecord.pauseRecord();
        }
        abandonAudioFocus();
    }

    private String getRecordVideoPath() {
        // The file name is fixed, so every take overwrites the previous video at the same path.
        recordedVideoPath = FileStorage.getPath(this.getApplication(), FileStorage.StorageModule.media, "recognition.mp4");
        return recordedVideoPath;
    }

    private String getPartsFolder() {//只拼接Part文件夹
        String audioRrkdCourierPath = Environment.getExternalStorageDirectory() + "/cn.weldetro.courier/";
        // The storage type is joined by its string form, giving
        // ".../cn.weldetro.courier/<type>/UGCParts" on external storage.
        String partsFolder = audioRrkdCourierPath + FileStorage.StorageModule.media + File.separator + "UGCParts";
        return partsFolder;
    }

    /**
     * Only events 3 and 4 reach the user, as camera and microphone failure toasts; every other
     * event is just logged.
     */
    @Override
    public void onRecordEvent(int i, Bundle bundle) {
        Logger.debug("VideoRecorder2Activity", "onRecordEvent event id = " + i);
        if (i != 1) {
            if (i == 3) {
                Toast.makeText(this, "摄像头打开失败，请检查权限", Toast.LENGTH_SHORT).show();
            } else if (i == 4) {
                Toast.makeText(this, "麦克风打开失败，请检查权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRecordProgress(long l) {
    }

    /**
     * Keeps the result and logs it; a negative return code clears recording. The parts are deleted
     * on every completion, so none carry over into the next take.
     */
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {//录制完成
        recordHelper.finishProgress();
        recordResult = result;
        Logger.info("VideoRecorder2Activity", "onRecordComplete, result retCode = " + result.retCode + ", descMsg = " + result.descMsg + ", videoPath = " + result.videoPath + ", coverPath = " + result.coverPath);
        if (recordResult.retCode < 0) {
            recording = false;
        }
        if (ugcRecord != null) {
            ugcRecord.getPartsManager().deleteAllParts();
        }
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        // The manager and listener are created on first use and reused, so abandonAudioFocus can
        // later pass the same listener instance.
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        }
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        Logger.info("VideoRecorder2Activity", "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                        // Every focus change other than a gain pauses the recording, including
                        // transient and ducking losses; a gain does not resume it.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseRecord();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseRecord();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            //暂无处理
                        } else {
                            pauseRecord();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        try {
            // Asks for lasting focus on the music stream while recording; failures are only
            // printed, so recording goes on without focus.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abandonAudioFocus() {
        try {
            if (audioManager != null && focusListener != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the preview and detaches the listener before release, so no callback reaches a
     * finishing activity. Nulling the recorder and clearing cameraStarted means startCamera would
     * fetch it again.
     */
    private void releaseRecorder() {
        if (ugcRecord != null) {
            ugcRecord.stopCameraPreview();
            ugcRecord.setVideoRecordListener(null);
            ugcRecord.getPartsManager().deleteAllParts();
            ugcRecord.release();
            ugcRecord = null;
            cameraStarted = false;
        }
        abandonAudioFocus();
    }


    /**
     * Back during an unpaused recording first only pauses it; a second back press, with paused now
     * set, deletes the parts, releases the recorder and finishes.
     */
    private void handleExit() {
        if (recording == false) {
            releaseRecorder();
            finish();
        }
        if (paused == true) {
            if (ugcRecord != null) {
                ugcRecord.getPartsManager().deleteAllParts();
            }
            releaseRecorder();
            finish();
        } else {
            pauseRecord();
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so the Handler no longer touches views after destroy; a
        // running recording is stopped before release, and the parts folder is emptied on disk.
        progressHandler.removeMessages(0);
        if (recording) {
            stopRecord();
        }
        releaseRecorder();
        FileUtils.clearDirectory(getPartsFolder());
    }
}
