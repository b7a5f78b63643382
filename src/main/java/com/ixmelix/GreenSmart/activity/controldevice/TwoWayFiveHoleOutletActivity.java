/*
 * Control screen for a two-way outlet with three switches plus all-on and all-off buttons.
 * onCreate resolves the host uid, shows a loading view with a 5-second timeout and asks
 * dorterioHost for the device state. handleEvent takes status events whose trimmed device id is a
 * prefix of this device's number, updates the selection of the switch images and buttons, and
 * cancels the timeout. onClick picks a path by mode. TYPE_GET_CMD and TYPE_VOICE_CMD hand hex
 * codes to panelOnClick, with TYPE_GET_CMD using a popup from showPopWin; ttt 6 sends through
 * twoWayWifiProduct, with switches going through showPopWins; any other case sends straight to
 * dorterioHost.twoWayProduct under a 3-second timeout. These paths share the runnable, uid and
 * pop_key fields.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import java.util.List;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

public class TwoWayFiveHoleOutletActivity extends DeviceBaseActivity implements View.OnClickListener {

	private TextView tv_name01, tv_name02, tv_name03, tv_on, tv_off;
	private ImageView iv_switch_01, iv_switch_02, iv_switch_03;
	/**
	 * Raw string from the last status event; characters at index 1 to 3 hold the switch states.
	 */
	private String str = "";
	/**
	 * Pending timeout that toasts and hides the loading view; onCreate and each direct send
	 * replace it, and a matching status event removes it from handler.
	 */
	private Runnable runnable;
	/**
	 * Host uid looked up from the device's host id, null when no host entity is found; it is
	 * copied into dorterioHost.mUID before each request.
	 */
	private String uid;
	private boolean isreceives;

	/**
	 * These two fields are filled only by showPopWins; showPopWin uses local views of the same
	 * names.
	 */
	TextView tv_open_pop_tow_switch_panel = null;
	TextView tv_close_pop_tow_switch_panel = null;

	/**
	 * One popup shared by showPopWin and showPopWins: whichever runs first creates and sizes it,
	 * and later calls reuse it.
	 */
	PopupWindow pop_key;

	// showPopWin 的弹窗只创建一次，监听器读取当前按键
	private int popWinKey;

	/**
	 * 实例化控件
	 */
	private void initView() {
		tv_on = (TextView) findViewById(R.id.tv_on);
		tv_off = (TextView) findViewById(R.id.tv_off);
		iv_switch_01 = (ImageView) findViewById(R.id.iv_switch_01);
		iv_switch_02 = (ImageView) findViewById(R.id.iv_switch_02);
		iv_switch_03 = (ImageView) findViewById(R.id.iv_switch_03);
		tv_name01 = (TextView) findViewById(R.id.tv_name01);
		tv_name02 = (TextView) findViewById(R.id.tv_name02);
		tv_name03 = (TextView) findViewById(R.id.tv_name03);
		// All five views route to onClick, which chooses the action by view id.
		tv_on.setOnClickListener(this);
		tv_off.setOnClickListener(this);
		iv_switch_01.setOnClickListener(this);
		iv_switch_02.setOnClickListener(this);
		iv_switch_03.setOnClickListener(this);
	}

	private void showKeyName() {
		// Stored names override the labels of keys 1 to 3; other key numbers are ignored, and a
		// key with no stored name keeps its layout text.
		List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(
				deviceEntity.getDeviceItem().getId());
		for (DeviceKeyNameItem d : list) {
			switch (d.getKey()) {
			case 1:
				tv_name01.setText(d.getName());
				break;

			case 2:
				tv_name02.setText(d.getName());
				break;

			case 3:
				tv_name03.setText(d.getName());
				break;
			}
		}
	}

	/**
	 * pop
	 * 
	 * @param key
	 */
	private void showPopWins(int key) {
		// The view is inflated and sized to conentLayout's current width and height only on the
		// first call.
		if (pop_key == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_open_pop_tow_switch_panel = (TextView) view.findViewById(R.id.tv_open_pop_tow_switch_panel);
			tv_close_pop_tow_switch_panel = (TextView) view.findViewById(R.id.tv_close_pop_tow_switch_panel);

			tv_title.setText(getString(R.string.On_Off));// 设置文本
			tv_open_pop_tow_switch_panel.setText(getString(R.string.On));// 设置文本
			tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));// 设置文本

			pop_key = new PopupWindow(view, conentLayout.getWidth(), conentLayout.getHeight(), true);

			// A touch that reaches the popup's root view dismisses it; returning false leaves the
			// event unconsumed.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					pop_key.dismiss();
					return false;
				}
			});
		}
		// Listeners are set again on every call so they use this call's key; for example, key 2
		// makes On send 0x82 (130) and Off send 0x2, and either choice closes the popup.
		tv_open_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (key) {
				case 1:
					int code = Integer.parseInt("81", 16);
					twoWayWifiProduct(code, deviceEntity.getDeviceItem().getNo());
					break;
				case 2:
					int code2 = Integer.parseInt("82", 16);
					twoWayWifiProduct(code2, deviceEntity.getDeviceItem().getNo());
					break;
				case 3:
					int code3 = Integer.parseInt("84", 16);
					twoWayWifiProduct(code3, deviceEntity.getDeviceItem().getNo());
					break;
				default:
					break;
				}
				pop_key.dismiss();
			}
		});

		tv_close_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (key) {
				case 1:

					int code = Integer.parseInt("1", 16);
					twoWayWifiProduct(code, deviceEntity.getDeviceItem().getNo());
					break;
				case 2:
					int code2 = Integer.parseInt("2", 16);
					twoWayWifiProduct(code2, deviceEntity.getDeviceItem().getNo());
					break;

				case 3:
					int code3 = Integer.parseInt("4", 16);
					twoWayWifiProduct(code3, deviceEntity.getDeviceItem().getNo());
					break;
				default:
					break;
				}
				pop_key.dismiss();
			}
		});
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void handleEvent(EventEntity entity) {
		// Status payload: obj is the state string and obj2 the device id it belongs to.
		if (entity.getEventId() == EventEntity.EVENT_TWOWAYPRODUCT_STATUS) {

			str = (String) entity.getObj();
			String deviced = (String) entity.getObj2();
			// The last character of obj2 (the way digit) is dropped, and the 8-character id left
			// begins this device's number, which a code "XXXXXXXXXX:3DD" makes longer. obj2 must not
			// be empty.
			deviced = deviced.substring(0, deviced.length() - 1);
			if (deviceEntity.getDeviceItem().getNo().startsWith(deviced)) {
				// 状态位依次为 switch 3、switch 2、switch 1
				String state = str.substring(1, 4);
				System.out.println("udpxxxxxxxxxxxx" + str);
				if (state.length() == 3) {

					// Both all-on and all-off are cleared first, so a mixed state such as "101"
					// leaves neither selected; only "111" or "000" selects one.
					tv_on.setSelected(false);
					tv_off.setSelected(false);

					if (state.substring(2, 3).equals("1")) {
						iv_switch_01.setSelected(true);
					} else {
						iv_switch_01.setSelected(false);
					}
					if (state.substring(1, 2).equals("1")) {
						iv_switch_02.setSelected(true);
					} else {
						iv_switch_02.setSelected(false);
					}
					if (state.substring(0, 1).equals("1")) {
						iv_switch_03.setSelected(true);
					} else {
						iv_switch_03.setSelected(false);
					}
					if (state.substring(0, 1).equals("1") && state.substring(1, 2).equals("1")
							&& state.substring(2, 3).equals("1")) {
						tv_on.setSelected(true);
						tv_off.setSelected(false);
					} else if (state.substring(0, 1).equals("0") && state.substring(1, 2).equals("0")
							&& state.substring(2, 3).equals("0")) {
						tv_on.setSelected(false);
						tv_off.setSelected(true);
					}

					// A matching status ends the wait: loading is hidden and the pending timeout
					// is removed so its toast never fires.
					dismissLoading();
					handler.removeCallbacks(runnable);
				}
			}

		} else if (entity.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
			// The edit may have changed key names or the host, so labels and uid are reloaded.
			showKeyName();
			HostEntity host = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
			if (host == null) {
				uid = null;
			} else {
				uid = host.getHostItem().getUid();
			}
		}
	}

	/*
	 * 无线开关，命令编号
	 * 
	 * switch 1 on "81" off "1" switch 2 on "82" off "2" switch 3 on "84" off "4"
	 * 
	 * all on "87" all off "7"
	 */

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	@Override
	public void onClick(View v) {

		// Stat 3 blocks every button with an offline toast and nothing is sent.
		if (deviceEntity.getStat() == 3) {
			ZZToast to = new ZZToast(APP.app);
			to.show(getString(R.string.host_offline1));
		} else {
			// In this mode all-on and all-off pass 0x87 and 0x7 to panelOnClick, and each switch
			// opens a popup to choose its on or off code.
			if (type == TYPE_GET_CMD) {
				switch (v.getId()) {
				case R.id.tv_on:
					int code1 = Integer.parseInt("87", 16);
					panelOnClick(code1);
					break;
				case R.id.tv_off:
					int code2 = Integer.parseInt("7", 16);
					panelOnClick(code2);
					break;
				case R.id.iv_switch_01:
					showPopWin(1);
					break;
				case R.id.iv_switch_02:
					showPopWin(2);
					break;
				case R.id.iv_switch_03:
					showPopWin(3);
					break;
				default:
					break;
				}
			} else if (type == TYPE_VOICE_CMD) {
				// In voice mode a switch passes only its on code; all-on 0x87 equals 0x81 | 0x82 |
				// 0x84.
				int code1 = 0;
				switch (v.getId()) {
				case R.id.tv_on:
					code1 = Integer.parseInt("87", 16);
					panelOnClick(code1);
					break;
				case R.id.tv_off:
					code1 = Integer.parseInt("7", 16);
					panelOnClick(code1);
					break;
				case R.id.iv_switch_01:
					code1 = Integer.parseInt("81", 16);
					panelOnClick(code1);
					break;
				case R.id.iv_switch_02:
					code1 = Integer.parseInt("82", 16);
					panelOnClick(code1);
					break;
				case R.id.iv_switch_03:
					code1 = Integer.parseInt("84", 16);
					panelOnClick(code1);
					break;
				default:
					break;
				}
			} else {
				// With ttt 6, all-on and all-off go through twoWayWifiProduct with the device
				// number, and switch taps open the popup from showPopWins.
				if (ttt == 6) {
					int code;
					switch (v.getId()) {
					case R.id.tv_on:
						code = Integer.parseInt("87", 16);
						twoWayWifiProduct(code, deviceEntity.getDeviceItem().getNo());
						break;
					case R.id.tv_off:
						code = Integer.parseInt("7", 16);
						twoWayWifiProduct(code, deviceEntity.getDeviceItem().getNo());
						break;
					case R.id.iv_switch_01:
						showPopWins(1);
						break;
					case R.id.iv_switch_02:
						showPopWins(2);
						break;
					case R.id.iv_switch_03:
						showPopWins(3);
						break;
					default:
						break;
					}
				} else {
					String cod = "";
					// The previous timeout is removed before a new one is posted, so only one
					// time-out toast can fire.
					handler.removeCallbacks(runnable);
					switch (v.getId()) {
					case R.id.tv_on:
						cod = "87";
						showLoading();
						runnable = new Runnable() {

							@Override
							public void run() {
								ZZToast.showOnMainThread(getString(R.string.time_out));
								dismissLoading();
							}
						};
						handler.postDelayed(runnable, 3000);
						break;
					case R.id.tv_off:
						cod = "7";
						showLoading();
						runnable = new Runnable() {

							@Override
							public void run() {
								ZZToast.showOnMainThread(getString(R.string.time_out));
								dismissLoading();
							}
						};
						handler.postDelayed(runnable, 3000);
						break;
					case R.id.iv_switch_01:
						// Switch taps toggle by current selection: a selected (on) switch 1 sends
						// "1", an unselected one sends "81".
						cod = iv_switch_01.isSelected() ? "1" : "81";
						showLoading();
						runnable = new Runnable() {

							@Override
							public void run() {
								ZZToast.showOnMainThread(getString(R.string.time_out));
								dismissLoading();
							}
						};
						handler.postDelayed(runnable, 3000);
						break;
					case R.id.iv_switch_02:
						cod = iv_switch_02.isSelected() ? "2" : "82";
						showLoading();
						runnable = new Runnable() {

							@Override
							public void run() {
								ZZToast.showOnMainThread(getString(R.string.time_out));
								dismissLoading();
							}
						};
						handler.postDelayed(runnable, 3000);
						break;
					case R.id.iv_switch_03:
						cod = iv_switch_03.isSelected() ? "4" : "84";
						showLoading();
						runnable = new Runnable() {

							@Override
							public void run() {
								ZZToast.showOnMainThread(getString(R.string.time_out));
								dismissLoading();
							}
						};
						handler.postDelayed(runnable, 3000);
						break;
					}

					APP.app.vibrator();
					// dorterioHost is one app-wide object, so mUID is set to this device's host uid
					// right before each send.
					APP.app.dorterioHost.mUID = uid;
					// cod is hex text, so "84" is sent as 132.
					APP.app.dorterioHost.twoWayProduct(Integer.parseInt(cod, 16), deviceEntity.getDeviceItem().getNo());
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before showKeyName, which writes into the label views.
		setContentView(R.layout.activity_two_way_five_hole_outlet);
		initView();
		initTitleBar();
		showKeyName();
		HostEntity host = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
		if (host == null) {
			uid = null;
		} else {
			uid = host.getHostItem().getUid();
		}
		// Loading covers the initial state request; for an offline device (stat 3) it is hidden at
		// once and no timeout is posted, but the request below is still sent.
		showLoading();
		if (deviceEntity.getStat() == 3) {
			dismissLoading();
		} else {
			runnable = new Runnable() {
				@Override
				public void run() {
					ZZToast.showOnMainThread(getString(R.string.time_out).toString());
					dismissLoading();
				}
			};
			// The initial wait is 5 seconds, against 3 seconds after a tap.
			handler.postDelayed(runnable, 5000);
		}
		APP.app.dorterioHost.mUID = uid;
		APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the same on/off popup as showPopWins, but its choices hand the code to panelOnClick;
	 * after showPopWin(3), On gives 0x84 (132) and Off gives 0x4.
	 */
	void showPopWin(final int key) {
		popWinKey = key;
		if (pop_key == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_open_pop_tow_switch_panel = (TextView) view.findViewById(R.id.tv_open_pop_tow_switch_panel);
			TextView tv_close_pop_tow_switch_panel = (TextView) view.findViewById(R.id.tv_close_pop_tow_switch_panel);
			tv_title.setText(this.getString(R.string.On_Off));// 设置文本
			tv_open_pop_tow_switch_panel.setText(this.getString(R.string.On));// 设置文本
			tv_close_pop_tow_switch_panel.setText(this.getString(R.string.Off));// 设置文本
			tv_open_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (popWinKey) {
					case 1:
						int code = Integer.parseInt("81", 16);
						panelOnClick(code);
						break;
					case 2:
						int code2 = Integer.parseInt("82", 16);
						panelOnClick(code2);
						break;

					case 3:
						int code3 = Integer.parseInt("84", 16);
						panelOnClick(code3);
						break;

					default:
						break;
					}

				}
			});
			tv_close_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (popWinKey) {
					case 1:

						int code = Integer.parseInt("1", 16);
						panelOnClick(code);
						break;
					case 2:
						int code2 = Integer.parseInt("2", 16);
						panelOnClick(code2);
						break;

					case 3:
						int code3 = Integer.parseInt("4", 16);
						panelOnClick(code3);
						break;

					default:
						break;
					}

				}
			});
			pop_key = new PopupWindow(view, conentLayout.getWidth(), conentLayout.getHeight(), true);
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					pop_key.dismiss();
					return false;
				}
			});
		}
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
	}

}
