/*
 * Lets the user switch the two channels of a switch device, each shown as a pair of on/off images
 * whose visibility handleEvent sets from a reported state string. onCreate binds the views and
 * labels the channels from the stored key names. It may also show a loading dialog with a
 * five-second timeout, and it always asks the app-wide host for the device state. A tap is routed
 * by the mode fields inherited from DeviceBaseActivity: TYPE_GET_CMD and TYPE_VOICE_CMD pass panel
 * codes to panelOnClick, ttt 6 opens a popup that calls wifione, and any other mode sends
 * wifiProduct at once. The popup behind both showPopWin and showPopWins is held in the one pop_key
 * field.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.util.Log;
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

/**
 * Control screen for a two-channel switch. Commands go through the app-wide dorterioHost, and the
 * state string it reports decides which on/off image of each channel is visible.
 */
public class TwowayAdaptor extends DeviceBaseActivity implements
        View.OnClickListener {

    /**
     * Label for channel key 1; key 2 goes to text2.
     */
    private TextView text1;

    private TextView text2;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    /**
     * Created by whichever of showPopWin or showPopWins runs first, then reused by both for the
     * rest of the activity's life.
     */
    PopupWindow pop_key;
    /**
     * These two fields are set only by showPopWins; showPopWin declares locals with the same names
     * that shadow them.
     */
    TextView tv_open_pop_tow_switch_panel = null;
    TextView tv_close_pop_tow_switch_panel = null;
    /**
     * Read by the popup's listeners when they fire rather than captured, because showPopWin
     * attaches them only once, when the popup is built.
     */
    private int panelKey;


    /**
     * Timeout task posted in onCreate and removed by handleEvent; it stays null when onCreate
     * posts no timeout.
     */
    private Runnable runnable;

    /**
     * Must run after setContentView, since every findViewById here reads the layout set there; all
     * four images share onClick.
     */
    private void initView() {
        text1 = (TextView) findViewById(R.id.text_view1);
        text2 = (TextView) findViewById(R.id.text_view2);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        showKeyName();

    }

    /**
     * Writes each stored name to the label for its key: 1 goes to text1, 2 to text2, 3 to text3.
     * Other keys are skipped, and an empty list leaves the layout's own text. Requires
     * deviceEntity to be set before the first call from initView.
     */
    private void showKeyName() {
        List<DeviceKeyNameItem> deviceKeyNameItemList = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
        if (deviceKeyNameItemList.size() != 0) {
            for (DeviceKeyNameItem deviceKeyNameItem : deviceKeyNameItemList) {
                switch (deviceKeyNameItem.getKey()) {
                    case 1:
                        text1.setText(deviceKeyNameItem.getName());
                        break;
                    case 2:
                        text2.setText(deviceKeyNameItem.getName());
                        break;
                    case 3:
                        if (text3 != null) {
                            text3.setText(deviceKeyNameItem.getName());
                        }
                        break;
                }
            }
        }
    }

    /**
     * initView never looks this view up, so showKeyName null-checks it before writing key 3.
     */
    private TextView text3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_two_way);
        initView();
        initTitleBar();
        // The extra defaults to 1 when absent, so only an explicit 0 skips the loading dialog and
        // the timeout.
        int count = getIntent().getIntExtra("count", 1);
        if(count!=0){
            showLoading();
            // A chuan_id of 0 is treated as the host being offline: the loading dialog closes at
            // once and no timeout is posted.
            if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
                ZZToast.showOnMainThread(getString(R.string.host_offline1));
                dismissLoading();
            } else {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        dismissLoading();
                    }
                };
                // If handleEvent has not removed it within 5000 ms, the runnable shows the timeout
                // toast and closes the loading dialog.
                handler.postDelayed(runnable, 5000);
            }
        }
        // dorterioHost is one app-wide object, so mUID must be set to this device's number before
        // every request sent through it.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        // Sent whatever count and chuan_id are, so the images can be updated even when no loading
        // dialog is shown.
        APP.app.dorterioHost.wifiProductState();

    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * Used in TYPE_GET_CMD mode. On sends the key digit followed by 2 and Off the key digit
     * followed by 1, so key 2 gives 22 or 21.
     */
    private void showPopWin(final int key) {
        panelKey = key;
        if (pop_key == null) {

            View contentView = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tv_open_pop_tow_switch_panel = (TextView) contentView.findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close_pop_tow_switch_panel = (TextView) contentView.findViewById(R.id.tv_close_pop_tow_switch_panel);
            tv_title.setText(getString(R.string.On_Off));
            tv_open_pop_tow_switch_panel.setText(getString(R.string.On));
            tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));
            // Panel command is the key digit followed by 2 (on) or 1 (off)
            tv_open_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelOnClick(Integer.parseInt(panelKey + "2"));
                }
            });
            tv_close_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    panelOnClick(Integer.parseInt(panelKey + "1"));
                }
            });
            // Sized to conentLayout's current width and height and made focusable, so it covers
            // the content area until dismissed.
            pop_key = new PopupWindow(contentView, conentLayout.getWidth(), conentLayout.getHeight(), true);
            // A touch that reaches the content view itself closes the popup; returning false
            // leaves the event unconsumed.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pop_key.dismiss();
                    return false;
                }
            });
        }
        pop_key.showAtLocation(topLayou,
                Gravity.BOTTOM, 0, 0);

    }

    /**
     * Used in ttt 6 mode with a zero-based channel index, the same one onClick's direct mode
     * passes to wifiProduct. Unlike showPopWin, it attaches new listeners on every call, so each
     * capture the key just passed.
     */
    private void showPopWins(final int key) {
        if (pop_key == null) {

            View contentView = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            tv_open_pop_tow_switch_panel = (TextView) contentView.findViewById(R.id.tv_open_pop_tow_switch_panel);
            tv_close_pop_tow_switch_panel = (TextView) contentView.findViewById(R.id.tv_close_pop_tow_switch_panel);
            tv_title.setText(getString(R.string.On_Off));
            tv_open_pop_tow_switch_panel.setText(getString(R.string.On));
            tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));
            pop_key = new PopupWindow(contentView, conentLayout.getWidth(), conentLayout.getHeight(), true);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pop_key.dismiss();
                    return false;
                }
            });
        }

        tv_open_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On sends wifione(key, true), and the popup closes right after the command.
                wifione(key, true);
                pop_key.dismiss();
            }
        });
        tv_close_pop_tow_switch_panel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wifione(key, false);
                pop_key.dismiss();
            }
        });
        pop_key.showAtLocation(topLayou,
                Gravity.BOTTOM, 0, 0);

    }

    @Override
    public void onClick(View v) {
        // A chuan_id of 0 blocks every mode with an offline toast. The mode checks run in order,
        // so a type of TYPE_GET_CMD or TYPE_VOICE_CMD wins over ttt 6.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
        } else {
            if (type == TYPE_GET_CMD) {
                switch (v.getId()) {
                    // Both images of a pair open the same channel: imageView1 and imageView2 are
                    // panel key 2, and imageView3 and imageView4 are panel key 1.
                    case R.id.imageView2:
                        showPopWin(2);
                        break;
                    case R.id.imageView1:
                        showPopWin(2);
                        break;
                    case R.id.imageView3:
                        showPopWin(1);
                        break;
                    case R.id.imageView4:
                        showPopWin(1);
                        break;
                }
            } else if (type == TYPE_VOICE_CMD) {
                switch (v.getId()) {
                    case R.id.imageView2:
                        // Voice mode records only the "on" code for a channel, whichever image of
                        // the pair was tapped: 22 for key 2 and 12 for key 1.
                        panelOnClick(22);
                        break;
                    case R.id.imageView1:
                        panelOnClick(22);
                        break;
                    case R.id.imageView3:
                        panelOnClick(12);
                        break;
                    case R.id.imageView4:
                        panelOnClick(12);
                        break;
                }
            } else if (ttt == 6) {
                switch (v.getId()) {
                    case R.id.imageView2:
                        showPopWins(1);
                        break;
                    case R.id.imageView1:
                        showPopWins(1);
                        break;
                    case R.id.imageView3:
                        showPopWins(0);
                        break;
                    case R.id.imageView4:
                        showPopWins(0);
                        break;
                }
            } else {
                // Direct mode sets mUID before each send. imageView2 and imageView1 send channel
                // index 1 with true and false, and imageView4 and imageView3 send index 0 with
                // true and false.
                APP.app.vibrator();
                switch (v.getId()) {
                    case R.id.imageView2:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, true);
                        break;
                    case R.id.imageView1:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, false);
                        break;
                    case R.id.imageView4:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(0, true);
                        break;
                    case R.id.imageView3:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(0, false);
                        break;
                }
            }

        }

    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // Always returns null; this screen works on the inherited deviceEntity field instead.
        return null;
    }

    @Override
    public void handleEvent(EventEntity entity) {
        if (entity.getEventId() == EventEntity.EVENT_WIFIADPTOR_STATUS) {
            String data = (String) entity.getObj();
            DeviceEntity newEntity = (DeviceEntity) entity.getObj2();
            Log.e("handleEvent44111", "handleEvent: " + data);
            // This compares references, so a status carrying any other DeviceEntity object is
            // dropped, even one holding the same device.
            if (deviceEntity != newEntity) {
                return;
            }
            // Each character of the state string is one channel, '1' meaning on
            String ss = data.substring(2, 3);
            if (ss.equals("1")) {
                imageView3.setVisibility(View.VISIBLE);
                imageView4.setVisibility(View.GONE);
            } else {
                imageView3.setVisibility(View.GONE);
                imageView4.setVisibility(View.VISIBLE);
            }
            String ss1 = data.substring(1, 2);
            if (ss1.equals("1")) {
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
            } else {
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
            }
            // A status for this device cancels the pending timeout before the loading dialog is
            // closed.
            handler.removeCallbacks(runnable);
            dismissLoading();
        } else if (entity.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
            showKeyName();
        }
    }
}
