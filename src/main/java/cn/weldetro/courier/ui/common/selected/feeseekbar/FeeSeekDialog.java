/*
 * Shows a full-width dialog at the bottom of the screen that holds a MyFeeSeekBar and records the
 * value the user picks. Callers set the range and listeners before the dialog is first shown,
 * because onCreate reads those fields once when it builds the views. The seek bar's listener
 * copies each new value into currentValue, which getCurrentValue returns, for example from inside
 * the OK listener.
 */
package cn.weldetro.courier.ui.common.selected.feeseekbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.weldetro.courier.R;

public class FeeSeekDialog extends Dialog {

	private View.OnClickListener okListener;
	private int currentValue;
	private View.OnClickListener cancelListener;

	private Button okButton;
	private Button cancelButton;

	private int startValue;

	private int maxValue;

	private int minValue;

	private MyFeeSeekBar seekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/**
		 * 设置内容区域为自定义View
		 */
		super.onCreate(savedInstanceState);
		// The back key closes the dialog, but a tap outside it does not.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_fee_seek);

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		// These changes to the window's layout attributes make the dialog span the full width,
		// take its content's height and sit at the bottom.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(okListener);

		cancelButton = (Button) findViewById(R.id.button_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(cancelListener);

		// A caller's listener replaces the default, so it must call dismiss itself; the dismissing
		// fallback is only installed when no listener was supplied.
		if (okListener == null) {
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}

		if (cancelListener == null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
		seekBar = (MyFeeSeekBar) findViewById(R.id.seek1);
		// startValue is passed as the seek bar's lowest selectable value as well as its starting
		// position.
		seekBar.setRange(minValue, maxValue, startValue);
		seekBar.setMyProgress(currentValue);
		seekBar.setSeekListener(new MyFeeSeekBar.SeekListener() {
			@Override
			public void onValueChanged(int value) {

				currentValue = value;
			}
		});

	}

	public FeeSeekDialog(Context context) {
		super(context);
	}

	public void setOkListener(View.OnClickListener listener) {
		this.okListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
	}

	public int getCurrentValue() {
		return currentValue;
	}

	/**
	 * currentValue also starts at startValue, so getCurrentValue returns it if the user never
	 * moves the thumb.
	 */
	public void setRange(int minValue, int maxValue, int startValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.startValue = startValue;
		this.currentValue = startValue;
	}

}
