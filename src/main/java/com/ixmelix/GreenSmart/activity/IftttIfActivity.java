/*
 * Builds the "if" part of a rule as either a start time with a weekday repeat pattern or a chosen
 * sensor, and stores it in an IftttEntity that is posted to other screens. onCreate fills the hour
 * and minute pickers, the seven weekday toggles and the sensor list. In edit mode it calls show()
 * to load the stored condition and pick the starting tab before the pickers are positioned.
 * rightClick asks getTab which panel is visible and runs setIfTime or setIfSensor accordingly. The
 * picker listeners keep strHour and strMinute current, and each weekday TextView's selected flag
 * holds that day's repeat bit.
 */
package com.ixmelix.GreenSmart.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.utiles.ByteUtil;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IftttItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.IftttEntity;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.TimerPickerView;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Screen for choosing the "if" condition of a rule, which is either a time of day with the
 * weekdays it repeats on, or a door or motion sensor. Saving writes the choice into iftttEntity's
 * item, hands event 131 carrying iftttEntity to EventBus.getDefault().post, and closes the screen.
 * The "iftttItem" extra opens it on an existing rule.
 */
public class IftttIfActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * 时间TAB
     */
    public final static int TAB_TIME = 1;
    /**
     * 传感器TAB
     */
    public final static int TAB_SENSOR = 2;

    /**
     * 添加模式
     */
    public final static int TYPE_ADD = 1;
    /**
     * 编辑模式
     */
    public final static int TYPE_EDIT = 2;

    /**
     * if_type of a time condition; IftttAddActivity sends every other type as a sensor condition.
     */
    public final static int IF_TYPE_TIME = 4;

    /**
     * Created in onCreate and carried as the posted event's object; in edit mode it is given the
     * item from the "iftttItem" extra.
     */
    IftttEntity iftttEntity;

    ImageView iv_time;
    ImageView iv_sensor;
    TextView tv_11;
    TextView tv_22;
    LinearLayout ll_time;
    LinearLayout ll_sensor;
    EditText et_name;

    TimerPickerView timer_hour;
    TimerPickerView timer_minute;
    List<String> hours = new ArrayList<>();
    List<String> minutes = new ArrayList<>();
    /**
     * Two-digit strings that start at the current time and are replaced by a stored time in show()
     * or by picker selections; setIfTime joins them, so picking "07" and "05" stores "07:05".
     */
    String strHour;
    String strMinute;
    /**
     * Weekday toggles, index 0 Sunday to 6 Saturday, the order of if_time_repeat.
     */
    TextView[] tv_weeks = new TextView[7];

    ListView lv_sensor;
    /**
     * Built when the field is initialised, before onCreate runs. Row positions in lv_sensor are
     * positions in this list, which setIfSensor and show rely on.
     */
    DeviceList sensorList = DeviceList.getUserDeviceListByPanelId(2001, 2002);

    /**
     * Only onCreate changes this, and only when the "iftttItem" extra is present.
     */
    int type = TYPE_ADD;

    @Override
    public void changeLang() {
        et_name.setHint(getString(R.string.name));
        tv_11.setText(getString(R.string.Timer));
        tv_22.setText(getString(R.string.sensor));
        int[] days = new int[]{R.string.Sunday, R.string.Monday, R.string.Tuesday, R.string.Wednesday,
                R.string.Thursday, R.string.Friday, R.string.Saturday};
        for (int i = 0; i < tv_weeks.length; i++) {
            tv_weeks[i].setText(getString(days[i]));
        }
    }

    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * The visible tab decides which kind of condition is saved. The event is sent and the screen
     * finishes only when the matching setter succeeds.
     */
    @Override
    protected void rightClick() {
        hideKeyboard();
        // Only the visible panel decides the kind; fields filled on the hidden tab are ignored.
        boolean ok = getTab() == TAB_TIME ? setIfTime() : setIfSensor();
        if (ok) {
            EventEntity event = new EventEntity(EventEntity.EVENT_IFTTT_ADD_IF_RETURN);
            event.setObj(iftttEntity);
            EventBus.getDefault().post(event);
            finish();
        }
    }

    /**
     * An empty name is replaced by "..." before it is stored. The start time is "HH:mm" and the
     * repeat string has one '1' or '0' per weekday.
     */
    boolean setIfTime() {
        if (et_name.getText().toString().length() < 1) {
            // The placeholder is written into the field itself, so the next read of et_name stores
            // "..." and the user sees it too.
            et_name.setText("...");
        }
        StringBuilder repeat = new StringBuilder();
        for (TextView tv : tv_weeks) {
            // One character per toggle in tv_weeks order, so Monday and Friday selected gives
            // "0100010".
            repeat.append(tv.isSelected() ? '1' : '0');
        }
        iftttEntity.getIftttItem().setIf_type(IF_TYPE_TIME);
        iftttEntity.getIftttItem().setIf_name(et_name.getText().toString());
        iftttEntity.getIftttItem().setIf_time_start(strHour + ":" + strMinute);
        iftttEntity.getIftttItem().setIf_time_repeat(repeat.toString());
        return true;
    }

    /**
     * The sensor is stored by its 4-byte number, read from the device number as hexadecimal. With
     * no sensor checked the save is refused.
     */
    boolean setIfSensor() {
        if (et_name.getText().toString().length() < 1) {
            et_name.setText("...");
        }
        // Single-choice mode is set in onCreate; with no row checked this returns
        // INVALID_POSITION.
        int pos = lv_sensor.getCheckedItemPosition();
        if (pos == ListView.INVALID_POSITION) {
            ZZToast toast = new ZZToast(IftttIfActivity.this);
            toast.show(getString(R.string.choose_sens), 2000);
            return false;
        }
        iftttEntity.getIftttItem().setIf_type(IftttItem.TYPE_IF_DEFAULT);
        iftttEntity.getIftttItem().setIf_name(et_name.getText().toString());
        iftttEntity.getIftttItem().setIf_sensor_id(getSensorId(sensorList.getList().get(pos)));
        return true;
    }

    byte[] getSensorId(DeviceEntity sensor) {
        // The number is parsed as a long and then cast, keeping the low 32 bits. A value such as
        // "80000001", above Integer.MAX_VALUE, still fits, where Integer.parseInt would throw.
        return ByteUtil.integerToBytes((int) Long.parseLong(sensor.getDeviceItem().getNo(), 16), 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iftttEntity = new IftttEntity();
        // The presence of the "iftttItem" extra alone switches the screen to edit mode.
        IftttItem iftttItem = (IftttItem) getIntent().getSerializableExtra("iftttItem");
        if (iftttItem != null) {
            type = TYPE_EDIT;
            iftttEntity.setIftttItem(iftttItem);
        }
        setContentView(R.layout.activity_ifttt_if);
        initTitlebar(getString(R.string.IF), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save));
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_sensor = (LinearLayout) findViewById(R.id.ll_sensor);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_sensor = (ImageView) findViewById(R.id.iv_sensor);
        tv_11 = (TextView) findViewById(R.id.tv_11);
        tv_22 = (TextView) findViewById(R.id.tv_22);
        et_name = (EditText) findViewById(R.id.et_name);
        timer_hour = (TimerPickerView) findViewById(R.id.timer_hour);
        timer_minute = (TimerPickerView) findViewById(R.id.timer_minute);
        lv_sensor = (ListView) findViewById(R.id.lv_sensor);
        int[] weekIds = new int[]{R.id.tv_week0, R.id.tv_week1, R.id.tv_week2, R.id.tv_week3,
                R.id.tv_week4, R.id.tv_week5, R.id.tv_week6};
        for (int i = 0; i < weekIds.length; i++) {
            tv_weeks[i] = (TextView) findViewById(weekIds[i]);
            tv_weeks[i].setOnClickListener(this);
            // Every day starts unselected; show() later selects the stored ones.
            showWeek(tv_weeks[i], false);
        }
        iv_time.setOnClickListener(this);
        iv_sensor.setOnClickListener(this);

        for (int i = 0; i < 24; i++) {
            // Zero-padded so the entries have the same two-digit form as the values given to
            // setSelected at the end of onCreate.
            hours.add(i < 10 ? "0" + i : "" + i);
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(i < 10 ? "0" + i : "" + i);
        }
        timer_hour.setData(hours);
        timer_minute.setData(minutes);
        strHour = new SimpleDateFormat("HH").format(new Date());
        strMinute = new SimpleDateFormat("mm").format(new Date());
        timer_hour.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strHour = text;
            }
        });
        timer_minute.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strMinute = text;
            }
        });

        List<String> names = new ArrayList<>();
        for (DeviceEntity sensor : sensorList.getList()) {
            names.add(sensor.getDeviceItem().getName());
        }
        lv_sensor.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_sensor.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));

        int tab = TAB_TIME;
        if (type == TYPE_EDIT) {
            // Runs before the pickers are positioned, so a stored time overrides the current time
            // set just above.
            tab = show();
        }
        timer_hour.setSelected(strHour);
        timer_minute.setSelected(strMinute);
        showTab(tab);
    }

    /**
     * Restores the stored condition into the form and returns the tab it belongs on.
     */
    public int show() {
        IftttItem item = iftttEntity.getIftttItem();
        et_name.setText(item.getIf_name());
        if (item.getIf_type() == IF_TYPE_TIME) {
            // Only a value with exactly one colon is used; anything else leaves the current time
            // in the pickers.
            String[] time = item.getIf_time_start().split(":");
            if (time.length == 2) {
                strHour = time[0];
                strMinute = time[1];
            }
            String repeat = item.getIf_time_repeat();
            // Bounded by both lengths, so a shorter repeat string leaves the remaining days
            // unselected and extra characters are ignored.
            for (int i = 0; i < tv_weeks.length && i < repeat.length(); i++) {
                showWeek(tv_weeks[i], repeat.charAt(i) == '1');
            }
            return TAB_TIME;
        }
        if (item.getIf_sensor_id() != null) {
            for (int i = 0; i < sensorList.getList().size(); i++) {
                // The stored id is decoded from Base64 and compared byte for byte with the id
                // getSensorId computes for each listed sensor. In single-choice mode a later match
                // replaces an earlier one.
                if (Arrays.equals(getSensorId(sensorList.getList().get(i)), Base64.decode(item.getIf_sensor_id(), Base64.DEFAULT))) {
                    lv_sensor.setItemChecked(i, true);
                }
            }
        }
        // Any non-time condition opens on the sensor tab, even when no listed sensor matched.
        return TAB_SENSOR;
    }

    int getTab() {
        // Anything other than a visible sensor panel counts as the time tab.
        return ll_sensor.getVisibility() == View.VISIBLE ? TAB_SENSOR : TAB_TIME;
    }

    /**
     * Shows one tab's panel; the other tab's icon is dimmed.
     */
    public void showTab(int tab) {
        ll_time.setVisibility(tab == TAB_TIME ? View.VISIBLE : View.GONE);
        ll_sensor.setVisibility(tab == TAB_SENSOR ? View.VISIBLE : View.GONE);
        iv_time.setAlpha(tab == TAB_TIME ? 1f : 0.4f);
        iv_sensor.setAlpha(tab == TAB_SENSOR ? 1f : 0.4f);
    }

    void showWeek(TextView tv, boolean selected) {
        // The selected flag is the state itself: setIfTime reads it for the repeat string and
        // onClick inverts it.
        tv.setSelected(selected);
        tv.setBackgroundColor(selected ? Color.parseColor("#3B8E62") : Color.parseColor("#DDDDDD"));
        tv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_time:
                showTab(TAB_TIME);
                break;
            case R.id.iv_sensor:
                showTab(TAB_SENSOR);
                break;
            default:
                // onCreate gives this listener only to iv_time, iv_sensor and the seven weekday
                // views, so any other id here is a weekday toggle.
                showWeek((TextView) v, !v.isSelected());
                break;
        }
    }
}
