/*
 * Sends a fixed integer code for each of nine buttons on the activity_sweeping layout. The
 * inherited field ttt decides whether a code goes out through WifiIFClick or panelOnClick.
 * onCreate sets the layout, then initView binds and registers the buttons, then initTitleBar sets
 * up the title bar. The title-bar callbacks close the screen or call rightMenu. getDeviceEntity
 * describes the screen with the cleaning_boot name string and panel id 16.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class SweepingActivity extends DeviceBaseActivity implements
        View.OnClickListener {

    /**
     * Nine buttons, each filled in initView from the layout id that shares its name.
     */
    private Button button_stop, button_top, button_left, button_center,
            button_right, button_bottom, button_time, button_home,button_mode;

    /**
     * Title-bar left action: finishes this activity.
     */
    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * Relies on setContentView having already run; before that, findViewById returns null and the
     * first setOnClickListener throws a NullPointerException.
     */
    private void initView() {

        button_stop = (Button) findViewById(R.id.button_stop);
        button_top = (Button) findViewById(R.id.button_top);
        button_left = (Button) findViewById(R.id.button_left);
        button_center = (Button) findViewById(R.id.button_center);
        button_right = (Button) findViewById(R.id.button_right);
        button_bottom = (Button) findViewById(R.id.button_bottom);
        button_time = (Button) findViewById(R.id.button_time);
        button_home = (Button) findViewById(R.id.button_home);
        button_mode = (Button) findViewById(R.id.button_mode);

        button_stop.setOnClickListener(this);
        button_top.setOnClickListener(this);
        button_left.setOnClickListener(this);
        button_center.setOnClickListener(this);
        button_right.setOnClickListener(this);
        button_bottom.setOnClickListener(this);
        button_time.setOnClickListener(this);
        button_home.setOnClickListener(this);
        button_mode.setOnClickListener(this);

    }

    /**
     * Title-bar right action, passed to the inherited rightMenu.
     */
    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweeping);
        initView();
        initTitleBar();

    }


    @Override
    public void onClick(View v) {
        // ttt comes from the superclass. When it equals 6 the code goes to WifiIFClick, otherwise
        // to panelOnClick. Both switches share one table covering codes 0 to 8, each used exactly
        // once; for example, button_time sends 6 on either path. Renumbering a button means
        // editing both switches.
        if (ttt == 6) {
            switch (v.getId()) {
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_left:
                    WifiIFClick(2);
                    break;
                case R.id.button_right:
                    WifiIFClick(4);
                    break;
                case R.id.button_bottom:
                    WifiIFClick(5);
                    break;
                case R.id.button_top:
                    WifiIFClick(1);
                    break;
                case R.id.button_center:
                    WifiIFClick(3);
                    break;
                case R.id.button_mode:
                    WifiIFClick(8);
                    break;
                case R.id.button_home:
                    WifiIFClick(7);
                    break;
                case R.id.button_time:
                    WifiIFClick(6);
                    break;
                // Views outside the nine registered buttons send nothing.
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_left:
                    panelOnClick(2);
                    break;
                case R.id.button_right:
                    panelOnClick(4);
                    break;
                case R.id.button_bottom:
                    panelOnClick(5);
                    break;
                case R.id.button_top:
                    panelOnClick(1);
                    break;
                case R.id.button_center:
                    panelOnClick(3);
                    break;
                case R.id.button_mode:
                    panelOnClick(8);
                    break;
                case R.id.button_home:
                    panelOnClick(7);
                    break;
                case R.id.button_time:
                    panelOnClick(6);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Returns a new entity each time. Only the device item's name, from the cleaning_boot string,
     * and its panel id 16 are set.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(
                SweepingActivity.this.getString(R.string.cleaning_boot));
        entity.getDeviceItem().setPanel_id(16);
        return entity;
    }

}
