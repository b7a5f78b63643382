package com.fr.utiles;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte and number conversions for the hub protocol. Every multi-byte number is little-endian,
 * and times travel as unsigned 32-bit Unix seconds (the first four bytes of longToByteArray).
 */
public class ByteUtil {

	/** Largest reply taken by one stream2Byte call. */
	private static final int READ_SIZE = 64 * 1024;

	/**
	 * Near frame (UDP to the hub and MQTT payload): [0..1] 0, [2..3] body length, [4] cmd,
	 * [5] cmd high byte, [6..] body, then one checksum byte. Total length is body + 7.
	 */
	public static byte[] getNearDataBytes2(byte[] data, int cmd) {
		byte[] bytes = new byte[data.length + 7];
		bytes[2] = (byte) data.length;
		bytes[3] = (byte) (data.length >> 8);
		bytes[4] = (byte) cmd;
		bytes[5] = (byte) (cmd >> 8);
		System.arraycopy(data, 0, bytes, 6, data.length);
		bytes[bytes.length - 1] = checksum(bytes);
		return bytes;
	}

	/**
	 * JSON ("IFTTT") frame for the hub's TCP port: [0..1] 0, [2..5] body length, [6..7] cmd,
	 * [8..] body, then one checksum byte. Total length is body + 9.
	 */
	public static byte[] getIftttDataBytes(byte[] data, int cmd) {
		byte[] bytes = new byte[data.length + 9];
		System.arraycopy(integerToBytes(data.length, 4), 0, bytes, 2, 4);
		System.arraycopy(integerToBytes(cmd, 2), 0, bytes, 6, 2);
		System.arraycopy(data, 0, bytes, 8, data.length);
		bytes[bytes.length - 1] = checksum(bytes);
		return bytes;
	}

	// XOR of every byte but the last, the same check as HostApis.GetResult
	private static byte checksum(byte[] bytes) {
		byte result = 0;
		for (int i = 0; i < bytes.length - 1; i++) {
			result ^= bytes[i];
		}
		return result;
	}

	/** Each byte as a signed int (-128..127), e.g. 0xF3 gives -13. */
	public static int[] GetintBybyte(byte[] data) {
		int[] values = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			values[i] = data[i];
		}
		return values;
	}

	/** The four bytes of value, low byte first. */
	public static byte[] intToBytes(int value) {
		return integerToBytes(value, 4);
	}

	/** The low len bytes of value, low byte first. */
	public static byte[] integerToBytes(int value, int len) {
		byte[] bytes = new byte[len];
		for (int i = 0; i < len && i < 4; i++) {
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	/** Four bytes from offset, low byte first. */
	public static int bytesToInt(byte[] src, int offset) {
		return (src[offset] & 0xFF)
				| ((src[offset + 1] & 0xFF) << 8)
				| ((src[offset + 2] & 0xFF) << 16)
				| ((src[offset + 3] & 0xFF) << 24);
	}

	/** The eight bytes of value, low byte first; the first four hold a 32-bit time in seconds. */
	public static byte[] longToByteArray(long value) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	/** Up to eight bytes, low byte first, read as an unsigned number: 4 bytes give 0..2^32-1. */
	public static long bytesToLong(byte[] src) {
		long value = 0;
		for (int i = 0; i < src.length && i < 8; i++) {
			value |= (src[i] & 0xFFL) << (8 * i);
		}
		return value;
	}

	public static void printHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex.toUpperCase()).append(' ');
		}
		System.out.println(sb.toString());
	}

	/**
	 * The bytes of a single read() from the stream: empty at the end of the stream, so callers
	 * that loop on an empty result keep reading.
	 */
	public static byte[] stream2Byte(InputStream is) throws IOException {
		byte[] buffer = new byte[READ_SIZE];
		int len = is.read(buffer);
		if (len < 0) {
			len = 0;
		}
		byte[] bytes = new byte[len];
		System.arraycopy(buffer, 0, bytes, 0, len);
		return bytes;
	}
}
