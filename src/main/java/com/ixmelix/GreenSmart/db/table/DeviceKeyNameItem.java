/*
 * Plain data holder for one named key of a device: its row id, owning device id, key code, display
 * name, favourite flag, device number text, status, sort position and an integer picture value.
 * Every field is private and the getters and setters store and return values unchanged, with no
 * checks.
 */
package com.ixmelix.GreenSmart.db.table;

public class DeviceKeyNameItem {
	
	private int id;
	private int device_id;
	
	private int key;
	private String name,no_device;
	private int favourite;
	
	private int status;
	private int sort_num;
	private int pic;
	
	public DeviceKeyNameItem() {
	}
	
	
	/**
	 * The parameter order is not the field order: no_device comes after favourite, and status,
	 * sort_num and pic come last, so positional calls must follow this signature.
	 */
	public DeviceKeyNameItem(int id, int device_id, int key, String name,
			int favourite, String no_device, int status, int sort_num, int pic) {
		this.id = id;
		this.device_id = device_id;
		this.key = key;
		this.name = name;
		this.favourite = favourite;
		this.no_device = no_device;
		this.status = status;
		this.sort_num = sort_num;
		this.pic = pic;
	}


	public int getDevice_id() {
		return device_id;
	}

	public int getFavourite() {
		return favourite;
	}
	public int getId() {
		return id;
	}
	public int getKey() {
		return key;
	}
	public String getName() {
		return name;
	}
	public String getNo_device() {
		return no_device;
	}
	public int getPic() {
		return pic;
	}
	public int getSort_num() {
		return sort_num;
	}

	public int getStatus() {
		return status;
	}
	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}
	public void setFavourite(int favourite) {
		this.favourite = favourite;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNo_device(String no_device) {
		this.no_device = no_device;
	}
	public void setPic(int pic) {
		this.pic = pic;
	}
	public void setSort_num(int sort_num) {
		this.sort_num = sort_num;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
