/*
 * Lets the user pick a security sensor type, pair it with a host over TCP, and save it as a
 * device. Tapping a type in the horizontal list records whether it is the first entry, shows its
 * white icon in the circle, and starts SendStuThread, which sends one command to host_ip:port and
 * reads replies. Each reply goes to the main-thread handler: a failure shows a toast, and a
 * success reads the sensor id from the reply's JSON. The device is then saved under the name in
 * tv_name, or, if that is empty, after the name dialog collects one. Saving posts a sensor-added
 * event and closes the screen.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.ixmelix.GreenSmart.view.HorizontalListView;
import com.fr.utiles.ByteUtil;
import com.dorterio.Smarthome.comm.MySocket;
import com.skyfishjy.library.RippleBackground;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;

public class AddSecurityProductActivity extends BaseFragmentActivity implements View.OnClickListener {

	//水波纹--------------------
	private RippleBackground rippleBackground;
	private TextView tv_sel_text;
	private CircleImageView iv_sel_icon;
	private HorizontalListView horizontalListView;
	private MyAdapter adapter;
	private String host_uid,host_ip;
	private int port = 20000;
	private RelativeLayout rl_name;
	/**
	 * 0 when the first list entry is chosen and 1 for any other; it picks panel id 2001 or 2002
	 * when the device is saved.
	 */
	int isdoor;


	/**
	 * Parallel arrays of 7 entries, indexed by list position: label, list icon, and the white icon
	 * shown in the selected circle. They must stay the same length, because getView and the click
	 * handler index them with the same position.
	 */
	private int[] arrayName = {R.string.door, R.string.motion_sensor, R.string.sencur, R.string.Gas, R.string.smog, R.string.rolle, R.string.rf};
	private int[] resId = {R.drawable.security_doorsensor, R.drawable.security_pir, R.drawable.security_irsceen, R.drawable.security_gassensor,
	                       R.drawable.security_smoke, R.drawable.security_rolling, R.drawable.security_rfremote};
	private int[] resId1 = {R.drawable.security_doorsensor_w, R.drawable.security_pir_w, R.drawable.security_irsceen_w, R.drawable.security_gassensor_w,
	                        R.drawable.security_smoke_w, R.drawable.security_rolling_w, R.drawable.security_rfremote_w};
	//設備ＩＤ
	private String SensorId;

	private MySocket socket;
	private TextView tv_name;
	private byte [] sendBuffer = new byte[1024+308];
	private byte [] readBuffer = new byte[1024+308];
	private boolean isConn = false;//是否已经连接
	private boolean isRead = true;


	@Override
	public void changeLang() {
		initTitlebar(getString(R.string.addSensor), true,false, R.drawable.fanhui, -1, null, getString(R.string.Save));
	}
	@Override
	protected void rightClick() {

	}

	@Override
	protected void leftClick() {
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_security);
		Intent intent = getIntent();
		host_uid = intent.getStringExtra("host_uid");
		host_ip = intent.getStringExtra("host_ip");
		String tp = intent.getStringExtra("port");
		// Integer.parseInt throws if the "port" extra is missing or not numeric, so callers must
		// always supply it; the default of 20000 is overwritten here.
		port = Integer.parseInt(tp);

		initView();

		System.out.println("ip = "+host_ip);

		socket = new MySocket(host_ip, port);

		adapter = new MyAdapter();
		horizontalListView.setAdapter(adapter);

		rippleBackground.startRippleAnimation();
		initListener();
	}

	private void initListener(){
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every tap, including a repeat tap on the same entry, starts a new pairing
				// thread; selPos drives the highlight in getView.
				adapter.selPos = position;
				if (position==0){
					isdoor = 0;
				}else {
					isdoor = 1;
				}
				adapter.notifyDataSetChanged();
				tv_sel_text.setVisibility(View.GONE);
				iv_sel_icon.setVisibility(View.VISIBLE);
				iv_sel_icon.setImageResource(resId1[position]);
				rippleBackground.setVisibility(View.VISIBLE);
				new SendStuThread().start();
			}
		});
	}

	private void initView(){
		horizontalListView= (HorizontalListView) findViewById(R.id.horizontalListView);

		tv_sel_text = (TextView) findViewById(R.id.tv_sel_text);
		iv_sel_icon = (CircleImageView) findViewById(R.id.iv_sel_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		rl_name = (RelativeLayout) findViewById(R.id.rl_name);
		rippleBackground=(RippleBackground)findViewById(R.id.ripple);
		tv_sel_text.setVisibility(View.VISIBLE);
		iv_sel_icon.setVisibility(View.GONE);
		rl_name.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_name:
			showEditNameDialog(0);
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * -1 means nothing is selected, so every item draws grey until the first tap.
		 */
		public int selPos = -1;
		@Override
		public int getCount() {
			return arrayName == null ? 0 : arrayName.length;
		}
		@Override
		public Object getItem(int position) {
			return arrayName == null ? null : arrayName[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			if (convertView == null) {
				convertView = LayoutInflater.from(AddSecurityProductActivity.this).inflate(R.layout.item_if_time_security_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.ivIcon=(ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(getString(arrayName[position]));
			viewHolder.ivIcon.setImageBitmap(BitmapFillet.readBitMap(mContext,resId[position]));
			// Saturation 1 keeps the selected icon's own colours and 0 turns the others grey. The
			// filter is set in both branches because a recycled view keeps whatever filter it last
			// had.
			if(position==selPos){
				viewHolder.tvName.setTextColor(Color.parseColor("#59ACE0"));
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(1);
				ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
				viewHolder.ivIcon.setColorFilter(cf);
			}else{
				viewHolder.tvName.setTextColor(Color.parseColor("#999999"));
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0);
				ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
				viewHolder.ivIcon.setColorFilter(cf);
			}
			return convertView;
		}
		class ViewHolder {
			ImageView ivIcon;
			TextView tvName;
		}
	}




	class SendStuThread extends Thread{
		@Override
		public void run() {
			Socket s=null;
			InputStream is=null;
			OutputStream os=null;

			// Builds a one-byte payload of value 1 and passes it with 32 to
			// ByteUtil.getIftttDataBytes to get the bytes that are sent.
			int len=1;
			byte[] cmd=new byte[len];
			for (int i=0;i<cmd.length;i++){
				cmd[i]=1;
			}
			byte[] ba=ByteUtil.getIftttDataBytes(cmd,32);


			try {
				 // A fresh plain Socket is opened for each attempt, and the finally block closes
				 // the streams and socket however the attempt ends.
				 s=new Socket(host_ip, port);
				 os=s.getOutputStream();
				try {
					os.write(ba);
					is = s.getInputStream();
					// Reading ends after a success or failure reply, or when the stream throws,
					// which posts a failure message.
					// Every non-empty reply posts one message to the handler.
					while (true) {
						byte[] bb = ByteUtil.stream2Byte(is);
						if (bb.length > 0) {
							// 第6字节: 31->失败 32->成功
							System.out.println("result = " + bb[6]);
							System.out.println("result jg= " +  new String(bb,0,bb.length));
							// A new Message has what 0, so a reply whose status byte is neither 32
							// nor 31 also reaches the handler as a failure while the loop keeps
							// reading.
							Message message = new Message();
							if(bb[6]==32){
								message.what=1;
								// The payload skips the first 8 bytes and the last byte: a 20-byte
								// reply yields bytes 8 to 18, 11 bytes. The handler expects this
								// text to be JSON with a sensor_id field.
								message.obj=new String(bb,8,bb.length-8-1);
							}else if(bb[6]==31){
								message.what=0;
							}
							handler.sendMessage(message);
							if (bb[6] == 32 || bb[6] == 31) {
								break;
							}
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
					Message message = new Message();
					message.what=0;
					Log.e("rugggn", "run:4444 ");
					handler.sendMessage(message);

				}
			} catch (IOException e1) {
				e1.printStackTrace();
				Message message = new Message();
				message.what=0;
				Log.e("rugggn", "run:4444 ");
				handler.sendMessage(message);
			}finally{
				System.out.println("线程结束");
				try {
					if(is!=null)
					is.close();
					if(os!=null)
					os.close();
					if(s!=null)
					s.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}



	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity, the main
	 * thread. That lets results from the worker thread update views and show toasts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(AddSecurityProductActivity.this, getString(R.string.Operation_filed), Toast.LENGTH_LONG).show();
					break;
				case 1:
					String sensor= (String) msg.obj;
					int sensorId= JSON.parseObject(sensor).getInteger("sensor_id");
					// Stored as hex, e.g. 255 becomes "ff".
					SensorId = Integer.toHexString(sensorId);
					Log.e("handleMessage", "handleMessage: "+SensorId );
					Toast.makeText(AddSecurityProductActivity.this, getString(R.string.Sensor), Toast.LENGTH_LONG).show();
					// Without a name, saving waits for the name dialog in mode 1, which repeats
					// the same save steps once a name is entered.
					if(TextUtils.isEmpty(tv_name.getText().toString())){
						showEditNameDialog(1);
					}else{
						// Device fields: host id -1, panel id 2001 for the first list entry and
						// 2002 otherwise, status 1, favourite 0, and the hex sensor id as its
						// number.
						DeviceList devLists=new DeviceList(2);
						DeviceEntity temp=new DeviceEntity();
						temp.getDeviceItem().setName(tv_name.getText().toString());
						temp.getDeviceItem().setHost_id(-1);
						if (isdoor==0){
							temp.getDeviceItem().setPanel_id(2001);
						}else {
							temp.getDeviceItem().setPanel_id(2002);
						}
						Log.e("sensorId", "handleMessage: "+sensor+" == "+sensorId );;
						temp.getDeviceItem().setNo(SensorId);
						temp.getDeviceItem().setStatus(1);
						temp.getDeviceItem().setFavourite(0);
						devLists.addNew(temp);
						// 添加设备后发送事件
						EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_SENSOR_ADD_SUCCESS));
						finish();
					}
					break;
			}
		}
	};

	public void showCenterDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(AddSecurityProductActivity.this).create();
		// The dialog is shown only while this window has focus, but its window is configured
		// either way; OK starts another pairing attempt.
		if (hasWindowFocus()) {
			dialog.show();
		}
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(R.layout.dialog_device_config_prompt);
		TextView mTvContentHint = (TextView) dialog.findViewById(R.id.tv_hine);
		mTvContentHint.setText(R.string.pinlv);
		TextView mTvCancel = (TextView) dialog.findViewById(R.id.dialog_prompt_tv_cancel);
		mTvCancel.setText(R.string.cancel);
		TextView mTvOk = (TextView) dialog.findViewById(R.id.dialog_prompt_tv_ok);
		mTvOk.setText(R.string.OK);

		// 取消
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SendStuThread().start();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Joins each char's code as lowercase hex with no padding: "AB" gives "4142", while a newline
	 * adds just "a".
	 */
	public static String strTo16(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}


	/**
	 * 编辑名字弹窗
	 *
	 */
	private void showEditNameDialog(final int mode) {
		// Mode 0 only sets tv_name. Mode 1, used after a successful pairing, also saves the device
		// under that name and closes the screen.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		if (!isFinishing()) {
			dialog.show();
		}
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom content bring up the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(R.layout.dialog_edit_infor_device);
		TextView mTvContentHine = (TextView) dialog.findViewById(R.id.tv_title);
		final EditText etContent = (EditText) dialog.findViewById(R.id.et_content);
		TextView mTvOk = (TextView) dialog.findViewById(R.id.tv_update);
		TextView mTvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		mTvContentHine.setText(getString(R.string.Please_enter_name));
		mTvOk.setText(getString(R.string.OK));
		mTvCancel.setText(getString(R.string.cancel));

		// 确定
		mTvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the input is checked, so empty input only shows a
				// toast, leaves tv_name unchanged and saves nothing.
				dialog.dismiss();
				// 当输入框为空时，提示不可为空
				String content = etContent.getEditableText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(AddSecurityProductActivity.this, getString(R.string.input_error), Toast.LENGTH_LONG).show();
				} else {
					tv_name.setText(content);
					if(mode == 1){
						DeviceList devLists=new DeviceList(2);
						DeviceEntity temp=new DeviceEntity();
						temp.getDeviceItem().setName(tv_name.getText().toString());
						temp.getDeviceItem().setHost_id(-1);
						if (isdoor==0){
							temp.getDeviceItem().setPanel_id(2001);
						}else {
							temp.getDeviceItem().setPanel_id(2002);
						}
						// String.valueOf keeps SensorId's hex text unchanged; the handler sets
						// SensorId before it opens this dialog in mode 1.
						temp.getDeviceItem().setNo(String.valueOf(SensorId));
						temp.getDeviceItem().setStatus(1);
						temp.getDeviceItem().setFavourite(0);
						devLists.addNew(temp);
						// 添加设备后发送事件
						EventBus.getDefault().post(new EventEntity(EventEntity.EVENT_SENSOR_ADD_SUCCESS));
						finish();
					}

				}
			}
		});
		// 取消
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 隐藏键盘
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				KeyboardUtils.hideSoftInput(AddSecurityProductActivity.this);
			}
		});

	}

}
