/*
 * Lets the user step through one brand's candidate infrared models and test each one on the host.
 * onCreate reads the host, panel type, device id, model count and comma-terminated model list from
 * the intent, and loads the first Model. setPre and setNext move a 1-based index through that list
 * and reload the model, format id and key sequence. setSwitch loads the format's template and
 * range list, then requests a code file whose path depends on panel_id. callBack writes the
 * downloaded values into the template, sends the bytes with HostWrapper and asks whether the
 * device reacted: yes runs an IrelectricalType call on a worker thread and reports through
 * handler, no moves to the next model.
 */
package com.ir.GreenSmart.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.fr.bean.Formats;
import com.fr.bean.Model;
import com.fr.http.HttpUtils;
import com.fr.http.RequestCallBack;
import com.fr.utiles.FormatsDbTool;
import com.fr.utiles.ModelDbTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 红外code界面
 */
@SuppressWarnings("unused")
public class IrControlWayActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Request code passed with every GET issued in setSwitch.
	 */
	private static final int LIST_CODE01 = 16;
	private int panel_id;
	private String host_id;
	private ProgressDialog progressDialog = null;
	/**
	 * 1-based position in sourceStrArray, kept within 1..modelNum by the arrow visibility rules in
	 * initView, setPre and setNext.
	 */
	private int index = 1;
	private TextView tvModelNum;
	private ImageView ivPre;
	private ImageView ivNext;
	private ImageView ivSwitch;
	private Model models;
	private String formatId;
	/**
	 * Key sequence of the current model; only the air-conditioner branch (panel 1) passes it on.
	 */
	private long squency;
	private int deviceId;
	private String strdevice;
	private int modelNum;
	/**
	 * "start-length" ranges split on "|" from the format's C3rv in setSwitch.
	 */
	private String[] arrayC3rv;
	private String[] sourceStrArray;
	/**
	 * Template fields from setSwitch; callBack overwrites the slots named by arrayC3rv, so
	 * setSwitch must run before the response arrives.
	 */
	private String[] arrayFormatStrings;
	private String newResult = "";
	private List<Integer> inList01 = new ArrayList<Integer>();
	private List<Integer> inList02 = new ArrayList<Integer>();

	/**
	 * Handles the GET from setSwitch, using the arrays and the progressDialog that call prepared.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		@Override
		public void onSuccess(String result, int ret) {
			Log.d(IrControlWayActivity.class.toString(), "result = " + result);
			inList01.clear();
			inList02.clear();
			int t = 0;
			// Reserves 24 leading characters ahead of the template; only the first two are
			// replaced, after conversion to bytes.
			newResult = "123456789012345678901234";
			// An empty or null body closes the dialog and sends nothing.
			if (result == null || result.length() == 0) {
				progressDialog.dismiss();
				return;
			}
			// Drops the body's last character before splitting, e.g. "1A,2B," becomes ["1A","2B"].
			String Num = result.substring(0, result.length() - 1);
			String[] arrayNumStrings = Num.split(",");
			// Each entry such as "3-2" gives start 3 and count 2; a malformed entry throws from
			// parseInt or the index.
			for (int i = 0; i < arrayC3rv.length; i++) {
				String[] strings = arrayC3rv[i].split("-");
				inList01.add(Integer.parseInt(strings[0]));
				inList02.add(Integer.parseInt(strings[1]));
			}
			// Values are consumed in order across all ranges: ranges "3-2" and "7-1" with body
			// "A,B,C," put A and B in slots 3 and 4 and C in slot 7.
			for (int i = 0; i < inList01.size(); i++) {
				int t01 = inList01.get(i);
				while (t01 < inList01.get(i) + inList02.get(i)) {
					// A range outside the template or more slots than downloaded values ends the
					// send before anything is transmitted.
					if (t01 < 0 || t01 >= arrayFormatStrings.length
							|| t >= arrayNumStrings.length) {
						progressDialog.dismiss();
						return;
					}
					arrayFormatStrings[t01] = arrayNumStrings[t];
					t01++;
					t++;
				}
			}
			for (int i = 0; i < arrayFormatStrings.length; i++) {
				newResult = newResult + arrayFormatStrings[i];
			}
			Log.d(IrControlWayActivity.class.toString(), "newResult = "
					+ newResult);
			// Encodes the whole string with the platform default charset, then sets the first two
			// bytes to 0x01 and 0xFC.
			byte[] rowIrCode = newResult.getBytes();
			rowIrCode[0] = 0x01;
			rowIrCode[1] = (byte) 0xFC;

			HostWrapper.sendInfraredCmd(host_id, rowIrCode);
			progressDialog.dismiss();
			if (!progressDialog.isShowing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						IrControlWayActivity.this);
				builder.setMessage(getString(R.string.void1));
				builder.setTitle(getString(R.string.Reminder));

				// 设置确定按钮
				builder.setPositiveButton(getString(R.string.is),
						new DialogInterface.OnClickListener() {

							// Set on the worker thread and handed to handler as arg1; panel ids
							// with no case leave it unchanged from its previous value, initially
							// 0.
							int ret;

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								final ProgressDialog progressDialog = new ProgressDialog(
										IrControlWayActivity.this);
								progressDialog.setMessage(getString(R.string.downloading));
								progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
								progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
								progressDialog.show();
								final IrelectricalType IrPanel = new IrelectricalType();
								// Runs the IrelectricalType call off the UI thread; its result
								// reaches the UI only through handler.
								new Thread(new Runnable() {

									@Override
									public void run() {

										// Uses the same panel ids as setSwitch's URL choice; each
										// case passes a type name and a number to IrelectricalType
										// as given.
										switch (panel_id) {
										case 1:
											ret = IrPanel
													.AirConditioner(
															models.getM_format_id(),
															strdevice,
															squency);
											break;
										case 2:

											ret = IrPanel.TV(
													models.getM_format_id(),
													strdevice);
											break;
										case 3:
											ret = IrPanel.Device(
													models.getM_format_id(),
													strdevice, "STB", 8);
											break;
										case 7:
											ret = IrPanel.Device(
													models.getM_format_id(),
													strdevice, "FAN", 8);
											break;
										case 17:
											ret = IrPanel.Device(
													models.getM_format_id(),
													strdevice, "DVD", 38);
											break;
										case 18:
											ret = IrPanel.Device(
													models.getM_format_id(),
													strdevice, "ACL", 12);
											break;
										case 19:
											ret = IrPanel.Device(
													models.getM_format_id(),
													strdevice, "iptv", 12);
											break;
										default:
											break;
										}
										Message message = new Message();
										message.arg1 = ret;
										handler.sendMessage(message);
										progressDialog.dismiss();
									}
								}).start();
							}
						});

				// 设置取消按钮
				builder.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Declining advances to the next model unless this is the last; at
								// the last model the dialog only closes.
								if (index != modelNum) {
									setNext();
								}
							}
						});
				builder.create().show();
			}
		}

		@Override
		public void onFailure(String msg) {
			// Closes the progress dialog and shows the failure message as a long toast.
			progressDialog.dismiss();
			Toast.makeText(IrControlWayActivity.this, String.valueOf(msg),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void error(Exception e) {
			progressDialog.dismiss();
			Toast.makeText(IrControlWayActivity.this, String.valueOf(e),
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ir_control_way);
		String sourceStr;
		Intent intent = getIntent();
		host_id = intent.getStringExtra("host_id");
		// The numeric extras arrive as strings; a missing or non-numeric value makes parseInt
		// throw here.
		panel_id = Integer.parseInt(intent.getStringExtra("panel_id"));
		strdevice = intent.getStringExtra("device_id");
		deviceId = Integer.parseInt(strdevice);
		modelNum = Integer.parseInt(intent.getStringExtra("model_q"));
		sourceStr = intent.getStringExtra("model_list");
		// Must follow reading modelNum, since initView shows "index/modelNum" and hides the arrows
		// from it.
		initView();
		// The list ends with a separator, so "A1,B2," becomes ["A1","B2"] and model 1 uses code
		// "A1".
		sourceStrArray = sourceStr.substring(0, sourceStr.length() - 1).split(
				",");
		models = ModelDbTool.getModelByIdAndCode(deviceId, sourceStrArray[index - 1]);
		formatId = models.getM_format_id();
		squency = models.getM_key_squency();
		Log.d(IrControlWayActivity.class.toString(), "formatId=" + formatId
				+ ":squency=" + squency + ":deviceId=" + deviceId);
		Log.d(IrControlWayActivity.class.toString(), "host_id = " + host_id);
		initListener();
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		ivSwitch.setOnClickListener(this);
		ivPre.setOnClickListener(this);
		ivNext.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		initTitlebar(getString(R.string.Infrared_code), true, false,
				R.drawable.fanhui, -1, null, null);
		tvModelNum = (TextView) findViewById(R.id.tv_model_id);
		ivPre = (ImageView) findViewById(R.id.iv_pre);
		ivNext = (ImageView) findViewById(R.id.iv_next);
		ivSwitch = (ImageView) findViewById(R.id.iv_switch);

		tvModelNum.setText(getString(R.string.ce) + "（" + index + "/"
				+ modelNum + ")");
		// At index 1 there is no previous model; with a single model both arrows are hidden.
		if (index == 1) {
			ivPre.setVisibility(View.GONE);
		}
		if (modelNum == 1) {
			ivPre.setVisibility(View.GONE);
			ivNext.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_switch:
			setSwitch();// 开关
			break;
		case R.id.iv_pre:
			setPre();// 上一个
			break;
		case R.id.iv_next:
			setNext();// 下一个
			break;

		default:
			break;
		}

	}

	/**
	 * 切换到下一个型号
	 */

	private void setNext() {
		// Callers rely on the hidden next arrow and the check in callBack to keep index at most
		// modelNum; with modelNum 3, index 2 becomes 3, the next arrow hides and sourceStrArray[2]
		// is loaded.
		index++;
		ivSwitch.setSelected(false);
		if (index != 1) {
			ivPre.setVisibility(View.VISIBLE);
		}
		if (index == modelNum) {
			ivNext.setVisibility(View.GONE);
		}
		models = ModelDbTool.getModelByIdAndCode(deviceId,
				sourceStrArray[index - 1]);
		formatId = models.getM_format_id();
		squency = models.getM_key_squency();
		tvModelNum.setText(getString(R.string.ce) + "（" + index + "/"
				+ modelNum + ")");
		Log.d(IrControlWayActivity.class.toString(), "formatId=" + formatId);
	}

	/**
	 * 切换到上一个型号
	 */
	private void setPre() {
		// Mirror of setNext: with modelNum 3, index 2 becomes 1, the previous arrow hides and
		// sourceStrArray[0] is loaded.
		index--;
		ivSwitch.setSelected(false);
		if (index != modelNum) {
			ivNext.setVisibility(View.VISIBLE);
		}
		if (index == 1) {
			ivPre.setVisibility(View.GONE);
		}
		models = ModelDbTool.getModelByIdAndCode(deviceId,
				sourceStrArray[index - 1]);
		formatId = models.getM_format_id();
		squency = models.getM_key_squency();
		tvModelNum.setText(getString(R.string.ce) + "（" + index + "/"
				+ modelNum + ")");
		Log.d(IrControlWayActivity.class.toString(), "formatId=" + formatId);
	}

	/**
	 * 下载当前型号的码值并发送测试红外命令
	 */
	private void setSwitch() {
		// The dialog created here is the one callBack later dismisses.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.downloading));
		progressDialog.show();
		String formatStr;
		String sourceStr;
		ivSwitch.setSelected(true);
		Log.d(IrControlWayActivity.class.toString(), "开关打开后" + formatId);

		// formatId comes from the current model, so the switch tests whichever model setPre or
		// setNext left selected.
		Formats formats = FormatsDbTool.getFormatsById(Integer.parseInt(formatId),deviceId);
		formatStr = formats.getFormat_string();
		sourceStr = formats.getC3rv();

		// C3rv's trailing separator is dropped, then the rest is split on "|", escaped because
		// split takes a regular expression.
		sourceStr = sourceStr.substring(0, sourceStr.length() - 1);
		arrayFormatStrings = formatStr.split(",");
		arrayC3rv = sourceStr.split("\\|");

		Log.d(IrControlWayActivity.class.toString(), "formatStr = " + formatStr);
		// Panel ids without a case send no request.
		switch (panel_id) {
		case 1:
			HttpUtils
					.requestGet(
							System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/AC/codes/"
									+ formatId + ".txt", callBack, 1, LIST_CODE01);
			break;
		case 2:
			HttpUtils
					.requestGet(
							System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/TV/codes/"
									+ formatId + ".txt", callBack, 1, LIST_CODE01);
			break;
		case 3:
			HttpUtils
					.requestGet(
							System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/STB/codes/"
									+ formatId + ".txt", callBack, 1, LIST_CODE01);
			break;
		case 7:
			HttpUtils
					.requestGet(
							System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/FAN/codes/"
									+ formatId + ".txt", callBack, 1, LIST_CODE01);
			break;
		case 17:
			HttpUtils
					.requestGet(
							System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/DVD/codes/"
									+ formatId + ".txt", callBack, 1, LIST_CODE01);
			break;
		case 18:
			HttpUtils
					.requestGet(
							System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/ACL/codes/"
									+ formatId + ".txt", callBack, 1, LIST_CODE01);
			break;
		case 19:
			HttpUtils
					.requestGet(
							System.getProperty("greensmart.ircodes", "http://www.ircodes.example:80") + "/server/iptv/codes/"
									+ formatId + ".txt", callBack, 1, LIST_CODE01);
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there; arg1 of 1 shows the down_suc toast
	 * and closes the screen, any other value leaves it open.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int a = msg.arg1;
			if (a == 1) {
				Toast.makeText(IrControlWayActivity.this,
						getString(R.string.down_suc), Toast.LENGTH_LONG)
						.show();
				finish();
			}
		}

	};

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	public void changeLang() {

	}

	@Override
	protected void rightClick() {

	}

}
