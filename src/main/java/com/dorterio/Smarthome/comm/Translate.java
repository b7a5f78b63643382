package com.dorterio.Smarthome.comm;

import java.nio.charset.Charset;

/**
 * Byte helpers for the hub protocol.
 */
public class Translate {

	private static final Charset RAW = Charset.forName("ISO-8859-1");

	/** Little-endian bytes to host int, e.g. {0x34, 0x12} gives 0x1234. */
	public static int vtolh(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length && i < 4; i++) {
			value |= (b[i] & 0xFF) << (8 * i);
		}
		return value;
	}

	/**
	 * The first len bytes as a String, one char per byte (ISO-8859-1), so the String turns back
	 * into the same bytes.
	 */
	public static String toStr(byte[] b, int len) {
		return new String(b, 0, Math.min(len, b.length), RAW);
	}
}
