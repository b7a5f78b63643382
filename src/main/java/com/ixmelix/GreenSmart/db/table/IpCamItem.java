package com.ixmelix.GreenSmart.db.table;

/**
 * A row of the Camera table: an IP camera's id (uid), its login and its number.
 */
public class IpCamItem {
	int id,num;
	String username,uid,pwd;
	
	public IpCamItem() {
	}
	public IpCamItem(int id, String username, String uid, String pwd, int num) {
		this.id = id;
		this.username = username;
		this.uid = uid;
		this.pwd = pwd;
		this.num = num;
	}
	public int getId() {
		return id;
	}
	public int getNum() {
		return num;
	}
	public String getPwd() {
		return pwd;
	}
	public String getUid() {
		return uid;
	}
	public String getUsername() {
		return username;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
