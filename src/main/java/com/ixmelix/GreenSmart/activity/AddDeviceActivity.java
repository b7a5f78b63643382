/*
 * Collects the Wi‑Fi network and password that a new device should join, then passes them on to
 * AddDeviceConfigActivity. The "port" extra chooses the path. With 1001, the next button runs
 * startDou, which hands the host UID to APP.app.dorterioHost and opens the config screen with only
 * the port. With any other value, a chosen SSID and a non-empty password are required, and
 * startConfig opens the config screen for a result, passing ssid, password, host uid, host ip and
 * port. onCreate scans with WifiAdmin to fill the spinner. When the config screen returns
 * Constant.DEVICE_RESULT_CODE, this screen moves on to HomeActivity.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.Constant;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.SkinRes;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.view.dialog.DialogActivity;
import com.ixmelix.GreenSmart.wifi.WifiAdmin;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button button_next;
	private Spinner spinner_wifi;
	private CheckBox cbDisplayPassword;
	private List<String> data_list;
	private ArrayAdapter<String> wifiListAdapter;

	private List<ScanResult> wifiList;
	private String host_uid;
	private String host_ip;
	private String port;
	private WifiAdmin mWifiAdmin;

	private String mac;

	private AlertDialog hostPromptDialog;
	EditText editView_wifi_password;
	RelativeLayout main;

	/**
	 * Always yields 8 digits with no leading zero. Math.random() is in [0,1), so (r*9+1)*10^7 lies
	 * in [10^7, 10^8). For example, r = 0.5 gives 5.5*10^7 = "55000000".
	 */
	private String Random() {
		int i = (int) ((Math.random() * 9 + 1) * 10000000);
		return i + "";
	}

	/**
	 * The scan is requested and wifiList is read straight after; the list holds whatever WifiAdmin
	 * returns at that moment.
	 */
	private void getWifiList() {
		mWifiAdmin.startScan();
		wifiList = mWifiAdmin.getWifiList();
	}

	/**
	 * Reads views set in initView, so initView must run first, as it does in onCreate.
	 */
	@Override
	public void changeLang() {
		tv1.setText(getString(R.string.choose_host));
		tv2.setText(getString(R.string.select_wifi));
		tv3.setText(getString(R.string.please_input));
		editView_wifi_password.setHint(getString(R.string.please_input));
		button_next.setText(getString(R.string.next));
	}

	TextView tv1;
	TextView tv2;
	TextView tv3;

	private void initView() {
		button_next = (Button) findViewById(R.id.button_next);
		editView_wifi_password = (EditText) findViewById(R.id.editView_wifi_password);
		main = (RelativeLayout) findViewById(R.id.main);
		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);
		tv3 = (TextView) findViewById(R.id.textView3);
		spinner_wifi = (Spinner) findViewById(R.id.editView_wifi);
		cbDisplayPassword = (CheckBox) findViewById(R.id.checkBox_display_password);
		button_next.setOnClickListener(this);
	}

	private void showADialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.Reminder));
		builder.setMessage(getString(R.string.near));
		builder.setPositiveButton(getString(R.string.OK),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Builds a prompt whose OK and Cancel labels send their clicks to this activity. onClick
	 * dismisses the prompt first; OK then goes to startConfig, and Cancel matches no case, so it
	 * only closes.
	 */
	private void showHostPromptDialog() {
		hostPromptDialog = new AlertDialog.Builder(this).create();
		hostPromptDialog.show();
		// FLAG_ALT_FOCUSABLE_IM is cleared so the dialog's views can work with the soft keyboard.
		hostPromptDialog.getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		hostPromptDialog.getWindow().setContentView(
				R.layout.dialog_device_config_prompt);
		TextView tvOk = (TextView) hostPromptDialog
				.findViewById(R.id.dialog_prompt_tv_ok);
		TextView tvCancel = (TextView) hostPromptDialog
				.findViewById(R.id.dialog_prompt_tv_cancel);
		TextView hint = (TextView) hostPromptDialog.findViewById(R.id.hint);
		TextView tv_hine = (TextView) hostPromptDialog
				.findViewById(R.id.tv_hine);
		tvOk.setText(getString(R.string.OK));
		tvCancel.setText(getString(R.string.cancel));
		hint.setText(getString(R.string.Reminder));
		tv_hine.setText(getString(R.string.please_connect_wifi));

		tvOk.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	protected void leftClick() {
		finish();
		hideKeyboard();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is compared, not the request code; the config screen must reply with
		// Constant.DEVICE_RESULT_CODE to reach HomeActivity.
		if (resultCode == Constant.DEVICE_RESULT_CODE) {
			startActivity(new Intent(AddDeviceActivity.this, HomeActivity.class));
			finish();
			hideKeyboard();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click closes the host prompt, if one was shown, before it is dispatched.
		dismissHostPromptDialog();
		switch (v.getId()) {
		case R.id.editView_wifi:
			toWifiList();
			break;
		case R.id.dialog_prompt_tv_ok:
			startConfig();
			break;
		case R.id.button_next:

			// The port extra must be a decimal number; Integer.parseInt throws on null or
			// non-numeric text. With 1001 and an empty host_uid, the button does nothing.
			if (Integer.parseInt(port) == 1001) {
				if (!TextUtils.isEmpty(host_uid)) {
					startDou();
				}
			} else {
				// An empty network list shows the move-closer reminder and stops here.
				if (data_list != null && data_list.size() == 0) {
					showADialog();
					return;
				}
				if (TextUtils.isEmpty(spinner_wifi.getSelectedItem()
						.toString())) {

					DialogActivity mDialog = new DialogActivity(
							AddDeviceActivity.this, R.style.YesOrNoDialog,
							getString(R.string.select_wifi));
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();

				} else if (TextUtils.isEmpty(editView_wifi_password
						.getEditableText().toString())) {
					DialogActivity mDialog = new DialogActivity(
							AddDeviceActivity.this, R.style.YesOrNoDialog,
							getString(R.string.set_wifi_pwd));
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				} else {
					startConfig();
				}
			}
			break;
		}
	}

	/**
	 * The UID is set on dorterioHost before bindTwoWay is called with a fresh 8-digit number. finish
	 * keeps Back from returning here.
	 */
	void startDou() {
		APP.app.dorterioHost.mUID = host_uid;
		APP.app.dorterioHost.bindTwoWay(Random());
		Intent intent = new Intent(AddDeviceActivity.this,
				AddDeviceConfigActivity.class);
		intent.putExtra("port", port);
		startActivity(intent);
		finish();
	}

	/**
	 * Starts the config screen with Constant.DEVICE_RESULT_CODE as the request code and keeps this
	 * screen, so onActivityResult can react to its reply.
	 */
	void startConfig() {
		Intent intent = new Intent(AddDeviceActivity.this,
				AddDeviceConfigActivity.class);
		intent.putExtra("ssid", spinner_wifi.getSelectedItem().toString());
		intent.putExtra("ssid_pwd", editView_wifi_password.getEditableText()
				.toString());
		intent.putExtra("host_uid", host_uid);
		intent.putExtra("host_ip", host_ip);
		intent.putExtra("port", port);
		startActivityForResult(intent, Constant.DEVICE_RESULT_CODE);
	}

	private void dismissHostPromptDialog() {
		if (hostPromptDialog != null) {
			hostPromptDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device);
		initView();
		initTitlebar(getString(R.string.Setup_Devices), true, true,
				R.drawable.fanhui, -1, null, null);
		changeLang();
		// The port is read before anything else uses it. host_ip and mac are read only on the
		// non-1001 path, so for 1001 they stay null.
		port = getIntent().getStringExtra("port");
		if (Integer.parseInt(port) != 1001) {
			host_ip = getIntent().getStringExtra("host_ip");

			mac = getIntent().getStringExtra("mac");
		}

		host_uid = getIntent().getStringExtra("host_uid");
		Drawable drawable = BitmapUtil.bitmapToDrawable(BitmapFillet
				.readBitMap(mContext, R.drawable.di));
		main.setBackgroundDrawable(drawable);

		// The skin resources use index 1 for the input backgrounds and index 2 for the button.
		spinner_wifi
				.setBackgroundResource(SkinRes.getDrawableID(1));

		editView_wifi_password
				.setBackgroundResource(SkinRes.getDrawableID(1));

		button_next.setBackgroundResource(SkinRes
				.getDrawableID(2));
		cbDisplayPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Both branches move the caret back to the end of the text after the input
						// type changes.
						if (isChecked) {
							editView_wifi_password
									.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							Editable text = editView_wifi_password.getText();
							Selection.setSelection(text, text.length());
						} else {
							editView_wifi_password
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							Editable text = editView_wifi_password.getText();
							Selection.setSelection(text, text.length());
						}
					}
				});

		mWifiAdmin = new WifiAdmin(this);
		// Wi‑Fi is turned on if it is off, before the scan that fills the list.
		if (mWifiAdmin.checkState() == WifiManager.WIFI_STATE_DISABLED) {
			mWifiAdmin.openWifi();
		}
		data_list = new ArrayList<String>();
		toWifiList();
		// The device's own access point goes first in the list
		for (ScanResult sr : wifiList) {
			// SSIDs that match mac are put at index 0, and the others are added in scan order. For
			// example, a scan of [A, Dev, B] with mac "Dev" gives [Dev, A, B].
			if (mac != null && mac.equals(sr.SSID)) {
				data_list.add(0, sr.SSID);
			} else {
				data_list.add(sr.SSID);
			}
		}
		// If the device's network was not in the scan, it is added at the end so it can still be
		// chosen. For example, [A, B] with mac "Dev" gives [A, B, Dev].
		if (mac != null && !data_list.contains(mac)) {
			data_list.add(mac);
		}
		// The list can only be empty here when mac is null and the scan found nothing.
		if (data_list != null && data_list.size() == 0) {
			showADialog();
		}
		wifiListAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		wifiListAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_wifi.setAdapter(wifiListAdapter);

		getConnectWifiSsid().substring(1,
				getConnectWifiSsid().length() - 1);
	}

	/**
	 * Returns the SSID of the current connection as WifiInfo reports it.
	 */
	private String getConnectWifiSsid() {

		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getSSID();
	}

	private void toWifiList() {
		getWifiList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void rightClick() {
	}
}
