/*
 * A RecyclerView with nested scrolling turned off and touch interception disabled, so its children
 * always get touch gestures first and it does not hand scroll to a nested-scrolling parent.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSlashRecyclerView extends RecyclerView {

    public NoSlashRecyclerView(Context context) {
        super(context);
        disableNestedScrolling();
    }

    public NoSlashRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableNestedScrolling();
    }

    public NoSlashRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableNestedScrolling();
    }

    public void disableNestedScrolling() {
        setNestedScrollingEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Never intercepts, so a child that consumes a touch keeps the whole gesture.
        return false;
    }

}
