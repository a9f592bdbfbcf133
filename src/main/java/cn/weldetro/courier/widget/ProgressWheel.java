/*
 * Draws a full rim circle, then a progress arc from the top running clockwise, then a text centred
 * in the view. setAnimProgress clamps its target to 0-100 and animates progress from 0 to it over
 * one second, redrawing at each frame; setText replaces the text and redraws.
 */
package cn.weldetro.courier.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.weldetro.courier.R;

/**
 * A round gauge: a grey rim, a coloured arc for the progress (0-100 %) that grows to its value, and
 * a text in the middle.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private String text = "";
    private float progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rim and bar share one stroke width of 8 dp, so the bar lies exactly over the rim.
        float width = dpToPx(context, 8);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(getResources().getColor(R.color.progress_rim));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(getResources().getColor(R.color.progress_bar));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.progress_bar));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating, to round to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setText(String text) {
        // Null becomes the empty string, so onDraw always has text to draw.
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** Runs the arc from 0 up to percent (0-100). */
    public void setAnimProgress(int percent) {
        // Each call starts again from 0; targets outside the range are clamped, so 130 runs to 100
        // and -5 stays at 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, Math.max(0, Math.min(100, percent)));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc's path, so the oval is inset by half the stroke width
        // to keep the whole stroke inside the square.
        float half = rimPaint.getStrokeWidth() / 2;
        // The square's side is the smaller of the inner width and height, and the square is
        // centred in the full view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Angle 0 points right, so -90 starts at the top; progress 25 sweeps 90 degrees, ending at
        // the right.
        canvas.drawArc(bounds, -90, progress * 360 / 100, false, barPaint);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the middle of the glyphs sits at the view's centre.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
