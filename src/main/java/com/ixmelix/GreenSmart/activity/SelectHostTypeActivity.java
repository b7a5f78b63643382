/*
 * Entry menu for adding a host. Three choices open SelectDeviceActivity with host_type set to
 * wifi, small or new, and the restore choice opens BackupListActivity. On API 19 and above the
 * screen draws behind a translucent status bar. It sets its own labels in initView and stays
 * registered on EventBus until onDestroy, so it closes when a host is added.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.left.BackupListActivity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.litesuits.common.utils.BitmapUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectHostTypeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private LinearLayout llWifiHost, llNewHost, ll_small_host;
    private TextView tvContent, tvWifiHost, tvNewHost, tv_backup, tv_small_host;
    private RelativeLayout main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_host_type);
        EventBus.getDefault().register(this);
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on, so older devices keep the normal status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initView must run before the background and listeners are set, since both use the views
        // it looks up.
        initView();
        Bitmap bitmap = BitmapFillet.readBitMap(this, R.drawable.wifi_product_bg);
        Drawable bitmapToDrawable = BitmapUtil.bitmapToDrawable(bitmap);
        main.setBackgroundDrawable(bitmapToDrawable);
        initListener();

    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        llWifiHost.setOnClickListener(this);
        llNewHost.setOnClickListener(this);
        tv_backup.setOnClickListener(this);
        ll_small_host.setOnClickListener(this);
    }

    @Override
    public void changeLang() {

    }

    /**
     * Labels come from string resources here rather than from the layout. tvContent, tvWifiHost,
     * tvNewHost and tv_small_host only get text, not listeners.
     */
    private void initView() {
        ivBack = (ImageView) this.findViewById(R.id.iv_back);
        llWifiHost = (LinearLayout) this.findViewById(R.id.ll_wifi_host);
        llNewHost = (LinearLayout) this.findViewById(R.id.ll_new_host);
        tvContent = (TextView) this.findViewById(R.id.tv_content);
        tvWifiHost = (TextView) this.findViewById(R.id.tv_wifi_host);
        tvNewHost = (TextView) this.findViewById(R.id.tv_new_host);
        main = (RelativeLayout) this.findViewById(R.id.main);
        tv_backup = (TextView) this.findViewById(R.id.tv_backup);
        ll_small_host = (LinearLayout) this.findViewById(R.id.ll_small_host);
        tv_small_host = (TextView) this.findViewById(R.id.tv_small_host);
        tvContent.setText(getString(R.string.Wi_FI));
        tvWifiHost.setText(getString(R.string.Wifi_product));
        tvNewHost.setText(getString(R.string.Large));
        tv_small_host.setText(getString(R.string.oo));
        tv_backup.setText(getString(R.string.Restore));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity eventEntity) {
        switch (eventEntity.getEventId()) {
            // Finishing on EVENT_HOST_ADD_SUCCESS takes this menu off the back stack once any host
            // is added.
            case EventEntity.EVENT_HOST_ADD_SUCCESS:
                finish();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_wifi_host:
                // The host_type string chosen here selects SelectDeviceActivity's labels and
                // targets. It has to match one of the values that activity compares against.
                intent.setClass(this, SelectDeviceActivity.class);
                intent.putExtra("host_type", "wifi");
                startActivity(intent);
                break;
            case R.id.ll_small_host:
                intent.setClass(this, SelectDeviceActivity.class);
                intent.putExtra("host_type", "small");
                startActivity(intent);
                break;
            case R.id.ll_new_host:
                intent.setClass(this, SelectDeviceActivity.class);
                intent.putExtra("host_type", "new");
                startActivity(intent);
                break;
            case R.id.tv_backup:
                intent.setClass(this, BackupListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order differs from the other screens, which unregister before super; either way this
        // subscriber is removed from the bus.
        EventBus.getDefault().unregister(this);
    }
}
