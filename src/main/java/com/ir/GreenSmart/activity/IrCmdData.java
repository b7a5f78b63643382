package com.ir.GreenSmart.activity;

/**
 * One IR command made from the code library: the key it belongs to and the bytes for the hub.
 */
public class IrCmdData {

	private byte key;
	private byte[] cmd;

	public IrCmdData(byte key, byte[] cmd) {
		this.key = key;
		this.cmd = cmd;
	}

	public int getKey() {
		return key;
	}

	public byte[] getCmd() {
		return cmd;
	}
}
