/*
 * Loads the native zbar library at class load and exposes its decode call.
 */
package cn.weldetro.courier.ui.qrscan;

public class Zbar {
	static {
		System.loadLibrary("zbar");
	}

	public native String decode(byte[] data, int w, int h, boolean limitSize,
                                int L, int T, int W, int H);
}
