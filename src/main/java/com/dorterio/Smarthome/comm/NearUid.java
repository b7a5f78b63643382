package com.dorterio.Smarthome.comm;

/**
 * A hub as seen on the LAN: UID, IP, port and state ("1" = answered the LAN search).
 */
public class NearUid {

	private String uid;
	private String ip;
	private String port;
	private String state;

	public NearUid() {
	}

	public NearUid(String uid, String ip, String port, String state) {
		this.uid = uid;
		this.ip = ip;
		this.port = port;
		this.state = state;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
