/*
 * Shows one button that, when tapped, hands panel code 0 to the inherited panelOnClick.
 * getDeviceEntity builds a new entity named from the "value" string resource with panel id 14.
 * onCreate sets the layout, binds both buttons to the shared onClick and sets up the title bar.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class ValveSwitchActivity extends DeviceBaseActivity implements View.OnClickListener {


    Button button_open_close;
    Button button_image;
    @Override
    public DeviceEntity getDeviceEntity() {
        // Builds a new entity on every call rather than returning the inherited one.
        DeviceEntity newEntity=new DeviceEntity();
        newEntity.getDeviceItem().setName(getString(R.string.value));
        newEntity.getDeviceItem().setPanel_id(14);
        return newEntity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.button_open_close:
                // 0 is the only panel code this screen sends.
                panelOnClick(0);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valve_switch1);
        initView();
        initTitleBar();


    }

    private void initView() {
        button_open_close= (Button) findViewById(R.id.button_open_close);
        button_image= (Button) findViewById(R.id.button_image);
        button_open_close.setOnClickListener(this);
        // button_image uses the same listener, but onClick has no case for its id, so its taps do
        // nothing.
        button_image.setOnClickListener(this);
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
