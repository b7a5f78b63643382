/*
 * Shows a six-key wall switch panel with one button per key plus all-on and all-off buttons. The
 * buttons' starting selected states come from the stored key list, and their labels come from each
 * item's key number. A tap is first checked against the host link, then routed by type: through a
 * shared On/Off popup or a fixed code passed to panelOnClick, or straight to the shared
 * dorterioHost, which also starts a loading indicator and a 3-second timeout. A later status event
 * for this same device entity redraws all six buttons from the reported string and cancels that
 * timeout. initView must run before showKeyName, because initView assigns the label views.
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
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.ZZToast;

import java.util.List;

/**
 * 类描述:TCl按键
 */
public class WifiTclActivity extends DeviceBaseActivity implements View.OnClickListener {
    /**
     * Key buttons 1 to 6. A button's selected state mirrors whether that key is on, and in the
     * direct-send branch it decides whether the next tap switches the key off or on.
     */
    private ImageView iv_01, iv_02, iv_03, iv_04, iv_05, iv_06;
    /**
     * Stored key items loaded in initView and used there only for the initial selected states.
     */
    private List<DeviceKeyNameItem> list;

    /**
     * One of these is selected only when all six keys agree; with mixed states handleEvent leaves
     * neither selected.
     */
    private TextView tv_all_on, tv_all_off;
    /**
     * Label views filled by showKeyName, matched by each item's key number rather than its list
     * position.
     */
    private TextView tv_name01, tv_name02, tv_name03, tv_name04, tv_name05, tv_name06;

    DialogUtil dialogUtil = new DialogUtil();

    /**
     * 初始化View
     */
    private void initView() {
        iv_01 = (ImageView) findViewById(R.id.iv_01);
        iv_02 = (ImageView) findViewById(R.id.iv_02);
        iv_03 = (ImageView) findViewById(R.id.iv_03);
        iv_04 = (ImageView) findViewById(R.id.iv_04);
        iv_05 = (ImageView) findViewById(R.id.iv_05);
        iv_06 = (ImageView) findViewById(R.id.iv_06);
        tv_all_on = (TextView) findViewById(R.id.tv_all_on);
        tv_all_off = (TextView) findViewById(R.id.tv_all_off);
        tv_name01 = (TextView) findViewById(R.id.tv_name01);
        tv_name02 = (TextView) findViewById(R.id.tv_name02);
        tv_name03 = (TextView) findViewById(R.id.tv_name03);
        tv_name04 = (TextView) findViewById(R.id.tv_name04);
        tv_name05 = (TextView) findViewById(R.id.tv_name05);
        tv_name06 = (TextView) findViewById(R.id.tv_name06);

        // All six key buttons and both all buttons share this activity as their click listener, so
        // onClick tells them apart by view id.
        iv_01.setOnClickListener(this);
        iv_02.setOnClickListener(this);
        iv_03.setOnClickListener(this);
        iv_04.setOnClickListener(this);
        iv_05.setOnClickListener(this);
        iv_06.setOnClickListener(this);

        tv_all_on.setOnClickListener(this);
        tv_all_off.setOnClickListener(this);
        //初始化按键显示状态
        list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());

        // Index 0 drives button 1 and so on up to index 5 for button 6, so the list must hold at
        // least six items in key order; fewer throws IndexOutOfBoundsException. Only a status of 1
        // selects a button.
        if (list.get(0).getStatus() == 1) {
            iv_01.setSelected(true);
        } else {
            iv_01.setSelected(false);
        }
        if (list.get(1).getStatus() == 1) {
            iv_02.setSelected(true);
        } else {
            iv_02.setSelected(false);
        }
        if (list.get(2).getStatus() == 1) {
            iv_03.setSelected(true);
        } else {
            iv_03.setSelected(false);
        }
        if (list.get(3).getStatus() == 1) {
            iv_04.setSelected(true);
        } else {
            iv_04.setSelected(false);
        }
        if (list.get(4).getStatus() == 1) {
            iv_05.setSelected(true);
        } else {
            iv_05.setSelected(false);
        }
        if (list.get(5).getStatus() == 1) {
            iv_06.setSelected(true);
        } else {
            iv_06.setSelected(false);
        }
        // All-on needs status 1 on all six items and all-off needs status 2 on all six. A mix such
        // as 1,1,2,1,1,1 selects neither, so both keep whatever state the layout gave them.
        if ((list.get(0).getStatus() == 1) && (list.get(1).getStatus() == 1) && (list.get(2).getStatus() == 1)
                && (list.get(3).getStatus() == 1) && (list.get(5).getStatus() == 1) && (list.get(4).getStatus() == 1)) {

            tv_all_on.setSelected(true);
        } else if ((list.get(0).getStatus() == 2) && (list.get(1).getStatus() == 2) && (list.get(2).getStatus() == 2)
                && (list.get(3).getStatus() == 2) && (list.get(5).getStatus() == 2) && (list.get(4).getStatus() == 2)) {
            tv_all_off.setSelected(true);
        }
    }

    /**
     * Reloads the key items and sets each label by its key number, so list order does not matter
     * here. Keys outside 1 to 6 are ignored, and a label with no matching item keeps its current
     * text. handleEvent calls this again when device info editing finishes, so renamed keys show
     * without reopening the screen.
     */
    private void showKeyName() {
        List<DeviceKeyNameItem> KeyNameItems = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
        for (DeviceKeyNameItem keyNameItem : KeyNameItems) {
            switch (keyNameItem.getKey()) {
                case 1:
                    tv_name01.setText(keyNameItem.getName());
                    break;
                case 2:
                    tv_name02.setText(keyNameItem.getName());
                    break;
                case 3:
                    tv_name03.setText(keyNameItem.getName());
                    break;
                case 4:
                    tv_name04.setText(keyNameItem.getName());
                    break;
                case 5:
                    tv_name05.setText(keyNameItem.getName());
                    break;
                case 6:
                    tv_name06.setText(keyNameItem.getName());
                    break;
                default:
                    break;
            }
        }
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
    public void onClick(final View view) {
        // With a chuan id of 0 the tap only shows the offline toast, whatever the type, and no
        // command or timeout is started.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
            return;
        }
        // type decides how commands go out. 3 asks on/off through a popup, 7 sends a fixed panel
        // code per button, and any other value sends directly through dorterioHost.
        if (type == TYPE_GET_CMD) {
            // Each key button opens the popup with its key number, and the popup then sends the
            // two-digit code. The all buttons skip the popup and send 72 and 81 directly.
            switch (view.getId()) {

                case R.id.iv_01:
                    showPopWin(1);
                    break;
                case R.id.iv_02:
                    showPopWin(2);
                    break;
                case R.id.iv_03:
                    showPopWin(3);
                    break;
                case R.id.iv_04:
                    showPopWin(4);
                    break;
                case R.id.iv_05:
                    showPopWin(5);
                    break;
                case R.id.iv_06:
                    showPopWin(6);
                    break;

                case R.id.tv_all_on:
                    panelOnClick(72);
                    break;
                case R.id.tv_all_off:
                    panelOnClick(81);
                    break;
                default:
                    break;
            }
        } else if (type == TYPE_VOICE_CMD) {
            // Each key button sends its key number followed by 2, the same code the popup's On
            // choice builds; for example, button 4 sends 42. The all buttons use the same 72 and
            // 81 as the popup branch.
            switch (view.getId()) {

                case R.id.iv_01:
                    panelOnClick(12);
                    break;
                case R.id.iv_02:
                    panelOnClick(22);
                    break;
                case R.id.iv_03:
                    panelOnClick(32);
                    break;
                case R.id.iv_04:
                    panelOnClick(42);
                    break;
                case R.id.iv_05:
                    panelOnClick(52);
                    break;
                case R.id.iv_06:
                    panelOnClick(62);
                    break;

                case R.id.tv_all_on:
                    panelOnClick(72);
                    break;
                case R.id.tv_all_off:
                    panelOnClick(81);
                    break;
                default:
                    break;
            }
        } else {
            APP.app.vibrator();
            // Assigned before any wifiTcl call because dorterioHost is one shared instance on APP and
            // may still hold another device's number.
            APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
            // Cancels the timeout left by an earlier tap, so only the timer for the latest command
            // can fire; each case below posts a new one.
            handler.removeCallbacks(runnable);
            switch (view.getId()) {

                case R.id.iv_01:
                    // A selected button sends false and an unselected one sends true, so the
                    // command asks for the opposite of the shown state. This branch does not
                    // change the button's selection; handleEvent redraws it from the status
                    // report.
                    if (iv_01.isSelected()) {
                        APP.app.dorterioHost.wifiTcl((byte) 1, false);
                    } else {
                        APP.app.dorterioHost.wifiTcl((byte) 1, true);
                    }
                    // Shows loading and posts a 3000 ms task that hides it and shows a timeout
                    // toast. handleEvent cancels the task when this device's status arrives first.
                    // The same block follows every key and both all buttons below.
                    showLoading();
                    runnable = new Runnable() {
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }

                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.iv_02:
                    if (iv_02.isSelected()) {
                        APP.app.dorterioHost.wifiTcl((byte) 2, false);
                    } else {
                        APP.app.dorterioHost.wifiTcl((byte) 2, true);
                    }
                    showLoading();
                    runnable = new Runnable() {
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }

                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.iv_03:
                    if (iv_03.isSelected()) {
                        APP.app.dorterioHost.wifiTcl((byte) 3, false);
                    } else {
                        APP.app.dorterioHost.wifiTcl((byte) 3, true);
                    }
                    showLoading();
                    runnable = new Runnable() {
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }

                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.iv_04:
                    if (iv_04.isSelected()) {
                        APP.app.dorterioHost.wifiTcl((byte) 4, false);
                    } else {
                        APP.app.dorterioHost.wifiTcl((byte) 4, true);
                    }
                    showLoading();
                    runnable = new Runnable() {
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }

                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.iv_05:
                    if (iv_05.isSelected()) {
                        APP.app.dorterioHost.wifiTcl((byte) 5, false);
                    } else {
                        APP.app.dorterioHost.wifiTcl((byte) 5, true);
                    }
                    showLoading();
                    runnable = new Runnable() {
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }

                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.iv_06:
                    if (iv_06.isSelected()) {
                        APP.app.dorterioHost.wifiTcl((byte) 6, false);
                    } else {
                        APP.app.dorterioHost.wifiTcl((byte) 6, true);
                    }
                    showLoading();
                    runnable = new Runnable() {
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }

                    };
                    handler.postDelayed(runnable, 3000);
                    break;

                case R.id.tv_all_on:
                    // All on passes key byte -1 with true and all off passes key byte 0 with
                    // false. Both use the same loading and timeout handling as a single key.
                    APP.app.dorterioHost.wifiTcl((byte) -1,true);
                    showLoading();
                    runnable = new Runnable() {
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }

                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                case R.id.tv_all_off:
                    APP.app.dorterioHost.wifiTcl((byte) 0,false);
                    showLoading();
                    runnable = new Runnable() {
                        public void run() {
                            dismissLoading();
                            ZZToast.showOnMainThread(getString(R.string.time_out));
                        }

                    };
                    handler.postDelayed(runnable, 3000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Built on first use and then reused for every key; pop_key_no tells its buttons which key is
     * current.
     */
    PopupWindow pop_key;
    /**
     * Key number of the button that last opened the popup, written before each show.
     */
    private int pop_key_no;

    /**
     * Lazily inflates the On/Off popup, sized to conentLayout's width and height at the moment it
     * is first created and kept at that size afterwards, then shows it at the bottom of topLayou.
     */
    private void showPopWin(final int key) {
        if (pop_key == null) {
            View v = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
            TextView title_tv = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_open = (TextView) v.findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close = (TextView) v.findViewById(R.id.tv_close_pop_tow_switch_panel);
            title_tv.setText(getString(R.string.On_Off));
            tv_open.setText(getString(R.string.On));
            tv_close.setText(getString(R.string.Off));
            tv_open.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds the code by appending a digit to the key number as text: key 3 gives
                    // "3" + "" + 2 = "32", so On sends 32.
                    String str = pop_key_no + "" + 2;
                    panelOnClick(Integer.parseInt(str));
                }
            });
            tv_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Off appends 1 instead, so key 3 sends 31 and key 6 sends 61.
                    String str = pop_key_no + "" + 1;
                    panelOnClick(Integer.parseInt(str));
                }
            });

            pop_key = new PopupWindow(v, conentLayout.getWidth(), conentLayout.getHeight(), true);
            v.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch that reaches the popup's root view dismisses it; returning false
                    // leaves the event unconsumed.
                    pop_key.dismiss();
                    return false;
                }
            });
        }
        // Must be set before showing, because the On/Off listeners read this field rather than the
        // key they saw when the popup was built.
        pop_key_no = key;
        pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views. initView must run before
        // showKeyName, which writes to the label views that initView assigns.
        setContentView(R.layout.activity_wifi_tcl);
        initView();
        initTitleBar();
        showKeyName();
    }

    /**
     * Holds the last status report for this device; each matching event overwrites it.
     */
    private String str = "";

    @Override
    public void handleEvent(EventEntity event) {
        if (event.getEventId() == EventEntity.EVENT_WIFITCL_STATUS) {
            // Compared by reference with this activity's entity, so reports for other devices are
            // ignored.
            if (deviceEntity == event.getObj2()) {
                str = (String) event.getObj();
                System.out.println("udpxxxxxxxxxxxx" + str);
                // Takes six characters starting at index 2, so the report needs at least 8
                // characters. The state reads right to left: its last character is key 1 and its
                // first is key 6. For example, a report of "xx000011" gives state "000011", which
                // selects buttons 1 and 2 and clears 3 to 6.
                String state = str.substring(2, 8);
                // Both all buttons are cleared first, so a mixed state leaves neither selected;
                // only six "1"s or six "0"s select one.
                tv_all_on.setSelected(false);
                tv_all_off.setSelected(false);
                if (state.substring(5, 6).equals("1")) {
                    iv_01.setSelected(true);
                } else {
                    iv_01.setSelected(false);
                }
                if (state.substring(4, 5).equals("1")) {
                    iv_02.setSelected(true);
                } else {
                    iv_02.setSelected(false);
                }
                if (state.substring(3, 4).equals("1")) {
                    iv_03.setSelected(true);
                } else {
                    iv_03.setSelected(false);
                }
                if (state.substring(2, 3).equals("1")) {
                    iv_04.setSelected(true);
                } else {
                    iv_04.setSelected(false);
                }
                if (state.substring(1, 2).equals("1")) {
                    iv_05.setSelected(true);
                } else {
                    iv_05.setSelected(false);
                }
                if (state.substring(0, 1).equals("1")) {
                    iv_06.setSelected(true);
                } else {
                    iv_06.setSelected(false);
                }
                if (state.substring(0, 1).equals("1") && state.substring(1, 2).equals("1") && state.substring(2, 3).equals("1") && state.substring(3, 4).equals("1")
                        && state.substring(4, 5).equals("1") && state.substring(5, 6).equals("1")) {
                    tv_all_on.setSelected(true);
                    tv_all_off.setSelected(false);
                } else if (state.substring(0, 1).equals("0") && state.substring(1, 2).equals("0") && state.substring(2, 3).equals("0") && state.substring(3, 4).equals("0")
                        && state.substring(4, 5).equals("0") && state.substring(5, 6).equals("0")) {
                    tv_all_on.setSelected(false);
                    tv_all_off.setSelected(true);
                }
                // A matching report ends the wait: the pending timeout is cancelled and loading is
                // hidden, so no timeout toast follows.
                handler.removeCallbacks(runnable);
                dismissLoading();
            }
        } else if (event.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
            // The label refresh runs for any edit-finish event, with no check of which device it
            // came from.
            showKeyName();
        }
    }

    /**
     * Timeout task for the latest direct command; replaced on every tap and cancelled either by
     * the next tap or by a matching status event.
     */
    private Runnable runnable;

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }
}
