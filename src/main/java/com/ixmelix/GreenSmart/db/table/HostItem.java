/*
 * Plain data holder for one host record: a numeric id and status plus uid, SSID and SSID password
 * strings, all stored and returned unchanged with no validation.
 */
package com.ixmelix.GreenSmart.db.table;

public class HostItem {
	int id,status;
	String uid,ssid,ssid_pwd;
	
	public HostItem() {
	}
	/**
	 * Takes uid before the two SSID strings and status last, so positional arguments must follow
	 * this order rather than the field order.
	 */
	public HostItem(int id, String uid, String ssid, String ssid_pwd, int status) {
		this.id = id;
		this.uid = uid;
		this.ssid = ssid;
		this.ssid_pwd = ssid_pwd;
		this.status = status;
	}
	public int getId() {
		return id;
	}
	
	public String getSsid() {
		return ssid;
	}
	public String getSsid_pwd() {
		return ssid_pwd;
	}
	public int getStatus() {
		return status;
	}
	public String getUid() {
		return uid;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public void setSsid_pwd(String ssid_pwd) {
		this.ssid_pwd = ssid_pwd;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
