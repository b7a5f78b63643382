/*
 * Controls a two-channel lamp from a screen of six buttons: all on, all off, and on and off for
 * each of the two channels. On creation the screen looks up the device's host uid, asks the shared
 * dorterioHost for the current state, and shows a loading state with a 5-second timeout.
 * handleEvent takes status events whose device number matches this device, marks the buttons that
 * reflect the reported state, re-enables them and cancels the pending timeout. onClick sends one
 * of six hex codes through one of three paths, chosen by the offline status, the screen's type and
 * ttt. The only timeout task is kept in the runnable field and is replaced on each direct send.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

import java.util.List;

/**
 * 二路灯
 */
public class TwoWayLampTwoActivity extends DeviceBaseActivity implements
        View.OnClickListener {

    private TextView tv_all_start;// 全开
    private TextView tv_all_colse;// 全关
    private TextView tv_one_start;// 一路开
    private TextView tv_one_colse;// 一路关
    private TextView tv_two_start;// 二路开
    private TextView tv_two_colse;// 二路关
    /**
     * Holds the raw status string from the most recent EVENT_TWOWAYPRODUCT_STATUS event.
     * handleEvent reads characters 1 to 3 of it.
     */
    private String statusData = "";
    private TextView tv_name01;
    private TextView tv_name02;

    /**
     * Read from the host record in onCreate and again after a device edit. It is copied into
     * dorterioHost.mUID before every send.
     */
    private String uid;// 主机uid
    /**
     * Holds the single pending timeout task. handleEvent and onClick pass it to
     * handler.removeCallbacks, so each new task must be stored here or an older one could still
     * fire later.
     */
    private Runnable runnable;

    /**
     * Finds the six command buttons and the two channel-name labels, and registers this activity
     * as the click listener for the buttons only. It must run before showKeyName and handleEvent,
     * because both write into these views.
     */
    private void initView() {
        tv_all_start = (TextView) findViewById(R.id.tv_all_start);
        tv_all_colse = (TextView) findViewById(R.id.tv_all_colse);
        tv_one_start = (TextView) findViewById(R.id.tv_one_start);
        tv_one_colse = (TextView) findViewById(R.id.tv_one_colse);
        tv_two_start = (TextView) findViewById(R.id.tv_two_start);
        tv_two_colse = (TextView) findViewById(R.id.tv_two_colse);
        tv_name01 = (TextView) findViewById(R.id.tv_name01);
        tv_name02 = (TextView) findViewById(R.id.tv_name02);
        tv_all_start.setOnClickListener(this);
        tv_all_colse.setOnClickListener(this);
        tv_one_start.setOnClickListener(this);
        tv_one_colse.setOnClickListener(this);
        tv_two_start.setOnClickListener(this);
        tv_two_colse.setOnClickListener(this);
    }

    /**
     * Fills the two channel labels from the key names stored for this device id. Key 1 names the
     * first channel and key 3 names the second; any other key is ignored. If the list is empty,
     * the labels keep their layout text.
     */
    private void showKeyName() {
        List<DeviceKeyNameItem> deviceKeyNameItemListByDeviceId = DeviceKeyNameList
                .getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
        for (DeviceKeyNameItem item : deviceKeyNameItemListByDeviceId) {
            switch (item.getKey()) {
                case 1:
                    tv_name01.setText(item.getName());
                    break;

                case 3:
                    tv_name02.setText(item.getName());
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after setContentView because findViewById needs the inflated layout.
        // showKeyName runs after initView because it writes into tv_name01 and tv_name02.
        setContentView(R.layout.activity_two_way_switch_two);
        initView();
        initTitleBar();
        showKeyName();
        // If the host cannot be found, uid stays null and is still passed to dorterioHost.
        HostEntity hostEntityById = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
        if (hostEntityById == null) {
            uid = null;
        } else {
            uid = hostEntityById.getHostItem().getUid();
        }
        // When the device stat is 3, the loading state closes at once and no timeout is posted, so
        // runnable stays null until the first direct send. In every other case, a status reply
        // must arrive within 5000 ms, or a time-out toast is shown.
        showLoading();
        if (deviceEntity.getStat() == 3) {
            dismissLoading();
        }else {
            runnable = new Runnable() {

                @Override
                public void run() {
                    ZZToast.showOnMainThread(getString(R.string.time_out));
                    dismissLoading();
                }
            };
            handler.postDelayed(runnable, 5 * 1000);
        }
        // The uid is set before the state query so that the query goes to this device's host. The
        // device number passed here is the same value handleEvent compares against obj2.
        APP.app.dorterioHost.mUID = uid;
        APP.app.dorterioHost.twoWayPaoductState(deviceEntity.getDeviceItem().getNo());
    }

    /**
     * Returns null rather than the deviceEntity field that the rest of this class reads.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    /**
     * Handles two event ids. Status events are applied only when obj2 equals this device's number,
     * so status events for other devices leave the screen untouched.
     */
    @Override
    public void handleEvent(EventEntity event) {
        if (event.getEventId() == EventEntity.EVENT_TWOWAYPRODUCT_STATUS) {
            // statusData must hold at least four characters, because substring(1, 4) throws for
            // shorter strings. When the call succeeds, the result always has length 3, so the
            // check below always passes.
            statusData = (String) event.getObj();
            String data2 = (String) event.getObj2();
            Log.e("handleEvent", "handleEvent: " + data2 + " "
                    + deviceEntity.getDeviceItem().getNo());
            if (data2.equals(deviceEntity.getDeviceItem().getNo())) {
                System.out.println("udpxxxxxxxxxxxx" + statusData);
                String string = statusData.substring(1, 4);
                if (string.length() == 3) {
                    // All six selections are cleared first. That way each button's selected state
                    // comes only from this event, not from an earlier one.
                    tv_one_start.setSelected(false);
                    tv_one_colse.setSelected(false);
                    tv_two_start.setSelected(false);
                    tv_two_colse.setSelected(false);
                    tv_all_start.setSelected(false);
                    tv_all_colse.setSelected(false);
                    // Character 2 of the three-character slice, which is index 3 of statusData,
                    // sets the first channel: "1" selects the on button and any other value
                    // selects the off button. Each branch also re-enables the buttons that onClick
                    // disabled.
                    if (string.substring(2, 3).equals("1")) {
                        tv_one_start.setSelected(true);
                        tv_all_colse.setEnabled(true);
                        tv_all_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_two_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);

                    } else {
                        tv_one_colse.setSelected(true);
                        tv_all_colse.setEnabled(true);
                        tv_all_start.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_two_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                    }
                    // Character 0 of the slice, which is index 1 of statusData, sets the second
                    // channel in the same way. For example, statusData "0101" gives the slice
                    // "101", so the on buttons of both channels are selected.
                    if (string.substring(0, 1).equals("1")) {
                        tv_two_start.setSelected(true);
                        tv_all_colse.setEnabled(true);
                        tv_all_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                    } else {
                        tv_two_colse.setSelected(true);
                        tv_all_colse.setEnabled(true);
                        tv_all_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_two_start.setEnabled(true);
                    }
                    // The "all" buttons are selected only when both channels agree. "1" and "1"
                    // selects all on, and "0" and "0" selects all off. Mixed states, and any
                    // character other than "0" or "1" in the "else" case, leave both "all" buttons
                    // unselected. In the "0101" example, the slice "101" selects all on.
                    if (string.substring(0, 1).equals("1") && string.substring(2, 3).equals("1")) {
                        tv_all_start.setSelected(true);
                        tv_all_colse.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_two_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                    }else if (string.substring(0, 1).equals("0") && string.substring(2, 3).equals("0")) {
                        tv_all_colse.setSelected(true);
                        tv_all_start.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_two_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                    }
                    // Cancelling the pending timeout stops its toast and its re-enabling from
                    // running after a reply has already updated the screen.
                    handler.removeCallbacks(runnable);
                    dismissLoading();
                }
            }
        } else if (event.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
            // After a device edit, the key names and the host uid are read again, so the labels
            // and any later send use the edited record's data.
            showKeyName();
            HostEntity hostEntityById = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
            if (hostEntityById == null) {
                uid = null;
            } else {
                uid = hostEntityById.getHostItem().getUid();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An offline device, meaning stat 3, gets a toast and nothing is sent. None of the paths
        // below is reached.
        if (deviceEntity.getStat() == 3) {// 设备不在线
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
            return;
        }
        // For the two command-capture types, the pressed button's code is handed to panelOnClick
        // and the method returns. In that case no loading state, timeout or host send happens.
        // Each on code is its off code plus 0x80, for example "87" = 135 and "7" = 7.
        if (type == TYPE_GET_CMD || type == TYPE_VOICE_CMD) {// 面板
            switch (v.getId()) {
                case R.id.tv_all_start:
                    panelOnClick(Integer.parseInt("87", 16));
                    break;
                case R.id.tv_all_colse:
                    panelOnClick(Integer.parseInt("7", 16));
                    break;
                case R.id.tv_one_start:
                    panelOnClick(Integer.parseInt("81", 16));
                    break;
                case R.id.tv_one_colse:
                    panelOnClick(Integer.parseInt("1", 16));
                    break;
                case R.id.tv_two_start:
                    panelOnClick(Integer.parseInt("84", 16));
                    break;
                case R.id.tv_two_colse:
                    panelOnClick(Integer.parseInt("4", 16));
                    break;

                default:
                    break;
            }
            return;
        }
        String data = null;
        // When ttt is 6, the same six codes go to twoWayWifiProduct together with the device
        // number. That path has no loading state, no button disabling and no timeout. It returns
        // before the vibration and the dorterioHost send.
        if (ttt == 6) {
            switch (v.getId()) {
                case R.id.tv_all_start:
                    twoWayWifiProduct(Integer.parseInt("87", 16), deviceEntity.getDeviceItem().getNo());
                    break;
                case R.id.tv_all_colse:
                    twoWayWifiProduct(Integer.parseInt("7", 16), deviceEntity.getDeviceItem().getNo());
                    break;
                case R.id.tv_one_start:
                    twoWayWifiProduct(Integer.parseInt("81", 16), deviceEntity.getDeviceItem().getNo());
                    break;
                case R.id.tv_one_colse:
                    twoWayWifiProduct(Integer.parseInt("1", 16), deviceEntity.getDeviceItem().getNo());
                    break;
                case R.id.tv_two_start:
                    twoWayWifiProduct(Integer.parseInt("84", 16), deviceEntity.getDeviceItem().getNo());
                    break;
                case R.id.tv_two_colse:
                    twoWayWifiProduct(Integer.parseInt("4", 16), deviceEntity.getDeviceItem().getNo());
                    break;

                default:
                    break;
            }
            return;
        }
        // Any earlier timeout is removed before a new one is stored in runnable. Without this, a
        // stale task could fire during the new wait, dismiss the loading state and re-enable
        // buttons early.
        handler.removeCallbacks(runnable);
        switch (v.getId()) {
            case R.id.tv_all_start:
                // Each case below follows the same pattern. It shows the loading state and
                // disables the five buttons other than the one pressed, so no second command can
                // start while this one is pending. It then posts a 3000 ms task that undoes this
                // and shows a time-out toast. A matching status event in handleEvent re-enables
                // all six buttons and cancels the task.
                data = "87";
                showLoading();
                tv_one_colse.setEnabled(false);
                tv_two_start.setEnabled(false);
                tv_two_colse.setEnabled(false);
                tv_one_start.setEnabled(false);
                tv_all_colse.setEnabled(false);
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        tv_one_colse.setEnabled(true);
                        tv_two_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_all_colse.setEnabled(true);
                    }
                };
                handler.postDelayed(runnable, 3 * 1000);
                break;
            case R.id.tv_all_colse:
                // "7" parses as hex to 7.
                data = "7";
                showLoading();
                tv_all_start.setEnabled(false);
                tv_one_start.setEnabled(false);;
                tv_one_colse.setEnabled(false);
                tv_two_start.setEnabled(false);
                tv_two_colse.setEnabled(false);
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        tv_all_start.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_two_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                    }
                };
                handler.postDelayed(runnable, 3 * 1000);
                break;
            case R.id.tv_one_start:
                // "81" parses as hex to 129, which is 0x80 added to the off code "1".
                data = "81";
                showLoading();
                tv_all_colse.setEnabled(false);
                tv_all_start.setEnabled(false);
                tv_one_colse.setEnabled(false);
                tv_two_start.setEnabled(false);
                tv_two_colse.setEnabled(false);
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        tv_all_colse.setEnabled(true);
                        tv_all_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_two_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                    }
                };
                handler.postDelayed(runnable, 3 * 1000);
                break;
            case R.id.tv_one_colse:
                // "1" parses as hex to 1.
                data = "1";
                showLoading();
                tv_all_colse.setEnabled(false);
                tv_all_start.setEnabled(false);
                tv_one_start.setEnabled(false);
                tv_two_start.setEnabled(false);
                tv_two_colse.setEnabled(false);
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        tv_all_colse.setEnabled(true);
                        tv_all_start.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_two_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                    }
                };
                handler.postDelayed(runnable, 3 * 1000);

                break;
            case R.id.tv_two_start:
                // "84" parses as hex to 132, which is 0x80 added to the off code "4".
                data = "84";
                showLoading();
                tv_all_colse.setEnabled(false);
                tv_all_start.setEnabled(false);
                tv_one_colse.setEnabled(false);
                tv_one_start.setEnabled(false);
                tv_two_colse.setEnabled(false);
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        tv_all_colse.setEnabled(true);
                        tv_all_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_two_colse.setEnabled(true);
                    }
                };
                handler.postDelayed(runnable, 3 * 1000);

                break;
            case R.id.tv_two_colse:
                // "4" parses as hex to 4.
                data = "4";
                showLoading();
                tv_all_colse.setEnabled(false);
                tv_all_start.setEnabled(false);
                tv_one_colse.setEnabled(false);
                tv_one_start.setEnabled(false);
                tv_two_start.setEnabled(false);
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        tv_all_colse.setEnabled(true);
                        tv_all_start.setEnabled(true);
                        tv_one_colse.setEnabled(true);
                        tv_one_start.setEnabled(true);
                        tv_two_start.setEnabled(true);
                    }
                };
                handler.postDelayed(runnable, 3 * 1000);
                break;

            default:
                break;
        }
        APP.app.vibrator();
        // dorterioHost is held by the application object, so its uid is set right before each send to
        // target this device's host.
        APP.app.dorterioHost.mUID = uid;
        // data is the hex text chosen above. For example, "84" is sent as 132, together with this
        // device's number, which handleEvent later matches against the event's obj2.
        APP.app.dorterioHost.twoWayProduct(Integer.parseInt(data, 16), deviceEntity.getDeviceItem().getNo());
    }
}
