/*
 * Finds a host on the local network over UDP. The constructor binds a socket to port 20001, and
 * start() broadcasts a probe to that port, then loops on a worker thread calling _receive() until
 * a datagram whose text is exactly "fcl" arrives. When it does, _receive answers the sender,
 * closes the socket and returns the sender's address. Results pass through HandlerParse to the
 * GetIpCallBack on the Handler's thread, and a final null message marks the end.
 */
package com.ixmelix.GreenSmart.hardware;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class HostIpFindAddr {

	public DatagramSocket udpSocket = null;
	private String ip = "";
	/**
	 * One port serves as the local bind port, the broadcast target and the reply target.
	 */
	private final int port = 20001;
	GetIpCallBack getIpCallBack;

	/**
	 * If binding fails, udpSocket stays null and no callback is stored, so start() returns at
	 * once.
	 */
	public HostIpFindAddr(GetIpCallBack getIpCallBack) {
		try {
			udpSocket = new DatagramSocket(port);
			this.getIpCallBack = getIpCallBack;
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocks for one datagram and returns the sender's address only for an exact "fcl" payload.
	 * Any other payload returns an empty string, and a receive or send error also returns an empty
	 * string after closing the socket.
	 */
	public String _receive() {
		String getIpAddress = "";
		// Bytes beyond 100 in a datagram are dropped by DatagramSocket, so a longer payload can
		// never equal "fcl".
		byte[] data = new byte[100];// 接受服务器端响应的数据
		DatagramPacket packet = new DatagramPacket(data, data.length);
		// 接收服务器响应的数据

		try {
			udpSocket.receive(packet);
			// 读取数据
			String repsonse = new String(packet.getData(), 0, packet.getLength());
			System.out.println("接收到信息：" + repsonse);

			if (repsonse.equals("fcl")) {

				getIpAddress = packet.getAddress().getHostAddress();
				System.out.println("get Ip Address----->>" + getIpAddress);
				ip = getIpAddress;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// After a one-second pause, the reply goes back to the discovered address on the
				// same port, and then the socket is closed.
				InetAddress inetAddress = InetAddress.getByName(getIpAddress);
				DatagramPacket setPa = new DatagramPacket("hello again".getBytes(),
						"hello again".getBytes().length, inetAddress, port);
				udpSocket.send(setPa);
				udpSocket.close();
				udpSocket = null;
			}

		} catch (IOException e) {
			e.printStackTrace();
			udpSocket.close();
			udpSocket = null;
		}
		return getIpAddress;
	}

	public void start() {
		if (udpSocket == null) {
			return;
		}
		try {
			InetAddress inetAddress = InetAddress.getByName(System.getProperty("greensmart.broadcast", "255.255.255.255"));
			DatagramPacket dp = new DatagramPacket("louis".getBytes(), "louis".getBytes().length,
					inetAddress, port);
			udpSocket.send(dp);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				String ipAddress = null;
				// Non-matching datagrams are skipped until a reply arrives or the socket is closed.
				while (ipAddress == null) {
					ipAddress = _receive();
					// An empty result with the socket still open means a non-matching datagram, so
					// the loop waits again. After an error, the socket is null, so the empty
					// string is posted and the loop ends.
					if (ipAddress.length() == 0 && udpSocket != null) {
						ipAddress = null;
						continue;
					}
					Message msg = new Message();
					msg.obj = ipAddress;
					handlerParse.sendMessage(msg);
				}
				// The callback therefore gets either the address or an empty string, followed by
				// null.
				Message msg = new Message();
				msg.obj = null;
				handlerParse.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs this object, so that
	 * thread needs a Looper, and the callback runs there rather than on the worker thread.
	 */
	HandlerParse handlerParse = new HandlerParse();

	class HandlerParse extends Handler {
		@Override
		public void handleMessage(Message msg) {

			String ip2 = (String) msg.obj;

			if (getIpCallBack != null) {
				getIpCallBack.callBack(ip2);
			}

		}
	}

	public interface GetIpCallBack {
		void callBack(String ip);
	}

}
