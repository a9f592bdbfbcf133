/*
 * Draws count copies of one drawable in a row starting at the left padding, each interval pixels
 * after the last, changing the shared drawable's state and bounds before each draw. Setters that
 * change the size request a layout, while setSelection only redraws.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots: count copies of the indicator drawable, interval pixels apart; the dot of the
 * selected page is drawn in the drawable's selected state.
 */
public class IndicatorView extends View {

    private static final int[] SELECTED = {android.R.attr.state_selected};
    /**
     * An empty state set, so unselected dots show the drawable's default look.
     */
    private static final int[] NORMAL = {};
    private Drawable indicator;
    private int count;
    private int interval;
    private int selection;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
    }

    public void setInterval(int px) {
        interval = px;
        requestLayout();
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicator = drawable;
        requestLayout();
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0, h = 0;
        // Without a drawable, or with no dots, the view asks only for its padding.
        if (indicator != null && count > 0) {
            // Count images plus count - 1 gaps: 5 dots 10 px wide with a 6 px interval give 5 * 10
            // + 4 * 6 = 74 px before padding.
            w = count * indicator.getIntrinsicWidth() + (count - 1) * interval;
            h = indicator.getIntrinsicHeight();
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator == null) {
            return;
        }
        int w = indicator.getIntrinsicWidth(), h = indicator.getIntrinsicHeight();
        int x = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            // The state is set on every pass because one drawable serves all dots; a selection
            // outside 0 to count - 1 leaves every dot normal.
            indicator.setState(i == selection ? SELECTED : NORMAL);
            indicator.setBounds(x, getPaddingTop(), x + w, getPaddingTop() + h);
            indicator.draw(canvas);
            x += w + interval;
        }
    }
}
