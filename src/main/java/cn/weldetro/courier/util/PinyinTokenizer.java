package cn.weldetro.courier.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a name into tokens for the pinyin name formatter: runs of Latin characters (type LATIN,
 * target = source), single Chinese characters with their pinyin in upper case (type PINYIN), and
 * anything else (type UNKNOWN). Whitespace separates tokens. Pinyin comes from the platform's
 * Han-Latin transliteration (Android 10 and later); before that, Chinese characters are UNKNOWN.
 */
public class PinyinTokenizer {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static PinyinTokenizer instance;
    private Object transliterator;

    private PinyinTokenizer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
    }

    public static synchronized PinyinTokenizer getInstance() {
        if (instance == null) {
            instance = new PinyinTokenizer();
        }
        return instance;
    }

    public ArrayList<Token> tokenize(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isWhitespace(c)) {
                addLatin(tokens, latin);
            } else if (c < 256) {
                latin.append(c);
            } else {
                addLatin(tokens, latin);
                String source = String.valueOf(c);
                if (transliterator != null
                        && Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                    String pinyin = ((Transliterator) transliterator).transliterate(source);
                    tokens.add(new Token(Token.PINYIN, source, pinyin.toUpperCase(Locale.US)));
                } else {
                    tokens.add(new Token(Token.UNKNOWN, source, source));
                }
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            String s = latin.toString();
            tokens.add(new Token(Token.LATIN, s, s));
            latin.setLength(0);
        }
    }
}
