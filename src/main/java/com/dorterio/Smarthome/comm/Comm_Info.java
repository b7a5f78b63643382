package com.dorterio.Smarthome.comm;

import java.nio.charset.Charset;

/**
 * One 1332-byte frame of the hub's legacy TCP protocol (port 20000), as fields:
 * [0] cmd, [1] type, [2] status, [4..23] sub id, [23] way, [24..27] sensor id (node),
 * [28..107] key addresses (20 x 4 bytes), [108..121] name, [122..131] time table,
 * [132..1331] key value. The byte fields travel as Strings with one char per byte
 * (ISO-8859-1); cmd, type, status, way and the time fields may also be numbers such as "0x09".
 */
public class Comm_Info {

	private static final int BUFFERSIZE = 1332;
	private static final Charset RAW = Charset.forName("ISO-8859-1");
	private static final Charset TEXT = Charset.forName("UTF-8");

	private String cmd;
	public String type;
	private String status;
	private String way;
	private String subId;
	public String sensorId;
	public String keyBuffer;
	public String name;
	private NewTimer_Info timer;
	private String keyValue;

	public Comm_Info(String cmd, String type, String status, String way, String subId,
			String sensorId, String keyBuffer, String name, NewTimer_Info timer, String keyValue) {
		this.cmd = cmd;
		this.type = type;
		this.status = status;
		this.way = way;
		this.subId = subId;
		this.sensorId = sensorId;
		this.keyBuffer = keyBuffer;
		this.name = name;
		this.timer = timer;
		this.keyValue = keyValue;
	}

	/** Reads the fields out of a frame received from the hub. */
	public static Comm_Info getComm_Info(byte[] buf) {
		NewTimer_Info timer = new NewTimer_Info(
				"" + byteAt(buf, 122), "" + byteAt(buf, 123), "" + byteAt(buf, 124), weekAt(buf));
		return new Comm_Info(
				"0x" + Integer.toHexString(byteAt(buf, 0) & 0xFF),
				oneByte(buf, 1),
				oneByte(buf, 2),
				oneByte(buf, 23),
				raw(buf, 4, 20),
				raw(buf, 24, 4),
				raw(buf, 28, 80),
				text(buf, 108, 14),
				timer,
				raw(buf, 132, 1200));
	}

	/** Builds the frame to send. */
	public byte[] getbuf() {
		byte[] buf = new byte[BUFFERSIZE];
		buf[0] = toByte(cmd);
		buf[1] = toByte(type);
		buf[2] = toByte(status);
		put(buf, 4, 20, subId, RAW);
		if (way != null && way.length() > 0) {
			buf[23] = toByte(way);
		}
		put(buf, 24, 4, sensorId, RAW);
		put(buf, 28, 80, keyBuffer, RAW);
		put(buf, 108, 14, name, TEXT);
		if (timer != null) {
			buf[122] = toByte(timer.repeat);
			buf[123] = toByte(timer.hour);
			buf[124] = toByte(timer.minute);
			if (timer.week != null) {
				for (int i = 0; i < timer.week.length() && i < 7; i++) {
					if (timer.week.charAt(i) == '1') {
						buf[125 + i] = 1;
					}
				}
			}
		}
		put(buf, 132, 1200, keyValue, RAW);
		return buf;
	}

	// A number ("0x09", "0") gives its value, any other text its first char as a raw byte.
	private static byte toByte(String s) {
		if (s == null || s.length() == 0) {
			return 0;
		}
		try {
			return (byte) (int) Integer.decode(s);
		} catch (NumberFormatException e) {
			return (byte) s.charAt(0);
		}
	}

	private static void put(byte[] buf, int off, int max, String s, Charset charset) {
		if (s == null) {
			return;
		}
		byte[] b = s.getBytes(charset);
		// text is cut before the first char that does not fit whole
		while (b.length > max && s.length() > 0) {
			s = s.substring(0, s.length() - 1);
			b = s.getBytes(charset);
		}
		System.arraycopy(b, 0, buf, off, Math.min(b.length, max));
	}

	private static byte byteAt(byte[] buf, int off) {
		return off < buf.length ? buf[off] : 0;
	}

	// one raw byte as a char, or as a hex number when the char is a digit
	private static String oneByte(byte[] buf, int off) {
		String s = raw(buf, off, 1);
		if (s.length() == 1 && s.charAt(0) >= '0' && s.charAt(0) <= '9') {
			return "0x" + Integer.toHexString(s.charAt(0));
		}
		return s;
	}

	private static String raw(byte[] buf, int off, int len) {
		if (off >= buf.length) {
			return "";
		}
		return new String(buf, off, Math.min(len, buf.length - off), RAW);
	}

	// text up to the first 0 byte
	private static String text(byte[] buf, int off, int max) {
		int len = 0;
		while (len < max && off + len < buf.length && buf[off + len] != 0) {
			len++;
		}
		return new String(buf, off, len, TEXT);
	}

	private static String weekAt(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			sb.append(byteAt(buf, 125 + i) != 0 ? '1' : '0');
		}
		return sb.toString();
	}
}
