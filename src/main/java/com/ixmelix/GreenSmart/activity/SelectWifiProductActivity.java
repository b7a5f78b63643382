/*
 * Lets the user choose between adding a new Wi-Fi product and setting up an existing one. onCreate
 * starts a HostThread that empties host_uid and host_ip. The existing-product choice then passes
 * host_uid to SteupCentroActivity as a string list extra. The screen stays subscribed to EventBus
 * for its lifetime and finishes when a host is added.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostList;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.litesuits.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectWifiProductActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout ll_exist_product, ll_new_product;
	private List<String> host_uid = new ArrayList<String>();
	private List<String> host_ip = new ArrayList<String>();
	/**
	 * Only onKeyDown reads it, and its size decides whether HomeActivity opens on back.
	 */
	private HostList hList = new HostList();

	private RelativeLayout main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_wifi_product);
		EventBus.getDefault().register(this);
		initTitlebar(getString(R.string.Adding_mode), true, true, R.drawable.fanhui, -1, null, null);
		initView();

		Bitmap bitmap = BitmapFillet.readBitMap(mContext, R.drawable.wifi_product_bg);
		Drawable bitmapToDrawable = BitmapUtil.bitmapToDrawable(bitmap);
		main.setBackgroundDrawable(bitmapToDrawable);

		// The thread does nothing but clear the two host lists, and it does so off the main
		// thread.
		HostThread ht = new HostThread();
		ht.start();
		initListener();

	}

	private void initListener() {
		ll_new_product.setOnClickListener(this);
		ll_exist_product.setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(EventEntity eventEntity) {
		switch (eventEntity.getEventId()) {
			case EventEntity.EVENT_HOST_ADD_SUCCESS:
                finish();
				break;
		}

	}

	@Override
	public void changeLang() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_new_product:
				intent.setClass(this, AddNewWifiProductActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_exist_product:
				intent.setClass(this, SteupCentroActivity.class);
				// The cast holds because host_uid is created as an ArrayList. The receiver gets
				// the list's contents at the time of the click.
				intent.putStringArrayListExtra("host_uid", (ArrayList<String>) host_uid);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Clears both host lists and has no other effect.
	 */
	class HostThread extends Thread {
		@Override
		public void run() {
			host_uid.clear();
			host_ip.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// HomeActivity opens only when hList has entries; the activity finishes in both
				// cases.
				if (hList.size() > 0) {
					Intent intent = new Intent(this, HomeActivity.class);
					startActivity(intent);
				}
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	protected void rightClick() {

	}

	private void initView() {
		main = (RelativeLayout) this.findViewById(R.id.main);
		ll_new_product = (LinearLayout) this.findViewById(R.id.ll_new_product);
		ll_exist_product = (LinearLayout) this.findViewById(R.id.ll_exist_product);

	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
