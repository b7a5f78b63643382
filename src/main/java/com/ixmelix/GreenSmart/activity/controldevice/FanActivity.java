/*
 * Shows the fan remote layout and turns each of nine button taps into a numbered key send.
 * onCreate inflates the layout, initView binds every button with this activity as the shared click
 * listener, and onClick maps the tapped view's id to an index. That index goes to WifiIFClick when
 * the inherited ttt equals 6 and to panelOnClick otherwise. getDeviceEntity supplies a fresh
 * entity carrying the fan name and panel id 7.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

/**
 * Fan control screen. Each button sends a fixed key index from 0 to 8, through one of two send
 * paths chosen in onClick.
 */
public class FanActivity extends DeviceBaseActivity implements View.OnClickListener {
    /**
     * Each button is looked up in initView, and no field is read again after its listener is set,
     * because onClick works from the view id alone.
     */
    private ImageButton button_dingshi;
    private ImageButton button_stop;
    private ImageButton button_head;
    private ImageButton button_fan;
    private ImageButton yuyue;
    private ImageButton fengshu;
    private ImageButton jiashi;
    private ImageButton jiankangfeng;
    private ImageButton fulizi;

    /**
     * Must run after setContentView, because findViewById searches only the inflated content; a
     * missing id would leave a field null and its setOnClickListener call would throw.
     */
    private void initView() {
        button_dingshi = (ImageButton) findViewById(R.id.button_dingshi);
        button_stop = (ImageButton) findViewById(R.id.button_stop);
        button_head = (ImageButton) findViewById(R.id.button_head);
        button_fan = (ImageButton) findViewById(R.id.button_fan);
        yuyue = (ImageButton) findViewById(R.id.yuyue);
        fengshu = (ImageButton) findViewById(R.id.fengshu);
        jiashi = (ImageButton) findViewById(R.id.jiashi);
        jiankangfeng = (ImageButton) findViewById(R.id.jiankangfeng);
        fulizi = (ImageButton) findViewById(R.id.fulizi);
        button_dingshi.setOnClickListener(this);
        button_stop.setOnClickListener(this);
        button_head.setOnClickListener(this);
        button_fan.setOnClickListener(this);
        yuyue.setOnClickListener(this);
        fengshu.setOnClickListener(this);
        jiashi.setOnClickListener(this);
        jiankangfeng.setOnClickListener(this);
        fulizi.setOnClickListener(this);
    }

    /**
     * Builds a new entity on every call rather than keeping one, so two calls give two distinct
     * objects, both named from R.string.fans with panel id 7.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(getString(R.string.fans));
        entity.getDeviceItem().setPanel_id(7);
        return entity;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * Layout first, then view binding, then the title bar; putting initView before setContentView
     * would make every lookup in it return null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);
        initView();
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Both branches use the same id-to-index table, so changing one button's index means
        // editing both switches to keep the two send paths in step.
        if (ttt == 6) {
            switch (v.getId()) {
                // The index order differs from the case order: button_stop is 0, button_fan is 1,
                // button_head is 2, fengshu 3, jiashi 4, jiankangfeng 5, fulizi 6, yuyue 7 and
                // button_dingshi 8.
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_head:
                    WifiIFClick(2);
                    break;
                case R.id.button_fan:
                    WifiIFClick(1);
                    break;
                case R.id.yuyue:
                    WifiIFClick(7);
                    break;
                case R.id.fengshu:
                    WifiIFClick(3);
                    break;
                case R.id.jiashi:
                    WifiIFClick(4);
                    break;
                case R.id.jiankangfeng:
                    WifiIFClick(5);
                    break;
                case R.id.fulizi:
                    WifiIFClick(6);
                    break;
                case R.id.button_dingshi:
                    WifiIFClick(8);
                    break;
                default:
                    break;
            }
        } else {
            // Same mapping as the first branch, so a tap on fulizi sends index 6 here through
            // panelOnClick instead of WifiIFClick.
            switch (v.getId()) {
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_head:
                    panelOnClick(2);
                    break;
                case R.id.button_fan:
                    panelOnClick(1);
                    break;
                case R.id.yuyue:
                    panelOnClick(7);
                    break;
                case R.id.fengshu:
                    panelOnClick(3);
                    break;
                case R.id.jiashi:
                    panelOnClick(4);
                    break;
                case R.id.jiankangfeng:
                    panelOnClick(5);
                    break;
                case R.id.fulizi:
                    panelOnClick(6);
                    break;
                case R.id.button_dingshi:
                    panelOnClick(8);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands the title bar's right action to the inherited menu, while leftClick simply closes this
     * screen.
     */
    @Override
    protected void rightClick() {
        rightMenu();
    }

}
