/*
 * Holds one country's display name, dialing number and sort key, plus a copy of the number with
 * hyphens and whitespace removed.
 */
package com.ixmelix.GreenSmart.activity.register;

public class CountryModel {
	public String countryName;
	public String countryNumber;
	public String countrySortKey;
	public String simpleCountryNumber;
	
	public CountryModel(String countryReplaceName, String countryNumber,
			String countrySortKey) {
		super();
		this.countryName = countryReplaceName;
		this.countryNumber = countryNumber;
		this.countrySortKey = countrySortKey;
		if(countryNumber != null){
			// For example, "+1-268" becomes "+1268".
			this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
		}
	}
}
