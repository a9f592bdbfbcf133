/*
 * Draws a standard horizontal progress bar and then writes, centred over it, the last number
 * passed to setDisplayText. Until a number is passed the text is empty and nothing shows; each new
 * number triggers a redraw.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a number written in its middle.
 */
public class TextProgressBar extends ProgressBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String displayText = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Uses the theme's horizontal progress bar style as the default style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(0xff333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setDisplayText(int number) {
        displayText = String.valueOf(number);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The y value is a baseline, so shifting it by minus half of descent plus ascent centres
        // the glyphs vertically. With ascent -11 and descent 3, the baseline sits 4 pixels below
        // the middle.
        canvas.drawText(displayText, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
