/*
 * Screen for a Wi-Fi outlet with three switch keys plus "all on" and "all off" buttons. On
 * creation it marks each switch from the stored key records, fills in the key names, and asks the
 * shared host for the device's current state. A click does one of three things, depending on the
 * inherited `type`. It either opens a pop-up to pick an on/off code, sends a fixed code through
 * panelOnClick, or sends a `wififive` command with a 3-second timeout. handleEvent redraws the
 * switches from the device's status string and cancels that timeout.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

import java.util.List;

public class WifiFiveHoleOutletActivity extends DeviceBaseActivity implements
        View.OnClickListener {
    private TextView tv_on, tv_off, tv_name01, tv_name02, tv_name03;
    private ImageView iv_switch_01, iv_switch_02, iv_switch_03;
    /**
     * 设备UID
     */
    private String uid;
    /**
     * Raw text of the most recent status event for this device, kept after parsing.
     */
    private String str = "";
    /**
     * Key records loaded in initView; the code reads indices 0, 1 and 2 as keys 1 to 3.
     */
    List<DeviceKeyNameItem> list;
    /**
     * Created lazily on the first showPopWin call and then reused for every key.
     */
    PopupWindow pop_key;
    /**
     * Key whose pop-up is open; the reused pop-up's listeners read this field rather than a
     * captured argument, so they always act on the latest key.
     */
    private int popKeyNo;
    /**
     * Pending 3-second timeout for the last direct command; kept so a later click or a status
     * event can cancel it.
     */
    private Runnable runnable;

    /**
     * Requires `deviceEntity` to be available, because it reads that device's key records, and the
     * list must hold at least three entries.
     */
    private void initView() {
        tv_on = (TextView) findViewById(R.id.tv_on);
        tv_off = (TextView) findViewById(R.id.tv_off);
        iv_switch_01 = (ImageView) findViewById(R.id.iv_switch_01);
        iv_switch_02 = (ImageView) findViewById(R.id.iv_switch_02);
        iv_switch_03 = (ImageView) findViewById(R.id.iv_switch_03);
        tv_name01 = (TextView) findViewById(R.id.tv_name01);
        tv_name02 = (TextView) findViewById(R.id.tv_name02);
        tv_name03 = (TextView) findViewById(R.id.tv_name03);
        tv_on.setOnClickListener(this);
        tv_off.setOnClickListener(this);
        iv_switch_01.setOnClickListener(this);
        iv_switch_02.setOnClickListener(this);
        iv_switch_03.setOnClickListener(this);
        list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
        // 初始化开关状态
        if (list.get(0).getStatus() == 1) {
            iv_switch_01.setSelected(true);
        } else {
            iv_switch_01.setSelected(false);
        }
        if (list.get(1).getStatus() == 1) {
            iv_switch_02.setSelected(true);
        } else {
            iv_switch_02.setSelected(false);
        }
        if (list.get(2).getStatus() == 1) {
            iv_switch_03.setSelected(true);
        } else {
            iv_switch_03.setSelected(false);
        }
        // Master buttons change only when all three statuses are 1 (all on) or all are 2 (all
        // off); a mixed state leaves them as the layout set them.
        if (list.get(0).getStatus() == 1 && list.get(1).getStatus() == 1 && list.get(2).getStatus() == 1) {
            tv_on.setSelected(true);
            tv_off.setSelected(false);
        } else if (list.get(0).getStatus() == 2 && list.get(1).getStatus() == 2 && list.get(2).getStatus() == 2) {
            tv_on.setSelected(false);
            tv_off.setSelected(true);
        }
    }


    /**
     * Matches records by key number rather than list position, so order doesn't matter; keys other
     * than 1 to 3 are ignored and a missing key keeps its previous label.
     */
    private void showKeyName() {
        List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
        for (DeviceKeyNameItem item : list) {
            switch (item.getKey()) {
                case 1:
                    tv_name01.setText(item.getName());
                    break;
                case 2:
                    tv_name02.setText(item.getName());
                    break;
                case 3:
                    tv_name03.setText(item.getName());
                    break;
            }
        }

    }

    /**
     * Opens a bottom-anchored pop-up whose buttons build a code from the key number and a trailing
     * digit. For key 2, "On" sends 22 and "Off" sends 21.
     */
    private void showPopWin(final int key) {
        popKeyNo = key;
        if (pop_key == null) {
            View popview = getLayoutInflater().inflate(
                    R.layout.pop_two_switcher_panel, null);

            TextView tv_title = (TextView) popview.findViewById(R.id.tv_title);
            TextView tv_open = (TextView) popview
                    .findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close = (TextView) popview
                    .findViewById(R.id.tv_close_pop_tow_switch_panel);

            tv_title.setText(getString(R.string.On_Off));
            tv_open.setText(getString(R.string.On));
            tv_close.setText(getString(R.string.Off));

            tv_open.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    panelOnClick(Integer.parseInt(popKeyNo + "2"));
                }
            });

            tv_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    panelOnClick(Integer.parseInt(popKeyNo + "1"));

                }
            });

            // Sized to fill `conentLayout` and focusable, so it takes input until dismissed.
            pop_key = new PopupWindow(popview, (int) conentLayout.getWidth(),
                    (int) conentLayout.getHeight(), true);
            // Any touch on the pop-up's root view closes it; returning false leaves the event
            // unconsumed.
            popview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pop_key.dismiss();
                    return false;
                }
            });

        }
        pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_two_way_five_hole_outlet);
        initView();
        initTitleBar();
        showKeyName();
        // The host object is shared app-wide, so its `mUID` is pointed at this device's number
        // before requesting state.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();

    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        // A `chuan_id` of 0 means no command of any kind is sent; the user only sees the time-out
        // toast.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.time_out));
        } else {
            // In this mode, master buttons map straight to codes 72 (all on) and 81 (all off),
            // while each key asks for on or off through the pop-up.
            if (type == TYPE_GET_CMD) {
                switch (v.getId()) {
                    case R.id.tv_on://开
                        panelOnClick(72);
                        break;
                    case R.id.tv_off://关
                        panelOnClick(81);
                        break;
                    case R.id.iv_switch_01:
                        showPopWin(1);
                        break;
                    case R.id.iv_switch_02:
                        showPopWin(2);
                        break;
                    case R.id.iv_switch_03:
                        showPopWin(3);
                        break;
                }
            } else if (type == TYPE_VOICE_CMD) {
                switch (v.getId()) {
                    case R.id.tv_on://开
                        panelOnClick(72);
                        break;
                    case R.id.tv_off://关
                        panelOnClick(81);
                        break;
                    case R.id.iv_switch_01:
                        panelOnClick(12);
                        break;
                    case R.id.iv_switch_02:
                        panelOnClick(22);
                        break;
                    case R.id.iv_switch_03:
                        panelOnClick(32);
                        break;
                }
            } else {
                // Cancels any earlier timeout, so only the timer for the latest command can fire.
                handler.removeCallbacks(runnable);
                switch (v.getId()) {
                    case R.id.tv_on://开
                        // All on uses key byte -1 with flag true; all off below uses 0 with false.
                        APP.app.dorterioHost.wififive((byte) -1, true);
                        showLoading();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ZZToast.showOnMainThread(getString(R.string.time_out));
                            }
                        };
                        // If no matching status event arrives within 3000 ms, the spinner is
                        // closed and a time-out toast is shown.
                        handler.postDelayed(runnable, 3000);
                        break;
                    case R.id.tv_off://关
                        APP.app.dorterioHost.wififive((byte) 0, false);
                        showLoading();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ZZToast.showOnMainThread(getString(R.string.time_out));
                            }
                        };
                        handler.postDelayed(runnable, 3000);
                        break;
                    case R.id.iv_switch_01:
                        // Sends the opposite of what is displayed. A selected (on) key 1 is sent
                        // `false` to turn it off, and an unselected key 1 is sent `true`.
                        if (iv_switch_01.isSelected()) {
                            APP.app.dorterioHost.wififive((byte) 1, false);
                        } else {
                            APP.app.dorterioHost.wififive((byte) 1, true);
                        }
                        showLoading();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ZZToast.showOnMainThread(getString(R.string.time_out));
                            }
                        };
                        handler.postDelayed(runnable, 3000);
                        break;
                    case R.id.iv_switch_02:
                        if (iv_switch_02.isSelected()) {
                            APP.app.dorterioHost.wififive((byte) 2, false);
                        } else {
                            APP.app.dorterioHost.wififive((byte) 2, true);
                        }
                        showLoading();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ZZToast.showOnMainThread(getString(R.string.time_out));
                            }
                        };
                        handler.postDelayed(runnable, 3000);
                        break;
                    case R.id.iv_switch_03:
                        if (iv_switch_03.isSelected()) {
                            APP.app.dorterioHost.wififive((byte) 3, false);
                        } else {
                            APP.app.dorterioHost.wififive((byte) 3, true);
                        }
                        showLoading();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ZZToast.showOnMainThread(getString(R.string.time_out));
                            }
                        };
                        handler.postDelayed(runnable, 3000);
                        break;
                }
                // Vibration happens only in direct-control mode, after a command is sent.
                APP.app.vibrator();
            }
        }
    }


    @Override
    public void handleEvent(EventEntity event) {

        // Status events for other devices are ignored by comparing the entity reference itself,
        // not its contents.
        if (event.getEventId() == EventEntity.EVENT_WIFIFIVE_STATUS) {
            if (deviceEntity == (DeviceEntity) event.getObj2()) {
                str = (String) event.getObj();
                // Takes characters 5 to 7 as three key flags in reverse order: the last is key 1
                // and the first is key 3. The status string must be at least 8 characters long.
                // For example, flags "011" show keys 1 and 2 on and key 3 off.
                String s = str.substring(5, 8);
                //初始化开关状态
                tv_on.setSelected(false);
                tv_off.setSelected(false);
                if (s.substring(2, 3).equals("1")) {
                    iv_switch_01.setSelected(true);
                } else {
                    iv_switch_01.setSelected(false);
                }
                if (s.substring(1, 2).equals("1")) {
                    iv_switch_02.setSelected(true);
                } else {
                    iv_switch_02.setSelected(false);
                }
                if (s.substring(0, 1).equals("1")) {
                    iv_switch_03.setSelected(true);
                } else {
                    iv_switch_03.setSelected(false);
                }
                if (s.substring(0, 1).equals("1") && s.substring(1, 2).equals("1") && s.substring(2, 3).equals("1")) {
                    tv_on.setSelected(true);
                    tv_off.setSelected(false);
                } else if (s.substring(0, 1).equals("0") && s.substring(1, 2).equals("0") && s.substring(2, 3).equals("0")) {
                    tv_on.setSelected(false);
                    tv_off.setSelected(true);
                }
                // A status reply counts as the answer to the pending command, so it cancels the
                // timeout and closes the spinner.
                handler.removeCallbacks(runnable);
                dismissLoading();
            }
        } else if (event.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
            showKeyName();
        }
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
    public DeviceEntity getDeviceEntity() {
        return null;
    }
}
