/*
 * Adds a display initial, read by the comparator, and a spelling token, read by search, to the
 * country record.
 */
package com.ixmelix.GreenSmart.activity.register;

public class CountrySortModel extends CountryModel{
	// 显示首字母
	public String sortLetters;
	// 索引
	public CountrySortToken sortToken = new CountrySortToken();

	public CountrySortModel(String countryReplaceName, String countryNumber,
			String countrySortKey) {
		super(countryReplaceName, countryNumber, countrySortKey);
	}
}
