/*
 * Shows a two-channel lamp switch with on and off buttons for "one", "two" and "all", and turns
 * each press into a numeric code. In the panel and voice command modes (type TYPE_GET_CMD or
 * TYPE_VOICE_CMD), the code goes to panelOnClick. When ttt is 6, it goes to WifioneWayClick.
 * Otherwise it is sent through oneWayClick, the buttons' selected states are updated locally and
 * the other buttons are locked for three seconds. The fields type, ttt and deviceEntity and all
 * the send methods are inherited from DeviceBaseActivity, and onCreate must inflate the layout
 * before initView looks up the buttons.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class OneWayLampTwoActivity extends DeviceBaseActivity implements View.OnClickListener {

    /**
     * Three on/off pairs: the all pair sets both single pairs at once, and the one and two pairs
     * each set a single pair. "Selected" marks which button of each pair was pressed last in
     * direct control.
     */
    private TextView tv_all_start;
    private TextView tv_all_colse;
    private TextView tv_one_start;
    private TextView tv_one_colse;
    private TextView tv_two_start;
    private TextView tv_two_colse;

    /**
     * Binds the six buttons from the layout inflated in onCreate and routes all their clicks to
     * onClick. findViewById finds nothing before setContentView, so this must run after it.
     */
    private void initView() {
        tv_all_start = (TextView) findViewById(R.id.tv_all_start);
        tv_all_colse = (TextView) findViewById(R.id.tv_all_colse);

        tv_one_start = (TextView) findViewById(R.id.tv_one_start);
        tv_one_colse = (TextView) findViewById(R.id.tv_one_colse);

        tv_two_start = (TextView) findViewById(R.id.tv_two_start);
        tv_two_colse = (TextView) findViewById(R.id.tv_two_colse);

        tv_all_start.setOnClickListener(this);
        tv_all_colse.setOnClickListener(this);

        tv_one_start.setOnClickListener(this);
        tv_one_colse.setOnClickListener(this);

        tv_two_start.setOnClickListener(this);
        tv_two_colse.setOnClickListener(this);


    }


    /**
     * Returns null. onClick works on the inherited deviceEntity field, not on this method's
     * result.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    /**
     * The title bar's left action closes the screen, and rightClick opens the inherited right
     * menu.
     */
    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    /**
     * Dispatches a press by mode, checked in this order: panel/voice command recording, then ttt
     * equal to 6, then direct control. Every mode uses the same button-to-code mapping: all on 6,
     * all off 7, one on 0, one off 1, two on 4, two off 5.
     */
    @Override
    public void onClick(View view) {
        // In these modes the press only passes its code to panelOnClick. No vibration, selection
        // change, loading or lock happens.
        if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {
            switch (view.getId()) {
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
                    panelOnClick(4);
                    break;
                case R.id.tv_two_colse:
                    panelOnClick(5);
                    break;
            }
        } else {
            // With ttt at 6 the code goes to WifioneWayClick, again without local selection
            // changes, loading, lock or stored status.
            if(ttt==6 ){
                switch (view.getId()) {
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
                        WifioneWayClick(4);
                        break;
                    case R.id.tv_two_colse:
                        WifioneWayClick(5);
                        break;
                }
            }else{
                // Direct control: vibrate, then for each button show loading, update selection,
                // send the code with oneWayClick and disable every button except the one pressed.
                APP.app.vibrator();
                switch (view.getId()) {
                    case R.id.tv_all_start:

                        // Pressing all on selects both single on buttons and clears every off
                        // button, so the three pairs agree before the all-pair check after the
                        // switch.
                        showLoading();
                        tv_all_start.setSelected(true);
                        tv_all_colse.setSelected(false);

                        tv_one_start.setSelected(true);
                        tv_two_start.setSelected(true);

                        tv_one_colse.setSelected(false);
                        tv_two_colse.setSelected(false);
                        oneWayClick(6);

                        // The pressed button itself stays enabled, so pressing it again within the
                        // three seconds sends the code again.
                        tv_all_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        // The Handler is created on the UI thread that runs onClick, so after 3000
                        // ms the runnable runs there and may touch the views. It hides the loading
                        // and re-enables exactly the buttons disabled just above.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                            }
                        }, 3000);
                        // Only the all buttons store a status on the device entity: 1 after all on
                        // and 2 after all off, saved at once with update. Single-channel presses
                        // leave the stored status unchanged.
                        deviceEntity.getDeviceItem().setStatus(1);
                        deviceEntity.update();
                        break;
                    // Mirror of all on: selects both single off buttons and clears every on
                    // button.
                    case R.id.tv_all_colse:
                        showLoading();
                        tv_all_colse.setSelected(true);
                        tv_all_start.setSelected(false);

                        tv_one_colse.setSelected(true);
                        tv_two_colse.setSelected(true);

                        tv_one_start.setSelected(false);
                        tv_two_start.setSelected(false);
                        oneWayClick(7);
                        tv_all_start.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_start.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                            }
                        }, 3000);
                        deviceEntity.getDeviceItem().setStatus(2);
                        deviceEntity.update();
                        break;
                    // A single-channel press changes only its own pair's selection. The all pair
                    // is recomputed after the switch.
                    case R.id.tv_one_start:
                        showLoading();
                        tv_one_start.setSelected(true);
                        tv_one_colse.setSelected(false);
                        oneWayClick(0);
                        tv_all_colse.setEnabled(false);
                        tv_all_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_colse.setEnabled(true);
                                tv_all_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                            }
                        }, 3000);
                        break;
                    case R.id.tv_one_colse:
                        showLoading();
                        tv_one_colse.setSelected(true);
                        tv_one_start.setSelected(false);
                        oneWayClick(1);
                        tv_all_colse.setEnabled(false);
                        tv_all_start.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_colse.setEnabled(true);
                                tv_all_start.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_two_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                            }
                        }, 3000);
                        break;
                    case R.id.tv_two_start:
                        showLoading();
                        tv_two_start.setSelected(true);
                        tv_two_colse.setSelected(false);
                        oneWayClick(4);
                        tv_all_colse.setEnabled(false);
                        tv_all_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_two_colse.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_colse.setEnabled(true);
                                tv_all_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_two_colse.setEnabled(true);
                            }
                        }, 3000);

                        break;
                    case R.id.tv_two_colse:
                        showLoading();
                        tv_two_colse.setSelected(true);
                        tv_two_start.setSelected(false);
                        oneWayClick(5);
                        tv_all_colse.setEnabled(false);
                        tv_all_start.setEnabled(false);
                        tv_one_colse.setEnabled(false);
                        tv_one_start.setEnabled(false);
                        tv_two_start.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                tv_all_colse.setEnabled(true);
                                tv_all_start.setEnabled(true);
                                tv_one_colse.setEnabled(true);
                                tv_one_start.setEnabled(true);
                                tv_two_start.setEnabled(true);
                            }
                        }, 3000);
                        break;
                }
                // Derives the all pair from the single pairs: all on is selected only when both
                // single on buttons are, and all off only when both single off buttons are. For
                // example, one on followed by two off leaves neither all button selected; pressing
                // two on next selects all on.
                if (tv_one_start.isSelected() && tv_two_start.isSelected()) {
                    tv_all_start.setSelected(true);
                } else {
                    tv_all_start.setSelected(false);
                }
                if (tv_one_colse.isSelected() && tv_two_colse.isSelected()) {
                    tv_all_colse.setSelected(true);
                } else {
                    tv_all_colse.setSelected(false);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before initView so the button lookups find their views; then the
        // inherited initTitleBar runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_way_switch_two);
        initView();
        initTitleBar();

    }


}
