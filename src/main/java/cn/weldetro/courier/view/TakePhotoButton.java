/*
 * Draws a round capture button and uses a gesture detector to tell a tap from a long press,
 * reporting each through ProgressTouchListener. A long press sets pressed, which enlarges the
 * drawing, halves the inner circle and shows an arc. startProgress then sweeps that arc from 0 to
 * 360 degrees over duration seconds and reports completion. Lifting the finger before the end
 * cancels the animation and reports release instead. The pressed flag is shared by the touch
 * handler, the gesture callbacks, the animation end listener and onDraw.
 */
package cn.weldetro.courier.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.weldetro.courier.R;

/**
 * 拍照按钮
 */
public class TakePhotoButton extends View {
    //进度条粗细
    private float ringWidth;
    private float height;
    private float width;
    private float outerRadius;
    private float innerRadius;
    private int innerColor;
    private int circleColor;
    private int progressColor;
    /**
     * True from a confirmed long press until release, tap or animation end. onDraw chooses between
     * the idle look and the recording look on it.
     */
    private boolean pressed;
    //进度条时长（秒）
    private int duration;
    /**
     * Arc length in degrees, drawn from startAngle. startProgress animates it from animFrom to
     * animTo.
     */
    private float sweepAngle;

    //手势探测器
    private GestureDetectorCompat gestureDetector;
    private ProgressTouchListener listener;
    private AnimatorSet animatorSet;

    private Paint circlePaint = new Paint();
    private Paint progressPaint = new Paint();
    private Paint innerPaint = new Paint();

    //起始角度，从正上方开始
    private float startAngle = -90;
    //绘制时的起始角度
    private float animFrom  = 0;
    //绘制时的动画角度
    private float animTo = 360;

    public TakePhotoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    public TakePhotoButton(Context context) {
        this(context, null);
    }

    public TakePhotoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Indexes 0 to 3 give the outer circle color, the inner circle color, the arc color and
        // the duration in seconds, each with a fallback.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TakePhotoButton);
        circleColor = array.getColor(0, Color.parseColor("#E0E0E0"));
        innerColor = array.getColor(1, Color.WHITE);
        progressColor = array.getColor(2, Color.GREEN);
        duration = array.getInteger(3, 10);
        array.recycle();
        //手势探测器
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                pressed = false;
                if(listener != null){
                    listener.onClick(TakePhotoButton.this);
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                pressed = true;
                postInvalidate();
                if(listener != null){
                    listener.onLongPress(TakePhotoButton.this);
                }
            }
        });
        gestureDetector.setIsLongpressEnabled(true);

    }

    /**
     * Derives the geometry from the current size. For example, a 240 px square gives ringWidth
     * 31.2, outerRadius 100 and innerRadius 68.8. It runs on every draw, so size changes are
     * picked up.
     */
    private void updateSizes(){
        // 更新尺寸大小
        width = getWidth();
        height = getHeight();
        ringWidth = width * 0.13f;
        outerRadius = (float) (Math.min(width, height) / 2.4);
        innerRadius = outerRadius - ringWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //判断宽高的大小如何确定正方形
        int minWidth = MeasureSpec.getSize(widthMeasureSpec);
        int minHeight = MeasureSpec.getSize(heightMeasureSpec);
        if(minWidth > minHeight){
            setMeasuredDimension(minHeight, minHeight);
        }else{
            setMeasuredDimension(minWidth, minWidth);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 更新控件宽高
        updateSizes();
        // 绘制外层圆
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        if(pressed){
            // 长按放大1.2f倍
            setMinimumWidth((int) (width * 1.2));
            // Scales everything drawn afterwards by 1.2 around the center. Using width for both
            // pivot coordinates matches the center because onMeasure keeps the view square.
            canvas.scale(1.2f, 1.2f, width / 2.0f, width / 2.0f);
        }else{
            // 恢复正常大小
            setMinimumWidth((int) (width));
        }
        canvas.drawCircle(width / 2.0f, height / 2.0f, outerRadius, circlePaint);

        // 绘制内层圆
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(innerColor);
        if(pressed){
            // 长按时使内层圆缩小到一半
            canvas.drawCircle(width / 2.0f, height / 2.0f, innerRadius / 2f, innerPaint);

            // 如果长按按钮，绘制圆弧进度条
            progressPaint.setAntiAlias(true);
            // 进度条颜色
            progressPaint.setColor(progressColor);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(ringWidth / 2f); // 线宽度
            // The box is inset by ringWidth on each side. For a 240 px view it spans 31.2 to
            // 208.8, giving an arc radius of 88.8 with a 15.6 stroke.
            RectF oval = new RectF(ringWidth + 0, ringWidth + 0, width - ringWidth, height - ringWidth);// 设置个新的长方形
            // 画弧
            canvas.drawArc(oval, startAngle, sweepAngle, false, progressPaint);
        }else {
            canvas.drawCircle(width / 2.0f, height / 2.0f, innerRadius, innerPaint);
        }

    }

    /**
     * 开始圆弧绘制
     */
    public void startProgress(){
        //animFrom - 绘制的角度，当前为0；animTo - 绘制结束时的角度，即360度
        ValueAnimator valueAnimator  = ValueAnimator.ofFloat(animFrom, animTo);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With a linear interpolator the angle grows evenly, reaching for example 180
                // degrees after 5 of 10 seconds.
                sweepAngle = (float) animation.getAnimatedValue();
                //每次绘制改变后需要重绘
                invalidate();
            }
        });

        //倒计时 - 从duration秒到0
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(duration, 0);
        valueAnimator1.setInterpolator(new LinearInterpolator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //绘制计时过程
                int value = (int) animation.getAnimatedValue();

            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator, valueAnimator1);
        // setDuration on the set overrides both children's durations, so both run for duration
        // seconds; 10 becomes 10000 ms.
        animatorSet.setDuration(duration * 1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        // On a natural end this clears pressed so onDraw returns to the idle look, then reports
        // onProgressComplete.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clearAnimation();
                pressed = false;
                postInvalidate();
                //进度条走完
                if(listener != null){
                    listener.onProgressComplete();
                }
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeding every event to the detector first lets it recognize a tap or a long press before
        // the switch below reacts.
        gestureDetector.onTouchEvent(event);
        switch (MotionEventCompat.getActionMasked(event)){
            case MotionEvent.ACTION_DOWN:
                // A new touch starts unpressed, so only a long press within this gesture can set
                // the flag.
                pressed = false;
                break;
            //松手、取消都表示手指离开按钮
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Only a release after a long press counts. For a tap, pressed is already false.
                if(pressed){
                    pressed = false;
                    if(animatorSet != null){
                        // Listeners are removed before cancel because cancel also triggers
                        // onAnimationEnd, which would otherwise report onProgressComplete after
                        // the release.
                        animatorSet.removeAllListeners();
                        animatorSet.cancel();
                    }
                    postInvalidate();
                    if(listener != null){
                        listener.onTouchRelease(this);
                    }
                }
                break;
        }
        // Returning true claims the whole gesture, so the detector also receives the later move
        // and up events.
        return true;
    }

    public void setOnProgressTouchListener(ProgressTouchListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks run on the thread that delivers touch events and animation updates, with
     * onTouchRelease and onProgressComplete mutually exclusive for one long press.
     */
    public interface ProgressTouchListener{
        //进度条走完
        void onProgressComplete();
        //长按
        void onLongPress(TakePhotoButton takePhotoButton);
        //单击
        void onClick(TakePhotoButton takePhotoButton);
        //手指离开
        void onTouchRelease(TakePhotoButton takePhotoButton);
    }
}
