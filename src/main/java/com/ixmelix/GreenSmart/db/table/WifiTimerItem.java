/*
 * Serializable record for one timer entry: a name, an id, time and repeat strings, several int
 * settings and an int array, with a getter and setter per field. Because it implements
 * Serializable, Java serialization can write the whole object at once, including the int array.
 */
package com.ixmelix.GreenSmart.db.table;

import java.io.Serializable;

public class WifiTimerItem implements Serializable {
	private String name;
	private int id;
	private String time;// 定时的时间点
	private String time_repeat;// 重复时间
	private int state;// status
	private int switc;
	private int week;// 循环周期
	private int[] sta;

	private long timer;// 定时时间点

	public WifiTimerItem() {
		super();
	}

	/**
	 * Fills every field except timer, which stays 0 until setTimer is called.
	 */
	public WifiTimerItem(String name, int id, String time, String time_repeat, int state, int switc, int week,
			int[] staValues) {
		super();
		this.name = name;
		this.id = id;
		this.time = time;
		this.time_repeat = time_repeat;
		this.state = state;
		this.switc = switc;
		this.week = week;
		// Keeps the caller's array itself, not a copy, so later changes to staValues show through
		// getSta; setSta stores its argument the same way.
		this.sta = staValues;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int[] getSta() {
		return sta;
	}

	public int getState() {
		return state;
	}

	public int getSwitc() {
		return switc;
	}

	public String getTime() {
		return time;
	}

	public String getTime_repeat() {
		return time_repeat;
	}

	public long getTimer() {
		return timer;
	}

	public int getWeek() {
		return week;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSta(int[] staValues) {
		this.sta = staValues;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSwitc(int switc) {
		this.switc = switc;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTime_repeat(String time_repeat) {
		this.time_repeat = time_repeat;
	}

	public void setTimer(long timer) {
		this.timer = timer;
	}

	public void setWeek(int week) {
		this.week = week;
	}

}
