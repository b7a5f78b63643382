/*
 * Drives the control screen for a Wi-Fi metering outlet. It shows one of two images for the
 * outlet's on/off state, sends switch commands through the app-wide host, and opens a separate
 * readings screen. Each click first passes an offline check, then follows one of three modes: a
 * command-picking mode that opens a bottom popup, a voice mode that passes 0 or 1 to panelOnClick,
 * or a default mode that talks to the host directly. Status events reach handleEvent, which swaps
 * the two images and hides the loading indicator.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

/**
 * Wifi计量型插座
 * 
 * */
public class WifiMeasuringOutletActivity extends DeviceBaseActivity implements
        OnClickListener {

    /**
     * After a status event exactly one of these two is visible, and each also works as a switch
     * button.
     */
    private ImageView imageView1, imageView2;
    /**
     * Created on the first showPopWin call and reused afterwards, so its size is fixed at that
     * moment.
     */
    PopupWindow pop_key;
    TextView tv_open_pop_tow_switch_panel = null;
    TextView tv_close_pop_tow_switch_panel = null;
    private Button btn_measuing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_measuring_outlet);
        initView();
        initTitleBar();
        // A getStat() value of 3 is treated as the host being offline: the screen still opens,
        // only a toast warns, and onClick checks the same value again on every tap.
        if (deviceEntity.getStat() == 3) {
            ZZToast.showOnMainThread(getString(R.string.host_offline1));
        }
    }

    private void initView() {
        // setContentView must have run first, or findViewById returns null and the listener calls
        // below throw.
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        btn_measuing = (Button) findViewById(R.id.btn_measuing);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        btn_measuing.setOnClickListener(this);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // Always returns null; the rest of this class reads the inherited deviceEntity field
        // directly.
        return null;
    }

    @Override
    public void handleEvent(EventEntity entity) {
        // Only plug-status events are handled; the payload is a String in getObj and the source
        // device in getObj2.
        if (entity.getEventId() == EventEntity.EVENT_WIFIPLUG_STATUS) {
            String s = ((String) entity.getObj());
            DeviceEntity d = (DeviceEntity) entity.getObj2();
            // Reference comparison: events for other devices, or for an equal but distinct
            // DeviceEntity object, are ignored.
            if (deviceEntity == d) {
                // Reads the second character of the status string, so s needs at least two
                // characters. For example "01" gives "1" and shows imageView1, while "00" shows
                // imageView2.
                if (s.substring(1, 2).equals("1")) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.GONE);
                } else {
                    imageView1.setVisibility(View.GONE);
                    imageView2.setVisibility(View.VISIBLE);
                }
                // The loading indicator is dismissed only when a matching status arrives.
                dismissLoading();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Every click is refused while getStat() is 3, whatever the mode.
        if (deviceEntity.getStat() == 3) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
        } else {

            // In command-picking mode the measuring button only shows a message, and either image
            // opens the On/Off popup.
            if (type == TYPE_GET_CMD) {
                if (v.getId() == R.id.btn_measuing) {
                    ZZToast.showOnMainThread(getString(R.string.no_w));
                } else {
                    showPopWin();
                }

            } else {
                // Voice mode: imageView1 maps to 0 and imageView2 to 1 in panelOnClick, while the
                // popup maps On to 1 and Off to 0.
                if (type == TYPE_VOICE_CMD) {
                    switch (v.getId()) {
                        case R.id.imageView1:
                            panelOnClick(0);
                            break;
                        case R.id.imageView2:
                            panelOnClick(1);
                            break;
                        case R.id.btn_measuing:
                            ZZToast.showOnMainThread(getString(R.string.no_w));
                            break;
                    }
                } else {

                    // Default mode: the measuring button asks the host for readings, then opens
                    // WifiMeasuringOutletInfoActivity with the device number under "no" so that
                    // screen can look up the same device.
                    if (v.getId() == R.id.btn_measuing) {
                        // The host is the app-wide APP.app.dorterioHost, so its mUID is set to this
                        // device's number right before every call.
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
                                .getNo();
                        APP.app.dorterioHost.sendelectric();

                        Intent intent = new Intent(
                                WifiMeasuringOutletActivity.this,
                                WifiMeasuringOutletInfoActivity.class);
                        intent.putExtra("no", deviceEntity.getDeviceItem()
                                .getNo());
                        startActivity(intent);
                    }
                    // Vibrates for every click in this mode, including the measuring button, which
                    // the switch below then ignores.
                    APP.app.vibrator();
                    switch (v.getId()) {
                        // imageView1, the image shown when the status character is "1", sends
                        // wifiProduct(1, false); imageView2 sends wifiProduct(1, true).
                        case R.id.imageView1:
                            APP.app.dorterioHost.mUID = deviceEntity
                                    .getDeviceItem().getNo();
                            APP.app.dorterioHost.wifiProduct(1, false);
                            break;
                        case R.id.imageView2:
                            APP.app.dorterioHost.mUID = deviceEntity
                                    .getDeviceItem().getNo();
                            APP.app.dorterioHost.wifiProduct(1, true);
                            break;
                    }
                }
            }
        }
    }

    void showPopWin() {
        // Builds the popup only once; later calls just show the cached window again.
        if (pop_key == null) {
            View view = this.getLayoutInflater().inflate(
                    R.layout.pop_two_switcher_panel, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_open_pop_tow_switch_panel = (TextView) view
                    .findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close_pop_tow_switch_panel = (TextView) view
                    .findViewById(R.id.tv_close_pop_tow_switch_panel);
            tv_title.setText(getString(R.string.On_Off));

            tv_open_pop_tow_switch_panel.setText(getString(R.string.On));
            tv_close_pop_tow_switch_panel.setText(getString(R.string.Off));
            // On sends panelOnClick(1) and Off sends panelOnClick(0).
            tv_open_pop_tow_switch_panel
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            panelOnClick(1);
                        }
                    });
            tv_close_pop_tow_switch_panel
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            panelOnClick(0);
                        }
                    });
            // Sized to conentLayout's width and height at first creation and made focusable, so it
            // covers the content area and takes input first.
            pop_key = new PopupWindow(view, conentLayout.getWidth(),
                    conentLayout.getHeight(), true);
            // Touches that no child consumes, such as taps on the background around the two
            // labels, dismiss the popup; returning false lets the event continue normally.
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pop_key.dismiss();
                    return false;
                }
            });
        }

        // Shown at the bottom of the window that holds topLayou, with no offset.
        pop_key.showAtLocation(topLayou, Gravity.BOTTOM, 0, 0);

    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    protected void leftClick() {
        finish();
    }

}
