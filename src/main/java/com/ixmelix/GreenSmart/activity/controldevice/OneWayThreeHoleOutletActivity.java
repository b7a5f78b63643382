/*
 * Controls a three-hole outlet with on and off buttons, mapping on to code 0 and off to code 1 in
 * every mode. The panel and voice command modes pass the code to panelOnClick, and the Wi-Fi mode
 * (TYPE_WIFI_CMD) passes it to WifioneWayClick. Any other type sends it with oneWayClick while
 * updating the buttons locally. The type field, the send methods and deviceEntity are inherited
 * from DeviceBaseActivity.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class OneWayThreeHoleOutletActivity extends DeviceBaseActivity  implements View.OnClickListener {

    private TextView tv_on,tv_off;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_hole_outlet);
        initView();
        initTitleBar();
    }

    /**
     * Needs the layout set in onCreate first, and routes both buttons to onClick.
     */
    private void initView() {
        tv_on =(TextView) findViewById(R.id.tv_on);
        tv_off =(TextView) findViewById(R.id.tv_off);
        tv_on.setOnClickListener(this);
        tv_off.setOnClickListener(this);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    @Override
    public void onClick(View v) {

        // Modes are checked in this order, so any type that matches neither command mode nor
        // TYPE_WIFI_CMD falls through to direct control.
        if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
            switch (v.getId()) {
                case R.id.tv_on:
                    panelOnClick(0);
                    break;

                case R.id.tv_off:
                    panelOnClick(1);
                    break;
            }
        } else if (type == TYPE_WIFI_CMD) {
            // In Wi-Fi mode there is no vibration, selection change, lock or stored status.
            switch (v.getId()) {
                case R.id.tv_on:
                    WifioneWayClick(0);
                    break;

                case R.id.tv_off:
                    WifioneWayClick(1);
                    break;
            }
        } else {
            // Direct control: the pressed button becomes selected and the opposite one is disabled
            // for 2000 ms while loading shows. The device entity then records status 1 for on or 2
            // for off.
            APP.app.vibrator();
            switch (v.getId()) {
                case R.id.tv_on:
                    tv_on.setSelected(true);
                    tv_off.setSelected(false);
                    oneWayClick(0);
                    showLoading();
                    tv_off.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_off.setEnabled(true);
                            dismissLoading();

                        }
                    }, 2000);
                    // The status is saved immediately after the command is handed to oneWayClick,
                    // not when the delay ends.
                    deviceEntity.getDeviceItem().setStatus(1);
                    deviceEntity.update();
                    break;
                case R.id.tv_off:
                    tv_on.setSelected(false);
                    tv_off.setSelected(true);
                    oneWayClick(1);
                    showLoading();
                    tv_on.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_on.setEnabled(true);
                            dismissLoading();

                        }
                    }, 2000);
                    deviceEntity.getDeviceItem().setStatus(2);
                    deviceEntity.update();
                    break;
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }
}
