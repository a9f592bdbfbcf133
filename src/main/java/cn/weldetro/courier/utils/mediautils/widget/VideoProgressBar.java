/*
 * Draws a circular progress ring inside the largest square that fits the view. A half-orange
 * background ring is drawn on every frame. On top of it, an orange arc starts at 12 o'clock and
 * sweeps clockwise in proportion to progress out of 100. setProgress and setCancel store their
 * value and trigger a redraw. A listener is told when a draw finds progress at exactly 100.
 */
package cn.weldetro.courier.utils.mediautils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.courier.R;

public class VideoProgressBar extends View{

    private Paint mRecordPaint;
    private Paint mBgPaint;
    private float progress;
    private boolean isCancel=false;

    private int width;
    private int height;

    private static final String TAG = "BothWayProgressBar";

    private OnProgressEndListener mOnProgressEndListener;

    public VideoProgressBar(Context context){
        super(context,null);

        init();
    }

    public VideoProgressBar(Context context, AttributeSet attrs){
        super(context, attrs);

        init();
    }

    private void init(){
        mRecordPaint = new Paint();
        mBgPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // Both sides shrink to the smaller one. For example, a 200 by 300 view draws in a 200 by
        // 200 square, and the origin moves to (100, 100).
        width = getWidth();
        height = getHeight();
        if (width != height){
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        /** 平移，将画布坐标原点移动到中心位置 */
        canvas.translate(width / 2, width / 2);


        int mCircleLineStrokeWidth = 20;
        // The stroke is centered on the radius. With width 200, the radius is 80 and the ring
        // covers 70 to 90 pixels from the center, so its outer edge stays inside the view.
        int mCircleR = width / 2 - mCircleLineStrokeWidth;
        //画实时进度
        mRecordPaint.setAntiAlias(true);
        mRecordPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mRecordPaint.setStyle(Paint.Style.STROKE);

        //画进度背景
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(getResources().getColor(R.color.halforange));
        canvas.drawOval(new RectF(-mCircleR, -mCircleR, mCircleR, mCircleR), mBgPaint);


        // Cancel draws one frame with only the background ring, because the arc color is fully
        // transparent. The flag then resets, so the next redraw shows the stored progress again.
        if (isCancel){
            mRecordPaint.setColor(0x00000000);
            canvas.drawArc(new RectF(-mCircleR, -mCircleR, mCircleR, mCircleR), -90,
                           360, false, mRecordPaint);
            isCancel=false;
            return;
        }

        int mMaxProgress = 100;
        // Progress 25 gives a 90-degree sweep, a quarter ring from the top. Negative values and
        // values above 100 draw nothing over the background.
        if (progress>0&&progress<=mMaxProgress){
            mRecordPaint.setColor(getResources().getColor(R.color.orange));
            canvas.drawArc(new RectF(-mCircleR, -mCircleR, mCircleR, mCircleR), -90,
                           360 * (progress / mMaxProgress), false, mRecordPaint);
            // The check runs on every draw, so the listener is called again on each redraw while
            // progress stays at 100.
            if (progress == mMaxProgress && mOnProgressEndListener != null){
                mOnProgressEndListener.onProgressEndListener();
            }
        }else if (progress==0){
            mRecordPaint.setColor(0x00000000);
            canvas.drawArc(new RectF(-mCircleR, -mCircleR, mCircleR, mCircleR), -90,
                           360, false, mRecordPaint);
        }
    }

    public void setProgress(float progress){
        this.progress = progress;
        invalidate();
    }

    public void setCancel(boolean isCancel){
        this.isCancel = isCancel;
        invalidate();
    }

    public void setOnProgressEndListener(OnProgressEndListener onProgressEndListener){
        mOnProgressEndListener = onProgressEndListener;
    }

    public interface OnProgressEndListener{
        void onProgressEndListener();
    }
}
