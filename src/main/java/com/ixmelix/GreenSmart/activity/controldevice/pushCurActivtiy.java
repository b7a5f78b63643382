/*
 * Runs a three-button screen whose left, pause and right buttons send step codes 0, 2 and 4 for
 * the current device. onClick picks one of three paths: panelOnClick when type is TYPE_GET_CMD,
 * WifioneWayClick when ttt is 6, and otherwise oneWayClick. That last path adds a local interlock
 * that selects the pressed button, blocks the other two for three seconds and records a status on
 * the device entity.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class pushCurActivtiy extends DeviceBaseActivity implements View.OnClickListener {


    private TextView iv1, iv2, iv3;


    /**
     * All three views share this activity as their listener, so onClick tells them apart by view
     * id.
     */
    private void initView() {
        iv1 = (TextView) findViewById(R.id.tv_one_left);
        iv2 = (TextView) findViewById(R.id.pause);
        iv3 = (TextView) findViewById(R.id.tv_one_right);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        Log.e("onClick44", "onClick: " + v.getId());
        // Both early paths return before the vibration, loading view and status write, so
        // selection, enabled state and the stored status stay as they were.
        if (type == TYPE_GET_CMD) {
            switch (v.getId()) {
                case R.id.tv_one_left:
                    panelOnClick(0);
                    break;
                case R.id.tv_one_right:
                    panelOnClick(4);
                    break;
                case R.id.pause:
                    panelOnClick(2);
                    break;
            }
            return;
        }
        if (ttt == 6) {
            switch (v.getId()) {
                case R.id.tv_one_left:
                    WifioneWayClick(0);
                    break;
                case R.id.tv_one_right:
                    WifioneWayClick(4);
                    break;
                case R.id.pause:
                    WifioneWayClick(2);
                    break;
            }
            return;
        }
        APP.app.vibrator();
        switch (v.getId()) {
            case R.id.tv_one_left://开
                showLoading();
                iv1.setSelected(true);
                iv2.setSelected(false);
                iv3.setSelected(false);
                // The pressed button stays enabled while the other two are blocked. The Handler is
                // built on the UI thread, so after 3000 ms its runnable hides the loading view and
                // re-enables them on that thread.
                iv2.setEnabled(false);
                iv3.setEnabled(false);
                oneWayClick(0);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismissLoading();
                        iv2.setEnabled(true);
                        iv3.setEnabled(true);
                    }
                }, 3000);
                // Left stores status 2 and right stores status 1, each followed by update(). Pause
                // runs the same interlock but stores no status.
                deviceEntity.getDeviceItem().setStatus(2);
                deviceEntity.update();
                break;

            case R.id.tv_one_right://关
                showLoading();
                iv3.setSelected(true);
                iv1.setSelected(false);
                iv2.setSelected(false);
                iv2.setEnabled(false);
                iv1.setEnabled(false);
                oneWayClick(4);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismissLoading();
                        iv2.setEnabled(true);
                        iv1.setEnabled(true);
                    }
                }, 3000);
                deviceEntity.getDeviceItem().setStatus(1);
                deviceEntity.update();
                break;
            case R.id.pause:
                showLoading();
                iv2.setSelected(true);
                iv1.setSelected(false);
                iv3.setSelected(false);
                iv1.setEnabled(false);
                iv3.setEnabled(false);
                oneWayClick(2);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismissLoading();
                        iv1.setEnabled(true);
                        iv3.setEnabled(true);
                    }
                }, 3000);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_cur);
        initTitleBar();
        initView();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

}
