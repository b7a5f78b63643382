/*
 * Shows a screen of massage chair controls and turns each button tap into a numeric command code
 * from 0 to 16. After the layout is inflated, initView binds seventeen buttons, registers this
 * activity as the single click listener for all of them, and relabels most of them from string
 * resources. onClick maps the tapped view's id to a code and hands it to one of two inherited send
 * methods, chosen by the inherited field ttt. getDeviceEntity describes the device as a massage
 * chair with panel id 9.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

/**
 * 按摩椅
 */

public class MassageChairActivity extends DeviceBaseActivity implements View.OnClickListener {

    /**
     * Fields are filled only in initView and read in onClick by their view ids, so each one must
     * match an id in activity_massage_chair.
     */
    private Button button_stop, button_mode, button_back_up, button_back_down, button_knead;//停止，模式，后上升，后下降，揉捶
    private Button button_vibration, button_massage, button_pressure;//震动，按摩，压力
    private Button button_calf, button_back, button_pygal, button_arm;//小腿，后背，小臂，手臂
    private Button button_auto;//自动
    private Button button_intensity_plus, button_intensity_reduction, button_speed_plus, button_speed_reduction;//力度加，力度减，速度加，速度减

    /**
     * Setup order matters: the layout must be set before any view lookup.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById searches only the view hierarchy set here. If initView ran first, every
        // lookup would return null and the first setOnClickListener call would throw a
        // NullPointerException.
        setContentView(R.layout.activity_massage_chair);
        // Runs before initTitleBar, so every control button has its listener before the title bar
        // is set up.
        initView();
        initTitleBar();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //停止，自动，模式，后上升，后下降
        button_stop = (Button) findViewById(R.id.button_stop);
        button_auto = (Button) findViewById(R.id.button_auto);
        button_mode = (Button) findViewById(R.id.button_mode);
        button_back_up = (Button) findViewById(R.id.button_back_up);
        button_back_down = (Button) findViewById(R.id.button_back_down);
        //震动，按摩，压力
        button_vibration = (Button) findViewById(R.id.button_vibration);
        button_massage = (Button) findViewById(R.id.button_massage);
        button_pressure = (Button) findViewById(R.id.button_pressure);
        //揉捶
        button_knead = (Button) findViewById(R.id.button_knead);
        //后背，小腿，小臂，手臂
        button_back = (Button) findViewById(R.id.button_back);
        button_calf = (Button) findViewById(R.id.button_calf);
        button_pygal = (Button) findViewById(R.id.button_pygal);
        button_arm = (Button) findViewById(R.id.button_arm);
        //力度加，力度减，速度加，速度减
        button_intensity_plus = (Button) findViewById(R.id.button_intensity_plus);
        button_intensity_reduction = (Button) findViewById(R.id.button_intensity_reduction);
        button_speed_plus = (Button) findViewById(R.id.button_speed_plus);
        button_speed_reduction = (Button) findViewById(R.id.button_speed_reduction);
        //设置OnClickListener监听，统一在onClick中进行处理
        //停止，自动，模式，后上升，后下降
        button_stop.setOnClickListener(this);
        // Every button shares this activity as its listener, so adding a button needs a matching
        // case in both switches of onClick. Otherwise the tap falls to default and does nothing.
        button_auto.setOnClickListener(this);
        button_mode.setOnClickListener(this);
        button_back_up.setOnClickListener(this);
        button_back_down.setOnClickListener(this);
        //震动，按摩，压力
        button_vibration.setOnClickListener(this);
        button_massage.setOnClickListener(this);
        button_pressure.setOnClickListener(this);
        //揉捶
        button_knead.setOnClickListener(this);
        //后背，小腿，小臂，手臂
        button_back.setOnClickListener(this);
        button_calf.setOnClickListener(this);
        button_pygal.setOnClickListener(this);
        button_arm.setOnClickListener(this);
        //力度加，力度减，速度加，速度减
        button_intensity_plus.setOnClickListener(this);
        button_intensity_reduction.setOnClickListener(this);
        button_speed_plus.setOnClickListener(this);
        button_speed_reduction.setOnClickListener(this);
        //力度
        TextView tv_lidu = (TextView) findViewById(R.id.tv_lidu);
        //速度
        TextView tv_sudu = (TextView) findViewById(R.id.tv_sudu);

        //后上升，模式
        button_back_up.setText(getString(R.string.Back_Rise));
        // Only some controls get their text here. Stop, auto and the four intensity and speed
        // buttons keep whatever text the layout gives them.
        button_mode.setText(getString(R.string.Mode));
        //震动，按摩，压力
        button_vibration.setText(getString(R.string.Shock));
        button_massage.setText(getString(R.string.Massage));
        button_pressure.setText(getString(R.string.Pressure));
        //揉捶
        button_knead.setText(getString(R.string.Kneading));
        //后背，小腿，小臂，手臂
        button_back.setText(getString(R.string.Back_));
        button_calf.setText(getString(R.string.Calf));
        button_pygal.setText(getString(R.string.Forearm));
        button_arm.setText(getString(R.string.Arm));

        // The two TextViews are local because they are only labelled and never changed afterwards.
        button_back_down.setText(getString(R.string.Lower));
        tv_lidu.setText(getString(R.string.Power));
        tv_sudu.setText(getString(R.string.Speed3));


    }

    /**
     * The left title bar action closes this screen with finish, so control returns to the activity
     * below it in the back stack.
     */
    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * The right title bar action goes straight to the inherited rightMenu.
     */
    @Override
    protected void rightClick() {
        rightMenu();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {

        //第六套控制面板通过WifiIFClick发送指令
        if (ttt == 6) {
            // In both branches a button sends the same code, so the only difference between the
            // two paths is which inherited method gets the number.
            switch (view.getId()) {
                //停止
                case R.id.button_stop:
                    // Stop is code 0 and auto is code 1, even though auto sits after mode in this
                    // switch. The case order has no effect; only the number passed matters.
                    WifiIFClick(0);
                    break;
                //模式
                case R.id.button_mode:
                    WifiIFClick(3);
                    break;
                //揉捶
                case R.id.button_knead:
                    WifiIFClick(7);
                    break;
                //自动
                case R.id.button_auto:
                    WifiIFClick(1);
                    break;
                //后上升
                case R.id.button_back_up:
                    WifiIFClick(2);
                    break;
                //震动，按摩，压力
                case R.id.button_vibration:
                    WifiIFClick(4);
                    break;
                case R.id.button_massage:
                    WifiIFClick(5);
                    break;
                case R.id.button_pressure:
                    WifiIFClick(6);
                    break;
                //后背，小腿，小臂，手臂
                case R.id.button_back:
                    WifiIFClick(8);
                    break;
                case R.id.button_calf:
                    // For example, tapping the calf button gives code 9. With ttt equal to 6 this
                    // becomes WifiIFClick(9); with any other value the else branch calls
                    // panelOnClick(9).
                    WifiIFClick(9);
                    break;
                case R.id.button_pygal:
                    WifiIFClick(10);
                    break;
                case R.id.button_arm:
                    WifiIFClick(11);
                    break;
                //后下降
                case R.id.button_back_down:
                    WifiIFClick(12);
                    break;
                //力度加，力度减，速度加，速度减
                case R.id.button_intensity_plus:
                    // Intensity up and down are 13 and 14, and speed up and down are 15 and 16.
                    // These adjust by steps, unlike the mode and body-area codes 3 to 12.
                    WifiIFClick(13);
                    break;
                case R.id.button_intensity_reduction:
                    WifiIFClick(14);
                    break;
                case R.id.button_speed_plus:
                    WifiIFClick(15);
                    break;
                case R.id.button_speed_reduction:
                    WifiIFClick(16);
                    break;
                // Ids not listed here, such as the two label TextViews, have no listener and never
                // reach this method. Any other view id is ignored without a call.
                default:
                    break;
            }
        } else {
            //停止，自动，模式，后上升
            switch (view.getId()) {
                //停止
                case R.id.button_stop:
                    // Same code table as the ttt == 6 branch, covering all seventeen buttons with
                    // codes 0 to 16, so edits to one table must be copied to the other.
                    panelOnClick(0);
                    break;
                //模式
                case R.id.button_mode:
                    panelOnClick(3);
                    break;
                //自动
                case R.id.button_auto:
                    panelOnClick(1);
                    break;
                //后上升
                case R.id.button_back_up:
                    panelOnClick(2);
                    break;
                //震动，按摩，压力
                case R.id.button_vibration:
                    panelOnClick(4);
                    break;
                case R.id.button_massage:
                    panelOnClick(5);
                    break;
                case R.id.button_pressure:
                    panelOnClick(6);
                    break;
                //揉捶
                case R.id.button_knead:
                    panelOnClick(7);
                    break;
                //后背，小腿，小臂，手臂
                case R.id.button_back:
                    panelOnClick(8);
                    break;
                case R.id.button_calf:
                    panelOnClick(9);
                    break;
                case R.id.button_pygal:
                    panelOnClick(10);
                    break;
                case R.id.button_arm:
                    panelOnClick(11);
                    break;
                //后下降
                case R.id.button_back_down:
                    panelOnClick(12);
                    break;
                //力度加，力度减，速度加，速度减
                case R.id.button_intensity_plus:
                    panelOnClick(13);
                    break;
                case R.id.button_intensity_reduction:
                    panelOnClick(14);
                    break;
                case R.id.button_speed_plus:
                    panelOnClick(15);
                    break;
                case R.id.button_speed_reduction:
                    panelOnClick(16);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each call builds a new DeviceEntity instead of reusing one. Only the name and panel id are
     * set through getDeviceItem; everything else keeps the values that DeviceEntity's constructor
     * gives it.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.getDeviceItem().setName(getString(R.string.massage_chair));
        // Panel id 9 is the fixed panel number this screen reports for itself, so any change must
        // agree with how that id is read.
        deviceEntity.getDeviceItem().setPanel_id(9);
        return deviceEntity;
    }

}
