/*
 * Drives an air-conditioner control screen. On creation it loads the saved power, mode,
 * temperature offset, fan speed and direction for the current device from the kongtiaokey table,
 * then renders them as labels. Each button press either forwards a fixed key code to WifiIFClick,
 * when the inherited ttt is 6, or steps the matching state field, redraws its label and passes the
 * same code to panelOnClick. Both paths use the same codes: power 0, temperature up 1, speed 2,
 * direction 3, mode 4, temperature down 5. The database handle opened in onCreate stays in db
 * until onDestroy closes it.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class AirConditioningActivity extends DeviceBaseActivity implements
		View.OnClickListener {

	private ImageView imageView3;
	private Button button_top;
	private Button button_bottom;
	private Button button_left;
	private Button button_right;
	private Button tv_4;
	private TextView textView1;
	private TextView textView2;
	private TextView tv_winddir;
	private TextView tv_wind;
	private TextView tv_switch;

	/**
	 * Every state field starts at 0 and keeps that value when onCreate finds no saved row for the
	 * device.
	 */
	Integer cOnoff = 0;// 开关机状态,0开机，1关机
	Integer cMode = 0;// 模式,0自动，1制冷，2，除湿，3，送风，4，制热
	/**
	 * Holds an offset from 16 rather than degrees, so 0 is shown as 16 and 14 as 30.
	 */
	Integer cTemp = 0;// 16至30度
	Integer cWind = 0;// 风速,0自动，1弱，2，中,3，强
	Integer cWinddir = 0;// 送风方向，0自动，1，2，3，4
	Integer cKey = 0;// 扩展使用

	Integer index = 0;

	/**
	 * Opened in onCreate and closed in onDestroy, so the handle lives as long as the activity.
	 */
	SQLiteDatabase db;

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout. The
	 * textView1 text set here is replaced in onCreate whenever cMode is 0 to 4.
	 */
	private void initView() {
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		button_top = (Button) findViewById(R.id.button_top);
		button_bottom = (Button) findViewById(R.id.button_bottom);
		button_left = (Button) findViewById(R.id.button_left);
		button_right = (Button) findViewById(R.id.button_right);
		tv_4 = (Button) findViewById(R.id.tv_4);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		tv_switch = (TextView) findViewById(R.id.tv_switch);
		tv_wind = (TextView) findViewById(R.id.tv_wind);
		tv_winddir = (TextView) findViewById(R.id.tv_winddir);

		button_bottom.setOnClickListener(this);
		button_top.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		tv_4.setOnClickListener(this);

		textView1.setText(getString(R.string.cool));
		button_left.setText(getString(R.string.Speed));
		tv_4.setText(getString(R.string.wind));
		button_right.setText(getString(R.string.Mode));
	}

	@Override
	public void onClick(View v) {
		// On this path a press only forwards the key code, and no state field or label changes.
		if(ttt==6){
			switch (v.getId()) {
			case R.id.tv_4:// 风向
				WifiIFClick(3);
				break;
			case R.id.imageView3:
				WifiIFClick(0);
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
			default:
				break;
			}
		}else
		switch (v.getId()) {
		case R.id.tv_4:// 风向
			// Direction cycles 0→1→2→3→4→0. A stored value outside 0..4 matches no branch, so
			// nothing changes but panelOnClick(3) still runs.
			if (cWinddir == 0) {
				cWinddir = 1;
				tv_winddir.setText(getString(R.string.wind) + "：" + getString(R.string.wind)
						+ 1);
			} else if (cWinddir == 1) {
				cWinddir = 2;
				tv_winddir.setText(getString(R.string.wind) + "：" + getString(R.string.wind)
						+ 2);
			} else if (cWinddir == 2) {
				cWinddir = 3;
				tv_winddir.setText(getString(R.string.wind) + "：" + getString(R.string.wind)
						+ 3);
			} else if (cWinddir == 3) {
				cWinddir = 4;
				tv_winddir.setText(getString(R.string.wind) + "：" + getString(R.string.wind)
						+ 4);
			} else if (cWinddir == 4) {
				cWinddir = 0;
				tv_winddir.setText(getString(R.string.wind) + "：" + getString(R.string.self));
			}
			panelOnClick(3);// 发送码值
			break;
		case R.id.imageView3:// 开关
			// Power toggles between 0 and 1. Any other stored value is left alone.
			if (cOnoff == 0) {
				cOnoff = 1;
				tv_switch.setText(getString(R.string.Off));
			} else if (cOnoff == 1) {
				cOnoff = 0;
				tv_switch.setText(getString(R.string.On));

			}
			panelOnClick(0);// 发送码值
			break;
		case R.id.button_left:// 风速
			// Speed cycles 0→1→2→3→0.
			if (cWind == 0) {
				cWind = 1;
				tv_wind.setText(getString(R.string.Speed) + "：" + getString(R.string.weak));
			} else if (cWind == 1) {
				cWind = 2;
				tv_wind.setText(getString(R.string.Speed) + "：" + getString(R.string.middle));
			} else if (cWind == 2) {
				cWind = 3;
				tv_wind.setText(getString(R.string.Speed) + "：" + getString(R.string.powerful));
			} else if (cWind == 3) {
				cWind = 0;
				tv_wind.setText(getString(R.string.Speed) + "：" + getString(R.string.self));

			}
			panelOnClick(2);// 发送码值
			break;
		case R.id.button_right:// 模式
			// Mode cycles 0→1→2→3→4→0, and the label shows the newly selected mode.
			if (cMode == 0) {
				cMode = 1;
				textView1.setText(getString(R.string.Mode) + "："
						+ getString(R.string.cool));
			} else if (cMode == 1) {
				cMode = 2;
				textView1.setText(getString(R.string.Mode) + "："
						+ getString(R.string.dehumi));
			} else if (cMode == 2) {
				cMode = 3;
				textView1.setText(getString(R.string.Mode) + "："
						+ getString(R.string.feng));
			} else if (cMode == 3) {
				cMode = 4;
				textView1.setText(getString(R.string.Mode) + "："
						+ getString(R.string.hot));
			} else if (cMode == 4) {
				cMode = 0;
				textView1.setText(getString(R.string.Mode) + "："
						+ getString(R.string.self));
			}
			panelOnClick(4);// 发送码值
			break;
		case R.id.button_top:// 温加
			// Wraps at the top: from 14 (shown as 30) the increment gives 15, which resets to 0
			// and shows 16.
			cTemp++;
			if (cTemp > 14) {
				cTemp = 0;
			}
			textView2.setText("" + (cTemp + 16));
			panelOnClick(1);// 发送码值
			break;
		case R.id.button_bottom:// 温减
			// Wraps at the bottom: from 0 (shown as 16) the decrement gives -1, which becomes 14
			// and shows 30.
			cTemp--;
			if (cTemp < 0) {
				cTemp = 14;
			}
			textView2.setText("" + (cTemp + 16));
			panelOnClick(5);// 发送码值
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_conditioning);
		initView();
		initTitleBar();
		// The device item's id selects which saved row to load.
		Integer id = (deviceEntity.getDeviceItem().getId());
		Log.d("id", "id = " + id);
		// 打开数据库
		db = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/com.ixmelix.GreenSmart/database/ir.db", null);
		// Only the first matching row is read. If none matches, every state field keeps 0.
		Cursor cursor = db.query("kongtiaokey", new String[] { "yemianid",
				"cOnoff", "cMode", "cTemp", "cWind", "cWinddir", "cKey" },
				"yemianid=?", new String[] { id.toString() }, null, null, null);
		// 读取第一条记录
		if (cursor.moveToFirst()) {
			int cOnoff_index = cursor.getColumnIndex("cOnoff");
			int cMode_index = cursor.getColumnIndex("cMode");
			int cTemp_index = cursor.getColumnIndex("cTemp");
			int cWind_index = cursor.getColumnIndex("cWind");
			int cWinddir_index = cursor.getColumnIndex("cWinddir");
			int cKey_index = cursor.getColumnIndex("cKey");
			cOnoff = cursor.getInt(cOnoff_index);
			cMode = cursor.getInt(cMode_index);
			cTemp = cursor.getInt(cTemp_index);
			cWind = cursor.getInt(cWind_index);
			cWinddir = cursor.getInt(cWinddir_index);
			cKey = cursor.getInt(cKey_index);

			Log.d("cOnoff", cOnoff.toString());
			Log.d("cMode", cMode.toString());
			Log.d("cTemp", cTemp.toString());
			Log.d("cWind", cWind.toString());
			Log.d("cWinddir", cWinddir.toString());
			Log.d("cKey", cKey.toString());
		}
		// Closed whether or not a row was found.
		cursor.close();
		// Each label is set from the loaded value. A value outside its known range leaves that
		// label as initView or the layout set it.
		if (cOnoff == 0) {
			tv_switch.setText(getString(R.string.On));
		}
		if (cOnoff == 1) {
			tv_switch.setText(getString(R.string.Off));
		}
		if (cMode == 0) {
			textView1.setText(getString(R.string.Mode) + "：" + getString(R.string.self));
		}
		if (cMode == 1) {
			textView1
					.setText(getString(R.string.Mode) + "：" + getString(R.string.cool));
		}
		if (cMode == 2) {
			textView1.setText(getString(R.string.Mode) + "："
					+ getString(R.string.dehumi));
		}
		if (cMode == 3) {
			textView1
					.setText(getString(R.string.Mode) + "：" + getString(R.string.feng));
		}
		if (cMode == 4) {
			textView1
					.setText(getString(R.string.Mode) + "：" + getString(R.string.hot));
		}
		// Sets the label only when cTemp is 0..14, for example 5 shows 21. An out-of-range stored
		// value leaves the label unchanged.
		for (int i = 0; i < 15; i++) {
			if (cTemp == i) {
				textView2.setText("" + (i + 16));// 16-30
			}
		}
		if (cWind == 0) {
			tv_wind.setText(getString(R.string.Speed) + "：" + getString(R.string.self));
		}
		if (cWind == 1) {
			tv_wind.setText(getString(R.string.Speed) + "：" + getString(R.string.weak));

		}
		if (cWind == 2) {
			tv_wind.setText(getString(R.string.Speed) + "：" + getString(R.string.middle));

		}
		if (cWind == 3) {
			tv_wind.setText(getString(R.string.Speed) + "："
					+ getString(R.string.powerful));

		}
		if (cWinddir == 0) {
			tv_winddir.setText(getString(R.string.wind) + "：" + getString(R.string.self));
		}
		if (cWinddir == 1) {
			tv_winddir.setText(getString(R.string.wind) + "：" + getString(R.string.wind)
					+ 1);

		}
		if (cWinddir == 2) {
			tv_winddir.setText(getString(R.string.wind) + "：" + getString(R.string.wind)
					+ 2);

		}
		if (cWinddir == 3) {
			tv_winddir.setText(getString(R.string.wind) + "："
					+ getString(R.string.wind) + 3);

		}
		if (cWinddir == 4) {
			tv_winddir.setText(getString(R.string.wind) + "："
					+ getString(R.string.wind) + 4);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check guards the case where onCreate never reached the open call.
		if (db != null) {
			db.close();
		}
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
	 * Returns a fresh entity with only the air-conditioner name and panel id 1, not the inherited
	 * deviceEntity.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity entity = new DeviceEntity();
		entity.getDeviceItem().setName(getString(R.string.air).toString());
		entity.getDeviceItem().setPanel_id(1);
		return entity;
	}
}
