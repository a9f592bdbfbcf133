package cn.weldetro.courier.ui.qrscan.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Switches the torch of the scanner's camera: on when the camera opens, off before it closes.
 * Cameras without a torch are left as they are.
 */
final class FlashlightManager {

	private FlashlightManager() {
	}

	static void enableFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	static void disableFlashlight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private static void setFlashMode(String mode) {
		Camera camera = CameraManager.getInstance().getCamera();
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
