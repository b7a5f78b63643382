/*
 * Shows and switches the on/off state of a Wi-Fi adaptor through the shared APP.app.dorterioHost.
 * onCreate asks the host for the current state and, when the count extra is non-zero, shows
 * loading with a five-second timeout. handleEvent receives the reported state for this device,
 * swaps the on or off icons and cancels the timeout. Clicks first pass an offline check on
 * Chuan_id, then either record panel or voice commands or send wifiProduct directly. Icons change
 * only in the offline branches and in handleEvent, not right after a send.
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
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

public class OnewayAdaptor extends DeviceBaseActivity implements View.OnClickListener {

    /**
     * imageView1 with openon is the pair shown for on, imageView2 with openoff is shown for off,
     * and imageView3 with openoff is shown when the host is offline.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3 , openoff, openon;
    /**
     * Built once by showPopWin and reused on later calls.
     */
    PopupWindow pop_key;
    /**
     * Timeout posted in onCreate and removed by handleEvent when a matching state arrives. It
     * stays null when loading is skipped or the host is offline.
     */
    private Runnable runnable;

    private void initView() {
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);

        imageView3 = (ImageView) findViewById(R.id.imageView3);

        openoff = (ImageView) findViewById(R.id.open_off);
        openon = (ImageView) findViewById(R.id.open_on);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_way);
        initView();
        initTitleBar();
        // A missing count extra defaults to 1, so loading is shown unless the caller passes 0
        // explicitly.
        int count=getIntent().getIntExtra("count",1);
        if(count!=0) {
            showLoading();
            // A Chuan_id of 0 is handled as host offline: the offline icons are shown and loading
            // ends at once, with no timeout posted.
            if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
                ZZToast.showOnMainThread(getString(R.string.host_offline1));
                imageView1.setVisibility(View.GONE);

                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                openon.setVisibility(View.GONE);
                openoff.setVisibility(View.VISIBLE);
                dismissLoading();
            } else {
                runnable=new Runnable() {
                    @Override
                    public void run() {
                        ZZToast.showOnMainThread(getString(R.string.time_out));
                        dismissLoading();
                    }
                };
                // If no matching status event arrives within 5000 ms, the runnable shows the
                // time-out toast and hides loading. It runs on the inherited handler.
                handler.postDelayed(runnable,5000);

            }
        }
        // The state query runs even when count is 0 or the host is offline. dorterioHost is shared
        // through APP, so mUID is set to this device's number before each call.
        APP.app.dorterioHost.mUID=deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();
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
    public void onClick(View view) {



        // The offline check repeats on every click, so no command is recorded or sent while
        // Chuan_id is 0. The toast here is shown directly rather than through showOnMainThread.
        if ( deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
            imageView1.setVisibility(View.GONE);

            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.VISIBLE);
            openoff.setVisibility(View.VISIBLE);
            openon.setVisibility(View.GONE);
        }else {
            // Type 3 lets the user choose in a popup. Type 7 sends panelOnClick(0) for imageView1
            // and panelOnClick(1) for imageView2.
            if (type == TYPE_GET_CMD) {
                showPopWin();
            } else if (type == TYPE_VOICE_CMD) {
                switch (view.getId()) {
                    case R.id.imageView1:
                        panelOnClick(0);
                        break;
                    case R.id.imageView2:
                        panelOnClick(1);
                        break;
                }
            } else {
                // Direct control vibrates and points the shared host at this device before each
                // send. imageView1, the icon shown in the on state, sends wifiProduct(0, false),
                // and imageView2, shown otherwise, sends true. imageView3 has no case, so a press
                // on it only vibrates.
                APP.app.vibrator();
                switch (view.getId()) {
                    case R.id.imageView1:
                        System.out.println("ss" + deviceEntity.getDeviceItem().getChuan_id());
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(0, false);
                        break;

                    case R.id.imageView2:
                        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(0, true);
                        break;
                }
            }

        }
    }

    /**
     * The popup is inflated and sized from conentLayout only on the first call; later calls show
     * the same instance at the bottom of topLayou. Its open button passes 1 and its close button
     * passes 0 to panelOnClick.
     */
    void showPopWin() {
        if (pop_key == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_open = (TextView) view.findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close = (TextView) view.findViewById(R.id.tv_close_pop_tow_switch_panel);
            tv_title.setText(getString(R.string.On_Off));
            tv_open.setText(getString(R.string.On));
            tv_close.setText(getString(R.string.Off));
            tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelOnClick(1);

                }
            });
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panelOnClick(0);

                }
            });
            pop_key = new PopupWindow(view,
                    conentLayout.getWidth(), conentLayout.getHeight(), true);
            // A touch that reaches the popup's root view, rather than being taken by the clickable
            // open or close button, dismisses the popup; returning false leaves the event
            // unconsumed. Pressing open or close does not dismiss it here.
            view.setOnTouchListener(new View.OnTouchListener() {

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
    public void handleEvent(EventEntity eventEntity) {
        // Events with any other id are ignored.
        if (eventEntity.getEventId() == EventEntity.EVENT_WIFIADPTOR_STATUS){
            // str must hold at least three characters, or the substring call below throws.
            String str = (String) eventEntity.getObj();
            DeviceEntity device = (DeviceEntity) eventEntity.getObj2();
            // Matches by reference, so the event must carry the same DeviceEntity object this
            // screen holds.
            if (deviceEntity==device){
                // the third character of the reported state tells whether the switch is on
                if (str.substring(2,3).equals("1")){
                    imageView1.setVisibility(View.VISIBLE);

                    imageView2.setVisibility(View.GONE);

                    imageView3.setVisibility(View.GONE);
                    openon.setVisibility(View.VISIBLE);
                    openoff.setVisibility(View.GONE);
                }else {
                    openoff.setVisibility(View.VISIBLE);
                    openon.setVisibility(View.GONE);
                    imageView1.setVisibility(View.GONE);

                    imageView2.setVisibility(View.VISIBLE);

                    imageView3.setVisibility(View.GONE);
                }
                // Cancelling the timeout here keeps the time-out toast from appearing once a state
                // has arrived. removeCallbacks has no effect if the runnable has already run.
                handler.removeCallbacks(runnable);
                dismissLoading();
            }
        }
    }

    /**
     * Returns null. This screen uses the inherited deviceEntity field instead.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }
}
