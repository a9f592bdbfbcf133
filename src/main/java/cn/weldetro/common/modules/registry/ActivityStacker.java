/*
 * Keeps one static stack of live activities, with the newest on top, so callers can find the
 * foreground activity and finish activities in bulk. BaseActivity pushes itself in onCreate and
 * removes itself in onDestroy. The finish helpers remove an activity before calling finish, so the
 * later removal in onDestroy finds nothing to remove.
 */
package cn.weldetro.common.modules.registry;

import android.app.Activity;

import java.util.Stack;

import cn.weldetro.common.modules.logging.Logger;

public class ActivityStacker {
    private static String TAG = ActivityStacker.class.getSimpleName();
    private static ActivityStacker instance;
    private static Stack<Activity> activities = new Stack<Activity>();

    private ActivityStacker() {

    }

    public static ActivityStacker getInstance() {
        if (instance == null) {
            instance = new ActivityStacker();
        }
        return instance;
    }

    public Activity getTopActivity() {
        // The last pushed element is the top; on an empty stack this returns null instead of
        // throwing.
        return !activities.isEmpty() ? activities.lastElement() : null;
    }

    /** The top activity, as getTopActivity(). */
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public void push(Activity at) {
        if (at != null) {
            activities.push(at);
            Logger.verbose(TAG, "Activity Size=" + activities.size() + " After Push");
        }
    }

    public void remove(Activity at) {
        if (at != null && !activities.isEmpty()) {
            // Removes the first equal entry; an activity that is not on the stack leaves it
            // unchanged.
            activities.remove(at);
            Logger.verbose(TAG, "Activity Size=" + activities.size() + " After Remove");
        }
    }

    public void finishActivity(Activity at) {
        if (at != null) {
            remove(at);
            at.finish();
        }
    }

    public void finishActivitiesAbove(Class<?> cls) {
        if (cls != null) {
            while (true) {
                Activity top = getTopActivity();
                // The class must match exactly, so a subclass does not stop the loop. For a stack
                // A,B,C with cls A, C and then B are finished. If no activity of cls is on the
                // stack, every activity is finished.
                if (top != null && !top.getClass().equals(cls)) {
                    finishActivity(top);
                } else {
                    break;
                }
            }
        }
    }


    public void finishAll() {
        // Each pass removes the current top, so the loop ends once the stack is empty.
        while (!activities.isEmpty()) {
            finishActivity(getTopActivity());
        }
        activities.clear();
    }

}
