package com.ixmelix.GreenSmart.util;

/**
 * Compares two phrases by their pinyin. With fuzzy matching on, sounds that are easily confused
 * in speech count as equal: zh/z, ch/c, sh/s, l/n at the start and ang/an, eng/en, ing/in at the
 * end of a syllable.
 */
public class PinyinSimilarity {
    private boolean fuzzy;

    public PinyinSimilarity(boolean fuzzy) {
        this.fuzzy = fuzzy;
    }

    /**
     * True when the words say the same as ourWord in pinyin, so ourWord can stand for them.
     */
    public boolean changeOurWordsWithPinyin(String words, String ourWord) {
        if (words == null || ourWord == null) {
            return false;
        }
        return toPinyin(words).equals(toPinyin(ourWord));
    }

    private String toPinyin(String text) {
        CharacterParserUtil parser = CharacterParserUtil.getInstance();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String syllable = parser.getPinyin(text.charAt(i)).toLowerCase();
            if (fuzzy) {
                syllable = blur(syllable);
            }
            sb.append(syllable).append(' ');
        }
        return sb.toString();
    }

    private String blur(String s) {
        if (s.startsWith("zh") || s.startsWith("ch") || s.startsWith("sh")) {
            s = s.charAt(0) + s.substring(2);
        } else if (s.startsWith("l")) {
            s = "n" + s.substring(1);
        }
        if (s.endsWith("ang") || s.endsWith("eng") || s.endsWith("ing")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
