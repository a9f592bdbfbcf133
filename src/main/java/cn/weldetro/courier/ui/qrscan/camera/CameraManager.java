/*
 * Keeps one camera per process and brokers all access to it. init must run before getInstance,
 * which otherwise returns null. openDriver opens the camera, attaches the preview surface, applies
 * parameters and turns the flashlight on. closeDriver undoes this. Frame and autofocus requests
 * are honoured only between startPreview and stopPreview. Each request arms a callback object with
 * a handler and a message code. stopPreview disarms both callbacks, so results that arrive late
 * are logged and dropped.
 */
package cn.weldetro.courier.ui.qrscan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Manages the camera, its preview and auto-focus requests.
 * 
 */
public final class CameraManager {

	/**
	 * If reading the SDK level throws NumberFormatException, 10000 is used instead, so every
	 * version comparison below treats the device as newer than any real release.
	 */
	static final int SDK_INT; 
	static {
		int sdkInt;
		try {
			sdkInt = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
			sdkInt = 10000;
		}
		SDK_INT = sdkInt;
	}

	private final CameraConfigManager configManager;
	private Camera camera;
	private boolean initialized;
	private boolean previewing;
	private final boolean useOneShotPreviewCallback;
	private final PreviewFrameCallback previewCallback;
	private final AutoFocusListener autoFocusCallback;

	private static CameraManager instance;
	
	/**
	 * Only the first call creates the instance; later calls with another context are ignored and
	 * the first context is kept.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return instance;
	}

	private CameraManager(Context context) {
		this.configManager = new CameraConfigManager(context);
		// Above CUPCAKE the one-shot callback is used, which delivers a single frame per
		// registration. Otherwise the continuous callback is registered and has to be cleared
		// after each frame, as PreviewFrameCallback and stopPreview do.
		useOneShotPreviewCallback = SDK_INT > Build.VERSION_CODES.CUPCAKE;
		previewCallback = new PreviewFrameCallback(configManager,
				useOneShotPreviewCallback);
		autoFocusCallback = new AutoFocusListener();
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException();
			}
			camera.setPreviewDisplay(holder);

			// Base parameters are read only on the first open of this instance. Later reopens
			// reuse that resolution but still apply the desired parameters to the new camera
			// object.
			if (!initialized) {
				initialized = true;
				configManager.initFromCameraParameters(camera);
			}
			configManager.setDesiredParameters(camera);
			FlashlightManager.enableFlashlight();
		}
	}

	Camera getCamera() {
		return camera;
	}

	public Point getCameraResolution() {
		return configManager.getCameraResolution();
	}

	public void closeDriver() {
		if (camera != null) {
			FlashlightManager.disableFlashlight();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			if (!useOneShotPreviewCallback) {
				camera.setPreviewCallback(null);
			}
			camera.stopPreview();
			// Disarming both callbacks means a frame or focus result arriving after the stop is
			// not forwarded to a handler that may be shutting down.
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			if (useOneShotPreviewCallback) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	/**
	 * Asks the camera hardware to perform an autofocus.
	 * 
	 * @param handler The Handler to notify when the autofocus completes.
	 * @param message The message to deliver.
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			camera.autoFocus(autoFocusCallback);
		}
	}

}
