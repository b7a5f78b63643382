package com.fr.bean;

/**
 * Command for a device, sent to the server as JSON: {"data":[...],"loginid":"...","uid":"..."}
 * with data holding the command bytes as signed numbers.
 */
public class SendDev {

	private String uid;
	private String loginid;
	private int[] data;

	public SendDev(String uid, String loginid, int[] data) {
		this.uid = uid;
		this.loginid = loginid;
		this.data = data;
	}

	public String getUid() {
		return uid;
	}

	public String getLoginid() {
		return loginid;
	}

	public int[] getData() {
		return data;
	}
}
