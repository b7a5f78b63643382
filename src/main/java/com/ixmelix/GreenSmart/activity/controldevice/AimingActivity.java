/*
 * Shows one stop button that sends key index 0 to the device through one of two inherited send
 * paths, chosen by the inherited field ttt.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class AimingActivity extends DeviceBaseActivity implements View.OnClickListener {

	private Button button_stop;

	private void initView() {
		button_stop = (Button) findViewById(R.id.button_stop);
		button_stop.setOnClickListener(this);
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity entity = new DeviceEntity();
		entity.getDeviceItem().setName(getString(R.string.change_light).toString());
		entity.getDeviceItem().setPanel_id(8);
		return entity;
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// When ttt equals 6 the tap goes to WifiIFClick; any other value sends it to panelOnClick,
		// with index 0 in both cases.
		if(ttt==6){
			switch (v.getId()) {
				case R.id.button_stop:
					WifiIFClick(0);
					break;
			}
		}else{
			switch (v.getId()) {
				case R.id.button_stop:
					panelOnClick(0);
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aiming);
		initView();
		initTitleBar();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}
}
