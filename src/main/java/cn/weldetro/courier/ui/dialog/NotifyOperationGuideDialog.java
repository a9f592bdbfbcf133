/*
 * A guide dialog whose close icon, bound through ButterKnife after the layout is set, notifies an
 * optional listener and then dismisses the dialog.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weldetro.courier.R;

public class NotifyOperationGuideDialog extends Dialog {


    private OnGuideClosedListener listener;

    public NotifyOperationGuideDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    public NotifyOperationGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(context);
    }

    private void initWindow(Context context){
        if(getWindow() != null){
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notify_operation_guide);
        ButterKnife.bind(this);
    }

    /**
     * The listener is cleared after the call, so closing a reshown dialog notifies nobody unless a
     * listener is set again.
     */
    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        if (listener != null) {
            listener.onGuideClosed();
        }
        listener = null;
        dismiss();
    }

    public void setCloseListener(OnGuideClosedListener listener) {
        this.listener = listener;
    }

    /**
     * Callback run once when the user taps the close icon.
     */
    public interface OnGuideClosedListener {
        void onGuideClosed();
    }
}
