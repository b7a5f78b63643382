package com.dorterio.Smarthome.comm;

/**
 * Time-table part of a Comm_Info frame: repeat flag, hour, minute and the seven day flags
 * ("1000001" = Monday and Sunday). Empty strings leave the bytes 0.
 */
public class NewTimer_Info {

	String repeat;
	String hour;
	String minute;
	String week;

	public NewTimer_Info(String repeat, String hour, String minute, String week) {
		this.repeat = repeat;
		this.hour = hour;
		this.minute = minute;
		this.week = week;
	}
}
