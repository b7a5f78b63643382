package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.EventEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Menu for picking the kind of condition to add to a hub rule: a time, a time range, a two-way
 * remote key or a security sensor, each opening its own screen. The screens post the condition as
 * event 210, which also closes this menu.
 */
public class IfAddActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private RelativeLayout rl_timer, rl_time_slot, rl_two_way, rl_security;
    private TextView tv_timer, tv_time_slot, tv_two_way, tv_security;


    private void iniView() {

        rl_timer = (RelativeLayout) findViewById(R.id.rl_timer);
        rl_time_slot = (RelativeLayout) findViewById(R.id.rl_time_slot);
        rl_two_way = (RelativeLayout) findViewById(R.id.rl_two_way);
        rl_security = (RelativeLayout) findViewById(R.id.rl_security);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        tv_time_slot = (TextView) findViewById(R.id.tv_time_slot);
        tv_two_way = (TextView) findViewById(R.id.tv_two_way);
        tv_security = (TextView) findViewById(R.id.tv_security);

        rl_timer.setOnClickListener(this);
        rl_time_slot.setOnClickListener(this);
        rl_two_way.setOnClickListener(this);
        rl_security.setOnClickListener(this);

    }


    @Override
    public void changeLang() {

        initTitlebar(getString(R.string.IF), true, false, R.drawable.fanhui, -1, null, "");
        tv_timer.setText(getString(R.string.Timer));
        tv_time_slot.setText(getString(R.string.time));
        tv_two_way.setText(getString(R.string.two_way));
        tv_security.setText(getString(R.string.sec));
    }


    @Override
    protected void leftClick() {

        finish();
    }

    @Override
    protected void rightClick() {

    }

    /**
     * The time screens name their condition after the "name" extra, so the row's label is passed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_timer:
                startActivity(new Intent(this, IfTimeConActivity.class).putExtra("name", getString(R.string.Timer)));
                break;
            case R.id.rl_time_slot:
                startActivity(new Intent(this, IfTimeConSomeActivity.class).putExtra("name", getString(R.string.time)));
                break;
            case R.id.rl_two_way:
                startActivity(new Intent(this, BothWayDeviceListActivity.class));
                break;
            case R.id.rl_security:
                startActivity(new Intent(this, SecurityProductListActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_if_add);
        // Registered for its whole lifetime so that event 210, posted by the condition screens
        // after a choice, closes this menu too.
        EventBus.getDefault().register(this);
        iniView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity message) {
        switch (message.getEventId()) {
            case EventEntity.EVENT_IFTTT_IF_TIME:
                finish();
                break;
        }
    }

}
