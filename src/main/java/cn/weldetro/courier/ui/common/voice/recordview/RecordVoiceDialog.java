/*
 * Title-less dialog, centred and full width, shown while voice is recorded. It starts the frame
 * animation held as the image view's background each time it is shown, stops it just before it is
 * dismissed, and lets the caller set its message text.
 */
package cn.weldetro.courier.ui.common.voice.recordview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.courier.R;

public class RecordVoiceDialog extends Dialog {

	/**
	 * Fetched lazily from imageView's background on the first show, so the layout must give that
	 * view an AnimationDrawable background or the cast fails.
	 */
	private AnimationDrawable animation;
	private ImageView imageView;
	private TextView textView;

	public RecordVoiceDialog(Context context) {
		super(context, R.style.rrkddlg_custom);
		init();
		initWindow();
	}

	private void init() {
		
	}

	private void initWindow() {
		// requestWindowFeature has to run before setContentView, so initWindow keeps this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_record);

		imageView = (ImageView)findViewById(R.id.dialog_img);
		textView = (TextView)findViewById(R.id.dialog_text);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				     ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setCanceledOnTouchOutside(false);
	}

	private void startAnimation() {
		if(null == animation) {
			animation = (AnimationDrawable)imageView.getBackground();
		}
		animation.start();
	}

	private void stopAnimation() {
		if(null != animation) {
			animation.stop();
		}
	}

	@Override
	public void show() {
		super.show();
		startAnimation();
	}

	@Override
	public void dismiss() {
		// Stops the animation before the window goes away, so a dismissed dialog does not keep
		// animating.
		stopAnimation();
		super.dismiss();
	}

	public void setMessage(String message) {
		textView.setText(message);
	}

}
