/*
 * Drives a control screen for a six-way outlet device: on create it looks up the host uid, shows a
 * loading state and asks the host for the device's state, with a 5-second timeout. State reports
 * come in through handleEvent, which maps six state characters onto the six outlet images and the
 * all-on and all-off buttons, then cancels the pending timeout. A tap either sends a switch
 * command that is the opposite of an outlet's shown state, with a 3-second timeout, or, in the two
 * command-picking modes, passes a numeric code to panelOnClick through a reused popup. The images
 * change only when a matching report arrives, not on the tap itself.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import java.util.List;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
 * Screen for a six-outlet device. It shows each outlet's state from state reports and sends switch
 * commands through APP.app.dorterioHost.
 */
public class TwoWayOutlet6Acitivy extends DeviceBaseActivity implements
		OnClickListener {
	/**
	 * Outlet images: selected means the last matching state report showed that outlet on, and
	 * onClick sends the opposite of this flag.
	 */
	private ImageView iv_01, iv_02, iv_03, iv_04, iv_05, iv_06;
	private TextView tv_all_on, tv_all_off;
	private TextView tv_name01, tv_name02, tv_name03, tv_name04, tv_name05,
			tv_name06;
	/**
	 * Host uid written into the shared dorterioHost before commands; null when the device's host
	 * id matches no stored host, and reloaded after an edit-finished event.
	 */
	private String uid;
	/**
	 * The one pending timeout: each new command removes the old one before replacing it, and a
	 * matching state report cancels it.
	 */
	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_6outlet);
		initView();
		initTitleBar();
		showKeyName();
		// A missing host does not stop the screen: uid stays null and the state query below is
		// still sent with mUID set to null.
		HostEntity host = HostEntity.getHostEntityById(deviceEntity
				.getDeviceItem().getHost_id());
		if (host == null) {
			uid = null;
		} else {
			uid = host.getHostItem().getUid();
		}
		showLoading();
		// Status 3 is the one onClick answers with the host-offline toast, so no reply is awaited
		// and the spinner is dropped at once; otherwise a 5-second timeout is armed, which
		// handleEvent cancels when a matching report arrives.
		if (deviceEntity.getStat() == 3) {
			dismissLoading();
		} else {
			runnable = new Runnable() {
				@Override
				public void run() {
					ZZToast.showOnMainThread(getString(R.string.time_out));
					dismissLoading();
				}
			};
			handler.postDelayed(runnable, 5000);
		}
		// dorterioHost is one object reached through APP.app, so mUID is set just before each
		// command. It is null when no host was found.
		APP.app.dorterioHost.mUID = uid;
		// The strip is stored under its 10 characters; its query takes them with its way digit (6),
		// as its code carries them, so it goes out in the 6-in-1's 24-byte form.
		APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem()
				.getNo() + "6");
	}

	private void initView() {
		iv_01 = (ImageView) findViewById(R.id.iv_01);
		iv_02 = (ImageView) findViewById(R.id.iv_02);
		iv_03 = (ImageView) findViewById(R.id.iv_03);
		iv_04 = (ImageView) findViewById(R.id.iv_04);
		iv_05 = (ImageView) findViewById(R.id.iv_05);
		iv_06 = (ImageView) findViewById(R.id.iv_06);
		tv_all_on = (TextView) findViewById(R.id.tv_all_on);
		tv_all_off = (TextView) findViewById(R.id.tv_all_off);
		// 按键名称
		tv_name01 = (TextView) findViewById(R.id.tv_name01);
		tv_name02 = (TextView) findViewById(R.id.tv_name02);
		tv_name03 = (TextView) findViewById(R.id.tv_name03);
		tv_name04 = (TextView) findViewById(R.id.tv_name04);
		tv_name05 = (TextView) findViewById(R.id.tv_name05);
		tv_name06 = (TextView) findViewById(R.id.tv_name06);
		iv_01.setOnClickListener(this);
		iv_02.setOnClickListener(this);
		iv_03.setOnClickListener(this);
		iv_04.setOnClickListener(this);
		iv_05.setOnClickListener(this);
		iv_06.setOnClickListener(this);
		tv_all_on.setOnClickListener(this);
		tv_all_off.setOnClickListener(this);
	}

	/**
	 * Labels come from the saved key-name rows for this device: keys 1 to 6 map to the six labels,
	 * other keys are skipped, and a label with no row keeps its layout text.
	 */
	private void showKeyName() {
		// 按键名称
		List<DeviceKeyNameItem> list = DeviceKeyNameList
				.getDeviceKeyNameItemListByDeviceId(deviceEntity
						.getDeviceItem().getId());
		for (DeviceKeyNameItem item : list) {
			switch (item.getKey()) {
			case 1:
				tv_name01.setText(item.getName());
				break;
			case 2:
				tv_name02.setText(item.getName());
				break;
			case 3:
				tv_name03.setText(item.getName());
				break;
			case 4:
				tv_name04.setText(item.getName());
				break;
			case 5:
				tv_name05.setText(item.getName());
				break;
			case 6:
				tv_name06.setText(item.getName());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void handleEvent(EventEntity event) {
		if (event.getEventId() == EventEntity.EVENT_TWOWAYPRODUCT_STATUS) {
			str = (String) event.getObj();
			String deviceNo = (String) event.getObj2();
			// One trailing character is dropped from the reported number before it is compared
			// with the stored number, mirroring the digit onCreate appends to its query; reports
			// for other devices fall through untouched.
			deviceNo = deviceNo.substring(0, deviceNo.length() - 1);
			if (deviceNo.equals(deviceEntity.getDeviceItem().getNo())) {
				System.out.println("udpxxxxxxxxxxxx" + str);
				// one state character per outlet, outlet 6 first
				String ss = str.substring(2, 8);
				// Both all-buttons are cleared first, so a mixed report leaves neither selected.
				// Example: ss "100001" selects outlets 6 and 1 only, and since its characters are
				// neither all 1 nor all 0, both all-buttons stay cleared. The report text needs at
				// least 8 characters for ss to be taken.
				tv_all_on.setSelected(false);
				tv_all_off.setSelected(false);
				// Any character other than 1 shows the outlet as off.
				if (ss.substring(5, 6).equals("1")) {
					iv_01.setSelected(true);
				} else {
					iv_01.setSelected(false);
				}
				if (ss.substring(4, 5).equals("1")) {
					iv_02.setSelected(true);
				} else {
					iv_02.setSelected(false);
				}
				if (ss.substring(3, 4).equals("1")) {
					iv_03.setSelected(true);
				} else {
					iv_03.setSelected(false);
				}
				if (ss.substring(2, 3).equals("1")) {
					iv_04.setSelected(true);
				} else {
					iv_04.setSelected(false);
				}
				if (ss.substring(1, 2).equals("1")) {
					iv_05.setSelected(true);
				} else {
					iv_05.setSelected(false);
				}
				if (ss.substring(0, 1).equals("1")) {
					iv_06.setSelected(true);
				} else {
					iv_06.setSelected(false);
				}
				// All-on is selected only when all six characters are 1, and all-off only when all
				// six are 0.
				if (ss.substring(0, 1).equals("1")
						&& ss.substring(1, 2).equals("1")
						&& ss.substring(2, 3).equals("1")
						&& ss.substring(3, 4).equals("1")
						&& ss.substring(4, 5).equals("1")
						&& ss.substring(5, 6).equals("1")) {
					tv_all_on.setSelected(true);
					tv_all_off.setSelected(false);
				} else if (ss.substring(0, 1).equals("0")
						&& ss.substring(1, 2).equals("0")
						&& ss.substring(2, 3).equals("0")
						&& ss.substring(3, 4).equals("0")
						&& ss.substring(4, 5).equals("0")
						&& ss.substring(5, 6).equals("0")) {
					tv_all_on.setSelected(false);
					tv_all_off.setSelected(true);
				}
				// A matching state report counts as the reply, so the pending timeout is
				// cancelled.
				handler.removeCallbacks(runnable);
				dismissLoading();
			}
		} else if (event.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
			// Labels and uid are both reloaded from stored data after an edit, since either may
			// have changed.
			showKeyName();
			HostEntity host = HostEntity.getHostEntityById(deviceEntity
					.getDeviceItem().getHost_id());
			if (host == null) {
				uid = null;
			} else {
				uid = host.getHostItem().getUid();
			}
		}
	}

	/**
	 * Built on the first call to showPopWin and reused for every outlet; popKey tells its buttons
	 * which outlet it was last opened for.
	 */
	PopupWindow pop_key;
	private int popKey;

	// 开关控制弹窗
	private void showPopWin(final int key) {
		// The listeners below read this field at click time instead of capturing key, because they
		// are created only once; e.g. opening the popup for outlet 4 after outlet 2 makes On send
		// 42, not 22.
		popKey = key;
		if (pop_key == null) {
			View contentView = getLayoutInflater().inflate(
					R.layout.pop_two_switcher_panel, null);
			TextView tvTitle = (TextView) contentView
					.findViewById(R.id.tv_title);
			TextView tvOpen = (TextView) contentView
					.findViewById(R.id.tv_open_pop_tow_switch_panel);
			TextView tvClose = (TextView) contentView
					.findViewById(R.id.tv_close_pop_tow_switch_panel);
			tvTitle.setText(getString(R.string.On_Off));
			tvOpen.setText(getString(R.string.On));
			tvClose.setText(getString(R.string.Off));
			tvOpen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The code is the outlet number with a digit appended: 2 for On (outlet 3
					// gives 32) and 1 for Off (outlet 3 gives 31).
					panelOnClick(Integer.parseInt(popKey + "2"));
				}
			});
			tvClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					panelOnClick(Integer.parseInt(popKey + "1"));
				}
			});
			// Width and height are taken from conentLayout on the first call only; later calls
			// reuse the same window and size.
			pop_key = new PopupWindow(contentView, conentLayout.getWidth(),
					conentLayout.getHeight(), true);
			// Any touch that reaches the panel view itself closes the popup; returning false
			// leaves the touch unconsumed.
			contentView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					pop_key.dismiss();
					return false;
				}
			});
		}
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// While the device status is 3 nothing is sent in any mode; only the offline toast is
		// shown.
		if (deviceEntity.getStat() == 3) {
			new ZZToast(APP.app)
					.show(getString(R.string.host_offline1));
			return;
		}
		// In these two modes a tap picks a command instead of switching: an outlet opens the
		// popup, and the all buttons hand their codes straight to panelOnClick without a popup or
		// timeout.
		if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
			switch (v.getId()) {
			case R.id.iv_01:
				showPopWin(1);
				break;
			case R.id.iv_02:
				showPopWin(2);
				break;
			case R.id.iv_03:
				showPopWin(3);
				break;
			case R.id.iv_04:
				showPopWin(4);
				break;
			case R.id.iv_05:
				showPopWin(5);
				break;
			case R.id.iv_06:
				showPopWin(6);
				break;
			case R.id.tv_all_on:
				panelOnClick(72);
				break;
			case R.id.tv_all_off:
				panelOnClick(81);
				break;
			}
			return;
		}
		// uid may have been reloaded by an edit event since onCreate, so the current value is
		// used.
		APP.app.dorterioHost.mUID = uid;
		APP.app.vibrator();
		// Cancels any earlier timeout so only the one armed for this command can fire.
		handler.removeCallbacks(runnable);
		switch (v.getId()) {
		case R.id.iv_01:
			// A selected outlet is sent off and an unselected one on; the image is not toggled
			// here and waits for the state report to change it.
			if (iv_01.isSelected()) {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 1, false);
			} else {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 1, true);
			}
			showLoading();
			runnable = new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					ZZToast.showOnMainThread(getString(R.string.time_out));
				}
			};
			// If no matching report arrives within 3 seconds the spinner is dropped and a time-out
			// toast is shown; handleEvent removes this runnable on a match. The other cases arm
			// the same timeout.
			handler.postDelayed(runnable, 3000);
			break;
		case R.id.iv_02:
			if (iv_02.isSelected()) {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 2, false);
			} else {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 2, true);
			}
			showLoading();
			runnable = new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					ZZToast.showOnMainThread(getString(R.string.time_out));
				}
			};
			handler.postDelayed(runnable, 3000);
			break;
		case R.id.iv_03:
			if (iv_03.isSelected()) {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 3, false);
			} else {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 3, true);
			}
			showLoading();
			runnable = new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					ZZToast.showOnMainThread(getString(R.string.time_out));
				}
			};
			handler.postDelayed(runnable, 3000);
			break;
		case R.id.iv_04:
			if (iv_04.isSelected()) {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 4, false);
			} else {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 4, true);
			}
			showLoading();
			runnable = new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					ZZToast.showOnMainThread(getString(R.string.time_out));
				}
			};
			handler.postDelayed(runnable, 3000);
			break;
		case R.id.iv_05:
			if (iv_05.isSelected()) {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 5, false);
			} else {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 5, true);
			}
			showLoading();
			runnable = new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					ZZToast.showOnMainThread(getString(R.string.time_out));
				}
			};
			handler.postDelayed(runnable, 3000);
			break;
		case R.id.iv_06:
			if (iv_06.isSelected()) {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 6, false);
			} else {
				APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
						(byte) 6, true);
			}
			showLoading();
			runnable = new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					ZZToast.showOnMainThread(getString(R.string.time_out));
				}
			};
			handler.postDelayed(runnable, 3000);
			break;
		// All-on addresses way 0xFF with on and all-off way 0x00 with off, while single outlets
		// use ways 1 to 6.
		case R.id.tv_all_on:
			APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
					(byte) 0xFF, true);
			showLoading();
			runnable = new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					ZZToast.showOnMainThread(getString(R.string.time_out));
				}
			};
			handler.postDelayed(runnable, 3000);
			break;
		case R.id.tv_all_off:
			APP.app.dorterioHost.lampSwitch(deviceEntity.getDeviceItem().getNo(),
					(byte) 0x00, false);
			showLoading();
			runnable = new Runnable() {
				@Override
				public void run() {
					dismissLoading();
					ZZToast.showOnMainThread(getString(R.string.time_out));
				}
			};
			handler.postDelayed(runnable, 3000);
			break;
		}
	}

	/**
	 * Last state report text, written by handleEvent and read only in its status branch.
	 */
	private String str;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	/**
	 * Returns null rather than the deviceEntity field that the rest of this class reads.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}
}
