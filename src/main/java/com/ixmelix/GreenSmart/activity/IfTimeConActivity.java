/*
 * Lets the user pick one time of day (hour and minute), a set of weekdays and a repeat flag. It
 * then packs the choice into an 11-byte array and posts it on EventBus as a time condition before
 * closing. onCreate finds the views first, then fills the two pickers and presets them to the
 * current hour and minute, then attaches the picker listeners. The chosen hour and minute are held
 * as two-digit strings that the picker callbacks keep in step with the tv_time_slot label, and
 * they are parsed to numbers only when save runs.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IftttInfo;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.view.TimerPickerView;
import com.fr.utiles.ByteUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IfTimeConActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tv_repeat;
    private TextView tv_time;
    private TextView tv_time_slot;
    private TextView tv_week1;
    private TextView tv_week2;
    private TextView tv_week3;
    private TextView tv_week4;
    private TextView tv_week5;
    private TextView tv_week6;
    private TextView tv_week7;
    private ImageView iv_repeat;
    private TimerPickerView timer1;
    private TimerPickerView timer2;
    private Button btnSave;

    /**
     * Hour labels "00" to "23" for timer1. Each is padded to two digits so it matches the "HH"
     * text used to preselect the current hour.
     */
    private List<String> data = new ArrayList<String>();
    /**
     * Minute labels "00" to "59" for timer2, despite the field name. They are padded like the hour
     * list so the "mm" output matches an entry.
     */
    private List<String> seconds = new ArrayList<String>();
    /**
     * Chosen hour and minute as two-digit strings. They start as the current time, are replaced by
     * the picker callbacks and are parsed by save.
     */
    private String strTime1;
    private String strTime2;
    /**
     * Condition name taken from the intent extra "name". It is null if the launching intent did
     * not supply it, and it is copied unchanged into the posted entity.
     */
    private String name;

    /**
     * Packed condition: byte 0 is a fixed leading value, byte 1 the hour, byte 2 the minute, bytes
     * 3 to 9 one flag per weekday view, and byte 10 the repeat flag.
     */
    private byte[] sendData = new byte[11];


    private void initData() {

        // Start from all zeros. save only ever writes 1 into the flag bytes, so a deselected day
        // or repeat-off keeps the 0 set here.
        for (int i = 0; i < sendData.length; i++) {
            sendData[i] = 0;
        }

        for (int i = 0; i < 24; i++) {
            data.add(i < 10 ? "0" + i : ("" + i));
        }


        for (int i = 0; i < 60; i++) {
            seconds.add(i < 10 ? "0" + i : ("" + i));
        }

        timer1.setData(data);
        timer2.setData(seconds);


        // Preselects the device's current local time. "HH" gives the 24-hour hour, so 3 pm yields
        // "15", which is an entry of the hour list.
        DateFormat df = new SimpleDateFormat("HH");
        DateFormat df2 = new SimpleDateFormat("mm");
        String str = df.format(new Date());
        String str2 = df2.format(new Date());


        strTime1 = str;
        strTime2 = str2;
        timer1.setSelected(str);
        timer2.setSelected(str2);

        tv_time_slot.setText(strTime1 + ":" + strTime2);

    }

    private void initListener() {
        timer1.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each picker updates only its own half, and the label is rebuilt from both
                // strings, e.g. hour "08" with minute "30" shows "08:30".
                strTime1 = text;
                tv_time_slot.setText(strTime1 + ":" + strTime2);
            }
        });
        timer2.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strTime2 = text;
                tv_time_slot.setText(strTime1 + ":" + strTime2);
            }
        });


    }

    private void initView() {
        tv_repeat = (TextView) findViewById(R.id.tv_repeat);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_slot = (TextView) findViewById(R.id.tv_time_slot);
        tv_week1 = (TextView) findViewById(R.id.tv_week1);
        tv_week2 = (TextView) findViewById(R.id.tv_week2);
        tv_week3 = (TextView) findViewById(R.id.tv_week3);
        tv_week4 = (TextView) findViewById(R.id.tv_week4);
        tv_week5 = (TextView) findViewById(R.id.tv_week5);
        tv_week6 = (TextView) findViewById(R.id.tv_week6);
        tv_week7 = (TextView) findViewById(R.id.tv_week7);
        timer1 = (TimerPickerView) findViewById(R.id.timer1);
        timer2 = (TimerPickerView) findViewById(R.id.timer2);
        iv_repeat = (ImageView) findViewById(R.id.iv_repeat);
        btnSave = (Button) findViewById(R.id.btn_save);

        // Initial state is repeat off and all seven days on. Saving without touching them gives
        // flags of 1 in bytes 3 to 9 and 0 in byte 10.
        iv_repeat.setSelected(false);

        tv_week1.setSelected(true);
        tv_week2.setSelected(true);
        tv_week3.setSelected(true);
        tv_week4.setSelected(true);
        tv_week5.setSelected(true);
        tv_week6.setSelected(true);
        tv_week7.setSelected(true);

        tv_week1.setOnClickListener(this);
        tv_week2.setOnClickListener(this);
        tv_week3.setOnClickListener(this);
        tv_week4.setOnClickListener(this);
        tv_week5.setOnClickListener(this);
        tv_week6.setOnClickListener(this);
        tv_week7.setOnClickListener(this);

        btnSave.setOnClickListener(this);
        iv_repeat.setOnClickListener(this);

        setSkinBackgroundDrawable(btnSave, 8);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_if_time_con);
        name = getIntent().getStringExtra("name");
        // Views must be looked up before initData and initListener, which call into timer1, timer2
        // and tv_time_slot.
        initView();
        initData();
        initListener();

    }


    @Override
    public void changeLang() {
        initTitlebar(getString(R.string.Timer), true, false, R.drawable.fanhui, -1, null, "");
    }

    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * Each day view and the repeat icon toggles its own selected state, and that state is the
     * stored choice that save reads. The save button commits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_repeat:
                if (iv_repeat.isSelected()) {
                    iv_repeat.setSelected(false);
                } else {
                    iv_repeat.setSelected(true);
                }
                break;
            case R.id.tv_week1:
                if (tv_week1.isSelected()) tv_week1.setSelected(false);
                else tv_week1.setSelected(true);
                break;
            case R.id.tv_week2:
                if (tv_week2.isSelected()) tv_week2.setSelected(false);
                else tv_week2.setSelected(true);
                break;
            case R.id.tv_week3:
                if (tv_week3.isSelected()) tv_week3.setSelected(false);
                else tv_week3.setSelected(true);
                break;
            case R.id.tv_week4:
                if (tv_week4.isSelected()) tv_week4.setSelected(false);
                else tv_week4.setSelected(true);
                break;
            case R.id.tv_week5:
                if (tv_week5.isSelected()) tv_week5.setSelected(false);
                else tv_week5.setSelected(true);
                break;
            case R.id.tv_week6:
                if (tv_week6.isSelected()) tv_week6.setSelected(false);
                else tv_week6.setSelected(true);
                break;
            case R.id.tv_week7:
                if (tv_week7.isSelected()) tv_week7.setSelected(false);
                else tv_week7.setSelected(true);
                break;
            case R.id.btn_save:
                save();
                break;

        }
    }

    private void save() {
        // Fixed leading byte for this single-time condition; the time-range screen writes 0xF4 in
        // the same place. Hour and minute are parsed from the padded strings, so "07" and "05"
        // become 7 and 5.
        sendData[0] = (byte) 0xF3;
        sendData[1] = (byte) Integer.parseInt(strTime1);
        sendData[2] = (byte) Integer.parseInt(strTime2);

        // tv_week1 to tv_week7 map in order to bytes 3 to 9. Example: 07:05 with all days on and
        // repeat off gives {0xF3,7,5,1,1,1,1,1,1,1,0}.
        if (tv_week1.isSelected()) {
            sendData[3] = 1;
        }
        if (tv_week2.isSelected()) {
            sendData[4] = 1;
        }
        if (tv_week3.isSelected()) {
            sendData[5] = 1;
        }
        if (tv_week4.isSelected()) {
            sendData[6] = 1;
        }
        if (tv_week5.isSelected()) {
            sendData[7] = 1;
        }
        if (tv_week6.isSelected()) {
            sendData[8] = 1;
        }
        if (tv_week7.isSelected()) {
            sendData[9] = 1;
        }
        if (iv_repeat.isSelected()) {
            sendData[10] = 1;
        }

        // The bytes go through ByteUtil.GetintBybyte and the result is stored as the if-value with
        // the name. The entity is posted on the default EventBus under EVENT_IFTTT_IF_TIME, and
        // the activity closes, so the caller gets the result only through that event.
        IftttInfo.IfDataEntity ifDataEntity = new IftttInfo.IfDataEntity();
        ifDataEntity.setIfValue(ByteUtil.GetintBybyte(sendData));
        ifDataEntity.setIfName(name);
        EventEntity event = new EventEntity(EventEntity.EVENT_IFTTT_IF_TIME);
        event.setObj(ifDataEntity);
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void rightClick() {

    }
}
