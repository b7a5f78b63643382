/*
 * Drives one RGB light: a colour wheel, six preset buttons, two sliders and a keep-on toggle
 * either send commands straight through APP.app.dorterioHost or, when type is TYPE_GET_CMD or
 * TYPE_VOICE_CMD, pass panelOnClick a mode number plus a colon-joined payload built by joint.
 * Device status is read as a colon-separated string from the device item's ip field. getstate
 * parses it into the sliders, the tint of light1 and the preset highlight, and stores colors,
 * light, lighting, lighttv and isspecial, which later slider releases reuse. onCreate renders the
 * cached state first and then requests fresh status with wifiProductState; handleEvent reruns
 * getstate for each status event.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView1;
import com.ixmelix.GreenSmart.view.ColorPicker;

/**
 * Screen for an RGB light. Panel device types 3 and 7 go through panelOnClick with a colon-joined
 * string, and every other type calls dorterioHost directly.
 */
public class WifiLightrgbActivity extends DeviceBaseActivity implements
		View.OnClickListener {
	ImageView img_open;
	ImageView img_picker;
	private RelativeLayout rl;
	CircleImageView1 light1;
	CircleImageView1 light2;
	CircleImageView1 light3;
	CircleImageView1 light4;
	CircleImageView1 light5;
	CircleImageView1 light6;
	private SeekBar seekbar1; // 调亮度
	private SeekBar seekbar2; // 调色温
	private ImageView iv_state_right;
	private TextView tex1;
	private TextView tex2;
	private TextView textView; // 常亮

	/**
	 * Keep-on flag from the last status event: 1 selects iv_state_right, any other value clears
	 * it.
	 */
	private int keep;
	/**
	 * Set in panel mode when the first slider is released; until then joint receives -1 instead of
	 * light. onResume clears it and islighting.
	 */
	private boolean islight;
	private boolean islighting;
	/**
	 * light and lighting hold the latest progress of the two sliders, also loaded from status
	 * fields 3 and 4, and are sent with each direct slider command.
	 */
	private int light;

	private int lighting;
	/**
	 * Effect number from status field 5; sent again through wifiSpecial on slider release while
	 * isspecial is true.
	 */
	private int lighttv;
	private int diy;
	ColorPicker picker;
	private DeviceEntity de;
	/**
	 * Current ARGB colour passed to wifiLightBelt; set by the picker, the white preset, the off
	 * and on buttons (0) and getstate.
	 */
	private int colors;
	private boolean isspecial;
	/**
	 * Only index 6, white, is read here: by the white preset and as the shown colour when status
	 * reports black.
	 */
	int[] colorList = { Color.parseColor("#ff0000"),
			Color.parseColor("#00ff00"), Color.parseColor("#0000ff"),
			Color.parseColor("#ff00ff"), Color.parseColor("#ffff00"),
			Color.parseColor("#00ffff"), Color.parseColor("#ffffff") };

	private void initRgbPicker() {
		picker = (ColorPicker) findViewById(R.id.color_picker);

		// The listener is attached only when the layout yields a picker view.
		if (picker != null) {
			picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {

				// Called while dragging: tints light1 as a live preview. When the host is offline
				// (chuan_id 0), a toast is shown and the preview is hidden again, and no command
				// is sent.
				@Override
				public void movecolor(int color) {

					light1.setVisibility(View.VISIBLE);
					light1.setColorFilter(color);
					if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
						new ZZToast(APP.app).show(getString(R.string.host_offline1));
						light1.setVisibility(View.GONE);
					}

				}

				// Called when a colour is chosen. Panel mode sends mode 5 with the colour,
				// including light or lighting only if their sliders were released, else -1; e.g.
				// red after only a brightness release at 40 gives "255:0:0:40:-1". Direct mode
				// sends wifiLightBelt with the colour and fixed arguments 100 and 20, not the
				// slider values.
				@Override
				public void onColorChanged(int color) {
					if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
						new ZZToast(APP.app).show(getString(R.string.host_offline1));
						return;
					}
					String bs = "";
					colors = color;

					if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
						if (islighting) {
							bs = joint(Color.red(color) + "",
									Color.green(color) + "",
									Color.blue(color) + "", light, lighting);
						} else if (islight) {
							bs = joint(Color.red(color) + "",
									Color.green(color) + "",
									Color.blue(color) + "", light, -1);
						} else {
							bs = joint(Color.red(color) + "",
									Color.green(color) + "",
									Color.blue(color) + "", -1, -1);
						}
						panelOnClick(5, bs);
					} else {
						APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
						APP.app.dorterioHost.wifiLightBelt(true, colors, 100, 20);
					}

				}
			});
		}
	}

	String TAG = "wifilight";
	
	/**
	 * In panel mode each button maps to a panelOnClick mode: lightcolor3 to 1, lightcolor4 to 2,
	 * lightcolor1 to 3, lightcolor2 to 4, lightcolor5 to 5 (white), and lightiv5 and imageView11
	 * to 0 with all-zero fields. In direct mode lightcolor1 to lightcolor4 start wifiSpecial
	 * effects 3, 4, 1 and 2, lightcolor5 sends white, lightiv5 sends wifiLightBelt(false,...) and
	 * imageView11 sends wifiLightBelt(true, 0, 101, 0).
	 */
	@Override
	public void onClick(View arg0) {

		APP.app.vibrator();
		// Checked before the offline test, so an empty device slot shows its own message, held for
		// 4000 ms.
		if (isempty) {
			new ZZToast(mContext).show(getString(R.string.Device_empty), 4000);
			return;
		}
		if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
			new ZZToast(APP.app).show(getString(R.string.host_offline1));
			return;
		}
		String bs="";
		// mUID must be set before any dorterioHost call so that the command reaches this device.
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
	
			switch (arg0.getId()) {
			case R.id.lightiv5:
				bs = joint("0", "0", "0", 0, 0);
				panelOnClick(0, bs);
				break;
			case R.id.lightcolor1:
				
				if (islighting) {
					bs = joint("0", "0", "0", light, lighting);
				} else if (islight) {
					bs = joint("0", "0", "0", light, -1);
				} else {
					bs = joint("0", "0", "0", -1, -1);
				}
				panelOnClick(3, bs);
				break;
			case R.id.lightcolor2:
				
				if (islighting) {
					bs = joint("0", "0", "0", light, lighting);
				} else {
					if (islight) {
						bs = joint("0", "0", "0", light, -1);
					} else {
						bs = joint("0", "0", "0", -1, -1);
					}
				}
				panelOnClick(4, bs);
				break;
			case R.id.lightcolor3:
				if (islighting) {
					bs = joint("0", "0", "0", light, lighting);
				} else if (islight) {
					bs = joint("0", "0", "0", light, -1);
				} else {
					bs = joint("0", "0", "0", -1, -1);
				}
				panelOnClick(1, bs);
				break;
			case R.id.lightcolor4:
				
				if (islighting) {
					bs = joint("0", "0", "0", light, lighting);
				} else if (islight) {
					bs = joint("0", "0", "0", light, -1);
				} else {
					bs = joint("0", "0", "0", -1, -1);
				}
				panelOnClick(2, bs);
				break;
				
			case R.id.imageView11:
				
				bs = joint("0", "0", "0", 0, 0);
				panelOnClick(0, bs);
				
				break;

			case R.id.lightcolor5:
				if (islighting) {
					bs = joint("255", "255", "255", light, lighting);
				} else if (islight) {
					bs = joint("255", "255", "255", light, -1);
				} else {
					bs = joint("255", "255", "255", -1, -1);
				}
				panelOnClick(5, bs);
				break;
			default:
				break;
			}

		} else {
			switch (arg0.getId()) {
			case R.id.lightiv5:
				colors = 0;
				APP.app.dorterioHost.wifiLightBelt(false, 0, 0, 0);
				break;
			case R.id.imageView11:
				colors = 0;
				APP.app.dorterioHost.wifiLightBelt(true, 0, 101, 0);
				break;
			case R.id.lightcolor1:
				ZZToast.showOnMainThread(getString(R.string.wifiLightHint5));
				APP.app.dorterioHost.wifiSpecial(3, 100, 20);
				
				break;
			case R.id.lightcolor2:
				ZZToast.showOnMainThread(getString(R.string.wifiLightHint4));
				APP.app.dorterioHost.wifiSpecial(4, 100, 20);
				break;
			case R.id.lightcolor3:

				ZZToast.showOnMainThread(getString(R.string.wifiLightHint3));
				APP.app.dorterioHost.wifiSpecial(1, 100, 20);
				break;
			case R.id.lightcolor4:

				ZZToast.showOnMainThread(getString(R.string.wifiLightHint2));
				APP.app.dorterioHost.wifiSpecial(2, 100, 20);
				break;
			case R.id.lightcolor5:

				colors = colorList[6];
				APP.app.dorterioHost.wifiLightBelt(true, colors, 100, 20);
				break;
			default:
				break;
			}
		}

	}

	private String separator = ":";

	/**
	 * Builds r:g:b:light:lightning. Callers pass -1 in the last two fields for a slider not
	 * released since onResume; e.g. joint("0","0","0",-1,-1) gives "0:0:0:-1:-1".
	 */
	public String joint(String r, String g, String b, int light, int lightning) {
		return r + separator + g + separator + b + separator + light
				+ separator + lightning;
	}

	/**
	 * Binds views and listeners; it must run before initRgbPicker and getstate, which both use
	 * light1, and getstate also uses the seekbars.
	 */
	private void initView() {
		diy = Color.parseColor("#ffffff");
		img_open = (ImageView) findViewById(R.id.imageView11);
		img_picker = (ImageView) findViewById(R.id.img_picker);
		rl = (RelativeLayout) this.findViewById(R.id.rl_content);
		seekbar1 = (SeekBar) this.findViewById(R.id.seekBar1);
		seekbar2 = (SeekBar) this.findViewById(R.id.seekBar2);
		tex1 = (TextView) this.findViewById(R.id.seektv1);
		tex2 = (TextView) this.findViewById(R.id.seektv2);
		// light1 is the lightiv5 view: the off button, shown while the light is on, and the swatch
		// that the picker tints.
		light1 = (CircleImageView1) this.findViewById(R.id.lightiv5);
		light2 = (CircleImageView1) this.findViewById(R.id.lightcolor1);
		light3 = (CircleImageView1) this.findViewById(R.id.lightcolor2);
		light4 = (CircleImageView1) this.findViewById(R.id.lightcolor3);
		light5 = (CircleImageView1) this.findViewById(R.id.lightcolor4);
		light6 = (CircleImageView1) this.findViewById(R.id.lightcolor5);

		iv_state_right = (ImageView) findViewById(R.id.iv_right2);
		textView = (TextView) findViewById(R.id.tv444);
		iv_state_right.setVisibility(View.VISIBLE);

		textView.setVisibility(View.VISIBLE);
		img_open.setOnClickListener(this);
		light1.setOnClickListener(this);

		light2.setOnClickListener(this);
		light3.setOnClickListener(this);
		light4.setOnClickListener(this);
		light5.setOnClickListener(this);
		light6.setOnClickListener(this);

		// The selected state flips first, then Wifikeep sends 1 when it is now selected and 0 when
		// not; handleEvent later sets it from the device's keep value.
		iv_state_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				APP.app.dorterioHost.mUID = deviceEntity
						.getDeviceItem().getNo();
				if (v.isSelected()) {
					v.setSelected(false);
					APP.app.dorterioHost.Wifikeep((byte) 0);
				} else {
					v.setSelected(true);
					APP.app.dorterioHost.Wifikeep((byte) 1);
				}
			}
		});
		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
					new ZZToast(APP.app).show(getString(R.string.host_offline1));
					return;
				}

				// In panel mode releasing the slider sends nothing; it only marks light as set so
				// the next preset or colour press includes it.
				if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
					islight = true;
					return;
				}
				// A direct release at 0 sends brightness 1 instead, and light keeps that value.
				if (light == 0) {
					light = 1;
				}
				APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
				
				// While getstate reports an effect (isspecial), the slider adjusts that effect
				// through wifiSpecial instead of the plain colour.
				if (isspecial) {
					APP.app.dorterioHost.wifiSpecial(lighttv, light, lighting);
					
				} else {
					Log.e(TAG, "onStopTrackingTouch: "+light+"  "+lighting );
					APP.app.dorterioHost.wifiLightBelt(true, colors, light,
							lighting);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Stores progress on every change, including the setProgress calls in getstate.
				light = progress;

			}
		});

		seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
					new ZZToast(APP.app).show(getString(R.string.host_offline1));
					return;
				}

				if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
					islighting = true;
					return;
				}
				APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
				
				if (isspecial) {
					APP.app.dorterioHost.wifiSpecial(lighttv, light, lighting);
					
				} else {
					// This call takes colour, lighting, light in that order, unlike wifiLightBelt.
					APP.app.dorterioHost.wifiLightBeltLighting(colors, lighting,
							light);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				lighting = progress;

			}
		});
		rl.setBackgroundColor(Color.parseColor("#efefef"));
	}

	private Runnable runnable;

	/**
	 * Expects r:g:b:light:lighting:mode; fewer than six fields or a non-numeric field makes
	 * parsing throw. An empty string returns at once.
	 */
	public void getstate() {

		de = deviceEntity;

		String state = de.getDeviceItem().getIp();
		if (state.length() == 0 || state.equals(null))
			return;
		String[] split = state.split(":");
		int ss = Integer.parseInt(split[5]);
		StringBuilder colo = new StringBuilder();
		colo.append("#");
		if (deviceEntity == de) {
			setColor();
			String[] rgbParts = { split[0], split[1], split[2] };
			light = Integer.parseInt(split[3]);
			lighting = Integer.parseInt(split[4]);
			Log.e("handleEvent", "handleEven333t: " + light + " " + lighting);
			// setProgress also fires onProgressChanged, which stores the same values into light
			// and lighting again.
			seekbar1.setProgress(light);
			seekbar2.setProgress(lighting);
			
			light1.setVisibility(View.VISIBLE);
			img_open.setVisibility(View.GONE);
			for (String co : rgbParts) {
				int i = Integer.parseInt(co);
				// Negative parts are shifted by 256 into 0–255, then padded to two hex digits;
				// e.g. parts 255, 0, -128 give "#ff0080".
				if (i < 0) {
					i = 256 + i;
				}
				String hexcolor = Integer.toHexString(i);
				if (hexcolor.equals("0")) {
					hexcolor = "00";
				}
				if (hexcolor.length() == 1) {
					hexcolor = "0" + hexcolor;
				}
				colo.append(hexcolor);
			}
			colors = Color.parseColor(colo.toString());
			Log.e(TAG, "handleEvent: " + colo.toString() + " " + ss);
			// Mode -1 zeroes both sliders and shows img_open in place of light1.
			if (ss == -1) {
				seekbar1.setProgress(0);
				seekbar2.setProgress(0);
				img_open.setVisibility(View.VISIBLE);
				light1.setVisibility(View.GONE);
			}

			else if (ss == 0 || ss == 16 || ss == 5) {
				// Modes 0, 16 and 5 show a plain colour; black is displayed as white so the swatch
				// stays visible.
				if (colo.toString().equals("#000000")) {
					colors = colorList[6];
					light1.setColorFilter(colors);

				} else {

					Log.e(TAG, "setColorFilter: " + colo.toString());
					light1.setColorFilter(colors);

				}
				isspecial = false;
			} else {

				// Modes 1 to 4 put a green border on the preset whose direct-mode tap starts that
				// wifiSpecial effect; every mode outside -1, 0, 5 and 16 sets isspecial.
				if (ss == 1) {
					light4.setBorderColor(Color.parseColor("#C0FF3E"));
					light4.setBorderWidth(8);
				} else if (ss == 2) {
					light5.setBorderColor(Color.parseColor("#C0FF3E"));
					light5.setBorderWidth(8);
				} else if (ss == 3) {
					light2.setBorderColor(Color.parseColor("#C0FF3E"));
					light2.setBorderWidth(8);
				} else if (ss == 4) {
					light3.setBorderColor(Color.parseColor("#C0FF3E"));
					light3.setBorderWidth(8);

				}
				lighttv = ss;
				isspecial = true;
				
			}
			
			// Removes any callback posted as runnable and hides the loading indicator now that
			// state has been shown.
			handler.removeCallbacks(runnable);
			dismissLoading();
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
	public void handleEvent(EventEntity eventEntity) {
		if (eventEntity.getEventId() == EventEntity.EVENT_WIFILIGHTRGB_STATUS) {

			getstate();

			// The event object must be an Integer; 1 selects the keep-on toggle.
			keep = (Integer) eventEntity.getObj();
			if (keep == 1) {
				iv_state_right.setSelected(true);
			} else {
				iv_state_right.setSelected(false);
			}

		}

	}

	/**
	 * Views must be bound before getstate renders cached state; wifiProductState then requests
	 * fresh status.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightbetle);
		initView();
		initTitleBar();
		initRgbPicker();
		getstate();
		APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
		APP.app.dorterioHost.wifiProductState();
	}

	@Override
	protected void rightClick() {
		rightMenu();
	}

	/**
	 * Clears the slider flags so panel payloads carry -1 until a slider is released again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		islighting = false;
		islight = false;
	}

	/**
	 * Clears all six borders before getstate marks the current effect, so at most one preset stays
	 * highlighted.
	 */
	public void setColor() {
		light1.setBorderWidth(0);
		light2.setBorderWidth(0);
		light3.setBorderWidth(0);
		light4.setBorderWidth(0);
		light5.setBorderWidth(0);
		light6.setBorderWidth(0);

	}
}
