/*
 * Reads item texts and styling from XML attributes, then, just before the group first draws,
 * builds one radio button per text and adds it to itself. The constructor fills the public item
 * list and the pre-draw listener reads it. Entries added to that list before the first draw also
 * become buttons; entries added later do not, because the listener removes itself on its first
 * run.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldetro.courier.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioGroup extends RadioGroup {

    public List<String> items = new ArrayList<String>();

    int textGravity, itemMarginLeft, itemMarginTop, itemWidth, itemHeight, itemTextSize, itemTextColor;

    Drawable itemBackground, buttonDrawable;// 按钮背景，按钮的圆点图原型

    String itemTexts;

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.customRadioGroup);
        // Each attribute is read by its position in the customRadioGroup styleable array, so these
        // indices must follow that declaration order; an absent gravity falls back to -1, and only
        // 0 centers the text.
        textGravity = ta.getInt(0, -1);
        itemBackground = ta.getDrawable(1);
        buttonDrawable = ta.getDrawable(6);
        itemMarginLeft = (int) ta.getDimension(2, 0);
        itemMarginTop = (int) ta.getDimension(3, 0);
        itemWidth = (int) ta.getDimension(7, 0);
        itemHeight = (int) ta.getDimension(8, 0);
        itemTextSize = ta.getDimensionPixelSize(5, 0);
        itemTextColor = ta.getColor(4, 0);
        // 以"-"分隔的各项文字
        itemTexts = ta.getString(9);
        // A value such as "A-B-C" yields three items A, B and C in that order; a text with no dash
        // yields a single item.
        String[] tmpText = itemTexts.split("-");
        for (int i = 0; i < tmpText.length; i++) {
            items.add(tmpText[i]);
        }
        ta.recycle();

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first means the buttons are built on the first draw pass
                // only, not on every frame.
                getViewTreeObserver().removeOnPreDrawListener(this);

                for (int i = 0; i < items.size(); i++) {
                    LayoutParams params = new LayoutParams(itemWidth, itemHeight);
                    params.leftMargin = itemMarginLeft;
                    params.topMargin = itemMarginTop;

                    RadioButton rb = new RadioButton(getContext());
                    rb.setText(items.get(i));
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                    rb.setTextColor(itemTextColor);
                    if (textGravity == 0)
                        rb.setGravity(Gravity.CENTER);
                    // With no button drawable set, a transparent drawable replaces the default
                    // round indicator, so only the text and background show.
                    if (buttonDrawable == null)
                        rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                    else
                        rb.setButtonDrawable(copyDrawable(buttonDrawable));
                    
                    // Every button gets its own copy, so bounds or state set on one button's
                    // background do not affect the other buttons.
                    rb.setBackgroundDrawable(copyDrawable(itemBackground));
                    rb.setLayoutParams(params);
                    addView(rb);

                }
                // Returning false cancels the current draw pass, so the next frame is laid out
                // with the new buttons already in place.
                return false;
            }
        });
    }

    /**
     * Builds a separate, mutable instance from the drawable's constant state; if there is no
     * constant state, the same instance is returned and shared by all buttons.
     */
    private static Drawable copyDrawable(Drawable d) {
        if (d == null)
            return null;
        Drawable.ConstantState cs = d.getConstantState();
        return cs == null ? d : cs.newDrawable().mutate();
    }
}
