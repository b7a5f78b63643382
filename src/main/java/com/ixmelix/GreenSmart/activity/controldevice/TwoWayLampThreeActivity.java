/*
 * Drives a screen for a three-channel two-way switch with eight buttons: all on, all off, and on
 * and off for each of three channels. onCreate loads the key labels, resolves the host uid, asks
 * the shared dorterioHost for the device state and starts a five-second loading timeout unless the
 * device is offline. handleEvent takes each status reply for this device, marks the matching
 * on/off button of every channel, re-enables all buttons and cancels the pending timeout. onClick
 * sends hex command codes by one of three routes, and on the dorterioHost route it locks the other
 * buttons until a reply arrives or a three-second timeout fires. The runnable and uid fields are
 * shared by these methods, so a new timeout or a host change replaces what the others will use.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import java.util.List;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

/**
 * Button clicks come in through the View.OnClickListener it implements, and status replies arrive
 * through handleEvent; deviceEntity, handler, type and ttt are used here but not declared in this
 * class.
 */
public class TwoWayLampThreeActivity extends DeviceBaseActivity implements View.OnClickListener {

	// 接收设备上传的数据
	private String str = "";
	/**
	 * Each on/off TextView uses its selected state to show the channel's current state and its
	 * enabled state to lock input while a command is pending.
	 */
	private TextView tv_all_start;
	private TextView tv_all_colse;
	private TextView tv_one_start;
	private TextView tv_one_colse;
	private TextView tv_two_start;
	private TextView tv_two_colse;
	private TextView tv_three_start;
	private TextView tv_three_colse;
	/**
	 * Holds the one pending timeout task, so a later handler.removeCallbacks(runnable) can cancel
	 * only the latest one posted; onCreate, onClick and handleEvent all replace or cancel it.
	 */
	private Runnable runnable;
	// 无线云设备key名称设置
	private TextView tv_name01;
	/**
	 * tv_name01 to tv_name03 show the stored labels for keys 1, 2 and 3, written by showKeyName.
	 */
	private TextView tv_name02;
	private TextView tv_name03;
	// 无线云设备的uid
	private String uid;

	private void initView() {
		tv_all_start = (TextView) findViewById(R.id.tv_all_start);
		tv_all_colse = (TextView) findViewById(R.id.tv_all_colse);
		tv_one_start = (TextView) findViewById(R.id.tv_one_start);
		tv_one_colse = (TextView) findViewById(R.id.tv_one_colse);
		tv_two_start = (TextView) findViewById(R.id.tv_two_start);
		tv_two_colse = (TextView) findViewById(R.id.tv_two_colse);
		tv_three_start = (TextView) findViewById(R.id.tv_three_start);
		tv_three_colse = (TextView) findViewById(R.id.tv_three_colse);

		tv_name01 = (TextView) findViewById(R.id.tv_name01);
		tv_name02 = (TextView) findViewById(R.id.tv_name02);
		tv_name03 = (TextView) findViewById(R.id.tv_name03);

		tv_all_start.setOnClickListener(this);
		tv_all_colse.setOnClickListener(this);
		tv_one_start.setOnClickListener(this);
		tv_one_colse.setOnClickListener(this);
		tv_two_start.setOnClickListener(this);
		tv_two_colse.setOnClickListener(this);
		tv_three_start.setOnClickListener(this);
		tv_three_colse.setOnClickListener(this);
	}

	/** 展示无线云设备key名称 **/
	private void showKeyName() {
		// An empty list leaves the labels as the layout set them.
		List<DeviceKeyNameItem> list = DeviceKeyNameList
				.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
		for (DeviceKeyNameItem deviceKeyNameItem : list) {
			// Only keys 1 to 3 have a label view, and any other key is skipped; if two items share
			// a key, the later one in the list wins.
			switch (deviceKeyNameItem.getKey()) {
			case 1:
				tv_name01.setText(deviceKeyNameItem.getName());
				break;
			case 2:
				tv_name02.setText(deviceKeyNameItem.getName());
				break;
			case 3:
				tv_name03.setText(deviceKeyNameItem.getName());
				break;
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView and initView must run before showKeyName, which writes into the label
		// views that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_way_switch_three);
		initView();
		initTitleBar();
		showKeyName();
		// 获取所属主机的uid
		HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity
				.getDeviceItem().getHost_id());
		// If no host is found the uid stays null, and that null is still handed to dorterioHost.
		if (hostEntity == null) {
			uid = null;
		}else{
			uid = hostEntity.getHostItem().getUid();
		}
		
		// The loading view is closed either by a status reply in handleEvent or by the timeout
		// below.
		showLoading();
		// 状态3为离线
		if (deviceEntity.getStat() == 3) {
			// For an offline device (stat 3) the loading is closed at once and no timeout is
			// posted, but the state request below is still sent.
			dismissLoading();
		} else {
			// After 5000 ms with no status reply, this shows a timeout toast and closes the
			// loading; handleEvent removes it when a reply comes.
			runnable = new Runnable() {
				@Override
				public void run() {
					ZZToast.showOnMainThread(getString(R.string.time_out));
					dismissLoading();
				}
			};
			handler.postDelayed(runnable, 5000);
		}
		// 获取数据
		APP.app.dorterioHost.mUID = uid;
		// Asks for the state of this device by its number; the answer comes back later as an
		// EVENT_TWOWAYPRODUCT_STATUS event.
		APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem()
				.getNo());
	}

	@Override
	public void handleEvent(EventEntity event) {
		if (event.getEventId() == EventEntity.EVENT_TWOWAYPRODUCT_STATUS) {
			// obj carries the status string and obj2 the number of the device that sent it; the
			// string is kept in str even if it belongs to another device.
			str = (String) event.getObj();
			String devID = (String) event.getObj2();
			Log.e("handleEvent","handleEvent: " + devID + " "
					+ deviceEntity.getDeviceItem().getNo());
			// Replies for other devices are ignored, so they neither change the buttons nor cancel
			// this screen's timeout.
			if (devID.equals(deviceEntity.getDeviceItem().getNo())) {
				System.out.println("udpxxxxxxxxxxxx" + str);
				// Takes characters 1 to 3 of the status, so str must have at least four characters
				// or substring throws. For example, "x101" gives sss = "101".
				String sss = str.substring(1, 4);
				Log.e("！#@！","handleEvent: " + sss);
				if (sss.length() == 3) {
					// All eight buttons are cleared first so that exactly one button of each
					// on/off pair ends up selected below.
					tv_one_start.setSelected(false);
					tv_one_colse.setSelected(false);
					tv_two_start.setSelected(false);
					tv_two_colse.setSelected(false);
					tv_three_start.setSelected(false);
					tv_three_colse.setSelected(false);
					tv_all_start.setSelected(false);
					tv_all_colse.setSelected(false);

					// The last character of sss is channel one: '1' selects its start button,
					// anything else its close button. For "101" the '1' selects tv_one_start.
					if (sss.substring(2, 3).equals("1")) {
						tv_one_start.setSelected(true);
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					} else {
						tv_one_colse.setSelected(true);
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
					// The middle character is channel two; for "101" the '0' selects tv_two_colse.
					if (sss.substring(1, 2).equals("1")) {
						tv_two_start.setSelected(true);
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					} else {
						tv_two_colse.setSelected(true);
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
					// The first character is channel three; for "101" the '1' selects
					// tv_three_start. Taken together, the enable calls in these three branches
					// enable all eight buttons, which undoes the lock set in onClick.
					if (sss.substring(0, 1).equals("1")) {
						tv_three_start.setSelected(true);
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_colse.setEnabled(true);
					} else {
						tv_three_colse.setSelected(true);
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
					}

					// The all-on button is selected only for "111" and the all-off button only for
					// "000"; a mixed state such as "101" selects neither.
					if (sss.substring(0, 1).equals("1")
							&& sss.substring(1, 2).equals("1")
							&& sss.substring(2, 3).equals("1")) {
						Log.e("！#@！","handleEvent: ");
						tv_all_start.setSelected(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					} else if (sss.substring(0, 1).equals("0")
							&& sss.substring(1, 2).equals("0")
							&& sss.substring(2, 3).equals("0")) {
						tv_all_colse.setSelected(true);
						tv_all_start.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}

					// A valid reply cancels the pending timeout, so its toast does not appear
					// after the state is shown.
					handler.removeCallbacks(runnable);
					dismissLoading();
				}
			}
		} else if (event.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
			// After the device info is edited, the labels are reloaded and the host uid is
			// resolved again, so later commands use the current host.
			showKeyName();
			// 获取所属主机的uid
			HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity
					.getDeviceItem().getHost_id());
			if (hostEntity == null) {
				uid = null;
			}else{
				uid = hostEntity.getHostItem().getUid();
			}
		}
	}

	@Override
	protected void leftClick() {
		// The back action closes the screen without sending anything.
		finish();
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		// Returns null; the methods of this class read the deviceEntity field directly.
		return null;
	}

	@Override
	public void onClick(View arg0) {
		// When the device is offline (stat 3), a toast is shown and no command is sent.
		if (deviceEntity.getStat() == 3) {
			ZZToast zzToast = new ZZToast(APP.app);
			zzToast.show(getString(R.string.host_offline1));
			return;
		}
		// There are three send paths: types 3 and 7 use panelOnClick, ttt 6 uses
		// twoWayWifiProduct, and every other device goes through dorterioHost directly. Only the last
		// path shows loading, locks the buttons and vibrates.
		if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
			switch (arg0.getId()) {
			case R.id.tv_all_start:
				// panelOnClick gets the code as an int: "87" in hex is 135. Each start code is its
				// close code plus 0x80, and the low bits pick the channel: 1, 2 or 4 for channels
				// one to three, or 7 for all.
				panelOnClick(Integer.parseInt("87", 16));
				break;
			case R.id.tv_all_colse:
				panelOnClick(Integer.parseInt("7", 16));
				break;
			case R.id.tv_one_start:
				panelOnClick(Integer.parseInt("81", 16));
				break;
			case R.id.tv_one_colse:
				panelOnClick(Integer.parseInt("1", 16));
				break;
			case R.id.tv_two_start:
				panelOnClick(Integer.parseInt("82", 16));
				break;
			case R.id.tv_two_colse:
				panelOnClick(Integer.parseInt("2", 16));
				break;
			case R.id.tv_three_start:
				panelOnClick(Integer.parseInt("84", 16));
				break;
			case R.id.tv_three_colse:
				panelOnClick(Integer.parseInt("4", 16));
				break;
			}

		} else if (ttt == 6) {
			// Uses the same codes as the panel route and also passes the device number.
			switch (arg0.getId()) {
			case R.id.tv_all_start:
				twoWayWifiProduct(Integer.parseInt("87", 16), deviceEntity
						.getDeviceItem().getNo());
				break;
			case R.id.tv_all_colse:
				twoWayWifiProduct(Integer.parseInt("7", 16), deviceEntity
						.getDeviceItem().getNo());
				break;
			case R.id.tv_one_start:
				twoWayWifiProduct(Integer.parseInt("81", 16), deviceEntity
						.getDeviceItem().getNo());
				break;
			case R.id.tv_one_colse:
				twoWayWifiProduct(Integer.parseInt("1", 16), deviceEntity
						.getDeviceItem().getNo());
				break;
			case R.id.tv_two_start:
				twoWayWifiProduct(Integer.parseInt("82", 16), deviceEntity
						.getDeviceItem().getNo());
				break;
			case R.id.tv_two_colse:
				twoWayWifiProduct(Integer.parseInt("2", 16), deviceEntity
						.getDeviceItem().getNo());
				break;
			case R.id.tv_three_start:
				twoWayWifiProduct(Integer.parseInt("84", 16), deviceEntity
						.getDeviceItem().getNo());
				break;
			case R.id.tv_three_colse:
				twoWayWifiProduct(Integer.parseInt("4", 16), deviceEntity
						.getDeviceItem().getNo());
				break;
			}

		} else {
			// send holds the hex code as text until it is parsed just before sending; a view id
			// with no case leaves it null.
			String send = null;
			// Cancels any timeout still pending from onCreate or an earlier click before a new one
			// replaces it.
			handler.removeCallbacks(runnable);
			switch (arg0.getId()) {
			// Each case follows the same pattern: choose the code, show loading, disable the seven
			// other buttons, then post a three-second task that closes the loading, shows a
			// timeout toast and re-enables those seven. A status reply in handleEvent re-enables
			// all eight and removes the task first.
			case R.id.tv_all_start:
				send = "87";
				showLoading();
				tv_all_colse.setEnabled(false);
				tv_one_start.setEnabled(false);
				tv_one_colse.setEnabled(false);
				tv_two_start.setEnabled(false);
				tv_two_colse.setEnabled(false);
				tv_three_start.setEnabled(false);
				tv_three_colse.setEnabled(false);
				// The task re-enables the same seven buttons this case disabled. It is stored in
				// the field so that handleEvent can cancel it.
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.time_out));
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
				};
				// This route waits three seconds for a reply, while the first state request in
				// onCreate waits five.
				handler.postDelayed(runnable, 3 * 1000);
				break;
			case R.id.tv_all_colse:
				// "7" turns all three channels off, the all-channels code without the 0x80 bit.
				send = "7";
				showLoading();
				tv_all_start.setEnabled(false);
				tv_one_start.setEnabled(false);
				tv_one_colse.setEnabled(false);
				tv_two_start.setEnabled(false);
				tv_two_colse.setEnabled(false);
				tv_three_start.setEnabled(false);
				tv_three_colse.setEnabled(false);
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.time_out));
						tv_all_start.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
				};
				handler.postDelayed(runnable, 3 * 1000);
				break;
			case R.id.tv_one_start:
				// "81" is channel one on: 0x80 plus 1, which is 129.
				send = "81";
				showLoading();
				tv_all_start.setEnabled(false);
				tv_all_colse.setEnabled(false);
				tv_one_colse.setEnabled(false);
				tv_two_start.setEnabled(false);
				tv_two_colse.setEnabled(false);
				tv_three_start.setEnabled(false);
				tv_three_colse.setEnabled(false);
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.time_out));
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
				};
				handler.postDelayed(runnable, 3 * 1000);
				break;

			case R.id.tv_one_colse:
				// "1" turns channel one off.
				send = "1";
				showLoading();
				tv_all_start.setEnabled(false);
				tv_all_colse.setEnabled(false);
				tv_one_start.setEnabled(false);
				tv_two_start.setEnabled(false);
				tv_two_colse.setEnabled(false);
				tv_three_start.setEnabled(false);
				tv_three_colse.setEnabled(false);
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.time_out));
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
				};
				handler.postDelayed(runnable, 3 * 1000);
				break;
			case R.id.tv_two_start:
				// "82" is channel two on: 0x80 plus 2, which is 130.
				send = "82";
				showLoading();
				tv_all_start.setEnabled(false);
				tv_all_colse.setEnabled(false);
				tv_one_start.setEnabled(false);
				tv_one_colse.setEnabled(false);
				tv_two_colse.setEnabled(false);
				tv_three_start.setEnabled(false);
				tv_three_colse.setEnabled(false);
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.time_out));
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
				};
				handler.postDelayed(runnable, 3 * 1000);
				break;
			case R.id.tv_two_colse:
				// "2" turns channel two off.
				send = "2";
				showLoading();
				tv_all_start.setEnabled(false);
				tv_all_colse.setEnabled(false);
				tv_one_start.setEnabled(false);
				tv_one_colse.setEnabled(false);
				tv_two_start.setEnabled(false);
				tv_three_start.setEnabled(false);
				tv_three_colse.setEnabled(false);
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.time_out));
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_three_start.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
				};
				handler.postDelayed(runnable, 3 * 1000);
				break;
			case R.id.tv_three_start:
				// "84" is channel three on: 0x80 plus 4, which is 132.
				send = "84";
				showLoading();
				tv_all_start.setEnabled(false);
				tv_all_colse.setEnabled(false);
				tv_one_start.setEnabled(false);
				tv_one_colse.setEnabled(false);
				tv_two_start.setEnabled(false);
				tv_two_colse.setEnabled(false);
				tv_three_colse.setEnabled(false);
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.time_out));
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_colse.setEnabled(true);
					}
				};
				handler.postDelayed(runnable, 3 * 1000);
				break;
			case R.id.tv_three_colse:
				// "4" turns channel three off.
				send = "4";
				showLoading();
				tv_all_start.setEnabled(false);
				tv_all_colse.setEnabled(false);
				tv_one_start.setEnabled(false);
				tv_one_colse.setEnabled(false);
				tv_two_start.setEnabled(false);
				tv_two_colse.setEnabled(false);
				tv_three_start.setEnabled(false);
				runnable = new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						ZZToast.showOnMainThread(getString(R.string.time_out));
						tv_all_start.setEnabled(true);
						tv_all_colse.setEnabled(true);
						tv_one_start.setEnabled(true);
						tv_one_colse.setEnabled(true);
						tv_two_start.setEnabled(true);
						tv_two_colse.setEnabled(true);
						tv_three_start.setEnabled(true);
					}
				};
				handler.postDelayed(runnable, 3 * 1000);
				break;
			}
			// 发送消息加振动
			APP.app.vibrator();
			// dorterioHost is a single object held by the app, so its uid is set right before each
			// request to address this device's host.
			APP.app.dorterioHost.mUID = uid;
			// The text code is parsed as hex, so "87" is sent as 135 and "4" as 4, together with
			// the device number; the reply comes back through handleEvent.
			APP.app.dorterioHost.twoWayProduct(Integer.parseInt(send, 16),
					deviceEntity.getDeviceItem().getNo());
		}
	}

	@Override
	protected void rightClick() {
		// The title bar's right button opens the inherited right menu.
		rightMenu();
	}

}
