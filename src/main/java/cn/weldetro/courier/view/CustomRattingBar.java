/*
 * Builds a horizontal row of star images from XML attributes, all empty at first. The score exists
 * only as which images currently show the filled drawable. setScore writes the score by swapping
 * each child's image, and getScore reads it back by counting the children whose current drawable
 * is that exact filled instance.
 */
package cn.weldetro.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.courier.R;

import java.util.HashMap;

public class CustomRattingBar extends LinearLayout {

    // 保存View的选中状态
    HashMap<View, Boolean> viewCheckStates = new HashMap<View, Boolean>();
    
    Drawable filledDrawable;
    Drawable emptyDrawable;
    
    int starCount;
    int starMargin;
    
    public CustomRattingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // 横向布局
        setOrientation(LinearLayout.HORIZONTAL);
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.customRattingBar);
        emptyDrawable = ta.getDrawable(0);
        filledDrawable = ta.getDrawable(1);
        starMargin = (int)ta.getDimension(2, 0);
        // Attribute indices follow the customRattingBar styleable order; with no count attribute
        // the bar has zero stars.
        starCount = ta.getInt(3, 0);
        ta.recycle();
        
        // 星星数
        for (int i = 0; i < starCount; i++) {
            ImageView iv = new ImageView(context);
            iv.setImageDrawable(emptyDrawable);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = starMargin;
            iv.setLayoutParams(params);
            addView(iv);
        }
        
        // Subclasses hook in here after the stars exist; this runs inside the constructor, before
        // any subclass field initializers.
        onInit();
    }
    
    protected void onInit(){

    }
    
    /**
     * The comparison is by reference, so only images set from filledDrawable itself are counted;
     * the cast assumes every child is an ImageView.
     */
    public int getSelectedCount(){
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            Drawable drawable = iv.getDrawable();
            if (drawable == filledDrawable) {
                count++;
            }
        }
        return count;
    }
    
    public int getScore() {
        return getSelectedCount();
    }
    
    /**
     * Fills the first score stars and empties the rest, and makes every star unclickable; for
     * example, score 3 on five stars fills indices 0 to 2, a negative score empties all of them,
     * and a score above the count fills all of them.
     */
    public void setScore(int score) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView v = (ImageView) getChildAt(i);
            v.setClickable(false);
            if (i < score) {
                v.setImageDrawable(filledDrawable);
            } else {
                v.setImageDrawable(emptyDrawable);
            }
        }
    }
}
