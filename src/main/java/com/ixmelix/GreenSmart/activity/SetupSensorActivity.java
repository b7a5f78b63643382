/*
 * Links this screen to a sensor on the host by exchanging commands over a TCP socket on port
 * 20000. Each command fills a send buffer with the command code in byte 0 and the type in byte 1.
 * onCreate sends a query (0x03, 0xf0). A background reader thread parses each reply and posts an
 * arg1 code to the handler, which updates the UI on the main thread. Picking an event opens
 * another screen whose returned bytes become a 0x09 command; the 0x09 reply supplies a key that
 * the add button stores in list. Saving packs up to 20 stored key addresses into a 0x1 command,
 * and the 0x01 reply closes the screen. isConn and isRead are shared by the UI, send and reader
 * threads.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.dorterio.Smarthome.comm.Comm_Info;
import com.dorterio.Smarthome.comm.MySocket;
import com.dorterio.Smarthome.comm.NewTimer_Info;
import com.dorterio.Smarthome.comm.Translate;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetupSensorActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private String host_ip;
	private EditText etEventName;
	private Button btnSelectEvent;
	private Button btnAddEvent;
	private MySocket socket;
	private boolean isConn = false;
	private boolean isRead = true;
	/**
	 * Both buffers start at 1332 bytes, but sendSelfChooseCode and rightClick replace sendBuffer
	 * with the array from Comm_Info.getbuf(), so later sends use whatever length that returns.
	 */
	private byte[] sendBuffer = new byte[1332];
	private byte[] readBuffer = new byte[1332];
	private String name;
	private String sensorId;
	private String sensorName;
	private TextView tvSensorName;
	private final int port = 20000;
	/**
	 * Written by the reader thread on a 0x09 reply and read by the add button, which clears
	 * keyAddrVal after each add, so one learned key is stored at most once.
	 */
	private String keyAddrVal = "";
	private String TypeVal = "";
	private int listIndex = -1;
	/**
	 * Appended by rightClick for every address slot past the end of list.
	 */
	private String tempString = "";
	/**
	 * Each entry maps the three key constants below to one learned key; rightClick reads only the
	 * address.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private static final String addr_key = "keyAddr";
	private static final String name_key = "keyName";
	private static final String type_key = "type";
	private String type = "";
	/**
	 * One-byte holders for bytes 2 and 23 of the last result; both stay 0 until onActivityResult
	 * copies into them.
	 */
	private byte[] st_b = new byte[1];
	private byte[] way_b = new byte[1];
	private String way = "";
	private String st = "";
	private String subId = "";
	private String keyValue = "";

	/**
	 * Called only from the add button, after both the event name and keyAddrVal have been checked
	 * as non-empty.
	 */
	private void addToList(String keyAddr, String keyName, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(addr_key, keyAddr);
		map.put(name_key, keyName);
		map.put(type_key, type);
		list.add(map);
	}

	/**
	 * Clearing isRead makes the reader loop stop at its next check; finish() ends the screen
	 * whether or not a connection existed.
	 */
	private void back() {
		if (isConn) {
			socket.CloseSocket();
		}
		isConn = false;
		isRead = false;

		finish();
	}

	private void initListener() {
		btnSelectEvent.setOnClickListener(this);
		btnAddEvent.setOnClickListener(this);
	}

	private void initView() {
		etEventName = (EditText) findViewById(R.id.et_event_name);
		btnSelectEvent = (Button) findViewById(R.id.btn_select_event);
		btnAddEvent = (Button) findViewById(R.id.btn_add_event);
		tvSensorName = (TextView) findViewById(R.id.tv_sensor_name);
		initTitlebar(LangRes.getString("设置联动"), true, true, R.drawable.fanhui,
				-1, null, LangRes.getString("保存"));

		// Only creates the socket object; the connection is made by the first send(), in
		// sendRunnable.
		socket = new MySocket(host_ip, port);
	}

	/**
	 * 发自选码命令
	 */
	private void sendSelfChooseCode() {
		System.out.println("自选码发送");

		NewTimer_Info info = new NewTimer_Info("", "", "", "");
		sendBuffer = new Comm_Info("0x09", type, st, "", subId, "", "", "",
				info, keyValue).getbuf();

		// Bytes 0, 1, 2 and 23 are written after getbuf() so that the raw result bytes win over
		// whatever Comm_Info encoded from the strings. st_b and way_b stay 0 until a result
		// arrives.
		sendBuffer[0] = (byte) 0x09;

		try {

			sendBuffer[2] = st_b[0];
			sendBuffer[23] = way_b[0];
			// type holds one character decoded from one ISO-8859-1 byte, so its char value equals
			// the byte value: byte 0x41 gives 'A' (0x41), and the cast writes 0x41 back.
			if (type.length() > 0) sendBuffer[1] = (byte) type.charAt(0);
			System.out.println("st way---->>" + sendBuffer[2] + sendBuffer[23]);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("TAG", "dsfdfsdfsfsfs");
		}

		// send() runs on a new thread, which reads the sendBuffer field when it runs, so the
		// buffer must be complete before this call.
		send();

		System.out.println("sendBuffer[0].cmd---->>" + sendBuffer[0]
				+ "\nsendBuffer[1].type-->>" + sendBuffer[1]
				+ "\nsendBuffer[2].status-->>" + sendBuffer[2]
				+ "\nsendBuffer[23].way-->>" + sendBuffer[23]);

	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void leftClick() {
		back();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out
				.println("---------------onActivityResult_start------------");
		// Both codes must be 4: the request code from onClick and the result code set by the
		// picked screen; any other result is ignored.
		if (requestCode == 4) {
			if (data != null) {
				if (resultCode == 4) {
					// Expected layout: byte 1 type, byte 2 status, bytes 4 to 23 the 20-byte
					// subId, and byte 23 also the way. The array needs at least 24 bytes for the
					// copies below.
					byte[] camerauid = data.getByteArrayExtra("camerauid");

					System.out.println("---" + camerauid.length);

					byte[] type_b = new byte[1];
					System.arraycopy(camerauid, 1, type_b, 0, 1);
					try {
						// ISO-8859-1 maps each byte to exactly one char of the same value, so this
						// one-byte string keeps the raw value without loss.
						type = new String(type_b, 0, 1, "ISO-8859-1");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					System.arraycopy(camerauid, 2, st_b, 0, 1);
					try {
						st = new String(st_b, 0, 1, "ISO-8859-1");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					System.arraycopy(camerauid, 23, way_b, 0, 1);
					try {
						way = new String(way_b, 0, 1, "ISO-8859-1");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					byte[] subID_b = new byte[20];
					System.arraycopy(camerauid, 4, subID_b, 0, 20);
					subId = Translate.toStr(subID_b, 20);
					System.out.println("\n11111111456445get keyValue====" + keyValue
							+ "\ntype ====" + type + "\nsubId====" + subId
							+ "\nst=====" + st + "\nway====" + way);

					System.out.println("sendBuffer[0].cmd---->>"
							+ camerauid[0] + "\nsendBuffer[1].type-->>"
							+ camerauid[1] + "\nsendBuffer[2].status-->>"
							+ camerauid[2] + "\nsendBuffer[23].way-->>"
							+ camerauid[23]);
					// The 0x09 command goes out as soon as a result arrives; its reply fills
					// keyAddrVal through the reader thread.
					sendSelfChooseCode();

				}

			}

		}

		System.out.println("---------------onActivityResult_end------------");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_event:
			Intent intent = new Intent();
			intent.setClass(SetupSensorActivity.this, SensorThenDev.class);
			// Request code 4 is the value onActivityResult checks before reading the returned
			// bytes.
			SetupSensorActivity.this.startActivityForResult(intent, 4);
			break;

		case R.id.btn_add_event:
			// Adding needs both an event name and a key learned from a 0x09 reply; each missing
			// one shows its own toast.
			if (TextUtils.isEmpty(etEventName.getText().toString())) {
				System.out.println("请输入事件ID的名字");
				Toast.makeText(SetupSensorActivity.this, "请输入事件ID的名字",
						Toast.LENGTH_LONG).show();
			} else {
				if (TextUtils.isEmpty(keyAddrVal)) {
					Toast.makeText(SetupSensorActivity.this, "沒有添加触发事件键值",
							Toast.LENGTH_LONG).show();
				} else {
					addToList(keyAddrVal, etEventName.getText().toString(),
							TypeVal);
					keyAddrVal = "";
					Toast.makeText(SetupSensorActivity.this, "添加成功",
							Toast.LENGTH_LONG).show();
				}

			}
			System.out.println("4444444444444444444");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_sensor);
		host_ip = getIntent().getStringExtra("host_ip");
		initView();
		// Initial query; a reply with 0x04 in byte 0 and 0xf0 in byte 1 fills sensorId and name
		// and shows the sensor name.
		sendBuffer[0] = (byte) 0x03;
		sendBuffer[1] = (byte) 0xf0;
		send();
		initListener();

	}

	@Override
	protected void onDestroy() {
		// Same cleanup as back() without finish(), so the reader thread stops and the socket
		// closes when the screen is destroyed.
		if (isConn) {
			socket.CloseSocket();
		}
		isConn = false;
		isRead = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first back press; held-key repeats go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isConn) {
				socket.CloseSocket();
			}
			isConn = false;
			isRead = false;

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void rightClick() {
		// Only the reader thread sets sensorId, from a 0x04 or 0x01 reply, so saving needs a prior
		// query reply.
		if (sensorId != null && sensorId.length() > 0) {
			System.out.println("提交");
			sensorName = etEventName.getText().toString();
			String keys_addr = "";
			// Builds 20 address slots in list order; entries past the 20th are dropped. With 3
			// entries: three addresses, then tempString appended 17 times.
			for (int i = 0; i < 20; i++) {
				if (i < list.size()) {
					keys_addr = keys_addr + list.get(i).get(addr_key);
					if (!list.get(i).get(addr_key).equals(tempString)) {

						System.out.println("提交");
					}
				} else {
					keys_addr = keys_addr + tempString;
				}
				System.out.println("keys_addr---->>" + keys_addr);
			}
			NewTimer_Info info = new NewTimer_Info("", "", "", "");
			sendBuffer = new Comm_Info("0x1", "0", "0", "0", "0", sensorId,
					keys_addr, sensorName, info, "").getbuf();
			// Sets the command and type bytes directly after getbuf(), so these two bytes do not
			// depend on how Comm_Info encoded its strings.
			sendBuffer[0] = (byte) 0x1;
			sendBuffer[1] = (byte) 0xf0;
			send();
		} else {
			Toast.makeText(SetupSensorActivity.this, "没有学习传感哦",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there. arg1 codes from
	 * the reader: 1 learned, 2 saved (also closes the screen), 3 deleted, 4 queried, 0 unknown
	 * command.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				Toast.makeText(SetupSensorActivity.this, "自选码学习成功！",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(SetupSensorActivity.this, "保存成功！",
						Toast.LENGTH_LONG).show();
				back();
				break;
			case 3:
				Toast.makeText(SetupSensorActivity.this, "删除！",
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Log.d(SetupSensorActivity.class.toString(), "sensorId = "
						+ sensorId);
				tvSensorName.setText("传感器名称：" + name);
				Toast.makeText(SetupSensorActivity.this, "查询成功",
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(SetupSensorActivity.this, "操作失败！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	Runnable sendRunnable = new Runnable() {

		@Override
		public synchronized void run() {
			System.out.println("11111111111111111=="
					+ String.valueOf(socket));
			// Each successful connect starts the reader thread. Later sends reuse the
			// open socket.
			if (!isConn) {
				// On failure the socket is closed and this buffer is not sent; a later send()
				// tries connecting again.
				isConn = socket.connect();
				if (isConn) {
					System.out.println("连接成功");
					isRead = true;
					new Thread(readRunnable).start();
					socket.send(sendBuffer);
					System.out.println("发送");
				} else {
					System.out.println("连接失败");
					socket.CloseSocket();
				}
			} else {
				socket.send(sendBuffer);
				System.out.println("发送1");
			}
		}
	};

	public void send() {
		new Thread(sendRunnable).start();
	}

	Runnable readRunnable = new Runnable() {

		@Override
		public void run() {
			// receive() fills readBuffer and sets socket.read. A count of 0 or less ends the loop
			// and closes the socket. read is reset each pass so an old count is never reused.
			while (isRead) {
				Log.i("TAG", "读监听here");
				Message msg = Message.obtain();
				socket.receive(readBuffer);
				if (socket.read > 0) {
					// The whole buffer is parsed before the switch, but only the 0x04, 0x01 and
					// 0x09 cases read fields from comm.
					Comm_Info comm = Comm_Info.getComm_Info(readBuffer);
					switch (readBuffer[0]) {
					case (byte) 0x04:
						System.out.println("查询成功");
						if (readBuffer[1] == (byte) 0xf0) {
							System.out.println("查询成功");
							sensorId = comm.sensorId;
							name = comm.name;
							msg.arg1 = 4;
							handler.sendMessage(msg);
						}
						break;
					case (byte) 0x01:
						System.out.println("添加成功");
						sensorId = comm.sensorId;
						msg.arg1 = 2;
						handler.sendMessage(msg);
						break;
					case (byte) 0x02:
						Log.i("TAG", "删除成功");
						msg.arg1 = 3;
						handler.sendMessage(msg);
						break;
					case (byte) 0x03:
						System.out.println("主机端仍在传送中");
						break;
					case (byte) 0x05:
						if (readBuffer[0] == (byte) 0x05) {
							System.out.println("报警触发！");
						}
						break;
					case (byte) 0x09:
						System.out.println("自选码学习到sensorId====" + comm.sensorId
								+ "\nlist index====" + listIndex);

						keyAddrVal = comm.sensorId;
						TypeVal = comm.type;
						msg.arg1 = 1;
						handler.sendMessage(msg);

						break;
					default:
						System.out.println("操作失败！");
						msg.arg1 = 0;
						handler.sendMessage(msg);
						break;
					}
					System.out.println("read cmd=" + readBuffer[0] + "\ntype="
							+ readBuffer[1] + "\nread key=" + comm.sensorId
							+ "\nread keysAddr=" + comm.keyBuffer);
				} else {
					isRead = false;
					socket.CloseSocket();
				}
				socket.read = 0;
			}
			// Marks the link down so the next send() reconnects and starts a new reader thread.
			isConn = false;
		}
	};
}
