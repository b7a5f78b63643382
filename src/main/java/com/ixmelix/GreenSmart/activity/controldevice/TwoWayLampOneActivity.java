/*
 * Control screen for a single-key two-way lamp with start and close buttons, which send code 0x82
 * to turn on and 0x2 to turn off. onCreate resolves the host uid and requests the state with a
 * 5-second timeout. handleEvent applies status events whose device id equals this device's number
 * and cancels the pending timeout. onClick passes codes to panelOnClick in the two capture modes,
 * to twoWayWifiProduct when ttt is 6, and otherwise to dorterioHost directly, with a 3-second
 * timeout.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

public class TwoWayLampOneActivity extends DeviceBaseActivity implements View.OnClickListener {
	private TextView tvOneStart, tvOneColse;
	private String str = "";
	/**
	 * Current timeout; a matching status removes it, and each direct send replaces it.
	 */
	private Runnable runnable;
	private String uid;

	/**
	 * 实例化控件
	 */
	private void initView() {
		tvOneStart = (TextView) findViewById(R.id.tv_one_start);
		tvOneColse = (TextView) findViewById(R.id.tv_one_colse);
		tvOneStart.setOnClickListener(this);
		tvOneColse.setOnClickListener(this);

	}

	@Override
	public void handleEvent(EventEntity entity) {
		if (entity.getEventId() == EventEntity.EVENT_TWOWAYPRODUCT_STATUS) {
			str = (String) entity.getObj();
			String deviced = (String) entity.getObj2();
			Log.e("handleEvent", "handleEvent: " + deviced + " " + deviceEntity.getDeviceItem().getNo());
			// The device id must equal the device number exactly, not just prefix it.
			if (deviced.equals(deviceEntity.getDeviceItem().getNo())) {

				// str needs four or more characters. Only the middle state character is read:
				// state "010" selects start, while "000" or "001" selects close.
				String state = str.substring(1, 4);
				System.out.println("uda" + state);
				if (state.length() == 3) {

					// Re-enabling the opposite button undoes the disable applied when the command
					// was sent.
					if (state.substring(1, 2).equals("1")) {
						tvOneStart.setSelected(true);
						tvOneColse.setSelected(false);
						tvOneColse.setEnabled(true);
					} else {
						tvOneStart.setSelected(false);
						tvOneColse.setSelected(true);
						tvOneStart.setEnabled(true);
					}
					dismissLoading();

					handler.removeCallbacks(runnable);

				}
			}

		} else if (entity.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
			// The edit may have changed the host, so uid is reloaded.
			HostEntity host = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
			if (host == null) {
				uid = null;
			} else {
				uid = host.getHostItem().getUid();
			}
		}
	}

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
		if (deviceEntity.getStat() == 3) {
			ZZToast to = new ZZToast(APP.app);
			to.show(getString(R.string.host_offline1));
		} else {
			// Both capture modes record the same codes through panelOnClick.
			if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
				switch (v.getId()) {
				case R.id.tv_one_start:
					int code = Integer.parseInt("82", 16);
					panelOnClick(code);
					break;
				case R.id.tv_one_colse:
					int code2 = Integer.parseInt("2", 16);
					panelOnClick(code2);
					break;
				default:
					break;
				}
			} else {
				if (ttt == 6) {
					int code = 0;
					switch (v.getId()) {
					case R.id.tv_one_start:
						code = Integer.parseInt("82", 16);
						twoWayWifiProduct(code, deviceEntity.getDeviceItem().getNo());
						break;
					case R.id.tv_one_colse:
						code = Integer.parseInt("2", 16);
						twoWayWifiProduct(code, deviceEntity.getDeviceItem().getNo());
						break;
					default:
						break;
					}
				} else {
					int code = 0;
					APP.app.vibrator();
					switch (v.getId()) {
					case R.id.tv_one_start:
						showLoading();
						// mUID is set on the shared dorterioHost before each send.
						APP.app.dorterioHost.mUID = uid;
						// Close stays disabled until a status arrives or the 3-second timeout
						// runs, so an opposite command cannot be sent while this one is pending.
						tvOneColse.setEnabled(false);
						handler.removeCallbacks(runnable);
						runnable = new Runnable() {

							@Override
							public void run() {
								dismissLoading();
								ZZToast.showOnMainThread(getString(R.string.time_out));
								tvOneColse.setEnabled(true);

							}
						};
						handler.postDelayed(runnable, 3000);
						code = Integer.parseInt("82", 16);
						APP.app.dorterioHost.twoWayProduct(code, deviceEntity.getDeviceItem().getNo());
						break;
					case R.id.tv_one_colse:
						showLoading();
						APP.app.dorterioHost.mUID = uid;
						tvOneStart.setEnabled(false);
						handler.removeCallbacks(runnable);
						runnable = new Runnable() {

							@Override
							public void run() {
								dismissLoading();
								ZZToast.showOnMainThread(getString(R.string.time_out));
								tvOneStart.setEnabled(true);

							}
						};
						handler.postDelayed(runnable, 3000);
						code = Integer.parseInt("2", 16);
						APP.app.dorterioHost.twoWayProduct(code, deviceEntity.getDeviceItem().getNo());
						break;
					default:
						break;
					}
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_way_lamp_one);
		initView();
		initTitleBar();
		HostEntity host = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
		if (host == null) {
			uid = null;
		} else {
			uid = host.getHostItem().getUid();
		}
		// An offline device (stat 3) gets no timeout, yet the state request below is still sent.
		showLoading();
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
		APP.app.dorterioHost.mUID = uid;
		APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
	}

}
