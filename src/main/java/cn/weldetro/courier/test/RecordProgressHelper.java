package cn.weldetro.courier.test;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog of the video recorders while a take is being finished. The recorders stop
 * it when recording stops (stopProgress/dismiss) and finish it when the recorder reports the
 * result (finishProgress/complete).
 */
public class RecordProgressHelper {
    private ProgressDialog dialog;
    private boolean showProgress = true;

    public void init(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setTouchEnabled(boolean enabled) {
        setCanceledOnTouchOutside(enabled);
    }

    /**
     * false keeps the dialog hidden for good.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        if (!showProgress) {
            dismiss();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void stopProgress() {
        dismiss();
    }

    public void complete() {
        dismiss();
    }

    public void finishProgress() {
        complete();
    }
}
