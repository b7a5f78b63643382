/*
 * Lets the user pick a time range (start hour and minute, end hour and minute), a set of weekdays
 * and a repeat flag. It packs the choice into a 13-byte array and posts it on EventBus as a time
 * condition before closing. onCreate finds the views, then fills the four pickers, presets the
 * start to now and the end to one hour later, then attaches the listeners. The four chosen values
 * live as two-digit strings in strTime1 to strTime4. Every picker callback rebuilds the whole
 * "start to end" label from all four, and save parses them into the array.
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

public class IfTimeConSomeActivity extends BaseFragmentActivity implements View.OnClickListener {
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

    private TimerPickerView timer3;
    private TimerPickerView timer4;
    private Button btnSave;

    /**
     * Hour ("00" to "23") and minute ("00" to "59") labels. The start pickers use the "1" lists
     * and the end pickers the "2" lists, with identical content.
     */
    private List<String> data1 = new ArrayList<String>();
    private List<String> seconds1 = new ArrayList<String>();
    private List<String> data2 = new ArrayList<String>();
    private List<String> seconds2 = new ArrayList<String>();

    /**
     * strTime1 and strTime2 hold the start hour and minute; strTime3 and strTime4 hold the end
     * hour and minute. All are two-digit strings so they match picker entries and parse to 0 to 23
     * or 0 to 59.
     */
    private String strTime1;
    private String strTime2;
    private String strTime3;
    private String strTime4;

    /**
     * Condition name from the intent extra "name". It is null if it was absent, and it is copied
     * unchanged into the posted entity.
     */
    private String name;

    /**
     * Packed condition: byte 0 is a fixed leading value, bytes 1 and 2 the start time, bytes 3 and
     * 4 the end time, bytes 5 to 11 one flag per weekday view, and byte 12 the repeat flag.
     */
    private byte[] sendData = new byte[13];

    private void initData() {
        // Start from all zeros. save only writes 1 into the flag bytes, so deselected days and
        // repeat-off stay at the 0 set here.
        for (int i = 0; i < sendData.length; i++) {
            sendData[i] = 0;
        }
        for (int i = 0; i < 24; i++) {
            data1.add(i < 10 ? "0" + i : ("" + i));
        }
        for (int i = 0; i < 60; i++) {
            seconds1.add(i < 10 ? "0" + i : ("" + i));
        }

        for (int i = 0; i < 24; i++) {
            data2.add(i < 10 ? "0" + i : ("" + i));
        }
        for (int i = 0; i < 60; i++) {
            seconds2.add(i < 10 ? "0" + i : ("" + i));
        }
        timer1.setData(data1);
        timer2.setData(seconds1);
        timer3.setData(data2);
        timer4.setData(seconds2);


        // The start is preset to the current local time in 24-hour form, e.g. 14:07 gives "14" and
        // "07".
        DateFormat df = new SimpleDateFormat("HH");
        DateFormat df2 = new SimpleDateFormat("mm");
        String str = df.format(new Date());
        String str2 = df2.format(new Date());

        strTime1 = str;
        strTime2 = str2;

        tv_time_slot.setText(str + ":" + str2);

        timer1.setSelected(str);
        timer2.setSelected(str2);
        // The end hour is the start hour plus one, wrapping at midnight and re-padded to two
        // digits: "23" becomes "00", "08" becomes "09" and "14" becomes "15". The end minute
        // copies the start minute, so 23:40 presets a range of 23:40 to 00:40.
        if (Integer.parseInt(str) == 23) {
            timer3.setSelected("00");
            strTime3 = "00";
        } else {
            if (Integer.parseInt(str) + 1 < 10) {
                timer3.setSelected("0" + (Integer.parseInt(str) + 1));
                strTime3 = "0" + (Integer.parseInt(str) + 1);
            } else {
                timer3.setSelected("" + (Integer.parseInt(str) + 1));
                strTime3 = "" + (Integer.parseInt(str) + 1);
            }


        }
        timer4.setSelected(str2);
        strTime4 = str2;


        // Replaces the start-only label set above with the full range text, joined by the
        // localized R.string.to.
        tv_time_slot.setText(strTime1 + ":" + strTime2 + getString(R.string.to) + strTime3 + ":" + strTime4);

    }

    private void initListener() {
        // Each listener replaces one of the four strings and rebuilds the full label, so the label
        // always reflects the latest value of all four pickers.
        timer1.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strTime1 = text;
                tv_time_slot.setText(strTime1 + ":" + strTime2 + getString(R.string.to) + strTime3 + ":" + strTime4);
            }
        });
        timer2.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strTime2 = text;
                tv_time_slot.setText(strTime1 + ":" + strTime2 + getString(R.string.to) + strTime3 + ":" + strTime4);
            }
        });

        timer3.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strTime3 = text;
                tv_time_slot.setText(strTime1 + ":" + strTime2 + getString(R.string.to) + strTime3 + ":" + strTime4);

            }
        });
        timer4.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strTime4 = text;
                tv_time_slot.setText(strTime1 + ":" + strTime2 + getString(R.string.to) + strTime3 + ":" + strTime4);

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
        timer3 = (TimerPickerView) findViewById(R.id.timer3);
        timer4 = (TimerPickerView) findViewById(R.id.timer4);
        btnSave = (Button) findViewById(R.id.btn_save);
        iv_repeat = (ImageView) findViewById(R.id.iv_repeat);

        // Initial state is repeat off and all seven days on, matching what save writes if the user
        // never touches them.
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
        setContentView(R.layout.activity_if_time_condition);
        name = getIntent().getStringExtra("name");
        // Views must be found before initData and initListener, which use the four pickers and
        // tv_time_slot.
        initView();
        initData();
        initListener();

    }


    @Override
    public void changeLang() {
        initTitlebar(getString(R.string.time), true, false, R.drawable.fanhui, -1, null, "");
    }

    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * Day views and the repeat icon toggle their selected state, which save reads as the choice.
     * The save button commits and closes.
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
        // Fixed leading byte for the range condition, where the single-time screen uses 0xF3. The
        // four padded strings are parsed to plain numbers, so "09" becomes 9.
        sendData[0] = (byte) 0xF4;
        sendData[1] = (byte) Integer.parseInt(strTime1);
        sendData[2] = (byte) Integer.parseInt(strTime2);
        sendData[3] = (byte) Integer.parseInt(strTime3);
        sendData[4] = (byte) Integer.parseInt(strTime4);

        // tv_week1 to tv_week7 map in order to bytes 5 to 11. Example: 22:30 to 23:30 with all
        // days on and repeat on gives {0xF4,22,30,23,30,1,1,1,1,1,1,1,1}.
        if (tv_week1.isSelected()) {
            sendData[5] = 1;
        }
        if (tv_week2.isSelected()) {
            sendData[6] = 1;
        }
        if (tv_week3.isSelected()) {
            sendData[7] = 1;
        }
        if (tv_week4.isSelected()) {
            sendData[8] = 1;
        }
        if (tv_week5.isSelected()) {
            sendData[9] = 1;
        }
        if (tv_week6.isSelected()) {
            sendData[10] = 1;
        }
        if (tv_week7.isSelected()) {
            sendData[11] = 1;
        }
        if (iv_repeat.isSelected()) {
            sendData[12] = 1;
        }
        // The bytes go through ByteUtil.GetintBybyte and the result is stored as the if-value with
        // the name. The entity is posted on the default EventBus under the same
        // EVENT_IFTTT_IF_TIME type as the single-time screen, so a receiver tells the two apart by
        // the packed value, and the activity then finishes.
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
