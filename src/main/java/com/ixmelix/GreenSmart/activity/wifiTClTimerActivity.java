/*
 * Lets the user pick up to six outputs of a device for a timer, stores the choice as an
 * eight-character flag string and passes it on to WifiProductTimerAddActivity. onCreate reads the
 * device id and an integer list from the intent, finds the device and labels the six outputs from
 * stored key names. It then starts flagSb from tclStateStr. Taps on the six images or on the all
 * on/off labels edit flagSb, and rightClick opens the add screen with it. A timer-add event
 * received through EventBus on the main thread then closes this screen.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.util.ZZToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class wifiTClTimerActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Starting flag string with nothing selected. rightClick treats all zeros at the output
     * indices 2-7 as no selection.
     */
    String tclStateStr = "00000000";
    /**
     * Device id from the device_id extra, or -1 when the extra is absent; it is also forwarded to
     * the next screen under the same key.
     */
    int id;
    private ImageView iv_01, iv_02, iv_03, iv_04, iv_05, iv_06;
    private TextView tv_all_on, tv_all_off;
    private TextView tv_name01, tv_name02, tv_name03, tv_name04, tv_name05, tv_name06;

    private DeviceEntity deviceEntity;
    /**
     * Integer list read from the extras under device_name and passed on unchanged under the same
     * key.
     */
    private ArrayList timeID;
    /**
     * Working copy of the flags. iv_01 toggles index 7, iv_02 index 6, and so on down to iv_06 at
     * index 2. Indices 0 and 1 change only through the all on and all off actions.
     */
    StringBuilder flagSb;

    /**
     * Set by rightClick; onMessage reads and clears it to decide whether the result carried by a
     * timer-add event is checked.
     */
    private boolean isSave;

    @Override
    public void changeLang() {

    }

    private void initView() {
        iv_01 = (ImageView) findViewById(R.id.iv_01);
        iv_02 = (ImageView) findViewById(R.id.iv_02);
        iv_03 = (ImageView) findViewById(R.id.iv_03);
        iv_04 = (ImageView) findViewById(R.id.iv_04);
        iv_05 = (ImageView) findViewById(R.id.iv_05);
        iv_06 = (ImageView) findViewById(R.id.iv_06);


        tv_all_on = (TextView) findViewById(R.id.tv_all_on);
        tv_all_off = (TextView) findViewById(R.id.tv_all_off);

        tv_name01 = (TextView) findViewById(R.id.tv_name01);
        tv_name02 = (TextView) findViewById(R.id.tv_name02);
        tv_name03 = (TextView) findViewById(R.id.tv_name03);
        tv_name04 = (TextView) findViewById(R.id.tv_name04);
        tv_name05 = (TextView) findViewById(R.id.tv_name05);
        tv_name06 = (TextView) findViewById(R.id.tv_name06);

        iv_01.setOnClickListener(this);
        iv_02.setOnClickListener(this);
        iv_03.setOnClickListener(this);
        iv_04.setOnClickListener(this);
        iv_05.setOnClickListener(this);
        iv_06.setOnClickListener(this);
        tv_all_on.setOnClickListener(this);
        tv_all_off.setOnClickListener(this);

    }

    /**
     * 显示数字按键名称
     */
    private void showKeyName() {
        // Keys 1 to 6 fill the matching label and any other key is ignored. A label with no stored
        // name keeps its layout text.
        java.util.List<DeviceKeyNameItem> list = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
        for (DeviceKeyNameItem item : list) {
            switch (item.getKey()) {
                case 1:
                    tv_name01.setText(item.getName());
                    break;
                case 2:
                    tv_name02.setText(item.getName());
                    break;
                case 3:
                    tv_name03.setText(item.getName());
                    break;
                case 4:
                    tv_name04.setText(item.getName());
                    break;
                case 5:
                    tv_name05.setText(item.getName());
                    break;
                case 6:
                    tv_name06.setText(item.getName());
                    break;
            }
        }
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // With a chuan id of 0, every tap only shows the offline toast, and neither the flags nor
        // the images change.
        if (deviceEntity.getDeviceItem().getChuan_id() == 0) {
            new ZZToast(APP.app).show(getString(R.string.host_offline1));
        } else {
            switch (view.getId()) {
                case R.id.iv_01:
                    if (!iv_01.isSelected()) {
                        iv_01.setSelected(true);
                        // Replacing one character keeps the string at eight characters. For
                        // example, from 00000000, tapping iv_01 gives 00000001, and then tapping
                        // iv_06 gives 00100001.
                        flagSb.replace(7, 8, "1");
                    } else {
                        iv_01.setSelected(false);
                        flagSb.replace(7, 8, "0");
                    }
                    break;
                case R.id.iv_02:
                    if (!iv_02.isSelected()) {
                        iv_02.setSelected(true);
                        flagSb.replace(6, 7, "1");
                    } else {
                        iv_02.setSelected(false);
                        flagSb.replace(6, 7, "0");
                    }
                    break;
                case R.id.iv_03:
                    if (!iv_03.isSelected()) {
                        iv_03.setSelected(true);
                        flagSb.replace(5, 6, "1");
                    } else {
                        iv_03.setSelected(false);
                        flagSb.replace(5, 6, "0");
                    }
                    break;
                case R.id.iv_04:
                    if (!iv_04.isSelected()) {
                        iv_04.setSelected(true);
                        flagSb.replace(4, 5, "1");
                    } else {
                        iv_04.setSelected(false);
                        flagSb.replace(4, 5, "0");
                    }
                    break;
                case R.id.iv_05:
                    if (!iv_05.isSelected()) {
                        iv_05.setSelected(true);
                        flagSb.replace(3, 4, "1");
                    } else {
                        iv_05.setSelected(false);
                        flagSb.replace(3, 4, "0");
                    }
                    break;
                case R.id.iv_06:
                    if (!iv_06.isSelected()) {
                        iv_06.setSelected(true);
                        flagSb.replace(2, 3, "1");
                    } else {
                        iv_06.setSelected(false);
                        flagSb.replace(2, 3, "0");
                    }
                    break;
                case R.id.tv_all_on:
                    // Sets index 0 to 1 and index 1 to 0, as well as all six outputs. A later
                    // single toggle keeps that leading 1, so tapping iv_01 after this gives
                    // 10111110.
                    flagSb.replace(0, 8, "10111111");
                    tv_all_on.setSelected(true);
                    tv_all_off.setSelected(false);
                    //全部打开
                    iv_01.setSelected(true);
                    iv_02.setSelected(true);
                    iv_03.setSelected(true);
                    iv_04.setSelected(true);
                    iv_05.setSelected(true);
                    iv_06.setSelected(true);
                    break;
                case R.id.tv_all_off:
                    // Clears all eight characters, including the index 0 that all on had set.
                    flagSb.replace(0, 8, "00000000");
                    tv_all_off.setSelected(true);
                    tv_all_on.setSelected(false);
                    //全部关闭
                    iv_01.setSelected(false);
                    iv_02.setSelected(false);
                    iv_03.setSelected(false);
                    iv_04.setSelected(false);
                    iv_05.setSelected(false);
                    iv_06.setSelected(false);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_tcl_timer_layout);

        // This id is used below to find the device in DeviceList(2) and is forwarded by
        // rightClick.
        id = getIntent().getIntExtra("device_id", -1);
        timeID = getIntent().getExtras().getIntegerArrayList("device_name");
        deviceEntity = new DeviceList(2).findEntityById(id);
        initTitlebar(deviceEntity.getDeviceItem().getName(),
                true, true, R.drawable.fanhui, -1, null, getString(R.string.complete));
        initView();
        showKeyName();
        // flagSb is rebuilt from tclStateStr each time the activity is created, so no earlier
        // choice carries over.
        flagSb = new StringBuilder(tclStateStr);

        // Paired with the unregister in onDestroy, so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 接受订阅发回来的消息,在主线程
     *
     * @param mEventEntity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity mEventEntity) {
        // Only EVENT_WIFI_TIMER_ADD is handled; events with other ids do nothing.
        if (mEventEntity.getEventId() == EventEntity.EVENT_WIFI_TIMER_ADD) {
            // getObj2 is cast to int, and this local id hides the field of the same name.
            int id = (int) mEventEntity.getObj2();
            // With isSave false the screen closes at once with no toast. With isSave true the flag
            // is cleared: a result other than 1 keeps the screen open, and 1 shows the addTime
            // toast before closing.
            if (isSave) {
                isSave = false;
                if (id != 1) {
                    return;
                }
                Toast.makeText(this, getString(R.string.addTime), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    @Override
    protected void rightClick() {
        // All zeros at indices 2-7 mean no output was chosen, so nothing is opened and the user is
        // asked to choose.
        if (!flagSb.substring(2).equals("000000")) {
            // Marks a save in progress so that onMessage checks the result of the next timer-add
            // event.
            isSave = true;
            Bundle b = new Bundle();
            b.putIntegerArrayList("device_name", timeID);
            Intent intent = new Intent(wifiTClTimerActivity.this, WifiProductTimerAddActivity.class);
            intent.putExtra("device_id", id);
            // The whole eight-character string is sent, including indices 0 and 1; for example,
            // choosing outputs one and three gives 00000101.
            intent.putExtra("timer", flagSb.toString());
            intent.putExtras(b);
            startActivity(intent);
        } else {
            ZZToast.showOnMainThread(getString(R.string.pleasechoose));
        }
    }
}
