/*
 * Forwards scroll changes to a ScrollViewCallbacks, flagging the first change of each touch
 * gesture and whether a finger is down. It also remembers the direction of the last change and
 * reports it when the finger leaves. Nothing is tracked while no callbacks are set.
 */
package cn.weldetro.courier.widget.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position, the finger going down, and the finger leaving
 * with the direction of the last scroll.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewCallbacks callbacks;
    private int prevScrollY;
    private boolean firstScroll;
    private boolean dragging;
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // firstScroll is true only for the first report after an ACTION_DOWN.
            callbacks.onScrollChanged(t, firstScroll, dragging);
            firstScroll = false;
            // An unchanged offset keeps the previous direction.
            if (t > prevScrollY) {
                scrollState = ScrollState.UP;
            } else if (t < prevScrollY) {
                scrollState = ScrollState.DOWN;
            }
            prevScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is caught here because onInterceptTouchEvent sees it even when a child goes
        // on to handle the touch.
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            scrollState = ScrollState.STOP;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    callbacks.onUpOrCancelMotionEvent(scrollState);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
