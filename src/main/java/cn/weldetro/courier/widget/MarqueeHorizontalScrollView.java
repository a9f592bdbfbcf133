/*
 * Builds one line from the given strings, each followed by a gap, repeats it so the text is wider
 * than the screen, and scrolls it left by 2 px every 30 ms from a posted Runnable. When the scroll
 * position reaches the width of one copy it jumps back by that width to identical text, so the
 * loop shows no seam. startScroll starts the loop once, detaching from the window stops it, and
 * setIsScrollable decides whether touches reach the scroll view.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A one-line ticker: the strings run from right to left without end. Whether a finger may scroll
 * it is set by setIsScrollable.
 */
public class MarqueeHorizontalScrollView extends HorizontalScrollView {

    private static final String GAP = "        ";
    private final TextView textView;
    private boolean scrollable = true;
    private boolean running;
    /**
     * Pixel width of one copy of the line, measured with the text view's paint; 0 until
     * setStringAdapter runs.
     */
    private int loopWidth;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // With no line measured, the tick only reschedules itself.
            if (loopWidth > 0) {
                int x = getScrollX() + 2;
                // Example: loopWidth 500 and scroll 499 give x = 501, which wraps to 1, the same
                // place in the next copy.
                scrollTo(x >= loopWidth ? x - loopWidth : x, 0);
            }
            // Reschedules itself, so the single post from startScroll keeps the loop going until
            // running is cleared.
            postDelayed(this, 30);
        }
    };

    public MarqueeHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MarqueeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        textView = new TextView(context);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setIsScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setMarqueeTextSize(int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setMarqueeTextColor(int colorRes) {
        textView.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * The strings run one after the other; the line is repeated to more than a screen's width so
     * that the loop is seamless.
     */
    public void setStringAdapter(List<String> strings) {
        StringBuilder line = new StringBuilder();
        for (String s : strings) {
            line.append(s).append(GAP);
        }
        String once = line.toString();
        // Measured with the current paint, so set the text size first: loopWidth is not remeasured
        // when the size changes later.
        loopWidth = (int) textView.getPaint().measureText(once);
        // Enough copies that after scrolling one copy a screen's width of text remains: screen
        // 1080 and loopWidth 500 give 2 + 2 = 4 copies. An empty list gives loopWidth 0, which
        // Math.max turns into 1 for the division.
        int repeats = 2 + getResources().getDisplayMetrics().widthPixels / Math.max(1, loopWidth);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < repeats; i++) {
            text.append(once);
        }
        textView.setText(text);
        scrollTo(0, 0);
    }

    public void startScroll() {
        if (!running) {
            running = true;
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears running and any pending tick; startScroll must be called again after the view is
        // reattached.
        running = false;
        removeCallbacks(tick);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not scrollable, touches are neither intercepted nor handled, so they stay with the
        // children and the parents.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
