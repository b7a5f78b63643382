/*
 * Switches one output with two images, of which handleEvent shows one according to the reported
 * state. In direct mode a tap sets mUID and sends wifiProduct through APP.app.dorterioHost.
 * TYPE_VOICE_CMD maps the images to panelOnClick 0 and 1, and TYPE_GET_CMD opens an On/Off popup
 * instead. onCreate requests status with wifiProductState.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

public class WifiMGlctivity extends DeviceBaseActivity implements View.OnClickListener{
	
	private ImageView imageView1;
	private ImageView imageView2;

	TextView tv_open_pop_tow_switch_panel = null;
	TextView tv_close_pop_tow_switch_panel = null;
	PopupWindow pop_key;
	private void initView() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
	
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
	}
	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}

	@Override
	protected void leftClick() {
		finish();
	}

	/**
	 * Offline hosts are refused first. imageView1 is shown while the status reports on, and
	 * tapping it sends wifiProduct(1,false); imageView2 sends true. In voice mode imageView1 maps
	 * to 0 and imageView2 to 1. Only direct mode vibrates.
	 */
	@Override
	public void onClick(View arg0) {
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			new ZZToast(APP.app).show(getString(R.string.host_offline1));
			return;
		}
		
		if (type == TYPE_GET_CMD) {
			showPopWin();
			return;
		}else if(type == TYPE_VOICE_CMD) {
			switch (arg0.getId()) {
			case R.id.imageView1:
				panelOnClick(0);
				break;
			case R.id.imageView2:
				panelOnClick(1);
				break;
			}
		}else {
			APP.app.vibrator();
			switch (arg0.getId()) {

			case R.id.imageView1:
				System.out.println("ss"+deviceEntity.getDeviceItem().getChuan_id());
				APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
				APP.app.dorterioHost.wifiProduct(1,false);
				break;
			case R.id.imageView2:
				
				APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
				APP.app.dorterioHost.wifiProduct(1,true);
				break;
			}

		}
		

	}
	/**
	 * The popup is built once and reused, sized to conentLayout at first build. On sends
	 * panelOnClick(1), Off sends 0, and a touch on its view dismisses it; onTouch returns false,
	 * so the touch is not consumed.
	 */
	void showPopWin() {
		if (pop_key == null) {
			View view = this.getLayoutInflater().inflate(
					R.layout.pop_two_switcher_panel, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_open_pop_tow_switch_panel = (TextView) view
					.findViewById(R.id.tv_open_pop_tow_switch_panel);
			TextView tv_close_pop_tow_switch_panel = (TextView) view
					.findViewById(R.id.tv_close_pop_tow_switch_panel);
			tv_title.setText(getString(R.string.On_Off));
			tv_open_pop_tow_switch_panel.setText(getString(R.string.On));
			tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));

			tv_open_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					panelOnClick(1);
				}
			});
			tv_close_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					panelOnClick(0);
				}
			});
			pop_key = new PopupWindow(view, conentLayout.getWidth(),
					conentLayout.getHeight(), true);

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					pop_key.dismiss();
					return false;
				}
			});
		}
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Views are bound before status is requested so handleEvent can update them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifiout);
		initView();
		
		initTitleBar();
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		APP.app.dorterioHost.wifiProductState();
	}

	@Override
	public void handleEvent(EventEntity eventEntity) {
		if (eventEntity.getEventId() == EventEntity.EVENT_WIFIPLUG_STATUS) {

			String mEvent = (String) eventEntity.getObj();
			DeviceEntity objEntity = (DeviceEntity) eventEntity.getObj2();

			Log.e("handleEvent44111", "handleEvent: " + mEvent);
			// Only events for this screen's own DeviceEntity instance are applied.
			if (deviceEntity == objEntity) {
				// The second character is the on flag, e.g. "01" shows imageView1; the string must
				// have at least two characters.
				if(mEvent.substring(1,2).equals("1"))
				{
				imageView1.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.GONE);
				}
				else
				{
				imageView1.setVisibility(View.GONE);
				imageView2.setVisibility(View.VISIBLE);
				}
				handler.removeCallbacks(runnable);
				dismissLoading();
			}
		}
	}
	private Runnable runnable;

	@Override
	protected void rightClick() {

		rightMenu();
	}

}
