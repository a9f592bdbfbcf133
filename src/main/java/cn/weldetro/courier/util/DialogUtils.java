/*
 * Builds preconfigured Android dialogs and returns them unshown, so the caller decides when to
 * call show(). The overloads that take resource ids or fewer arguments resolve strings and fill in
 * defaults. They then delegate to createTwoButtonDialogWithIcon for two-button dialogs or to
 * createOkDialogWithIcon for single-button ones. The titled, loading and preference builders set
 * up their own dialogs. Every builder turns off cancel-on-outside-touch. Button handlers dismiss
 * the dialog first and call the caller's listener only if the dialog was still showing.
 */
package cn.weldetro.courier.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.dialog.BaseDialog;
import cn.weldetro.courier.ui.dialog.LoadingDialog;

public class DialogUtils {

    /**
     * Wraps the caller's text in a LoadingDialog; only outside touches are blocked here, so
     * back-key handling is whatever LoadingDialog itself defines.
     */
    public static Dialog createLoadingDialog(Context context, String text) {
        // 初始化进度条对话框
        Dialog progressDlg = new LoadingDialog(context, text);
        progressDlg.setCanceledOnTouchOutside(false);
        return progressDlg;
    }

    /**
     * Resolves msgId to a string and delegates with msgSrc 0, so the result keeps its title and
     * divider visible and shows no icon.
     */
    public static Dialog createTwoButtonDialogResTitle(Context activity, int positionText,
            final View.OnClickListener listtener, int negativeText,
            final View.OnClickListener negativeListener, int msgId, int titleId) {
        return createTwoButtonDialogWithIcon(activity, positionText, listtener, negativeText,
                negativeListener, activity.getResources().getString(msgId), 0, titleId);
    }

    /**
     * Same as above for a ready-made string message; msgSrc 0 keeps the title bar.
     */
    public static Dialog createTwoButtonDialog(Context activity, int positionText,
            final View.OnClickListener listtener, int negativeText,
            final View.OnClickListener negativeListener, String msg, int titleId) {
        return createTwoButtonDialogWithIcon(activity, positionText, listtener, negativeText,
                negativeListener, msg, 0, titleId);
    }

    /**
     * Resolves msgId and passes msgSrc through; a positive msgSrc replaces the title bar with that
     * drawable above the message.
     */
    public static Dialog createTwoButtonDialogResWithIcon(Context activity, int positionText,
            final View.OnClickListener listtener, int negativeText,
            final View.OnClickListener negativeListener, int msgId, int msgSrc, int titleId) {
        return createTwoButtonDialogWithIcon(activity, positionText, listtener, negativeText,
                negativeListener, activity.getResources().getString(msgId), msgSrc, titleId);
    }

    /**
     * @Description: (创建包含标题的二按钮dialog)
     * @param context 上下文
     * @param okListener 确定监听器
     * @param msg 内容文字
     * @param titleId 标题id
     */
    public static Dialog createTitledDialog(Context context, final View.OnClickListener okListener,
            String msg, int titleId) {
        // The content layout supplies dialogTitle, dialogDivider, dialogText and the two buttons
        // looked up below, so every findViewById here depends on those ids existing in
        // custom_dialog.
        final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog);
        dlg.setCanceledOnTouchOutside(false);

        TextView titleTv = (TextView) dlg.findViewById(R.id.dialogTitle);
        // A titleId of 0 or below falls back to the generic tip string, so callers may pass 0 to
        // get the default title.
        if (titleId > 0) {
            titleTv.setText(titleId);
        } else {
            titleTv.setText(R.string.rrkd_tip);
        }
        View line = dlg.findViewById(R.id.dialogDivider);
        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        // Unlike the other builders, the message is parsed as HTML, so tags such as <br> or <font>
        // in msg render as formatting instead of literal text.
        tv.setText(Html.fromHtml(msg));

        titleTv.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        TextView pButton = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        TextView nButton = (TextView) dlg.findViewById(R.id.dialogRightBtn);

        // Here the left button is fixed to cancel and only dismisses, while the right button
        // carries the confirm action.
        pButton.setText(R.string.cancel);
        pButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            }
        });
        nButton.setText(R.string.ensure);
        nButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing before calling okListener means the listener runs with the dialog
                // already closed. A tap arriving after dismissal fails the isShowing check, so
                // okListener fires at most once per show.
                if (dlg.isShowing()) {
                    dlg.dismiss();
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            }
        });
        return dlg;
    }

    /**
     * Generic two-button builder. positionText labels the right button (nButton, paired with
     * listtener), and negativeText labels the left one (pButton, paired with negativeListener).
     * Either text id may be 0 to hide that button.
     */
    public static Dialog createTwoButtonDialogWithIcon(Context activity, int positionText,
            final View.OnClickListener listtener, int negativeText,
            final View.OnClickListener negativeListener, String msg, int msgSrc, int titleId) {
        final Dialog dlg = new Dialog(activity, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog);
        dlg.setCanceledOnTouchOutside(false);

        TextView titleTv = (TextView) dlg.findViewById(R.id.dialogTitle);
        if (titleId > 0) {
            titleTv.setText(titleId);
        } else {
            titleTv.setText(R.string.rrkd_tip);
        }
        View line = dlg.findViewById(R.id.dialogDivider);
        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        // Plain text here, not HTML as in createTitledDialog, so markup in msg is shown literally.
        tv.setText(msg);

        // Icon mode: with a drawable id in msgSrc, the title and divider are hidden and the
        // drawable is drawn above the message with 32 px of spacing. msgSrc 0 keeps the normal
        // titled look.
        if (msgSrc > 0) {
            titleTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, msgSrc, 0, 0);
            tv.setCompoundDrawablePadding(32);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        TextView pButton = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        TextView nButton = (TextView) dlg.findViewById(R.id.dialogRightBtn);

        // Example: negativeText 0 with a non-zero positionText gives a one-button dialog showing
        // only the right button. If both are 0, the dialog has no buttons, and the back key, which
        // is not intercepted here, is left as the way to close it.
        if (negativeText == 0) {
            pButton.setVisibility(View.GONE);
        } else {
            pButton.setText(negativeText);
            pButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(v);
                        }
                    }
                }
            });
        }

        if (positionText == 0) {
            nButton.setVisibility(View.GONE);
        } else {
            nButton.setText(positionText);
            nButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dlg != null && dlg.isShowing()) {
                        // The caller's listener receives the clicked button view, after the dialog
                        // has been dismissed.
                        dlg.dismiss();
                        if (listtener != null) {
                            listtener.onClick(v);
                        }
                    }
                }
            });
        }
        return dlg;
    }

    /**
     * Resolves the message id and delegates with no icon, keeping the title visible.
     */
    public static Dialog createOkDialogResTitle(Context context, int positionText,
            View.OnClickListener listener, int msg, int titleId) {
        return createOkDialogWithIcon(context, positionText, listener, context.getResources()
                .getString(msg), 0, titleId);
    }

    public static Dialog createOkDialogResWithIcon(Context context, int positionText,
            View.OnClickListener listener, int msg, int msgSrc, int titleId) {
        return createOkDialogWithIcon(context, positionText, listener, context.getResources()
                .getString(msg), msgSrc, titleId);
    }

    /**
     * @Description: (创建只有一个按钮的dialog)
     * @param context 上下文
     * @param positionText 按钮文字
     * @param listener 按钮监听器
     * @param msg 内容文字
     */
    public static Dialog createOkDialog(Context context, int positionText,
            final View.OnClickListener listener, String msg) {
        // Passes the tip string id explicitly as the title, which gives the same title the titleId
        // fallback would.
        return createOkDialogWithIcon(context, positionText, listener, msg, 0, R.string.rrkd_tip);
    }

    public static Dialog createOkDialogWithTitle(Context context, int positionText,
            final View.OnClickListener listener, String msg, int titleId) {
        return createOkDialogWithIcon(context, positionText, listener, msg, 0, titleId);
    }

    /**
     * Single-button builder on custom_dialog_single. Its only button is dialogLeftBtn, labelled by
     * positionText, and title and icon handling match createTwoButtonDialogWithIcon.
     */
    public static Dialog createOkDialogWithIcon(Context context, int positionText,
            final View.OnClickListener listener, String msg, int msgSrc, int titleId) {
        // A null message yields no dialog at all, so callers passing a string must null-check the
        // result before show(). An empty string still builds a dialog.
        if (msg == null) {
            return null;
        }

        final Dialog dlg = new Dialog(context, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_single);
        dlg.setCanceledOnTouchOutside(false);
        TextView titleTv = (TextView) dlg.findViewById(R.id.dialogTitle);
        if (titleId > 0) {
            titleTv.setText(titleId);
        } else {
            titleTv.setText(R.string.rrkd_tip);
        }
        View line = dlg.findViewById(R.id.dialogDivider);
        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(msg);

        if (msgSrc > 0) {
            titleTv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, msgSrc, 0, 0);
            tv.setCompoundDrawablePadding(32);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        TextView pButton = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        pButton.setText(positionText);
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            }
        });

        // Returns true for every event whose key is BACK, consuming both press and release, so the
        // back key never closes this dialog. Other keys return false and get default handling,
        // which leaves the button as the only way out.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });
        return dlg;
    }

    /**
     * Built on BaseDialog with the preference layout and no title handling. Like the OK dialog, it
     * swallows the back key, so its single button is the only way to close it.
     */
    public static Dialog createPreferenceDialog(Context activity, int positionText,
            final View.OnClickListener listener, String msg) {
        final Dialog dlg = new BaseDialog(activity, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_preference);
        dlg.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(msg);

        TextView pButton = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        pButton.setText(positionText);
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            }
        });

        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });
        return dlg;
    }

    /**
     * Same as createPreferenceDialog but with the refuse layout. No key listener is set here, so
     * back-key handling is left to BaseDialog and the dialog defaults.
     */
    public static Dialog createRefusePreferenceDialog(Context activity, int positionText,
            final View.OnClickListener listener, String msg) {
        final Dialog dlg = new BaseDialog(activity, R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_preference_refuse);
        dlg.setCanceledOnTouchOutside(false);

        TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(msg);

        TextView pButton = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
        pButton.setText(positionText);
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            }
        });

        return dlg;
    }
}
