package com.ixmelix.GreenSmart.db.table;

/**
 * A device class (the groups of the device page): 1 control hub, 2 control center, 3 lighting,
 * 4 home experience, 5 security, 6 remote, 7 Wi-Fi. Panels name their class by class_id.
 */
public class DeviceClassItem {
	int id;
	String name;
	
	public DeviceClassItem() {
	}
	public DeviceClassItem(int id, String name) {
		this.id = id;
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
