/*
 * Spelling forms of a name, all empty strings until assigned.
 */
package com.ixmelix.GreenSmart.activity.register;

class CountrySortToken {
	//简拼
	public String simpleSpell = "";        
	//全拼
	public String wholeSpell = "";       
	//中文
	public String chName = "";  
}
