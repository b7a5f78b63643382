/*
 * TV remote screen with nine image buttons, each mapped to its own key index from 0 to 8. onCreate
 * inflates the layout, binds every button with this activity as listener and then sets up the
 * inherited title bar. onClick turns the tapped id into its index and sends it through WifiIFClick
 * when the inherited ttt equals 6, otherwise through panelOnClick. getDeviceEntity returns a new
 * entity named from R.string.mi_tv with panel id 3.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class MITVActivity extends DeviceBaseActivity implements View.OnClickListener {
    private ImageButton button_stop;
    private ImageButton button_home;
    private ImageButton button1;
    private ImageButton button_top;
    private ImageButton button_bottom;
    private ImageButton button_left;
    private ImageButton button_right;
    private ImageButton button_back;
    private ImageButton button_center;

    /**
     * These lookups must follow setContentView; a null from findViewById would make the matching
     * setOnClickListener call throw.
     */
    private void initView() {
        button_stop = (ImageButton) findViewById(R.id.button_stop);
        button_home = (ImageButton) findViewById(R.id.button_home);
        button1 = (ImageButton) findViewById(R.id.button1);
        button_top = (ImageButton) findViewById(R.id.button_top);
        button_bottom = (ImageButton) findViewById(R.id.button_bottom);
        button_left = (ImageButton) findViewById(R.id.button_left);
        button_right = (ImageButton) findViewById(R.id.button_right);
        button_back = (ImageButton) findViewById(R.id.button_back);
        button_center = (ImageButton) findViewById(R.id.button_center);
        button_stop.setOnClickListener(this);
        button_home.setOnClickListener(this);
        button1.setOnClickListener(this);
        button_top.setOnClickListener(this);
        button_bottom.setOnClickListener(this);
        button_left.setOnClickListener(this);
        button_right.setOnClickListener(this);
        button_back.setOnClickListener(this);
        button_center.setOnClickListener(this);
    }

    /**
     * Builds a fresh entity on every call, so two calls give two separate objects with the same
     * name and panel id 3.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.mi_tv));
        entity.getDeviceItem().setPanel_id(3);
        return entity;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mitv);
        initView();
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Index table for both branches: button_stop 0, button_home 1, button1 2, button_top 3,
        // button_left 4, button_center 5, button_right 6, button_bottom 7, button_back 8. The
        // direction keys are not in screen order, because top is 3 and bottom is 7, with left,
        // center and right between them.
        if (ttt == 6) {
            switch (v.getId()) {
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_home:
                    WifiIFClick(1);
                    break;
                case R.id.button1:
                    WifiIFClick(2);
                    break;
                case R.id.button_top:
                    WifiIFClick(3);
                    break;
                case R.id.button_bottom:
                    WifiIFClick(7);
                    break;
                case R.id.button_left:
                    WifiIFClick(4);
                    break;
                case R.id.button_right:
                    WifiIFClick(6);
                    break;
                case R.id.button_back:
                    WifiIFClick(8);
                    break;
                case R.id.button_center:
                    WifiIFClick(5);
                    break;
                default:
                    break;
            }
        } else {
            // Mirrors the table above for the other send path; for example button_center sends 5
            // through panelOnClick, and unknown ids send nothing.
            switch (v.getId()) {
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_home:
                    panelOnClick(1);
                    break;
                case R.id.button1:
                    panelOnClick(2);
                    break;
                case R.id.button_top:
                    panelOnClick(3);
                    break;
                case R.id.button_bottom:
                    panelOnClick(7);
                    break;
                case R.id.button_left:
                    panelOnClick(4);
                    break;
                case R.id.button_right:
                    panelOnClick(6);
                    break;
                case R.id.button_back:
                    panelOnClick(8);
                    break;
                case R.id.button_center:
                    panelOnClick(5);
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
