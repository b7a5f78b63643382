package com.fr.listsildedel;

/**
 * One row of a list indexed by letter (the side bar): a name with its index letter, and for
 * IR brands the device id, the number of models and the model codes ("code1,code2,...,").
 */
public class Content {

	private String letter;
	private String name;
	private int device_id;
	private int model_q;
	private String model_list;

	public Content() {
	}

	public Content(String letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDevice_id() {
		return device_id;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public int getModel_q() {
		return model_q;
	}

	public void setModel_q(int model_q) {
		this.model_q = model_q;
	}

	public String getModel_list() {
		return model_list;
	}

	public void setModel_list(String model_list) {
		this.model_list = model_list;
	}
}
