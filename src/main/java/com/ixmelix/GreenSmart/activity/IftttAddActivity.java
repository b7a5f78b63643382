/*
 * Builds a rule of the form "if a timer or sensor fires, then run a device or scene command" and
 * sends it to a host over a socket on port 20000. The IF and THEN pickers are other activities;
 * their choices come back through EventBus into onMessage, which merges them into iftttEntity and,
 * for a THEN choice, at once sends the device's command so the host replies with a 4-byte address
 * kept in keyAddrVal. save() then writes a timer or sensor frame that carries that address into
 * the shared 1332-byte sendBuffer. send() queues a copy, the send thread connects on first use and
 * starts the read loop, and the reader reports each reply to the main-thread handler, which toasts
 * and finishes. A second callback chain through HostSocketApis (timerSet_step*) deletes an old
 * timer, registers commands, collects their addresses in cmdAddr and commits the timer, then saves
 * the entity.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.hardware.HostSocketApis;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.IftttEntity;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.dorterio.Smarthome.comm.Comm_Info;
import com.dorterio.Smarthome.comm.MySocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Clicks on the IF and THEN images and on the prompt dialog's two buttons are all handled by this
 * activity's onClick.
 */
public class IftttAddActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String host_ip;
	/**
	 * Map keys used by addToList for each entry in list.
	 */
	private static final String name_key = "keyName";
	private static final String addr_key = "keyAddr";
	private static final String type_key = "type";
	private final int port = 20000;
	private MySocket socket;
	/**
	 * One frame buffer shared by every builder method and never cleared, so any byte a builder
	 * does not write keeps its value from the previous frame; send() queues a copy taken at call
	 * time.
	 */
	private byte[] sendBuffer = new byte[1332];
	/**
	 * Reused for every receive; the reader reads its type from byte 0 and a learned address from
	 * bytes 24 to 27.
	 */
	private byte[] readBuffer = new byte[1332];
	/**
	 * Only bytes 0 to 3 are set, from keyAddrVal, and all 80 bytes are copied to sendBuffer
	 * offsets 28 to 107 by initBuffer.
	 */
	private byte[] timeCmdAddr = new byte[80];
	/**
	 * Set on the send thread and the reader thread and read on the main thread; false means the
	 * next send must connect first.
	 */
	private volatile boolean isConn = false;
	private final ConcurrentLinkedQueue<byte[]> sendQueue = new ConcurrentLinkedQueue<byte[]>();
	/**
	 * Keeps the read loop running; back(), onDestroy() or an empty receive clears it, and a
	 * successful connect sets it again.
	 */
	private boolean isRead = true;
	/**
	 * TYPE_DEFAULT has the same value as TYPE_ADD, so in a switch on type it cannot be told apart
	 * from add.
	 */
	public static final int TYPE_DEFAULT = 1;
	public static final int TYPE_ADD = 1;
	public static final int TYPE_EDIT = 2;
	int type = TYPE_ADD;
	/**
	 * Stays -1 when the intent has no id; onCreate treats only positive ids as an edit.
	 */
	int iftttId = -1;
	IftttEntity iftttEntity;
	/**
	 * Set only in edit mode; the timer steps read the stored timer address and if_type from it.
	 */
	IftttEntity oldIftttEntity;
	private String type1 = "";
	private byte[] st_b = new byte[1];
	private byte[] way_b = new byte[1];
	private String way = "";
	private String st = "";
	private String subId = "";
	/**
	 * Written by the reader thread when a 0x09 reply arrives; save() and initBuffer() stop with a
	 * failure toast unless it decodes to at least 4 bytes.
	 */
	private String keyAddrVal = "";// 码库中的单个码对应的地址
	private String TypeVal = "";
	private String keyBuffer = "";

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String tempString = "";

	ImageView iv_if;
	ImageView iv_then;
	TextView tv_if;
	TextView tv_if11;
	TextView tv_if22;
	TextView tv_then;
	TextView tv_then11;
	TextView tv_then22;
	SwipeMenuListView smlv_ifttt;
	private ProgressDialog progressDialog = null;
	private String keyValue = "";
	private DialogUtil dialogUtil = new DialogUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		host_ip = getIntent().getStringExtra("host_ip");
		Log.d(IftttAddActivity.class.toString(), "host_ip = " + host_ip);
		iftttId = getIntent().getIntExtra("iftttId", -1);

		// An id above zero loads the stored rule for editing, and anything else starts a new empty
		// rule.
		if (iftttId > 0) {
			type = TYPE_EDIT;
			// oldIftttEntity is loaded by a separate call; the delete step later reads the host
			// timer address from it.
			iftttEntity = IftttEntity.getIftttEntity(iftttId);
			oldIftttEntity = IftttEntity.getIftttEntity(iftttId);
		} else {
			type = TYPE_ADD;
			iftttEntity = new IftttEntity();
		}

		// The subscription lasts until onDestroy; picker results reach onMessage on the main
		// thread.
		EventBus.getDefault().register(this);

		setContentView(R.layout.activity_ifttt_add);
		initTitlebar(getString(R.string.creat), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
		iv_if = (ImageView) findViewById(R.id.iv_if);
		iv_then = (ImageView) findViewById(R.id.iv_then);
		iv_if.setOnClickListener(this);
		iv_then.setOnClickListener(this);

		tv_if = (TextView) findViewById(R.id.tv_if);
		tv_if11 = (TextView) findViewById(R.id.tv_if11);
		tv_if22 = (TextView) findViewById(R.id.tv_if22);
		tv_then = (TextView) findViewById(R.id.tv_then);
		tv_then11 = (TextView) findViewById(R.id.tv_then11);
		tv_then22 = (TextView) findViewById(R.id.tv_then22);

		// The socket is only created here; it connects on the first send, inside sendRunnable.
		socket = new MySocket(host_ip, 20000);
		show();
	}

	/**
	 * Refreshes the IF and THEN labels from iftttEntity; called at start and after each picker
	 * result is merged.
	 */
	public void show() {
		tv_if.setText(iftttEntity.getIftttItem().getIf_name());
		tv_then.setText(iftttEntity.getIftttItem().getThen_name());
	}

	@Override
	public void changeLang() {
		tv_if11.setText(getString(R.string.IF));
		tv_if22.setText(getString(R.string.IF));
		tv_then11.setText(getString(R.string.THAN));
		tv_then22.setText(getString(R.string.THAN));
	}

	@Override
	protected void leftClick() {
		back();
	}

	@Override
	protected void rightClick() {
		save();
	}

	/**
	 * Unregisters before the socket is closed, so no picker result can start a send during
	 * teardown; clearing isRead ends the read loop after its current receive.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		isRead = false;
		if (isConn) {
			isConn = false;
			socket.CloseSocket();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is taken over, so the socket is closed through back();
		// repeated events from a held key go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes the socket only if it was open, then clears both flags even if it was not, so a late
	 * reader iteration stops and a later send would reconnect.
	 */
	private void back() {
		if (isConn) {
			socket.CloseSocket();
		}

		isConn = false;
		isRead = false;

		this.finish();
	}

	/**
	 * 添加键值到列表
	 */
	private void addToList(String keyAddress, String keyName, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(addr_key, keyAddress);
		map.put(name_key, keyName);
		map.put(type_key, type);
		list.add(map);
	}

	/**
	 * Checks that both halves are chosen, shows a progress dialog, then builds and sends a timer
	 * frame (if_type 4) or a sensor frame; the handler closes the dialog when the reply arrives.
	 */
	private void save() {

		// An if_type of 0 passes this check, while then_type must be positive.
		if (iftttEntity.getIftttItem().getIf_type() < 0) {
			ZZToast toast = new ZZToast(this);
			toast.show(getString(R.string.Select_if), 2000);
			return;
		} else if (iftttEntity.getIftttItem().getThen_type() <= 0) {
			ZZToast toast = new ZZToast(this);
			toast.show(getString(R.string.Select_Then), 2000);
			return;
		}

		iftttEntity.getIftttItem().setStatus(1);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.Control_creat));
		// The dialog can be dismissed with the back key but not by touching outside it, and the
		// handler dismisses it when a reply or connect failure arrives.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		if (iftttEntity.getIftttItem().getIf_type() == 4) {
			// 定时
			initBuffer();
		} else {
			// 传感器
			String sensorAddressStr = iftttEntity.getIftttItem().getIf_sensor_id();

			// With no sensor id nothing is sent, so the progress dialog stays until the user
			// cancels it.
			if (!TextUtils.isEmpty(sensorAddressStr) && sensorAddressStr.length() > 0) {
				byte[] sensorAddress = Base64.decode(sensorAddressStr, Base64.DEFAULT);
				System.out.println("======");
				for (int i = 0; i < sensorAddress.length; i++) {
					System.out.print((int) sensorAddress[i] + ",");
				}
				System.out.println("=====length=" + sensorAddress.length);
				System.out.println("提交");
				// Only the first 4 bytes get the learned address; the other 76 are zero and fill
				// the rest of the 80-byte block at offsets 28 to 107.
				byte[] tempAddr = new byte[80];
				byte[] tempKeyAddr = Base64.decode(keyAddrVal, Base64.DEFAULT);
				if (tempKeyAddr.length < 4) {
					progressDialog.dismiss();
					Toast.makeText(this, getString(R.string.Setting_filed), Toast.LENGTH_LONG).show();
					return;
				}
				tempAddr[0] = tempKeyAddr[0];
				tempAddr[1] = tempKeyAddr[1];
				tempAddr[2] = tempKeyAddr[2];
				tempAddr[3] = tempKeyAddr[3];

				// Sensor frame layout: byte 0 is 0x01, byte 1 is 0xF0, bytes 24 to 27 hold the
				// first 4 bytes of the decoded sensor id, 28 to 107 the address block, and the
				// name starts at 108.
				sendBuffer[0] = 0x01;
				sendBuffer[1] = (byte) 0xF0;
				System.arraycopy(sensorAddress, 0, sendBuffer, 24, 4);
				System.arraycopy(tempAddr, 0, sendBuffer, 28, 80);
				// getBytes uses the platform charset, UTF-8 on Android, so a 6-character Chinese
				// name is 18 bytes and only 14 are copied, which can cut a character; a 5-byte
				// name leaves bytes 113 to 121 as they were.
				byte[] nameBuffer = iftttEntity.getIftttItem().getIf_name().getBytes();
				if (nameBuffer.length < 14) {
					System.arraycopy(nameBuffer, 0, sendBuffer, 108, nameBuffer.length);
				} else {
					System.arraycopy(nameBuffer, 0, sendBuffer, 108, 14);
				}
				send();
			}

		}
	}

	/**
	 * Each call starts its own thread, but each thread polls one entry from the FIFO queue, so
	 * frames leave in the order they were queued.
	 */
	private void send() {
		sendQueue.add(sendBuffer.clone());
		new Thread(sendRunnable).start();
	}

	/**
	 * run() is synchronized on this one Runnable, so threads from rapid sends connect and write
	 * one at a time and only the first finds isConn false.
	 */
	Runnable sendRunnable = new Runnable() {
		@Override
		public synchronized void run() {
			// The first send connects and starts the read loop, and later sends reuse the open
			// socket. Every send writes a whole 1332-byte copy of sendBuffer taken in send(), so
			// bytes left from an earlier command go out too unless they were overwritten.
			byte[] data = sendQueue.poll();
			if (!isConn) {
				isConn = socket.connect();
				if (isConn) {
					System.out.println("连接成功");
					// Setting isRead before the reader starts lets a loop that ended on a dropped
					// connection start again after a reconnect.
					isRead = true;
					socket.send(data);
					new Thread(readRunnable).start();
				} else {
					System.out.println("连接失败");
					// The frame polled for this send is dropped; arg1 2 only toasts and dismisses
					// the dialog, so the user can press save again.
					socket.CloseSocket();
					Message m = Message.obtain();
					m.arg1 = 2;
					handler.sendMessage(m);
				}
			} else {
				socket.send(data);
				System.out.println("发送1");
			}

		}
	};

	/**
	 * Blocks in receive, then sorts each reply by byte 0: 0x01 is success, 0x09 is a learned
	 * command address in bytes 24 to 27, and anything else counts as failure.
	 */
	Runnable readRunnable = new Runnable() {
		@Override
		public void run() {
			while (isRead) {
				Log.i("TAG", "读监听here");

				socket.receive(readBuffer);
				if (socket.read > 0) {

					Comm_Info.getComm_Info(readBuffer);
					Message m = Message.obtain();
					switch (readBuffer[0]) {
					case 0x01:
						System.out.println("设置成功");
						for (int i = 24; i < 28; i++) {
							System.out.print(readBuffer[i] + ",");

						}
						System.out.println("设置成功");
						m.arg1 = 1;
						handler.sendMessage(m);
						break;
					case 0x09:
						// 自选码学习提示
						System.out.println("自选码学习成功");
						// Base64.DEFAULT appends a line break when encoding, and decoding with the
						// same flag accepts it, so save() gets the same 4 bytes back.
						byte[] keyAdd = new byte[] { readBuffer[24], readBuffer[25], readBuffer[26], readBuffer[27] };
						keyAddrVal = Base64.encodeToString(keyAdd, Base64.DEFAULT);
						m.arg1 = 3;
						handler.sendMessage(m);
						break;
					default:
						System.out.println("定时设置失败！");
						m.arg1 = 0;
						handler.sendMessage(m);

						break;

					}
				} else {
					// A receive that read nothing is treated as a lost connection; clearing isConn
					// makes the next send reconnect and start a new reader.
					isRead = false;
					isConn = false;
					socket.CloseSocket();
				}
				// Resetting the count keeps a value left from one receive from being taken as new
				// data in the next loop.
				socket.read = 0;
			}

		}
	};

	/**
	 * Built while the activity is constructed on the main thread, so the handler runs on the UI
	 * thread and can touch dialogs and views posted from the socket threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 comes from readRunnable or sendRunnable: 0 is failure, 1 success, 2 connect
			// failed, 3 address learned. Failure and success both close the socket and finish;
			// only success posts event 133.
			switch (msg.arg1) {
			case 0:
				Toast.makeText(IftttAddActivity.this, getString(R.string.Setting_filed), Toast.LENGTH_LONG).show();
				if (progressDialog != null)
					progressDialog.dismiss();
				back();
				break;
			case 1:
				Toast.makeText(IftttAddActivity.this, getString(R.string.Setting_suc), Toast.LENGTH_LONG).show();
				EventEntity event = new EventEntity(EventEntity.EVENT_IFTTT_UPDATE);
				EventBus.getDefault().post(event);
				if (progressDialog != null)
					progressDialog.dismiss();
				back();
				break;
			// Unlike 0 and 1, a connect failure leaves the activity open so the user can retry.
			case 2:
				Toast.makeText(IftttAddActivity.this, getString(R.string.Setting_filed), Toast.LENGTH_LONG).show();
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			// The reader has already stored the address in keyAddrVal, so only a toast is needed
			// here.
			case 3:
				Toast.makeText(IftttAddActivity.this, getString(R.string.study_success), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the timer frame (0x01, 0xF2) from the name, start time and repeat string, and returns
	 * quietly on missing fields, leaving the progress dialog shown. Example: start "07:30" puts 7
	 * in byte 124 and 30 in byte 123; repeat "11111001" gives flags "1111100", so bytes 125 to 129
	 * become 1, bytes 130 and 131 keep old values, and the last char "1" goes to byte 122.
	 */
	private void initBuffer() {
		String name = iftttEntity.getIftttItem().getIf_name();
		String startTime = iftttEntity.getIftttItem().getIf_time_start();
		String repeat = iftttEntity.getIftttItem().getIf_time_repeat();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(repeat))

			return;
		String s1 = repeat.substring(0, repeat.length() - 1);
		String s2 = repeat.substring(repeat.length() - 1, repeat.length());
		// repeat must be at least 7 characters, one loop flag plus at least six day flags.
		if (timeCmdAddr.length < 80 || repeat.length() < 7)
			return;
		String[] timeBuffer = startTime.split(":");
		if (timeBuffer.length < 2) {
			return;
		}
		sendBuffer[0] = 0x01;
		sendBuffer[1] = (byte) 0xF2;
		byte[] timeAddr = Base64.decode(keyAddrVal, Base64.DEFAULT);
		if (timeAddr.length < 4) {
			progressDialog.dismiss();
			Toast.makeText(this, getString(R.string.Setting_filed), Toast.LENGTH_LONG).show();
			return;
		}
		timeCmdAddr[0] = timeAddr[0];
		timeCmdAddr[1] = timeAddr[1];
		timeCmdAddr[2] = timeAddr[2];
		timeCmdAddr[3] = timeAddr[3];
		System.arraycopy(timeCmdAddr, 0, sendBuffer, 28, 80);
		// The name is cut to 14 bytes, as in the sensor frame.
		byte[] nameBuffer = name.getBytes();
		if (nameBuffer.length < 14) {
			System.arraycopy(nameBuffer, 0, sendBuffer, 108, nameBuffer.length);
		} else {
			System.arraycopy(nameBuffer, 0, sendBuffer, 108, 14);
		}
		sendBuffer[124] = (byte) Integer.parseInt(timeBuffer[0]);
		sendBuffer[123] = (byte) Integer.parseInt(timeBuffer[1]);

		// 重复
		for (int i = 0; i < s1.length(); i++) {
			if (s1.charAt(i) == '1') {
				sendBuffer[125 + i] = 1;
			}
		}

		// 永久循环
		sendBuffer[122] = (byte) Integer.parseInt(s2);

		send();
	}

	/**
	 * Merges picker results into the rule. A THEN result also sends the chosen device or scene
	 * command at once, so the host's 0x09 reply fills keyAddrVal, which save() needs; a THEN
	 * choice must therefore be made, and answered, before saving.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(EventEntity msg) {

		switch (msg.getEventId()) {
		case EventEntity.EVENT_IFTTT_ADD_IF_RETURN:
			if (msg.getObj() != null) {
				IftttEntity iftttEntityTemp = (IftttEntity) msg.getObj();
				iftttEntity.setIf(iftttEntityTemp);
				System.out.println("sensor_id = " + iftttEntity.getIftttItem().getIf_sensor_id());
				show();
			}
			break;
		case EventEntity.EVENT_IFTTT_ADD_THEN_RETURN:
			if (msg.getObj() != null) {
				IftttEntity iftttEntityTemp = (IftttEntity) msg.getObj();
				iftttEntity.setThen(iftttEntityTemp);
				show();
				System.out.println("device_id = " + iftttEntity.getIftttItem().getThen_device_id());
				System.out.println("device_key = " + iftttEntity.getIftttItem().getThen_device_key());
				// A device id takes precedence; the scene is used only when no device id is set.
				if (iftttEntity.getIftttItem().getThen_device_id() > 0) {
					System.out.println("-------device-----");
					addDeviceCommand();
				} else if (iftttEntity.getIftttItem().getThen_scene_id() > 0) {
					System.out.println("--------scene---------");
					addSceneCommand();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * then 选择设备后处理方式
	 */
	private void addDeviceCommand() {

		System.out.println("====device===");
		DeviceEntity deviceEntity = DeviceEntity.getDeviceEntityById(iftttEntity.getIftttItem().getThen_device_id());
		if (deviceEntity.getDeviceItem().getPanel_id() <= 1000) {
			byte[] cmdBuf = deviceEntity.getCommandList().getKey(iftttEntity.getIftttItem().getThen_device_key())
					.getDeviceCommandItem().getCmdByte();
			Log.d(toString(), "cmdBuf.length = " + cmdBuf.length);
			for (int i = 0; i < cmdBuf.length; i++) {
				System.out.print((int) cmdBuf[i] + ",");
			}
			sendCustomCommand(cmdBuf);
		} else if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
			// 四路一体
			String str = String.valueOf(iftttEntity.getIftttItem().getThen_device_key());
			// The key's last digit is the state and the digits before it are the channel, so key
			// 32 gives channel 3 on and key 41 gives channel 4 off.
			int channel = Integer.parseInt(str.substring(0, str.length() - 1));
			int status = Integer.parseInt(str.substring(str.length() - 1, str.length()));
			boolean isOn = false;
			if (status == 2) {
				isOn = true;
			}

			String switchId = deviceEntity.getDeviceItem().getNo();
			System.out.println(" switchId = " + switchId);
			sendCustomCommandForSwitch(switchId, channel, isOn);
		} else if (deviceEntity.getDeviceItem().getPanel_id() == 1001) {
			// 双路开关
			String switchId = deviceEntity.getDeviceItem().getNo();
			int channel = 1;
			// The two-way switch always uses channel 1, and key 1 means on.
			boolean isOn = iftttEntity.getIftttItem().getThen_device_key() == 1 ? true : false;
			sendCustomCommandForSwitch(switchId, channel, isOn);
		} else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
			// 一路开关
			int key = iftttEntity.getIftttItem().getThen_device_key();
			byte[] cmdBuf = deviceEntity.getCommandList().getKey(key).getDeviceCommandItem().getCmdByte();
			sendCustomCommForOneWaySwitch(cmdBuf);
		}

	}

	/**
	 * then 选择场景后处理方式（每次取场景中的下一条命令）
	 */
	private void addSceneCommand() {
		System.out.println("====scene===");
		SceneCommandList sceneCommandList = SceneEntity
				.getSceneEntityById(iftttEntity.getIftttItem().getThen_scene_id()).getCommandList();
		SceneCommandEntity item = null;
		if (cmdScenePos < sceneCommandList.getList().size()) {
			item = sceneCommandList.get(cmdScenePos++);
		}
		if (item != null && item.getDeviceEntity() != null) {
			DeviceEntity deviceEntity = item.getDeviceEntity();
			if (deviceEntity.getDeviceItem().getPanel_id() <= 1000) {
				System.out.println(" key = " + item.getItem().getKey());
				byte[] cmdBuf = deviceEntity.getCommandList().getKey(item.getItem().getKey()).getDeviceCommandItem()
						.getCmdByte();
				Log.d(toString(), "cmdBuf.length = " + cmdBuf.length);
				sendCustomCommand(cmdBuf);
			} else if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
				// 四路一体
				String str = String.valueOf(item.getItem().getKey());
				// Same key layout as in addDeviceCommand, with channel digits then a state digit
				// where 2 means on.
				int channel = Integer.parseInt(str.substring(0, str.length() - 1));
				boolean isOn = Integer.parseInt(str.substring(str.length() - 1, str.length())) == 2;
				String switchId = deviceEntity.getDeviceItem().getNo();
				System.out.println(" switchId = " + switchId);
				sendCustomCommandForSwitch(switchId, channel, isOn);
			} else if (deviceEntity.getDeviceItem().getPanel_id() == 1001) {
				// 双路开关
				sendCustomCommandForSwitch(deviceEntity.getDeviceItem().getNo(), 1, item.getItem().getKey() == 1);
			} else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
				// 一路开关
				byte[] cmdBuf = deviceEntity.getCommandList().getKey(item.getItem().getKey()).getDeviceCommandItem()
						.getCmdByte();
				sendCustomCommForOneWaySwitch(cmdBuf);
			}
		}
	}

	/**
	 * 发送自定义底层命令
	 */
	private void sendCustomCommand(byte[] cmdCode) {
		sendBuffer[0] = 0x09;
		sendBuffer[1] = cmdCode[1];
		if (cmdCode.length < 1224)
			System.arraycopy(cmdCode, 24, sendBuffer, 132, cmdCode.length - 24);
		else
			System.arraycopy(cmdCode, 24, sendBuffer, 132, 1200);
		send();
	}

	/**
	 * 发送开关命令
	 * 参数1：开关ID（超过10位时末位为通道号） 参数2：通道号 参数3：开关值
	 */
	private void sendCustomCommandForSwitch(String switchId, int channelId, boolean switchVal) {
		// An id longer than 10 characters carries the channel as its last character: "0123456789"
		// plus "2" puts the first ten bytes at 4 to 13 and 2 in byte 14, and a last character
		// other than 1 to 3 gives channel 0.
		if (switchId.length() > 10) {
			String str1 = switchId.substring(0, switchId.length() - 1);
			String str2 = switchId.substring(switchId.length() - 1, switchId.length());
			int i = 0;
			if (str2.equals("1")) {
				i = 1;
			} else if (str2.equals("2")) {
				i = 2;
			} else if (str2.equals("3")) {
				i = 3;
			}

			byte[] switchIdByte = str1.getBytes();
			for (int i2 = 0; i2 < 10; i2++) {
				// Copies exactly 10 id bytes, so the id must encode to at least 10 bytes.
				sendBuffer[i2 + 4] = switchIdByte[i2];
			}
			sendBuffer[14] = (byte) i;
		} else {
			byte channel = (byte) channelId;
			byte[] switchIdByte = switchId.getBytes();
			for (int i = 0; i < 10; i++) {
				sendBuffer[i + 4] = switchIdByte[i];
			}
			sendBuffer[14] = channel;
		}
		// Switch frame: 0x09, 0xFD, then 1 for on or 0 for off in byte 2.
		sendBuffer[0] = 0x09;
		sendBuffer[1] = (byte) 0xFD;
		if (switchVal) {
			sendBuffer[2] = 0x01;
		} else {
			sendBuffer[2] = 0x00;
		}
		send();
	}

	/**
	 * 发送一路开关命令
	 */
	private void sendCustomCommForOneWaySwitch(byte[] cmdCode) {
		// The stored command fills the buffer from offset 0, so it must be at most 1332 bytes; the
		// header is then changed to 0x09, 0xFA.
		System.arraycopy(cmdCode, 0, sendBuffer, 0, cmdCode.length);
		sendBuffer[0] = 0x09;
		sendBuffer[1] = (byte) 0xFA;
		send();
	}

	private AlertDialog hostPromptDialog;

	/**
	 * Shows a full-screen prompt whose OK and Cancel buttons call this activity's onClick; both
	 * only dismiss the dialog.
	 */
	private void showHostPromptDialog() {
		hostPromptDialog = new AlertDialog.Builder(this).create();
		hostPromptDialog.show();
		// The custom layout is set after show() because AlertDialog fills its window content when
		// first shown, and clearing FLAG_ALT_FOCUSABLE_IM lets the window take keyboard input.
		hostPromptDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		hostPromptDialog.getWindow().setContentView(R.layout.dialog_device_config_prompt);

		TextView ok = (TextView) hostPromptDialog.findViewById(R.id.dialog_prompt_tv_ok);
		TextView cancel = (TextView) hostPromptDialog.findViewById(R.id.dialog_prompt_tv_cancel);

		TextView hint = (TextView) hostPromptDialog.findViewById(R.id.hint);
		TextView tv_hint = (TextView) hostPromptDialog.findViewById(R.id.tv_hint);

		ok.setText(getLangString("确定"));
		cancel.setText(getLangString("取消"));

		hint.setText(getLangString("提示"));

		tv_hint.setText(getLangString("请先连接主机WIFI，然后进行配置"));

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		hostPromptDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_if:
			startIfAc();
			break;
		case R.id.iv_then:
			startThenAc();
			break;
		case R.id.dialog_prompt_tv_cancel:
			// 取消
			if (hostPromptDialog != null)
				hostPromptDialog.dismiss();
			break;
		// After dismissing, this case falls through into default, which only breaks.
		case R.id.dialog_prompt_tv_ok:
			// 确认
			if (hostPromptDialog != null)
				hostPromptDialog.dismiss();
		default:
			break;
		}
	}

	/**
	 * Created anew by each timerSet_step2_hostSocketConn call and disconnected after a commit or a
	 * non-timer edit.
	 */
	HostSocketApis hostSocketApi;

	/**
	 * 定时设置第一步
	 */
	void timerSet_step_1_hostScan() {
	}

	/**
	 * 定时设置第二步（与主机进行socket连接操作）
	 */
	public void timerSet_step2_hostSocketConn(String host) {
		hostSocketApi = new HostSocketApis(host);
		hostSocketApi.connect(new HostSocketApis.HostSocketConnectCallBack() {
			@Override
			public void callBack() {
				// socket连接成功后判断是否需要先删除之前设置的定时
				if (type == TYPE_EDIT
						&& oldIftttEntity.getIftttItem().getIf_type() == 4) {
					// 需要先删除已有定时
					timerSet_step3_del();
				} else {
					// 开始给设备添加底层命令
					cmdScenePos = 0;
					cmdAddrCount = 0;
					if (iftttEntity.getIftttItem().getThen_device_id() > 0) {
						timerSet_step3_addDeviceCmd();
					} else if (iftttEntity.getIftttItem().getThen_scene_id() > 0) {
						timerSet_step3_addSceneCmd();
					}
				}
			}
		});
	}

	/**
	 * Holds up to 80 bytes of 4-byte command addresses sent with the commit; the device path and
	 * switch items write only slot 0.
	 */
	byte[] cmdAddr = new byte[80];
	/**
	 * Number of address bytes filled by the scene chain; commit from the scene chain needs it
	 * above zero.
	 */
	int cmdAddrCount = 0;

	/**
	 * 第三步操作1（向控制设备添加底层命令）
	 */
	public void timerSet_step3_addDeviceCmd() {
		DeviceEntity deviceEntity = DeviceEntity.getDeviceEntityById(iftttEntity.getIftttItem().getThen_device_id());
		if (deviceEntity != null) {
			if (deviceEntity.getDeviceItem().getPanel_id() <= 1000) {
				byte[] cmdByte = deviceEntity.getCommandList().getKey(iftttEntity.getIftttItem().getThen_device_key())
						.getDeviceCommandItem().getCmdByte();
				hostSocketApi.sensorAndTimeAddCommand(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {
					@Override
					public void callBack(byte[] addr) {
						cmdAddr[0] = addr[0];
						cmdAddr[1] = addr[1];
						cmdAddr[2] = addr[2];
						cmdAddr[3] = addr[3];
						timerSet_step4_commit();
					}
				}, cmdByte);
			} else if (deviceEntity.getDeviceItem().getPanel_id() <= 1001) {
				// 双路开关
				hostSocketApi.timeAddCustomCmdForSwitch(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {
					@Override
					public void callBack(byte[] addr) {
						cmdAddr[0] = addr[0];
						cmdAddr[1] = addr[1];
						cmdAddr[2] = addr[2];
						cmdAddr[3] = addr[3];
						timerSet_step4_commit();
					}
				}, deviceEntity.getDeviceItem().getNo(), true);
			}
		}
	}

	int cmdScenePos = 0;

	/**
	 * 第三步操作2（根据场景向控制设备添加底层命令）
	 */
	public void timerSet_step3_addSceneCmd() {
		SceneEntity sceneEntity = SceneEntity.getSceneEntityById(iftttEntity.getIftttItem().getThen_scene_id());
		SceneCommandList sceneCommandList = sceneEntity.getCommandList();
		SceneCommandEntity item = null;
		if (cmdScenePos < sceneCommandList.getList().size()) {
			item = sceneCommandList.get(cmdScenePos++);
		} else if (cmdAddrCount > 0) {
			timerSet_step4_commit();
		}
		if (item != null) {
			if (item.getDeviceEntity().getDeviceItem().getPanel_id() <= 1000) {
				byte[] cmdByte = item.getDeviceEntity().getCommandList().getKey(item.getItem().getKey())
						.getDeviceCommandItem().getCmdByte();
				hostSocketApi.sensorAndTimeAddCommand(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {
					@Override
					public void callBack(byte[] addr) {
						// Appends only while fewer than 76 bytes are used, so at most 19 addresses
						// fit and later entries are registered without being recorded.
						if (cmdAddrCount < 76) {
							cmdAddr[cmdAddrCount++] = addr[0];
							cmdAddr[cmdAddrCount++] = addr[1];
							cmdAddr[cmdAddrCount++] = addr[2];
							cmdAddr[cmdAddrCount++] = addr[3];
						}
						timerSet_step3_addSceneCmd();
					}
				}, cmdByte);
			} else if (item.getDeviceEntity().getDeviceItem().getPanel_id() <= 1001) {
				// 双路开关
				hostSocketApi.timeAddCustomCmdForSwitch(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {
					@Override
					public void callBack(byte[] addr) {
						cmdAddr[0] = addr[0];
						cmdAddr[1] = addr[1];
						cmdAddr[2] = addr[2];
						cmdAddr[3] = addr[3];
						timerSet_step4_commit();
					}
				}, item.getDeviceEntity().getDeviceItem().getNo(), true);
			}
		}
	}

	/**
	 * 第三步操作3（删除之前设置的定时）
	 */
	public void timerSet_step3_del() {
		if (oldIftttEntity.getIftttItem().getIf_type() == 4) {
			hostSocketApi.timeDelete(new HostSocketApis.HostSocketSensorAndTimeDeleteCallBack() {
				@Override
				public void callBack() {
					if (iftttEntity.getIftttItem().getIf_type() == 4) {
						// 开始给设备添加底层命令
						cmdScenePos = 0;
						cmdAddrCount = 0;
						if (iftttEntity.getIftttItem().getThen_device_id() > 0) {
							timerSet_step3_addDeviceCmd();
						} else if (iftttEntity.getIftttItem().getThen_scene_id() > 0) {
							timerSet_step3_addSceneCmd();
						}
					} else {
						iftttEntity.update();
						finish();
						hostSocketApi.disconnect();
						dialogUtil.dismissLoading();
					}
				}
			}, oldIftttEntity.getIftttItem().getHost_time_address_byte());
		}
	}

	/**
	 * 第四步（提交命令）
	 */
	public void timerSet_step4_commit() {
		hostSocketApi.timeCommitToHost(new HostSocketApis.HostSocketSensorOrTimeCommitCallBack() {
			@Override
			public void callBack(byte[] addr) {
				iftttEntity.getIftttItem().setHost_time_address(addr);
				if (type == TYPE_ADD) {
					// TYPE_ADD inserts a new record and TYPE_EDIT updates the loaded one.
					iftttEntity.saveNew();
				} else if (type == TYPE_EDIT) {
					iftttEntity.update();
				}
				finish();
				hostSocketApi.disconnect();
				dialogUtil.dismissLoading();
			}
		}, iftttEntity.getIftttItem().getIf_name(), cmdAddr, iftttEntity.getIftttItem().getIf_time_start(),
				iftttEntity.getIftttItem().getIf_time_repeat());
	}

	/**
	 * Opens the IF picker; add mode passes host_ip and edit mode passes the current item, and the
	 * choice comes back through onMessage.
	 */
	void startIfAc() {
		switch (type) {
		case TYPE_ADD:
			Intent ifAdd = new Intent();
			ifAdd.setClass(this, IftttIfActivity.class);
			ifAdd.putExtra("host_ip", host_ip);
			startActivity(ifAdd);
			break;
		case TYPE_EDIT:
			Intent ifEdit = new Intent();
			ifEdit.putExtra("iftttItem", iftttEntity.getIftttItem());
			ifEdit.setClass(this, IftttIfActivity.class);
			startActivity(ifEdit);
			break;
		}
	}

	void startThenAc() {
		switch (type) {
		case TYPE_ADD:
			Intent thenAdd = new Intent();
			// In add mode the item is passed only once a THEN has been chosen, so the picker can
			// show the current choice.
			if (iftttEntity.getIftttItem().getThen_name().length() > 0) {
				thenAdd.putExtra("iftttItem", iftttEntity.getIftttItem());
			}
			thenAdd.setClass(this, IftttThenActivity.class);
			startActivity(thenAdd);
			break;
		case TYPE_EDIT:
			Intent thenEdit = new Intent();
			thenEdit.putExtra("iftttItem", iftttEntity.getIftttItem());
			thenEdit.setClass(this, IftttThenActivity.class);
			startActivity(thenEdit);
			break;
		}
	}
}
