/*
 * Describes one rule as an entry with an id, a name, an integer state, a list of if entries and a
 * list of then entries. Each IfDataEntity and ThenDataEntity pairs a name with an int array of
 * values. The setters keep the given lists and arrays by reference and the getters hand the same
 * objects back, so changes made through either side show up in this object.
 */
package com.ixmelix.GreenSmart.db.table;

import java.util.List;

public class IftttInfo {

	private long ID;
	private String name;
	private int state;

	private List<IfDataEntity> ifInfo;

	private List<ThenDataEntity> thenInfo;

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<IfDataEntity> getIfInfo() {
		return ifInfo;
	}

	public void setIfInfo(List<IfDataEntity> ifInfo) {
		this.ifInfo = ifInfo;
	}

	public List<ThenDataEntity> getThenInfo() {
		return thenInfo;
	}

	public void setThenInfo(List<ThenDataEntity> thenInfo) {
		this.thenInfo = thenInfo;
	}


	/**
	 * Declared static, so instances can be created without an enclosing IftttInfo.
	 */
	public static class IfDataEntity {

		private String ifName;
		private int[] ifValue;

		public String getIfName() {
			return ifName;
		}

		public void setIfName(String ifName) {
			this.ifName = ifName;
		}

		public int[] getIfValue() {
			return ifValue;
		}

		public void setIfValue(int[] ifValue) {
			this.ifValue = ifValue;
		}
	}

	public static class ThenDataEntity {

		private String thenName;
		private int[] thenValue;

		public String getThenName() {
			return thenName;
		}

		public void setThenName(String thenName) {
			this.thenName = thenName;
		}

		public int[] getThenValue() {
			return thenValue;
		}

		public void setThenValue(int[] thenValue) {
			this.thenValue = thenValue;
		}
	}
}
