/*
 * Delivers one preview frame per request. setHandler arms it with a target handler and message
 * code. onPreviewFrame sends the frame bytes with the camera resolution's width and height as arg1
 * and arg2, then disarms itself. Any further frames are logged and ignored until the next request.
 */
package cn.weldetro.courier.ui.qrscan.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Forwards camera preview frames to a handler.
 * 
 */
final class PreviewFrameCallback implements Camera.PreviewCallback {

	private static final String TAG = PreviewFrameCallback.class.getSimpleName();

	private final CameraConfigManager configManager;
	private Handler handler;
	private int message;
	private final boolean useOneShotPreviewCallback;

	PreviewFrameCallback(CameraConfigManager configManager,
			boolean useOneShotPreviewCallback) {
		this.configManager = configManager;
		this.useOneShotPreviewCallback = useOneShotPreviewCallback;
	}

	void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		// In continuous mode the callback unregisters itself here, so at most one frame arrives
		// per request, the same as one-shot mode.
		if (!useOneShotPreviewCallback) {
			camera.setPreviewCallback(null);
		}
		if (handler != null) {
			Message message = handler.obtainMessage(this.message, cameraResolution.x,
					cameraResolution.y, data);
			message.sendToTarget();
			// Clearing the handler turns a repeat delivery without a new request into a log line
			// instead of a second message.
			handler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler for it");
		}
	}

}
