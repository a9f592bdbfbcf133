package cn.weldetro.courier.navigation;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a text in two colours: the parts between a pair of markers (e.g. "<>": '<' opens,
 * '>' closes) take the highlight colour, the rest the normal colour. The markers are dropped
 * from the result.
 */
public class SpanTextBuilder {

    private final CharSequence text;
    private int normalColor = 0xFF666666;
    private int highlightColor = 0xFF111111;
    private String markers = "<>";

    private SpanTextBuilder(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public static SpanTextBuilder from(CharSequence text) {
        return new SpanTextBuilder(text);
    }

    /** Colour of the text outside the markers. */
    public SpanTextBuilder setNormalColor(int color) {
        this.normalColor = color;
        return this;
    }

    /** Colour of the text between the markers. */
    public SpanTextBuilder setHighlightColor(int color) {
        this.highlightColor = color;
        return this;
    }

    /** Two characters: the opening and the closing marker. */
    public SpanTextBuilder setMarkers(String markers) {
        this.markers = markers;
        return this;
    }

    public CharSequence build() {
        char open = markers.charAt(0);
        char close = markers.charAt(markers.length() - 1);
        SpannableStringBuilder out = new SpannableStringBuilder();
        boolean marked = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!marked && c == open || marked && c == close) {
                colour(out, start, marked);
                marked = !marked;
                start = out.length();
            } else {
                out.append(c);
            }
        }
        colour(out, start, marked);
        return out;
    }

    private void colour(SpannableStringBuilder out, int start, boolean marked) {
        if (out.length() > start) {
            out.setSpan(new ForegroundColorSpan(marked ? highlightColor : normalColor), start, out.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
