/*
 * Shows a TV remote-control screen and turns each button press into a numeric key code from 0 to
 * 37, which is sent on through one of two inherited send methods. onCreate inflates the layout,
 * looks up all 38 buttons, and registers the activity itself as their shared click listener. It
 * then sets up the inherited title bar. onClick maps the pressed view's id to its key code. It
 * picks the send path from the inherited field ttt: the value 6 selects WifiIFClick, and any other
 * value selects panelOnClick. getDeviceEntity describes this screen to the base class as a named
 * device with a fixed panel id.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

/**
 * ttt, WifiIFClick, panelOnClick, rightMenu and initTitleBar are not declared here, so they come
 * from DeviceBaseActivity or its ancestors. This class only supplies the layout, the device
 * description and the button-to-code table.
 */
public class TVActivity extends DeviceBaseActivity implements View.OnClickListener {

	/**
	 * Each button field is assigned once in initView and used only to attach the click listener.
	 * onClick dispatches on the view id rather than on these fields, so a button's identity in the
	 * table is its layout id.
	 */
	private ImageButton button_stop;
	private ImageButton button_liyin;
	private ImageButton button_banyin;
	private ImageButton button_zhishi;
	private ImageButton button_sleep;
	private ImageButton button_one;
	private ImageButton button_two;
	private ImageButton button_three;
	private ImageButton button_four;
	private ImageButton button_five;
	private ImageButton button_six;
	private ImageButton button_seven;
	private ImageButton button_eight;
	private ImageButton button_nine;
	private ImageButton button_jianhao;
	private ImageButton button_zero;
	private ImageButton button_back;
	private ImageButton button_return;
	private ImageButton button_huazhonghua;
	private ImageButton button_zhengchang;
	private ImageButton button_xuantai;
	private ImageButton button_tuxiang;
	private ImageButton button_ch_down;
	private ImageButton button_ch_up;
	private ImageButton button_shengyin;
	private ImageButton button_up;
	private ImageButton button_bottom;
	private ImageButton button_left;
	private ImageButton button_right;
	private ImageButton button_menu;
	private ImageButton button_pingxian;
	private ImageButton button_tv;
	private ImageButton button_ok;
	private ImageButton button_vol_up;
	private ImageButton button_vol_down;
	private ImageButton button_finish;
	private ImageButton button_signal;
	private ImageButton button_jingyin;

	/**
	 * Looks up every button declared in activity_tv and wires it to this activity. A layout id
	 * that is missing from the inflated view makes findViewById return null, and the matching
	 * setOnClickListener call then throws NullPointerException.
	 */
	private void initView() {
		// These lookups only find views after setContentView has run, which is why onCreate calls
		// this method after inflating the layout.
		button_stop = (ImageButton) findViewById(R.id.button_stop);
		button_liyin = (ImageButton) findViewById(R.id.button_liyin);
		button_banyin = (ImageButton) findViewById(R.id.button_banyin);
		button_zhishi = (ImageButton) findViewById(R.id.button_zhishi);
		button_sleep = (ImageButton) findViewById(R.id.button_sleep);
		button_one = (ImageButton) findViewById(R.id.button_one);
		button_two = (ImageButton) findViewById(R.id.button_two);
		button_three = (ImageButton) findViewById(R.id.button_three);
		button_four = (ImageButton) findViewById(R.id.button_four);
		button_five = (ImageButton) findViewById(R.id.button_five);
		button_six = (ImageButton) findViewById(R.id.button_six);
		button_seven = (ImageButton) findViewById(R.id.button_seven);
		button_eight = (ImageButton) findViewById(R.id.button_eight);
		button_nine = (ImageButton) findViewById(R.id.button_nine);
		button_jianhao = (ImageButton) findViewById(R.id.button_jianhao);
		button_zero = (ImageButton) findViewById(R.id.button_zero);
		button_back = (ImageButton) findViewById(R.id.button_back);
		button_return = (ImageButton) findViewById(R.id.button_return);
		button_huazhonghua = (ImageButton) findViewById(R.id.button_huazhonghua);
		button_zhengchang = (ImageButton) findViewById(R.id.button_zhengchang);
		button_xuantai = (ImageButton) findViewById(R.id.button_xuantai);
		button_tuxiang = (ImageButton) findViewById(R.id.button_tuxiang);
		button_ch_down = (ImageButton) findViewById(R.id.button_ch_down);
		button_ch_up = (ImageButton) findViewById(R.id.button_ch_up);
		button_shengyin = (ImageButton) findViewById(R.id.button_shengyin);
		button_up = (ImageButton) findViewById(R.id.button_up);
		button_bottom = (ImageButton) findViewById(R.id.button_bottom);
		button_left = (ImageButton) findViewById(R.id.button_left);
		button_right = (ImageButton) findViewById(R.id.button_right);
		button_menu = (ImageButton) findViewById(R.id.button_menu);
		button_pingxian = (ImageButton) findViewById(R.id.button_pingxian);
		button_tv = (ImageButton) findViewById(R.id.button_tv);
		button_ok = (ImageButton) findViewById(R.id.button_ok);
		button_vol_up = (ImageButton) findViewById(R.id.button_vol_up);
		button_vol_down = (ImageButton) findViewById(R.id.button_vol_down);
		button_finish = (ImageButton) findViewById(R.id.button_finish);
		button_signal = (ImageButton) findViewById(R.id.button_signal);
		button_jingyin = (ImageButton) findViewById(R.id.button_jingyin);

		// One shared listener serves all 38 buttons, so a new button needs three changes: a field,
		// a registration here, and a case in both switch tables in onClick.
		button_stop.setOnClickListener(this);
		button_liyin.setOnClickListener(this);
		button_banyin.setOnClickListener(this);
		button_zhishi.setOnClickListener(this);
		button_sleep.setOnClickListener(this);
		button_one.setOnClickListener(this);
		button_two.setOnClickListener(this);
		button_three.setOnClickListener(this);
		button_four.setOnClickListener(this);
		button_five.setOnClickListener(this);
		button_six.setOnClickListener(this);
		button_seven.setOnClickListener(this);
		button_eight.setOnClickListener(this);
		button_nine.setOnClickListener(this);
		button_jianhao.setOnClickListener(this);
		button_zero.setOnClickListener(this);
		button_back.setOnClickListener(this);
		button_return.setOnClickListener(this);
		button_huazhonghua.setOnClickListener(this);
		button_zhengchang.setOnClickListener(this);
		button_xuantai.setOnClickListener(this);
		button_tuxiang.setOnClickListener(this);
		button_ch_down.setOnClickListener(this);
		button_ch_up.setOnClickListener(this);
		button_shengyin.setOnClickListener(this);
		button_up.setOnClickListener(this);
		button_bottom.setOnClickListener(this);
		button_left.setOnClickListener(this);
		button_right.setOnClickListener(this);
		button_menu.setOnClickListener(this);
		button_pingxian.setOnClickListener(this);
		button_tv.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		button_vol_up.setOnClickListener(this);
		button_vol_down.setOnClickListener(this);
		button_finish.setOnClickListener(this);
		button_signal.setOnClickListener(this);
		button_jingyin.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be inflated before initView searches it, and the
		// title bar is set up last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv);
		initView();
		initTitleBar();
	}

	/**
	 * The left title-bar action simply closes this screen and returns to the previous activity.
	 */
	@Override
	protected void leftClick() {
		finish();
	}

	/**
	 * The right title-bar action delegates entirely to the inherited rightMenu.
	 */
	@Override
	protected void rightClick() {
		rightMenu();// 点击右侧按钮
	}

	/**
	 * Builds a new DeviceEntity on every call rather than caching one. It fills in the localized
	 * name from R.string.tv and the fixed panel id 2, and leaves every other field at whatever
	 * DeviceEntity's constructor sets.
	 */
	@Override
	public DeviceEntity getDeviceEntity() {
		DeviceEntity de = new DeviceEntity();
		de.getDeviceItem().setName(getString(R.string.tv));
		de.getDeviceItem().setPanel_id(2);
		return de;
	}

	/**
	 * Translates a click into a key code and hands it to exactly one send method. The id-to-code
	 * table is the same in both branches; only the method that receives the code differs.
	 */
	@Override
	public void onClick(View v) {

		// The path is chosen anew on each click from the current value of ttt. If ttt changes
		// while the screen is open, later presses follow the new path without the buttons being
		// rebuilt.
		if (ttt == 6) {
			// 键码：关闭0 里音1 班音2 直视3 睡眠4 数字1-9为5-13 jianhao14 数字0为15 back16 return17
			// 画中画18 正常模式19 xuantai20 图像21 ch_down22 ch_up23 shengyin24 向上键25 向下键26 向左键27
			// 向右键28 menu键29 平显键30 TV/AV键31 OK键32 音量+33 音量-34 FINISH35 信号源36 静音37

			switch (v.getId()) {

			// The first five buttons take codes 0 to 4 in layout order. This is why the digit keys
			// do not start at code 0.
			case R.id.button_stop:
				WifiIFClick(0);
				break;
			case R.id.button_liyin:
				WifiIFClick(1);
				break;
			case R.id.button_banyin:
				WifiIFClick(2);
				break;
			case R.id.button_zhishi:
				WifiIFClick(3);
				break;
			case R.id.button_sleep:
				WifiIFClick(4);
				break;
			// Digits 1 to 9 are offset by four: pressing button_five sends 5 + 4 = 9, and
			// button_nine sends 13.
			case R.id.button_one:
				WifiIFClick(5);
				break;
			case R.id.button_two:
				WifiIFClick(6);
				break;
			case R.id.button_three:
				WifiIFClick(7);
				break;
			case R.id.button_four:
				WifiIFClick(8);
				break;
			case R.id.button_five:
				WifiIFClick(9);
				break;
			case R.id.button_six:
				WifiIFClick(10);
				break;
			case R.id.button_seven:
				WifiIFClick(11);
				break;
			case R.id.button_eight:
				WifiIFClick(12);
				break;
			case R.id.button_nine:
				WifiIFClick(13);
				break;
			case R.id.button_jianhao:
				WifiIFClick(14);
				break;
			// Zero does not follow the digit offset. It sends 15 because 14 is already used by
			// button_jianhao, which sits between nine and zero in the table.
			case R.id.button_zero:
				WifiIFClick(15);
				break;
			case R.id.button_back:
				WifiIFClick(16);
				break;
			case R.id.button_return:
				WifiIFClick(17);
				break;
			case R.id.button_huazhonghua:
				WifiIFClick(18);
				break;
			case R.id.button_zhengchang:
				WifiIFClick(19);
				break;
			case R.id.button_xuantai:
				WifiIFClick(20);
				break;
			case R.id.button_tuxiang:
				WifiIFClick(21);
				break;
			case R.id.button_ch_down:
				WifiIFClick(22);
				break;
			case R.id.button_ch_up:
				WifiIFClick(23);
				break;
			case R.id.button_shengyin:
				WifiIFClick(24);
				break;
			case R.id.button_up:
				WifiIFClick(25);
				break;
			case R.id.button_bottom:
				WifiIFClick(26);
				break;
			case R.id.button_left:
				WifiIFClick(27);
				break;
			case R.id.button_right:
				WifiIFClick(28);
				break;
			case R.id.button_menu:
				WifiIFClick(29);
				break;
			case R.id.button_pingxian:
				WifiIFClick(30);
				break;
			case R.id.button_tv:
				WifiIFClick(31);
				break;
			case R.id.button_ok:
				WifiIFClick(32);
				break;
			case R.id.button_vol_up:
				WifiIFClick(33);
				break;
			case R.id.button_vol_down:
				WifiIFClick(34);
				break;
			case R.id.button_finish:
				WifiIFClick(35);
				break;
			case R.id.button_signal:
				WifiIFClick(36);
				break;
			case R.id.button_jingyin:
				WifiIFClick(37);
				break;
			// Any view id not listed in the table is ignored, so no code is sent.
			default:
				break;
			}

		} else if (ttt != 6) {

			// 键码同上
			switch (v.getId()) {

			// This table must stay identical to the one above it. Changing a code in only one
			// switch would make the same button send different codes depending on ttt.
			case R.id.button_stop:
				panelOnClick(0);
				break;
			case R.id.button_liyin:
				panelOnClick(1);
				break;
			case R.id.button_banyin:
				panelOnClick(2);
				break;
			case R.id.button_zhishi:
				panelOnClick(3);
				break;
			case R.id.button_sleep:
				panelOnClick(4);
				break;
			case R.id.button_one:
				panelOnClick(5);
				break;
			case R.id.button_two:
				panelOnClick(6);
				break;
			case R.id.button_three:
				panelOnClick(7);
				break;
			case R.id.button_four:
				panelOnClick(8);
				break;
			case R.id.button_five:
				panelOnClick(9);
				break;
			case R.id.button_six:
				panelOnClick(10);
				break;
			case R.id.button_seven:
				panelOnClick(11);
				break;
			case R.id.button_eight:
				panelOnClick(12);
				break;
			case R.id.button_nine:
				panelOnClick(13);
				break;
			case R.id.button_jianhao:
				panelOnClick(14);
				break;
			// As in the first branch, zero sends 15 here, not 0; code 0 belongs to button_stop.
			case R.id.button_zero:
				panelOnClick(15);
				break;
			case R.id.button_back:
				panelOnClick(16);
				break;
			case R.id.button_return:
				panelOnClick(17);
				break;
			case R.id.button_huazhonghua:
				panelOnClick(18);
				break;
			case R.id.button_zhengchang:
				panelOnClick(19);
				break;
			case R.id.button_xuantai:
				panelOnClick(20);
				break;
			case R.id.button_tuxiang:
				panelOnClick(21);
				break;
			case R.id.button_ch_down:
				panelOnClick(22);
				break;
			case R.id.button_ch_up:
				panelOnClick(23);
				break;
			case R.id.button_shengyin:
				panelOnClick(24);
				break;
			case R.id.button_up:
				panelOnClick(25);
				break;
			case R.id.button_bottom:
				panelOnClick(26);
				break;
			case R.id.button_left:
				panelOnClick(27);
				break;
			case R.id.button_right:
				panelOnClick(28);
				break;
			case R.id.button_menu:
				panelOnClick(29);
				break;
			case R.id.button_pingxian:
				panelOnClick(30);
				break;
			case R.id.button_tv:
				panelOnClick(31);
				break;
			case R.id.button_ok:
				panelOnClick(32);
				break;
			case R.id.button_vol_up:
				panelOnClick(33);
				break;
			case R.id.button_vol_down:
				panelOnClick(34);
				break;
			case R.id.button_finish:
				panelOnClick(35);
				break;
			case R.id.button_signal:
				panelOnClick(36);
				break;
			// The highest code, 37, belongs to the last registered button, so the two tables
			// together cover a contiguous range from 0 to 37 with no gaps.
			case R.id.button_jingyin:
				panelOnClick(37);
				break;
			// Unlisted ids are ignored here too, so both paths behave the same for any view not in
			// the table.
			default:
				break;
			}

		}

	}
}
