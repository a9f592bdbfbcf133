/*
 * Drives the scan loop on the activity's thread. Construction starts a decode thread and the
 * camera preview, then requests one frame for the decoder and one autofocus pass. A decode failure
 * requests another frame. A success stops the loop until a restart_preview message arrives.
 * Autofocus is re-requested after each pass only while the state is PREVIEW. quitSynchronously
 * stops the preview, ends the decode thread and discards queued messages.
 */
package cn.weldetro.courier.ui.qrscan.decode;

import android.os.Handler;
import android.os.Message;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.qrscan.CaptureActivity;
import cn.weldetro.courier.ui.qrscan.camera.CameraManager;

/**
 * Handles scan and decode messages.
 */
public final class CaptureActivityHandler extends Handler {


    DecodeThread decodeThread = null;
    CaptureActivity activity = null;
    /**
     * PREVIEW means frames and autofocus are being requested. SUCCESS pauses the loop after a
     * decode. DONE is set by quitSynchronously and stops further autofocus repeats.
     */
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
        this.decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting at SUCCESS lets restartPreviewAndDecode pass its guard and switch to PREVIEW.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManager.getInstance().startPreview();
        restartPreviewAndDecode();

    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.auto_focus:
                // When one auto focus pass finishes, start another. This is the closest thing to
                // continuous AF.
                if (state == State.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
                }
                break;
            case R.id.decode_succeeded:
                // Leaving PREVIEW means no new frame is requested, and the next auto_focus message
                // does not re-arm autofocus.
                state = State.SUCCESS;
                activity.onDecodeSucceeded((String) message.obj);
                break;
            case R.id.decode_failed:
                // When one decode fails, start another.
                state = State.PREVIEW;
                activity.showDecodeFailed();
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
            case R.id.request_failed:
                // Requests another frame without changing state or notifying the activity.
                CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.getInstance().stopPreview();
        // Quitting the decode looper lets the thread's run return, so join can finish. If this
        // thread is interrupted while waiting, its interrupt flag is restored.
        decodeThread.getHandler().getLooper().quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.decode);
        removeMessages(R.id.auto_focus);
    }

    private void restartPreviewAndDecode() {
        // Acts only from SUCCESS. A restart while already in PREVIEW, or after DONE, does nothing,
        // so frame and focus requests are not doubled.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
        }
    }

}
