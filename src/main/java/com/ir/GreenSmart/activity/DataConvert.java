package com.ir.GreenSmart.activity;

/**
 * Conversion helper kept by IrPanelListActivity; the list screen calls nothing on it.
 */
public class DataConvert {
}
