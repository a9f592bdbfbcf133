/*
 * Builds the whole bar in code at construction: a vertical stack of a 48 dp RelativeLayout and a 1
 * px bottom line. Inside it, the left button group is pinned left, the title is centred, and a
 * right-hand row pinned right holds the image button with its badge, then the text button. Every
 * button starts GONE; the setters show one by making it VISIBLE and attaching a click listener.
 * The left image and left text buttons replace each other, while the right ones can show together.
 * Many public methods are alternative names that forward to setTitle, setLeftImageButton,
 * setRightText or setRightImage.
 */
package cn.weldetro.courier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.courier.R;

/**
 * The screens' title bar: a centre title, a left back (image or text) button, a right image or
 * text button or a row of actions, an unread badge on the right, and a line along the bottom.
 */
public class ActionBarLayout extends LinearLayout {

    /**
     * Holds the left group, the title and the right row; getActionbarViewGroup hands it out.
     */
    private RelativeLayout actionbarViewGroup;
    private ImageButton leftImageButton;
    private TextView leftTextButton;
    private TextView titleTextView;
    /**
     * Its last child is rightTextButton, and addAction keeps it last by inserting just before it.
     */
    private LinearLayout rightActions;
    private ImageButton rightImageButton;
    private TextView rightTextButton;
    /**
     * Badge laid over the top-right corner of rightImageButton; only setRightTipsNum shows or
     * hides it.
     */
    private TextView tipsNumText;
    private View actionbarLine;

    public ActionBarLayout(Context context) {
        this(context, null);
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One height in pixels serves the bar and the button sizes, so square image buttons fill
        // the bar exactly.
        int height = dp(48);
        actionbarViewGroup = new RelativeLayout(context);
        actionbarViewGroup.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
        addView(actionbarViewGroup, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        actionbarLine = new View(context);
        actionbarLine.setBackgroundColor(getResources().getColor(R.color.actionbar_line));
        // The line is 1 pixel thick, not 1 dp, so it stays a hairline at every density.
        addView(actionbarLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout left = new LinearLayout(context);
        leftImageButton = new ImageButton(context);
        leftImageButton.setId(R.id.btn_left_img);
        leftImageButton.setImageResource(R.drawable.actionbar_back);
        // Colour 0 is fully transparent, which removes the default button background.
        leftImageButton.setBackgroundColor(0);
        // Hidden until a setter shows it, though the back arrow is already loaded.
        leftImageButton.setVisibility(GONE);
        left.addView(leftImageButton, new LinearLayout.LayoutParams(height, height));
        leftTextButton = newTextButton(context);
        left.addView(leftTextButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        actionbarViewGroup.addView(left, lp);

        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextView.setTextColor(getResources().getColor(R.color.actionbar_title));
        titleTextView.setSingleLine(true);
        titleTextView.setGravity(Gravity.CENTER);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the side groups, so it stays in the middle
        // whatever shows on the left or right.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionbarViewGroup.addView(titleTextView, lp);

        rightActions = new LinearLayout(context);
        rightActions.setGravity(Gravity.CENTER_VERTICAL);
        // The FrameLayout lets the badge sit on top of the image button.
        FrameLayout rightImage = new FrameLayout(context);
        rightImageButton = new ImageButton(context);
        rightImageButton.setId(R.id.btn_right_img);
        rightImageButton.setBackgroundColor(0);
        rightImage.addView(rightImageButton, new FrameLayout.LayoutParams(height, height));
        tipsNumText = new TextView(context);
        tipsNumText.setId(R.id.tv_tips_num);
        tipsNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tipsNumText.setTextColor(0xffffffff);
        tipsNumText.setGravity(Gravity.CENTER);
        tipsNumText.setBackgroundResource(R.drawable.actionbar_tips_bg);
        tipsNumText.setVisibility(GONE);
        // A 16 dp square badge at the top-right corner, inset 6 dp from the top and right edges.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(dp(16), dp(16), Gravity.RIGHT | Gravity.TOP);
        flp.setMargins(0, dp(6), dp(6), 0);
        rightImage.addView(tipsNumText, flp);
        rightImageButton.setVisibility(GONE);
        rightActions.addView(rightImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        rightTextButton = newTextButton(context);
        rightTextButton.setId(R.id.btn_right_txt);
        rightActions.addView(rightTextButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        actionbarViewGroup.addView(rightActions, lp);
    }

    /**
     * Converts dp to whole pixels by truncating the scaled value; for example, 48 dp at density
     * 2.0 gives 96.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Shared look for the left, right and added text buttons: 15 sp text with 12 dp side padding,
     * starting GONE so each caller must show it.
     */
    private TextView newTextButton(Context context) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(getResources().getColor(R.color.actionbar_title));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(12), 0, dp(12), 0);
        tv.setVisibility(GONE);
        return tv;
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Resolves the string resource, then takes the same path as the String version, which also
     * shows the back button.
     */
    public void setTitle(int strRes, OnClickListener backListener) {
        setTitle(getResources().getString(strRes), backListener);
    }

    /** Title with the back button; the listener gets the back button's clicks. */
    public void setTitle(String title, OnClickListener backListener) {
        setTitle(title);
        // Shows the back arrow image and hides any left text button.
        setLeftImageButton(R.drawable.actionbar_back, backListener);
    }

    /**
     * Alternative names; each forwards unchanged to setTitle with a back listener.
     */
    public void setTitleWithBack(String title, OnClickListener l) { setTitle(title, l); }
    public void setTitleWithBack(int strRes, OnClickListener l) { setTitle(strRes, l); }
    public void setTitleAndBack(String title, OnClickListener l) { setTitle(title, l); }
    public void setTitleAndBack(int strRes, OnClickListener l) { setTitle(strRes, l); }
    public void setTitleWithBackListener(String title, OnClickListener l) { setTitle(title, l); }
    public void setBackTitle(String title, OnClickListener l) { setTitle(title, l); }
    public void setupTitle(String title, OnClickListener l) { setTitle(title, l); }

    /**
     * Hides the text button first, so the left side shows one of the two buttons at a time.
     */
    public void setLeftImageButton(int drawable, OnClickListener l) {
        leftTextButton.setVisibility(GONE);
        leftImageButton.setImageResource(drawable);
        leftImageButton.setVisibility(VISIBLE);
        leftImageButton.setOnClickListener(l);
    }

    public void setLeftButton(int drawable, OnClickListener l) { setLeftImageButton(drawable, l); }

    /**
     * Hides the image button first, the mirror of setLeftImageButton.
     */
    public void setLeftTextButton(String text, OnClickListener l) {
        leftImageButton.setVisibility(GONE);
        leftTextButton.setText(text);
        leftTextButton.setVisibility(VISIBLE);
        leftTextButton.setOnClickListener(l);
    }

    public void setRightText(String text, int color, OnClickListener l) {
        // The colour stays on rightTextButton, so later setRightText calls without a colour keep
        // it.
        rightTextButton.setTextColor(color);
        setRightText(text, l);
    }

    public void setRightText(String text, OnClickListener l) {
        rightTextButton.setText(text);
        rightTextButton.setVisibility(VISIBLE);
        rightTextButton.setOnClickListener(l);
    }

    /**
     * Alternative names for setRightText.
     */
    public void setRightTextButton(String text, OnClickListener l) { setRightText(text, l); }
    public void setRightAction(String text, OnClickListener l) { setRightText(text, l); }
    public void setRightButton(String text, OnClickListener l) { setRightText(text, l); }

    /**
     * Leaves the right text button as it is; both can show side by side, image first.
     */
    public void setRightImage(int drawable, OnClickListener l) {
        rightImageButton.setImageResource(drawable);
        rightImageButton.setVisibility(VISIBLE);
        rightImageButton.setOnClickListener(l);
    }

    /**
     * Alternative names for setRightImage; setRightButton is told apart from the text version by
     * its int argument.
     */
    public void setRightImageButton(int drawable, OnClickListener l) { setRightImage(drawable, l); }
    public void setRightButton(int drawable, OnClickListener l) { setRightImage(drawable, l); }

    /** The unread badge on the right button: hidden at 0, "99+" above 99. */
    public void setRightTipsNum(int num) {
        // For example, 5 shows "5" and 120 shows "99+"; 0 or a negative count hides the badge,
        // though its text is still set.
        tipsNumText.setText(num > 99 ? "99+" : String.valueOf(num));
        tipsNumText.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    /** Adds one more action to the right-hand row, before the right text button. */
    public void addAction(int drawable, OnClickListener l) {
        // Sized dp(48), the same value as the constructor's height, so added image actions match
        // the right image button.
        ImageButton action = new ImageButton(getContext());
        action.setBackgroundColor(0);
        action.setImageResource(drawable);
        action.setOnClickListener(l);
        // Index childCount - 1 puts the new action just before rightTextButton. Actions added one
        // after another thus appear in call order between the image button and the text button:
        // starting from [image, text], adding A then B gives [image, A, B, text].
        rightActions.addView(action, rightActions.getChildCount() - 1, new LinearLayout.LayoutParams(dp(48), dp(48)));
    }

    public void addAction(String text, OnClickListener l) {
        TextView action = newTextButton(getContext());
        action.setText(text);
        action.setVisibility(VISIBLE);
        action.setOnClickListener(l);
        // Text actions use the same insertion point and text-button look, but are made visible at
        // once.
        rightActions.addView(action, rightActions.getChildCount() - 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
    }

    public TextView getRightTextButotn() {
        return rightTextButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public ViewGroup getActionbarViewGroup() {
        return actionbarViewGroup;
    }

    public View getActionbarLine() {
        return actionbarLine;
    }
}
