/*
 * Press-and-hold voice recorder widget built on a layout it inflates. A touch down starts an
 * AudioRecorder in AMR-NB format, shows RecordVoiceDialog and vibrates, and lifting or cancelling
 * the touch stops recording and passes the file path and duration to the RecordListener. While
 * recording, a one-second tick posted on the Handler reports seconds to the listener and ends the
 * recording at 120 seconds. The recording flag is shared by the tick and finishRecord: once it is
 * cleared, further ticks and repeated finishes do nothing.
 */
package cn.weldetro.courier.ui.common.voice.recordview;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.recorder.AudioRecorder;
import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.util.AppUtils;

import java.io.File;

public class RecordVoiceView extends RelativeLayout {
    private TextView voiceText;
    private LinearLayout voiceLayout;
    private AudioRecorder recorder;
    private final Context context;
    private Vibrator vibrator;
    private RecordVoiceDialog recordDialog;
    private RecordListener recordListener;
    /**
     * Created without a Looper argument, so it runs on the thread that built the view. Only arg1
     * == 0 is handled, with the too-short toast; other values are ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int arg = msg.arg1;
            switch (arg){
                case 0:
                    Toasts.showLong(context, "还是多说点吧！");
                    break;
            }
        }
    };

    public RecordVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initRecorder();
        initView();
    }

    /**
     * True from startTimer until resetFlag. It guards updateTimer and finishRecord, so each
     * recording finishes once.
     */
    private boolean recording = false;

    /**
     * Posted on handler; each run calls updateTimer, which posts it again while recording.
     */
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            updateTimer();
        }
    };


    private void initRecorder() {
        recorder = new AudioRecorder();
        recorder.setListener(new AudioRecorder.RecorderListener() {

            @Override
            public void onStateChanged(final int state) {

            }

            @Override
            public void onError(final int errorState) {

            }

        });
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        recordDialog = new RecordVoiceDialog(context);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_publish_voice, this);

        voiceText = (TextView) findViewById(R.id.tv_yuyin_text);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_yuyin);
        voiceLayout.setOnTouchListener(new RecordTouchListener());
    }

    public void setText(String text) {
        voiceText.setText(text);
    }


    public void setDialogText(String text) {
        recordDialog.setMessage(text);
    }


    private void showDialog() {
        if (recordDialog == null) {
            recordDialog = new RecordVoiceDialog(context);
        }
        recordDialog.show();
    }

    /**
     * Does nothing unless recording is true, so an ACTION_UP after the 120-second auto-finish, or
     * after a start that never happened, is ignored. The recorder is stopped and the flag cleared
     * before the output file and duration are read.
     */
    private void finishRecord() {
        if (recorder != null && recording) {
            recorder.stopAll();
            endRecording();

            File file = recorder.getOutputFile();
            String path = file.getAbsolutePath();
            int recordTime = recorder.getDuration();

            // A duration below 1 (for example 0 for a quick tap) gives a toast instead of the
            // listener callback, so no path is delivered.
            if (recorder.getDuration() < 1) {
                Toasts.showLong(context, "还是多说点吧！");
            } else {
                if(recordListener != null) {
                    recordListener.onRecordFinished(path, recordTime);
                }
            }
        }
    }

    private void endRecording() {
        dismissDialog();
        resetFlag();
    }

    private void dismissDialog() {
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
    }

    private void startTimer() {
        if (recorder != null && !recording) {
            // Removing any pending tick first keeps a single tick chain running per recording.
            handler.removeCallbacks(timerTick);
            recording = true;
            updateTimer();
        }
    }

    private void resetFlag() {
        recording = false;
    }

    private void updateTimer() {
        if (recorder != null && recording) {
            int state = recorder.getState();
            boolean recording_now;
            // States 1 and 2 report live elapsed seconds; any other state reports the recorder's
            // stored duration.
            switch (state) {
                case 1:
                case 2:
                    recording_now = true;
                    break;
                default:
                    recording_now = false;
                    break;
            }

            long sec;
            if (recording_now) {
                sec = recorder.getElapsedSeconds();
            } else {
                sec = recorder.getDuration();
            }

            if(null != recordListener) {
                recordListener.onTimeUpdate(sec);
            }

            // 录音达到 120 秒时自动结束
            if (state == 1 && sec >= 120) {
                // Only state 1 triggers the limit. For example, at a tick where sec = 120,
                // finishRecord clears the flag, so the tick posted below returns without work.
                finishRecord();
            }
            // Reschedules itself every 1000 ms; the chain ends on the first tick after recording
            // becomes false.
            handler.postDelayed(timerTick, 1000);
        }
    }

    class RecordTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    finishRecord();
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the gesture on this view, so the matching ACTION_UP or
            // ACTION_CANCEL reaches finishRecord.
            return true;
        }
    }

    /**
     * Also callable from outside. It recreates the recorder if it is null. When storage is not
     * mounted only a toast is shown, and no dialog, vibration or timer starts.
     */
    public void startRecord() {
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        if(AppUtils.isStorageMounted(context)) {
            recorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".amr", context);
            startRecording();
        } else {
            Toasts.showLong(context, "未检测到SD卡");
        }
    }

    private void startRecording() {
        showDialog();
        vibrate();
        startTimer();
    }

    private void vibrate() {
        if (vibrator != null) {
            // Pattern waits 400 ms, then vibrates for 100 ms; a repeat index of -1 plays it once.
            vibrator.vibrate(new long[]{400, 100}, -1);
        }
    }


    public void setRecordVoiceListener(RecordListener listener) {
        recordListener = listener;
    }

    /**
     * Callbacks are made on the handler's thread: onTimeUpdate about once a second while
     * recording, and onRecordFinished once per recording of at least one second.
     */
    public interface RecordListener {
        public void onTimeUpdate(long sec);
        public void onRecordFinished(String path, long duration);
    }

}
