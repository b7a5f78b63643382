/*
 * Declares the IOTC calls of the native DorterioCloud library and rebuilds incoming data passed to
 * Callback_OnDorterioRecvData into packets. Each callback appends the received bytes to a list.
 * unpack1 then removes complete packets from the front of that list, using the length that
 * splicing reads from each packet's header. Each removal resets APP.app.dorterioHost.readflags to
 * 0. For 5000 bytes or more, the unfinished tail is kept in the static pros with its expected
 * length, and isendless makes the next callback put it in front of the new bytes.
 */
package com.dorterio.IOTC;

import android.util.Log;

import com.ixmelix.GreenSmart.APP;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

public class IOTCAPIs {

	public static final int API_ER_ANDROID_NULL = -10000;
	public static final int IOTC_ER_TIMEOUT = -13;
	public static final int RDT_ER_NoERROR = 0;
	
	static byte[] info;
	static {
		// If loading fails, the error is only printed, so the class still initializes and a later
		// native call throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("DorterioCloud");
		} catch (UnsatisfiedLinkError e) {
			System.out.println("loadLibrary(DorterioCloud)," + e.getMessage());
		}
	}
	native public static int IOTC_Write(int SSID, byte[] data, int len);

	native public static int IOTC_Read(int nChannelID, byte[] abBuf, int dwID,
			int timeout);

	native public static int IOTC_Initialize();

	native public static int IOTC_DeInitialize();

	native public static int IOTC_Destroy(int gSID);

	native public static int IOTC_Connect();

	native public static st_LanSearchInfo[] IOTC_Lan_Search(int[] c, int size);

	native public static int IOTC_Status_Check(int SID, St_RDT_Status info);

	native public static int IOTC_Pthread(int SID, int CIN);

	public static int ms_verRDTApis = 0;

	static boolean isendless = false;
	static int counter = 0;

	public static void Callback_OnDorterioRecvData(final byte[] data,
			final int lens) {
		Date java_data = new Date();
		ArrayList<Byte> b = new ArrayList<Byte>();
		Log.i("*************** Listen Thread ********************",
				java_data.toString());
		try {
			if (lens > 0) {
				// len is the number of bytes to consume, for example 100 new bytes plus 40 carried
				// over gives 140.
				int len = lens;
				if (isendless) {
					// continue with the bytes left over from the previous call
					b = pros.getlist();
					len += b.size();
				}
				for (byte p : data) {
					b.add(Byte.valueOf(p));
				}
				// A carried-over tail already has its packet length in pros.getCount(); fresh data
				// takes the length from its own header through splicing.
				if (isendless) {
					isendless = false;
					pros = unpack1(b, len, pros.getCount());
				} else {
					pros = unpack1(b, len, splicing(data));
				}
				b.clear();
				// A non-null result means a partial packet remains, so the next call must put it
				// in front of the new bytes.
				if (null != pros) {
					isendless = true;

				} else {
					System.out.println("发送成功aaa");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static pro pros;

	// packet length from header bytes 2..5 plus the 9 framing bytes
	private static int splicing(byte[] msg) {
		// Bytes are read little-endian, with index 2 low and index 5 high; read() returns 0 to
		// 255, so each byte is unsigned. For example, 10 00 00 00 gives 16 + 9 = 25.
		byte[] sp = new byte[] { msg[2], msg[3], msg[4], msg[5] };
		ByteArrayInputStream inputStream = new ByteArrayInputStream(sp);
		int lens = 0;
		for (int i = 0; i < sp.length; i++) {
			int p = inputStream.read();
			if (i != 0) {
				p = p << (8 * i);
			}
			lens += p;
		}
		lens += 9;
		return lens;
	}

	/**
	 * Takes packets off the front of the buffer until the consumed length
	 * reaches lens or too few bytes remain for a header.
	 */
	private static void unpack(ArrayList<Byte> b, int lens, int count) {
		// file is the running total of bytes consumed, and it starts with the first packet's
		// count.
		int file = count;
		while (true) {
			byte[] msg = new byte[count];
			for (int i = 0; i < count; i++) {
				msg[i] = b.get(0);
				b.remove(0);
			}
			APP.app.dorterioHost.readflags = 0;
			if (file == lens) {
				break;
			} else {
				byte[] sp = new byte[6];
				if (b.size() < sp.length) {
					break;
				} else {
					for (int i = 0; i < sp.length; i++) {
						sp[i] = (byte) b.get(i);
					}
					// The next packet's header is read while it is still in the list, so the
					// following pass removes it together with its body.
					count = splicing(sp);
					file += count;

				}
			}
		}

	}

	/**
	 * Below 5000 bytes everything is consumed and null is returned. At 5000 or more, whole packets
	 * are removed until the next one is at least as long as what remains, and that rest is
	 * returned with its expected length.
	 */
	private static pro unpack1(ArrayList<Byte> b, int lens, int count) {
		if (lens >= 5000) {
			int file = 0;
			while (true) {
				byte[] msg = new byte[count];
				if (file == 0) {
					for (int i = 0; i < count; i++) {
						msg[i] = b.get(0);
						b.remove(0);
					}
					APP.app.dorterioHost.readflags = 0;

				}
				if (file != 0) {
					break;
				}
				byte[] sp = new byte[6];
				if (b.size() < sp.length) {
					// Fewer than 6 bytes cannot hold a header, so the remaining size becomes count
					// and ends the loop.
					count = b.size();
				} else {
					for (int i = 0; i < sp.length; i++) {
						sp[i] = (byte) b.get(i);
					}
					count = splicing(sp);

				}
				if (count < b.size()) {
				} else {
					file = 1;
				}
			}
			// For example, 6000 bytes with a 25-byte first packet leave 5975; if the next header
			// gives 5984, pro holds those 5975 bytes with count 5984.
			pro p = new pro(b, count);
			Log.e("lenlenlenlenlen ss==", "unpack12: " + b.size() + " ");
			return p;
		} else {
			// If the buffer is exactly one packet, it is removed here; otherwise unpack walks the
			// headers, for example lens 50 made of two 25-byte packets.
			if (count == lens) {
				byte[] msg = new byte[lens];
				for (int i = 0; i < lens; i++) {
					msg[i] = b.get(0);
					b.remove(0);
				}
				APP.app.dorterioHost.readflags = 0;

			} else {
				unpack(b, lens, count);
			}

			return null;
		}

	}

}
