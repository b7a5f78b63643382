/*
 * Presents three kinds of rule action, device, scene or phone notification, and opens the matching
 * screen when its row is tapped. All three rows share the single onClick switch, which picks the
 * target by view id. The activity registers with the default EventBus in onCreate and unregisters
 * in onDestroy. While registered, an EVENT_IFTTT_THEN event delivered on the main thread makes it
 * finish, so once a child screen posts a chosen action this chooser leaves the back stack as well.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThenAddActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private LinearLayout ll_main;
    private RelativeLayout rl_device, rl_scene, rl_notify;

    private DeviceList deviceList = new DeviceList(3);


    private void iniView() {

        ll_main = (LinearLayout) findViewById(R.id.ll_main);

        rl_device = (RelativeLayout) findViewById(R.id.rl_device);
        rl_scene = (RelativeLayout) findViewById(R.id.rl_scene);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);

        rl_device.setOnClickListener(this);
        rl_scene.setOnClickListener(this);
        rl_notify.setOnClickListener(this);

    }


    @Override
    public void changeLang() {

        initTitlebar(getString(R.string.c), true, false, R.drawable.fanhui, -1, null, "");
    }


    @Override
    protected void leftClick() {

        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_device:
                startActivity(new Intent(this, ThenDeviceActivity.class));
                break;
            case R.id.rl_scene:

                startActivity(new Intent(this, ThenSceneActivity.class));
                break;

            case R.id.rl_notify:



                startActivity(new Intent(this, ThenSendToPhoneActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_then_add);
        // Registering here means the finish-on-action event is received for the whole life of the
        // screen; onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);// 加入观察者队列
        iniView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it calls finish(); any other event id falls through and
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity message) {
        switch (message.getEventId()) {
            case EventEntity.EVENT_IFTTT_THEN:
                finish();
                break;
        }
    }

}
