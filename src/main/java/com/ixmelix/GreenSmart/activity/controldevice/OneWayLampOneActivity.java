/*
 * Controls a single switched channel with an on button and an off button. A tap sends index 2 (on)
 * or 3 (off) through one of the inherited senders, chosen by type and ttt, the same pair of
 * indices the outlet screen uses for its second channel. Only the oneWayClick path vibrates,
 * updates the selection, locks the opposite button for 3000 ms and writes status 1 or 2 to
 * deviceEntity.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;

public class OneWayLampOneActivity extends DeviceBaseActivity implements View.OnClickListener{




    private TextView tv_one_start;//一路开
    private TextView tv_one_colse;//一路灭


    /**
     * Binds both buttons and routes them to onClick. It must run after setContentView in onCreate.
     */
    private void initView()
    {
        tv_one_start = (TextView) findViewById(R.id.tv_one_start);
        tv_one_colse = (TextView) findViewById(R.id.tv_one_colse);
        tv_one_start.setOnClickListener(this);
        tv_one_colse.setOnClickListener(this);
    }

    /**
     * Exposes the inherited deviceEntity that the click handlers update.
     */
    @Override
    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    @Override
    public void onClick(View v) {
        // Logs ttt on every tap, before any branch is chosen.
        Log.e("onClickadada", "onClick: "+ttt );
        // Types 3 and 7 share one branch here. Only the index is sent, with no local UI or status
        // changes.
        if (type==3||type==7) {
            switch (v.getId()) {

                case R.id.tv_one_start:
                    panelOnClick(2);

                    break;
                case R.id.tv_one_colse:
                    panelOnClick(3);

                    break;
                default:
                    break;
            }
        } else if (ttt==6){
            switch (v.getId()) {

                case R.id.tv_one_start:
                    WifioneWayClick(2);

                    break;
                case R.id.tv_one_colse:
                    WifioneWayClick(3);


                    break;
                default:
                    break;
            }
        }
        else{
            // This path runs only when type is neither 3 nor 7 and ttt is not 6.
            APP.app.vibrator();
            switch (v.getId()) {

                case R.id.tv_one_start:
                    showLoading();
                    tv_one_start.setSelected(true);
                    tv_one_colse.setSelected(false);
                    oneWayClick(2);
                    // Only the opposite button is disabled, and the runnable re-enables it after
                    // 3000 ms. The tapped button stays usable, so a repeat tap sends the command
                    // again.
                    tv_one_colse.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_one_colse.setEnabled(true);
                        }
                    },3000);
                    //更新数据库数据
                    deviceEntity.getDeviceItem().setStatus(1);
                    deviceEntity.update();
                    break;
                case R.id.tv_one_colse:
                    showLoading();
                    tv_one_colse.setSelected(true);
                    tv_one_start.setSelected(false);
                    oneWayClick(3);
                    tv_one_start.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            tv_one_start.setEnabled(true);
                        }
                    },3000);
                    // Off stores status 2, matching the on case's status 1 above.
                    deviceEntity.getDeviceItem().setStatus(2);
                    deviceEntity.update();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_way_switch_one);
        initView();
        initTitleBar();
    }


}
