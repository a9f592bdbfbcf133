/*
 * Registers itself at runtime on the application context for the once-a-minute time tick and for
 * battery changes, and passes every received intent to BootReceiver.handleAction. A synchronized
 * flag keeps register and unregister idempotent, and finalize unregisters if the instance is
 * collected while still registered.
 */
package cn.weldetro.courier.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.weldetro.courier.receiver.BootReceiver;

/**
 * 监听系统时间流逝以及电池变化广播，并转交 BootReceiver 处理
 *
 */
public class WatchDog extends BroadcastReceiver {
	private Context appContext;
	private boolean registered;

	public WatchDog(Context context) {
		// Keeps the application context, so the registration is tied to the app and not to the
		// component that created this watchdog.
		appContext = context.getApplicationContext();
	}

	public void register() {
		registerReceivers();
	}

	public void unregister() {
		unregisterReceivers();
	}

	/**
	 * The flag and the synchronized method stop a second registration of the same receiver;
	 * calling this again has no effect.
	 */
	private synchronized void registerReceivers() {
		if (!registered) {
			registered = true;

			IntentFilter filter = new IntentFilter();
			// Time has elapsed.
			filter.addAction(Intent.ACTION_TIME_TICK);
			// Battery state changed.
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why
			// this is done in code and not in the manifest.
			appContext.registerReceiver(this, filter);
		}
	}

	private synchronized void unregisterReceivers() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the flag makes repeated calls harmless.
		if (registered) {
			registered = false;
			appContext.unregisterReceiver(this);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("WatchDog", "Received action: " + intent);
		// Uses the context given to onReceive, not the stored application context.
		BootReceiver.handleAction(context, intent);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			unregister();
		} catch (Exception e) {
			// Ignored so that super.finalize() still runs.
		}
		super.finalize();
	}
}
