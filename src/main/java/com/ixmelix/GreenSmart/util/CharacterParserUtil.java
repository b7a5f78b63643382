package com.ixmelix.GreenSmart.util;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into toneless lower-case pinyin ("中国" gives "zhongguo"); other
 * characters are kept as they are. Uses the platform's ICU transliterator (API 24 and up).
 */
public class CharacterParserUtil {
    private static CharacterParserUtil instance;

    private Transliterator transliterator;

    public CharacterParserUtil() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    public static synchronized CharacterParserUtil getInstance() {
        if (instance == null) {
            instance = new CharacterParserUtil();
        }
        return instance;
    }

    /**
     * Pinyin of one character, or the character itself when it is not a Chinese character.
     */
    public String getPinyin(char c) {
        String s = String.valueOf(c);
        if (c >= '\u4E00' && c <= '\u9FA5') {
            return transliterator.transliterate(s).trim();
        }
        return s;
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(getPinyin(chs.charAt(i)));
        }
        return buffer.toString();
    }
}
