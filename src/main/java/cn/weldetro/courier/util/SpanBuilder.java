/*
 * Applies text styling for TextViews. An instance from fromText wraps a SpannableString, which
 * setAbsoluteSize and setForegroundColor mark up in place, returning this for chaining;
 * getSpannable then returns the result. An instance from fromContext holds only a Context and
 * serves fromHtmlWithImages. The two factories fill different fields, so each instance supports
 * only one of the two uses.
 */
package cn.weldetro.courier.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/***
 * @Description: 创建SpannedString的SpanBuilder类，提供可定制的Span style
 * 
 */
public class SpanBuilder {

    private Context context;

    // 存放一个目标文本
    private SpannableString spannable;

    public static SpanBuilder fromContext(Context context) {
        return new SpanBuilder(context);
    }

    public static SpanBuilder fromText(String targetText) {
        return new SpanBuilder(targetText);
    }

    private SpanBuilder() {

    }

    private SpanBuilder(Context context){
        this.context = context;
    }
    
    private SpanBuilder(String targetText){
        this.spannable = new SpannableString(targetText);
    }
    
    /**
     * Null for instances built with fromContext.
     */
    public SpannableString getSpannable(){
        return this.spannable;
    }
    
    /**
     * @Description: 设置文字大小
     * @param size字体大小
     * @param start字体起始索引
     * @param end结束索引
     * @return SpanBuilder
     */
    @TargetApi(5)
    public SpanBuilder setAbsoluteSize(int size, int start, int end, boolean isDp){
        // On an instance from fromContext the spannable is null and the call does nothing. Ranges
        // are [start, end), and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // unstyled. isDp true treats size as dp, false as pixels.
        if (spannable != null) {
            spannable.setSpan(new AbsoluteSizeSpan(size, isDp), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
    
    /**
     * @Description: 设置文字颜色
     * @param color 字体颜色
     * @param start字体起始索引
     * @param end结束索引
     * @return SpanBuilder
     */
    public SpanBuilder setForegroundColor(int color, int start, int end) {
        if (spannable != null) {
            spannable.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
    
    /**
     * @Description: 从Html显示带图片的Spanned文字
     * @param text html片段
     * @param size img标签size style的尺寸
     * @return Spanned
     */
    public Spanned fromHtmlWithImages(String text, final int size){
        // Each img tag's src must be a decimal drawable resource id, since it goes through
        // Integer.parseInt. This method reads context, so the instance must come from fromContext.
        Spanned sp = Html.fromHtml(text, new Html.ImageGetter(){
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = context.getResources().getDrawable(
                        Integer.parseInt(source));
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                // Scales the intrinsic size by size / 14. With size 28, a 20 x 20 drawable is
                // bounded at 40 x 40, while size 14 leaves it unchanged.
                drawable.setBounds(0, 0, (int)(w * (size / 14.0)), (int)(h * (size / 14.0)));
                return drawable;
            }
        }, null);
        return sp;
    }
}
