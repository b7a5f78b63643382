/*
 * Water heater control screen with three buttons that send indices 0, 1 and 2. onCreate inflates
 * the layout, initView binds the buttons and fills the temperature label, and onClick sends the
 * tapped button's index through WifiIFClick when the inherited ttt is 6, or through panelOnClick
 * otherwise. getDeviceEntity returns a new entity named from R.string.water_heater with panel id
 * 15.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class HeaterActivity extends DeviceBaseActivity implements View.OnClickListener{
    private Button button_stop;
    private Button button_down;
    private Button button_up;
    private TextView tv_temperature;
    /**
     * The temperature label only ever shows the fixed R.string.Temperature text; nothing in this
     * class writes a reading into it.
     */
    private void initView() {
        button_stop = (Button) findViewById(R.id.button_stop);
        button_down = (Button) findViewById(R.id.button_down);
        button_up = (Button) findViewById(R.id.button_up);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_temperature.setText(getString(R.string.Temperature));
        button_stop.setOnClickListener(this);
        button_down.setOnClickListener(this);
        button_up.setOnClickListener(this);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity =new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.water_heater));
        entity.getDeviceItem().setPanel_id(15);
        return entity;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater);
        initView();
        initTitleBar();
    }

    /**
     * Both branches share one index table: button_stop 0, button_down 1, button_up 2, and any
     * other id sends nothing.
     */
    @Override
    public void onClick(View v) {
        if (ttt == 6){
            switch (v.getId()){
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_down:
                    WifiIFClick(1);
                    break;
                case R.id.button_up:
                    WifiIFClick(2);
                    break;
                default:
                    break;
            }
        }else {
            switch (v.getId()){
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_down:
                    panelOnClick(1);
                    break;
                case R.id.button_up:
                    panelOnClick(2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The right title bar action opens the inherited menu, and leftClick finishes the activity.
     */
    @Override
    protected void rightClick() {
        rightMenu();
    }
}
