/*
 * Shows electrical readings for the Wi-Fi outlet whose number arrives in the "no" extra that the
 * control screen passes in. It finds the device through a new DeviceList, stays registered on the
 * default EventBus for the activity's lifetime, and fills four text views from each matching
 * plug-status event on the main thread.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiMeasuringOutletInfoActivity extends BaseFragmentActivity {

    private TextView tv_electricity, tv_electricQuantity, tv_voltage,
            tv_powerDissipation, tv_totalTransmissionEnergy;
    private String no;
    DeviceEntity deviceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration must stay paired with the unregister in onDestroy, or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_wifi_measuring_outlet_info);

        initTitlebar(getString(R.string.EQManage), true, false,
                R.drawable.fanhui, -1, null, null);
        DeviceList deviceList = new DeviceList(2);
        no = getIntent().getStringExtra("no");
        // The result is compared by reference in onMessage, so only events carrying this exact
        // object update the screen.
        deviceEntity = deviceList.findEntityByNo(no);
        tv_electricQuantity = (TextView) findViewById(R.id.tv_electricQuantity);
        tv_electricity = (TextView) findViewById(R.id.tv_electricity);
        tv_powerDissipation = (TextView) findViewById(R.id.tv_powerDissipation);
        tv_voltage = (TextView) findViewById(R.id.tv_voltage);

        tv_totalTransmissionEnergy = (TextView) findViewById(R.id.tv_totalTransmissionEnergy);
    }

    @Override
    public void changeLang() {

    }

    private void setText() {

    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity obj) {
        // Unlike the control screen, which reads one character of this status string, this handler
        // splits it into fields.
        if (obj.getEventId() == EventEntity.EVENT_WIFIPLUG_STATUS) {
            String s = ((String) obj.getObj());
            DeviceEntity d = (DeviceEntity) obj.getObj2();
            if (deviceEntity == d) {

                // Needs at least four colon-separated fields, or the indexing below throws. For
                // "5:220:0.1:3", power dissipation shows 5, voltage 220, electricity 0.1 and
                // electric quantity 3.
                String[] str = s.split(":");
                tv_electricQuantity.setText(String.valueOf(str[3]));
                tv_electricity.setText(String.valueOf(str[2]));
                tv_powerDissipation.setText(String.valueOf(str[0]));
                tv_voltage.setText(String.valueOf(str[1]));
            }
        }
    }
}
