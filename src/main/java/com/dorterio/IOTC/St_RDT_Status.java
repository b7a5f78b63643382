package com.dorterio.IOTC;

/**
 * Out-parameter of the native IOTCAPIs.IOTC_Status_Check; the library fills it.
 */
public class St_RDT_Status {

	public St_RDT_Status() {
	}
}
