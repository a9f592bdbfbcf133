/*
 * Draws a round record button: a white outer ring with a theme-colored inner shape that morphs
 * between a circle and a small rounded square. setRecording(true) shrinks the inner shape via one
 * animator, and setRecording(false) grows it back while fading in a check-mark path that stays
 * shown from then on. Before the first stop the idle state shows a hint text in the center. Sizes
 * and the icon path are computed from the measured width on the first size change, and onDraw
 * reuses the shared bounds rect for both the ring and the inner shape.
 */
package cn.weldetro.courier.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.courier.R;
import cn.weldetro.courier.test.utils.SpUtils;
import cn.weldetro.courier.utils.DensityUtils;

public class RecordVideoButton extends View {

    private Paint paint;
    private Context context;
    private Paint overlayPaint;

    /**
     * Ring thickness in pixels; the ring rect is inset by half of it so the stroke stays inside
     * the view.
     */
    private int strokeWidth;
    /**
     * Inner shape side at rest (68 dp) and while recording (36 dp).
     */
    private int maxSize;
    private int minSize;
    private int colorTheme;
    private int colorWhite;
    private RectF bounds;
    private Point center;
    private Path iconPath;

    private int currentSize;
    /**
     * Corner radius of the inner shape; at rest it exceeds half the side, so the rounded rect
     * draws as a circle.
     */
    private int radius;

    private boolean recording = false;
    private boolean showIcon = false;

    private ValueAnimator expandAnimator;
    private ValueAnimator shrinkAnimator;

    private int duration = 250;

    public RecordVideoButton(Context context) {
        this(context, null);
    }

    public RecordVideoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVideoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        paint = new Paint();
        paint.setAntiAlias(true);

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setStrokeWidth(1);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeJoin(Paint.Join.ROUND);

        iconPath = new Path();

        colorWhite = ContextCompat.getColor(context, R.color.white);
        colorTheme = ContextCompat.getColor(context, R.color.common_theme);
        strokeWidth = DensityUtils.dip2px(context, 4);

        bounds = new RectF(0, 0, 0, 0);
        minSize = DensityUtils.dip2px(context, 36);
        maxSize = DensityUtils.dip2px(context, 68);
        currentSize = maxSize;
        radius = currentSize / 2;
        center = new Point(0, 0);

        expandAnimator = ValueAnimator.ofInt(minSize, maxSize);
        expandAnimator.setDuration(duration);
        expandAnimator.setRepeatCount(0);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentSize = (int) animation.getAnimatedValue();
                // Radius tracks size, e.g. at a density of 1 with size 68 it is 34 + 2 = 36, a
                // circle, and at size 36 it falls to 36 - 32 = 4, a rounded square.
                radius = (maxSize / 2 + DensityUtils.dip2px(context, 2)) - (maxSize - currentSize);
                // Fades the check mark in with the growth, e.g. a size of 52 between 36 and 68
                // gives 16 / 32 * 255 = 127.
                int alpha = (int) ((float)(currentSize - minSize) /(maxSize - minSize) * 255);
                overlayPaint.setAlpha(alpha);
                invalidate();
            }
        });

        shrinkAnimator = ValueAnimator.ofInt(maxSize, minSize);
        shrinkAnimator.setDuration(duration);
        shrinkAnimator.setRepeatCount(0);
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentSize = (int) animation.getAnimatedValue();
                radius = (maxSize / 2 + DensityUtils.dip2px(context, 2)) - (maxSize - currentSize);
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once, while bounds is still empty, so the icon path is built for the first size
        // only and not appended to on later size changes.
        if (bounds.right == 0) {
            bounds.left = strokeWidth / 2;
            bounds.right = getMeasuredWidth() - strokeWidth / 2;
            bounds.top = strokeWidth / 2;
            // Height also comes from the width, so the button assumes a square view.
            bounds.bottom = getMeasuredWidth() - strokeWidth / 2;
            center.x = (int) bounds.centerX();
            center.y = (int) bounds.centerY();
            // The icon sits in a 34 by 24 dp box centered on the view; the six points trace a
            // filled check-mark outline.
            int left = center.x - dpToPx(34) / 2;
            int right = center.x + dpToPx(34) / 2;
            int top = center.y - dpToPx(24) / 2;
            int bottom = center.y + dpToPx(24) / 2;
            iconPath.moveTo(left, top + dpToPx(12.5f));
            iconPath.lineTo(left + dpToPx(2f), top + dpToPx(10.5f));
            iconPath.lineTo(left + dpToPx(10.5f), bottom - dpToPx(6));
            iconPath.lineTo(right - dpToPx(1.5f), top);
            iconPath.lineTo(right, top + dpToPx(1.5f));
            iconPath.lineTo(left + dpToPx(10.5f), bottom);
            iconPath.close();
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Resets bounds to the ring rect on every frame because drawButton overwrites the same
        // rect with the inner shape.
        bounds.left = strokeWidth / 2;
        bounds.right = getMeasuredWidth() - strokeWidth / 2;
        bounds.top = strokeWidth / 2;
        bounds.bottom = getMeasuredWidth() - strokeWidth / 2;

        paint.setColor(colorWhite);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // A 360 degree sweep draws the complete ring.
        canvas.drawArc(bounds, 360, 360, false, paint);

        drawButton(canvas);

        // The hint shows only in the idle state before any recording has stopped, since showIcon
        // is only ever set to true here.
        if (!recording && !showIcon) {
            drawHint(canvas);
        }

        if (showIcon) {
            drawIcon(canvas);
        }
    }

    private void drawIcon(Canvas canvas) {
        canvas.drawPath(iconPath, overlayPaint);
    }

    private void drawHint(Canvas canvas) {
        paint.setColor(ContextCompat.getColor(context, R.color.white));
        paint.setTextSize(SpUtils.spToPx(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
        // Offsetting the baseline by half the text size roughly centers the text vertically.
        canvas.drawText("点击录制", center.x, center.y + paint.getTextSize() / 2, paint);
    }

    private void drawButton(Canvas canvas) {
        paint.setColor(colorTheme);
        paint.setStyle(Paint.Style.FILL);
        // The inner shape is centered on the ring center with side currentSize, so it follows the
        // running animator.
        bounds.top = center.y - currentSize / 2;
        bounds.bottom = center.y + currentSize / 2;
        bounds.left = center.x - currentSize / 2;
        bounds.right = center.x + currentSize / 2;
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    public void setRecording(boolean recording) {
        if (recording) {
            // Starting the animator while recording shrinks the shape; stopping grows it and turns
            // on the check mark, which the expand animator fades in.
            shrinkAnimator.start();
        } else {
            expandAnimator.start();
            showIcon = true;
        }
        this.recording = recording;
    }

    /**
     * Converts dp to pixels through DensityUtils for the icon geometry.
     */
    private int dpToPx(float dp) {
        return DensityUtils.dip2px(context, dp);
    }

}
