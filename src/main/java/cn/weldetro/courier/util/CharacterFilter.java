package cn.weldetro.courier.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * An input filter that drops the given characters (e.g. "\n") from what is typed or pasted.
 */
public class CharacterFilter implements InputFilter {

    private final String blocked;

    public CharacterFilter(Context context, String blocked) {
        this.blocked = blocked;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (blocked.indexOf(c) >= 0) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // null keeps the input as it is
        return kept;
    }
}
