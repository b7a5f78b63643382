/*
 * Holds a province's id, name and remark, set once by the constructor.
 */
package com.ixmelix.GreenSmart.db.table;

/**
 * A row of t_province.
 */
public class ProvinceItem {
	int id;
	String name,remark;
	
	public ProvinceItem(int id, String name, String remark) {
		this.id = id;
		this.name = name;
		this.remark = remark;
	}
}
