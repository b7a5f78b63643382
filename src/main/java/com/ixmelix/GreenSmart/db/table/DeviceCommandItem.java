/*
 * Holds one stored command record: a row id, the owning device id, a key code (POWER_KEY or
 * OTHER_KEY) and the command payload kept as Base64 text. getCmdByte and setCmdByte convert that
 * text to and from raw bytes, so either form can be used.
 */
package com.ixmelix.GreenSmart.db.table;

import android.util.Base64;

public class DeviceCommandItem {
	public static final int POWER_KEY = 1;
	public static final int OTHER_KEY = 0;
	
	int id;
	int device_id;
	int key;
	String cmd;
	
	
	public DeviceCommandItem() {
	}
	
	public DeviceCommandItem(int id, int device_id, int key, String cmd) {
		this.id = id;
		this.device_id = device_id;
		this.key = key;
		this.cmd = cmd;
	}
	public String getCmd() {
		return cmd;
	}
	/**
	 * Decodes the stored Base64 text on every call; text written by setCmdByte decodes back to the
	 * same bytes.
	 */
	public byte[] getCmdByte() {
		return Base64.decode(cmd, Base64.DEFAULT);
	}

	public int getDevice_id() {
		return device_id;
	}

	public int getId() {
		return id;
	}
	public int getKey() {
		return key;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public void setCmdByte(byte[] cmd) {
		this.cmd = Base64.encodeToString(cmd, Base64.DEFAULT);
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public void setKey(int key) {
		this.key = key;
	}
}
