/*
 * Wraps a TCP link to a gateway host on port 20000 in fixed 1332-byte frames, where byte 0 is the
 * opcode, byte 1 a subtype (0xf0 for sensors, 0xf2 for time tables, 0xfd for custom switch
 * commands) and bytes 24-27 usually a four-byte node. Each public command stores its callback in a
 * field, fills a fresh frame and queues it to a handler on the "send.host" thread, which writes it
 * to the socket. connect opens the socket on a worker thread and, once connected, starts a read
 * loop that copies each read and posts it to a handler on the constructing thread's looper, where
 * parseReadBuffer dispatches on byte 0 to the stored callback. Callbacks live in shared fields, so
 * only the one registered last for a reply kind hears that reply, and frames dequeued before the
 * connection exists are dropped.
 */
package com.ixmelix.GreenSmart.hardware;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 关于网关的Socket接口封装
 * 注：该接口需要注意以下几点
 * 1.所有接口调用后，都不可以立即使用数据(包括外部变量)，你需要等待回调。
 * 2.因为使用了线程处理，所以接口的调用执行并非代表发送完成。
 */
public class HostSocketApis extends BaseApis {

	// 定义常量

	public static final int HOST_PORT = 20000;  // Host Port
	/**
	 * Size of every frame, both those built by getSendBuffer and each socket read; offset 132 plus
	 * the 1200 bytes copied in sensorAndTimeAddCommand fills it exactly.
	 */
	private static final int BUFFERSIZE = 1332;  // 缓冲区数据大小
	// 定义线程

	HandlerThread handlerThreadSend;  // 发送线程
	// 定义等等对象

	public String host_ip;  // Host的IP地址
	/**
	 * Created unconnected in the constructor and never replaced, so once disconnect closes it this
	 * instance cannot connect again.
	 */
	public Socket hostSocket;  // Host Socket
	HandlerParse handlerParse;   // 解析Handler
	HandlerSend handlerSend;   // 发送Handler

	// 定义回调

	HostSocketConnectCallBack hostSocketConnectCallBack;   // Socket接口连接时回调
	HostSocketSensorStudyCallBack hostSocketSensorStudyCallBack;   // 学习的回调
	/**
	 * Shared by sensorCommitToHost and timeCommitToHost; the opcode 1 reply goes to whichever of
	 * them was called last.
	 */
	HostSocketSensorOrTimeCommitCallBack hostSocketSensorAndTimeAddCallBack;  // 传感器和时间表添加的回调
	/**
	 * Shared by sensorDelete and timeDelete; the opcode 2 reply goes to the one registered last.
	 */
	HostSocketSensorAndTimeDeleteCallBack hostSocketSensorAndTimeDeleteCallBack;  // 传感器和时间表删除的回调
	/**
	 * Shared by sensorAndTimeAddCommand and timeAddCustomCmdForSwitch, both of which send opcode
	 * 9.
	 */
	HostSocketSensorAndTimeAddCommandCallBack hostSocketSensorAndTimeAddCommandCallBack;  // 命令添加的回调
	HostSocketSensorHostListenOpenCallBack hostSocketSensorHostListenOpenCallBack;  // 主机监听开启的回调
	HostSocketSensorHostListenCloseCallBack hostSocketSensorHostListenCloseCallBack;  // 主机监听关闭的回调
	/**
	 * Shared by sensorGetList and timeGetList; entry replies and the end reply both go here.
	 */
	HostSocketSensorGetListCallBack hostSocketSensorGetListCallBack;  // 获取列表的回调


	/**
	 * Reused by every read on the receive thread; _receive copies it before handing data to
	 * another thread.
	 */
	byte[] readBuffer = new byte[BUFFERSIZE];  // 读缓冲区


	// 定义构造函数

	/**
	 * 建立Socket实例类
	 *
	 * @param host_ip IP地址
	 */
	public HostSocketApis(String host_ip) {
		this.host_ip = host_ip;
		hostSocket = new Socket();
		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// parsing and all reply callbacks run on that thread, and construction needs a thread that
		// has a Looper.
		handlerParse = new HandlerParse();

		handlerThreadSend = new HandlerThread("send.host");
		// The thread must be started before getLooper, which waits for its Looper to be ready.
		handlerThreadSend.start();
		handlerSend = new HandlerSend(handlerThreadSend.getLooper());
	}

	// 定义私有方法


	/**
	 * 连接方法
	 */
	private boolean _connect() {
		try {
			// A second connect on a live socket only repeats the callback; returning here also
			// keeps a second read loop from starting.
			if (hostSocket.isConnected()) {
				if (hostSocketConnectCallBack != null)
					hostSocketConnectCallBack.callBack();
				return true;
			} else {

				// Blocks up to 5000 ms; on failure the exception is printed, the connect callback
				// is not called and the method returns false. On success the callback runs on the
				// connect worker thread, before the read loop starts.
				hostSocket.connect(new InetSocketAddress(host_ip, HOST_PORT), 5000);

				if (hostSocketConnectCallBack != null)
					hostSocketConnectCallBack.callBack();
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a fresh connect attempt; the read loop runs until _receive reports
		// -1.
		if (hostSocket.isConnected())
			// 开启线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 循环接收，直到读取出错
					while (_receive() >= 0) {

					}
				}

			}).start();
		return hostSocket.isConnected();
	}


	/**
	 * 接收方法<br>
	 */
	private int _receive() {
		int len = -1;
		try {
			// Blocks until data arrives; end of stream gives -1, and an IOException, such as after
			// disconnect closes the socket, leaves len at -1, so the read loop stops.
			len = hostSocket.getInputStream().read(readBuffer);
			// 如果有数据
			if (len > 0) {
				// 创建一个新的数组接收Buffer数据。
				byte[] newbuffer = new byte[readBuffer.length];
				// The whole buffer is copied, so the parser gets a 1332-byte array that the next
				// read cannot overwrite while it is still queued.
				System.arraycopy(readBuffer, 0, newbuffer, 0, readBuffer.length);
				// 解析数据
				Message msg = new Message();
				msg.obj = newbuffer;
				// Hands the copy to the constructor's thread; the read loop goes straight back to
				// reading.
				handlerParse.sendMessage(msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return len;
	}

	/**
	 * 发送方法
	 *
	 * @param sendBuffer 发送数组集合
	 */
	private void _send(byte[] sendBuffer) {
		// Frames whose turn comes before the connection is up, or after it drops, are discarded
		// without any callback.
		if (hostSocket.isConnected()) {
			try {
				hostSocket.getOutputStream().write(sendBuffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析读buffer
	 *
	 * @param readBuffer the read buffer
	 */
	private void parseReadBuffer(byte[] readBuffer) {
		// Replies carry the request opcode in byte 0; any opcode other than 0-4, 6, 7 and 9 is
		// ignored, and replies that carry a node have it in bytes 24-27.
		switch (readBuffer[0]) {
			case 0:  // 学习
				// 获取node
				byte[] node = new byte[]{readBuffer[24], readBuffer[25], readBuffer[26], readBuffer[27]};
				// Callback
				if (hostSocketSensorStudyCallBack != null)
					hostSocketSensorStudyCallBack.callBack(node);
				break;
			case 1:  // 添加（Node）
				// 获取node
				byte[] node_add = new byte[]{readBuffer[24], readBuffer[25], readBuffer[26], readBuffer[27]};
				// Callback
				if (hostSocketSensorAndTimeAddCallBack != null)
					hostSocketSensorAndTimeAddCallBack.callBack(node_add);
				break;
			case 2:  // 删除（Node）
				// Callback
				if (hostSocketSensorAndTimeDeleteCallBack != null)
					hostSocketSensorAndTimeDeleteCallBack.callBack();
				break;
			case 3:  // 获取列表（Node）
				// Subtype 0xf0 (sensor) and 0xf2 (time table) list entries reach the list callback.
				switch (readBuffer[1]) {
					// The casts are needed because readBuffer[1] is a signed byte, so 0xf0
					// compares as -16; other subtypes leave without a callback.
					case (byte) 0xf2:
					case (byte) 0xf0:  // 读取本地Node
						// 获取node
						byte[] node_local = new byte[]{readBuffer[24], readBuffer[25], readBuffer[26], readBuffer[27]};
						// Callback
						if (hostSocketSensorGetListCallBack != null)
							hostSocketSensorGetListCallBack.callBack(node_local);
						break;
				}
				break;
			// Ends a list started by opcode 3, after the entry replies.
			case 4:  // 获取列表结束
				if (hostSocketSensorGetListCallBack != null)
					hostSocketSensorGetListCallBack.callBackEnd();
				break;
			case 6:  // 主机监听开启
				if (hostSocketSensorHostListenOpenCallBack != null)
					hostSocketSensorHostListenOpenCallBack.callBack();
				break;
			case 7:  // 主机监听关闭
				if (hostSocketSensorHostListenCloseCallBack != null)
					hostSocketSensorHostListenCloseCallBack.callBack();
				break;
			case 9:  // 添加指令
				// 获取node
				byte[] node_add_command = new byte[]{readBuffer[24], readBuffer[25], readBuffer[26], readBuffer[27]};
				// Callback
				if (hostSocketSensorAndTimeAddCommandCallBack != null)
					hostSocketSensorAndTimeAddCommandCallBack.callBack(node_add_command);
				break;
		}

	}

	/**
	 * 接收线程Handler
	 */
	class HandlerParse extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the copy made in _receive.
			byte[] buffer = (byte[]) msg.obj;
			// 进行解析
			parseReadBuffer(buffer);
		}
	}

	/**
	 * 发送线程Handler
	 */
	class HandlerSend extends Handler {

		public HandlerSend(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the send.host thread, so writes happen one at a time in queue order.
			byte[] buffer = (byte[]) msg.obj;
			// 调用发送线程
			_send(buffer);
		}
	}

	/**
	 * 提交数据方法
	 *
	 * @param sendBuffer 发送数组集合
	 */
	private void send(byte[] sendBuffer) {
		// 发送消息
		Message msg = new Message();
		msg.obj = sendBuffer;
		// Returns at once; the write happens later on the send.host thread.
		handlerSend.sendMessage(msg);
	}

	// 定义本地接口数据集合

	/**
	 * Socket接口连接时回调.
	 */
	public interface HostSocketConnectCallBack {

		/**
		 * Call back.
		 */
		void callBack();
	}

	/**
	 * 传感器和时间表删除操作CallBack
	 */
	public interface HostSocketSensorAndTimeDeleteCallBack {
		void callBack();
	}

	/**
	 * 从主机获取传感器和时间表列表的CallBack
	 */
	public interface HostSocketSensorGetListCallBack {
		/**
		 * Called on reply opcode 4, after the entries.
		 */
		void callBackEnd();

		/**
		 * Called once per opcode 3 entry with subtype 0xf0 or 0xf2, with that entry's bytes 24-27.
		 */
		void callBack(byte[] node);
	}

	/**
	 * 传感器学习CallBack
	 */
	public interface HostSocketSensorStudyCallBack {
		void callBack(byte[] node);
	}

	/**
	 * 添加命令CallBack
	 */
	public interface HostSocketSensorAndTimeAddCommandCallBack {
		void callBack(byte[] node);
	}

	/**
	 * 主机监听开启CallBack
	 */
	public interface HostSocketSensorHostListenOpenCallBack {
		void callBack();
	}

	/**
	 * 主机监听关闭CallBack
	 */
	public interface HostSocketSensorHostListenCloseCallBack {
		void callBack();
	}

	/**
	 * 传感器和时间表提交到主机的CallBack
	 */
	public interface HostSocketSensorOrTimeCommitCallBack {
		void callBack(byte[] node);
	}

	// 定义本地接口命令集合

	/**
	 * 第一步：先清空缓冲区.
	 *
	 * @return send buffer
	 */
	public byte[] getSendBuffer() {
		// A fresh zeroed frame per command, so every byte a command does not set goes out as zero
		// and nothing carries over between commands.
		return new byte[BUFFERSIZE];
	}


	/**
	 * Socket连接至主机上
	 *
	 * @param hostSocketConnectCallBack Socket连接的回调
	 */
	public void connect(HostSocketConnectCallBack hostSocketConnectCallBack) {
		// 设置CallBack
		this.hostSocketConnectCallBack = hostSocketConnectCallBack;

		// 创建新线程，连接
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The boolean result is dropped; callers learn of success only through the
				// callback, which is not called on failure.
				_connect();
			}
		}).start();
	}

	/**
	 * socket主机连接关闭
	 */
	public void disconnect() {
		// 终止发送线程
		if (handlerThreadSend != null)
			handlerThreadSend.quit();
		// quit above discards commands still queued. Before a connection, getInputStream throws
		// and is caught here, and the socket is still closed below; once connected, closing the
		// input stream makes the read loop's blocked read fail, which ends it.
		try {
			hostSocket.getInputStream().close();
			hostSocket.getOutputStream().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			hostSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 学习 接口
	 *
	 * @param hostSocketSensorStudyCallBack The Socket Callback
	 */
	public void sensorStudy(HostSocketSensorStudyCallBack hostSocketSensorStudyCallBack) {
		// 创建回调
		this.hostSocketSensorStudyCallBack = hostSocketSensorStudyCallBack;

		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();

		// 创建指令
		sendBuffer[0] = 0;
		// Sensor subtype; the reply comes back as opcode 0 with the learned node in bytes 24-27.
		sendBuffer[1] = (byte) 0xf0;

		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 传感器添加到主机的接口
	 * 警告：(string) 类型变量未做空值与异常检测，请手动保证updateBuffer数组正确性
	 *
	 * @param hostSocketSensorAndTimeAddCallBack 传感器添加操作的回调
	 * @param node                               传感器的Node
	 * @param updateBuffer                       传感器更新数据包
	 * @param name                               传感器名称
	 */
	public void sensorCommitToHost(HostSocketSensorOrTimeCommitCallBack hostSocketSensorAndTimeAddCallBack, byte[] node, byte[] updateBuffer, String name) {
		// Lengths that are too short return silently, with nothing sent and the earlier callback
		// left in place.
		if (node.length < 4 || updateBuffer.length < 80)
			return;
		// 设置CallBack
		this.hostSocketSensorAndTimeAddCallBack = hostSocketSensorAndTimeAddCallBack;
		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 1;
		sendBuffer[1] = (byte) 0xf0;
		System.arraycopy(node, 0, sendBuffer, 24, 4);
		// Layout: node in 24-27, the first 80 update bytes in 28-107, then the name from 108.
		System.arraycopy(updateBuffer, 0, sendBuffer, 28, 80);

		byte[] nameBuffer = name.getBytes();
		// Name bytes use the platform default charset and are capped at 14, so they never pass
		// byte 121; a 4-byte name fills 108-111 and leaves 112-121 zero.
		if (nameBuffer.length < 14)
			System.arraycopy(nameBuffer, 0, sendBuffer, 108, nameBuffer.length);
		else
			System.arraycopy(nameBuffer, 0, sendBuffer, 108, 14);

		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 传感器删除接口
	 *
	 * @param hostSocketSensorAndTimeDeleteCallBack 传感器删除操作的回调
	 * @param node                                  传感器的请求Node
	 */
	public void sensorDelete(HostSocketSensorAndTimeDeleteCallBack hostSocketSensorAndTimeDeleteCallBack, byte[] node) {
		if (node.length < 4)
			return;
		// 设置CallBack
		this.hostSocketSensorAndTimeDeleteCallBack = hostSocketSensorAndTimeDeleteCallBack;

		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 2;
		sendBuffer[1] = (byte) 0xf0;

		// The node goes byte for byte into 24-27, where replies also carry it.
		sendBuffer[24] = node[0];
		sendBuffer[25] = node[1];
		sendBuffer[26] = node[2];
		sendBuffer[27] = node[3];
		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 传感器从主机获取列表的接口
	 *
	 * @param hostSocketSensorGetListCallBack 从主机获取传感器列表的回调
	 */
	public void sensorGetList(HostSocketSensorGetListCallBack hostSocketSensorGetListCallBack) {
		// 设置CallBack
		this.hostSocketSensorGetListCallBack = hostSocketSensorGetListCallBack;

		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 3;
		// Entries come back as opcode 3 with subtype 0xf0, then opcode 4 ends the list.
		sendBuffer[1] = (byte) 0xf0;

		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 添加传感器命令的接口.
	 *
	 * @param hostSocketSensorAndTimeAddCommandCallBack 传感器命令添加操作的回调
	 * @param commandBuffer                             传感器命令数据包
	 */
	public void sensorAndTimeAddCommand(HostSocketSensorAndTimeAddCommandCallBack hostSocketSensorAndTimeAddCommandCallBack, byte[] commandBuffer) {
		// A shorter packet returns silently without sending.
		if (commandBuffer.length < 1276)
			return;
		// 设置CallBack
		this.hostSocketSensorAndTimeAddCommandCallBack = hostSocketSensorAndTimeAddCommandCallBack;
		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 9;
		// Unlike the other commands, the subtype is taken from the caller's packet.
		sendBuffer[1] = commandBuffer[1];
		// Packet bytes 24-1223 go to frame bytes 132-1331, ending exactly at the frame end.
		System.arraycopy(commandBuffer, 24, sendBuffer, 132, 1200);

		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 创建开启主机监听的接口.
	 *
	 * @param hostSocketSensorHostListenOpenCallBack 主机监听开启的回调
	 */
	public void hostListenOpen(HostSocketSensorHostListenOpenCallBack hostSocketSensorHostListenOpenCallBack) {
		// 设置CallBack
		this.hostSocketSensorHostListenOpenCallBack = hostSocketSensorHostListenOpenCallBack;
		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 6;
		// No payload; reply opcode 6 reaches this callback.
		sendBuffer[1] = (byte) 0xf0;
		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 创建关闭主机监听的接口.
	 *
	 * @param hostSocketSensorHostListenCloseCallBack 主机监听关闭的回调
	 */
	public void hostListenClose(HostSocketSensorHostListenCloseCallBack hostSocketSensorHostListenCloseCallBack) {
		// 设置CallBack
		this.hostSocketSensorHostListenCloseCallBack = hostSocketSensorHostListenCloseCallBack;
		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 7;
		// No payload; reply opcode 7 reaches this callback.
		sendBuffer[1] = (byte) 0xf0;
		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 为开关添加自定义定时命令的接口.
	 *
	 * @param hostSocketSensorAndTimeAddCommandCallBack 命令添加操作的回调
	 * @param switchCode                                开关编号，最后一位为开关路数
	 * @param open                                      开或关
	 */
	public void timeAddCustomCmdForSwitch(HostSocketSensorAndTimeAddCommandCallBack hostSocketSensorAndTimeAddCommandCallBack, String switchCode, boolean open) {
		// 设置CallBack
		this.hostSocketSensorAndTimeAddCommandCallBack = hostSocketSensorAndTimeAddCommandCallBack;
		// 拆分开关编号与路数
		String switchId = switchCode.substring(0, switchCode.length() - 1);
		// The last character is the channel: "ABCDEFGHIJ2" gives id "ABCDEFGHIJ" and channel 2,
		// and any character other than 1-3 gives 0; an empty switchCode makes substring throw.
		String way = switchCode.substring(switchCode.length() - 1, switchCode.length());
		int channel = way.equals("1") ? 1 : way.equals("2") ? 2 : way.equals("3") ? 3 : 0;
		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 9;
		sendBuffer[1] = (byte) 0xfd;
		// Byte 2 carries the on/off state.
		if (open)
			sendBuffer[2] = 1;
		else
			sendBuffer[2] = 0;
		byte[] idBuffer = switchId.getBytes();
		// Exactly 10 id bytes go to 4-13, so an id shorter than 10 bytes throws
		// ArrayIndexOutOfBoundsException and bytes past the tenth are dropped.
		for (int i = 0; i < 10; i++)
			sendBuffer[i + 4] = idBuffer[i];
		// The channel goes in byte 14; byte 3 stays zero.
		sendBuffer[14] = (byte) channel;
		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 时间表添加到主机的接口
	 *
	 * @param hostSocketSensorAndTimeAddCallBack 时间表添加操作的回调
	 * @param name                               时间表名称
	 * @param updateBuffer                       时间表更新数据包
	 * @param time                               时间，格式为 时:分
	 * @param repeat                             每天是否重复，'1' 表示重复，至少7位
	 */
	public void timeCommitToHost(HostSocketSensorOrTimeCommitCallBack hostSocketSensorAndTimeAddCallBack, String name, byte[] updateBuffer, String time, String repeat) {
		// Any failed check returns silently without sending or changing the callback.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(time) || TextUtils.isEmpty(repeat) || updateBuffer.length < 80 || repeat.length() < 7)
			return;
		String[] timeParts = time.split(":");
		// "07:30" splits into "07" and "30"; a time without a colon returns here.
		if (timeParts.length < 2)
			return;
		// 设置CallBack
		this.hostSocketSensorAndTimeAddCallBack = hostSocketSensorAndTimeAddCallBack;
		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 1;
		// No node is written, so bytes 24-27 stay zero; the opcode 1 reply passes its bytes 24-27
		// to the callback.
		sendBuffer[1] = (byte) 0xf2;
		System.arraycopy(updateBuffer, 0, sendBuffer, 28, 80);

		byte[] nameBuffer = name.getBytes();
		if (nameBuffer.length < 14)
			System.arraycopy(nameBuffer, 0, sendBuffer, 108, nameBuffer.length);
		else
			System.arraycopy(nameBuffer, 0, sendBuffer, 108, 14);

		// Hour and minute go into 123 and 124 as parsed integers, for example 7 and 30; a
		// non-numeric part throws NumberFormatException after the callback has already been set.
		sendBuffer[123] = (byte) Integer.parseInt(timeParts[0]);
		sendBuffer[124] = (byte) Integer.parseInt(timeParts[1]);
		// 标记需要重复的日期
		boolean repeating = false;
		// Character i maps to byte 125 + i: "1000001" sets bytes 125 and 131, and because at least
		// one day is set, byte 122 as well; other characters leave their byte zero.
		for (int i = 0; i < repeat.length(); i++) {
			if (repeat.charAt(i) == '1') {
				sendBuffer[i + 125] = 1;
				repeating = true;
			}
		}
		if (repeating)
			sendBuffer[122] = 1;

		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 时间表删除接口
	 *
	 * @param hostSocketSensorAndTimeDeleteCallBack 时间表删除操作的回调
	 * @param node                                  时间表的请求Node
	 */
	public void timeDelete(HostSocketSensorAndTimeDeleteCallBack hostSocketSensorAndTimeDeleteCallBack, byte[] node) {
		if (node.length < 4)
			return;
		// 设置CallBack
		this.hostSocketSensorAndTimeDeleteCallBack = hostSocketSensorAndTimeDeleteCallBack;

		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 2;
		// The same frame as sensorDelete but with the time-table subtype, so the reply reaches the
		// same shared delete callback.
		sendBuffer[1] = (byte) 0xf2;

		sendBuffer[24] = node[0];
		sendBuffer[25] = node[1];
		sendBuffer[26] = node[2];
		sendBuffer[27] = node[3];
		// 使用线程发送数据
		send(sendBuffer);
	}

	/**
	 * 从主机获取时间表列表的接口
	 *
	 * @param hostSocketSensorGetListCallBack 从主机获取时间表列表的回调
	 */
	public void timeGetList(HostSocketSensorGetListCallBack hostSocketSensorGetListCallBack) {
		// 设置CallBack
		this.hostSocketSensorGetListCallBack = hostSocketSensorGetListCallBack;

		// 创建发送Buffer
		byte[] sendBuffer = getSendBuffer();
		// 创建指令
		sendBuffer[0] = 3;
		// Entries come back as opcode 3 with subtype 0xf2, then opcode 4 ends the list, both to
		// the shared list callback.
		sendBuffer[1] = (byte) 0xf2;

		// 使用线程发送数据
		send(sendBuffer);
	}

}
