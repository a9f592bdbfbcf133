/*
 * Shows a title, a message and one or two buttons, and its content can be set before or after it
 * is created. The setters store values in fields and also update the views once they exist.
 * onCreate applies the stored values, hides an empty title, and gives each button that has no
 * listener a default that just dismisses. The buttonMode passed to the constructor decides whether
 * the negative button is shown.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.courier.R;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private Button positiveButton, negativeButton;

	private View divider;

	private CharSequence title;
	private CharSequence message;
	private CharSequence positiveText, negativeText;

	private View.OnClickListener positiveListener, negativeListener;

	private int  buttonMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_commom);

		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		messageView = (TextView) findViewById(R.id.tv_dialog_message);
		negativeButton = (Button) findViewById(R.id.btn_dialog_negative);
		divider = findViewById(R.id.dialog_line);
		positiveButton = (Button) findViewById(R.id.btn_dialog_positive);

		// An empty title hides the title row entirely; setTitle called after creation always shows
		// it, even for empty text.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		messageView.setText(message);

		// Empty button text keeps the text from the layout.
		if (!TextUtils.isEmpty(positiveText)) {
			positiveButton.setText(positiveText);
		}
		if (!TextUtils.isEmpty(negativeText)) {
			negativeButton.setText(negativeText);
		}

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

		// A supplied listener replaces the dismissing default, so it must dismiss the dialog
		// itself if the dialog should close.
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

		// Single-button mode: hide the negative button and the divider
		if (buttonMode == 2) {
			divider.setVisibility(View.GONE);
			negativeButton.setVisibility(View.GONE);
			positiveButton.setBackgroundResource(R.drawable.dialog_btn_single_bg);
		}
	}

	@Override
	public void setTitle(int resId) {
		// Resolves the resource to text so both overloads store the title the same way.
		String title = getContext().getResources().getString(resId);
		setTitle(title);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * buttonMode 2 shows the positive button alone.
	 */
	public CommonDialog(Context context, int buttonMode) {
		super(context, R.style.CommonDialog);
		this.buttonMode = buttonMode;
	}

	public void setMessage(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	/**
	 * After creation the new text and listener take effect at once; before creation they are
	 * applied in onCreate.
	 */
	public void setConfirmButton(CharSequence text, View.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
		if (positiveButton != null) {
			positiveButton.setText(text);
			positiveButton.setOnClickListener(listener);
		}
	}

}
