/*
 * Pages through an adapter's items one width at a time, keeping only the current item and its
 * immediate neighbours as children. Each child is tagged with its adapter position, and onLayout
 * places it at (position - current) widths, so scrolling by plus or minus one width reveals a
 * neighbour. A drag moves scrollX, and snapBy animates to a page through the Scroller. Once that
 * animation ends, computeScroll commits the page change into current and rebuilds the children
 * with populate, which resets the scroll to zero. Auto flow is a self-reposting main-thread task
 * that pauses during touches.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import cn.weldetro.courier.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An AdapterView that shows one item at a time and pages sideways, by swipe or on its own every
 * time span (auto flow). The adapter may report a virtual count far larger than its data; the
 * valid count is the real one, used for the indicator and for the positions given to the item
 * click listener.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Animates the snap to a page; computeScroll reads it each frame.
     */
    private final Scroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds children taken off by populate, which hands them back to the adapter as convert views.
     */
    private final List<View> recycled = new ArrayList<>();
    private final int touchSlop;
    /**
     * Four times the system minimum, so only a firm flick turns a page without dragging it a third
     * of the width.
     */
    private final int minFlingVelocity;
    private Adapter adapter;
    private CircleFlowIndicator indicator;
    private VelocityTracker velocityTracker;
    /**
     * Adapter position of the page shown at scroll 0. It can exceed validCount when the adapter's
     * count is virtual.
     */
    private int current;
    private int validCount;
    private long timeSpan = 3000;
    private boolean autoFlow;
    private boolean dragging;
    private float downX;
    private float lastX;
    /**
     * Page change (+1, -1 or 0) that computeScroll applies to current when the running snap
     * animation ends.
     */
    private int pendingShift;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            // Each run turns one page and posts itself again after timeSpan while autoFlow stays
            // set. stopAutoFlow and touches remove the pending post.
            if (autoFlow) {
                snapBy(1);
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        notifyIndicator();
    }

    public void startAutoFlow() {
        autoFlow = true;
        // Removing first keeps at most one post pending, so repeated starts don't speed up the
        // flow.
        handler.removeCallbacks(flowTask);
        handler.postDelayed(flowTask, timeSpan);
    }

    public void stopAutoFlow() {
        autoFlow = false;
        handler.removeCallbacks(flowTask);
    }

    public void startAutoScroll() { startAutoFlow(); }

    public void stopAutoScroll() { stopAutoFlow(); }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Drops views made by the previous adapter so they are not offered to the new one as
        // convert views.
        recycled.clear();
        populate();
    }

    @Override
    public View getSelectedView() {
        return childAt(current);
    }

    @Override
    public void setSelection(int position) {
        // Negative positions become 0; populate clamps the upper end to count - 1.
        current = Math.max(0, position);
        populate();
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int realPosition(int position) {
        // With validCount 5, virtual position 12 maps to 2. With validCount 0, the position is
        // used as is.
        return validCount > 0 ? position % validCount : position;
    }

    private View childAt(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are found by their position tag rather than their index, since child order
            // depends on which neighbours exist. Comparing with equals also copes with an untagged
            // child.
            if (Integer.valueOf(position).equals(child.getTag(R.id.viewflow_position))) {
                return child;
            }
        }
        return null;
    }

    /** Shows the current item with its two neighbours on either side, ready for a swipe. */
    private void populate() {
        // Every current child goes to the recycle list before removal, and one is taken back out
        // for each page built below.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = count();
        if (count > 0) {
            current = Math.min(current, count - 1);
            // Builds current-1, current and current+1, skipping positions outside 0..count-1, so
            // the first and last pages get one neighbour.
            for (int p = current - 1; p <= current + 1; p++) {
                if (p < 0 || p >= count) {
                    continue;
                }
                View convert = recycled.isEmpty() ? null : recycled.remove(0);
                View child = adapter.getView(p, convert, this);
                child.setTag(R.id.viewflow_position, p);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            }
        }
        // Layout is relative to current, so after a page change the scroll returns to 0 to keep
        // the same page on screen.
        scrollTo(0, 0);
        notifyIndicator();
        requestLayout();
        invalidate();
    }

    private void notifyIndicator() {
        if (indicator != null) {
            // Falls back to the adapter count when no validCount was set.
            indicator.onSwitched(realPosition(current), validCount > 0 ? validCount : count());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each page is measured to exactly this view's size, so a single page fills the view.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With width 900 and current 4, positions 3, 4 and 5 sit at -900, 0 and 900.
            int left = ((Integer) child.getTag(R.id.viewflow_position) - current) * width;
            child.layout(left, 0, left + width, b - t);
        }
    }

    /** Slides by one page (+1 next, -1 previous) and makes that page the current one. */
    private void snapBy(int shift) {
        // An impossible move becomes 0, which animates back to the current page. This covers the
        // first or last page and a view not yet laid out.
        if (getWidth() == 0 || current + shift < 0 || current + shift >= count()) {
            shift = 0;
        }
        pendingShift = shift;
        int target = shift * getWidth();
        // Animates from the present scroll to 0 or plus or minus one width in 400 ms. From scrollX
        // 350 with shift 1 and width 900, it scrolls 550 more.
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (pendingShift != 0) {
            current += pendingShift;
            pendingShift = 0;
            populate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            lastX = ev.getX();
            handler.removeCallbacks(flowTask);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a snap stops it and commits any pending page at once, so current
                // matches the page being shown.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    if (pendingShift != 0) {
                        current += pendingShift;
                        pendingShift = 0;
                        populate();
                    }
                }
                handler.removeCallbacks(flowTask);
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    handler.removeCallbacks(flowTask);
                }
                if (dragging) {
                    // A finger moving left gives a positive dx, which scrolls towards the next
                    // page. The clamp stops scrolling past a missing neighbour and limits the
                    // scroll to one width either way.
                    int dx = (int) (lastX - ev.getX());
                    int max = current + 1 < count() ? getWidth() : 0;
                    int min = current > 0 ? -getWidth() : 0;
                    scrollTo(Math.max(min, Math.min(max, getScrollX() + dx)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    int shift = 0;
                    // With width 900, a release at scrollX 350 (more than 300) turns to the next
                    // page even when slow. A fast leftward fling turns it from any offset.
                    if (vx < -minFlingVelocity || getScrollX() > getWidth() / 3) {
                        shift = 1;
                    } else if (vx > minFlingVelocity || getScrollX() < -getWidth() / 3) {
                        shift = -1;
                    }
                    snapBy(shift);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    View child = childAt(current);
                    if (child != null) {
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        performItemClick(child, realPosition(current), adapter.getItemId(current));
                    }
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                // Restarts the timer so auto flow waits a full timeSpan after the touch.
                if (autoFlow) {
                    startAutoFlow();
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaves autoFlow set, so onAttachedToWindow resumes the flow.
        handler.removeCallbacks(flowTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoFlow) {
            startAutoFlow();
        }
    }
}
