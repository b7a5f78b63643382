/*
 * Orders country entries by sortLetters, putting "@" before every other letter and "#" after all
 * others.
 */
package com.ixmelix.GreenSmart.activity.register;

import java.util.Comparator;

public class  CountryComparator implements Comparator<CountrySortModel> {
	@Override
	public int compare(CountrySortModel o1, CountrySortModel o2) {
		// 按照拼音排序,@排在最前,#排在最后
		if (o1.sortLetters.equals(o2.sortLetters)) {
			// Equal letters tie first, so two "@" or two "#" entries compare as 0.
			return 0;
		} else if (o1.sortLetters.equals("@") || o2.sortLetters.equals("#")) {
			return -1;
		} else if (o1.sortLetters.equals("#") || o2.sortLetters.equals("@")) {
			return 1;
		} else {
			return o1.sortLetters.compareTo(o2.sortLetters);
		}
	}
}
