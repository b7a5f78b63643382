package com.fr.listsildedel;

import java.util.Comparator;

/**
 * Orders rows by index letter, ignoring case, with "#" (not a letter) after Z; rows with the
 * same letter keep their order.
 */
public class PinyinComparator implements Comparator<Content> {

	@Override
	public int compare(Content o1, Content o2) {
		String l1 = o1.getLetter() == null ? "#" : o1.getLetter().toUpperCase();
		String l2 = o2.getLetter() == null ? "#" : o2.getLetter().toUpperCase();
		if (l1.equals(l2)) {
			return 0;
		}
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
