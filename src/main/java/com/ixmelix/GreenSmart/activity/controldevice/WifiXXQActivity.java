/*
 * Drives a Wi-Fi device screen with a color ring, a center circle, a power button and two stepped
 * sliders. Each user action sets the shared host's mUID to this device's number and sends one
 * numbered wifiXxq command. handleEvent reads two status bytes for the same device back into these
 * controls. Colors and slider stops use the same preset values in both directions, so a status
 * update lands the controls on values the listeners themselves would snap to.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.view.CircleImageView1;
import com.ixmelix.GreenSmart.view.ColorPicker;

public class WifiXXQActivity extends DeviceBaseActivity {

    private CircleImageView1 colorcenter;

    private ColorPicker color_picker;


    private ImageView iv_power;

    private SeekBar seekBar1, seekBar2;

    /**
     * Finds each view and attaches its listener. Every listener writes mUID right before calling
     * wifiXxq, because the host is reached through the shared APP.app instance and carries the
     * target device with it.
     */
    private void initView() {
        color_picker = (ColorPicker) findViewById(R.id.color_picker);
        color_picker.setChoosePointerColor(false);
        colorcenter = (CircleImageView1) findViewById(R.id.colorcenter);

        // Tapping the center circle sends command 2, the same command the power button sends when
        // it is toggled off.
        colorcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifiXxq(2);
            }
        });

        color_picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                System.out.println("xxxqqqq   r = " + Integer.toHexString(Color.red(color)) + "  g = " + Integer.toHexString(Color.green(color)) + "  b = " + Integer.toHexString(Color.blue(color)));
                // Snap the picked color to the nearest preset and send its command
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                // The tests run top to bottom and the first match wins. A color on the edge of two
                // arcs, such as pure yellow r=0xff g=0xff b=0, matches both of the first two
                // branches and sends 10, not 9.
                if (isRange(r, 0x31, 0xff) && g == 0xff && b == 0) {
                    color_picker.setColor(0x98FF00);
                    APP.app.dorterioHost.wifiXxq(10);
                } else if (r == 0xff && isRange(g, 0xff, 0x1b) && b == 0) {
                    color_picker.setColor(0xFF8D00);
                    APP.app.dorterioHost.wifiXxq(9);
                } else if (r == 0xff && isRange(g, 0x1b, 0) && isRange(b, 0, 0xc3)) {
                    color_picker.setColor(0xFF0D61);
                    APP.app.dorterioHost.wifiXxq(5);
                } else if (isRange(r, 0xff, 0x74) && g == 0 && isRange(b, 0xc3, 0xff)) {
                    color_picker.setColor(0xB900E1);
                    APP.app.dorterioHost.wifiXxq(8);
                } else if (isRange(r, 0x74, 0) && isRange(g, 0, 0x71) && b == 0xff) {
                    color_picker.setColor(0x3A38FF);
                    APP.app.dorterioHost.wifiXxq(7);
                } else if (r == 0 && isRange(g, 0x71, 0xff) && isRange(b, 0xff, 0xb9)) {
                    color_picker.setColor(0x00B8DC);
                    APP.app.dorterioHost.wifiXxq(4);
                } else {

                    // Any color no range catches lands here with command 6. For example, r=0x20
                    // g=0xff b=0 fails the first branch because r is below 0x31 and fails the rest
                    // on r or g.
                    color_picker.setColor(0x18FF5C);
                    APP.app.dorterioHost.wifiXxq(6);
                }

            }

            @Override
            public void movecolor(int color) {

            }

            // Swaps the bounds when they are given high to low, then tests them inclusively. For
            // example, isRange(0x10, 0x1b, 0) checks 0..0x1b and returns true; equal bounds match
            // only that one value.
            private boolean isRange(int c, int max, int min) {
                if (max <= min) {
                    int temp = max;
                    max = min;
                    min = temp;
                }
                if (c >= min && c <= max) {
                    return true;
                }
                return false;
            }
        });
        iv_power = (ImageView) findViewById(R.id.iv_power);

        iv_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles first, so the new state picks the command: selected sends 1 and
                // unselected sends 2. handleEvent later sets the same selection from the power
                // bit.
                view.setSelected(!view.isSelected());
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                if (view.isSelected()) {
                    //开机状态
                    APP.app.dorterioHost.wifiXxq(1);
                } else {
                    APP.app.dorterioHost.wifiXxq(2);
                }
            }
        });
        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                // Snaps the released position to 0, 2 or 4 and sends 12, 13 or 14. A release at 1
                // fails < 1, passes < 3, moves to 2 and sends 13; every position from 3 up becomes
                // 4.
                if (seekBar.getProgress() < 1) {
                    seekBar.setProgress(0);
                    APP.app.dorterioHost.wifiXxq(12);
                } else if (seekBar.getProgress() < 3) {
                    seekBar.setProgress(2);
                    APP.app.dorterioHost.wifiXxq(13);
                } else {
                    seekBar.setProgress(4);
                    APP.app.dorterioHost.wifiXxq(14);
                }
            }
        });

        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                // Uses four stops, 0, 2, 4 and 6, which send 15 to 18. A release at 3 passes < 5,
                // becomes 4 and sends 17; every position from 5 up becomes 6.
                if (seekBar.getProgress() < 1) {
                    seekBar.setProgress(0);
                    APP.app.dorterioHost.wifiXxq(15);
                } else if (seekBar.getProgress() < 3) {
                    seekBar.setProgress(2);
                    APP.app.dorterioHost.wifiXxq(16);
                } else if (seekBar.getProgress() < 5) {
                    seekBar.setProgress(4);
                    APP.app.dorterioHost.wifiXxq(17);
                } else {
                    seekBar.setProgress(6);
                    APP.app.dorterioHost.wifiXxq(18);
                }
            }
        });
    }

    private DeviceEntity eventDevice;

    @Override
    public void handleEvent(EventEntity event) {
        // Acts only on status events for this screen's device, with the numbers compared as text.
        // Events for another device, or with no device, return before either byte is cast.
        if (event.getEventId() == EventEntity.EVENT_WIFI_STATUS) {
            eventDevice = (DeviceEntity) event.getObj();
            if (eventDevice == null || !String.valueOf(eventDevice.getDeviceItem().getNo())
                    .equals(String.valueOf(deviceEntity.getDeviceItem().getNo()))) {
                return;
            }
            byte dd1 = (Byte) event.getObj2();
            byte dd2 = (Byte) event.getObj3();

            // Integer.toBinaryString sign-extends the byte. A byte with its top bit set gives 32
            // digits, which are cut to the last 8. Any other byte gives at most 7 digits with no
            // leading zeros, so the length check returns and the whole event is dropped, second
            // byte included.
            String s1 = Integer.toBinaryString(dd1);
            String s2 = Integer.toBinaryString(dd2);
            System.out.println("EVENT_WIFI_STATUS = " + s1 + " ----- " + s1.length());
            if (s1.length() == 32) {
                s1 = s1.substring(s1.length() - 8);
            }
            if (s1.length() < 8) {
                return;
            }
            // Digits 1 to 5 of the 8 form a color code. Codes 00001 to 00111 select the same seven
            // presets the picker snaps to, set on the ring and as the center circle's tint. Any
            // other code leaves both unchanged.
            String red = s1.substring(1, 6);
            if (red.equals("00001")) {
                color_picker.setColor(0x98FF00);
                colorcenter.setColorFilter(Color.parseColor("#98FF00"));
            } else if (red.equals("00010")) {
                color_picker.setColor(0x00B8DC);
                colorcenter.setColorFilter(Color.parseColor("#00B8DC"));
            } else if (red.equals("00011")) {
                color_picker.setColor(0xFF0D61);
                colorcenter.setColorFilter(Color.parseColor("#FF0D61"));
            } else if (red.equals("00100")) {
                color_picker.setColor(0x18FF5C);
                colorcenter.setColorFilter(Color.parseColor("#18FF5C"));
            } else if (red.equals("00101")) {
                color_picker.setColor(0x3A38FF);
                colorcenter.setColorFilter(Color.parseColor("#3A38FF"));

            } else if (red.equals("00110")) {
                color_picker.setColor(0xB900E1);
                colorcenter.setColorFilter(Color.parseColor("#B900E1"));
            } else if (red.equals("00111")) {
                color_picker.setColor(0xFF8D00);
                colorcenter.setColorFilter(Color.parseColor("#FF8D00"));
            }


            // Left-pad the status byte to 8 bits; longer strings are ignored
            String padded;
            // A negative second byte gives 32 digits, which match none of these lengths. padded
            // then stays empty, and power, timer and mist are not updated.
            if (s2.length() == 1) {
                padded = "0000000" + s2;
            } else {
                padded = "";
            }
            if (s2.length() == 2) {
                padded = "000000" + s2;
            }
            if (s2.length() == 3) {
                padded = "00000" + s2;
            }
            if (s2.length() == 4) {
                padded = "0000" + s2;
            }
            if (s2.length() == 5) {
                padded = "000" + s2;
            }
            if (s2.length() == 6) {
                padded = "00" + s2;
            }
            if (s2.length() == 7) {
                padded = "0" + s2;
            }
            if (s2.length() == 8) {
                padded = s2;
            }
            if (padded.length() != 0) {

                // last bit: power, bits 2-4: timer, bits 5-6: mist level
                String power = padded.substring(padded.length() - 1);
                String time = padded.substring(2, 5);
                String wu = padded.substring(5, 7);

                Log.e("handleEvent", "EVENT_WIFI_STATUS: " + red + " --power " + power + " ---timer " + time + " --- wu " + wu);
                // The center circle, which sends the off command, is shown only while the device
                // reports power on. While power is off, only the power button is visible.
                if (Integer.parseInt(power) == 0) {
                    iv_power.setVisibility(View.VISIBLE);
                    colorcenter.setVisibility(View.INVISIBLE);
                    iv_power.setSelected(false);
                } else {
                    iv_power.setVisibility(View.INVISIBLE);
                    colorcenter.setVisibility(View.VISIBLE);
                    iv_power.setSelected(true);
                }
                // Timer codes 001 to 100 map to the four seekBar2 stops that its listener snaps
                // to. 000 and codes above 100 leave the slider where it is.
                if (time.equals("001")) {
                    seekBar2.setProgress(0);
                } else if (time.equals("010")) {
                    seekBar2.setProgress(2);
                } else if (time.equals("011")) {
                    seekBar2.setProgress(4);
                } else if (time.equals("100")) {
                    seekBar2.setProgress(6);
                }

                // Mist codes 01 to 11 map to the three seekBar1 stops; 00 leaves the slider
                // unchanged.
                if (wu.equals("01")) {
                    seekBar1.setProgress(0);
                } else if (wu.equals("10")) {
                    seekBar1.setProgress(2);
                } else if (wu.equals("11")) {
                    seekBar1.setProgress(4);
                }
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
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.xxqxxq);
        initTitleBar();
        initView();
        // Targets this device and requests its state; handleEvent applies status events for this
        // device to the controls.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();
    }
}
