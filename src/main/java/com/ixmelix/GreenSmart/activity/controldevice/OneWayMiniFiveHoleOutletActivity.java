/*
 * Controls a mini five-hole outlet with one on and one off button. In the panel and voice command
 * modes, a press only passes code 0 (on) or 1 (off) to panelOnClick. Otherwise it vibrates, marks
 * the pressed button selected and sends the same code through oneWayClick. It then shows loading,
 * locks the opposite button for two seconds, and stores status 1 or 2 on the inherited
 * deviceEntity before saving it. There is no Wi-Fi branch.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class OneWayMiniFiveHoleOutletActivity extends DeviceBaseActivity implements View.OnClickListener {
    private TextView tv_on;
    private TextView tv_off;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minifive_holeoutlet);
        initView();
        initTitleBar();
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

    /**
     * Looks up the two buttons in the layout set by onCreate and sends their clicks to onClick.
     */
    private void initView() {
        tv_on = (TextView) findViewById(R.id.tv_on);
        tv_off = (TextView) findViewById(R.id.tv_off);
        tv_on.setOnClickListener(this);
        tv_off.setOnClickListener(this);
    }


    /**
     * Returns null. onClick works on the inherited deviceEntity instead.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
            switch (view.getId()) {
                case R.id.tv_on:
                    panelOnClick(0);
                    break;
                case R.id.tv_off:
                    panelOnClick(1);
                    break;
            }
        } else {
            APP.app.vibrator();
            switch (view.getId()) {
                case R.id.tv_on:
                    tv_on.setSelected(true);
                    tv_off.setSelected(false);
                    oneWayClick(0);
                    showLoading();
                    // Only the opposite button is disabled, so the pressed one stays clickable
                    // while the 2000 ms runnable is pending. That runnable, on a Handler bound to
                    // the UI thread, re-enables the button and hides loading.
                    tv_off.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_off.setEnabled(true);
                            dismissLoading();

                        }
                    },2000);
                    // Status 1 is stored after on and 2 after off, and update saves it right away,
                    // before the delayed runnable runs.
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
                    },2000);
                    deviceEntity.getDeviceItem().setStatus(2);
                    deviceEntity.update();
                    break;
            }
        }
    }
}
