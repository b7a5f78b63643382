/*
 * Drives a WiFi light belt from a colour picker, two seek bars and six round swatches, sending
 * each command one of two ways depending on the inherited type field. Types 3 and 7 go through
 * panelOnClick with a colon-joined string built by joint; every other type sets dorterioHost.mUID
 * to the device number and calls wifiLightBelt, wifiLightBeltLighting or wifiSpecial. Each command
 * path first checks getChuan_id() and shows the host-offline toast instead when it is 0. The seek
 * bars keep light and lighting current, and the islight and islighting flags decide which of those
 * values the type 3/7 strings carry. handleEvent applies a reported status to the bars, the
 * preview circle and the swatch borders, then stops the loading indicator.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView1;
import com.ixmelix.GreenSmart.view.ColorPicker;
import com.ixmelix.GreenSmart.view.ColorPicker.OnColorChangedListener;

/**
 * Screen for a WiFi light belt. Device types 3 and 7 are driven through panelOnClick with joint()
 * strings. All other types call APP.app.dorterioHost directly.
 */
public class WifiLightBeltActivity extends DeviceBaseActivity implements OnClickListener {
	ImageView img_open;
	ImageView img_picker;
	private RelativeLayout rl;
	/**
	 * Set when seekbar1 is released on the type 3/7 path; once set, joint strings carry light
	 * instead of -1. onResume clears it.
	 */
	private boolean islight;
	/**
	 * Set when seekbar2 is released on the type 3/7 path; it takes priority over islight and makes
	 * joint strings carry both light and lighting.
	 */
	private boolean islighting;
	/**
	 * True after a status report with a mode other than 0 or 5, so seek bar releases resend the
	 * mode through wifiSpecial instead of a plain colour.
	 */
	private boolean isspecial;
	PopupWindow pop_key;
	/**
	 * Mode number from the last special-mode status, passed as the first argument of wifiSpecial.
	 */
	private int lighttv;
	/**
	 * Last colour as an ARGB int, taken from the picker or rebuilt from a status report; the
	 * non-3/7 on and off buttons reset it to 0.
	 */
	private int colors;
	/**
	 * Progress of seekbar1, updated on every change, including setProgress calls made in
	 * handleEvent.
	 */
	private int light;
	/**
	 * Progress of seekbar2, kept the same way as light.
	 */
	private int lighting;
	private Runnable runnable;
	private SeekBar seekbar1;
	private SeekBar seekbar2;
	private TextView tex1;
	private TextView tex2;
	private int diy;
	private DeviceEntity eventDevice;
	/**
	 * Seven preset colours; only index 6, white, is read in this class.
	 */
	int[] colorList = { Color.parseColor("#ff0000"),
			Color.parseColor("#00ff00"), Color.parseColor("#0000ff"),
			Color.parseColor("#ff00ff"), Color.parseColor("#ffff00"),
			Color.parseColor("#00ffff"), Color.parseColor("#ffffff") };
	private String separator = ":";

	/**
	 * Joins the five values with the separator, so joint("255", "0", "0", 50, -1) gives
	 * "255:0:0:50:-1"; callers pass -1 for a bar value that has not been released since the last
	 * resume.
	 */
	public String joint(String r, String g, String b,int light,int lighting) {
		return r + separator + g
				+ separator + b + separator + light  + separator
				+ lighting ;
	}

	CircleImageView1 light1;
	CircleImageView1 light2;
	CircleImageView1 light3;
	CircleImageView1 light4;
	CircleImageView1 light5;
	CircleImageView1 light6;

	ColorPicker picker;

	/**
	 * 初始化rgb调色板
	 */
	@SuppressLint("NewApi")
	private void initRgbPicker() {
		picker = (ColorPicker) findViewById(R.id.color_picker);
		if (picker != null) {
			// movecolor tints the preview circle while the picker is dragged; onColorChanged sends
			// the chosen colour.
			picker.setOnColorChangedListener(new OnColorChangedListener() {

				@Override
				public void movecolor(int color) {
					light1.setVisibility(View.VISIBLE);
					light1.setColorFilter(color);
					// A chuan_id of 0 is treated as the host being offline, so the preview is
					// hidden again right after being shown.
					if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
						new ZZToast(APP.app).show(getString(R.string.host_offline1));
						light1.setVisibility(View.GONE);
					}

				}

				@Override
				public void onColorChanged(int color) {
					if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
						new ZZToast(APP.app).show(getString(R.string.host_offline1));
					} else {
						colors = color;
						if ( type==3 || type==7) {
							String sd;
							// islighting is checked first, so after only seekbar2 has been
							// released, light is still sent with whatever value it holds.
							if (islighting) {
								sd = joint(Color.red(color) + "", Color.green(color) + "", Color.blue(color) + "",
										light, lighting);
							} else if (islight) {
								sd = joint(Color.red(color) + "", Color.green(color) + "", Color.blue(color) + "",
										light, -1);
							} else {

								sd = joint(Color.red(color) + "", Color.green(color) + "", Color.blue(color) + "", -1,
										-1);
							}
							// Code 5 is also what the white swatch sends, with its RGB fields set
							// to 255.
							panelOnClick(5, sd);
						} else {
							// mUID is set before each dorterioHost call so the command goes to this
							// device's number.
							APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
							// This path sends the fixed values 100 and 20, not the seek bar
							// values.
							APP.app.dorterioHost.wifiLightBelt(true, colors, 100, 20);
						}

					}

				}
			});
		}
	}

	private void initView() {
		diy = Color.parseColor("#ffffff");
		img_open = (ImageView) findViewById(R.id.imageView11);
		img_picker = (ImageView) findViewById(R.id.img_picker);
		rl = (RelativeLayout) findViewById(R.id.rl_content);
		seekbar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekbar2 = (SeekBar) findViewById(R.id.seekBar2);
		tex1 = (TextView) findViewById(R.id.seektv1);
		tex2 = (TextView) findViewById(R.id.seektv2);
		// light1 is the preview circle; light2 to light6 are the swatches lightcolor1 to
		// lightcolor5, and handleEvent uses the same order when it highlights a mode.
		light1 = (CircleImageView1) findViewById(R.id.lightiv5);
		light2 = (CircleImageView1) findViewById(R.id.lightcolor1);
		light3 = (CircleImageView1) findViewById(R.id.lightcolor2);
		light4 = (CircleImageView1) findViewById(R.id.lightcolor3);
		light5 = (CircleImageView1) findViewById(R.id.lightcolor4);
		light6 = (CircleImageView1) findViewById(R.id.lightcolor5);

		img_open.setOnClickListener(this);
		light1.setOnClickListener(this);
		light2.setOnClickListener(this);
		light3.setOnClickListener(this);
		light4.setOnClickListener(this);
		light5.setOnClickListener(this);
		light6.setOnClickListener(this);

		seekbar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
					new ZZToast(APP.app).show(getString(R.string.host_offline1));
				} else {
					// On the type 3/7 path, releasing the bar only sets the flag; the value goes
					// out with the next picker or swatch command.
					if ( type==3 || type==7) {
						islight = true;
					} else {
						// A release at 0 is sent as 1 on this path; seekbar2 has no such floor.
						if (light == 0) {
							light = 1;
						}
						APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
						if (isspecial) {
							APP.app.dorterioHost.wifiSpecial(lighttv, light, lighting);
						} else {
							APP.app.dorterioHost.wifiLightBelt(true, colors, light, lighting);
						}
					}

				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				light = progress;

			}
		});

		seekbar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
					new ZZToast(APP.app).show(getString(R.string.host_offline1));
				} else {
					if (type==3 || type==7) {
						islighting = true;
					} else {
						APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
						if (isspecial) {
							APP.app.dorterioHost.wifiSpecial(lighttv, light, lighting);
						} else {
							// The argument order here is colour, lighting, light, while
							// wifiLightBelt takes light before lighting.
							APP.app.dorterioHost.wifiLightBeltLighting(colors, lighting, light);
						}
					}

				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lighting = progress;
			}
		});
		rl.setBackgroundColor(Color.parseColor("#efefef"));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightbetle);
		// initView has to run before the picker listener fires, because that listener reads
		// light1.
		initView();
		initTitleBar();// 根据页面初始化标题并绑定事件
		initRgbPicker();
		// Asks the host for this device's product state so the controls can be filled in.
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		APP.app.dorterioHost.wifiProductState();
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	@SuppressLint("NewApi")
	@Override
	public void handleEvent(EventEntity event) {
		switch (event.getEventId()) {
		case EventEntity.EVENT_WIFILIGHT_STATUS:
			// obj is the reporting device, obj2 a colon string whose first two fields become light
			// and lighting, and obj3 a mode number.
			eventDevice = (DeviceEntity) event.getObj();
			String colorvalue = (String) event.getObj2();
			if (colorvalue.length() == 0 || colorvalue.equals(null)) {
				return;
			}
			String[] colorstr = colorvalue.split(":");
			// This local shadows the type field and holds the reported mode, not the command path
			// type.
			int type = (Integer) event.getObj3();
			Log.e("handleEvent", "handleEven333t: " + colorstr[0] + " " + colorstr[1]);
			StringBuilder stringBuilder = new StringBuilder("#");

			// Reference comparison, so a report is applied only when it carries the same
			// DeviceEntity instance this screen holds.
			if (deviceEntity == eventDevice) {
				setColor();
				// The RGB values are read from the first three colon-separated fields of the
				// device item's getIp() value.
				String[] colorint = eventDevice.getDeviceItem().getIp().split(":");
				String[] colorhex = { colorint[0], colorint[1], colorint[2] };
				light = (Integer.parseInt(colorstr[0]));
				lighting = Integer.parseInt(colorstr[1]);
				seekbar1.setProgress(Integer.parseInt(colorstr[0]));
				seekbar2.setProgress(Integer.parseInt(colorstr[1]));
				light1.setVisibility(View.VISIBLE);
				img_open.setVisibility(View.GONE);
				// Builds "#rrggbb" from decimal parts, treating negatives as signed bytes;
				// "255:-128:0" gives ff, then -128 + 256 = 128 as 80, then 0 padded to 00, so
				// "#ff8000".
				for (int i = 0; i < colorhex.length; i++) {
					int value = Integer.parseInt(colorhex[i]);
					if (value < 0) {
						value += 256;
					}
					String strHex = Integer.toHexString(value);
					if (strHex.length() == 1) {
						strHex = "0" + strHex;
					}
					stringBuilder.append(strHex);
				}
				colors = Color.parseColor(stringBuilder.toString());
				// Mode 0 with black is shown as off: both bars go to 0, the power image comes back
				// and the preview is hidden.
				if (type == 0 && stringBuilder.toString().equals("#000000")) {
					seekbar1.setProgress(0);
					seekbar2.setProgress(0);
					img_open.setVisibility(View.VISIBLE);
					light1.setVisibility(View.GONE);
					handler.removeCallbacks(runnable);;
					dismissLoading();

				} else {
					// Modes 0 and 5 are plain colours shown in the preview; modes 1 to 4 highlight
					// the swatch whose non-3/7 click sends that same mode through wifiSpecial.
					if (type == 0 || type == 5) {
						light1.setColorFilter(colors);
						isspecial = false;
					} else {
						if (type == 1) {
							light4.setBorderColor(Color.parseColor("#C0FF3E"));
							light4.setBorderWidth(8);
						} else if (type == 2) {
							light5.setBorderColor(Color.parseColor("#C0FF3E"));
							light5.setBorderWidth(8);
						} else if (type == 3) {
							light2.setBorderColor(Color.parseColor("#C0FF3E"));
							light2.setBorderWidth(8);
						} else if (type == 4) {
							light3.setBorderColor(Color.parseColor("#C0FF3E"));
							light3.setBorderWidth(8);
						}
						lighttv = type;
						isspecial = true;
					}
					handler.removeCallbacks(runnable);;
					dismissLoading();
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears both flags so, after a resume, type 3/7 commands send -1 for each bar until it is
		// released again.
		islighting = false;
		islight = false;
	}

	@Override
	public DeviceEntity getDeviceEntity() {
		return null;
	}

	@Override
	public void onClick(View v) {
		APP.app.vibrator();
		if (isempty) {
			new ZZToast(mContext).show(getString(R.string.Device_empty), 4000);
		} else {
			if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
				new ZZToast(APP.app).show(getString(R.string.host_offline1));
			} else {
				APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
				if ( type==3 || type==7) {
					switch (v.getId()) {
					// On the type 3/7 path, the power image and the preview circle both send code
					// 0 with every field 0.
					case R.id.imageView11:
						panelOnClick(0, joint("0", "0", "0", 0,0));
						break;
					case R.id.lightiv5:
						panelOnClick(0, joint("0", "0", "0",0,0));
						break;
					// lightcolor1 to lightcolor4 send codes 3, 4, 1 and 2 with black RGB plus
					// whatever bar values the flags allow.
					case R.id.lightcolor1:
						String sd;
						if (islighting) {
							sd = joint("0", "0", "0",light,lighting);
						}else if (islight) {
							sd = joint("0", "0", "0",light,-1);
						}else {
							sd = joint("0", "0", "0", -1,-1);
						}
						panelOnClick(3, sd);
						break;
					case R.id.lightcolor2:
						String s;
						if (islighting) {
							s = joint("0", "0", "0",light,lighting);
						}else if (islight) {
							s = joint("0", "0", "0", light,-1);
						}else {
							s = joint("0", "0", "0", -1,-1);
						}
						panelOnClick(4, s);
						break;
					case R.id.lightcolor3:
						String ss;
						if (islighting) {
							ss = joint("0", "0", "0",light,lighting);
						}else if (islight) {
							 ss = joint("0", "0", "0",light,-1);
						}else {
							ss = joint("0", "0", "0", -1,-1);
						}
						panelOnClick(1, ss);
						break;
					case R.id.lightcolor4:
						String sss;
						if (islighting) {
							sss = joint("0", "0", "0",light,lighting);
						}else if (islight) {
							 sss = joint("0", "0", "0",light,-1);
						}else {
							sss = joint("0", "0", "0", -1,-1);
						}
						panelOnClick(2, sss);
						break;
					case R.id.lightcolor5:

						String ssss;
						if (islighting) {
							ssss = joint("255", "255", "255",light,lighting);
						}else if (islight) {
							 ssss = joint("255", "255", "255",light,-1);
						}else {
							ssss = joint("255", "255", "255", -1,-1);
						}
						panelOnClick(5,ssss);
						break;
					}
				}else{
					switch (v.getId()) {
					case R.id.imageView11:
						colors = 0;
						APP.app.dorterioHost.wifiLightBelt(true, 0, 101, 0);
						break;
					case R.id.lightiv5:
						colors = 0;
						// The preview circle sends the off command (first argument false) and
						// resets colors.
						APP.app.dorterioHost.wifiLightBelt(false, 0, 0, 0);
						break;
					case R.id.lightcolor1:
						ZZToast.showOnMainThread(getString(R.string.wifiLightHint5));
						APP.app.dorterioHost.wifiSpecial(3, 100, 0);
						break;
					case R.id.lightcolor2:
						ZZToast.showOnMainThread(getString(R.string.wifiLightHint4));
						APP.app.dorterioHost.wifiSpecial(4, 100, 0);
						break;
					case R.id.lightcolor3:
						ZZToast.showOnMainThread(getString(R.string.wifiLightHint3));
						APP.app.dorterioHost.wifiSpecial(1, 100, 0);
						break;
					case R.id.lightcolor4:
						ZZToast.showOnMainThread(getString(R.string.wifiLightHint2));
						APP.app.dorterioHost.wifiSpecial(2, 100, 0);
						break;
					case R.id.lightcolor5:
						// White is sent with 100 for both the light and lighting arguments.
						colors = colorList[6];
						APP.app.dorterioHost.wifiLightBelt(true, colors, 100, 100);
						break;
					}
				}

			}
		}

	}

	/**
	 * Builds the on/off popup once and reuses it; On sends panel code 11 and Off sends 12.
	 */
	void showPopWin() {
		if (pop_key == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
			TextView title = (TextView) view.findViewById(R.id.tv_title);
			TextView open = (TextView) view.findViewById(R.id.tv_open_pop_tow_switch_panel);
			TextView close = (TextView) view.findViewById(R.id.tv_close_pop_tow_switch_panel);
			title.setText(this.getString(R.string.On_Off));
			open.setText(this.getString(R.string.On));
			close.setText(this.getString(R.string.Off));
			open.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					panelOnClick(11);
				}
			});
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					panelOnClick(12);
				}
			});
			// The popup takes the size of conentLayout, and the trailing true lets it take focus.
			pop_key = new PopupWindow(view, conentLayout.getWidth(), conentLayout.getHeight(), true);
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch on the popup view dismisses it; returning false still lets the
					// touch reach the buttons.
					pop_key.dismiss();
					return false;
				}
			});
		}
		pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Called before a status is applied, so that only the swatch for the reported mode keeps a
	 * border.
	 */
	public void setColor() {// 清除所有选中边框

		light1.setBorderWidth(0);
		light2.setBorderWidth(0);
		light3.setBorderWidth(0);
		light4.setBorderWidth(0);
		light5.setBorderWidth(0);
		light6.setBorderWidth(0);

	}
}
