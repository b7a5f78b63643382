package com.dorterio.IOTC;

import java.util.ArrayList;

/**
 * Bytes left over after unpacking server data, and the length of the packet they start.
 */
public class pro {

	private ArrayList<Byte> list;
	private int count;

	public pro(ArrayList<Byte> list, int count) {
		this.list = list;
		this.count = count;
	}

	public ArrayList<Byte> getlist() {
		return list;
	}

	public int getCount() {
		return count;
	}
}
