package com.ixmelix.GreenSmart.db.table;

/**
 * A row of t_city: a city of province pro_id.
 */
public class CityItem {
	int id,pro_id;
	String name;
	
	public CityItem(int id, int pro_id, String name) {
		this.id = id;
		this.pro_id = pro_id;
		this.name = name;
	}
}
