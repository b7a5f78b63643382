/*
 * Sends a fixed integer code for each of fifteen buttons on the activity_sound layout. The
 * inherited field ttt decides whether a tap goes to WifiIFClick or panelOnClick. onCreate sets the
 * layout, then initView binds the buttons, registers them for onClick and overwrites four button
 * labels. initTitleBar then sets up the title bar, whose callbacks close the screen or call
 * rightMenu. getDeviceEntity reports this screen under the stereo name string with panel id 5.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class SoundActivity extends DeviceBaseActivity implements
        View.OnClickListener {

    /**
     * Fifteen buttons, each looked up in initView by the layout id that matches its field name.
     */
    private Button button_jingyin, button_stop, button_top, button_bottom,
            button_left, button_right, button_center, button_plus, button_add,
            button_cancel, button_back, button_caidan,button_set, button_sound,
            button_more;

    /**
     * Has to follow setContentView, because findViewById searches the current content view and
     * would return null otherwise. The setOnClickListener calls would then throw a
     * NullPointerException.
     */
    private void initView() {

        button_jingyin = (Button) findViewById(R.id.button_jingyin);
        button_stop = (Button) findViewById(R.id.button_stop);
        button_top = (Button) findViewById(R.id.button_top);
        button_bottom = (Button) findViewById(R.id.button_bottom);
        button_left = (Button) findViewById(R.id.button_left);
        button_right = (Button) findViewById(R.id.button_right);
        button_center = (Button) findViewById(R.id.button_center);
        button_plus = (Button) findViewById(R.id.button_plus);
        button_add = (Button) findViewById(R.id.button_add);
        button_cancel = (Button) findViewById(R.id.button_cancel);
        button_back = (Button) findViewById(R.id.button_back);
        button_caidan = (Button) findViewById(R.id.button_caidan);
        button_set = (Button) findViewById(R.id.button_set);
        button_sound = (Button) findViewById(R.id.button_sound);
        button_more = (Button) findViewById(R.id.button_more);
        button_jingyin.setOnClickListener(this);
        button_stop.setOnClickListener(this);
        button_top.setOnClickListener(this);
        button_bottom.setOnClickListener(this);
        button_left.setOnClickListener(this);
        button_right.setOnClickListener(this);
        button_center.setOnClickListener(this);
        button_plus.setOnClickListener(this);
        button_add.setOnClickListener(this);
        button_cancel.setOnClickListener(this);
        button_back.setOnClickListener(this);
        button_caidan.setOnClickListener(this);
        button_set.setOnClickListener(this);
        button_sound.setOnClickListener(this);
        button_more.setOnClickListener(this);
        // These four labels are set in code from string resources, replacing whatever text the
        // layout gives those buttons. They change only what the user sees, not the codes sent in
        // onClick.
        button_set.setText(getString(R.string.Settings));
        button_caidan.setText(getString(R.string.Menu));
        button_sound.setText(getString(R.string.Channel));
        button_more.setText(getString(R.string.More));

    }

    /**
     * Title-bar left action: finishes this activity.
     */
    @Override
    protected void leftClick() {
        finish();

    }

    /**
     * Title-bar right action, delegated to the inherited rightMenu.
     */
    @Override
    protected void rightClick() {
        rightMenu();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        // Buttons are bound before initTitleBar runs, so every listener is in place before the
        // title bar is set up.
        initView();
        initTitleBar();

    }

    @Override
    public void onClick(View v) {
        // ttt is inherited, not declared here. The value 6 picks WifiIFClick, and any other value
        // picks panelOnClick. Both switches hold the same table: button_center sends 4 on either
        // path, and button_more sends 14. Over the fifteen buttons the codes 0 to 14 each occur
        // exactly once, so a new button needs an unused code added to both switches.
        if (ttt==6){
            switch (v.getId()) {
                case R.id.button_cancel:
                    WifiIFClick(9);
                    break;
                case R.id.button_stop:
                    WifiIFClick(0);
                    break;
                case R.id.button_left:
                    WifiIFClick(3);
                    break;
                case R.id.button_right:
                    WifiIFClick(5);
                    break;
                case R.id.button_bottom:
                    WifiIFClick(6);
                    break;
                case R.id.button_top:
                    WifiIFClick(2);
                    break;
                case R.id.button_center:
                    WifiIFClick(4);
                    break;
                case R.id.button_back:
                    WifiIFClick(10);
                    break;
                case R.id.button_set:
                    WifiIFClick(12);
                    break;
                case R.id.button_plus:
                    WifiIFClick(7);
                    break;
                case R.id.button_add:
                    WifiIFClick(8);
                    break;
                case R.id.button_jingyin:
                    WifiIFClick(1);
                    break;
                case R.id.button_caidan:
                    WifiIFClick(11);
                    break;
                case R.id.button_sound:
                    WifiIFClick(13);
                    break;
                case R.id.button_more:
                    WifiIFClick(14);
                    break;
                // Any other view is ignored and sends no code.
                default:
                    break;
            }
        }else{
            // Same mapping as the branch above, sent through panelOnClick instead; a code changed
            // in one switch must be changed in the other.
            switch (v.getId()) {
                case R.id.button_cancel:
                    panelOnClick(9);
                    break;
                case R.id.button_stop:
                    panelOnClick(0);
                    break;
                case R.id.button_left:
                    panelOnClick(3);
                    break;
                case R.id.button_right:
                    panelOnClick(5);
                    break;
                case R.id.button_bottom:
                    panelOnClick(6);
                    break;
                case R.id.button_top:
                    panelOnClick(2);
                    break;
                case R.id.button_center:
                    panelOnClick(4);
                    break;
                case R.id.button_back:
                    panelOnClick(10);
                    break;
                case R.id.button_set:
                    panelOnClick(12);
                    break;
                case R.id.button_plus:
                    panelOnClick(7);
                    break;
                case R.id.button_add:
                    panelOnClick(8);
                    break;
                case R.id.button_jingyin:
                    panelOnClick(1);
                    break;
                case R.id.button_caidan:
                    panelOnClick(11);
                    break;
                case R.id.button_sound:
                    panelOnClick(13);
                    break;
                case R.id.button_more:
                    panelOnClick(14);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a fresh entity on every call. It sets only the device item's name, from the stereo
     * string, and its panel id 5.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(
                SoundActivity.this.getString(R.string.stereo));
        entity.getDeviceItem().setPanel_id(5);
        return entity;
    }

}
