/*
 * Draws a recording progress bar over a translucent black background: a track line, a filled
 * segment up to the current progress, and a time label just right of the track. onMeasure fixes
 * the track's start and end points. updateProgress moves progressPoint between those points and
 * asks for a redraw. onDraw rebuilds both paths from the points on every frame. Progress is a
 * fraction from 0 to maxProgress, and reaching maxProgress notifies the ProgressListener instead
 * of redrawing.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.courier.R;
import cn.weldetro.courier.test.utils.SpUtils;
import cn.weldetro.courier.utils.DensityUtils;

public class RecordVideoProgress extends View {

    private float maxProgress = 1.0f;//最大进度

    private float progress;//当前的进度
    private int trackColor;//进度的背景色
    private int progressColor;//进度的颜色

    private Paint progressPaint;

    private Point startPoint;
    private Point endPoint;
    private Point progressPoint;

    private Path progressPath;
    private Path trackPath;


    private ProgressListener progressListener;


    private String timeText;
    private Paint textPaint;

    private Context context;

    public RecordVideoProgress(Context context) {
        this(context, null);
    }

    public RecordVideoProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVideoProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The text paint reuses the track color, so the time label and the empty track share one
     * color.
     */
    private void init() {
        progress = 0f;

        progressColor = ContextCompat.getColor(context, R.color.common_theme);
        trackColor = ContextCompat.getColor(context, R.color.white);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(DensityUtils.dp2px(context, 4));

        setBackgroundColor(Color.parseColor("#4D000000"));

        timeText = "00:00";

        startPoint = new Point(0, 0);
        endPoint = new Point(0, 0);
        progressPoint = new Point(0, 0);

        progressPath = new Path();
        trackPath = new Path();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(trackColor);
        textPaint.setTextSize(SpUtils.sp2px(context,14));
    }

    public float getProgress() {
        return progress;
    }

    /**
     * The label is reset to 00:00 whenever progress is set without a time text.
     */
    public void setProgress(float progress) {
        updateProgress(progress, "00:00");
    }

    /**
     * 设置进度和进度文本
     * @param progress  进度
     * @param timeText  进度文本
     */
    public void updateProgress(float progress, String timeText) {
        this.progress = progress;

        // Only values strictly between 0 and maxProgress move the fill, change the text and
        // redraw. A value of 0 or less is stored but triggers no redraw. A value of maxProgress or
        // more calls onComplete with no redraw, so setProgressListener must have been called
        // before that value arrives.
        if (0 < this.progress && this.progress < maxProgress) {
            // The fill end is interpolated along the track. For example, with startPoint.x 30,
            // endPoint.x 817 and progress 0.25, x becomes (int) (30 + 787 * 0.25) = 226.
            progressPoint.x = (int) (startPoint.x + (endPoint.x - startPoint.x) * progress);
            this.timeText = timeText;
            invalidate();
        } else if (this.progress >= maxProgress) {
            progressListener.onComplete();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The track runs through the vertical middle of the view.
        startPoint.y = getMeasuredHeight() / 2;
        endPoint.y = startPoint.y;

        startPoint.x = DensityUtils.dp2px(context, 15);
        // The track starts 15dp from the left edge and spans 78.7% of the measured width. For
        // example, at 1000px wide and a density of 2, it runs from x 30 to x 817, which leaves
        // room on the right for the time text.
        endPoint.x = (int) (startPoint.x + getMeasuredWidth() * 0.787);

        // Every measure pass puts the fill end back at the start, so the filled segment stays
        // empty until the next updateProgress call.
        progressPoint.x = startPoint.x;
        progressPoint.y = startPoint.y;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制进度背景
        progressPaint.setColor(trackColor);
        // The single paint is recolored for each line, first to trackColor here and later to
        // progressColor. The time text is drawn 12dp right of the track end, with its baseline
        // half a text size below the track's centre line.
        trackPath.moveTo(startPoint.x, startPoint.y);
        trackPath.lineTo(endPoint.x, endPoint.y);
        canvas.drawPath(trackPath, progressPaint);
        //绘制时间
        canvas.drawText(timeText, endPoint.x + dpToPx(12), endPoint.y + textPaint.getTextSize() / 2, textPaint);

        // This uses the same range check as updateProgress, so the filled segment is drawn only
        // strictly between 0 and maxProgress.
        if (0 < progress && progress < maxProgress) {
            //绘制进度
            progressPaint.setColor(progressColor);
            progressPath.moveTo(startPoint.x, startPoint.y);
            progressPath.lineTo(progressPoint.x, progressPoint.y);
            canvas.drawPath(progressPath, progressPaint);
        }
        // The paths are reused fields, and moveTo and lineTo add to whatever they already hold.
        // Without this reset, segments from earlier frames would pile up.
        progressPath.reset();
        trackPath.reset();
    }

    private int dpToPx(float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public interface ProgressListener {
        void onComplete();
    }
}
