// Stand-in for the Umeng analytics agent (SDK not served): sends nothing; it records the calls in memory
// (pages and screens shown, events, errors) so a host or test can see them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
    private static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        records.add("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        records.add("pause " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        records.add("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        records.add("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        records.add("event " + eventId);
    }

    public static void reportError(Context context, String error) {
        records.add("error " + error);
    }

    /** What was recorded so far, oldest first. */
    public static List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<String>(records);
        }
    }
}
