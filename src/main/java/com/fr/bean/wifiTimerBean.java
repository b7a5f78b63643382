package com.fr.bean;

/**
 * One timer of a Wi-Fi device, sent as JSON in {"ifVal":[...]} with the keys name, id, time
 * (Unix seconds), state, switc, week (weekday mask as a signed byte), time_repeat and sta.
 */
public class wifiTimerBean {

	private String name;
	private int id;
	private long time;
	private String state;
	private String switc;
	private String week;
	private String time_repeat;
	private String[] sta;

	public wifiTimerBean(String name, int id, long time, String state, String switc,
			String week, String time_repeat, String[] sta) {
		this.name = name;
		this.id = id;
		this.time = time;
		this.state = state;
		this.switc = switc;
		this.week = week;
		this.time_repeat = time_repeat;
		this.sta = sta;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public String getState() {
		return state;
	}

	public String getSwitc() {
		return switc;
	}

	public String getWeek() {
		return week;
	}

	public String getTime_repeat() {
		return time_repeat;
	}

	public String[] getSta() {
		return sta;
	}
}
