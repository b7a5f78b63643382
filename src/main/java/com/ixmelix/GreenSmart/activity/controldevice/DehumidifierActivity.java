/*
 * Shows the dehumidifier control screen, in which four buttons each send one key code from 0 to 3.
 * onCreate inflates activity_dehumidifier and initView both finds the buttons and registers this
 * activity as their listener, then sets two of their labels. onClick sends the code to the
 * inherited WifiIFClick when ttt equals 6 and to panelOnClick for any other value, and
 * getDeviceEntity supplies a new entity with panel id 10.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class DehumidifierActivity extends DeviceBaseActivity implements View.OnClickListener {
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity deviceEntityTmp = new DeviceEntity();
        deviceEntityTmp.getDeviceItem().setName(getString(R.string.dehumidifier));
        deviceEntityTmp.getDeviceItem().setPanel_id(10);
        return deviceEntityTmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dehumidifier);
        initView();
        initTitleBar();
    }

    private Button button_stop;
    private Button button_dingshi;
    private Button button_mode;
    private Button button_setting;

    /**
     * Lookup and listener registration happen together, so each button is wired as soon as it is
     * found; only the mode and setting labels are set in code, while stop and dingshi keep their
     * text from the layout.
     */
    private void initView() {

        button_stop = (Button) findViewById(R.id.button_stop);
        button_dingshi = (Button) findViewById(R.id.button_dingshi);
        button_mode = (Button) findViewById(R.id.button_mode);
        button_setting = (Button) findViewById(R.id.button_setting);

        button_stop.setOnClickListener(this);
        button_dingshi.setOnClickListener(this);
        button_mode.setOnClickListener(this);
        button_setting.setOnClickListener(this);

        button_mode.setText(getString(R.string.Mode));
        button_setting.setText(getString(R.string.Set));
    }

    @Override
    protected void leftClick() {
        this.finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        if(ttt==6)
        {
            switch (v.getId()) {
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_dingshi:
                    WifiIFClick(1);
                    break;
                case R.id.button_mode:
                    WifiIFClick(2);
                    break;
                case R.id.button_setting:
                    WifiIFClick(3);
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_dingshi:
                    panelOnClick(1);
                    break;
                case R.id.button_mode:
                    panelOnClick(2);
                    break;
                case R.id.button_setting:
                    panelOnClick(3);
                    break;
                default:
                    break;
            }
        }

    }
}
