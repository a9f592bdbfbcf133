/*
 * Broadcast receiver that logs the number of an outgoing call. For any other broadcast it reads
 * the telephony call state and sets the application's phoneCalling flag: true while ringing or off
 * the hook, false when idle.
 */
package cn.weldetro.courier.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.RrkdApplication;

public class PhoneReceiver extends BroadcastReceiver { 
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			String phone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Logger.info("PhoneReceiver", "响拨打电话号码：" + phone);
		} else {
			// The state comes from TelephonyManager at the moment the broadcast is received, not
			// from the intent, so the flag follows the current call state whichever broadcast
			// arrived.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		   switch (tm.getCallState()) {
		   case TelephonyManager.CALL_STATE_RINGING: // 响铃
		    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		    Logger.info("PhoneReceiver", "响铃:来电号码：" + incomingNumber);
		    RrkdApplication.getInstance().setPhoneCalling(true);
		    break;
		   case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
		    Logger.info("PhoneReceiver", "接听");
		    RrkdApplication.getInstance().setPhoneCalling(true);
		    break;
		   case TelephonyManager.CALL_STATE_IDLE: // 静止
		    Logger.info("PhoneReceiver", "挂断");
		    RrkdApplication.getInstance().setPhoneCalling(false);
		    break;
		   }
		}
	}
};
