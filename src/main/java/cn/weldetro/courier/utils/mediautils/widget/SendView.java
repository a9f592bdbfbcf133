package cn.weldetro.courier.utils.mediautils.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Shown after a take: two round buttons that slide apart from the centre, backLayout on the left
 * (delete the take, record again) and selectLayout on the right (keep the take).
 */
public class SendView extends RelativeLayout {
    public RelativeLayout backLayout;
    public RelativeLayout selectLayout;

    public SendView(Context context) {
        this(context, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        backLayout = createButton(context, "重录", size);
        selectLayout = createButton(context, "确定", size);
        addView(backLayout);
        addView(selectLayout);
        setVisibility(GONE);
    }

    private RelativeLayout createButton(Context context, String text, int size) {
        RelativeLayout layout = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.WHITE);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void startAnim() {
        setVisibility(VISIBLE);
        // The parent's width, as this view fills it: the first time, this view has not been laid
        // out yet and has no width of its own.
        float distance = ((View) getParent()).getWidth() / 4f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(backLayout, "translationX", 0, -distance),
                ObjectAnimator.ofFloat(selectLayout, "translationX", 0, distance));
        set.setDuration(250).start();
    }

    public void stopAnim() {
        backLayout.setTranslationX(0);
        selectLayout.setTranslationX(0);
        setVisibility(GONE);
    }
}
