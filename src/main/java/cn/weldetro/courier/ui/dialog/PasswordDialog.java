/*
 * Shows a bottom password pad that opens the soft keyboard and reports the entry to a listener
 * once it reaches full length. The close icon dismisses the dialog, while the forget link and a
 * completed entry are passed to the listener. The dialog never dismisses itself on either of
 * these, so the caller decides whether to close it or call clearPassword.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.PasswordEditText;

public class PasswordDialog extends Dialog implements View.OnClickListener {

	private PasswordEditText passwordEdit;
	private ImageView closeView;
	private TextView forgetView;
	private OnPasswordListener listener;
	
	public PasswordDialog(Context context) {
		this(context, R.style.CommonDialog);
	}

	public PasswordDialog(Context context, int theme) {
		super(context, theme);
		initHook();
		initView();
	}
	
	private void initHook() {
		
	}
	
	private void initView() {
		setContentView(R.layout.view_input_password);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Asks for the keyboard to be visible when the dialog's window gets focus, so typing can
		// begin at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		closeView = (ImageView) findViewById(R.id.iv_close);
		forgetView = (TextView) findViewById(R.id.tv_password_forget);
		passwordEdit = (PasswordEditText) findViewById(R.id.password_edit);
		
		closeView.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		// Fires on every change that leaves the text at six characters, so deleting one and
		// retyping reports again. Without a listener nothing happens.
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// the password is complete at six characters
				if (s.length() == 6 && listener != null) {
					listener.onPasswordComplete(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.tv_password_forget:
			if (listener != null) {
				listener.onForgetClick();
			}
			break;

		default:
			break;
		}
	}
	
	public void clearPassword() {
		// Empties the field, which drops the length to zero and fires no completion.
		passwordEdit.setText(null);
	}
	
	public void setOnPasswordListener(OnPasswordListener listener) {
		this.listener = listener;
	}
	
	/**
	 * onPasswordComplete receives the six-character text; onForgetClick carries no data.
	 */
	public interface OnPasswordListener {
		public void onPasswordComplete(String password);
		public void onForgetClick();
	}
}
