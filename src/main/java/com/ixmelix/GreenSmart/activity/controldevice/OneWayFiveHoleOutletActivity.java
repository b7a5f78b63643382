/*
 * Lets the user switch three outlet channels on or off, one at a time or all together, through
 * eight buttons. Each button maps to a command index from 0 to 7, and onClick passes that index to
 * one of three inherited senders: panelOnClick, WifioneWayClick or oneWayClick, chosen by the
 * inherited type and ttt values. Only the oneWayClick path also updates the screen. That path
 * marks the chosen button, locks the other buttons behind a loading indicator for 3000 ms, sets
 * the device item's status and calls update on deviceEntity. onCreate must load the layout before
 * initView looks up the buttons.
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

/**
 * Behaviour that differs between device variants lives in the inherited senders; this class only
 * turns a button tap into an index and manages the eight buttons' visual state.
 */
public class OneWayFiveHoleOutletActivity extends DeviceBaseActivity implements View.OnClickListener{


    /**
     * The eight buttons come in pairs: on and off for channels 1 to 3, plus on-all and off-all.
     * The selected state shows the last command sent, and the enabled state blocks taps while a
     * command is pending.
     */
    private TextView tv_on_1;
    private TextView tv_off_1;
    private TextView tv_on_2;
    private TextView tv_off_2;
    private TextView tv_on_3;
    private TextView tv_off_3;
    private TextView tv_on_all;
    private TextView tv_off_all;
    /**
     * Binds the eight buttons from the current content view and routes all of them to this
     * activity's onClick. It must run after setContentView, or findViewById finds no views.
     */
    private void initView()
    {
        tv_on_1 = (TextView) findViewById(R.id.tv_on_1);
        tv_off_1 = (TextView) findViewById(R.id.tv_off_1);

        tv_on_2 = (TextView) findViewById(R.id.tv_on_2);
        tv_off_2 = (TextView) findViewById(R.id.tv_off_2);

        tv_on_3 = (TextView) findViewById(R.id.tv_on_3);
        tv_off_3 = (TextView) findViewById(R.id.tv_off_3);

        tv_on_all = (TextView) findViewById(R.id.tv_on_all);
        tv_off_all = (TextView) findViewById(R.id.tv_off_all);

        tv_on_1.setOnClickListener(this);
        tv_off_1.setOnClickListener(this);
        tv_on_2.setOnClickListener(this);
        tv_off_2.setOnClickListener(this);
        tv_on_3.setOnClickListener(this);
        tv_off_3.setOnClickListener(this);
        tv_on_all.setOnClickListener(this);
        tv_off_all.setOnClickListener(this);

    }
    /**
     * Returns null, so no entity reaches callers of this accessor. The click handlers read the
     * inherited deviceEntity field directly instead.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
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
        // This branch and the type 7 branch only pass the index on. They do not vibrate, show
        // loading, change selection or write status.
        if (type==3) {
            switch (v.getId()) {

                case R.id.tv_on_1:
                    panelOnClick(0);
                    break;
                case R.id.tv_off_1:
                    panelOnClick(1);
                    break;
                case R.id.tv_on_2:
                    panelOnClick(2);

                    break;
                case R.id.tv_off_2:
                    panelOnClick(3);
                    break;
                case R.id.tv_on_3:
                    panelOnClick(4);
                    break;
                case R.id.tv_off_3:
                    panelOnClick(5);
                    break;
                case R.id.tv_on_all:
                    panelOnClick(6);
                    break;
                case R.id.tv_off_all:
                    panelOnClick(7);
                    break;
                default:
                    break;

            }


        }
        else if (type==7)
        {
            switch (v.getId()) {

                case R.id.tv_on_1:
                    panelOnClick(0);
                    break;
                case R.id.tv_off_1:
                    panelOnClick(1);
                    break;
                case R.id.tv_on_2:
                    panelOnClick(2);

                    break;
                case R.id.tv_off_2:
                    panelOnClick(3);
                    break;
                case R.id.tv_on_3:
                    panelOnClick(4);
                    break;
                case R.id.tv_off_3:
                    panelOnClick(5);
                    break;
                case R.id.tv_on_all:
                    panelOnClick(6);
                    break;
                case R.id.tv_off_all:
                    panelOnClick(7);
                    break;
                default:
                    break;

            }
        }else if (ttt==6){
            switch (v.getId()) {

                case R.id.tv_on_1:
                    WifioneWayClick(0);
                    break;
                case R.id.tv_off_1:
                    WifioneWayClick(1);
                    break;
                case R.id.tv_on_2:
                    WifioneWayClick(2);

                    break;
                case R.id.tv_off_2:
                    WifioneWayClick(3);
                    break;
                case R.id.tv_on_3:
                    WifioneWayClick(4);
                    break;
                case R.id.tv_off_3:
                    WifioneWayClick(5);
                    break;
                case R.id.tv_on_all:
                    WifioneWayClick(6);
                    break;
                case R.id.tv_off_all:
                    WifioneWayClick(7);
                    break;
                default:
                    break;

            }
        }
        else {
            // This path is taken when none of the checks above match. It is the only one that
            // gives haptic feedback and keeps the button state and stored status in step with the
            // command.
            APP.app.vibrator();
            switch (v.getId()) {

                case R.id.tv_on_1:
                    // The loading indicator appears before the command goes out, and the runnable
                    // below dismisses it after a fixed 3000 ms, not when any reply arrives.
                    showLoading();
                    // Exactly one button ends up selected here. The same pattern repeats in each
                    // single-channel case below.
                    tv_on_1.setSelected(true);
                    tv_off_all.setSelected(false);
                    tv_on_all.setSelected(false);
                    tv_on_2.setSelected(false);
                    tv_on_3.setSelected(false);
                    tv_off_1.setSelected(false);
                    tv_off_2.setSelected(false);
                    tv_off_3.setSelected(false);
                    oneWayClick(0);

                    // Disables the other seven buttons but leaves the tapped one enabled. A repeat
                    // tap on it sends the command again and posts another 3000 ms timer.
                    tv_off_all.setEnabled(false);
                    tv_on_all.setEnabled(false);
                    tv_on_2.setEnabled(false);
                    tv_on_3.setEnabled(false);
                    tv_off_1.setEnabled(false);
                    tv_off_2.setEnabled(false);
                    tv_off_3.setEnabled(false);
                    // The Handler is created on the UI thread inside onClick, so the runnable runs
                    // on that thread and may touch the views. It re-enables exactly the seven
                    // buttons disabled just above.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_off_all.setEnabled(true);
                            tv_on_all.setEnabled(true);
                            tv_on_2.setEnabled(true);
                            tv_on_3.setEnabled(true);
                            tv_off_1.setEnabled(true);
                            tv_off_2.setEnabled(true);
                            tv_off_3.setEnabled(true);
                        }
                    },3000);
                    //更新数据库数据
                    deviceEntity.getDeviceItem().setStatus(1);
                    // Each "on" case stores status 1 and each "off" case stores status 2,
                    // whichever channel was tapped, so the stored status reflects only the last
                    // command.
                    deviceEntity.update();
                    break;
                case R.id.tv_off_1:
                    showLoading();
                    tv_off_1.setSelected(true);
                    tv_off_all.setSelected(false);
                    tv_on_all.setSelected(false);
                    tv_on_2.setSelected(false);
                    tv_on_3.setSelected(false);
                    tv_on_1.setSelected(false);
                    tv_off_2.setSelected(false);
                    tv_off_3.setSelected(false);
                    oneWayClick(1);

                    tv_off_all.setEnabled(false);
                    tv_on_all.setEnabled(false);
                    tv_on_2.setEnabled(false);
                    tv_on_3.setEnabled(false);
                    tv_on_1.setEnabled(false);
                    tv_off_2.setEnabled(false);
                    tv_off_3.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_off_all.setEnabled(true);
                            tv_on_all.setEnabled(true);
                            tv_on_2.setEnabled(true);
                            tv_on_3.setEnabled(true);
                            tv_on_1.setEnabled(true);
                            tv_off_2.setEnabled(true);
                            tv_off_3.setEnabled(true);
                        }
                    },3000);
                     // Any off command stores status 2, the same value the other off cases use.
                     deviceEntity.getDeviceItem().setStatus(2);
                     deviceEntity.update();

                    break;
                case R.id.tv_on_2:
                    showLoading();
                    tv_on_2.setSelected(true);
                    tv_off_all.setSelected(false);
                    tv_on_all.setSelected(false);
                    tv_on_1.setSelected(false);
                    tv_on_3.setSelected(false);
                    tv_off_1.setSelected(false);
                    tv_off_2.setSelected(false);
                    tv_off_3.setSelected(false);
                    // Sends index 2, channel 2 on. The disabled set below mirrors the one for
                    // channel 1 with tv_on_2 left enabled.
                    oneWayClick(2);
                    tv_off_all.setEnabled(false);
                    tv_on_all.setEnabled(false);
                    tv_off_1.setEnabled(false);
                    tv_on_3.setEnabled(false);
                    tv_on_1.setEnabled(false);
                    tv_off_2.setEnabled(false);
                    tv_off_3.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_off_all.setEnabled(true);
                            tv_on_all.setEnabled(true);
                            tv_off_1.setEnabled(true);
                            tv_on_3.setEnabled(true);
                            tv_on_1.setEnabled(true);
                            tv_off_2.setEnabled(true);
                            tv_off_3.setEnabled(true);
                        }
                    },3000);
                    deviceEntity.getDeviceItem().setStatus(1);
                    deviceEntity.update();

                    break;
                case R.id.tv_off_2:
                    showLoading();
                    tv_off_2.setSelected(true);
                    tv_off_all.setSelected(false);
                    tv_on_all.setSelected(false);
                    tv_on_2.setSelected(false);
                    tv_on_3.setSelected(false);
                    tv_on_1.setSelected(false);
                    tv_off_1.setSelected(false);
                    tv_off_3.setSelected(false);
                    // Sends index 3, channel 2 off.
                    oneWayClick(3);
                    tv_off_all.setEnabled(false);
                    tv_on_all.setEnabled(false);
                    tv_on_2.setEnabled(false);
                    tv_on_3.setEnabled(false);
                    tv_on_1.setEnabled(false);
                    tv_off_1.setEnabled(false);
                    tv_off_3.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_off_all.setEnabled(true);
                            tv_on_all.setEnabled(true);
                            tv_on_2.setEnabled(true);
                            tv_on_3.setEnabled(true);
                            tv_on_1.setEnabled(true);
                            tv_off_1.setEnabled(true);
                            tv_off_3.setEnabled(true);
                        }
                    },3000);
                    deviceEntity.getDeviceItem().setStatus(2);
                    deviceEntity.update();


                    break;
                case R.id.tv_on_3:
                    showLoading();
                    tv_on_3.setSelected(true);
                    tv_off_all.setSelected(false);
                    tv_on_all.setSelected(false);
                    tv_on_1.setSelected(false);
                    tv_on_2.setSelected(false);
                    tv_off_1.setSelected(false);
                    tv_off_2.setSelected(false);
                    tv_off_3.setSelected(false);
                    // Sends index 4, channel 3 on.
                    oneWayClick(4);
                    tv_off_all.setEnabled(false);
                    tv_on_all.setEnabled(false);
                    tv_off_1.setEnabled(false);
                    tv_on_2.setEnabled(false);
                    tv_on_1.setEnabled(false);
                    tv_off_2.setEnabled(false);
                    tv_off_3.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_off_all.setEnabled(true);
                            tv_on_all.setEnabled(true);
                            tv_off_1.setEnabled(true);
                            tv_on_2.setEnabled(true);
                            tv_on_1.setEnabled(true);
                            tv_off_2.setEnabled(true);
                            tv_off_3.setEnabled(true);
                        }
                    },3000);
                    deviceEntity.getDeviceItem().setStatus(1);
                    deviceEntity.update();


                    break;
                case R.id.tv_off_3:
                    showLoading();
                    tv_off_3.setSelected(true);
                    tv_off_all.setSelected(false);
                    tv_on_all.setSelected(false);
                    tv_on_2.setSelected(false);
                    tv_on_3.setSelected(false);
                    tv_on_1.setSelected(false);
                    tv_off_1.setSelected(false);
                    tv_off_2.setSelected(false);
                    // Sends index 5, channel 3 off.
                    oneWayClick(5);
                    tv_off_all.setEnabled(false);
                    tv_on_all.setEnabled(false);
                    tv_on_2.setEnabled(false);
                    tv_on_3.setEnabled(false);
                    tv_on_1.setEnabled(false);
                    tv_off_1.setEnabled(false);
                    tv_off_2.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_off_all.setEnabled(true);
                            tv_on_all.setEnabled(true);
                            tv_on_2.setEnabled(true);
                            tv_on_3.setEnabled(true);
                            tv_on_1.setEnabled(true);
                            tv_off_1.setEnabled(true);
                            tv_off_2.setEnabled(true);
                        }
                    },3000);
                    deviceEntity.getDeviceItem().setStatus(2);
                    deviceEntity.update();

                    break;
                case R.id.tv_on_all:
                    showLoading();
                    // All-on selects itself plus all three single "on" buttons and clears every
                    // "off" button, so the screen shows all channels on.
                    tv_on_all.setSelected(true);
                    tv_off_all.setSelected(false);
                    tv_on_1.setSelected(true);
                    tv_on_2.setSelected(true);
                    tv_on_3.setSelected(true);
                    tv_off_1.setSelected(false);
                    tv_off_2.setSelected(false);
                    tv_off_3.setSelected(false);
                    // Sends index 6. Only tv_on_all stays enabled during the 3000 ms lock.
                    oneWayClick(6);
                    tv_off_all.setEnabled(false);
                    tv_on_1.setEnabled(false);
                    tv_on_2.setEnabled(false);
                    tv_on_3.setEnabled(false);
                    tv_off_1.setEnabled(false);
                    tv_off_2.setEnabled(false);
                    tv_off_3.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_off_all.setEnabled(true);
                            tv_on_1.setEnabled(true);
                            tv_on_2.setEnabled(true);
                            tv_on_3.setEnabled(true);
                            tv_off_1.setEnabled(true);
                            tv_off_2.setEnabled(true);
                            tv_off_3.setEnabled(true);
                        }
                    },3000);
                    // Stores status 1, the same value a single-channel on stores.
                    deviceEntity.getDeviceItem().setStatus(1);
                    deviceEntity.update();

                    break;
                case R.id.tv_off_all:
                    showLoading();
                    // All-off mirrors all-on: it selects itself and the three single "off" buttons
                    // and clears every "on" button.
                    tv_off_all.setSelected(true);
                    tv_on_all.setSelected(false);
                    tv_on_1.setSelected(false);
                    tv_on_2.setSelected(false);
                    tv_on_3.setSelected(false);
                    tv_off_1.setSelected(true);
                    tv_off_2.setSelected(true);
                    tv_off_3.setSelected(true);
                    // Sends index 7 and then locks every button except tv_off_all.
                    oneWayClick(7);
                    tv_on_all.setEnabled(false);
                    tv_on_1.setEnabled(false);
                    tv_on_2.setEnabled(false);
                    tv_on_3.setEnabled(false);
                    tv_off_1.setEnabled(false);
                    tv_off_2.setEnabled(false);
                    tv_off_3.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_on_all.setEnabled(true);
                            tv_on_1.setEnabled(true);
                            tv_on_2.setEnabled(true);
                            tv_on_3.setEnabled(true);
                            tv_off_1.setEnabled(true);
                            tv_off_2.setEnabled(true);
                            tv_off_3.setEnabled(true);
                        }
                    },3000);
                    deviceEntity.getDeviceItem().setStatus(2);
                    deviceEntity.update();
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_five_holeoutlet);
        initView();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
