/*
 * Drives a screen for a three-channel one-way lamp switch, with eight tappable text views that
 * give start and close for each channel and for all channels together. Each tap becomes a numeric
 * code from 0 to 7. onClick sends that code one of three ways, chosen by the inherited type and
 * ttt fields: to panelOnClick for the get and voice command types, to WifioneWayClick when ttt is
 * 6, and to oneWayClick otherwise. Only on that last path does the screen track which buttons are
 * selected and lock the other buttons for three seconds behind a loading indicator. On the same
 * path, the two all buttons also write a status to deviceEntity and save it.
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

/**
 * The activity is its own click listener, so a single onClick serves all eight buttons and tells
 * them apart by view id.
 */
public class OneWayLampThreeActivity extends DeviceBaseActivity implements View.OnClickListener  {
    /**
     * These fields form four start/close pairs: all channels, then channels one, two and three.
     * Selected state marks the last command sent from this screen on the oneWayClick path. Enabled
     * state gives the three-second lockout after a tap.
     */
    private TextView tv_all_start;
    private TextView tv_all_colse;
    private TextView tv_one_start;
    private TextView tv_one_colse;
    private TextView tv_two_start;
    private TextView tv_two_colse;
    private TextView tv_three_start;
    private TextView tv_three_colse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first. setContentView must come before initView, or findViewById
        // has no inflated layout to search and the casts would get null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_way_switch);
        initView();
        initTitleBar();
    }

    /**
     * Looks up all eight buttons in the layout and registers this activity as the listener of
     * each. A button left out here would silently ignore taps, because onClick is only reached
     * through these registrations.
     */
    private void initView() {
        tv_all_start = (TextView) findViewById(R.id.tv_all_start);
        tv_all_colse = (TextView) findViewById(R.id.tv_all_colse);
        tv_one_start = (TextView) findViewById(R.id.tv_one_start);
        tv_one_colse = (TextView) findViewById(R.id.tv_one_colse);
        tv_two_start = (TextView) findViewById(R.id.tv_two_start);
        tv_two_colse = (TextView) findViewById(R.id.tv_two_colse);
        tv_three_start = (TextView) findViewById(R.id.tv_three_start);
        tv_three_colse = (TextView) findViewById(R.id.tv_three_colse);
        tv_all_start.setOnClickListener(this);
        tv_all_colse.setOnClickListener(this);
        tv_one_start.setOnClickListener(this);
        tv_one_colse.setOnClickListener(this);
        tv_two_start.setOnClickListener(this);
        tv_two_colse.setOnClickListener(this);
        tv_three_start.setOnClickListener(this);
        tv_three_colse.setOnClickListener(this);

    }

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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Log.e("onClick13", "onClic222k: " + ttt);

        // The get and voice command types go to panelOnClick before ttt is checked. They skip
        // vibration, loading, selection and lockout.
        if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
            // The code mapping is the same in all three branches: channel one start 0 and close 1,
            // channel two 2 and 3, channel three 4 and 5, all start 6, all close 7. For example,
            // tapping channel two close sends 3. Start codes are even and close codes are odd.
            switch (v.getId()) {
                case R.id.tv_all_start:
                    panelOnClick(6);
                    break;
                case R.id.tv_all_colse:
                    panelOnClick(7);
                    break;
                case R.id.tv_one_start:
                    panelOnClick(0);
                    break;
                case R.id.tv_one_colse:
                    panelOnClick(1);
                    break;
                case R.id.tv_two_start:
                    panelOnClick(2);
                    break;
                case R.id.tv_two_colse:
                    panelOnClick(3);
                    break;
                case R.id.tv_three_start:
                    panelOnClick(4);
                    break;
                case R.id.tv_three_colse:
                    panelOnClick(5);
                    break;
            }
        } else {
            // When ttt is 6, the same codes go to WifioneWayClick, and this screen's selected and
            // enabled states stay as they are.
            if (ttt == 6) {
                switch (v.getId()) {
                    case R.id.tv_all_start:
                        WifioneWayClick(6);
                        break;
                    case R.id.tv_all_colse:
                        WifioneWayClick(7);
                        break;
                    case R.id.tv_one_start:
                        WifioneWayClick(0);
                        break;
                    case R.id.tv_one_colse:
                        WifioneWayClick(1);
                        break;
                    case R.id.tv_two_start:
                        WifioneWayClick(2);
                        break;
                    case R.id.tv_two_colse:
                        WifioneWayClick(3);
                        break;
                    case R.id.tv_three_start:
                        WifioneWayClick(4);
                        break;
                    case R.id.tv_three_colse:
                        WifioneWayClick(5);
                        break;
                }
            } else {
                // Vibrates once for each tap on this path, before the switch picks a button.
                APP.app.vibrator();
                switch (v.getId()) {
                    // All start selects the four start buttons and clears the four close buttons,
                    // then sends 6. The seven other buttons are disabled, but the pressed one
                    // stays enabled the whole time.
                    case R.id.tv_all_start:
                        showLoading();
                        tv_all_start.setSelected(true);
                        tv_all_colse.setSelected(false);
                        tv_one_start.setSelected(true);
                        tv_two_start.setSelected(true);
                        tv_three_start.setSelected(true);
                        tv_one_colse.setSelected(false);
                        tv_two_colse.setSelected(false);
                        tv_three_colse.setSelected(false);
                        oneWayClick(6);
                        tv_all_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        tv_three_start.setEnabled(false);
                        tv_three_colse.setEnabled(false);
                        // new Handler() binds to the calling thread's looper. onClick runs on the
                        // main thread, so the delayed runnable also runs there, where touching
                        // views is allowed. After 3000 ms it hides the loading indicator and
                        // re-enables exactly the seven buttons disabled above.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                                tv_three_start.setEnabled(true);
                                tv_three_colse.setEnabled(true);
                            }
                        }, 3000);
                        // Only the all buttons write a device status: 1 after all start here, 2
                        // after all close below. The per-channel cases leave the stored status
                        // unchanged.
                        deviceEntity.getDeviceItem().setStatus(1);
                        deviceEntity.update();
                        break;
                    // This mirrors all start. It selects the four close buttons, clears the four
                    // start buttons, sends 7 and locks every button except all close.
                    case R.id.tv_all_colse:
                        showLoading();
                        tv_all_colse.setSelected(true);
                        tv_all_start.setSelected(false);
                        tv_one_colse.setSelected(true);
                        tv_two_colse.setSelected(true);
                        tv_three_colse.setSelected(true);
                        tv_one_start.setSelected(false);
                        tv_two_start.setSelected(false);
                        tv_three_start.setSelected(false);
                        oneWayClick(7);
                        tv_all_start.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        tv_three_start.setEnabled(false);
                        tv_three_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_start.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                                tv_three_start.setEnabled(true);
                                tv_three_colse.setEnabled(true);
                            }
                        }, 3000);
                        deviceEntity.getDeviceItem().setStatus(2);
                        deviceEntity.update();
                        break;
                    // A single-channel case changes selection only within its own pair, then sends
                    // its code. Channel one start, for example, sends 0. The all buttons'
                    // selection is not set here; the checks after the switch recompute it.
                    case R.id.tv_one_start:
                        showLoading();
                        tv_one_start.setSelected(true);
                        tv_one_colse.setSelected(false);
                        oneWayClick(0);
                        // Here the lockout includes both all buttons and every other channel
                        // button. Only the pressed tv_one_start stays enabled.
                        tv_all_start.setEnabled(false);
                        tv_all_colse.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        tv_three_start.setEnabled(false);
                        tv_three_colse.setEnabled(false);
                        // The runnable re-enables the same seven buttons after 3000 ms. Its list
                        // must match the disable list above, or a button would stay disabled until
                        // the screen is rebuilt.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_start.setEnabled(true);
                                tv_all_colse.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                                tv_three_start.setEnabled(true);
                                tv_three_colse.setEnabled(true);
                            }
                        }, 3000);
                        break;
                    // Channel one close does the same for its own button and sends 1. The lockout
                    // leaves only tv_one_colse enabled.
                    case R.id.tv_one_colse:
                        showLoading();
                        tv_one_colse.setSelected(true);
                        tv_one_start.setSelected(false);
                        oneWayClick(1);
                        tv_all_start.setEnabled(false);
                        tv_all_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        tv_three_start.setEnabled(false);
                        tv_three_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_start.setEnabled(true);
                                tv_all_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                                tv_three_start.setEnabled(true);
                                tv_three_colse.setEnabled(true);
                            }
                        }, 3000);

                        break;
                    // Channel two start sends 2 and selects tv_two_start over tv_two_colse.
                    case R.id.tv_two_start:
                        showLoading();
                        tv_two_start.setSelected(true);
                        tv_two_colse.setSelected(false);
                        oneWayClick(2);
                        // Every button except tv_two_start is disabled for the three-second
                        // window.
                        tv_all_start.setEnabled(false);
                        tv_all_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        tv_three_start.setEnabled(false);
                        tv_three_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_start.setEnabled(true);
                                tv_all_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                                tv_three_start.setEnabled(true);
                                tv_three_colse.setEnabled(true);
                            }
                        }, 3000);
                        break;
                    // Channel two close sends 3 and leaves only tv_two_colse enabled during the
                    // lockout.
                    case R.id.tv_two_colse:
                        showLoading();
                        tv_two_colse.setSelected(true);
                        tv_two_start.setSelected(false);
                        oneWayClick(3);
                        tv_all_start.setEnabled(false);
                        tv_all_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_three_start.setEnabled(false);
                        tv_three_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_start.setEnabled(true);
                                tv_all_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_three_start.setEnabled(true);
                                tv_three_colse.setEnabled(true);
                            }
                        }, 3000);
                        break;
                    // Channel three start sends 4 and leaves only tv_three_start enabled during
                    // the lockout.
                    case R.id.tv_three_start:
                        showLoading();
                        tv_three_start.setSelected(true);
                        tv_three_colse.setSelected(false);
                        oneWayClick(4);
                        tv_all_start.setEnabled(false);
                        tv_all_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        tv_three_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_start.setEnabled(true);
                                tv_all_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                                tv_three_colse.setEnabled(true);
                            }
                        }, 3000);
                        break;
                    // Channel three close sends 5 and leaves only tv_three_colse enabled during
                    // the lockout.
                    case R.id.tv_three_colse:
                        showLoading();
                        tv_three_colse.setSelected(true);
                        tv_three_start.setSelected(false);
                        oneWayClick(5);
                        tv_all_start.setEnabled(false);
                        tv_all_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        tv_three_start.setEnabled(false);
                        // The last delayed task, like the others, reverses its own case's disable
                        // list. Each tap posts a separate task, so taps in quick succession can
                        // each re-enable buttons on their own three-second timer.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_start.setEnabled(true);
                                tv_all_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                                tv_three_start.setEnabled(true);
                            }
                        }, 3000);
                        break;
                }
                // Recomputes the all-start selection after every case, so it is selected only when
                // all three channel start buttons are. For example, after all start, all three are
                // selected and it stays selected. A later tap on channel two close clears
                // tv_two_start, so this branch then clears it too.
                if (tv_one_start.isSelected() && tv_two_start.isSelected() && tv_three_start.isSelected()) {
                    tv_all_start.setSelected(true);
                } else {
                    tv_all_start.setSelected(false);

                }
                // The all-close button gets the same treatment. It is selected only while all
                // three channel close buttons are selected, so one channel start tap clears it
                // again.
                if (tv_one_colse.isSelected() && tv_two_colse.isSelected() && tv_three_colse.isSelected()) {
                    tv_all_colse.setSelected(true);
                } else {
                    tv_all_colse.setSelected(false);
                }
            }
        }
    }
}
