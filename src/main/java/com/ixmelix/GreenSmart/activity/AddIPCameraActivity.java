/*
 * A form for adding an IP camera by name, UID and password, or for opening the QR scanner instead.
 * result checks the fields and saves a new IpCamEntity unless one with that UID already exists.
 * Either way it posts EVENT_ADD_IP_CAMERA on the default EventBus, with the camera's IpCamItem,
 * and closes.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.zxing.CaptureActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.IpCamEntity;
import com.ixmelix.GreenSmart.util.ToastUtils;
import com.ixmelix.GreenSmart.util.ZZToast;

import org.greenrobot.eventbus.EventBus;

public class AddIPCameraActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button bt_saoma;
	private Button bt_login;
	private EditText et_name;
	private EditText et_uid;
	private EditText et_password;

	@Override
	public void changeLang() {

	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_uid = (EditText) findViewById(R.id.et_uid);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_saoma = (Button) findViewById(R.id.bt_saoma);
		bt_login = (Button) findViewById(R.id.bt_login);

		bt_saoma.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ipcamera);
		initTitlebar(getString(R.string.add), true, false,
				R.drawable.fanhui, -1, null, null);
		initView();
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_saoma:
			// The scanner is opened with type 1, and this form is finished, so Back from the
			// scanner does not return here.
			Intent intent_saoma = new Intent(this, CaptureActivity.class);
			intent_saoma.putExtra("type", 1);
			startActivity(intent_saoma);
			finish();
			break;
		case R.id.bt_login:
			result();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: name, non-empty UID, a UID of exactly 15 characters, then
	 * password. The first failure shows its toast and stops; for example, a 14-character UID gets
	 * the UID-format toast.
	 */
	private void result() {
		if (TextUtils.isEmpty(et_name.getText())) {
			ZZToast.showOnMainThread(getString(R.string.set_name));
			return;
		}
		if (TextUtils.isEmpty(et_uid.getText())) {
			ZZToast.showOnMainThread(getString(R.string.uid));
			return;
		}

		if (et_uid.getText().length() != 15) {
			ZZToast.showOnMainThread(getString(R.string.UID));
			return;
		}
		if (TextUtils.isEmpty(et_password.getText())) {
			ZZToast.showOnMainThread(getString(R.string.pwd_not_null));
			return;
		}
		IpCamEntity ipcam = IpCamEntity.getIpCameraByUid(et_uid.getText().toString());
		// An existing camera with this UID is not saved again, but the event below is still posted
		// with its item.
		if(ipcam!=null){
			ToastUtils.showShortToast(AddIPCameraActivity.this, getString(R.string.ip));
		}else{
			ipcam = new IpCamEntity(et_name.getText().toString(),
					et_password.getText().toString(), et_uid.getText().toString());
			ipcam.save();
			ToastUtils.showShortToast(AddIPCameraActivity.this,
					getString(R.string.Add_suc));
		}
		// Posted in both branches, so listeners get the camera's item whether it was just saved or
		// already existed.
		EventEntity entity = new EventEntity(EventEntity.EVENT_ADD_IP_CAMERA);
		entity.setObj(ipcam.getIpCamItem());
		EventBus.getDefault().post(entity);
		this.finish();
		
	}

}
