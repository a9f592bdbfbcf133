/*
 * Draws a three-slot page indicator whose active slot is a wider bar in the strong color while the
 * others are narrow bars in the light color. A pager feeds setScrollProgress with its page index
 * and fraction, and onDraw uses their sum to animate the width and color hand-off between two
 * adjacent slots. Slot centers come from onSizeChanged at one sixth, one half and five sixths of
 * the width, and every bar spans the full view height.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.courier.utils.DensityUtils;

public class PersonalCenterViewPagerInterpolator extends View {
    private Paint paint;
    /**
     * Combined page position plus scroll fraction, from 0.0 on the first page up to 2.0 on the
     * third.
     */
    private float offset;
    private int position;

    /**
     * Strong color for the active bar; colorB is the light color for inactive bars.
     */
    private int colorA = 0xFFFF7733;
    private int colorB = 0xFFFFDDCC;
    /**
     * Active bar width of 12 dp versus the 8 dp inactive width; the 4 dp gap is what each
     * transition animates.
     */
    private int indicatorWidth = (int) DensityUtils.dipToPixels(12);
    private int barWidth = (int) DensityUtils.dipToPixels(8);

    private Point leftPoint;
    private Point centerPoint;
    private Point rightPoint;

    private final float scale = 2.f;

    private Context context;

    public PersonalCenterViewPagerInterpolator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    public PersonalCenterViewPagerInterpolator(Context context) {
        this(context, null);
    }

    public PersonalCenterViewPagerInterpolator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setScrollProgress(int position, float offset) {
        this.position = position;
        // Stores position plus fraction, e.g. page 1 scrolled halfway gives 1.5, which onDraw uses
        // for the second transition.
        this.offset = position + offset;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setStrokeWidth(h);
        leftPoint = new Point(w / 6, h / 2);
        centerPoint = new Point(w / 2, h / 2);
        rightPoint = new Point(w * 5 / 6, h / 2);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Covers the move from slot 0 to slot 1; at exactly 1 the left bar is already narrow and
        // light and the center bar wide and strong.
        if (0 <= offset && offset <= 1) {
            paint.setColor(DensityUtils.evaluateColor(offset, colorA, colorB));
            drawLeftBar(canvas, offset, leftPoint, paint);

            paint.setColor(DensityUtils.evaluateColor(offset, colorB, colorA));
            drawRightBar(canvas, offset, centerPoint, paint);

            paint.setColor(colorB);
            drawBar(canvas, rightPoint, paint);
        } else if (1 < offset && position < 2) {
            paint.setColor(DensityUtils.evaluateColor(offset - position, colorA, colorB));
            drawLeftBar(canvas, offset - position, centerPoint, paint);

            paint.setColor(DensityUtils.evaluateColor(offset - position, colorB, colorA));
            drawRightBar(canvas, offset - position, rightPoint, paint);

            paint.setColor(colorB);
            drawBar(canvas, leftPoint, paint);
        } else {
            paint.setColor(colorA);
            drawLeftBar(canvas, 0, rightPoint, paint);

            paint.setColor(colorB);
            drawBar(canvas, centerPoint, paint);
            drawBar(canvas, leftPoint, paint);
        }
    }

    /**
     * Width shrinks from indicatorWidth at offset 0 to barWidth at offset 1, trimming equally from
     * both sides of the center.
     */
    private void drawLeftBar(Canvas canvas, float offset, Point point, Paint paint) {
        float left = point.x - indicatorWidth / 2;
        canvas.drawRect(left + (indicatorWidth - barWidth) * offset / 2, 0,
                point.x + indicatorWidth / 2 - (indicatorWidth - barWidth) * offset / 2, point.y * 2, paint);
    }

    /**
     * Mirror of drawLeftBar: width grows from barWidth at offset 0 to indicatorWidth at offset 1
     * around the center.
     */
    private void drawRightBar(Canvas canvas, float offset, Point point, Paint paint) {
        float left = point.x - barWidth / 2 - (indicatorWidth - barWidth) * offset / 2;
        float right = point.x + barWidth / 2;
        canvas.drawRect(left, 0, right + (indicatorWidth - barWidth) * offset / 2, point.y * 2, paint);
    }

    private void drawBar(Canvas canvas, Point point, Paint paint) {
        // Inactive bar of fixed barWidth; the y of the center point doubled gives the view height.
        canvas.drawRect(point.x - barWidth / 2, 0, point.x + barWidth / 2, point.y * 2, paint);
    }

}
