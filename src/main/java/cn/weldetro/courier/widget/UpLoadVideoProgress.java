/*
 * Draws a horizontal progress bar for a video that is compressed and then uploaded. A gray track
 * line runs between two margin points, and a colored line runs from the start to the current
 * progress point, colored by the current upload status. onMeasure fixes the endpoints once,
 * setProgress moves the progress point between them and redraws, and setVideoStatus chooses the
 * fill color used on the next draw.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.courier.R;
import cn.weldetro.courier.ui.personalcenter.UploadVideoActivity;
import cn.weldetro.courier.utils.DensityUtils;

/**
 * 横着的进度条
 */
public class UpLoadVideoProgress extends View {

    private final float maxProgress = 1.0f;//最大进度

    private float progress;//当前的进度
    private int compressingColor;//进度的颜色
    private int uploadingColor;//上传时显示进度的颜色
    private int trackColor;//进度条背景色
    private int strokeWidth;//画笔的宽度
    private int viewWidth;//view的宽度

    private int leftMargin;//左边距
    private int rightMargin;//右边距
    private int barHeight;

    private Paint paint;//画笔
    private Paint bgPaint;

    private Point startPoint;//开始点
    private Point endPoint;//结束点
    private Point progressPoint;//进度显示的点

    private UploadVideoActivity.UploadStatus status;//视频上传的状态

    private Context context;

    public UpLoadVideoProgress(Context context) {
        this(context, null);
    }

    public UpLoadVideoProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpLoadVideoProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * No redraw is requested here, so the new color appears on the next invalidate, for example on
     * the next setProgress.
     */
    public void setVideoStatus(UploadVideoActivity.UploadStatus status) {
        this.status = status;
    }

    /**
     * 设置进度
     *
     * @param progress 当前进度
     */
    public void setProgress(float progress) {
        this.progress = progress;

        // Values from 0 to maxProgress, both ends included, move the fill and redraw. Values
        // outside that range are stored but change nothing on screen.
        if (0f <= this.progress && this.progress <= maxProgress) {
            // The fill end is interpolated along the track. For example, with start x 105, end x
            // 975 and progress 0.5, x becomes 105 + 870 * 0.5 = 540.
            progressPoint.x = (int) (startPoint.x + (endPoint.x - startPoint.x) * progress);
            invalidate();
        }
    }

    private void init() {
        compressingColor = ContextCompat.getColor(context, R.color.color_4CC3FF);
        uploadingColor = ContextCompat.getColor(context, R.color.color_48C74E);
        trackColor = ContextCompat.getColor(context, R.color.color_D8D8D8);

        paint = new Paint();
        paint.setAntiAlias(true);

        // The stroke is 10dp wide with round caps, so both ends of the track and of the fill
        // extend past their endpoints by half the stroke.
        strokeWidth = dpToPx(10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        //默认压缩
        status = UploadVideoActivity.UploadStatus.COMPRESSING;

        startPoint = new Point(0, 0);
        endPoint = new Point(0, 0);
        progressPoint = new Point(0, 0);

        // The 35dp margins on each side leave room for the round caps inside the view.
        rightMargin = leftMargin = dpToPx(35);
        barHeight = dpToPx(50);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Endpoints are computed only on the first measure with a nonzero width, so a later size
        // change does not move the track.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();

            startPoint.set(leftMargin, getMeasuredHeight() / 2);
            // The track sits on the vertical centre line and spans the width minus both margins.
            endPoint.set(viewWidth - rightMargin, getMeasuredHeight() / 2);

            progressPoint.set(startPoint.x, startPoint.y);
        }
    }

    @Override

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        paint.setColor(trackColor);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);

        // A status matching neither case leaves the paint in trackColor, so the fill is drawn in
        // the track color.
        switch (status) {
            case COMPRESSING:
                paint.setColor(compressingColor);
                break;
            case UPLOADING:
                paint.setColor(uploadingColor);
                break;
        }

        //绘制进度
        canvas.drawLine(startPoint.x, startPoint.y, progressPoint.x, progressPoint.y, paint);

    }

    private int dpToPx(float dp) {
        return DensityUtils.dp2px(context, dp);
    }

}
