/*
 * Draws one dot per item in a centred row, the dot at the current position in opaque white and the
 * rest in half-transparent white. The owner reports each change through onSwitched, which stores
 * position and count, asks for a new layout only when the count changed, and then redraws.
 * onMeasure and onDraw both place the dots in cells four radii wide.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under a ViewFlow: one per item, the current one filled white, the others half clear.
 */
public class CircleFlowIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius is 3 dp in pixels; at density 2 that is 6 px, so each dot's cell is 24 px wide.
        radius = 3 * getResources().getDisplayMetrics().density;
        activePaint.setColor(0xffffffff);
        inactivePaint.setColor(0x80ffffff);
    }

    /** Called by the ViewFlow when it shows another item. */
    public void onSwitched(int position, int count) {
        // Only a new count changes the measured width, so a mere position change skips the layout
        // pass.
        boolean resize = this.count != count;
        this.current = position;
        this.count = count;
        if (resize) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (count * radius * 4) + getPaddingLeft() + getPaddingRight();
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first centre sits half a cell into the centred row: width 200, 3 dots and radius 6
        // give a 72 px row, so left = (200 - 72) / 2 + 12 = 76, and the centres fall at 76, 100
        // and 124.
        float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * radius * 4, y, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
