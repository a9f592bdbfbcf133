package cn.weldetro.courier.ui.qrscan.decode;

import android.os.Handler;
import android.os.Message;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.qrscan.CaptureActivity;
import cn.weldetro.courier.ui.qrscan.Zbar;

/**
 * Runs on the decode thread: decodes each preview frame (R.id.decode) with Zbar and posts
 * R.id.decode_succeeded (obj = the text) or R.id.decode_failed to the activity's handler.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final Zbar zbar = new Zbar();

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
    }

    /**
     * The frame comes landscape (width x height), while the crop rectangle is in portrait
     * coordinates, so the luminance plane is turned 90 degrees clockwise before decoding.
     */
    private void decode(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        String result = zbar.decode(rotated, height, width, activity.isNeedCapture(),
                activity.getCropLeft(), activity.getCropTop(),
                activity.getCropWidth(), activity.getCropHeight());

        Handler handler = activity.getHandler();
        if (handler == null) {
            return;
        }
        if (result != null) {
            Message.obtain(handler, R.id.decode_succeeded, result).sendToTarget();
        } else {
            Message.obtain(handler, R.id.decode_failed).sendToTarget();
        }
    }
}
