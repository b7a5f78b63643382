/*
 * Copies the app's database file between two phones on one network. The sharing side
 * (SendFileThread) waits up to 10 seconds on UDP port 9123 for a datagram, answers it, then pushes
 * the file over TCP port 9124 to the sender's address. The importing side (ReceiveFileThread)
 * broadcasts once a second until answered, then accepts one TCP connection, writes the bytes to
 * the temporary database file and sets the shareDB flag. Both run off the main thread and reach
 * the UI only through mHandler, so showMsg and dismissDialog may be called from any thread.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.util.DialogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 软件分享
 * 
 */
public class ShareActivity extends BaseFragmentActivity implements View.OnClickListener {

	RelativeLayout rl_share;
	RelativeLayout rl_import;
	private DialogUtil dialogUtil = new DialogUtil();
	/**
	 * Created in onCreate on the main thread, so runnables posted from the worker threads run
	 * there; a MSG_IPAddr message stores its address in SERVERIP.
	 */
	Handler mHandler;
	public static SendFileThread sendThread;
	public static ReceiveFileThread recvThread; // 负责文件的接收
	public static final int UDP_PORT = 9123; // UDP端口 
	/**
	 * Used for the share side's single wait for a broadcast; the import side uses its own 1 second
	 * receive timeout and retry count.
	 */
	public static final int TIMEOUT = 10 * 1000; // UDP超时10秒钟
	public static String SERVERIP; // 目的IP地址
	public static final int MSG_IPAddr = 1; // 发现IP地址的消息
	public static final int TCP_PORT = 9124; // 数据端口 
	public Socket shareSocket, importSocket;
	TextView tv_11, tv_22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_import = (RelativeLayout) findViewById(R.id.rl_import);
		tv_11 = (TextView) findViewById(R.id.tv_11);
		tv_22 = (TextView) findViewById(R.id.tv_22);
		rl_share.setOnClickListener(this);
		rl_import.setOnClickListener(this);
		initTitlebar(getString(R.string.Share1), true, false, R.drawable.fanhui, -1, null, null);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == MSG_IPAddr) {
					SERVERIP = (String) msg.obj;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 更新语言
	 */
	@Override
	public void changeLang() {
		tv_11.setText(getString(R.string.local_share));
		tv_22.setText(getString(R.string.local_Import));
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_share:
			showDialog(getString(R.string.local_share));
			// Each tap starts a new thread and the static field keeps only the latest; the loading
			// dialog stays up until the thread calls dismissDialog.
			sendThread = new SendFileThread();
			sendThread.start();
			break;
		case R.id.rl_import:
			showDialog(getString(R.string.local_Import));
			recvThread = new ReceiveFileThread();
			recvThread.start();
			break;

		default:
			break;
		}

	}

	/**
	 * 发送文件的线程
	 * 
	 */
	public class SendFileThread extends Thread {
		public SendFileThread() {
		}

		public void run() {
			// 第一步：查找目的地址
			String ip = getIPAddr();
			if (ip != null) {
				if (ip.length() < 1) {
					dismissDialog();
				} else {
					try {
						// The importer opens its TCP server socket only after receiving the reply,
						// so this pause gives it time to listen before connect is tried.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					// 第二步：发送文件
					if (!sendFile(ip)) {
						// 显示通知
						showMsg(getString(R.string.Expor_Failed));
						dismissDialog();
					} else {
						// 显示通知
						showMsg(getString(R.string.Expor_suc));
						dismissDialog();
					}
				}
			}
		}
	}

	public class ReceiveFileThread extends Thread {
		public ReceiveFileThread() {
		}

		public void run() {
			// The first answer ends discovery; its content and sender are not used, since the
			// importer just accepts whoever connects.
			if (!sendIPAddr()) {
				dismissDialog();
			} else {
				if (!receiveFile()) {
					showMsg(getString(R.string.Time_out));
					dismissDialog();
					return;
				}
				dismissDialog();
				showMsg(getString(R.string.Import_suc));
				// Reached only after the whole stream was written and the file and sockets closed
				// without error.
				APP.app.setShareDB(true);
			}
		}
	}

	/**
	 * sendIPAddr 通过发送UDP广播,寻找设备
	 * 
	 */
	public boolean sendIPAddr() {
		byte[] message = new byte[64];
		InetAddress broadcastAddr;
		try {
			// The target can be set by the greensmart.broadcast system property and otherwise is
			// the limited broadcast address.
			broadcastAddr = InetAddress.getByName(System.getProperty("greensmart.broadcast", "255.255.255.255"));
		} catch (UnknownHostException e) {
			return false;
		}
		DatagramSocket dsocket;
		int mTimeCount = 0;
		try {
			dsocket = new DatagramSocket();
		} catch (SocketException e) {
			// 显示通知
			showMsg(getString(R.string.Socked_Failed));
			dismissDialog();
			return false;
		}
		while (true) {
			try {
				String strData = "hello";
				// "hello" is resent before each wait, so a sharer that starts listening late still
				// receives one.
				DatagramPacket dp = new DatagramPacket(strData.getBytes(), strData.length(), broadcastAddr, UDP_PORT);

				dsocket.send(dp);
				// 发送出去后等待接收对方目的地址

				DatagramPacket dpin = new DatagramPacket(message, message.length);
				dsocket.setSoTimeout(1000); // 等待1秒钟
				dsocket.receive(dpin);
				dsocket.close();
				return true;
			} catch (SocketTimeoutException ex) {
				mTimeCount++;
				// Gives up on the 11th consecutive 1 second timeout: timeouts 1 to 10 loop back
				// and resend, the 11th closes the socket and reports a timeout, so discovery lasts
				// about 11 seconds.
				if (mTimeCount > 10) {
					dsocket.close();
					// 显示通知
					showMsg(getString(R.string.Time_out));
					dismissDialog();
					return false;
				}
			} catch (IOException e2) {
				dsocket.close();
				dismissDialog();
				return false;
			}
		}
	}

	/**
	 * getIPAddr 等待发送设备的请求，并返回发送IP
	 * 
	 */
	public String getIPAddr() {
		DatagramSocket dsocket = null;
		byte[] message = new byte[64];
		try {
			dsocket = new DatagramSocket(UDP_PORT);
			DatagramPacket dp = new DatagramPacket(message, message.length);
			dsocket.setSoTimeout(TIMEOUT); // 等待10秒
			dsocket.receive(dp);
			String strAddr = dp.getAddress().toString();
			// 返回一个应答包给请求方
			String strData = "yes";
			// The answer goes back to the port the broadcast came from, where the importer's
			// socket is waiting in receive.
			DatagramPacket dpin = new DatagramPacket(strData.getBytes(), strData.length(), dp.getAddress(), dp.getPort());
			dsocket.send(dpin);
			dsocket.close();
			return (strAddr.substring(1, strAddr.length()));
		} catch (SocketTimeoutException ex) {
			dsocket.close();
			// 显示通知
			showMsg(getString(R.string.Timed_out));
			return "";
		} catch (SocketException e) {
			// 端口绑定失败时套接字为null
			if (dsocket != null) {
				dsocket.close();
			}
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			dsocket.close();
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * sendFile(向设备发送文件 )
	 * 
	 */
	public boolean sendFile(String ip) {
		OutputStream outstream;
		Socket mSocket = null;
		BufferedInputStream filein;

		try {
			mSocket = new Socket(InetAddress.getByName(ip), TCP_PORT);
			// The file is opened after connecting, so one catch covers both steps and closes the
			// socket if it was made.
			filein = new BufferedInputStream(new FileInputStream(SysDB.getDBFilename()));
		} catch (Exception e) {
			e.printStackTrace();
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}

		try {

			outstream = mSocket.getOutputStream();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				filein.close();
				mSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
			return false;
		}
		byte buffer[] = new byte[1024];
		int count = 0;
		try {
			while ((count = filein.read(buffer)) != -1) // 读取文件内容
			{
				outstream.write(buffer, 0, count); // 写到输出流里面
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				mSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
			return false;
		} finally {
			try {
				filein.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		try {
			// Half-closing the output sends end of stream, which ends the importer's read loop
			// with -1.
			mSocket.shutdownOutput();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				mSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
		}
		try {
			mSocket.close();
			return true; // 本次函数结束
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * receiveFile (接收设备文件)
	 * 
	 */
	public boolean receiveFile() {
		ServerSocket listenSocket;
		Socket mSocket;
		BufferedOutputStream fileout;
		try // 创建一个监听套接字
		{
			listenSocket = new ServerSocket(TCP_PORT);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// A sharer that never connects within 10 seconds makes receiveFile return false, which
			// the thread reports as a timeout.
			listenSocket.setSoTimeout(10 * 1000); // 生命该套接字的超时值为10秒钟
		} catch (IOException e2) {
			try {
				listenSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			e2.printStackTrace();
			return false;
		}
		try // 等待对方连接
		{
			mSocket = listenSocket.accept();
		} catch (IOException e) {
			try {
				listenSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}
		// 创建一个文件作为数据库的拷贝
		try {
			// Data goes to the temporary database file, not the live one; a broken transfer leaves
			// a partial temp file and returns false.
			fileout = new BufferedOutputStream(new FileOutputStream(SysDB.getDBTempFilename()));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				mSocket.close();
				listenSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return false;
		}

		try // 逐步读入文件内容
		{
			InputStream instream = mSocket.getInputStream();
			int b_byte = 0;
			byte[] buf = new byte[1024];
			while ((b_byte = instream.read(buf)) != -1) {
				fileout.write(buf, 0, b_byte);
			}
		} catch (Exception e) {
			try {
				fileout.close();
				mSocket.close();
				listenSocket.close(); // 关闭套接字和文件
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			return false;
		}
		try {
			fileout.close();
			mSocket.close();
			listenSocket.close(); // 关闭套接字和文件

			return true; // 本次函数结束
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
	}

	public void dismissDialog() {
		// Posting through mHandler moves dialog and toast calls from the worker thread onto the
		// main thread.
		mHandler.post(new Runnable() {
			public void run() {
				dialogUtil.dismissLoading();
			}
		});
	}

	public void showMsg(final String msg) {
		mHandler.post(new Runnable() {
			public void run() {
				dialogUtil.showToast(mContext, msg);
			}
		});
	}

	public void showDialog(String message) {

		dialogUtil.showLoading(mContext, message, getString(R.string.Wait));
	}
}
