/*
 * Forwards an event id with its context to the Umeng analytics agent.
 */
package cn.weldetro.courier.util;

import android.content.Context;

/**
 * 事件追踪Helper
 */
public class EventTracker {
	public static void onEvent(Context context,String eventId)
	{
		com.umeng.analytics.MobclickAgent.onEvent(context, eventId);
	}
}
