/*
 * Shows a clear icon as the right compound drawable only while the field is focused, enabled and
 * non-empty, and empties the text when a touch is released over that icon. Text changes, focus
 * changes and enable changes each rerun updateClearButton, which keeps the left, top and bottom
 * drawables and swaps only the right one.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.weldetro.courier.R;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text.
 */
public class ClearableEditText extends EditText {

    private Drawable clearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
        // Bounds are set by hand because setCompoundDrawables draws each drawable with its own
        // bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] d = getCompoundDrawables();
        boolean show = isFocused() && isEnabled() && length() > 0;
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // clearDrawable is null until the constructor body below super has run, so a call that
        // comes before that skips the update.
        if (clearDrawable != null) {
            updateClearButton();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable being present is the test for the button. The hit zone is the strip
        // one icon wide just inside the right padding, in view coordinates: width 300, padding 10
        // and icon 40 take any x above 250.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
            setText("");
            // Returning true here keeps this release from reaching EditText's own touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
