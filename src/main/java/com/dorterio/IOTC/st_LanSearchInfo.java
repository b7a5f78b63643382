package com.dorterio.IOTC;

/**
 * One device that answered the LAN search: UID, IP and the TCP port it reported.
 */
public class st_LanSearchInfo {

	private String UID;
	private String IP;
	private int port;

	public st_LanSearchInfo(String UID, String IP, int port) {
		this.UID = UID;
		this.IP = IP;
		this.port = port;
	}

	public String getUID() {
		return UID;
	}

	public String getIP() {
		return IP;
	}

	public int getPort() {
		return port;
	}
}
