/*
 * A confirm dialog with a title, a message and one or two buttons, where the positive button's
 * label counts down by one each second once the dialog is shown. Each setter stores its text or
 * listener in a field and also applies it straight away if the views already exist, and onCreate
 * applies the stored values after inflating, so setters work before or after the first show. show
 * starts the countdown with an immediate handler message, and dismiss removes pending messages so
 * the ticking stops.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class CommonDowntimeDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private View dividerLine;

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * Only the value 2 hides the negative button and divider; any other value keeps both buttons.
     */
    private int mode = 1;// 1:two button 2:one button

    /**
     * Seconds left, lowered only by the handler; it is not reset on dismiss, so showing again
     * resumes from the remaining value.
     */
    private int countdown;

    /**
     * Each message lowers countdown and posts the next message a second later while countdown was
     * above zero; with countdown 3 the label reads "(2秒)" at once, then "(1秒)" and "(0秒)", and the
     * next message finds zero and stops posting.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countdown > 0) {
                countdown--;
                positiveButton.setText(positiveText + "(" + countdown + "秒)");
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    public CommonDowntimeDialog(Context context, int mode, int countdown) {
        super(context, R.style.CommonDialog);
        this.mode = mode;
        this.countdown = countdown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back key can cancel the dialog, but touches outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_commom);

        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        negativeButton = (Button) findViewById(R.id.btn_dialog_negative);
        dividerLine = findViewById(R.id.dialog_line);
        positiveButton = (Button) findViewById(R.id.btn_dialog_positive);


        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        messageView.setText(message);
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        // With no positive text set, the layout's own label is captured so the countdown suffix is
        // appended to it rather than to the string "null".
        if (positiveText == null) {
            positiveText = positiveButton.getText();
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }


        // When no listener was set, each button simply dismisses the dialog.
        if (negativeListener != null) {
            negativeButton.setOnClickListener(negativeListener);
        } else {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (positiveListener != null) {
            positiveButton.setOnClickListener(positiveListener);
        } else {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Single-button mode also swaps the positive button's background for the single-button
        // drawable.
        if (mode == 2) { // only one button
            dividerLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(R.drawable.dialog_btn_single_bg);
        }
    }

    @Override
    public void setTitle(int titleId) {

        String txt = getContext().getResources().getString(titleId);
        setTitle(txt);
    }

    /**
     * Once the view exists, the title is shown even if empty; before that it is only stored and
     * onCreate hides it when empty.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(CharSequence message) {

        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
        // The first message is sent without delay, so the first decrement happens as soon as the
        // dialog appears.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
        }
    }

    /**
     * Called after creation, a null listener replaces the default dismiss listener; called before,
     * a null listener leaves onCreate to install the default.
     */
    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(listener);
        }
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {

        this.positiveText = text;
        this.positiveListener = listener;
        if (positiveButton != null) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(listener);
        }
    }

}
