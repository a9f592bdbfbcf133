/*
 * Offers retry, cancel and reset-password choices and forwards each one to an optional listener.
 * The constructor inflates the layout and routes all three clicks to onClick. Retry and cancel
 * notify the listener and then dismiss, while the reset link only notifies and leaves the dialog
 * open. Back closes the dialog, but an outside tap does not.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class ForgetPasswordDialg extends Dialog implements View.OnClickListener {
	private TextView forgetText;
	private TextView positiveButton;
	private TextView negativeButton;
	private ForgetPasswordListener listener;

	public ForgetPasswordDialg(Context context) {
		// A theme of 0 makes Dialog use the context's default dialog theme.
		this(context, 0);
	}

	public ForgetPasswordDialg(Context context, int theme) {
		super(context, theme);

		initDefaults();

		initViews();
	}

	private void initDefaults() {

	}

	private void initViews() {
		setContentView(R.layout.view_forget_password);
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		positiveButton = (TextView) findViewById(R.id.btn_dialog_positive);
		negativeButton = (TextView) findViewById(R.id.btn_dialog_negative);
		forgetText = (TextView) findViewById(R.id.tv_forget);

		forgetText.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
	}

	/**
	 * The listener is read at click time, so it may be set after construction; with none set,
	 * retry and cancel still dismiss.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_negative:
			if (listener != null) {
				listener.onCancel();
			}
			dismiss();
			break;
		case R.id.btn_dialog_positive:
			if (listener != null) {
				listener.onRetry();
			}
			dismiss();
			break;
		case R.id.tv_forget:
			if (listener != null) {
				listener.onResetPassword();
			}
			break;
		default:
			break;
		}
	}

	public void setForgetPasswordListener(ForgetPasswordListener listener) {
		this.listener = listener;
	}

	public interface ForgetPasswordListener {
		public void onRetry();

		public void onResetPassword();

		public void onCancel();
	}
}
