/*
 * Holds one formats row as plain fields filled through setters. Only format_string and c3rv can be
 * read back, so id, fid, device_id, format_name and matchs are stored here but not exposed.
 */
package com.fr.bean;

/**
 * A row of the IR code library's formats table (ir.db).
 */
public class Formats {

	private int id;
	private int fid;
	private int device_id;
	private String format_name;
	private String format_string;
	private String c3rv;
	private String matchs;

	public void setId(int id) {
		this.id = id;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public void setFormat_name(String format_name) {
		this.format_name = format_name;
	}

	/**
	 * Returns null until setFormat_string has been called.
	 */
	public String getFormat_string() {
		return format_string;
	}

	public void setFormat_string(String format_string) {
		this.format_string = format_string;
	}

	public String getC3rv() {
		return c3rv;
	}

	public void setC3rv(String c3rv) {
		this.c3rv = c3rv;
	}

	public void setMatchs(String matchs) {
		this.matchs = matchs;
	}
}
