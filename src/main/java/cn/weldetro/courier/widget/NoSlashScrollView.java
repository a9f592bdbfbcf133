/*
 * A ScrollView that takes over a gesture only when the finger has moved vertically beyond the
 * system touch slop since it went down. Horizontal movement alone never triggers interception
 * here, which leaves side swipes to child views such as pagers; every other case falls back to the
 * normal ScrollView decision.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NoSlashScrollView extends ScrollView {

    //手指按下时的x座标
    private int downX;
    //手指按下时的y座标
    private int downY;
    //在被判定为滚动之前用户手指可以移动的最大值
    private int touchSlop;

    public NoSlashScrollView(Context context) {
        super(context);
        // Touch slop is scaled for the screen density, so the threshold is the same physical
        // distance on every device.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NoSlashScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public NoSlashScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the distance stays correct even if this view
                // scrolls during the gesture.
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) e.getRawY();
                // Only vertical travel counts, e.g. with a slop of 16 px a move from y 300 to 320
                // is intercepted, while a move from 300 to 310 is not.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }
}
