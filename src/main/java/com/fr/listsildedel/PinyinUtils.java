package com.fr.listsildedel;

import java.nio.charset.Charset;

/**
 * Pinyin initials of Chinese text, e.g. "美的" gives "md". It uses the GB2312 code table, whose
 * level-1 characters (0xB0A1..0xD7F9) are ordered by pinyin, so the code of a character tells
 * its initial. Latin letters come out lower-case; other characters are kept as they are.
 */
public class PinyinUtils {

	private static final Charset GB2312 = Charset.forName("GB2312");

	// first GB2312 code of each initial; no syllable starts with i, u or v
	private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
	private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
	private static final int END = 0xD7F9;

	public static String getFirstSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			char c = chinese.charAt(i);
			if (c < 128) {
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(initial(c));
			}
		}
		return sb.toString();
	}

	private static char initial(char c) {
		byte[] b = String.valueOf(c).getBytes(GB2312);
		if (b.length != 2) {
			return c;
		}
		int code = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
		if (code < STARTS[0] || code > END) {
			return c;
		}
		for (int i = STARTS.length - 1; i >= 0; i--) {
			if (code >= STARTS[i]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
