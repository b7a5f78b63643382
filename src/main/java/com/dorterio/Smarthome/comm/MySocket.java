/*
 * Wraps one TCP connection to a hub. connect() opens the socket with a 5-second timeout and caches
 * its input and output streams, receive() and send() use those streams, and CloseSocket() closes
 * them. connect() must succeed before receive() or send() is called, since the streams stay null
 * until then. A failed send clears the hub-connected flag on the shared application object.
 */
package com.dorterio.Smarthome.comm;

import com.ixmelix.GreenSmart.APP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Socket tcp通信
 */

public class MySocket {
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	/**
	 * The constructor overwrites this system-property default, as it does the port.
	 */
	private String ip=System.getProperty("greensmart.hub.ip", "192.168.100.1");
	private int port=20000;
	private int udpPort=20001;
	/**
	 * Holds the byte count of the last receive() and is reset to 0 by CloseSocket().
	 */
	public int read=0;
	public boolean isConnect=false;
	private DatagramSocket udpSocket=null;
	
	public MySocket(String ip,int port) 
	{
		this.ip=ip;
		this.port=port;
	}

	public void CloseSocket() {
		try {
			read = 0;
			if (out != null){
				System.out.println("outputStream==="+out);
				out.close();
			}
			if (in != null){
				in.close();
				System.out.println("inputStream==="+in);
			}
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean connect() {
		try {
			socket	= new Socket();  
            socket.connect(new InetSocketAddress(ip, port),5000); 
			System.out.println("connect ip----->>" + ip);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any failure closes whatever was opened before false is returned.
		CloseSocket();
		return false;
	}

	/*
	*Socket的接收
	*/
	public int receive(byte[] buf) {
		try {
			// Blocks until data arrives. It returns -1 at end of stream, the same value returned
			// on IOException.
			read = in.read(buf);
			System.out.println("MySocket\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2counter--->>"+read);
			return read;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/*
	*Socket的发送
	*/
	public void send(byte[] buf) {
		try {
			out.write(buf, 0, buf.length);
			out.flush();
			// Logging buf[0] and buf[1] requires buf to hold at least two bytes.
			System.out.println("send cmd----->>"+buf[0]+
					"\nsend type---->>"+buf[1]);
		} catch (IOException e) {
			// The exception is swallowed. Callers learn of the failure only through this shared
			// flag.
			APP.app.dorterioHost.isDorterioConnected=false;
			e.printStackTrace();
		}
	}

}
