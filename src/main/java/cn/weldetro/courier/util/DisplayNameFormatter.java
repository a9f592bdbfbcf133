package cn.weldetro.courier.util;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Utility class to format contact names according to a specific
 * style.
 */
public class DisplayNameFormatter {

    private static final String CHINESE_LANGUAGE = Locale.CHINESE.getLanguage().toLowerCase();
    private static final String JAPANESE_LANGUAGE = Locale.JAPANESE.getLanguage().toLowerCase();
    private static final String KOREAN_LANGUAGE = Locale.KOREAN.getLanguage().toLowerCase();

    private static DisplayNameFormatter instance;
    private final SparseArray<BaseNameFormatter> utilsByStyle = new SparseArray<BaseNameFormatter>();
    private final BaseNameFormatter defaultFormatter;
    private String currentLanguage;

    private DisplayNameFormatter() {
        defaultFormatter = new BaseNameFormatter();
        // A null locale uses the default locale as it is at that moment. Later changes to the
        // default are not seen until setLocale is called again.
        setLocale((Locale) null);
    }

    /**
     * Sets the current locale used to determine how to format names.
     * @param currentLocale Locale to be used in formatting names.
     */
    public void setLocale(Locale currentLocale) {
        if (currentLocale == null) {
            currentLanguage = Locale.getDefault().getLanguage().toLowerCase();
        } else {
            currentLanguage = currentLocale.getLanguage().toLowerCase();
        }
    }

    /**
     * Formats a display name according to the specified style.
     * @param displayName Name to be formatted.
     * @param nameStyle Name style.
     * @return Formatted display name.
     */
    public String formatDisplayName(String displayName, int nameStyle) {
        // The style is normalized first: 2 becomes 3 unless the language is Japanese or Korean,
        // and 3 gets the pinyin formatter. For example, style 2 under Chinese is formatted as
        // style 3. Every other style returns the name unchanged.
        return getUtilsForStyle(nameStyle).format(displayName);
    }

    /**
     * Returns the formatter matching the name style; style 3 uses the pinyin
     * formatter, all others the default one.
     */
    private synchronized BaseNameFormatter getUtils(Integer nameStyle) {
        // Only the style 3 formatter is created and cached, once. Other styles always fall back to
        // the shared default formatter.
        BaseNameFormatter utils = utilsByStyle.get(nameStyle);
        if (utils == null) {
            if (nameStyle == 3) {
                utils = new PinyinNameFormatter();
                utilsByStyle.put(nameStyle, utils);
            }
        }
        if (utils == null) {
            utils = defaultFormatter;
        }
        return utils;
    }

    private BaseNameFormatter getUtilsForStyle(Integer nameStyle) {
        return getUtils(normalizeNameStyle(nameStyle));
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public static synchronized DisplayNameFormatter getInstance() {
        if (instance == null) {
            instance = new DisplayNameFormatter();
        }

        return instance;
    }

    private int normalizeNameStyle(int nameStyle) {
        if (nameStyle == 2
                && !JAPANESE_LANGUAGE.equals(currentLanguage)
                && !KOREAN_LANGUAGE.equals(currentLanguage)) {
            // Style 2 outside Japanese or Korean is formatted as style 3.
            return 3;
        }
        return nameStyle;
    }

    /**
     * The default name formatting utilities. This implementation
     * returns the display name unchanged.
     */
    public class BaseNameFormatter {
        /**
         * Formats the supplied display name.
         * @param displayName Display name to be formatted.
         * @return Formatted display name.
         */
        public String format(String displayName) {
            return displayName;
        }
    }

    /**
     * Chinese name formatting utilities.
     */
    private class PinyinNameFormatter extends BaseNameFormatter {

        @Override
        public String format(String displayName) {
            // A null or empty token list returns the name unchanged. Otherwise tokens are joined
            // by single spaces, and PINYIN tokens write target before source. For example, a
            // PINYIN token with target "T" and source "S", then a token with source "U", gives
            // "T S U".
            ArrayList<PinyinTokenizer.Token> tokens = PinyinTokenizer.getInstance().tokenize(displayName);
            String result;
            if (tokens != null && tokens.size() > 0) {
                StringBuilder output = new StringBuilder();
                for (PinyinTokenizer.Token token : tokens) {
                    if (PinyinTokenizer.Token.PINYIN == token.type) {
                        if (output.length() > 0) {
                            output.append(' ');
                        }
                        output.append(token.target);
                        output.append(' ');
                        output.append(token.source);
                    } else {
                        if (output.length() > 0) {
                            output.append(' ');
                        }
                        output.append(token.source);
                    }
                }
                result = output.toString();
            } else {
                result = super.format(displayName);
            }
            return result;
        }

    }
}
