package com.dorterio.Smarthome.comm;

/**
 * A hub known to the app: its UID, its state ("1" online, "0" offline) and what its status
 * frames report (firmware version, signal, temperature).
 */
public class DorterioUid {

	private String uid;
	private String state;
	private String version;
	private String signal;
	private String temp;

	public DorterioUid(String uid, String state) {
		this.uid = uid;
		this.state = state;
	}

	public String DorterioGetHostUid() {
		return uid;
	}

	public String DorterioGetState() {
		return state;
	}

	public void DorterioSetHostState(String state) {
		this.state = state;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSignal() {
		return signal;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}
}
