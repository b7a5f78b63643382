/*
 * Derives index letters for country names and filters a country list by a typed query.
 * getSortLetter turns a name into pinyin through the character parser and keeps its first
 * character. getSortLetterBySortKey uses the first character of the trimmed key. Both give "#" for
 * anything outside A–Z. search does a number match when the query starts with a digit, "/" or "+",
 * and otherwise a text match.
 */
package com.ixmelix.GreenSmart.activity.register;

import com.ixmelix.GreenSmart.util.CharacterParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSort {
	String chReg = "[\\u4E00-\\u9FA5]+";
	CharacterParserUtil characterParser = CharacterParserUtil.getInstance();

	/**
	 * 根据中文名称获取首字母
	 */
	public  String getSortLetter(String name) {
		String letter = "#";
		if (name == null) {
			return letter;
		}
		String pinyin = characterParser.getSelling(name);
		// Only the first pinyin character counts: pinyin starting "zhong" gives "Z", and one
		// starting with a digit gives "#".
		String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			letter = sortString.toUpperCase(Locale.CHINESE);
		}
		return letter;

	}



	public  String getSortLetterBySortKey(String sortKey) {
		// Unlike getSortLetter, which answers "#" for a null name, a null or blank key gives null.
		// Leading spaces are trimmed first, so " albania" gives "A".
		if (sortKey == null || "".equals(sortKey.trim())) {
			return null;
		}
		String letter = "#";
		String sortString = sortKey.trim().substring(0, 1)
				.toUpperCase(Locale.CHINESE);
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			letter = sortString.toUpperCase(Locale.CHINESE);
		}
		return letter;

	}


	
	public List<CountrySortModel> search(String str, List<CountrySortModel> SourasoneDateList){
		List<CountrySortModel> filterDateList  = new ArrayList<>();
		// A query like "+86 1" counts as a number search. It is stripped to "+861" and tested
		// against simpleCountryNumber, while the raw query is still tested against the name.
		if(str.matches("^([0-9]|[/+]).*")){
			String simpleNum = str.replaceAll("\\-|\\s", "");
			for(CountrySortModel sortModel : SourasoneDateList){
				if(sortModel.countryName == null){
					continue;
				}
				if(sortModel.simpleCountryNumber == null){
					continue;
				}
				if(sortModel.simpleCountryNumber.contains(simpleNum)
						|| sortModel.countryName.contains(str)){
					// The same entry is added only once, even if the source list holds it more
					// than once.
					if(!filterDateList.contains(sortModel)){
						filterDateList.add(sortModel);
					}
				}
			}
		}else{
			for(CountrySortModel sortModel : SourasoneDateList){
				if(sortModel.countryNumber == null){
					continue;
				}
				if(sortModel.countryName == null){
					continue;
				}
				// Every comparison is case-insensitive. The query may hit the name, the sort key
				// with spaces removed (so "newzealand" matches "New Zealand"), or either spelling
				// form.
				if(sortModel.countryName.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE))
						|| sortModel.countrySortKey.toLowerCase(Locale.CHINESE).replace(" ", "").contains(str.toLowerCase(Locale.CHINESE))
						|| sortModel.sortToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE))
						|| sortModel.sortToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE))){
					if(!filterDateList.contains(sortModel)){
						filterDateList.add(sortModel);
					}
				}
			}
		}
		return filterDateList;
	}

}
