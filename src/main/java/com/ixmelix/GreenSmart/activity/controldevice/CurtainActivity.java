/*
 * Shows a three-button curtain screen: raise sends code 1, stop 2 and lower 3. The code goes to
 * WifiIFClick when the inherited ttt equals 6 and to panelOnClick otherwise.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class CurtainActivity extends DeviceBaseActivity implements
		View.OnClickListener {

	private Button button_center;
	private Button button_left;
	private Button button_right;

	/**
	 * Must run after setContentView, since findViewById needs the inflated layout.
	 */
	private void initView() {
		button_center = (Button) findViewById(R.id.button_center);
		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		button_center.setOnClickListener(this);
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both branches share the same mapping, so a code change must be made in both switches.
		if(ttt==6){
			switch (v.getId()) {
			case R.id.button_left:// 升
				WifiIFClick(1);
				break;
			case R.id.button_right:// 降
				WifiIFClick(3);
				break;
			case R.id.button_center:// 停
				WifiIFClick(2);
				break;
			}
		}else
		switch (v.getId()) {
		case R.id.button_left:// 升
			panelOnClick(1);// 发送码值
			break;
		case R.id.button_right:// 降
			panelOnClick(3);// 发送码值
			break;
		case R.id.button_center:// 停
			panelOnClick(2);// 发送码值
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curtain);
		initView();
		initTitleBar();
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
	 * Builds a new entity with the curtain name and panel id 11, independent of the inherited
	 * deviceEntity.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity entity = new DeviceEntity();
		entity.getDeviceItem().setName(getString(R.string.curtains));
		entity.getDeviceItem().setPanel_id(11);
		return entity;
	}
}
