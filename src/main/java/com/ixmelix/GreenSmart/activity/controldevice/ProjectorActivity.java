/*
 * Sends a fixed integer code for each of eleven buttons on the activity_projector layout. A tap
 * goes to one of two senders chosen by the inherited field ttt. onCreate sets the layout, then
 * initView binds the buttons and routes their clicks to onClick, then initTitleBar sets up the
 * title bar. The title-bar callbacks leftClick and rightClick close the screen or open rightMenu.
 * getDeviceEntity describes the screen with the projector name string and panel id 6.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class ProjectorActivity extends DeviceBaseActivity implements
        View.OnClickListener {

    /**
     * Each field is filled in initView from the layout id of the same name, and each is used only
     * there.
     */
    private Button button_lianjie,button_stop,button_fanhui,button_set,
        button_ok,button_top,button_bottom,button_left,button_plus
        ,button_add,button_right;
    /**
     * Must run after setContentView, since findViewById searches the current content view; run
     * earlier, each lookup returns null and the first setOnClickListener call throws a
     * NullPointerException. Registering this activity as the one listener sends every tap to
     * onClick.
     */
    private void initView() {
        button_lianjie = (Button)findViewById(R.id.button_lianjie);
        button_stop = (Button)findViewById(R.id.button_stop);
        button_fanhui = (Button)findViewById(R.id.button_fanhui);
        button_set = (Button)findViewById(R.id.button_set);
        button_ok = (Button)findViewById(R.id.button_ok);
        button_top = (Button)findViewById(R.id.button_top);
        button_bottom = (Button)findViewById(R.id.button_bottom);
        button_left = (Button)findViewById(R.id.button_left);
        button_plus = (Button)findViewById(R.id.button_plus);
        button_add = (Button)findViewById(R.id.button_add);
        button_right = (Button)findViewById(R.id.button_right);
        button_lianjie.setOnClickListener(this);
        button_stop.setOnClickListener(this);
        button_fanhui.setOnClickListener(this);
        button_set.setOnClickListener(this);
        button_ok.setOnClickListener(this);
        button_top.setOnClickListener(this);
        button_bottom.setOnClickListener(this);
        button_left.setOnClickListener(this);
        button_plus.setOnClickListener(this);
        button_add.setOnClickListener(this);
        button_right.setOnClickListener(this);
    }

    /**
     * Title-bar left action: closes this activity and returns to the previous screen.
     */
    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * Title-bar right action, handed to the inherited rightMenu.
     */
    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projector);
        // initView runs before initTitleBar, so the buttons already respond when the title bar is
        // set up.
        initView();
        initTitleBar();
    }


    @Override
    public void onClick(View v) {
        // ttt is not declared in this class, so it comes from DeviceBaseActivity. When it equals 6
        // the code goes to WifiIFClick, otherwise to panelOnClick. Both switches use the same
        // button-to-code table, so button_top sends 2 on either path. Across the eleven buttons
        // the codes 0 to 10 each appear exactly once; changing one code means changing it in both
        // switches.
        if (ttt==6){
            switch (v.getId()){
                case R.id.button_lianjie:
                    WifiIFClick(1);

                    break;
                case R.id.button_stop:
                    WifiIFClick(0);

                    break;
                case R.id.button_fanhui:
                    WifiIFClick(7);

                    break;
                case R.id.button_set:
                    WifiIFClick(8);

                    break;
                case R.id.button_ok:
                    WifiIFClick(4);

                    break;
                case R.id.button_top:
                    WifiIFClick(2);

                    break;
                case R.id.button_bottom:
                    WifiIFClick(6);

                    break;
                case R.id.button_left:
                    WifiIFClick(3);

                    break;
                case R.id.button_plus:
                    WifiIFClick(9);

                    break;
                case R.id.button_add:
                    WifiIFClick(10);

                    break;
                case R.id.button_right:
                    WifiIFClick(5);

                    break;
                // Views other than the eleven registered buttons send nothing.
                default:

                    break;
            }
        }else{
            // Mirror of the switch above with panelOnClick; keep both tables in step when adding
            // or renumbering a button.
            switch (v.getId()){
                case R.id.button_lianjie:
                    panelOnClick(1);

                    break;
                case R.id.button_stop:
                    panelOnClick(0);

                    break;
                case R.id.button_fanhui:
                    panelOnClick(7);

                    break;
                case R.id.button_set:
                    panelOnClick(8);

                    break;
                case R.id.button_ok:
                    panelOnClick(4);

                    break;
                case R.id.button_top:
                    panelOnClick(2);

                    break;
                case R.id.button_bottom:
                    panelOnClick(6);

                    break;
                case R.id.button_left:
                    panelOnClick(3);

                    break;
                case R.id.button_plus:
                    panelOnClick(9);

                    break;
                case R.id.button_add:
                    panelOnClick(10);

                    break;
                case R.id.button_right:
                    panelOnClick(5);

                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Returns a new entity on each call. Only the device item's name, read from the projector
     * string resource, and its panel id 6 are set here.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity entity = new DeviceEntity();
        entity.getDeviceItem().setName(
                ProjectorActivity.this.getString(R.string.projector));
        entity.getDeviceItem().setPanel_id(6);
        return entity;
    }

}
