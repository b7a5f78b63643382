/*
 * Shows the electric cooker control screen, in which eight buttons each send one key code from 0
 * to 7. onCreate inflates activity_electric_cooker, and initView finds the buttons, registers this
 * activity as their listener and sets seven of their labels from string resources. onClick sends
 * the pressed button's code to the inherited WifiIFClick when ttt equals 6 and to panelOnClick for
 * any other value. getDeviceEntity supplies a new entity named from the cooker string resource
 * with panel id 12, and the title-bar buttons either close the screen or call rightMenu.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class ElectricCookerActivity extends DeviceBaseActivity implements View.OnClickListener {
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity deviceEntityTmp = new DeviceEntity();
        deviceEntityTmp.getDeviceItem().setName(getString(R.string.Cooker));
        deviceEntityTmp.getDeviceItem().setPanel_id(12);
        return deviceEntityTmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_cooker);
        initView();
        initTitleBar();

    }

    /**
     * The field names do not match the labels set in initView: button_time_up shows the Hour text
     * and button_time_down the Minute text.
     */
    private Button button_stop;
    private Button button_keep_warm;
    private Button button_cook_congee;
    private Button button_simmer;
    private Button button_fast;
    private Button button_hot;
    private Button button_time_up;
    private Button button_time_down;

    /**
     * Lookup, listener registration and labelling all happen here, in that order, so each field is
     * assigned before it is used.
     */
    private void initView() {

        button_stop = (Button) findViewById(R.id.button_stop);
        button_keep_warm = (Button) findViewById(R.id.button_keep_warm);
        button_cook_congee = (Button) findViewById(R.id.button_cook_congee);
        button_simmer = (Button) findViewById(R.id.button_simmer);
        button_fast = (Button) findViewById(R.id.button_fast);
        button_hot = (Button) findViewById(R.id.button_hot);
        button_time_up = (Button) findViewById(R.id.button_time_up);
        button_time_down = (Button) findViewById(R.id.button_time_down);

        button_stop.setOnClickListener(this);
        button_keep_warm.setOnClickListener(this);
        button_cook_congee.setOnClickListener(this);
        button_simmer.setOnClickListener(this);
        button_fast.setOnClickListener(this);
        button_hot.setOnClickListener(this);
        button_time_up.setOnClickListener(this);
        button_time_down.setOnClickListener(this);

        // Every button except button_stop gets its label from a string resource here; button_stop
        // keeps the text defined in the layout.
        button_keep_warm.setText(getString(R.string.Keep_warm));
        button_cook_congee.setText(getString(R.string.Congee));
        button_simmer.setText(getString(R.string.fine_Cook));
        button_fast.setText(getString(R.string.Quick_Cook));
        button_hot.setText(getString(R.string.Heat_up));
        button_time_up.setText(getString(R.string.Hour));
        button_time_down.setText(getString(R.string.Minute));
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
        // Only a ttt of exactly 6 selects WifiIFClick; every other value goes to the panelOnClick
        // branch.
        if(ttt==6)
        {
            switch (v.getId()) {
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_keep_warm:
                    WifiIFClick(1);
                    break;
                case R.id.button_cook_congee:
                    WifiIFClick(2);
                    break;
                case R.id.button_simmer:
                    WifiIFClick(3);
                    break;
                case R.id.button_fast:
                    WifiIFClick(4);
                    break;
                case R.id.button_hot:
                    WifiIFClick(5);
                    break;
                case R.id.button_time_up:
                    WifiIFClick(6);
                    break;
                case R.id.button_time_down:
                    WifiIFClick(7);
                    break;
                default:
                    break;
            }
        }else {
            // Mirror of the first switch with panelOnClick in place of WifiIFClick; a new button
            // needs the same code added in both switches.
            switch (v.getId()) {
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_keep_warm:
                    panelOnClick(1);
                    break;
                case R.id.button_cook_congee:
                    panelOnClick(2);
                    break;
                case R.id.button_simmer:
                    panelOnClick(3);
                    break;
                case R.id.button_fast:
                    panelOnClick(4);
                    break;
                case R.id.button_hot:
                    panelOnClick(5);
                    break;
                case R.id.button_time_up:
                    panelOnClick(6);
                    break;
                case R.id.button_time_down:
                    panelOnClick(7);
                    break;
                default:
                    break;
            }

        }
    }
}
