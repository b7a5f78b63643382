/*
 * Lets the user switch the three channels of a switch device, each shown as a pair of on/off
 * images whose visibility handleEvent sets from a three-character state string. onCreate binds the
 * views, labels the channels from the stored key names and asks the app-wide host for the device
 * state, with no loading dialog or timeout. A tap is routed by the mode fields inherited from
 * DeviceBaseActivity: TYPE_GET_CMD and TYPE_VOICE_CMD pass panel codes to panelOnClick, ttt 6
 * opens a popup that calls wifione, and any other mode sends wifiProduct at once. Both showPopWin
 * and showPopWins reuse the single popup in pop_key.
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
 * Control screen for a three-channel switch. Commands go through the app-wide dorterioHost, and the
 * state string it reports decides which on/off image of each channel is visible.
 */
public class WifiAdaptor extends DeviceBaseActivity implements
        View.OnClickListener {

    private TextView text1;

    private TextView text2;
    /**
     * Label for channel key 3, found under the id text_view33.
     */
    private TextView text3;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    /**
     * Created by whichever of showPopWin or showPopWins runs first and shared by both afterwards.
     */
    PopupWindow pop_key;
    /**
     * These two fields are set only by showPopWins; showPopWin's locals with the same names shadow
     * them.
     */
    TextView tv_open_pop_tow_switch_panel = null;
    TextView tv_close_pop_tow_switch_panel = null;
    /**
     * handleEvent passes this to removeCallbacks after each status.
     */
    private Runnable runnable;
    /**
     * Read by showPopWin's listeners when they fire, because those listeners are attached only
     * once, when the popup is first built.
     */
    private int panelKey;

    /**
     * Must follow setContentView; all six images go to onClick, and showKeyName needs text1 to
     * text3 bound first.
     */
    private void initView() {
        text1 = (TextView) findViewById(R.id.text_view1);
        text2 = (TextView) findViewById(R.id.text_view2);
        text3 = (TextView) findViewById(R.id.text_view33);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);
        showKeyName();
    }

    /**
     * Sets text1, text2 or text3 from keys 1, 2 and 3 and ignores any other key. An empty list
     * leaves the layout text as it is. Requires deviceEntity to be set before initView calls it.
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
                        text3.setText(deviceKeyNameItem.getName());
                        break;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        initView();
        initTitleBar();
        // dorterioHost is one app-wide object, so mUID must be set to this device's number before the
        // state request and before every later command.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        // Sent on every open; the images keep their layout state until handleEvent receives a
        // status for this device.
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
     * Used in TYPE_GET_CMD mode. The code is the key digit followed by 2 for On or 1 for Off, so
     * key 3 gives 32 or 31.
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
            // Sized to conentLayout's current width and height and focusable, so it covers the
            // content area while open.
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
     * Used in ttt 6 mode with a zero-based channel index of 0 to 2, the same index onClick's
     * direct mode passes to wifiProduct. Its listeners are re-attached on every call, so each one
     * captures the key just passed.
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
                // On sends wifione(key, true), and the popup closes after the command.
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
        // A chuan_id of 0 stops every mode with an offline toast. The type checks come before ttt,
        // so a type of TYPE_GET_CMD or TYPE_VOICE_CMD wins over ttt 6.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
        } else {
            if (type == TYPE_GET_CMD) {
                switch (v.getId()) {
                    // Each image pair maps to one panel key: imageView1/2 to 2, imageView3/4 to 1
                    // and imageView5/6 to 3.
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
                    case R.id.imageView6:
                        showPopWin(3);
                        break;
                    case R.id.imageView5:
                        showPopWin(3);
                        break;
                }
            } else if (type == TYPE_VOICE_CMD) {
                // Voice mode records only each channel's "on" code, whichever image was tapped:
                // 22, 12 or 32.
                switch (v.getId()) {
                    case R.id.imageView2:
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
                    case R.id.imageView6:
                        panelOnClick(32);
                        break;
                    case R.id.imageView5:
                        panelOnClick(32);
                        break;
                }
            } else if (ttt == 6) {
                // The same pairs use zero-based indices here: imageView1/2 is 1, imageView3/4 is 0
                // and imageView5/6 is 2.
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
                    case R.id.imageView6:
                        showPopWins(2);
                        break;
                    case R.id.imageView5:
                        showPopWins(2);
                        break;
                }
            } else {
                // Direct mode sets mUID before each send. The second image id of each pair
                // (imageView2, imageView4, imageView6) sends true, and the first sends false.
                APP.app.vibrator();
                switch (v.getId()) {
                    case R.id.imageView2:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, true);
                        break;
                    case R.id.imageView1:
                        System.out.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, false);
                        break;
                    case R.id.imageView4:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(0, true);
                        break;
                    case R.id.imageView3:
                        System.out.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(0, false);
                        break;
                    case R.id.imageView6:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(2, true);
                        break;
                    case R.id.imageView5:
                        System.out.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(2, false);
                        break;
                }
            }

        }


    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // Always returns null; the screen works on the inherited deviceEntity field.
        return null;
    }

    @Override
    public void handleEvent(EventEntity entity) {
        if (entity.getEventId() == EventEntity.EVENT_WIFIADPTOR_STATUS) {
            String data = (String) entity.getObj();
            DeviceEntity newEntity = (DeviceEntity) entity.getObj2();
            Log.e("handleEvent44111", "handleEvent: " + data);
            // This is a reference comparison, so a status that carries any other DeviceEntity
            // object is ignored.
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
            String ss2 = data.substring(0, 1);
            if (ss2.equals("1")) {
                imageView5.setVisibility(View.VISIBLE);
                imageView6.setVisibility(View.GONE);
            } else {
                imageView5.setVisibility(View.GONE);
                imageView6.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(runnable);
            dismissLoading();
        } else if (entity.getEventId() == EventEntity.EVENT_DEVICE_EDIT_INFO_FINISH) {
            showKeyName();
        }
    }
}
