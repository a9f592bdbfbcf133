/*
 * A plain dialog on the default theme: show posts message 1 after one second to the handler field
 * when it is set, dismiss removes pending messages with code 0 from it, and onClick handles no
 * view ids.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

public class OrderPushNotifyDialog extends Dialog implements View.OnClickListener {

    private Handler handler;

    @Override
    public void show() {
        super.show();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }



    /**
     * Every view id falls through to the default branch, which simply returns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
        }
    }

    public OrderPushNotifyDialog(Context context) {
        super(context);
    }
}
