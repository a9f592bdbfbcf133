/*
 * Records a video of up to 60 seconds with the Tencent UGC recorder and hands the finished file to
 * UploadVideoActivity. onResume checks camera and microphone permissions and, once both are
 * granted, starts the camera preview. The record button toggles between startRecording and
 * stopRecording, and the progress view stops recording by itself when full. Recorder callbacks
 * drive the progress bar and time text; onRecordComplete deletes the part files and either
 * re-enables the button on failure or starts the upload screen. The upload result is passed back
 * to this activity's caller, and the recorder is released on exit or destroy.
 */
package cn.weldetro.courier.ui.personalcenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.test.RecordProgressHelper;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.widget.RecordVideoButton;
import cn.weldetro.courier.widget.RecordVideoProgress;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制视频的界面
 */
public class RecordVideoActivity extends SimpleActivity implements TXRecordCommon.ITXVideoRecordListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    /***************************录像 start******************************/

    private TXUGCRecord recorder;   // 腾讯短视频录像机
    /**
     * Resolution preset copied into the recorder config by initRecorder; readIntentExtras sets it.
     */
    private int videoResolution;    // 录制分辨率，注意：分辨率这里要必须主动设置
    private int videoBitrate;       // 码率，一般 720p -> 6000,1080p ->9000
    private int videoFps;           // 帧率，一般要采用24帧或以上，以达到最佳的视频流畅度 即 24帧/s
    private int videoGop;           // 关键帧间隔（单位：s），值越大，关键帧间隔越大，视频数据量越小，但与此同时会导致极速拖动时延增加
    private int renderRotation;     // 布局方向
    private int homeOrientation = 1;    // 设备放置面与竖直方向夹角，此处指home键正放
    private boolean useFrontCamera; // 是否使用前置摄像头
    /**
     * Makes initRecorder build the preview only once across resumes; releaseRecorder clears it so
     * a later resume can rebuild it.
     */
    private boolean recorderReady  = false; // 录像机是否准备好，用于优化运行代码
    /**
     * Set only by pauseRecording. exitRecording uses it to decide whether part files are deleted
     * and the screen closed at once.
     */
    private boolean isPaused   = false; // 当前录现状态：是否暂停
    /**
     * True from a successful startRecord until stop, completion or the progress view finishing.
     */
    private boolean isRecording    = false; // 当前录现状态：录现中
    /**
     * Read from the extra_bolean extra and forwarded to the upload screen; when true, this
     * activity finishes right after starting the upload.
     */
    private Boolean isFromEdit = false; // 判断是否是从编辑页跳转过来的这个Activity

    @BindView(R.id.rvb)
    RecordVideoButton rvb;

    /***************************录像 end******************************/

    /***************************录像进度条 start******************************/
    @BindView(R.id.rv_progress)
    RecordVideoProgress rvProgress;

    /***************************录像进度条 end******************************/

    /***************************录像预览 start******************************/

    @BindView(R.id.video_view)
    TXCloudVideoView mVideoView;

    /***************************录像预览 end******************************/

    /***************************录像结果处理 start******************************/

    private String extraString;// 传递的数据

    /***************************录像结果处理 end******************************/

    /***************************录制时间计算 start***********************************/


    private final float MAX_DURATION = 60000;// 最大录制时长长度
    private final long UPDATE_INTERVAL = 100L;// 更新时间

    /***************************录制时间计算 end******************************/

    private float progress  = 0f; // 参考进度
    private TXRecordCommon.TXRecordResult recordResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the passed data and the edit flag, then fixes the encoding settings used later by
     * initRecorder: bitrate 6000, 30 frames per second and a key frame every 3 seconds.
     */
    @Override
    protected void readIntentExtras() {
        extraString = getIntent().getStringExtra("extra_string");// 获取传递过来的参数
        isFromEdit = getIntent().getBooleanExtra("extra_bolean",false);// 判断是否是从编辑页跳转过来的这个Activity

        videoResolution = 2;
        videoBitrate = 6000;
        videoFps = 30;
        videoGop = 3;
    }

    protected View getPreviewView() {
        return null;
    }

    /**
     * timeText starts as the five-character 00:00 because formatTime overwrites fixed character
     * ranges in it. The progress helper is a non-cancelable dialog, dismissed on stop and
     * completed in onRecordComplete.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_record_video);
        /***************************录制时间 start******************************/

        timeText = new StringBuilder("00:00");// 初始化的时间格式一定要按照这种格式来，才能保证文字相对稳定

        /***************************录制时间 end******************************/

        /***************************进度条相关 start******************************/
        progressHelper = new RecordProgressHelper();
        progressHelper.init(this, "");
        progressHelper.setCancelable(false);
        progressHelper.setCanceledOnTouchOutside(false);

        /***************************进度条相关 end******************************/
    }

    /**
     * When the progress view reports it is full, recording stops as if the button were pressed:
     * the button returns to idle, the recorder is stopped and the reference progress resets to 0.
     */
    @Override
    protected void initListeners() {
        /***************************进度条 start******************************/

        rvProgress.setProgress(0.0F);// 直接设置进度
        rvProgress.setProgressListener(new RecordVideoProgress.ProgressListener() {
            @Override
            public void onComplete() {
                isRecording = false;
                rvb.setRecording(isRecording);
                stopRecording();// 自动停止录像
                progress = 0.0f;// 进度条恢复为初始
            }
        });

        /***************************进度条 end******************************/
    }

    /**
     * The record button is disabled while stopping and re-enabled only in onRecordComplete on
     * failure, so it cannot be tapped again while the recorder finishes. Its shown state follows
     * isRecording after the call, so a failed startRecording leaves it idle.
     */
    @OnClick({R.id.iv_back, R.id.rvb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:// 退出
                exitRecording();
                break;
            case R.id.rvb:
                if (isRecording) {// 如果正在录像
                    rvb.setEnabled(false);
                    stopRecording();// 点击停止录像
                } else {
                    startRecording();//点击开始录像
                }
                rvb.setRecording(isRecording);// 更改状态
                break;
        }
    }

    /**
     * 退出录制
     */
    private void exitRecording() {
        // With no recording running, the recorder and preview are released before finishing.
        if (!isRecording) {// 没有在录像，点击返回
            releaseRecorder();
            finish();
        }

        // A paused recording is discarded: its part files are deleted before the recorder is
        // released.
        if (isPaused) {
            if (recorder != null) {
                recorder.getPartsManager().deleteAllParts();// 删除录像文件
            }
            releaseRecorder();
            finish();
        } else {// 如果在录像，需要先暂停再finish
            // An active recording is paused first. finish runs 500 ms later on the button's
            // handler, and onDestroy then releases the recorder.
            pauseRecording();
            rvb.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);// 延迟 finish
        }
    }

    /**
     * The back key takes the same path as the back icon.
     */
    @Override
    public void onBackPressed() {
        exitRecording();// 点击退出
    }

    /**
     * 录像进度条
     */
    private RecordProgressHelper progressHelper;

    /**
     * 开始录像
     */
    private void startRecording() {
        // 启动录像
        int mobileRotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // Locks the current orientation before recording: landscape keeps whichever side the
        // display is turned to, and anything else locks portrait. A landscape display at rotation
        // 0 or 180 matches neither case and is left unlocked.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 手机横屏
            switch (mobileRotation) {
                case Surface.ROTATION_90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        } else {// 手机竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The recorder is normally created in initRecorder; this covers a start before the preview
        // was set up.
        if (recorder == null) {
            recorder = TXUGCRecord.getInstance(getApplicationContext());
        }

        // The cover path is the video path with .mp4 replaced by .jpg, so .../bangmai.mp4 gives
        // .../bangmai.jpg. Every recording uses these same paths.
        String customVideoPath = getVideoPath();
        String customCoverPath = customVideoPath.replace(".mp4", ".jpg");
        String customPartFolder = getPartFolder();

        // 0 means success. On any other value the recorder is stopped and isRecording stays false,
        // so the button stays idle.
        int result = recorder.startRecord(customVideoPath, customPartFolder, customCoverPath);

        if (result != 0) {// 开始录像失败
            if (result == -5) {// licence校验失败
                Toast.makeText(getApplicationContext(), "licence校验失败", Toast.LENGTH_SHORT).show();
            }
            recorder.stopRecord();
        } else {// 开始录像成功
            isRecording = true;//标记当前录制状态-开始录制
            isPaused = false;
            // Focus is held while recording so that another app taking it pauses the recording.
            requestAudioFocus();// 获取音频焦点
        }
    }

    /**
     * 停止录像
     */
    private void stopRecording() {
        // Runs both for a button tap and when the progress view fills; the final result arrives
        // later through onRecordComplete.
        progressHelper.dismiss();

        if (recorder != null) {
            recorder.stopRecord();
        }
        isRecording = false;
        isPaused = false;// 就是停止
        releaseAudioFocus();// 释放录音焦点
    }

    /**
     * 暂停录像
     */
    private void pauseRecording() {
        // Marks the recording paused and shows the button idle but leaves isRecording true, so
        // exitRecording can tell a paused recording from no recording.
        isPaused = true;
        rvb.setRecording(false);
        if (recorder != null) {
            recorder.pauseRecord();// 暂停录像
        }
        releaseAudioFocus();// 释放录音焦点
    }

    /**
     * 释放摄像机资源
     */
    private void releaseRecorder() {
        // The preview is stopped and the listener detached before the parts are deleted and the
        // recorder released. Clearing recorderReady lets onResume build a new preview. Audio focus
        // is released even when there is no recorder.
        if (recorder != null) {
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder.getPartsManager().deleteAllParts();
            recorder.release();
            recorder = null;
            recorderReady = false;
            mVideoView.onPause();
            mVideoView.onDestroy();
        }
        releaseAudioFocus();// 释放录音焦点
    }


    /**
     * 初始化录像机用于初始化预览
     */
    private void initRecorder() {
        // Runs from onResume once permissions are granted. The config caps recording at 60000 ms,
        // the same value as MAX_DURATION used for the progress fraction.
        if (!recorderReady) {
            recorderReady = true;
            recorder = TXUGCRecord.getInstance(getApplication());// 关联录像机
            recorder.setVideoRecordListener(this);// 设置监听器

            recorder.setHomeOrientation(homeOrientation);// 设置手机Home在上时的预览方向
            recorder.setRenderRotation(renderRotation);// 设置渲染方向

            TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
            customConfig.videoResolution = videoResolution;
            customConfig.minDuration = 0;
            customConfig.maxDuration = 60000;
            customConfig.videoBitrate = videoBitrate;
            customConfig.videoGop = videoGop;
            customConfig.videoFps = videoFps;
            customConfig.isFront = useFrontCamera;

            recorder.setRecordSpeed(2);// 录制速度
            recorder.startCameraCustomPreview(customConfig, mVideoView);

            recorder.setAspectRatio(0);// 设置画面比例
        }
    }

    /**
     * 释放音频焦点
     */
    private void releaseAudioFocus() {
        // Does nothing if focus was never requested. Exceptions are printed and swallowed, so the
        // steps after it still run.
        try {
            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both are created on first use by requestAudioFocus and kept. The same listener instance is
     * what abandonAudioFocus needs to give focus up.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * 获取音频焦点，失去焦点时暂停录像
     */
    private void requestAudioFocus() {
        // Requests full focus on the music stream. Any change other than AUDIOFOCUS_GAIN,
        // including permanent and transient loss, pauses the recording.
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseRecording();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseRecording();
                        } else if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                            pauseRecording();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only by formatTime to skip rewriting the text while the whole-second count has not
     * grown.
     */
    private int elapsedSeconds = 0;// 已经执行秒数
    private int lastSeconds = 0;// 上一次更新的秒数
    private StringBuilder timeText;

    /**
     * 将录制时长格式化为显示的时间文本
     *
     * @param progress 录制时长（毫秒）
     * @return 时间文本，如 00:05
     */
    private String formatTime(float progress) {
        // Converts milliseconds to whole seconds and rewrites timeText only when the count
        // increases, writing into fixed positions of 00:00. For example, 7400 ms gives 7, written
        // at index 4 to make 00:07; 12000 ms gives 12, written over indices 3 to 5 to make 00:12;
        // 60 seconds or more shows 01:00.
        float seconds = progress / 1000.0F;
        elapsedSeconds = (int) seconds;
        if (lastSeconds < elapsedSeconds) {// 更新时间在变化的情况下，进行更改
            timeText.replace(0, 5, "00:00");
            if (elapsedSeconds > 0 && elapsedSeconds < 60) {
                if (elapsedSeconds < 10) {
                    timeText.replace(4, 5, String.valueOf(elapsedSeconds));
                } else {
                    timeText.replace(3, 5, String.valueOf(elapsedSeconds));
                }
            } else if (elapsedSeconds >= 60) {
                timeText.replace(0, 5, "01:00");
            }
        }
        lastSeconds = elapsedSeconds;// 保存已经显示秒数
        return String.valueOf(timeText);
    }

    /**
     * 检测需要的权限
     *
     * @return 是否已经获取到权限
     */
    private boolean checkKP() {
        // Below Android 6.0 permissions are granted at install, so it returns true. Otherwise it
        // requests whichever of camera and microphone are missing, with request code 100, and
        // returns false. The preview then starts on the next onResume once both are granted.
        List<String> mPermissionList = new ArrayList<>();
        //缺少的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (mPermissionList.size() != 0) {
                ActivityCompat.requestPermissions(this, (String[]) mPermissionList.toArray(new String[0]), 100);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder, preview and audio focus before the base class tears the activity
        // down.
        releaseRecorder();// 释放摄像机资源
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rechecks permissions; recorderReady keeps the preview from being built
        // twice.
        if (checkKP()) {// 检查权限
            initRecorder();// 初始化摄像机
        }
    }

    private String videoPath;

    /**
     * 获得录制视频存放目录.
     *
     * @return 获得录制视频存放目录
     */
    private String getVideoPath() {
        // A fixed file name, so every recording is written to the same path.
        videoPath = FileStorage.getPath(getApplication(), FileStorage.StorageModule.media, "bangmai.mp4");
        return videoPath;
    }

    /**
     * 计算分片文件夹
     *
     * @return 分片文件夹
     */
    private String getPartFolder() {
        // Part files go to a fixed folder under external storage; onRecordComplete and
        // releaseRecorder delete them.
        String customPartFolder = Environment.getExternalStorageDirectory()
                + "/cn.weldetro.courier/"
                + FileStorage.StorageModule.media
                + File.separator
                + "bangmaiUGCParts";

        return customPartFolder;
    }


    @Override
    public void onRecordEvent(int event, Bundle param) {
        // Only events 3 and 4 reach the user, as camera and microphone failure toasts; event 1 and
        // all others are ignored.
        if (event != 1) {
            if (event == 3) {
                Toast.makeText(this, "摄像头打开失败，请检查权限", Toast.LENGTH_SHORT).show();
            } else if (event == 4) {
                Toast.makeText(this, "麦克风打开失败，请检查权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        Logger.debug(tag, "===========onRecordProgress================" + milliSecond);
        // The progress fraction is elapsed time over MAX_DURATION, so 15000 ms gives 0.25, shown
        // with the text from formatTime.
        rvProgress.updateProgress(milliSecond / MAX_DURATION, formatTime(milliSecond));// 设置进度条
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Parts are deleted whether or not recording succeeded. A negative retCode keeps the user
        // on this screen, with the record button enabled again. Otherwise the video, cover, passed
        // data, edit flag and shown duration go to the upload screen.
        progressHelper.complete();

        recordResult = result;
        if (recorder != null) {
            recorder.getPartsManager().deleteAllParts();// 删除分片文件
        }
        if (recordResult.retCode < 0) {// 录像成功与否
            isRecording = false;
            rvb.setEnabled(true);
        } else {
            // 录像成功
            Intent intent = new Intent(this, UploadVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_VIDEO_PATH", result.videoPath);
            bundle.putString("INTENT_KEY_COVER_PATH", result.coverPath);
            bundle.putString("extra_string", extraString);// 传递的数据
            bundle.putBoolean("extra_bolean",isFromEdit);// 是否是编辑页面跳转过来的录像界面
            // The last shown time text is sent as the video's duration, for example 00:12.
            bundle.putString("time",timeText.toString());// 视频的播发时间
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode_Upload);

            // The recorder is released right after the upload starts in both branches. Only an
            // edit-page start also finishes this screen; otherwise it stays below the upload
            // screen to receive its result.
            if (isFromEdit) {
                releaseRecorder();// 释放摄像机资源
                finish();
            } else {
                releaseRecorder();// 释放资源
            }
        }
    }

    /**
     * Request code matched in onActivityResult to recognise the upload screen's result.
     */
    private final int requestCode_Upload = 1994;// 上传视频的请求码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCode_Upload) {
            // An OK result and its data are passed on to whoever started recording; any other
            // result just closes this screen.
            if (resultCode == Activity.RESULT_OK) {// 上传成功
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {// 上传未成功
                finish();
            }
        }
    }
}
