/*
 * Draws one month as a grid of seven columns starting on Sunday, with a header row of weekday
 * labels above the day rows. month holds day 1 of the shown month. firstColumn and rows derive the
 * grid from it for measuring, drawing and hit-testing alike, so the three agree. Each day's look
 * comes from the SupererInfo set last; without one every day is plain. A tap on a day cell is
 * reported to the listener.
 */
package cn.weldetro.courier.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.SupererInfo;

/**
 * A month of attendance: a row of weekday names, then the days in weeks. A day on which the
 * courier was online (SupererInfo's valid dates) is ringed in orange; a past day after joining
 * without attendance is greyed. A tap on a day reports it.
 */
public class CalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept at day 1 of the shown month; its weekday fixes the first column.
     */
    private final Calendar month = Calendar.getInstance();
    private CalendarListener listener;
    private SupererInfo info;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markPaint.setColor(getResources().getColor(R.color.progress_bar));
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    /** Shows the month of the given date. */
    public void setDate(Calendar date) {
        month.setTimeInMillis(date.getTimeInMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        requestLayout();
        invalidate();
        if (listener != null) {
            // Reports the given day, not day 1, with the month as 1-12.
            listener.onMonthChanged(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void setListener(CalendarListener listener) {
        this.listener = listener;
    }

    public void setSupererInfo(SupererInfo info) {
        this.info = info;
        invalidate();
    }

    private int firstColumn() {
        // Column of day 1: 0 for Sunday up to 6 for Saturday.
        return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int rows() {
        // Ceiling of (leading blanks + days) / 7. A 31-day month starting on Saturday needs (6 +
        // 31 + 6) / 7 = 6 rows.
        return (firstColumn() + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = width / 7;
        // Cells are square at width / 7, with one extra row for the weekday header.
        setMeasuredDimension(width, resolveSize(cell * (rows() + 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) (rows() + 1);
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(0xff999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH / 2 + textOffset, textPaint);
        }
        int year = month.get(Calendar.YEAR), m = month.get(Calendar.MONTH);
        long now = System.currentTimeMillis();
        Calendar day = (Calendar) month.clone();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            int index = firstColumn() + d - 1;
            // With day 1 in column 3, day 10 has index 12, which puts it in column 5 and grid row
            // 2 (one below the header).
            float cx = cellW * (index % 7 + 0.5f), cy = cellH * (index / 7 + 1.5f);
            day.set(Calendar.DAY_OF_MONTH, d);
            // SupererInfo is queried with the 0-based Calendar month, unlike the 1-12 months the
            // listener receives.
            boolean attended = info != null && !info.isAbsent(year, m, d);
            boolean missed = info != null && !attended && info.hasJoinSuperer(year, m, d) && day.getTimeInMillis() < now;
            if (attended) {
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, markPaint);
            }
            textPaint.setColor(attended ? getResources().getColor(R.color.progress_bar) : missed ? 0xffcccccc : 0xff333333);
            canvas.drawText(String.valueOf(d), cx, cy + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claims the gesture at ACTION_DOWN so that the ACTION_UP which selects a day arrives
            // here.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int row = (int) (event.getY() / (getHeight() / (float) (rows() + 1))) - 1;
            int col = (int) (event.getX() / (getWidth() / 7f));
            // Inverts the drawing layout: with the first column 3, a tap in row 0, column 5 gives
            // day 3. Taps on the header or on blank cells fall outside 1..days and are ignored.
            int d = row * 7 + col - firstColumn() + 1;
            if (row >= 0 && d >= 1 && d <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                listener.onDateSelected(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, d);
            }
        }
        return super.onTouchEvent(event);
    }
}
