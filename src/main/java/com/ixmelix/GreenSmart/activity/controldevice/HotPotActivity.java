/*
 * Boiler control screen holding a single toggle button. onCreate inflates the layout and binds the
 * button, and each tap sends index 0 through WifiIFClick when the inherited ttt is 6, or through
 * panelOnClick otherwise. getDeviceEntity returns a new entity named from R.string.boiler with
 * panel id 13.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class HotPotActivity extends DeviceBaseActivity implements View.OnClickListener{

    private Button button_open_close;
    private void initView() {
        button_open_close = (Button) findViewById(R.id.button_open_close);
        button_open_close.setOnClickListener(this);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity =new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.boiler));
        entity.getDeviceItem().setPanel_id(13);
        return entity;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_pot);
        initView();
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // The one button yields index 0 in both branches, so opening and closing share a single
        // send, and no state in this class records which one it was.
        if (ttt == 6){
            switch (v.getId()){
                case R.id.button_open_close:
                    WifiIFClick(0);
                    break;
                default:
                    break;
            }
        }else {
            switch (v.getId()){
                case R.id.button_open_close:
                    panelOnClick(0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }
}
