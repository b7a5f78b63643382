/*
 * Controls a single Wi-Fi valve through one toggle. Its starting checked state comes from the
 * stored device status, and onCreate then asks the shared dorterioHost for the live state. While
 * the chuan id is 0, toggle changes are undone and nothing is sent. Otherwise, according to type,
 * they go out as popup or panel codes 1 and 0, or straight to wifiProduct. A status event for this
 * same device entity sets the toggle from the report with its listener detached, so applying the
 * report never sends a command back.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

/**
 * wifi阀门
 */
public class WifiValveSwitchActivity extends DeviceBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox button_image;
    private ToggleButton button_close;

    DeviceEntity de;

    private void initView() {
        button_close = (ToggleButton) findViewById(R.id.button_switch_close);
        button_image = (CheckBox) findViewById(R.id.button_image);

        // The listener is attached after the initial setChecked, so onCheckedChanged does not
        // run during setup.
        if (deviceEntity.getDeviceItem().getStatus() == 1) {// 开关是开的时候
            // Only a stored status of 1 starts the toggle checked; any other value leaves it
            // unchecked.
            button_close.setChecked(true);
        } else {// 开关是关的时候
            button_close.setChecked(false);
        }

        button_close.setOnCheckedChangeListener(this);
    }

    @Override
    public void handleEvent(EventEntity event) {
        if (event.getEventId() == EventEntity.EVENT_SWITCH_STATUS) {// 获取状态
            String str = (String) event.getObj();
            DeviceEntity deviceeventenitity = (DeviceEntity) event.getObj2();
            Log.e("handleEvent44111", "handleEvent: " + str);
            // Compared by reference with this activity's entity, so status events for other
            // devices change nothing here.
            if (deviceEntity == deviceeventenitity) {
                // Only the character at index 1 is read, so the report must hold at least two
                // characters; "1" checks the toggle and anything else clears it. The listener is
                // detached while the reported state is applied.
                button_close.setOnCheckedChangeListener(null);
                if (str.substring(1, 2).equals("1")) {
                    button_close.setChecked(true);
                } else {
                    button_close.setChecked(false);
                }
                button_close.setOnCheckedChangeListener(this);
                // Clears the waiting state once this device's report is applied: runnable is
                // removed from the handler and loading is hidden.
                handler.removeCallbacks(runnable);
                dismissLoading();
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With a chuan id of 0, nothing is sent and only a toast shows. The toggle returns to its
        // previous checked state.
        if(deviceEntity.getDeviceItem().getChuan_id()==0){
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(this);
            return;
        }
        // Type 3 only opens the popup, and nothing here reverts the toggle, so it keeps its new
        // checked state until a status event or the popup choice follows.
        if(type==3){
            showPopWin();
        }else if(type==7){
            // Type 7 sends panel code 1 when checked and 0 when unchecked, the same codes as the
            // popup's On and Off.
            if (isChecked) { 
                panelOnClick(1);
            } else {
                panelOnClick(0);
            }
        }else{
            if (isChecked) {// 开
                // Set before each wifiProduct call so the shared dorterioHost addresses this device;
                // the first argument is 1 for both on and off.
                APP.app.dorterioHost.mUID =deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProduct(1, true);
            } else {
                APP.app.dorterioHost.mUID =deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProduct(1, false);
            }
            // Vibration happens only in this direct branch, after the command is sent.
            APP.app.vibrator();
        }
    }

    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_switch);
        initView();
        initTitleBar();
        // mUID is set right before the state request so the shared host queries this valve;
        // handleEvent applies any matching status event.
        APP.app.dorterioHost. mUID =deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.wifiProductState();

    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }
    PopupWindow pop_key;
    TextView tv_open_pop_tow_switch_panel=null;
    TextView tv_close_pop_tow_switch_panel=null;
    /**
     * Builds the popup once and reuses it. On sends panel code 1 and Off sends 0, whatever the
     * toggle currently shows. Any touch reaching the root view dismisses it, and its size is taken
     * from conentLayout when it is first built.
     */
    void showPopWin(){
        if(pop_key==null){
            View v=getLayoutInflater().inflate(R.layout.pop_two_switcher_panel, null);
            TextView title_tv= (TextView) v.findViewById(R.id.tv_title);
            TextView tv_open= (TextView) v.findViewById(R.id.tv_open_pop_tow_switch_panel);
            TextView tv_close= (TextView) v.findViewById(R.id.tv_close_pop_tow_switch_panel);
            title_tv.setText(getString(R.string.On_Off));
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

            pop_key=new PopupWindow(v, conentLayout.getWidth(), conentLayout.getHeight(), true);
            v.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    pop_key.dismiss();
                    return false;
                }
            });
        }
        pop_key.showAtLocation(topLayou,Gravity.BOTTOM, 0, 0);
    }
}
