/*
 * Controls a Wi-Fi outlet with two images that stand for its two states. It first shows the state
 * stored on the device item, then points the app-wide host at this device and requests a fresh
 * state. Matching plug-status events reach handleEvent, which updates the images and dismisses the
 * loading indicator. Clicks are refused when the chuan id is 0, and otherwise follow the inherited
 * type field: a popup, a voice mapping through panelOnClick, or direct wifiProduct commands sent
 * after mUID is set to this device's number.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

public class WifiOutletActivity extends DeviceBaseActivity implements OnClickListener {

    /**
     * Exactly one of the two is visible at a time, from initView onward; each also works as a
     * switch button.
     */
    private ImageView imageView1, imageView2;
    PopupWindow pop_key;
    TextView tv_open_pop_tow_switch_panel = null;
    TextView tv_close_pop_tow_switch_panel = null;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifiout);
        // Runs before the state request, so the stored state is on screen while the reply is
        // pending.
        initView();
        initTitleBar();
        // The host is shared across the app, so mUID is set to this device's number just before
        // the state request.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();

    }


    private void initView() {

        // Requires setContentView to have run first, or findViewById returns null.
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);

        // Uses the same split as handleEvent: a getStatus() of 1 shows imageView1, and any other
        // value shows imageView2. A later matching status event replaces this choice.
        if (deviceEntity.getDeviceItem().getStatus() == 1) {
            imageView1.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.GONE);
        } else {
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public DeviceEntity getDeviceEntity() {
        // Always returns null; this class reads the inherited deviceEntity field directly.
        return null;
    }

    @Override
    public void handleEvent(EventEntity obj) {
        if (obj.getEventId() == EventEntity.EVENT_WIFIPLUG_STATUS) {
            String s = ((String) obj.getObj());
            DeviceEntity d = (DeviceEntity) obj.getObj2();
            Log.e("handleEvent44111", "handleEvent: " + s);
            // Matches by reference only, so events for other devices or for a different
            // DeviceEntity object are ignored.
            if (deviceEntity == d) {
                // The second character of the status string picks the image: "01" shows imageView1
                // and "00" shows imageView2. s needs at least two characters.
                if (s.substring(1, 2).equals("1")) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.GONE);
                } else {
                    imageView1.setVisibility(View.GONE);
                    imageView2.setVisibility(View.VISIBLE);
                }
                // Removes callbacks for runnable from the inherited handler before hiding the
                // loading indicator.
                handler.removeCallbacks(runnable);
                dismissLoading();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // A chuan id of 0 is treated as offline, and every click is refused whatever the mode.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
        } else {
            // Command-picking mode: both images open the same On/Off popup.
            if (type == TYPE_GET_CMD) {
                showPopWin();
            } else {
                if (type == TYPE_VOICE_CMD) {
                    // Voice mode: imageView1 gives 0 and imageView2 gives 1, while the popup gives
                    // On 1 and Off 0.
                    switch (v.getId()) {
                        case R.id.imageView1:
                            panelOnClick(0);
                            break;
                        case R.id.imageView2:
                            panelOnClick(1);
                            break;
                    }
                } else {
                    // Direct mode vibrates first, then sends the command for the tapped image.
                    APP.app.vibrator();
                    switch (v.getId()) {
                        case R.id.imageView1:
                            System.out.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
                            // mUID is set again before each command because the host object is
                            // shared app-wide.
                            APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
                                    .getNo();
                            // Both images pass 1 as the first argument; imageView1, shown when the
                            // status is 1, sends false, and imageView2 sends true.
                            APP.app.dorterioHost.wifiProduct(1, false);
                            break;
                        case R.id.imageView2:
                            APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem()
                                    .getNo();
                            APP.app.dorterioHost.wifiProduct(1, true);
                            break;
                    }

                }
            }
        }
    }

    void showPopWin() {
        // Built once and cached, so its size comes from conentLayout at this first call.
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
            tv_open_pop_tow_switch_panel.setOnClickListener(new OnClickListener() {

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
            // Focusable and as large as the content area, so it covers the screen's controls while
            // open.
            pop_key = new PopupWindow(view, conentLayout.getWidth(),
                    conentLayout.getHeight(), true);
            // A touch that reaches the root view, instead of being taken by the On or Off label,
            // dismisses the popup; returning false leaves the event unconsumed.
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pop_key.dismiss();
                    return false;
                }
            });
        }

        // Anchored at the bottom of topLayou's window with no offset.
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
