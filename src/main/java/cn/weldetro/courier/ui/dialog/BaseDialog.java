package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs: a plain Dialog that carries a log tag, like the base activity
 * and fragment.
 */
public class BaseDialog extends Dialog {
    protected final String tag = this.getClass().getSimpleName();

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
