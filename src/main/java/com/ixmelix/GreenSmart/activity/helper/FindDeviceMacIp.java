/*
 * Finds a device on the local network over UDP and hands its id to the caller's Handler.
 * startFindCommand starts a thread that binds port 12476 (reusing the shared udpSocket field if it
 * is already open), waits for a single datagram, and reads deviceInfo.deviceId from the JSON after
 * a 16-character header. It posts that id as message -123654 and then closes the socket through
 * clossing. M30Brocast sends a string to one address on port 988 and logs at most one reply.
 * getMac turns comma-separated decimal bytes into colon-separated hex.
 */
package com.ixmelix.GreenSmart.activity.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindDeviceMacIp {
	private final int DEFAULT_PORT = 988;
	private static final int MAX_DATA_PACKET_LENGTH = 40;
	private byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH];
	private DatagramSocket udpSocket;
	public volatile boolean isreceive;
	private Context con;

	public FindDeviceMacIp() {

	}

	/**
	 * Parses each of the first six comma fields as decimal and writes it as hex, adding a leading
	 * zero only to one-digit results; for example "10,255,0,1,2,3" gives "0a:ff:00:01:02:03".
	 * Fewer than six fields throws ArrayIndexOutOfBoundsException.
	 */
	private String getMac(String result) {
		String[] mac = result.split(",");
		String amac = Integer.toHexString(Integer.parseInt(mac[0])).length() == 2 ? Integer
				.toHexString(Integer.parseInt(mac[0]))
				: "0" + Integer.toHexString(Integer.parseInt(mac[0]));
		amac += ":"
				+ (Integer.toHexString(Integer.parseInt(mac[1])).length() == 2 ? Integer
						.toHexString(Integer.parseInt(mac[1])) : "0"
						+ Integer.toHexString(Integer.parseInt(mac[1])));
		amac += ":"
				+ (Integer.toHexString(Integer.parseInt(mac[2])).length() == 2 ? Integer
						.toHexString(Integer.parseInt(mac[2])) : "0"
						+ Integer.toHexString(Integer.parseInt(mac[2])));
		amac += ":"
				+ (Integer.toHexString(Integer.parseInt(mac[3])).length() == 2 ? Integer
						.toHexString(Integer.parseInt(mac[3])) : "0"
						+ Integer.toHexString(Integer.parseInt(mac[3])));
		amac += ":"
				+ (Integer.toHexString(Integer.parseInt(mac[4])).length() == 2 ? Integer
						.toHexString(Integer.parseInt(mac[4])) : "0"
						+ Integer.toHexString(Integer.parseInt(mac[4])));
		amac += ":"
				+ (Integer.toHexString(Integer.parseInt(mac[5])).length() == 2 ? Integer
						.toHexString(Integer.parseInt(mac[5])) : "0"
						+ Integer.toHexString(Integer.parseInt(mac[5])));
		return amac;
	}

	public void M30Brocast(String IP, String sendmess) {
		byte[] udpbuffer = new byte[512];
		DatagramPacket udppacket = new DatagramPacket(udpbuffer,
				udpbuffer.length);
		MulticastSocket udpsocket = null;
		try {
			udpsocket = new MulticastSocket();
			InetAddress ipadd = InetAddress.getByName(IP);
			byte[] data = sendmess.getBytes();
			DatagramPacket p = new DatagramPacket(data, data.length, ipadd,
					DEFAULT_PORT);
			udpsocket.send(p);
			// The timeout is set after the send and before the receive. If no reply arrives within
			// 500 ms, the resulting SocketTimeoutException is caught as an IOException, which
			// closes the socket.
			udpsocket.setSoTimeout(500);
			udpsocket.receive(udppacket);// 阻塞监听
			String udpresult = new String(udppacket.getData(),
					udppacket.getOffset(), udppacket.getLength());
			Log.e("M30Brocast", "M30Brocast ,udpresult：" + udpresult);
			udpsocket.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (udpsocket != null) {
				udpsocket.close();
			}
			return;
		}
		return;
	}

	public void clossing() {
		// Expects udpSocket to be open. Setting it to null makes the next startFindCommand bind a
		// fresh socket.
		udpSocket.close();
		udpSocket = null;
	}

	public void startFindCommand(Context con, final Handler handler) {
		this.con = con;
		final List<String> data = new ArrayList<String>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String bcIP = System.getProperty("greensmart.broadcast", "255.255.255.255");

				if (bcIP != null) {
					try {
						if (udpSocket == null) {
							// If port 12476 cannot be bound, the IOException is swallowed and the
							// handler gets no message.
							udpSocket = new DatagramSocket(12476);
						}
						byte[] receiveBuffer = new byte[256];
						DatagramPacket packet = new DatagramPacket(receiveBuffer,
								receiveBuffer.length);
						udpSocket.receive(packet);
						String response = new String(packet.getData(),
								packet.getOffset(), packet.getLength());
						String macIP = packet.getAddress().getHostAddress();

						String deviceid = "";
						// the JSON payload follows a 16-character header
						String response1 = response.length() >= 16 ? response.substring(16,
								response.length()) : "";
						// Set as soon as any datagram arrives, before and regardless of whether
						// the payload parses.
						isreceive = true;
						try {
							JSONObject json1 = new JSONObject(response1);
							String deviceInfo = json1
									.getString("deviceInfo");
							JSONObject json2 = new JSONObject(deviceInfo);
							deviceid = json2.getString("deviceId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("FindDeviceIP", "返回数据：" + deviceid);
						Message msg = new Message();
						msg.what = -123654;
						msg.obj = deviceid;
						handler.sendMessage(msg);
						clossing();
					} catch (IOException e) {
					} finally {
					}
				}
			}
		}).start();

	}
}
