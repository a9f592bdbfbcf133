package cn.weldetro.courier.ui.qrscan;

import android.app.Activity;
import android.os.Handler;

/**
 * Base of the scan screens. The decode thread reads the crop rectangle (portrait preview
 * coordinates) and the activity's handler from here; CaptureActivityHandler hands each result back
 * through onDecodeSucceeded and each missed frame through showDecodeFailed.
 */
public abstract class CaptureActivity extends Activity {

    /** True once the crop rectangle is known, so decoding may be limited to it. */
    public abstract boolean isNeedCapture();

    public abstract int getCropLeft();

    public abstract int getCropTop();

    public abstract int getCropWidth();

    public abstract int getCropHeight();

    /** The CaptureActivityHandler that decode results are posted to; null while the camera is closed. */
    public abstract Handler getHandler();

    /** A code was read from a frame; decoding stays stopped until R.id.restart_preview. */
    public abstract void onDecodeSucceeded(String result);

    /** A frame held no readable code; the next frame is already requested. */
    public abstract void showDecodeFailed();
}
