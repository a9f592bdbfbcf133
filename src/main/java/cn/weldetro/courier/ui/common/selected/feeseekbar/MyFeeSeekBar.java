/*
 * Draws a custom fee slider on top of ProgressBar: a background track, evenly spaced tick
 * drawables ("pots"), a thumb and a price label. The slider keeps its own value range
 * (minValue..maxValue), a lower limit minSelectable and the current value in currentProgress;
 * getMax and getMin are overridden to report that range. onSizeChanged positions the thumb, track
 * and pots from these values. Touch handling either drags the thumb or, when a tap misses the
 * thumb, snaps it to a nearby pot. Each new value goes through setCurrentProgress, which notifies
 * the SeekListener on a later UI-thread pass.
 */
package cn.weldetro.courier.ui.common.selected.feeseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ProgressBar;

import cn.weldetro.courier.R;

import java.util.ArrayList;

public class MyFeeSeekBar extends ProgressBar {
	private final Paint textPaint = new Paint();
	private final Paint pressedPaint = new Paint();
	private final Paint hintPaint = new Paint();
	private Drawable seekBackground;
	boolean enabled = true;
	float touchOffset;
	private boolean thumbTouched;
	private int touchDownX;
	/**
	 * Set to 0.5 in the constructor and not read by any method in this class.
	 */
	private float initialScale; // 初始化时计算，切换图像后不再改变
	int defaultLeft;
	int defaultRight;
	int defaultTop;
	int defaultBottom;
	int minValue;
	int maxValue;
	int minSelectable;
	/**
	 * Not read by any method in this class.
	 */
	private int stepValue = 1;

	int potCount;
	private Drawable potDrawable;
	private ArrayList<PotItem> pots = new ArrayList<PotItem>();
	boolean showPlus;
	Paint labelPaint = new Paint();

	private Drawable thumbDrawable;

	private boolean dragging = false;
	private int currentProgress;
	int thumbOffsetY; // 滑动块的y坐标
	/**
	 * Added to the progress in the label shown while the thumb is not pressed.
	 */
	int basePrice;

	class PotItem {
		int index;
		Drawable drawable;
		Rect bounds = new Rect();
		PointF position = new PointF();
	}

	private int touchSlop;
	private SeekListener seekListener;

	public interface SeekListener {
		void onValueChanged(int value);
	}

	public MyFeeSeekBar(Context context) {
		this(context, null, 0);

	}

	public MyFeeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by their position in the MyProgressBar styleable, and resetDefaults
		// supplies the fallback values, so it must run before these reads.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.MyProgressBar, defStyle, 0);
		resetDefaults();
		minValue = a.getInt(4, minValue);
		maxValue = a.getInt(5, maxValue);
		potCount = a.getInt(3, potCount);
		potDrawable = a
				.getDrawable(1);
		showPlus = a.getBoolean(15,
				false);
		currentProgress = minValue;

		Drawable seekDrawable = a
				.getDrawable(6);
		setSeekBackgroundThumb(seekDrawable);

		// The thumb always comes from this fixed drawable resource, whatever the layout attributes
		// say.
		Drawable thumbDrawable=getResources().getDrawable(R.drawable.pm5);
		setThumb(thumbDrawable);
		initialScale = 0.5f;

		textPaint.setColor(Color.argb(0xff, 255, 255, 255));
		int textSize = a.getDimensionPixelSize(
				11, 19);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		pressedPaint.setColor(Color.argb(0xff, 255, 255, 255));
		int psize = a.getDimensionPixelSize(
				12, 29);
		pressedPaint.setTextSize(psize);
		pressedPaint.setAntiAlias(true);

		hintPaint.setColor(Color.argb(0xff, 172, 172, 172));
		int hintSize = a.getDimensionPixelSize(
				11, 19);
		hintPaint.setTextSize(hintSize);
		hintPaint.setAntiAlias(true);

		thumbOffsetY = a.getDimensionPixelSize(
				14, 15);
		labelDrawable = getResources().getDrawable(R.drawable.mmp1982);

		a.recycle();

		// The reduced system slop serves two purposes: it is the horizontal distance a drag must
		// pass before it counts, and its doubled value is the hit width around each pot.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop()
				- 5;

	}

	private void resetDefaults() {
		defaultLeft = 24;
		defaultRight = 48;
		defaultTop = 24;
		defaultBottom = 48;
		minValue = 10;
		maxValue = 50;
		minSelectable = 10;
		potCount = 5;
		thumbOffsetY = 30;
		showPlus = false;
		basePrice = 0;
	}

	public MyFeeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setBasePrice(int basePrice) {
		this.basePrice = basePrice;
	}

	private void setSeekBackgroundThumb(Drawable d) {

		this.seekBackground = d;
		if (seekBackground != null)
			seekBackground.setCallback(this);

	}

	public void setSeekListener(SeekListener l) {
		seekListener = l;
	}

	/**
	 * <p>
	 * Define the drawable used for the thumb.
	 * </p>
	 * 
	 * @param thumb
	 *            Drawable representing the thumb
	 */
	public void setThumb(Drawable thumb) {
		if (thumb != null) {
			thumb.setCallback(this);

		}
		thumbDrawable = thumb;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (thumbDrawable != null && thumbDrawable.isStateful()) {
			int[] state = getDrawableState();
			thumbDrawable.setState(state);
		}
	}

	/**
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		int height = 0;

		Drawable d = thumbDrawable;

		if (d != null) {
			height = d.getIntrinsicHeight();
		} else {
			height = 0;
		}
		int max = getMax();
		int min = getMin();
		// Converts the value into a 0..1 position along the track, e.g. range 10..50 with progress
		// 30 gives (30-10)/40 = 0.5.
		float scale = max > 0 ? (float) (getCurrentProgress() - min)
				/ (float) (max - min) : 0;

		placeThumb(w, d, scale, 0);
		Drawable drawable = seekBackground;
		if (drawable != null) {
			int fh = drawable.getIntrinsicHeight();

			// Centres the track on the thumb's height and then shifts it down by thumbOffsetY,
			// e.g. thumb 60, track 20, offset 30 gives (30-10)+30 = 50.
			int voffset = (int) (0.5 * height - 0.5 * fh) + thumbOffsetY;
			drawable.setBounds(0, voffset, getWidth(), voffset + fh);
		}
		if (potDrawable != null) {
			d = potDrawable;
			layoutPots(w, d);
		}

	}

	private void layoutPots(int w, Drawable d) {
		if (potCount > 1) {
			int available = w - getPaddingLeft() - getPaddingRight();
			int potWidth = d.getIntrinsicWidth();

			int height = thumbDrawable.getIntrinsicHeight();
			int thumbWidth = thumbDrawable.getIntrinsicWidth();

			int fh = d.getIntrinsicHeight();

			int top = (int) (0.5 * height - 0.5 * fh) + thumbOffsetY;
			int bottom = top + fh;
			int left = 0;
			int right = left + potWidth;

			pots.clear();
			d.setBounds(left, top, right, bottom);
			// Sets the spacing so the first and last pots line up with the thumb centre at its two
			// ends, e.g. available 500, thumb 60 and 5 pots give (500-60)/4 = 110.
			float df = (1.0f * available - thumbWidth) / (potCount - 1); // 减去左、右两个点宽的一半
			int max = getMax();
			int min = getMin();
			if (max > min) {
				// Finds the first pot index at or above minSelectable using integer division, so
				// pots below it are not created, e.g. range 10..50, minSelectable 30 and 5 pots
				// give 20*4/40 = 2.
				int position = ((this.minSelectable - min) * (potCount - 1))
						/ (max - min);

				for (int i = position; i < potCount; i++) {
					PotItem p = new PotItem();
					p.index = i;
					p.drawable = d;
					p.position.y = top;
					if (i == 0) {
						// potWidth/2是图片宽度的一半
						p.position.x = getPaddingLeft() - potWidth / 2
								+ thumbWidth / 2;
					} else {
						// The x position is relative to the view, and onDraw translates by it;
						// potWidth/2 and thumbWidth/2 centre the pot under the thumb's centre.
						p.position.x = getPaddingLeft() + (i * df)
								- potWidth / 2 + thumbWidth / 2;
					}
					pots.add(p);
				}
			}
		}
	}

	private void placeThumb(int width, Drawable thumb, float scale, int gap) {
		int available = width - getPaddingLeft() - getPaddingRight();
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		// This left edge is relative to the left padding, because onDraw translates by the padding
		// before drawing the thumb, e.g. available 500, thumb 60 and scale 0.5 give 220.
		int adjustedLeft = (int) ((available - thumbWidth) * scale);

		int h;
		// Integer.MIN_VALUE keeps the old vertical bounds; any other gap is used as the top. Every
		// caller passes 0, so the thumb spans thumbOffsetY to thumbOffsetY plus its height.
		if (gap == Integer.MIN_VALUE) {
			Rect oldBounds = thumb.getBounds();
			h = oldBounds.top + thumbOffsetY;
			gap = oldBounds.bottom;
		} else {
			h = gap + thumbOffsetY;
			gap += thumbOffsetY + thumbHeight;
		}

		thumb.setBounds(adjustedLeft, h, adjustedLeft + thumbWidth, gap);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		Drawable d = seekBackground;
		if (d != null) {
			d.draw(canvas);
		}
		// 画各个刻度点
		for (PotItem p : pots) {
			canvas.save();
			// Each pot's bounds start at x 0, so this translation is what places it along the
			// track.
			canvas.translate(p.position.x, getPaddingTop());
			p.drawable.draw(canvas);
			canvas.restore();
		}
		if (thumbDrawable != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			thumbDrawable.draw(canvas);
			canvas.restore();
		}

		// =============画说明文字
		if (showPlus) {
			// This text sits below the track, so it needs seekBackground to be set whenever
			// showPlus is true.
			canvas.drawText(basePrice + "元", 40, seekBackground.getBounds().bottom + 70,
					hintPaint);
		}

		drawLabel(canvas);

	}

	private void drawLabel(Canvas canvas) {
		Rect rc = thumbDrawable.getBounds();
		int x = rc.centerX() + getPaddingLeft();
		int y = rc.centerY();
		int progress = getCurrentProgress();

		Paint mPaint = new Paint();
		Rect rcLable = new Rect();
		String s;
		// While pressed, the label shows only the progress (with "+" when showPlus is set), using
		// the larger pressed paint and a box at the top.
		if (isPressed()) {
			mPaint = pressedPaint;
			if (showPlus) {
				s = "+" + progress + "元";
			} else {
				s = progress + "元";
			}

			float len = pressedPaint.measureText(s);
			rcLable.left = (int) (x - 10 - len / 2);
			rcLable.top = 0;
			rcLable.right = (int) (x + +10 + len / 2);
			rcLable.bottom = rcLable.top + labelDrawable.getIntrinsicHeight()
					+ 40;

			x -= len / 2;
			y = y - thumbOffsetY + 25;

		} else {
			mPaint = textPaint;
			// The int addition runs before the string concatenation, so the label shows the sum,
			// e.g. basePrice 5 and progress 20 give "25元".
			s = basePrice + progress + "元";

			float len = textPaint.measureText(s);
			// The label's background box is the text width plus 10 px on each side, centred on the
			// thumb.
			rcLable.left = (int) (x - 10 - len / 2);
			rcLable.top = 25;
			rcLable.right = (int) (x + 10 + len / 2);
			rcLable.bottom = rcLable.top
					+ labelDrawable.getIntrinsicHeight() + 10;
			y = y - thumbOffsetY + 30;
			x -= len / 2;

		}
		labelDrawable.setBounds(rcLable);
		labelDrawable.draw(canvas);
		canvas.drawText(s, x, y, mPaint);

	}

	private Drawable labelDrawable;

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		int dw = 0;
		int dh = 0;

		// The measured size comes only from the padding, so the view needs an exact or
		// match-parent size from its layout to have any track width.
		dw += getPaddingLeft() + getPaddingRight();
		dh += getPaddingTop() + getPaddingBottom();

		setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
				resolveSize(dh, heightMeasureSpec));

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			touchDown();
			handleTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			handleTouch(event);
			// Stops scrolling parents from taking over the gesture once the finger moves.
			disallowParentIntercept();
			break;
		case MotionEvent.ACTION_UP:
			handleTouch(event);
			touchUp();
			setPressed(false);
			break;
		// A cancel skips handleTouch, so it never snaps the thumb to a pot.
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			touchUp();
			setPressed(false);
			break;
		}

		// Redraws on every event so the label switches between its pressed and idle look.
		invalidate();
		return true;
	}

	/** @param event */
	private void handleTouch(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		int width = getWidth();
		int thumbWidth = thumbDrawable.getIntrinsicWidth();
		// Unlike placeThumb, this span already excludes the thumb width, so it is the full travel
		// of the thumb's left edge.
		int available = width - getPaddingLeft() - getPaddingRight()
				- thumbWidth;

		float result = ((maxValue - minValue) < 1) ? 1 : (maxValue - minValue);
		// Gives the pixel offset that matches minSelectable; the range is clamped to at least 1 to
		// avoid dividing by zero, e.g. travel 440, range 10..50 and minSelectable 30 give 220.
		float startFloat = (available * (minSelectable - minValue)) / result;
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// The thumb bounds are relative to the padding, so x is shifted to match them.
			thumbTouched = hitThumb(x - getPaddingLeft(), y);
			touchDownX = x;

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 点击刻度点附近时，把滑块移到该点
			if (!thumbTouched) {
				// Every pot within twice touchSlop of the tap is handled, so when several are in
				// range the last one in the list decides the result.
				for (PotItem p : pots) {
					if (x > p.position.x - touchSlop * 2
							&& x < p.position.x + touchSlop * 2) {
						float left = p.position.x + p.drawable.getIntrinsicWidth() / 2
								- getPaddingLeft() - thumbWidth / 2;
						// Turns the pot's centre back into a thumb left edge and then into a 0..1
						// scale of the travel.
						float scale = left / available;
						float progress = 0.0f;

						int max = getMax();
						int min = getMin();
						progress += (scale * (max - min)) + min;

						if (progress < 0.0f) {
							progress = min;
						} else if (progress > max) {
							progress = max;
						} else if (progress < minSelectable) {
							// Raises the value to minSelectable and recomputes the scale, so the
							// thumb is drawn at that value and not at the tapped pot.
							progress = minSelectable;
							scale = (float) (minSelectable - minValue)
									/ (float) (maxValue - minValue);
						}

						if (thumbDrawable != null)
							placeThumb(width, thumbDrawable, scale,
									0);

						setCurrentProgress(Math.round(progress));
					}
				}

			}
			dragging = false;
			thumbTouched = false;
			break;
		case MotionEvent.ACTION_MOVE:

			int res = Math.abs(touchDownX - x);
			if (thumbTouched) {
				// Dragging starts only after moving more than touchSlop from the touch-down x, and
				// it stops again if the finger comes back within that distance.
				if (res > touchSlop) {
					dragging = true;
				} else {
					dragging = false;
				}
			}
			if (dragging) {
				float scale = 0;
				float progress = 0;
				// Touches left of the minSelectable point pin the thumb at minSelectable's scale.
				if (x < getPaddingLeft() + thumbWidth / 2 + startFloat) {
					scale = (float) (minSelectable - minValue)
							/ (float) (maxValue - minValue);

				} else if (x < getPaddingLeft() + thumbWidth / 2) {// 1/2滑块宽度
					scale = 0f;
				} else if (x > width - getPaddingRight() - thumbWidth / 2) {
					scale = 1.0f;
				} else {
					float startX = (float) (x - getPaddingLeft() - thumbWidth / 2);
					// Example: left padding 0, thumb 60, x 250 and travel 440 give startX 220, a
					// scale of 0.5 and a progress of 10+0.5*40 = 30.
					scale = startX / (float) available;
					progress = touchOffset;
				}
				int max = getMax();
				int min = getMin();
				progress += (scale * (max - min)) + min;
				if (progress < 0.0f) {
					progress = min;
				} else if (progress > max) {
					progress = max;
				}
				if (thumbDrawable != null)
					placeThumb(width, thumbDrawable, scale, 0);
				setCurrentProgress(Math.round(progress));
			}
			break;
		}

	}

	void touchDown() {

	}

	void touchUp() {

	}

	private boolean hitThumb(int x, int y) {
		Rect rc = thumbDrawable.getBounds();
		Rect rcDrag = new Rect(rc);
		// Extends the hit area downward by the view's height, so touches below the thumb still
		// grab it.
		rcDrag.bottom += getHeight();
		return rcDrag.contains(x, y);
	}

	/**
	 * Only stores the values and redraws; pots and the thumb are positioned from them on the next
	 * onSizeChanged.
	 */
	public void setRange(int min, int max, int start) {
		this.maxValue = max;
		this.minValue = min;
		this.minSelectable = start;
		invalidate();
	}

	public void setMyProgress(int value) {
		this.currentProgress = value;
		Drawable d = thumbDrawable;

		int max = getMax();
		int min = getMin();
		float scale = max > 0 ? (float) (value - min) / (float) (max - min)
				: 0;

		// Before layout getWidth() is 0, and onSizeChanged later places the thumb again from
		// currentProgress. This path does not notify the listener.
		placeThumb(getWidth(), d, scale, 0);

		invalidate();
	}

	private void setCurrentProgress(final int value) {
		this.currentProgress = value;

		// The listener runs on a later UI pass and reads currentProgress at that moment, so
		// several fast updates can all report the latest value.
		post(new Runnable() {

			@Override
			public void run() {

				if (seekListener != null) {
					seekListener.onValueChanged(currentProgress);
				}
			}
		});
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	@Override
	public synchronized int getMax() {
		return maxValue;
	}

	@Override
	public synchronized int getMin() {
		return minValue;
	}

	/** 禁止上层拦截触屏事件. */
	private void disallowParentIntercept() {
		ViewParent mParent = getParent();
		if (mParent != null) {
			mParent.requestDisallowInterceptTouchEvent(true);
		}

	}
}
