/*
 * Builds a decode handler on its own looper thread. The latch makes getHandler on other threads
 * wait until run has created that handler, instead of reading it before the thread has started.
 */
package cn.weldetro.courier.ui.qrscan.decode;

import android.os.Handler;
import android.os.Looper;

import cn.weldetro.courier.ui.qrscan.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Thread that runs the looper of the decode handler.
 * 
 */
final class DecodeThread extends Thread {

	CaptureActivity activity;
	private Handler handler;
	private final CountDownLatch handlerInitLatch;

	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		// The looper is prepared before the handler is created, so the handler binds to this
		// thread's queue.
		Looper.prepare();
		handler = new DecodeHandler(activity);
		handlerInitLatch.countDown();
		Looper.loop();
	}

}
