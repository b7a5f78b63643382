/*
 * Shows a remote-control screen of eight buttons and turns each press into a fixed key code: close
 * 0, up 1, left 2, centre 3, right 4, down 5, menu 6, stop 7. When the inherited ttt equals 6 the
 * code goes to WifiIFClick, otherwise to panelOnClick. No state is kept between presses, so each
 * press sends the same code every time.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class AppleActivity extends DeviceBaseActivity implements
		View.OnClickListener {

	private Button button_close;
	private Button button_menu;
	private Button button_top;
	private Button button_bottom;
	private Button button_left;
	private Button button_right;
	private Button button_center;
	private Button button_stop;

	/**
	 * Must run after setContentView, since findViewById needs the inflated layout. Every button
	 * routes to this activity's onClick.
	 */
	private void initView() {
		button_close = (Button) findViewById(R.id.button_close);
		button_menu = (Button) findViewById(R.id.button_menu);
		button_stop = (Button) findViewById(R.id.button_stop);
		button_top = (Button) findViewById(R.id.button_top);
		button_bottom = (Button) findViewById(R.id.button_bottom);
		button_left = (Button) findViewById(R.id.button_left);
		button_center = (Button) findViewById(R.id.button_center);
		button_right = (Button) findViewById(R.id.button_right);

		button_close.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		button_stop.setOnClickListener(this);
		button_top.setOnClickListener(this);
		button_bottom.setOnClickListener(this);
		button_left.setOnClickListener(this);
		button_center.setOnClickListener(this);
		button_right.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Both switches use the identical button-to-code mapping, so changing one code means
		// editing both branches.
		if(ttt==6){
			switch (v.getId()) {
			case R.id.button_stop:
				WifiIFClick(7);
				break;
			case R.id.button_left:
				WifiIFClick(2);
				break;
			case R.id.button_right:
				WifiIFClick(4);
				break;
			case R.id.button_top:
				WifiIFClick(1);
				break;
			case R.id.button_bottom:
				WifiIFClick(5);
				break;
			case R.id.button_close:
				WifiIFClick(0);
				break;
			case R.id.button_menu:
				WifiIFClick(6);
				break;
			case R.id.button_center:// 中间的常用菜单键
				WifiIFClick(3);
				break;
			}
		}else
		switch (v.getId()) {
		case R.id.button_stop:
			panelOnClick(7);// 发送码值
			break;
		case R.id.button_left:
			panelOnClick(2);// 发送码值
			break;
		case R.id.button_right:
			panelOnClick(4);// 发送码值
			break;
		case R.id.button_top:
			panelOnClick(1);// 发送码值
			break;
		case R.id.button_bottom:
			panelOnClick(5);// 发送码值
			break;
		case R.id.button_close:
			panelOnClick(0);// 发送码值
			break;
		case R.id.button_menu:
			panelOnClick(6);// 发送码值
			break;
		case R.id.button_center:// 中间的常用菜单键
			panelOnClick(3);// 发送码值
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up the buttons.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apple_tv);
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
	 * Builds a new entity with the display name and panel id 4, independent of the inherited
	 * deviceEntity.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity entity = new DeviceEntity();
		entity.getDeviceItem().setName(getString(R.string.apple_tv));
		entity.getDeviceItem().setPanel_id(4);
		return entity;
	}
}
