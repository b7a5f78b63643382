/*
 * Shows the timer-setting layout for a host-connected appliance and registers the activity with
 * EventBus when it is created. initView binds the label and time TextViews from that layout. The
 * title-bar, language and click callbacks have empty bodies.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;

import org.greenrobot.eventbus.EventBus;

//主机带电器设备定时设置数据可视化化

public class HostProductTimerAddActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Views from activity_wifi_product_timer_add; each stays null until initView looks it up, and
     * initView looks up only some of them.
     */
    private TextView tv_state_left, tv_start_time_left, tv_end_time_left, tv_repeat_left, tv_last_check_left, tv_start_state, tv_end_state, tv_last_state, tv_start_time, tv_end_time, tv_last_time, tv_repeat, tv_preselect_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_wifi_product_timer_add);

    }


    @Override
    protected void leftClick() {

    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void changeLang() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The ids belong to the layout set in onCreate, so this must run after setContentView or every
     * lookup returns null.
     */
    private void initView() {
        tv_state_left = (TextView) findViewById(R.id.tv_state_left);
        tv_preselect_left = (TextView) findViewById(R.id.tv_preselect_left);
        tv_start_time_left = (TextView) findViewById(R.id.tv_start_time_left);
        tv_end_time_left = (TextView) findViewById(R.id.tv_end_time_left);
        tv_repeat_left = (TextView) findViewById(R.id.tv_repeat_left);
        tv_last_check_left = (TextView) findViewById(R.id.tv_last_check_left);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_repeat = (TextView) findViewById(R.id.tv_repeat);
    }


}
