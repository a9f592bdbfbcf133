package cn.weldetro.courier.ui.qrscan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Forwards auto-focus results to a handler after a delay.
 * 
 */
final class AutoFocusListener implements Camera.AutoFocusCallback {
	
	private static final String TAG = AutoFocusListener.class.getSimpleName();
	
	private Handler handler;
	private int message;
	
	void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.message = message;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message message = handler.obtainMessage(this.message, success);
			// Simulate continuous autofocus by sending a focus request every
			// 1500 milliseconds.
			handler.sendMessageDelayed(message, 1500L);
			
			// Clearing the handler makes each setHandler deliver at most one message; further
			// callbacks only log until a new request registers a handler.
			this.handler = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}

}
