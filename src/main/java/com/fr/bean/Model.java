/*
 * Holds one model row as plain fields filled through setters. Only m_format_id and m_key_squency
 * have getters, so the other columns are stored here but not exposed.
 */
package com.fr.bean;

/**
 * A row of the IR code library's model table (ir.db).
 */
public class Model {

	private int id;
	private int device_id;
	private String m_code;
	private String m_label;
	private String m_search_string;
	private String m_format_id;
	private String m_keyfile;
	private long m_key_squency;

	public void setId(int id) {
		this.id = id;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public void setM_code(String m_code) {
		this.m_code = m_code;
	}

	public void setM_label(String m_label) {
		this.m_label = m_label;
	}

	public void setM_search_string(String m_search_string) {
		this.m_search_string = m_search_string;
	}

	public String getM_format_id() {
		return m_format_id;
	}

	public void setM_format_id(String m_format_id) {
		this.m_format_id = m_format_id;
	}

	public void setM_keyfile(String m_keyfile) {
		this.m_keyfile = m_keyfile;
	}

	public long getM_key_squency() {
		return m_key_squency;
	}

	/**
	 * This setter takes an int and widens it into the long field. The field is set only here, so
	 * getM_key_squency always returns a value in the int range.
	 */
	public void setM_key_squency(int m_key_squency) {
		this.m_key_squency = m_key_squency;
	}
}
