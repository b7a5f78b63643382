/*
 * Builds short byte-array commands for smart-home hosts and Wi-Fi devices, sends them, and turns
 * their replies into listener callbacks. Outgoing frames go one of three ways. send() uses a UDP
 * datagram when a LAN host matching mUID is marked online in HostWrapper.nearUidList, and
 * otherwise an MQTT publish. senddouble() and mqttsend1() use MQTT with the Contents.ID_double
 * frame id, and the wifi* and timer methods call mqttsend() directly. Incoming frames are parsed
 * on worker threads by CheckDataThread (via readthreadstart) or ReadNearThread (via
 * readNearThread), which post Messages to MyHandle, and MyHandle hands each payload to the
 * matching registered listener. State is shared through the APP.app singleton (socketid, curDate,
 * hearttimer, selcetWifi, dorterioHost), HostWrapper's host lists and the reused sendBuffer and
 * sendBuff arrays.
 */
package com.ixmelix.GreenSmart.hardware;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.fr.bean.SendDev;
import com.fr.model.GetServerInfoListen;
import com.fr.model.IGetServerInfo;
import com.fr.modelimpl.GetServerInfoImpl;
import com.fr.utiles.ByteUtil;
import com.dorterio.IOTC.st_LanSearchInfo;
import com.dorterio.Smarthome.comm.DorterioUid;
import com.dorterio.Smarthome.comm.NearUid;
import com.dorterio.Smarthome.comm.Translate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostApis extends BaseApis implements GetServerInfoListen {
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(4);
	/**
	 * Session and RDT channel ids start at -1; destroyRDT resets both to -1, and HostConnRun keeps
	 * polling while mRDTChannelID is below zero.
	 */
	public int mSessionID = -1;
	public int mRDTChannelID = -1;
	public String mUID;
	/**
	 * Length of the frames built by the study* methods and of the shared sendBuffer; unused bytes
	 * stay zero.
	 */
	private static final int BUFFERSIZE = 1234;
	/**
	 * isStudy picks which reply callback send() registers; studySu is cleared whenever a study
	 * frame goes out over UDP.
	 */
	public boolean isStudy = false;
	public boolean studySu = false;
	String TAG = "QQQQQQQQQQQQQQQQQQ";
	public CheckDeviceThread statCollectThread;
	public static Boolean flag_WifiSeatSend = true;
	public boolean checkFlag = true;//主控循环查询线程结束标志
	/**
	 * checkNearThread sets nearFlag back to true on every call; setting it false stops the polling
	 * loop after its current 15-second sleep.
	 */
	public boolean nearFlag = true;//近端循环查询线程结束标志
	/**
	 * Set true only by HostConnRun once a channel id is non-negative, cleared by destroyRDT, and
	 * read through getIsConn.
	 */
	private boolean isConnected = false;
	public boolean isDorterioConnected = false;
	public int readflags = 0;

	/**
	 * A value of 2 lets send() and senddouble() skip their time throttle. Both reset it to 0
	 * before publishing, and CheckDataThread sets it back to 2 after it has parsed an incoming
	 * frame without an exception.
	 */
	public int sendflags = 2;
	/**
	 * Counter bumped by every wifiProductState call; CheckDataThread declares its own n, which
	 * hides this one inside that class.
	 */
	int n = 0;
	int count = 0;
	int tries;
	/**
	 * Written by send() and senddouble() to record whether a path accepted the frame. It is one
	 * instance field shared by all sender threads, so concurrent sends overwrite each other's
	 * value.
	 */
	boolean flash_conn;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * object, so HostApis must be built on a thread that has a Looper (normally the main thread);
	 * all listener callbacks then run there.
	 */
	Handler mHandle = new MyHandle();




	/**
	 * Each ListenerCallBack* interface receives the raw payload that MyHandle chooses by message
	 * type. A setter replaces any earlier listener, and passing null silences that type because
	 * MyHandle checks for null before calling.
	 */
	public interface ListenerCallBackUpdate              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	/**
	 * Receives UPDATE messages: replies whose first payload byte is 0x04 and second byte is 0x10,
	 * from either parsing path.
	 */
	ListenerCallBackUpdate mCallBackUpdate;

	public void setCallBackUpdate(ListenerCallBackUpdate listener) {
		mCallBackUpdate = listener;
	}


	public interface ListenerCallBackTemp              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	/**
	 * Receives TEMP messages: 0x04 replies with second byte 0xfe, produced only by
	 * CheckDataThread.
	 */
	ListenerCallBackTemp mCallBackTemp;

	public void setCallBackTemp(ListenerCallBackTemp listener) {
		mCallBackTemp = listener;
	}

	public interface ListenerCallBackWifi              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	/**
	 * Receives WIFI messages: 0x04 replies from CheckDataThread whose second byte is anything
	 * except 0x10, 0xfe or 0x12.
	 */
	ListenerCallBackWifi mCallBackWifi;

	public void setCallBackWifi(ListenerCallBackWifi listener) {
		mCallBackWifi = listener;
	}

	public interface ListenerCallBackSensor              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	/**
	 * Receives a four-byte array cut from payload offsets 24 to 27 of frames whose first byte is
	 * 0x05.
	 */
	ListenerCallBackSensor mCallBackSensor;

	public void setCallBackSensor(ListenerCallBackSensor listener) {
		mCallBackSensor = listener;
	}

	public interface ListenerCallBackSwitchStatus              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	/**
	 * Receives the whole payload of frames whose first byte is 0x06, from either parsing path.
	 */
	ListenerCallBackSwitchStatus mCallBackSwitchStatus;

	public ListenerCallBackSwitchStatus getCallBackSwitchStatus() {
		return mCallBackSwitchStatus;
	}

	public void setCallBackSwitchStatus(ListenerCallBackSwitchStatus listener) {
		mCallBackSwitchStatus = listener;
	}

	public interface ListenerCallBackWifiSwitchStatus              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	/**
	 * Receives 0x03 replies whose second byte is 0xfd or 0xf6; both sub-codes map to the same
	 * WIFIPRODUCT message.
	 */
	ListenerCallBackWifiSwitchStatus mCallBackWifiSwitchStatus;

	public ListenerCallBackWifiSwitchStatus getCallBackWifiSwitchStatus() {
		return mCallBackWifiSwitchStatus;
	}

	public void setCallBackWifiSwitchStatus(ListenerCallBackWifiSwitchStatus listener) {
		mCallBackWifiSwitchStatus = listener;
	}

	public interface ListenerCallBackTiming              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	ListenerCallBackTiming mCallBackTiming;

	public void setCallBackTiming(ListenerCallBackTiming listener) {
		mCallBackTiming = listener;
	}

	public interface ListenerCallBackWifiStagTiming              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	public interface ListenerCallBackWifiStagControll              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}
	public interface ListenerCallWifiStagtimingAdd              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}

	public interface ListenerCallWifiStagtimingDel              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}
	public interface ListenerCallWifitimeAlter              // 创建1接口类型
	{
		void callBack(byte[] mValue);
	}
	public interface ListenerCallWifitimeDeleteAll {
		void callBack(byte[] mValues);
	}
	/**
	 * Within 0x03 replies the second byte selects the timing listener: 0xa1 goes to
	 * mCallBackWifiStagTiming, 0xa0 to the add listener, 0xa2 to the delete listener, 0xa3 to
	 * mCallbackAlter and 0xf2 to the delete-all listener.
	 */
	ListenerCallBackWifiStagTiming mCallBackWifiStagTiming;
	ListenerCallBackWifiStagControll mCallBackWifiStagControll;
	ListenerCallWifiStagtimingAdd mCallBackWifiStagTimingAdd;
	ListenerCallWifiStagtimingDel mCallBackWifiStagTimingDel;
	ListenerCallWifitimeAlter mCallbackAlter;
	ListenerCallWifitimeDeleteAll mCallBackWifiStagTimingDelete;

	public void setCallBackWifiTiming(ListenerCallBackWifiStagTiming listener) {
		mCallBackWifiStagTiming = listener;
	}

	public void setcallBackWifiTimingAdd(ListenerCallWifiStagtimingAdd listener) {
		mCallBackWifiStagTimingAdd = listener;
	}

	public void setcallBackWifiTimingDel(ListenerCallWifiStagtimingDel listener) {
		mCallBackWifiStagTimingDel = listener;
	}

	public void setmCallBackAlter(ListenerCallWifitimeAlter listener) {
		mCallbackAlter = listener;
	}

	public void setCallBackWifiDeleteAll(ListenerCallWifitimeDeleteAll listener) {
		mCallBackWifiStagTimingDelete = listener;
	}

	public interface ListenerCallBackLearn              // 创建1接口类型
	{
		/**
		 * sum carries msg.arg1: it is 1 when the study reply came through CheckDataThread and 0
		 * when it came over UDP through ReadNearThread, so a listener can tell the two paths
		 * apart.
		 */
		void callBack(HostApis aiocDevice, byte[] mValue, int sum);
	}

	public interface ListenerCallBackIrCode              // 创建1接口类型
	{
		void callBack(HostApis aiocDevice, byte[] mValue);
	}

	ListenerCallBackLearn mCallBackLearn;

	public ListenerCallBackLearn getCallBackLearn() {
		return mCallBackLearn;
	}

	public void setCallBackLearn(ListenerCallBackLearn listener) {
		mCallBackLearn = listener;
	}

	@Override
	public void getStringInfoSuccess(final String result) {

	}


	/**
	 * Parses one frame on its own thread. The command number is read from bytes 6 and 7 and the
	 * body starts at offset 8 with length len - 9. For example, len 30 gives a 21-byte body at
	 * offsets 8 to 28, leaving out the final byte counted by len.
	 */
	class CheckDataThread extends Thread{
		public BufferedReader reader;
		public BufferedWriter writer;
		public boolean stop = false;

		byte[] data;
		int n = -1;
		int len = -1;
		int hostflags=1;

		public CheckDataThread(int len,byte[] data){

			this.data = data;
			this.len = len;
		}
		@Override
		public void run() {
			try {
				// A len below 9 makes this throw NegativeArraySizeException; only JSONException
				// and UnsupportedEncodingException are caught, so such a frame ends the thread.
				byte[] by = new byte[len - 9];
				// Only the low 8 bits of the value Translate.vtolh builds from bytes 6 and 7
				// select the case, so values that differ only above bit 7 take the same branch.
				final int cmd = (Translate.vtolh(new byte[]{data[6], data[7]}) & 0xff);
				System.out.println(cmd + "");
				// Any parsed frame, including an unknown command, flags the app heartbeat and
				// refresh before dispatch.
				APP.app.hearttimer = true;
				APP.app.refresh = true;
				switch (cmd)
				{

					// The body is a JSON array of objects with centralMac and message. A message
					// of "1" posts a one-time connect event and marks the first matching host "1";
					// any other value posts a disconnect event and marks it "0". The break stops
					// after the first matching entry in HostWrapper.hostUid.
					case 201:
						String a1= new String(data, 8, len - 9, "UTF-8");
						Log.e("", a1);
						JSONArray array = new JSONArray(a1);
						System.out.println(array.length() + "");

						for (int i = 0; i < array.length(); i++) {
							hostflags = 1;
							JSONObject macm = (JSONObject) array.get(i);

							String uid = macm.getString("centralMac");
							String message1 = macm.getString("message");
							System.out.println("macm.centralMac===" + macm.getString("centralMac") + "+" + macm.getString("message"));


							if (message1.equals("1")) {
								EventEntity entity2 = new EventEntity(EventEntity.EVENT_HOST_CONNECT_SUCCESS_ONCE);
								entity2.setObj(uid);
								EventBus.getDefault().post(entity2);
								// 获取本地保存的主机信息
								for (DorterioUid uid1 : HostWrapper.hostUid) {
									if (uid1.DorterioGetHostUid().equals(uid)) {
										uid1.DorterioSetHostState("1");
										Log.e("DorterioSetHostState", "run: "  );
										hostflags = 0;
										break;
									}
								}
							} else {
								EventEntity.sendHostDisconnectEvent(uid);
								// 获取本地保存的主机信息
								for (DorterioUid uid1 : HostWrapper.hostUid) {
									if (uid1.DorterioGetHostUid().equals(uid)) {
										uid1.DorterioSetHostState("0");
										hostflags = 0;
										break;
									}
								}
							}
						}

						break;
					// The body is a single JSON object with the same two keys.
					case 136:

						System.out.println("");
						String s= new String(data, 8, len - 9, "UTF-8");

						JSONObject om = new JSONObject(s);
						System.out.println(s);

						String message = om.getString("message");
						Log.e("onlinessss", "run: " + message);

						String am = om.getString("centralMac");

						// 获取本地保存的主机信息
						if (message.equals("1")) {

							for (DorterioUid uid : HostWrapper.hostUid) {
								if (uid.DorterioGetHostUid().equals(am)) {
									uid.DorterioSetHostState("1");
									APP.app.selcetWifi.getDevice(0);
									hostflags = 0;

									EventEntity entity2 = new EventEntity(EventEntity.EVENT_HOST_CONNECT_SUCCESS_ONCE);
									entity2.setObj(am);
									EventBus.getDefault().post(entity2);
									nearHostState();
									break;
								}
							}
						} else {
							APP.app.selcetWifi.getDevice(0);
							EventEntity.sendHostDisconnectEvent(am);
							// 获取本地保存的主机信息
							for (DorterioUid uid : HostWrapper.hostUid) {
								if (uid.DorterioGetHostUid().equals(am)) {
									APP.app.selcetWifi.getDevice(0);
									uid.DorterioSetHostState("0");
									hostflags = 0;
									break;
								}
							}
							nearHostState();
						}
						break;

					// Binary status body whose first byte is a message class and whose second is a
					// sub-code. by1[1] is read without a length check, so a body shorter than two
					// bytes throws ArrayIndexOutOfBoundsException, which is not caught here.
					case 138:
						// by1 is the same array as by, not a copy; the copies made below are what
						// leave this thread.
						byte[] by1 = by;
						System.arraycopy(data, 8, by1, 0, len - 9);
						Log.e("&&&", "run: " + by1[0]);
						n = len - 9;
						// Class 0 with sub-code -4 (0xfc) is the IR-code study reply. Other
						// class-0 replies are forwarded only for -5, -2, -1, -7 and -8, which are
						// the sub-codes sent by studyInfrared (0xfb), study315M (0xfe), study433M
						// (0xff), studySP1 (0xf9) and studySP (0xf8).
						if (by1[0] == 0 && by1[1] != -4) {
							byte[] bytes = new byte[by1.length];
							for (int i = 0; i < bytes.length; i++) {
								bytes[i] = by1[i];
							}
							if (bytes[1] == -5 || bytes[1] == -2 || bytes[1] == -1 || bytes[1] == -7 || bytes[1] == -8) {
								System.out.println(Integer.toHexString(bytes[1]) + "");
								System.out.println(new String(bytes, 4, 11) + "");
								// The copy's first byte is overwritten with 1 before it reaches
								// the learn listener, and arg1 = 1 marks the server path.
								bytes[0] = (byte) 1;
								Message msg = new Message();
								msg.what = MyHandle.STUDY_YES;
								msg.obj = bytes;
								msg.arg1 = 1;
								mHandle.sendMessage(msg);
							}
						} else if (by1[0] == 0 && by1[1] == -4) {
							System.out.println("STUDY_IR_YES 1111111111111 ");
							byte[] bytes = new byte[by1.length];
							for (int i = 0; i < bytes.length; i++) {
								bytes[i] = by1[i];
							}

							bytes[0] = (byte) 1;
							Message msg = new Message();
							msg.what = MyHandle.STUDY_IRCODE;
							msg.obj = bytes;
							mHandle.sendMessage(msg);

						}
						//Sensor
						if (by1[0] == 0x05) {
							byte[] b = {by1[24], by1[25], by1[26], by1[27]};
							Message msg = new Message();
							msg.what = MyHandle.SENSOR;
							msg.obj = b;
							mHandle.sendMessage(msg);
						}
						//非两路
						if (by1[0] == 0x06) {
							Log.d("", "length = " + n);
							// n was set to len - 9, the same as by1.length, so this copies the
							// whole body.
							byte[] bytes = new byte[n];
							for (int i = 0; i < bytes.length; i++) {
								bytes[i] = by1[i];
							}
							System.out.println("");
							Message msg = new Message();
							msg.what = MyHandle.LAMP;
							msg.obj = bytes;
							mHandle.sendMessage(msg);
						}
						// wifi定时与开关状态
						if (by1[0] == 0x03) {
							System.out.println("");
							System.out.println("readBuffer[1] -16 -3 -15 -2 " + by1[1]);
							byte[] bu = new byte[n];
							for (int i = 0; i < bu.length; i++) {
								bu[i] = by1[i];
							}
							// One Message is shared by the branches below; only the matching
							// branch sends it, and an unlisted sub-code sends nothing.
							Message msg = new Message();
							if (by1[1] == (byte) 0xa1) {
								System.out.println("wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
								msg.what = MyHandle.WIFITIMER;
								msg.obj = bu;
								mHandle.sendMessage(msg);

							} else if (by1[1] == (byte) 0xa0) {
								System.out.println("");
								msg.what = MyHandle.ADD_WIFITIMER;
								msg.obj = bu;
								mHandle.sendMessage(msg);

							} else if (by1[1] == (byte) 0xa3) {
								System.out.println("");
								msg.what = MyHandle.ALTER_WIFITIMER;
								msg.obj = bu;
								mHandle.sendMessage(msg);

							} else if (by1[1] == (byte) 0xfd) {
								System.out.println("");
								Log.e("@!#", "run: " + by1);
								msg.what = MyHandle.WIFIPRODUCT;
								msg.obj = bu;
								mHandle.sendMessage(msg);
							} else if (by1[1] == (byte) 0xf6) {
								System.out.println("");
								Log.e("@!#", "run:333444 " + by1);
								msg.what = MyHandle.WIFIPRODUCT;
								msg.obj = bu;
								mHandle.sendMessage(msg);

							} else if (by1[1] == (byte) 0xa2) {
								msg.what = MyHandle.DEl_WIFITIMER;
								msg.obj = bu;
								mHandle.sendMessage(msg);
							} else if (by1[1] == (byte) 0xf2) {
								msg.what = MyHandle.DeleteTimer;
								msg.obj = bu;
								mHandle.sendMessage(msg);
							}
						}
						//软件版本推送
						if (by1[0] == 0x04) {
							System.out.println("updateupdateupdateupdate" + by1[1]);
							byte[] updata = new byte[n];
							for (int i = 0; i < updata.length; i++) {
								updata[i] = by1[i];
							}
							if (by1[1] == (byte) 0x10) {
								Message msg = new Message();
								msg.what = MyHandle.UPDATE;
								msg.obj = updata;
								mHandle.sendMessage(msg);
							} else if (by1[1] == (byte) 0xfe) {
								Message msg = new Message();
								msg.what = MyHandle.TEMP;
								msg.obj = updata;
								mHandle.sendMessage(msg);
							}else if(by1[1] != 0x12){
								Message msg = new Message();
								msg.what = MyHandle.WIFI;
								msg.obj = updata;
								mHandle.sendMessage(msg);
							}
						}

						break;

					default:
						break;
				}
				// Only reached when parsing did not throw; it lets the next send() publish over
				// MQTT without waiting out the 1000 ms throttle.
				sendflags = 2;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}


		}
	}


	@Override
	public void getBytesInfoSuccess(byte[] result) {

	}

	@Override
	public void getStringInfoFailed() {

	}

	/**
	 * Server request helper that reports back to this object through the three GetServerInfoListen
	 * methods.
	 */
	private IGetServerInfo getServerString = new GetServerInfoImpl(this);
	// 定义全局变量
	DatagramPacket receivePacket;
	boolean receivedResponse;

	/**
	 * mUID is the host id that send() matches against the near and host lists, and it is the
	 * suffix of the MQTT topic.
	 */
	public HostApis(String uid) {
		mUID = uid;
	}


	String wifi_id;
	String wifi_ip;

	/**
	 * This constructor leaves mUID null until it is assigned directly (as sendAllstat and
	 * CheckDeviceThread do on APP.app.dorterioHost); until then the lookups in send() match
	 * nothing and MQTT topics end in "null".
	 */
	public HostApis(String wifi_ip, String wifi_id) {
		this.wifi_id = wifi_id;
		this.wifi_ip = wifi_ip;
	}

	/**
	 * Shared buffers: sendBuffer (1234 bytes) is used by sendTemp and zeroed by studyOver, and
	 * sendBuff (24 bytes) is reused by most wifi* methods. Calls from two threads can interleave
	 * their writes into the same array.
	 */
	byte[] sendBuffer = new byte[BUFFERSIZE];
	byte[] sendBuff = new byte[24];

	/**
	 * Returns 1 when a path accepted the frame and 0 otherwise. It first tries UDP to a near host
	 * matching mUID with state "1"; any UDP attempt sets flash_conn, which skips MQTT. Failing
	 * that, it publishes over MQTT only when APP.app.socketid is non-negative and either more than
	 * 1000 ms have passed since APP.app.curDate or sendflags is 2. Replies arrive later through
	 * the selcetWifi callbacks, not through the return value.
	 */
	private int send(final byte[] sBuffer) {
		flash_conn = false;

		if (APP.app.getLogin() != null) {
			APP.app.getLogin().getLoginid();
		}

		Log.e("", "send: " + mUID);
		// Every matching entry is sent to, so duplicate uids produce duplicate datagrams.
		for (NearUid uid : HostWrapper.nearUidList) {
			if (uid.getUid().equals(mUID) && uid.getState().equals("1")) {
				// The frame is wrapped with the near-device frame id before sending.
				byte[] sendBytes = ByteUtil.getNearDataBytes2(sBuffer,
						Contents.ID_SEND_TO_NEAR_DEV);

				// 建立Socket通信

				try {
					InetAddress serverAddress = InetAddress
							.getByName(uid.getIp());// 服务器IP地址
					DatagramSocket socket = new DatagramSocket();
					DatagramPacket sendPacket = new DatagramPacket(sendBytes,
							sendBytes.length, serverAddress, Integer.getInteger("greensmart.hub.port", 20001));// 数据包（数据，数据长度，IP，端口）
					// In study mode the registered callback accepts only replies from the same
					// address whose byte 4 is 0x29 and whose first body byte (byte 6) is 0. The
					// normal branch below requires that byte to be non-zero, so study replies and
					// status replies never go through the same callback.
					if (isStudy) {
						studySu = false;
						receivedResponse = false;
						System.out.println("udp send study");
						socket.send(sendPacket);

						// register the response callback
						try {
							APP.app.selcetWifi.setGetInfo(new selcetWifi.GetInfo() {
								@Override
								public void getInfo(DatagramPacket resPacket) {
									receivePacket = resPacket;

									// getting the sender address
									if (receivePacket.getAddress().toString()
											.equals(serverAddress.toString())) {
										receivedResponse = true;
									}
									if (receivedResponse) {
										// getting the buffer info from the
										// sender

										byte[] message = receivePacket
												.getData();

										byte[] b = new byte[]{message[2],
												message[3]};
										// 包体长度
										int le = Translate.vtolh(b);
										// Strips sign extension so a length vtolh returns as a
										// negative int becomes its low byte. For example, -56
										// gives "ffffffc8", which becomes "c8" and parses as 200;
										// 0x1234 stays "1234" and parses as 4660.
										String header = Integer.toHexString(le)
												.replace("ffffff", "");
										int len = Integer
												.parseInt(header, 16);// 数据包体长度

										System.out.println("udp length = "
												+ message.length + " : " + le);

										System.out.println("udp = "
												+ message[4]);

										if (message[4] == 0x29 && message[6] == 0) {

											// This branch has no bounds check of its own;
											// ReadNearThread drops any len below 2 or larger than
											// data.length - 6.
											readNearThread(message, len);
											System.out
													.println("udp = study success");
										}
									}
								}
							});

						} catch (Exception e2) {
							flash_conn = true;
						}
						// flash_conn becomes true as soon as the datagram is sent, whether or not
						// a reply ever arrives.
						flash_conn = true;
						Log.e("", "sendss: ");
					} else {
						tries = 0;
						receivedResponse = false;
						socket.send(sendPacket);
						Log.e("", "");

						// setGetInfos replaces the previously registered callback, so only the
						// most recent send's address is matched.
						APP.app.selcetWifi.setGetInfos(new selcetWifi.GetInfos() {
							@Override
							public void getInfos(DatagramPacket resPacket) {
								receivePacket = resPacket;

								// getting the sender address
								if (!receivePacket.getAddress().equals(
										serverAddress)) {
									receivedResponse = false;
								} else {
									receivedResponse = true;
								}
								Log.e("", "getInfos: " + receivedResponse);
								if (receivedResponse) {
									// getting the buffer info from the sender
									byte[] message = receivePacket.getData();
									byte[] b = new byte[]{message[2],
											message[3]};
									// 包体长度
									int le = Translate.vtolh(b);
									String header = Integer.toHexString(le)
											.replace("ffffff", "");
									int len = Integer.parseInt(header, 16);// 数据包体长度
									// Guards the arraycopy below: the body starts at offset 6, so
									// len may be at most message.length - 6.
									if (len < 0 || len > message.length - 6) {
										return;
									}

									System.out
											.println("udp length = "
													+ message.length + " : "
													+ len);
									System.out.println("udp Received: "
											+ new String(message));

									System.out.println("udp = " + message[4]);

									byte[] buffer = new byte[len];
									System.arraycopy(message, 6, buffer, 0,
											len);

									for (int i1 = 0; i1 < len; i1++) {
										System.out.print(buffer[i1] + ",");
									}

									if (message[4] == 0x29 && message[6] != 0) {
										readNearThread(message, len);
									}

									Log.e("response", "send111: " + flash_conn);
								}
							}
						});
						flash_conn = true;
					}

					// The socket only sends; replies come through selcetWifi's own receiver, so
					// closing right after the send does not affect them.
					socket.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (SocketException e2) {
					e2.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();

				}

			}

		}

		if (flash_conn) {
			System.out.println("");
			APP.app.curDate.setTime(System.currentTimeMillis());
			return 1;
		} else {
			// A negative socketid means no server link, so no MQTT attempt is made and 0 is
			// returned.
			if (APP.app.socketid >= 0) {
				Date d = new Date(System.currentTimeMillis());
				long cha = d.getTime() - APP.app.curDate.getTime();
				Log.e("send data", "send: send data cha timer=111==" + cha);
				// Throttle example: if the last success was 400 ms ago and sendflags is 0, nothing
				// is published and the method falls through to return 0.
				if (cha > 1000 || sendflags == 2) {
					Log.e("send data", "send:" + cha);
					sendflags = 0;
					// Only hosts whose stored state is "1" are published to; the result of the
					// last matching entry decides flash_conn.
					for (DorterioUid uid : HostWrapper.hostUid) {
						if (uid.DorterioGetHostUid().equals(mUID)
								&& uid.DorterioGetState().equals("1")) {
							flash_conn = mqttsend(sBuffer, mUID);
						}
					}
					if (flash_conn) {
						APP.app.hearttimer = true;
						System.out.println("");
						APP.app.curDate.setTime(System.currentTimeMillis());
						return 1;
					} else {
						System.out.println("当前主机不在线===" + mUID);
						return 0;
					}
				}
			} else {
				System.out.println("服务器链接断开" + isDorterioConnected);
			}
		}

		return 0;

	}

	private int sendWifiInfo(final byte[] sBuffer) {
		if (APP.app.socketid >= 0) {
			System.out.println("check all state");
			String loginid;
			if (APP.app.getLogin() != null) {
				loginid = APP.app.getLogin().getLoginid();
			} else {
				loginid = "123";
			}
			Date d = new Date(System.currentTimeMillis());
			long cha = d.getTime() - APP.app.curDate.getTime();
			Log.e("send data", "send: send data cha timer=111==" + cha);
			if (cha > 10 || sendflags == 2) {
				Log.e("send data", "send:" + cha);
				sendflags = 0;
				boolean sent = false;
				for (DeviceEntity dev : new DeviceList(3).getList()) {
					if (dev.getDeviceItem().getNo() == null
							&& (dev.getDeviceItem().getPanel_id() != 1003
							|| dev.getDeviceItem().getPanel_id() < 1000)) {
						continue;
					}
					System.out.println("");
					if (dev.getDeviceItem().getPanel_id() != 1003
							&& dev.getDeviceItem().getPanel_id() != 1001
							&& dev.getDeviceItem().getPanel_id() != 1004
							&& dev.getDeviceItem().getPanel_id() >= 1000) {
						if (dev.getDeviceItem().getNo().equals(mUID) && dev.getDeviceItem().getChuan_id() == 1) {
							System.out.println("" + mUID + " -11");
							String json = JSON.toJSONString(new SendDev(mUID, loginid, ByteUtil.GetintBybyte(sBuffer)));
							Log.e("sendWifiInfodd", "sendWifiInfo: " + json);
							getServerString.getStringInfo(Contents.ID_SNED_TO_DEV, json);
							sent = true;
						}
						continue;
					}
					HostEntity host = HostEntity.getHostEntityById(dev.getDeviceItem().getHost_id());
					if (host == null || !host.getHostItem().getUid().equals(mUID)
							|| dev.getDeviceItem().getStatus() == 3) {
						continue;
					}
					String json = JSON.toJSONString(new SendDev(mUID, loginid, ByteUtil.GetintBybyte(sBuffer)));
					Log.e(TAG, "C: sendWifiInfo: 999133  " + host.getHostItem().getUid() + " == "
							+ dev.getDeviceItem().getStatus());
					getServerString.getStringInfo(Contents.ID_SNED_TO_DEV, json);
					sent = true;
					break;
				}
				if (sent) {
					Log.e("sendWifiInfo", "sendWifiInfo: 发送成功===");
					APP.app.hearttimer = true;
					APP.app.curDate.setTime(System.currentTimeMillis());
					return 0;
				}
				Log.e("sendWifiInfo", "sendWifiInfo: 当前设备不在线===");
				return 0;
			}
		} else {
			System.out.println("sendWifiInfo" + isDorterioConnected + " 服务器链接断开");
		}
		return 0;
	}

	/**
	 * Sends over MQTT only, using mqttsend1 and the Contents.ID_double frame id, with a 10 ms
	 * throttle instead of 1000 ms. It is used for eight-character device ids by twoWayPaoductState
	 * and twoWayProduct.
	 */
	private int senddouble(final byte[] sBuffer) {
		flash_conn = false;

		if (APP.app.getLogin() != null) {
			APP.app.getLogin().getLoginid();
		}

		if (flash_conn) {
			System.out.println("");
			APP.app.curDate.setTime(System.currentTimeMillis());
			return 1;
		} else {
			if (APP.app.socketid >= 0) {
				Date d = new Date(System.currentTimeMillis());
				long cha = d.getTime() - APP.app.curDate.getTime();
				Log.e(TAG, "send: send data cha timer=111==" + cha);
				if (cha > 10 || sendflags == 2) {
					Log.e(TAG, "send:外网主机发送成功 9999999999999");
					sendflags = 0;
					for (DorterioUid uid : HostWrapper.hostUid) {
						if (uid.DorterioGetHostUid().equals(mUID)
								&& uid.DorterioGetState().equals("1")) {
							flash_conn = mqttsend1(sBuffer, mUID);
							Log.e(TAG, "send:外网主机发送成功 9999999999999" + flash_conn);
						}
					}
					if (flash_conn) {
						System.out.println("");
						APP.app.curDate.setTime(System.currentTimeMillis());
						return 1;
					} else {
						System.out.println("当前主机不在线===" + mUID);
						return 0;
					}
				}
			} else {
				System.out.println("服务器链接断开" + isDorterioConnected);
			}
		}

		return 0;

	}

	/**
	 * Builds a 0xf5 state query. An 11-character uid gets a 24-byte frame carrying its first 10
	 * characters at bytes 4 to 13 and is sent through send(). Any other length gets a 12-byte
	 * frame carrying the first 8 characters and goes through senddouble(). A uid shorter than 8
	 * characters makes substring throw on the calling thread.
	 */
	public void twoWayPaoductState(String uid) {
		final byte[] sendBuffer;
		if (uid.length() == 11) {
			sendBuffer = new byte[24];
		} else{
			sendBuffer = new byte[12];
		}

		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 0;
		sendBuffer[1] = (byte) 0xf5;
		String uuid="";
		byte[] dev_no = null;
		if (uid.length() == 11) {
			uuid=uid.substring(0, 10);
			dev_no = (uuid + "").getBytes();
			for (int i = 0; i < 10;i++){
				sendBuffer[i + 4] = dev_no[i];
			}
		}else{
			uuid=uid.substring(0, 8);
			dev_no = (uuid + "").getBytes();
			for (int i = 0; i < 8;i++){
				sendBuffer[i + 4] = dev_no[i];
			}
		}

		// The send runs on a new thread because send() does network I/O and may block; Android
		// rejects socket I/O on the main thread.
		if (uid.length() == 11) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					send(sendBuffer);
				}
			}).start();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					senddouble(sendBuffer);
				}
			}).start();
		}
	}

	/**
	 * Builds a 12-byte 0xf6 frame with the first 8 characters of uid at bytes 4 to 11 and
	 * publishes it synchronously on the calling thread through mqttsend1, with no UDP attempt and
	 * no throttle.
	 */
	public void bindTwoWay(String uid) {
		byte[] bufs = new byte[12];
		for (int i = 0; i < bufs.length; i++) {
			bufs[i] = 0;
		}
		bufs[0] = (byte) 0;
		bufs[1] = (byte) 0xf6;

		byte[] dev_no = null;
		Log.e(TAG, "bindTwoWay: " + uid);
		dev_no = (uid.substring(0, 8) + "").getBytes();
		for (int i = 0; i < 8; i++) {
			bufs[i + 4] = dev_no[i];
		}
		mqttsend1(bufs, mUID);

	}

	/**
	 * Study requests are 1234-byte zero frames that differ only in byte 1; the reply is matched by
	 * that sub-code in CheckDataThread or ReadNearThread and reaches the learn listener.
	 */
	public void study315M() {
		final byte[] sendBuffer = new byte[BUFFERSIZE];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 0;
		sendBuffer[1] = (byte) 0xfe;
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(sendBuffer);
			}
		}).start();
	}

	public void study433M() {
		final byte[] sendBuffer = new byte[BUFFERSIZE];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 0;
		sendBuffer[1] = (byte) 0xff;
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(sendBuffer);
			}
		}).start();
	}

	// 红外学码
	public void studyIrCode() {
		final byte[] sendBuffer = new byte[BUFFERSIZE];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 0;
		sendBuffer[1] = (byte) 0xfc;
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(sendBuffer);
			}
		}).start();
	}

	// 指令发送
		public void oneWaySwitch(final byte[] buf) {
			Log.e("sss", "OneWaySwitch: ");
		    new Thread(new Runnable() {
		    	@Override
		    	public void run() {
		    		send(buf);
		    	}
		    }).start();
		}

	// 伴侣
	public void lampSwitch(String uid, final byte byte5, final boolean isOn) {
		byte[] sendBuffer = new byte[24];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}

		sendBuffer[0] = (byte) 1;
		sendBuffer[1] = (byte) 0xfd;
		if (isOn) {
			sendBuffer[2] = (byte) 1;
		} else {
			sendBuffer[2] = (byte) 0;
		}
		byte[] dev_no = (uid + "").getBytes();
		for (int i = 0; i < 10; i++) {
			sendBuffer[i + 4] = dev_no[i];
		}
		sendBuffer[14] = (byte) byte5;

		new Thread(new Runnable() {
			@Override
			public void run() {
				send(sendBuffer);
			}
		}).start();
	}

	/**
	 * Same layout with sub-code 0xf5 and no on/off byte.
	 */
	public void lampStatus(String uid, final byte byte4) {
		byte[] sendBuffer = new byte[24];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 1;
		sendBuffer[1] = (byte) 0xf5;

		byte[] dev_no = (uid + "").getBytes();
		for (int i = 0; i < 10; i++) {
			sendBuffer[i + 4] = dev_no[i];
		}
		// Adding 48 turns a small number into its ASCII digit; for example byte4 = 2 stores 50,
		// the character '2'.
		sendBuffer[14] = (byte) (byte4 + 48);
		System.out.println("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(sendBuffer);
			}
		}).start();
	}


	// 设置空格	
	public void studySP() {
		final byte[] sendBuffer = new byte[BUFFERSIZE];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 0;
		sendBuffer[1] = (byte) 0xf8;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("sendBuffer33", "run: " );
				send(sendBuffer);
			}
		}).start();
	}

	/**
	 * Writes the header into the caller's array in place, with no copy, then sends it; spData must
	 * have at least two bytes.
	 */
	public void studySP1(byte[] spData) {
		byte[] baff = spData;
		baff[0] = (byte) 0;
		baff[1] = (byte) 0xf9;
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(baff);
			}
		}).start();
	}

	// 学习完成
	public void studyOver() {
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}

		byte[] sBuffer = ("1234567890").getBytes();
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("");
				send(sBuffer);
			}
		}).start();
	}

	// 红外学习
	public void studyInfrared() {
		final byte[] sendBuffer = new byte[BUFFERSIZE];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 0;
		sendBuffer[1] = (byte) 0xfb;
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(sendBuffer);
			}
		}).start();
	}

	// sensor
	public void studySensor() {
		final byte[] sendBuffer = new byte[BUFFERSIZE];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 0;
		sendBuffer[1] = (byte) 0xf0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(sendBuffer);
			}
		}).start();
	}

	/**
	 * Only when there is no server link (negative socketid), it triggers a device refresh and asks
	 * MqttManager to check its connection.
	 */
	public void connDorterioHost() {
		if (APP.app.socketid < 0) {
			System.out.println("APP.app.socketid = " + APP.app.socketid);
			APP.app.selcetWifi.getDevice(0);
			MqttManager.getInstance().isConnect();
		}
	}

	/**
	 * APP.app.nearid is a start-once guard: the first call sets it to 1 and starts a loop that
	 * calls nearHostState every 15 seconds, and later calls only reset nearFlag. After the loop
	 * has stopped, nearid must go below 0 again before another call starts a new loop.
	 */
	public void checkNearThread() {
		nearFlag = true;
		if (APP.app.nearid < 0) {
			APP.app.nearid = 1;
			new Thread(new Runnable() {
				@Override
				public void run() {
					System.out.println("check near host state---");
					// 每15秒查询一次近端主机
					while (nearFlag) {
						try {
							nearHostState();
							Thread.sleep(15000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * UDP counterpart of CheckDataThread's binary branch. The body starts at offset 6 of the
	 * datagram, and learn replies carry arg1 = 0.
	 */
	class ReadNearThread implements Runnable {

		private byte[] data;
		private int len;

		public ReadNearThread(byte[] d, int l) {
			super();
			this.data = d;
			this.len = l;
		}

		@Override
		public void run() {

			// Rejects a null array, bodies shorter than the two bytes read below, and lengths that
			// would run past the datagram.
			if (data == null || len < 2 || len > data.length - 6) {
				return;
			}
			byte[] buff = new byte[len];
			System.arraycopy(data, 6, buff, 0, len);
			System.out.println("#####");
			for (int i = 0; i < len; i++) {
				System.out.print(buff[i] + ",");
			}
			Log.e("", "run: " + buff[0] + " " + buff[1] + " -3");
			// Unlike CheckDataThread, every class-0 sub-code except -4 is forwarded as a study
			// reply, with no whitelist.
			if (buff[0] == 0 && buff[1] != -4) {
				Log.e("", "run:udp ");
				System.out.println("STUDY_YES 1111111111111 ");
				byte[] bytes = new byte[buff.length];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = buff[i];
				}
				System.out.println("STUDY_YES 1111111111111 " + bytes[1]);
				System.out.println(Integer.toHexString(bytes[1]) + "");
				// The debug print reads bytes 4 to 14, so it needs at least 15 bytes.
				if (bytes.length >= 15) {
					System.out.println(new String(bytes, 4, 11) + "");
				}
				bytes[0] = (byte) 1;
				Message msg = new Message();
				msg.what = MyHandle.STUDY_YES;
				msg.obj = bytes;
				msg.arg1 = 0;
				mHandle.sendMessage(msg);
			} else if (buff[0] == 0 && buff[1] == -4) {
				byte[] bytes = new byte[buff.length];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = buff[i];
				}
				System.out.println("STUDY_IR_YES 1111111111111 ");
				bytes[0] = (byte) 1;
				Message msg = new Message();
				msg.what = MyHandle.STUDY_IRCODE;
				msg.obj = bytes;
				mHandle.sendMessage(msg);
			} else if (buff[0] == 0x05 && buff.length >= 28) {
				byte[] b = {buff[24], buff[25], buff[26], buff[27]};
				Message msg = new Message();
				msg.what = MyHandle.SENSOR;
				msg.obj = b;
				mHandle.sendMessage(msg);
			}
			if (buff[0] == 0x06) {
				byte[] bytes = new byte[buff.length];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = buff[i];
				}
				System.out.println("");
				Message msg = new Message();
				msg.what = MyHandle.LAMP;
				msg.obj = bytes;
				mHandle.sendMessage(msg);
			}

			// Only the 0x10 sub-code is forwarded on this path; the TEMP and WIFI cases exist only
			// in CheckDataThread.
			if (buff[0] == 0x04) {

				byte[] updata = new byte[buff.length];

				for (int i = 0; i < updata.length; i++) {
					updata[i] = buff[i];
				}
				if (buff[1] == (byte) 0x10) {
					Log.e("runruns", "run: "+new String(updata));
					Message msg = new Message();
					msg.what = MyHandle.UPDATE;
					msg.obj = updata;
					mHandle.sendMessage(msg);

				}
			}
		}
	}


	/***
	 * 监听学习和wifi版本升级所需
	 *
	 * @param d
	 * @param l
	 */
	public void readNearThread(byte[] d, int l) {
		// Each received datagram gets its own short-lived thread, so replies can reach MyHandle in
		// any order.
		Runnable r = new ReadNearThread(d, l);

		Thread t = new Thread(r);

		t.start();
	}

	/**
	 * Entry point for frames received outside this class; empty arrays are ignored, and len must
	 * match the frame as CheckDataThread expects.
	 */
	public void readthreadstart(byte[] data, int len) {
		if (data.length > 0) {
			new CheckDataThread(len, data).start();
		}
	}


	/**
	 * Message codes shared by the parsing threads and handleMessage. Only codes with a case below
	 * reach a listener; any other code is dropped.
	 */
	class MyHandle extends Handler {

		static final int MSGTYPE_IOTC_ABORTDISCONN = 1;
		static final int MSGTYPE_LOG = 2;
		static final int LAMP_ON = 3;
		static final int LAMP_OFF = 4;
		static final int STUDY_YES = 5;
		static final int WIFI = 7;
		static final int SENSOR = 8;
		static final int STUDY_IRCODE = 9;

		static final int LAMP = 6;

		static final int UPDATE = 20;
		static final int TEMP = 21;
		static final int DEl_WIFITIMER = 22;

		static final int ADD_WIFITIMER = 23;
		static final int WIFIPRODUCT = 10;
		static final int WIFITIMER = 12;
		static final int WIFITCL = 11;
		static final int ALTER_WIFITIMER = 98;
		static final int DeleteTimer=99;


		public MyHandle() {
			super();
		}

		/**
		 * Runs on the Looper thread that mHandle was built on, so listeners are called there and
		 * not on the parsing threads. A listener that is null when the message arrives misses that
		 * payload.
		 */
		@Override
		public void handleMessage(Message msg) {
			byte[] data;
			int what = msg.what;
			switch (what) {

				case STUDY_YES:
					if (mCallBackLearn != null) {
						data = (byte[]) msg.obj;
						mCallBackLearn.callBack(HostApis.this, data, msg.arg1);
					}
					break;

				case SENSOR:
					if (mCallBackSensor != null) {
						byte[] SENSORS = (byte[]) msg.obj;
						mCallBackSensor.callBack(SENSORS);
					}
					break;
				case WIFI:
					if (mCallBackWifi != null) {
						byte[] UPDAES = (byte[]) msg.obj;
						mCallBackWifi.callBack(UPDAES);
					}
					break;
				case LAMP:
					if (mCallBackSwitchStatus != null) {
						data = (byte[]) msg.obj;
						mCallBackSwitchStatus.callBack(data);
					}
					break;

				case UPDATE:
					if (mCallBackUpdate != null) {
						byte[] UPDATES = (byte[]) msg.obj;
						mCallBackUpdate.callBack(UPDATES);
					}
					break;
				case TEMP:
					if (mCallBackTemp != null) {
						byte[] UPDATES = (byte[]) msg.obj;
						mCallBackTemp.callBack(UPDATES);
					}
					break;
				case WIFITIMER:
					if (mCallBackWifiStagTiming != null) {
						byte[] WS = (byte[]) msg.obj;
						mCallBackWifiStagTiming.callBack(WS);
					}
					break;

				case WIFIPRODUCT:
					if (mCallBackWifiSwitchStatus != null) {
						byte[] WM = (byte[]) msg.obj;
						mCallBackWifiSwitchStatus.callBack(WM);
					}
					break;
				case DEl_WIFITIMER:
					if (mCallBackWifiStagTimingDel != null) {
						byte[] SS = (byte[]) msg.obj;
						mCallBackWifiStagTimingDel.callBack(SS);
					}
					break;
				case ADD_WIFITIMER:
					if (mCallBackWifiStagTimingAdd != null) {
						byte[] errorCode = (byte[]) msg.obj;
						mCallBackWifiStagTimingAdd.callBack(errorCode);
					}
					break;
				case ALTER_WIFITIMER:
					if (mCallbackAlter != null) {
						byte[] data1 = (byte[]) msg.obj;
						mCallbackAlter.callBack(data1);
					}
					break;
				case DeleteTimer:
					if (mCallBackWifiStagTimingDelete != null) {
						byte[] dels =(byte[]) msg.obj;
						mCallBackWifiStagTimingDelete.callBack(dels);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sends the update check (class 4, sub-code 0x10) straight to MQTT, bypassing the UDP path and
	 * the throttle in send(); update() does the same with sub-code 0x11.
	 */
	public void checkUpdate() {
		byte[] bufs = new byte[24];
		for (int i = 0; i < bufs.length; i++) {
			bufs[i] = 0;
		}
		bufs[0] = (byte) 4;
		bufs[1] = (byte) 0x10;
		mqttsend(bufs, mUID);
	}

	/**
	 * Cancels any running attempt first, so hostConnRun is always null when the check runs, and
	 * starts a fresh HostConnRun thread named after mUID. The old runnable stops at its next loop
	 * check.
	 */
	public void connHost() {
		connHostCancel();
		if (hostConnRun == null) {
			hostConnRun = new HostConnRun(this);
			Thread t = new Thread(hostConnRun);
			t.setName(mUID);
			t.start();
		}
	}

	public void connHostCancel() {
		if (hostConnRun != null) {
			// Clearing the reference lets connHost create a new runnable; the old thread only
			// exits when it next reads cancelConn.
			hostConnRun.cancelConn = true;
			hostConnRun = null;
		}
	}

	public void createRDT() {
		if (mSessionID < 0) {
			if (mSessionID >= 0) {
				// 需要Start
				if (mRDTChannelID == -22) {
					mSessionID = -1;// restart
				}

				// 验证当前是否可以随便开奏
				if (mRDTChannelID >= 0) {
				}
			}
		}
	}

	/**
	 * Resets the connection state and stops any pending connect loop.
	 */
	public void destroyRDT() {
		isConnected = false;
		mSessionID = -1;
		mRDTChannelID = -1;
		connHostCancel();
	}


	public void update() {
		byte[] bufs = new byte[24];
		for (int i = 0; i < bufs.length; i++) {
			bufs[i] = 0;
		}
		bufs[0] = (byte) 4;
		bufs[1] = (byte) 0x11;
		mqttsend(bufs, mUID);
	}

	/**
	 * Uses the 1234-byte shared sendBuffer; the 0x04/0xfe reply is routed to the TEMP listener by
	 * CheckDataThread.
	 */
	public void sendTemp() {
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 4;
		sendBuffer[1] = (byte) 0xfe;
		mqttsend(sendBuffer, mUID);
	}


	/**
	 * checkWifiUpdate and wifiUpdate send the same codes as checkUpdate and update, but through
	 * the shared 24-byte sendBuff.
	 */
	public void checkWifiUpdate() {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 4;
		sendBuff[1] = (byte) 0x10;
		mqttsend(sendBuff, mUID);
	}

	public void wifiUpdate() {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 4;
		sendBuff[1] = (byte) 0x11;
		mqttsend(sendBuff, mUID);
	}


	/**
	 * Maps Devno to the mode byte: 1→4, 2→5, 3→3, 4→7, 5→8 and 6→6. Only Devno 3 and 6 also put dP
	 * in byte 3, and any other Devno leaves byte 2 at 0.
	 */
	public void wifilinght(int Devno, int dP) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xfd;
		if (Devno == 1) {
			sendBuff[2] = (byte) 4;
		} else if (Devno == 2) {
			sendBuff[2] = (byte) 5;
		} else if (Devno == 3) {
			sendBuff[2] = (byte) 3;
			sendBuff[3] = (byte) dP;
		} else if (Devno == 4) {
			sendBuff[2] = (byte) 7;
		} else if (Devno == 5) {
			sendBuff[2] = (byte) 8;
		} else if (Devno == 6) {
			sendBuff[2] = (byte) 6;
			sendBuff[3] = (byte) dP;
		}
		mqttsend(sendBuff, mUID);

	}

	/**
	 * 查询机器当前的状态
	 */
	public void sendAllstat() {
		List<DeviceEntity> mList = new DeviceList(2).getList();
		for (DeviceEntity devs : mList) {
			if (devs.getDeviceItem().getHost_id() == -1) {
				APP.app.dorterioHost.mUID = devs.getDeviceItem().getNo();
				APP.app.dorterioHost.wifiProductState();
			}
		}
	}

	/**
	 * Asks selcetWifi for a LAN search and updates near-host state from the results through the
	 * callback.
	 */
	public void nearHostState() {

		APP.app.selcetWifi.getWifiDevice(new selcetWifi.GetWifiDevice() {

			@Override
			public void getWifiDevice(ArrayList<st_LanSearchInfo> devicelist) {

				List<st_LanSearchInfo> getwifi = new ArrayList<st_LanSearchInfo>();
				List<st_LanSearchInfo> getwifi1 = new ArrayList<st_LanSearchInfo>();


				try {
					getwifi.addAll(devicelist);
					if (getwifi.size() > 0) {

						for (st_LanSearchInfo uiddata : getwifi) {


							// Keeps only search results whose UID ends in "0000" or "0001". A UID
							// shorter than 4 characters makes substring throw; the catch below
							// swallows it, so the near states are left unchanged.
							if (uiddata.getUID().substring(uiddata.getUID().length() - 4)
									.equals("0000")
									|| uiddata.getUID().substring(uiddata.getUID().length() - 4)
									.equals("0001")) {

								getwifi1.add(uiddata);
							}


						}
					}

					if (getwifi1.size() == 0) {
						for (NearUid pp : HostWrapper.nearUidList) {
							pp.setState("0");
						}
					} else {
						// Every near entry is first reset to "0" and only set back to "1", with
						// the found IP and port, when a kept result has the same UID, so hosts
						// that vanished go offline.
						for (NearUid uids : HostWrapper.nearUidList) {
							uids.setState("0");
							for (int i = 0; i < getwifi1.size(); i++) {
								if (uids.getUid().equals(
										getwifi1.get(i).getUID())) {
									uids.setIp(getwifi1.get(i).getIP());
									uids.setPort(getwifi1.get(i).getPort() + "");
									uids.setState("1");
								}
							}
						}

						EventEntity entity = new EventEntity(EventEntity.EVENT_DEVICE_UPDATE);
						EventBus.getDefault().post(entity);

					}

				} catch (Exception e2) {
					e2.printStackTrace();
				}
				// Only a socketid of exactly -1 marks every stored host offline. A device-update
				// event is posted here in every case, and a second one is posted above when
				// matches were found.
				if (APP.app.socketid == -1) {
					for (DorterioUid uid : HostWrapper.hostUid) {
						uid.DorterioSetHostState("0");
					}
				}

				EventEntity entity = new EventEntity(EventEntity.EVENT_DEVICE_UPDATE);
				EventBus.getDefault().post(entity);


			}
		});

	}

	/**
	 * brightness 101 sends mode 2 with no colour. Otherwise mode 1 carries brightness in byte 3,
	 * RGB in bytes 4 to 6, Bulb_type in byte 7 and a white flag in byte 8. Off sends mode 0.
	 */
	public void wifiLightBelt(boolean isOn, int color, int brightness, int Bulb_type) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xfd;
		if (isOn) {
			if (brightness == 101) {//全开
				sendBuff[2] = (byte) 2;
			} else {
				sendBuff[2] = (byte) 1;
				sendBuff[3] = (byte) brightness;
				sendBuff[8] = (byte) 0xff;
				int red = 0;
				int green = 0;
				int blue = 0;
				// White is sent as RGB 0,0,0 with byte 8 = 0xff, unless mUID contains "0004".
				// Example: an orange colour 0xFFFF8000 gives red 255, green 128, blue 0 and byte 8
				// = 0; masking before shifting keeps the negative alpha from leaking in.
				if (mUID.contains("0004") || color != Color.WHITE) {
					red = (color & 0xff0000) >> 16;
					green = (color & 0x00ff00) >> 8;
					blue = (color & 0x0000ff);
					sendBuff[8] = (byte) 0x00;
				}
				sendBuff[4] = (byte) red;
				sendBuff[5] = (byte) green;
				sendBuff[6] = (byte) blue;
				sendBuff[7] = (byte) Bulb_type;
			}
		} else {//全关
			sendBuff[2] = (byte) 0;
		}
		mqttsend(sendBuff, mUID);
	}

	/**
	 * Each call creates and starts a new CheckDeviceThread, replacing statCollectThread; earlier
	 * threads keep running.
	 */
	public void checkDeviceStatus() {
		getStatCollectThread().start();
	}

	public CheckDeviceThread getStatCollectThread() {
		statCollectThread = null;
		statCollectThread = new CheckDeviceThread();

		return statCollectThread;
	}

	/**
	 * Walks DeviceList(2). Panels 1001, 1002 and 1004 with a host get a two-way state read. Panels
	 * 3001 to 3011 are queried through the shared dorterioHost, one second apart.
	 */
	public class CheckDeviceThread extends Thread {
		@Override
		public void run() {
			List<DeviceEntity> mList = new DeviceList(2).getList();
			for (DeviceEntity dev : mList) {
				if (dev.getDeviceItem().getPanel_id() == 1001
						|| dev.getDeviceItem().getPanel_id() == 1002
						|| dev.getDeviceItem().getPanel_id() == 1004) {
					if (dev.getHostEntity() != null) {
						dev.getTwoWayPaoductState();//read product state
					}


				}
				if (dev.getDeviceItem().getPanel_id() == 3001
						|| dev.getDeviceItem().getPanel_id() == 3002
						|| dev.getDeviceItem().getPanel_id() == 3004
						|| dev.getDeviceItem().getPanel_id() == 3008
						|| dev.getDeviceItem().getPanel_id() == 3003
						|| dev.getDeviceItem().getPanel_id() == 3005
						|| dev.getDeviceItem().getPanel_id() == 3010
						|| dev.getDeviceItem().getPanel_id() == 3007
						|| dev.getDeviceItem().getPanel_id() == 3011
						|| dev.getDeviceItem().getPanel_id() == 3006
						|| dev.getDeviceItem().getPanel_id() == 3009) {
					APP.app.dorterioHost.mUID = dev.getDeviceItem().getNo();
					APP.app.dorterioHost.wifiProductState();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Same 0xfd frame as twoWayProduct11, sized by the MAC length as in twoWayPaoductState. A
	 * third thread always runs senddouble as well, so an 8-character MAC gets two senddouble
	 * attempts, and whether the second one publishes depends on senddouble's 10 ms window.
	 */
	public void twoWayProduct(int state, String MAC) {
		final byte[] sendBuffer;
		if (MAC.length() == 11) {
			sendBuffer = new byte[24];
		} else{
			sendBuffer = new byte[12];
		}

		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 1;
		sendBuffer[1] = (byte) 0xfd;
		sendBuffer[2] = (byte) state;
		sendBuffer[3] = (byte) 0;

		String str_mac = "";
		if (MAC.length() == 11) {
			str_mac = MAC.substring(0, 10);
		} else {
			str_mac = MAC.substring(0, 8);
		}

		byte[] dev_no = str_mac.getBytes();

		// Loops over the character count; a MAC prefix whose bytes are fewer than its characters
		// would make this throw.
		for (int i = 0; i < str_mac.length(); i++) {
			sendBuffer[i + 4] = dev_no[i];
		}


		if (MAC.length() == 11) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					send(sendBuffer);
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					senddouble(sendBuffer);
				}
			}).start();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				senddouble(sendBuffer);
			}
		}).start();
	}

	/**
	 * Always a 24-byte frame with the first 10 characters of MAC, sent through send(); a MAC
	 * shorter than 10 characters makes substring throw.
	 */
	public void twoWayProduct11(int state, String MAC) {
		byte[] sendBuffer = new byte[24];
		for (int i = 0; i < sendBuffer.length; i++) {
			sendBuffer[i] = 0;
		}
		sendBuffer[0] = (byte) 1;
		sendBuffer[1] = (byte) 0xfd;
		sendBuffer[2] = (byte) state;
		String str_mac = "";

		str_mac = MAC.substring(0, 10);

		byte[] dev_no = str_mac.getBytes();
		for (int i = 0; i < str_mac.length(); i++) {
			sendBuffer[i + 4] = dev_no[i];
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(sendBuffer);
			}
		}).start();


	}

	/**
	 * Byte 2 is set only for state values 1 to 4 and stays 0 otherwise. val1 goes to byte 3 and
	 * val2 to byte 7.
	 */
	public void wifiSpecial(int state, int val1, int val2) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xf6;
		if (state == 1) {
			sendBuff[2] = (byte) 1;
		} else if (state == 2) {
			sendBuff[2] = (byte) 2;
		} else if (state == 3) {
			sendBuff[2] = (byte) 3;
		} else if (state == 4) {
			sendBuff[2] = (byte) 4;
		}
		sendBuff[3] = (byte) val1;
		sendBuff[7] = (byte) val2;
		sendBuff[8] = (byte) 0;
		mqttsend(sendBuff, mUID);

	}

	/**
	 * Fixed mode 5 under sub-code 0xf6, with the same white rule as wifiLightBelt: lightu goes to
	 * byte 3 and dp to byte 7.
	 */
	public void wifiLightBeltLighting(int color, int dp, int lightu) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xf6;
		sendBuff[2] = (byte) 5;
		sendBuff[3] = (byte) lightu;

		sendBuff[8] = (byte) 0xff;
		int red = 0;
		int green = 0;
		int blue = 0;
		if (mUID.contains("0004") || color != Color.WHITE) {
			red = (color & 0xff0000) >> 16;
			green = (color & 0x00ff00) >> 8;
			blue = (color & 0x0000ff);
			sendBuff[8] = (byte) 0x00;
		}
		sendBuff[4] = (byte) red;
		sendBuff[5] = (byte) green;
		sendBuff[6] = (byte) blue;
		sendBuff[7] = (byte) dp;
		mqttsend(sendBuff, mUID);

	}

	public void wifiCurtains(int percent) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		// Clamps the percentage: values of 100 or more send 100, negative values send 2, and 0 to
		// 99 pass unchanged; for example -5 sends 2.
		if (percent >= 100) {
			percent = 100;
		} else if (percent < 0) {
			percent = 2;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xfd;
		sendBuff[2] = (byte) percent;
		mqttsend(sendBuff, mUID);
	}

	public void wifiProduct(int id) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xfd;
		sendBuff[2] = (byte) id;
		mqttsend(sendBuff, mUID);
	}

	/**
	 * Index 0 of the string is the most significant bit. wifiid 0 to 3 sets a selection bit in the
	 * low nibble and an on/off bit in the high nibble. For example wifiid 1 with isOn gives
	 * "00100010" = 0x22 = 34. wifiid 5 sends 0xff, wifiid 6 sends 0x0f, and any other id sends 0.
	 */
	public void wifiProduct(int wifiid, boolean isOn) {
		// 高4位为开关状态，低4位为选中的路
		StringBuilder a = new StringBuilder("00000000");
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xfd;

		if (wifiid == 0) {
			a.replace(7, 8, "1");

			if (!isOn) {
				a.replace(3, 4, "0");
			} else {
				a.replace(3, 4, "1");
			}

		} else if (wifiid == 1) {
			a.replace(6, 7, "1");

			if (!isOn) {
				a.replace(2, 3, "0");
			} else {
				a.replace(2, 3, "1");
			}

		} else if (wifiid == 2) {
			a.replace(5, 6, "1");

			if (!isOn) {
				a.replace(1, 2, "0");
			} else {
				a.replace(1, 2, "1");
			}

		} else if (wifiid == 3) {
			a.replace(4, 5, "1");
			if (!isOn) {
				a.replace(0, 1, "0");
			} else {
				a.replace(0, 1, "1");
			}

		} else if (wifiid == 5) {
			a.replace(0, 8, "11111111");

		} else if (wifiid == 6) {
			a.replace(0, 8, "00001111");
		}
		Log.e("wifiProduct", "wifiProduct: " + Integer.parseInt(a.toString()) + " " + Integer.parseInt(a.toString(), 2));

		sendBuff[2] = (byte) Integer.parseInt(a.toString(), 2);
		mqttsend(sendBuff, mUID);
	}

	/**
	 * State query (class 2, sub-code 0xf5) through the shared sendBuff; it also increments n.
	 */
	public void wifiProductState() {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		n++;
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xf5;

		mqttsend(sendBuff, mUID);
	}

	/**
	 * wifiTcl and wififive build the same frame: byte 2 is the on/off flag and byte 3 the caller's
	 * byte.
	 */
	public void wifiTcl(byte js, boolean isJs) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xfd;
		if (isJs) {
			sendBuff[2] = (byte) 1;
		} else {
			sendBuff[2] = (byte) 0;
		}

		sendBuff[3] = js;
		Log.e("", "" + mUID);
		mqttsend(sendBuff, mUID);

	}

	public void wififive(byte js, boolean isOn) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 2;
		sendBuff[1] = (byte) 0xfd;
		if (isOn) {
			sendBuff[2] = (byte) 1;
		} else {
			sendBuff[2] = (byte) 0;
		}
		sendBuff[3] = js;
		mqttsend(sendBuff, mUID);
	}

	/**
	 * Left-pads the binary form of xx to 8 digits, so only values 0 to 255 are sent; larger or
	 * negative values give longer strings, and nothing is published. For example 5 gives "101",
	 * then "00000101", and sends 5.
	 */
	public void wifiXxq(int xx) {
		byte[] byBuff = new byte[24];
		for (int i = 0; i < byBuff.length; i++) {
			byBuff[i] = 0;
		}
		String s = Integer.toBinaryString(xx);
		if (s.length() == 1) {
			s = "0000000" + s;
		} else if (s.length() == 2) {
			s = "000000" + s;
		} else if (s.length() == 3) {
			s = "00000" + s;
		} else if (s.length() == 4) {
			s = "0000" + s;
		} else if (s.length() == 5) {
			s = "000" + s;
		} else if (s.length() == 6) {
			s = "00" + s;
		} else if (s.length() == 7) {
			s = "0" + s;
		}
		Log.e(TAG, "" + s);
		if (s.length() == 8) {
			byBuff[0] = (byte) 2;
			byBuff[1] = (byte) 0xfd;
			byBuff[2] = (byte) Integer.parseInt(s + "", 2);

			mqttsend(byBuff, mUID);

		}
	}

	/**
	 * Publishes an empty body; getNearDataBytes2 alone determines what goes out.
	 */
	public void wifiGetTimerList() {
		byte[] sendBuff = new byte[] {};
		mqttsend(sendBuff, mUID);
	}

	/**
	 * A 24-byte header (2, 0xa3) followed by the caller's timer bytes from offset 24; the 0xa3
	 * reply reaches mCallbackAlter.
	 */
	public void AlterWifiTimer(byte[] data) {
		byte[] mByte = new byte[24 + data.length];
		for (int i = 0; i < mByte.length; i++) {
			mByte[i] = 0;
		}
		mByte[0] = (byte) 2;
		mByte[1] = (byte) 0xa3;
		for (int i = 0; i < data.length; i++) {
			mByte[i + 24] = data[i];
		}
		mqttsend(mByte, mUID);
	}

	/**
	 * Class 4, sub-code 0x13, with the first four bytes of longToByteArray(current Unix seconds)
	 * placed at bytes 4 to 7.
	 */
	public void AlterWifiTimer() {
		byte[] mBytes = new byte[24];
		for (int i = 0; i < mBytes.length; i++) {
			mBytes[i] = 0;
		}
		mBytes[0] = (byte) 4;
		mBytes[1] = (byte) 0x13;

		long t_cur = System.currentTimeMillis() / 1000;// 获取当前时间戳秒
		Log.e(TAG, "AlterWifiTimer: " + t_cur);
		byte[] tCur = ByteUtil.longToByteArray(t_cur);

		for (int j = 0; j < 4; j++) {
			mBytes[4 + j] = tCur[j];
		}
		mqttsend(mBytes, mUID);
	}

	/**
	 * Byte 4 is 0xb0 and the id bytes start at byte 5, cut to 19 so that 5 + 19 fills the 24-byte
	 * frame exactly; for example "abc" fills bytes 5 to 7.
	 */
	public void DelwifiTimer(String id) {
		byte[] Buff = new byte[24];
		for (int i = 0; i < Buff.length; i++) {
			Buff[i] = 0;
		}
		Buff[0] = (byte) 2;
		Buff[1] = (byte) 0xfe;
		byte[] bytes = (id).getBytes();
		Buff[4] = (byte) 0xb0;
		if (bytes.length < 19) {
			System.arraycopy(bytes, 0, Buff, 5, bytes.length);
		} else {
			System.arraycopy(bytes, 0, Buff, 5, 19);
		}
		mqttsend(Buff, mUID);
	}

	/**
	 * Two-byte frame; its 0xf2 reply reaches the delete-all listener through DeleteTimer.
	 */
	public void DeleteWifiTimer() {
		byte[] bytes = {2, (byte) 0xf2};
		mqttsend(bytes, mUID);
	}

	/**
	 * The id is sent as decimal ASCII after a 4-byte header; for example 37 gives the 6-byte frame
	 * 2, 0xa2, 0, 0, '3', '7'.
	 */
	public void DeleteWifi(int id) {
		byte[] bytes = (id + "").getBytes();
		byte[] dels = new byte[bytes.length + 4];
		for (int i = 0; i < dels.length; i++) {
			dels[i] = 0;
		}
		dels[0] = (byte) 2;
		dels[1] = (byte) 0xa2;
		for (int i = 0; i < bytes.length; i++) {
			dels[i + 4] = bytes[i];
		}
		mqttsend(dels, mUID);
	}

	/**
	 * sendWifitimer and setWifiProductTimer build identical add-timer frames: header 2, 0xa0, then
	 * d from offset 24. The 0xa0 reply reaches the add listener.
	 */
	public void sendWifitimer(byte[] d) {
		byte[] mByte = new byte[24 + d.length];
		for (int i = 0; i < mByte.length; i++) {
			mByte[i] = 0;
		}
		mByte[0] = (byte) 2;
		mByte[1] = (byte) 0xa0;

		for (int i = 0; i < d.length; i++) {
			mByte[i + 24] = d[i];
		}
		mqttsend(mByte, mUID);

	}

	public void setWifiProductTimer(byte[] d) {
		byte[] mByte = new byte[24 + d.length];
		for (int i = 0; i < mByte.length; i++) {
			mByte[i] = 0;
		}
		mByte[0] = (byte) 2;
		mByte[1] = (byte) 0xa0;
		for (int i = 0; i < d.length; i++) {
			mByte[i + 24] = d[i];
		}
		mqttsend(mByte, mUID);
	}

	/**
	 * Class 3, sub-code 0xfd, with k placed alone at byte 9.
	 */
	public void Wifikeep(byte k) {
		for (int i = 0; i < sendBuff.length; i++) {
			sendBuff[i] = 0;
		}
		sendBuff[0] = (byte) 3;
		sendBuff[1] = (byte) 0xfd;
		sendBuff[9] = k;
		mqttsend(sendBuff, mUID);
	}

	public void sendelectric() {
		byte[] mBytes = new byte[24];
		for (int i = 0; i < mBytes.length; i++) {
			mBytes[i] = 0;
		}
		mBytes[0] = (byte) 2;
		mBytes[1] = (byte) 0xfe;
		mqttsend(mBytes, mUID);
	}

	// 除最后一个字节外所有字节的异或校验
	public byte GetResult(byte[] data) {
		// Example: for 1, 2, 3, 9 the result is 1^2^3 = 0, and arrays of length 0 or 1 give 0.
		byte result = 0;
		for (int i = 0; i < data.length - 1; i++) {
			result ^= data[i];
		}
		return result;
	}

	/**
	 * Wraps the body with the near-device frame id and publishes it to the topic "/local/demo001:"
	 * plus uid; the return value is MqttManager's publish result.
	 */
	boolean mqttsend(byte[] data, String uid) {
		byte[] sendBytes = ByteUtil.getNearDataBytes2(data,
				Contents.ID_SEND_TO_NEAR_DEV);
		Log.e(TAG, "mqttsend: " + data.length + " " + uid);
		return MqttManager.getInstance().publish("/local/demo001:" + uid, 0, sendBytes);
	}

	/**
	 * Same as mqttsend, but with the Contents.ID_double frame id used by senddouble and
	 * bindTwoWay.
	 */
	boolean mqttsend1(byte[] data, String uid) {
		byte[] sendBytes = ByteUtil.getNearDataBytes2(data,
				Contents.ID_double);
		Log.e(TAG, "mqttsend: " + data.length + " " + uid);
		return MqttManager.getInstance().publish("/local/demo001:" + uid, 0, sendBytes);
	}


	public boolean isConnect() {
		return true;
	}

	/**
	 * Builds the JSON {"ssid":…,"password":…}, with JSONObject.quote adding quotes and escapes,
	 * wraps it with command 0x21 and sends it to the device over TCP on a ConfigThread. The
	 * outcome arrives as a success or failure event through handler.
	 */
	public void lampSendWifi(final String host_ip, final int port, String ssid_name, String ssid_pwd) {
		System.out.println("");
		this.ssid_name = ssid_name;
		this.ssid_pwd = ssid_pwd;

		String iftttData = "{\"ssid\":" + JSONObject.quote(ssid_name) + ",\"password\":"
				+ JSONObject.quote(ssid_pwd) + "}";
		byte[] data = iftttData.getBytes();

		byte[] iftttDataBytes = ByteUtil.getIftttDataBytes(data, 0x21);

		new ConfigThread(host_ip, port, iftttDataBytes).start();

		System.out.println("------str = " + iftttDataBytes.length);
	}

	String ssid_name;
	String ssid_pwd;

	/**
	 * Opens a TCP connection, writes the frame and blocks until ByteUtil.stream2Byte returns a
	 * non-empty array. head[6] = 0 reports success; 0x1f or any other value leaves arg1 at its
	 * default of 0, which reports failure. A reply shorter than 7 bytes throws
	 * ArrayIndexOutOfBoundsException, which is not caught, so no message is sent.
	 */
	class ConfigThread extends Thread {

		private String host_ip;
		private int port;
		private byte[] data;

		public ConfigThread(String host_ip, int port, byte[] data) {
			super();
			this.host_ip = host_ip;
			this.port = port;
			this.data = data;
		}

		@Override
		public void run() {
			Socket s = null;
			OutputStream os = null;
			InputStream is = null;
			try {
				s = new Socket(host_ip, port);
				os = s.getOutputStream();
				os.write(data);

				is = s.getInputStream();
				byte[] head = null;
				while (true) {

					head = ByteUtil.stream2Byte(is);
					if (head.length <= 0) {
						continue;
					} else {
						break;
					}
				}
				Log.e("result", "run: " + new String(head));
				System.out.println(head[6] + "");
				System.out.println("result = " + new String(head, 0, head.length));
				Message msg=new Message();
				if(head[6]==0){
					msg.arg1=1;
				}else if(head[6]== 0x1f){
					msg.arg1=0;
				}

				handler.sendMessage(msg);


			} catch (IOException e) {
				e.printStackTrace();
                // Any I/O failure, including a refused connection, is reported as a failed Wi-Fi
                // setup.
                Message msg=new Message();
                msg.arg1=0;
                handler.sendMessage(msg);
			} finally {
				System.out.println("");
				try {
					if (is != null)
						is.close();
					if (os != null)
						os.close();
					if (s != null)
						s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Also bound to the constructing thread's Looper; arg1 = 1 posts the Wi-Fi-set success event
	 * and arg1 = 0 the failure event.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {



			switch (msg.arg1) {

				case 1: {
					System.out.println("---------success-----------");
					EventEntity entity = new EventEntity(EventEntity.EVENT_HOST_SET_WIFI_SUCCESS);
					EventBus.getDefault().post(entity);

					break;
				}

				case 0: {
					System.out.println("---------fail-----------");
					EventEntity entity = new EventEntity(EventEntity.EVENT_HOST_SET_WIFI_FAIL);
					EventBus.getDefault().post(entity);

					break;
				}

				default:
					break;
			}

		}
	};

	/**
	 * Same as oneWaySwitch: sends the caller's frame through send() on a new thread.
	 */
	public void sendCommand(final byte[] buff) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				send(buff);
			}
		}).start();

	}
	/**
	 * Marks every stored host offline and posts a disconnect event for each one, whatever its
	 * current state.
	 */
	public void  isHostclose(){

		for (int j = 0; j < HostWrapper.hostUid.size(); j++) {
			EventEntity.sendHostDisconnectEvent(HostWrapper.hostUid.get(j).DorterioGetHostUid());
			HostWrapper.hostUid.get(j).DorterioSetHostState("0");
		}
	}

	/**
	 * Retries createRDT once a second until mRDTChannelID is non-negative or cancelConn is set. On
	 * success it sets isConnected, posts the connect and one-time connect events with the uid and
	 * exits.
	 */
	public class HostConnRun implements Runnable {

		public boolean cancelConn = false;

		HostApis hApi;

		public HostConnRun(HostApis h) {
			hApi = h;
		}

		@Override
		public void run() {

			while (!cancelConn) {
				hApi.createRDT();

				// 建立失败
				if (hApi.mRDTChannelID < 0) {
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					isConnected = true;
					EventEntity entity = new EventEntity(EventEntity.EVENT_HOST_CONNECT_SUCCESS);
					entity.setObj(hApi.mUID);
					EventBus.getDefault().post(entity);
					EventEntity entity1 = new EventEntity(EventEntity.EVENT_HOST_CONNECT_SUCCESS_ONCE);
					entity1.setObj(hApi.mUID);
					EventBus.getDefault().post(entity1);
					break;
				}
			}
		}

	}

	public boolean getIsConn() {
		return isConnected;
	}
	/**
	 * Non-null only while connHost owns a connect loop; connHostCancel clears it.
	 */
	HostConnRun hostConnRun = null;
}
