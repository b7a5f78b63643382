/*
 * Second step of host setup. It shows two choices whose labels, layout and targets depend on the
 * host_type extra, such as the one SelectHostTypeActivity sends. "new" and "small" show the setup
 * layout through sethide and set big to 1 or 0 for SteupCentroActivity. Any other value shows the
 * Wi-Fi layout with two running frame animations. onClick routes each choice to ScanHostActivity,
 * AddNewWifiProductActivity or SteupCentroActivity. The activity listens on EventBus from onCreate
 * to onDestroy and closes itself when a host is added.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.LangRes;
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

public class SelectDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {

	// 轉到ScanHostActivity的TYPE
	private static final int TYPE_CONFIG_NEW_HOST = 4;
	/**
	 * ScanHostActivity gets 5 only when host_type is wifi and 4 only when it is new.
	 */
	private static final int TYPE_CONFIG_NEW_WIFI = 5;

	private LinearLayout ll_youxian, ll_wuxian;
	private TextView tv_youxian, tv_wuxian, tv_contentTitle, tv_cc;
	private List<String> host_uid = new ArrayList<String>();
	private List<String> host_ip = new ArrayList<String>();
	private HostList hList = new HostList();
	private String host_type = "new";
	private RelativeLayout main;
	/**
	 * Sent as the big extra to SteupCentroActivity: 1 for new, 0 for small, and it stays 0 for any
	 * other host type.
	 */
	private int big;
	private ImageView imageView1, imageView2;
	private AnimationDrawable animationDrawable, animationDrawable1;

    LinearLayout linearLayout4,linearLayouttop;
	LinearLayout linearLayoutcen, linearLayout_top2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device);
		EventBus.getDefault().register(this);
		ll_youxian = (LinearLayout) this.findViewById(R.id.ll_youxian);
		ll_wuxian = (LinearLayout) this.findViewById(R.id.ll_wuxian);
		tv_youxian = (TextView) this.findViewById(R.id.tv_youxian);
		tv_wuxian = (TextView) this.findViewById(R.id.tv_wuxian);
		tv_contentTitle = (TextView) this.findViewById(R.id.tv_contentTitle);
		tv_cc = (TextView) this.findViewById(R.id.tv_cc);
		main = (RelativeLayout) this.findViewById(R.id.main);

		imageView1 = (ImageView) this.findViewById(R.id.imageView14);
		imageView2 = (ImageView) this.findViewById(R.id.imageView15);
		linearLayout4 = (LinearLayout) this.findViewById(R.id.linearLayout4);
		linearLayout_top2 = (LinearLayout) this.findViewById(R.id.ll_top);
		linearLayouttop = (LinearLayout) this.findViewById(R.id.ll_top2);
		linearLayoutcen = (LinearLayout) this.findViewById(R.id.lltext);

		// The extra must be non-null, because equals is called on it directly. This also
		// overwrites the initial "new".
		host_type = getIntent().getStringExtra("host_type");

		if (host_type.equals("new")) {
			initTitlebar(getString(R.string.Setting_Host), true, false, R.drawable.fanhui, -1, null, null);
			tv_contentTitle.setText(getString(R.string.Settings) + getString(R.string.Large));
			tv_cc.setText(getString(R.string.rb_text2));
			big = 1;
			tv_youxian.setText((LangRes.getString(getString(R.string.Configure_new))));
			tv_wuxian.setText((LangRes.getString(getString(R.string.Internet_new))));
			sethide();

		} else if (host_type.equals("small")) {
			initTitlebar(getString(R.string.Setting_Host), true, false, R.drawable.fanhui, -1, null, null);
			tv_contentTitle.setText(getString(R.string.Settings) + getString(R.string.Small));
			tv_cc.setText(getString(R.string.rb_text2));
			big = 0;
			tv_youxian.setText((LangRes.getString(getString(R.string.Configure_new))));
			tv_wuxian.setText((LangRes.getString(getString(R.string.Internet_new))));
			sethide();
		} else {
			// Any value other than new or small, wifi included, takes this branch.
			initTitlebar(getString(R.string.settingwifi), true, false, R.drawable.fanhui, -1, null, null);

			linearLayout4.setVisibility(View.GONE);
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.VISIBLE);
			linearLayout_top2.setVisibility(View.VISIBLE);
			linearLayouttop.setVisibility(View.VISIBLE);
			linearLayoutcen.setVisibility(View.VISIBLE);

			tv_youxian.setText(getString(R.string.ap));
			tv_wuxian.setText(getString(R.string.oncer));

			// Both animations start together and keep running while the screen is shown.
			animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_mm);
			animationDrawable1 = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_xx);
			imageView1.setBackgroundDrawable(animationDrawable);
			imageView2.setBackgroundDrawable(animationDrawable1);
			animationDrawable.start();
			animationDrawable1.start();

		}
		// Every host type uses the same background image.
		Bitmap bitmap = BitmapFillet.readBitMap(mContext, R.drawable.add_host);
		Drawable bitmapToDrawable = BitmapUtil.bitmapToDrawable(bitmap);
		main.setBackgroundDrawable(bitmapToDrawable);
		ll_youxian.setOnClickListener(this);
		ll_wuxian.setOnClickListener(this);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(EventEntity eventEntity) {
		switch (eventEntity.getEventId()) {
			// Finishing on success takes this screen off the back stack once a host has been
			// added.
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
			case R.id.ll_youxian:
				// With an unrecognised host_type this button does nothing, because none of the
				// three branches matches.
				if (host_type.equals("new")) {
					intent.setClass(this, ScanHostActivity.class);
					intent.putExtra("type", TYPE_CONFIG_NEW_HOST);
					startActivity(intent);
				} else if (host_type.equals("small")) {
					intent.setClass(this, AddNewWifiProductActivity.class);
					startActivity(intent);
				} else if (host_type.equals("wifi")) {
					intent.setClass(this, ScanHostActivity.class);
					intent.putExtra("type", TYPE_CONFIG_NEW_WIFI);
					startActivity(intent);
				}
				break;
			case R.id.ll_wuxian:
				// Every value except wifi, new and small included, goes to SteupCentroActivity
				// together with big.
				if (host_type.equals("wifi")) {
					intent.setClass(this, AddNewWifiProductActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(this, SteupCentroActivity.class);
					intent.putExtra("big", big);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// HomeActivity opens only when hList holds hosts. The activity finishes either
				// way, and then the default key handling runs.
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

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with the register in onCreate, so the bus drops this instance.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	/**
	 * Does the opposite of the Wi-Fi branch's visibility settings. It shows linearLayout4 and
	 * hides both animation images and the three Wi-Fi layouts.
	 */
	public void sethide() {
		linearLayout4.setVisibility(View.VISIBLE);
		imageView1.setVisibility(View.GONE);
		imageView2.setVisibility(View.GONE);
		linearLayout_top2.setVisibility(View.GONE);
		linearLayouttop.setVisibility(View.GONE);
		linearLayoutcen.setVisibility(View.GONE);
	}
}
