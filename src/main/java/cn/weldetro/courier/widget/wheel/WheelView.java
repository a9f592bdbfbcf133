/*
 * Draws the adapter's item views itself, without adding them as children. The current item sits in
 * a centre band, and offset is its pixel shift from there. Drags from the GestureDetector and
 * frames of the Scroller (fling or justify) all go through doScroll. doScroll folds whole items of
 * offset into currentItem and keeps the remainder within half an item. When the finger is up and
 * the Scroller idle, justify animates the remainder to zero; once it is zero, finishScrolling
 * tells the listeners the roll has ended.
 */
package cn.weldetro.courier.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import cn.weldetro.courier.widget.wheel.adapters.WheelViewAdapter;

/**
 * A vertical picker: the adapter's items roll past a centre band, the item in the band is the
 * current one. Dragging or flinging rolls it; it always comes to rest on an item. Listeners hear
 * of every change of the current item and of the start and end of each roll.
 */
public class WheelView extends View {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Parent passed to the adapter when item views are made; the views are never added to it.
     */
    private final FrameLayout itemsParent;
    private final Paint bandPaint = new Paint();
    /**
     * Caches item views by draw slot and hands them back to the adapter for reuse.
     */
    private final List<View> slots = new ArrayList<>();
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Pixel shift of the wheel from the current item, positive towards later items. doScroll keeps
     * it within half an item height.
     */
    private int offset;
    /**
     * Measured height of the first item; 0 until measured.
     */
    private int itemHeight;
    private boolean cyclic;
    /**
     * Set from the first drag or fling until the wheel rests, so each roll gives one start event
     * and one finish event.
     */
    private boolean scrolling;
    private boolean touching;
    /**
     * Last Scroller y already applied; computeScroll passes only the difference to doScroll.
     */
    private int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemsParent = new FrameLayout(context);
        bandPaint.setColor(0xffdddddd);
        bandPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or justify at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is positive when the finger moves up, which rolls towards later items.
                doScroll((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollerY = 0;
                int bound = 0x7fffff;
                // Starts at 0 with the velocity reversed, so an upward fling runs to positive y,
                // matching doScroll's direction.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -bound, bound);
                invalidate();
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // With an empty adapter this gives 0.
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        slots.clear();
        // Zero forces getItemHeight to measure the new adapter's first item.
        itemHeight = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Makes index the current item (wrapped when cyclic); listeners hear of a change. */
    public void setCurrentItem(int index) {
        int n = count();
        if (n == 0) {
            return;
        }
        if (cyclic) {
            // Wraps negative indices as well: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % n) + n) % n;
        } else if (index < 0 || index >= n) {
            return;
        }
        // The new current item is shown unshifted; doScroll puts back its own remainder after this
        // call.
        offset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates a copy, so a listener may add listeners while being notified.
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
                l.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
    }

    /** Rolls the wheel by dy pixels (positive: towards later items). */
    private void doScroll(int dy) {
        int n = count();
        int h = getItemHeight();
        if (n == 0) {
            return;
        }
        offset += dy;
        // Java division truncates towards zero, so whole items come out in either direction. With
        // height 40 and offset 70 this takes one item with rest 30. That rest is over half, so the
        // wheel moves one more item with rest -10.
        int pos = currentItem + offset / h;
        int rest = offset % h;
        if (Math.abs(rest) > h / 2) {
            pos += rest > 0 ? 1 : -1;
            rest += rest > 0 ? -h : h;
        }
        // Without cycling, a move past either end stops at the end item with no shift and ends any
        // fling.
        if (!cyclic && (pos < 0 || pos >= n || (pos == 0 && rest < 0) || (pos == n - 1 && rest > 0))) {
            pos = Math.max(0, Math.min(n - 1, pos));
            rest = 0;
            scroller.forceFinished(true);
        }
        int target = pos;
        // setCurrentItem zeroes offset, so the remainder is put back after the call.
        offset = 0;
        setCurrentItem(target);
        offset = rest;
        invalidate();
    }

    /** Brings the wheel to rest on the current item. */
    private void justify() {
        if (offset != 0) {
            lastScrollerY = 0;
            // Scrolls by -offset over 300 ms. computeScroll feeds the steps to doScroll until
            // offset is 0, and the next idle frame finishes the roll.
            scroller.startScroll(0, 0, 0, -offset, 300);
            invalidate();
        } else {
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            postInvalidate();
        } else if (scrolling && !touching) {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return true;
        }
        int action = event.getActionMasked();
        // While touching, computeScroll does not justify, so the wheel follows the finger.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        gestureDetector.onTouchEvent(event);
        // If this up event started a fling, the Scroller is running and computeScroll justifies
        // after it; otherwise justify runs now.
        if (!touching && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private View itemView(int slot, int index) {
        View cached = slot < slots.size() ? slots.get(slot) : null;
        View view = adapter.getItem(index, cached, itemsParent);
        // Gives item views without layout params a full-width, wrap-height default before they are
        // measured.
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Stores a view only when the adapter returned a new one, filling the list with nulls up
        // to the slot.
        if (view != null && view != cached) {
            while (slots.size() <= slot) {
                slots.add(null);
            }
            slots.set(slot, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && count() > 0) {
            View v = itemView(0, 0);
            int w = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(w, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = v.getMeasuredHeight();
        }
        // Falls back to 40 dp while no item can be measured.
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for room for visibleItems rows unless the parent fixes the height.
        setMeasuredDimension(width, resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        int h = getItemHeight();
        float top = (getHeight() - h) / 2f;
        // Draws one extra item above and below the visible ones, so items entering the view are
        // drawn. With 5 visible, i runs from -3 to 3 over slots 0..6.
        int half = visibleItems / 2 + 1;
        int slot = 0;
        for (int i = -half; i <= half; i++, slot++) {
            int index = currentItem + i;
            if (cyclic && n > 0) {
                index = ((index % n) + n) % n;
            }
            if (index < 0 || index >= n) {
                continue;
            }
            View view = itemView(slot, index);
            if (view == null) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), h);
            canvas.save();
            // Item i is drawn i heights from the band, moved up by offset.
            canvas.translate(0, top + i * h - offset);
            // Alpha falls with distance from the band, down to 0.2. With half 3 and height 40, the
            // item one row away at offset 0 gets 1 - 40/120, about 0.67.
            view.setAlpha(Math.max(0.2f, 1f - Math.abs(i * h - offset) / (float) (half * h)));
            view.draw(canvas);
            canvas.restore();
        }
        // The two lines mark the top and bottom of the centre band.
        canvas.drawLine(0, top, getWidth(), top, bandPaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, bandPaint);
    }
}
