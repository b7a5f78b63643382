/*
 * Lets the user create one device timer, or a start and end pair, and sends it either as a JSON
 * list or as a fixed binary frame. onCreate reads the device id, the list of timer ids already in
 * use and, for panel 3002, a bit string from the intent, then shapes the form by the device's
 * panel id. The time, way, colour, percent and repeat dialogs write their choices into shared
 * fields (ss, endstr, sta, sta1, startState, endState, weekstr, the colour arrays and the percent
 * values). The title bar's right button checks those fields before setTimerNameDialog asks for
 * names and runs lastSave or a preselectSave variant, which send through APP.app.dorterioHost. An
 * EventBus reply with EVENT_WIFI_TIMER_ADD closes the page, and for host-linked panels the way or
 * command is chosen elsewhere and read back from the intent extras in onResume.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.utils.KeyboardUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.util.DialogUtil;
import com.ixmelix.GreenSmart.util.TimeUtil;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView1;
import com.ixmelix.GreenSmart.view.TimerPickerView;
import com.fr.bean.wifiTimerBean;
import com.fr.utiles.ByteUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick switch serves the form rows, the toggles, the repeat popup items and the six-way
 * dialog rows, so each of those views registers this activity as its listener and needs an id that
 * the switch handles.
 */
public class WifiProductTimerAddActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Clear button; its case in onClick puts the time labels, repeat choice, mode and duration
     * back to the values set by initView and initData.
     */
    private Button btnClear;

    private TextView tv_preselect_left,tv_last_check_left;
    private TextView tv_start_time_left;
    private TextView tv_end_time_left;
    private TextView tv_repeat_left;
    private ImageView iv_3002_right;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_repeat;
    private TextView tv_state_left;
    private TextView tv_last_time;
    private ImageView iv_state_right;
    private TextView tv_end_state;
    private RelativeLayout common;
    /**
     * Hour strings "00" to "23" filled by initData and shown by timer1.
     */
    private List<String> data = new ArrayList<>();
    /**
     * Minute strings "00" to "59" filled by initData and shown by timer2, the minute half of the
     * duration picker.
     */
    private List<String> seconds = new ArrayList<>();
    private TimerPickerView timer1;
    private TimerPickerView timer2;
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;
    private RelativeLayout rl_repeat;
    private RelativeLayout rl_titlebar;
    private LinearLayout ll_stats_last;
    private RelativeLayout rl_start_state;
    private TextView tv_start_state;
    private TextView tv_last_state;
    private RelativeLayout rl_end_state;
    /**
     * Eight-character bit string for panel 3002 whose first character is always reset to "0" after
     * it is read; the save methods parse it in base 2 into startState and endState.
     */
    private String stateStr;
    /**
     * True when the last confirmed way dialog had its on switch selected; the start time row uses
     * it to choose the On or Off suffix, and for panel 3002 the end time row uses it the other way
     * round.
     */
    private boolean tclState;
    private ImageView iv_state2_right;
    private ImageView iv_preselect_check_right;
    private ImageView iv_last_check_right;

    private LinearLayout ll_stats_layout;

    private LinearLayout ll_preselect_time;
    private LinearLayout ll_last_time;
    private RelativeLayout rl_preselect;
    private RelativeLayout rl_last_state;

    /**
     * Repeat choice: 1 once, 2 every day, 3 custom. The repeat popup items set it in onClick and
     * btn_clear puts it back to 1.
     */
    private int repeatType = 1;
    private byte lastState;
    /**
     * startState and endState are sent as the state field of the start and end JSON timers; only
     * the panel 3002 branches assign them, from stateStr, so other panels send 0.
     */
    private byte startState;
    private byte endState;
    /**
     * Set on each OK press in the name dialog; the EVENT_WIFI_TIMER_ADD handler acts only while it
     * is true and clears it, so one save consumes one reply.
     */
    private boolean isSave;
    private RelativeLayout rl_last;
    /**
     * Timer ids already used on this device, from the "device_name" integer list extra. setID
     * draws new ids against it and appends each one, and an EVENT_WIFI_TIMER_DELALL reply with
     * state 1 empties it.
     */
    private ArrayList timeID;
    /**
     * Repeat flag sent in the start timer's JSON, 0 for once and 1 for repeating; endRepeat is the
     * same flag for the end timer.
     */
    private int timeRepeat;
    private int endRepeat;
    /**
     * Hour and minute pickers inside the dialog built by showTimeDialog, replaced each time it
     * opens.
     */
    TimerPickerView time1;
    TimerPickerView time2;
    /**
     * Suffix that showTimeDialog appends after the picked time: the On string, the Off string or
     * empty, chosen by its type argument.
     */
    String str;
    /**
     * Hour and minute currently picked in the time dialog, joined as "HH:mm" for its preview text.
     */
    String strTime1;
    String strTime2;
    String time;
    /**
     * Main-thread handler that runs the 7 second save timeout held in runnable; onMessage removes
     * runnable when the device confirms the save, so the timeout message never shows then.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Copy of flagSb taken when the six-way dialog confirms a choice.
     */
    private String fanStr = "";
    /**
     * Hours and minutes of the duration picked on timer1 and timer2, as two-digit strings;
     * lastSave adds them to the current time and the duration label is rebuilt from them.
     */
    private String timeStr1;
    private String timeStr2;
    /**
     * Binary frame for the host route. lastSave and preselectSave write the name bytes from offset
     * 0, marker 1 at 22, the day mask at 23, the repeat flag at 24, way bytes at 25 to 28, the
     * timer id at 29 to 32, the time at 33 to 36 and command bytes from 38. It is a single field
     * reused by every save, so any byte a save does not rewrite keeps its earlier value.
     */
    private byte[] sendBuffer = new byte[1280];
    /**
     * Text colours for the state labels, indexed in showLightDialog as 0 red, 1 green, 2 blue, 3
     * magenta, 4 yellow, 5 cyan and 6 white.
     */
    int[] colorList = {Color.parseColor("#FF0000"), Color.parseColor("#00FF00"), Color.parseColor("#0000FF"), Color.parseColor("#FF00FF"), Color.parseColor("#FFFF00"), Color.parseColor("#00FFFF"), Color.WHITE};
    /**
     * Named keys of the device, loaded in onCreate only for panels 3002 and 3007; setThreeway and
     * showUpdateDialog read names from it by index, so it must hold at least as many keys as the
     * dialog shows.
     */
    private List<DeviceKeyNameItem> keyList;
    /**
     * Looked up in onCreate from the "device_id" extra; branches throughout the class switch on
     * its panel id, so it must be found before anything else runs.
     */
    private DeviceEntity deviceEntity;
    /**
     * Check marks of the six rows in the dialog built by showUpdateDialog; onClick toggles their
     * selection and visibility together and that dialog's OK reads the selection.
     */
    private ImageView iv_selector1;
    private ImageView iv_selector2;
    private ImageView iv_selector3;
    private ImageView iv_selector4;
    private ImageView iv_selector5;
    private ImageView iv_selector6;
    /**
     * Eight-character bit string: character 0 holds the on/off choice and characters 2 to 7 the
     * selected ways. onCreate creates it for panel 3002 from the "timer" extra, and
     * showUpdateDialog recreates it as all zeros.
     */
    StringBuilder flagSb;

    /**
     * Last custom repeat choice received from IftttTimeSelActivity through the EventBus
     * subscriber.
     */
    IftttTimeSelActivity.EventTimeSel timeSelEvent = new IftttTimeSelActivity.EventTimeSel();
    String control;
    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Eight-character bit string for the start timer of the switch panels, rebuilt by setThreeway
     * each time it opens. Characters 7, 6 and 5 mark ways 1, 2 and 3, and characters 3, 2 and 1
     * carry their on/off bits; the save methods parse it in base 2 into sta[0].
     */
    StringBuilder ss;
    /**
     * End timer's bit string: setThreeway's OK copies ss before writing the state characters and
     * then gives it the opposite on/off value for each chosen way; parsed into sta1[0] by the
     * two-timer save.
     */
    StringBuilder endstr;
    /**
     * Binary day mask parsed in base 2 when saving. It is "0" until a custom choice arrives, and
     * the every day choice sets it to "1111111", which parses to 127.
     */
    String weekstr = "0";
    /**
     * True while the start state row drives the way or command choice, false for the last state
     * row; onResume uses it to pick which label shows the returned state.
     */
    boolean isstart;
    /**
     * RGB components as decimal strings: colorPick for the end timer, startcolor for the start
     * timer and lastcolor for duration mode; panels 3003 and 3008 copy them into sta or sta1.
     */
    String[] colorPick = {"0", "0", "0"};
    String[] startcolor = {"0", "0", "0"};
    String[] lastcolor = {"0", "0", "0"};
    /**
     * Percent values from showCurDialog: position for the start timer, lastposition for duration
     * mode and ppo for the end timer. ppo starts at 2 and the only other assignment also sets 2.
     */
    int lastposition;
    int position;
    int ppo = 2;
    /**
     * Four-entry state payloads of the start (sta) and end (sta1) JSON timers. Entry 0 holds the
     * way mask, the percent or the on flag; colour panels put R, G and B in entries 0 to 2 and
     * "100" in entry 3.
     */
    private String[] sta = {"0", "0", "0","0"};
    private String[] sta1 = {"0", "0", "0","0"};
    /**
     * Command bytes ("van" extra) and way bytes ("value" extra) read in onResume. getCmdbyte and
     * way keep the last non-null values, so a later intent without those extras does not clear
     * them.
     */
    byte[] getCmdbyte;
    byte[] way;
    byte[] ways;
    byte[] Cmdbyte;
    /**
     * Repeat popup, created by showPopWin on first use and reused afterwards; the repeat cases in
     * onClick dismiss it.
     */
    PopupWindow popupWindow;

    //初始化数据
    private void initData() {
        // Hours as two-digit strings, so timer1 lists "00" to "23" and a selection can be matched
        // by setSelected("00").
        for (int i = 0; i < 24; i++) {
            String str;
            if (i < 10)
                str = "0" + i;
            else
                str = "" + i;
            data.add(str);
        }
        // Minutes as two-digit strings, "00" to "59", for timer2.
        for (int i = 0; i < 60; i++) {
            String str;
            if (i < 10)
                str = "0" + i;
            else
                str = "" + i;
            seconds.add(str);
        }
        timer1.setData(data);
        timer2.setData(seconds);

        // Default duration is 0 hours 10 minutes. The pickers, timeStr1/timeStr2 and the label
        // must agree, because lastSave reads the strings and not the pickers; btn_clear restores
        // the same three values.
        timer1.setSelected("00");
        timer2.setSelected("10");
        timeStr1 = "00";
        timeStr2 = "10";
        tv_last_time.setText("10" + getString(R.string.min));
    }

    //初始化监听
    private void initListener() {
        // Both listeners store their picker's value and rebuild the duration label from timeStr1
        // and timeStr2, leaving the hour part out when it is "00". Example: "01" and "05" give 1,
        // the hour text, 5 and the minute string, since parseInt drops the leading zeros.
        timer1.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                timeStr1 = text;
                if (timeStr1.equals("00")) {
                    tv_last_time.setText(Integer.parseInt(timeStr2) + getString(R.string.min));
                } else {
                    tv_last_time.setText(Integer.parseInt(timeStr1) + "小时" +
                            Integer.parseInt(timeStr2) + getString(R.string.min));
                }
            }
        });
        timer2.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                timeStr2 = text;
                if (timeStr1.equals("00")) {
                    tv_last_time.setText(Integer.parseInt(timeStr2) + getString(R.string.min));
                } else {
                    tv_last_time.setText(Integer.parseInt(timeStr1) + "小时" +
                            Integer.parseInt(timeStr2) + getString(R.string.min));
                }
            }
        });
    }

    //初始化界面
    private void initView() {

        // Finds the form's views, wires their clicks to onClick and sets the starting choices; it
        // must run before initData and initListener, which use the pickers found here.
        tv_state_left = (TextView) findViewById(R.id.tv_state_left);
        tv_preselect_left = (TextView) findViewById(R.id.tv_preselect_left);
        tv_start_time_left = (TextView) findViewById(R.id.tv_start_time_left);
        tv_end_time_left = (TextView) findViewById(R.id.tv_end_time_left);
        tv_repeat_left = (TextView) findViewById(R.id.tv_repeat_left);
        tv_last_check_left = (TextView) findViewById(R.id.tv_last_check_left);

        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_repeat = (TextView) findViewById(R.id.tv_repeat);
        iv_3002_right = (ImageView) findViewById(R.id.iv_3002_right);
        tv_last_time = (TextView) findViewById(R.id.tv_last_time);
        iv_state_right = (ImageView) findViewById(R.id.iv_state_right);
        iv_preselect_check_right = (ImageView) findViewById(R.id.iv_preselect_check_right);
        iv_last_check_right = (ImageView) findViewById(R.id.iv_last_check_right);

        timer1 = (TimerPickerView) findViewById(R.id.timer1);
        timer2 = (TimerPickerView) findViewById(R.id.timer2);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        rl_repeat = (RelativeLayout) findViewById(R.id.rl_repeat);
        rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        rl_start_state = (RelativeLayout) findViewById(R.id.rl_start_state);

        common = (RelativeLayout) findViewById(R.id.common);
        btnClear = (Button) findViewById(R.id.btn_clear);
        iv_state2_right = (ImageView) findViewById(R.id.iv_state2_right);
        ll_stats_layout = (LinearLayout) findViewById(R.id.ll_stats_layout);

        ll_preselect_time = (LinearLayout) findViewById(R.id.ll_preselect_time);
        ll_last_time = (LinearLayout) findViewById(R.id.ll_last_time);
        rl_preselect = (RelativeLayout) findViewById(R.id.rl_preselect);
        rl_last = (RelativeLayout) findViewById(R.id.rl_last);
        tv_start_state = (TextView) findViewById(R.id.tv_start_state);
        ll_stats_last = (LinearLayout) findViewById(R.id.ll_stats_last);
        tv_last_state = (TextView) findViewById(R.id.tv_last_state);
        rl_last_state = (RelativeLayout) findViewById(R.id.rl_last_state);
        rl_end_state = (RelativeLayout) findViewById(R.id.rl_end_state);
        tv_end_state = (TextView)findViewById(R.id.tv_end_state);

        // Starting state: both on/off toggles off, preselect mode checked with its time rows
        // shown, and the duration pickers hidden. Later code reads iv_preselect_check_right to
        // tell the two modes apart.
        iv_state_right.setSelected(false);
        iv_state2_right.setSelected(false);
        // Every row and toggle sends its click to onClick, which switches on the view id.
        rl_last_state.setOnClickListener(this);
        iv_state2_right.setOnClickListener(this);
        iv_preselect_check_right.setSelected(true);
        iv_last_check_right.setSelected(false);
        ll_preselect_time.setVisibility(View.VISIBLE);
        ll_last_time.setVisibility(View.GONE);
        iv_state_right.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        rl_repeat.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        rl_preselect.setOnClickListener(this);
        rl_last.setOnClickListener(this);
        rl_start_state.setOnClickListener(this);
        iv_3002_right.setOnClickListener(this);

        setSkinBackgroundDrawable(btnClear, 2);//绿色按钮状态
    }

    //按持续时间保存定时
    private void lastSave(String name) {
        // Saves one timer that fires after the picked duration. The end time is the current time
        // plus timeStr1 hours and timeStr2 minutes, built as "H:m" with no zero padding; the date
        // part comes later from today's date. Panels 1000 and above, other than 1001, 1003 and
        // 1004, go through sendWifiTimer as JSON; the rest fill sendBuffer and send it through the
        // host.
        String finishTime = "";
        DateFormat simpleDateFormat0 = new SimpleDateFormat("HH");
        DateFormat simpleDateFormat1 = new SimpleDateFormat("mm");
        String date0 = simpleDateFormat0.format(new Date());
        String date1 = simpleDateFormat1.format(new Date());
        System.out.println("date = " + date0 + ":" + date1);
        // No hours picked: only the minutes can carry, so at most one hour is added. Example at
        // 23:50 with 20 minutes: mm1 is 70, hh1 is 24, which wraps to 0, giving "0:10".
        if (timeStr1.equals("00")) {
            int mm = Integer.parseInt(timeStr2);
            int mm1 = Integer.parseInt(date1) + mm;
            if (mm1 > 59) {
                int hh1 = Integer.parseInt(date0) + 1;
                if (hh1 > 23) {
                    finishTime = (hh1 - 24) + ":" + (mm1 - 60);
                } else {
                    finishTime = hh1 + ":" + (mm1 - 60);
                }
            } else {
                finishTime = Integer.parseInt(date0) + ":" + mm1;
            }
        } else {
            int mm = Integer.parseInt(timeStr2);
            int mm1 = Integer.parseInt(date1) + mm;
            if (mm1 > 59) {
                int hh1 = Integer.parseInt(date0) + Integer.parseInt(timeStr1) + 1;
                if (hh1 > 23) {
                    finishTime = (hh1 - 24) + ":" + (mm1 - 60);
                } else {
                    finishTime = hh1 + ":" + (mm1 - 60);
                }
            } else {
                // Without a minute carry the hours simply add. Example at 21:05 with 4 hours 10
                // minutes: mm1 is 15 and hh1 is 25, giving "1:15".
                int hh1 = Integer.parseInt(date0) + Integer.parseInt(timeStr1);
                if (hh1 > 23) {
                    finishTime = (hh1 - 24) + ":" + mm1;
                } else {
                    finishTime = hh1 + ":" + mm1;
                }
            }
        }
        // JSON route. The start payload is filled by panel: the way mask from ss for the switch
        // panels, the bit string for 3002, lastposition for 3004 and lastcolor for the colour
        // panels. ss must already have been built by setThreeway, which rightClick checks for
        // these panels.
        if (deviceEntity.getDeviceItem().getPanel_id() >= 1000 && deviceEntity.getDeviceItem().getPanel_id() != 1003 && deviceEntity.getDeviceItem().getPanel_id() != 1004 && deviceEntity.getDeviceItem().getPanel_id() != 1001) {
            System.out.println("date = " + finishTime);
            if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009) {
                if (ss.toString() != null) {
                    // Example: ss "00100010" parses in base 2 to 34, sent as the string "34".
                    sta[0] = Integer.parseInt(ss.toString(), 2) + "";
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                if (ss.toString() != null) {
                    sta[0] = Integer.parseInt(ss.toString(), 2) + "";
                }

            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                if (ss.toString() != null) {
                    sta[0] = Integer.parseInt(ss.toString(), 2) + "";
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                // Panel 3002 sends its bits through startState rather than through sta.
                startState = (byte) Integer.parseInt(stateStr, 2);

            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                // Panel 3004 sends the duration-mode percent set in showCurDialog with type 2.
                sta[0] = lastposition + "";
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                // Colour panels send R, G and B in entries 0 to 2 and "100" in entry 3.
                for (int i = 0; i < lastcolor.length; i++) {
                    sta[i] = lastcolor[i];
                }
                sta[3] = "100";
            }
            // Duration timers are sent as one-off whatever repeatType is, while weekstr is sent as
            // it stands.
            timeRepeat = 0;
            sendWifiTimer(name, finishTime);
        } else {

            // Binary route: the name's bytes, in the platform default charset, fill sendBuffer
            // from offset 0. Offset 22 is written next, so a name longer than 22 bytes runs into
            // the fields written after it.
            byte[] bytes1 = name.getBytes();
            for (int i = 0; i < bytes1.length; i++) {
                sendBuffer[i] = bytes1[i];
            }
            sendBuffer[22] = (byte) 1;

            // Once gives repeat flag 0 at offset 24; in duration mode the other repeat choices
            // leave offset 24 as the last save wrote it.
            if (repeatType == 1) {
                sendBuffer[24] = 0;

            }
            // Day mask byte at offset 23; example "1111111" gives 127.
            sendBuffer[23] = (byte) Integer.parseInt(weekstr, 2);
            // A new id from setID goes to offsets 29 to 32 in the byte order of
            // ByteUtil.intToBytes.
            byte[] idbyte = ByteUtil.intToBytes(setID());
            sendBuffer[29] = idbyte[0];
            sendBuffer[30] = idbyte[1];
            sendBuffer[31] = idbyte[2];
            sendBuffer[32] = idbyte[3];
            // Timestamp for today's date joined with finishTime as parsed by TimeUtil; bytes 0 to
            // 3 of the longToByteArray result go to offsets 33 to 36.
            long curTime = TimeUtil.date2TimeStamp(TimeUtil.parseLong2S(System.currentTimeMillis()) + " " + finishTime);
            byte[] cursignTime = ByteUtil.longToByteArray(curTime);
            Log.e("TimeUtil", "TimeUtil: " + ByteUtil.bytesToLong(cursignTime) * 1000);
            sendBuffer[33] = cursignTime[0];
            sendBuffer[34] = cursignTime[1];
            sendBuffer[35] = cursignTime[2];
            sendBuffer[36] = cursignTime[3];

            //取机器的命令
            if (deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                if (getCmdbyte != null) {
                    for (int i = 0; i < getCmdbyte.length; i++) {
                        sendBuffer[i + 38] = getCmdbyte[i];
                    }
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                // Panel 1003 sends bytes 4 to 7 of the "value" extra at offsets 25 to 28 instead
                // of a command.
                if (way != null) {
                    sendBuffer[25] = way[4];
                    sendBuffer[26] = way[5];
                    sendBuffer[27] = way[6];
                    sendBuffer[28] = way[7];
                }
            }

            //经主机的UID发送
            if (deviceEntity.getDeviceItem().getPanel_id() < 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
            }
            //发送定时命令
            APP.app.dorterioHost.setWifiProductTimer(sendBuffer);
        }


    }

    //保存预计选择的时间
    private void preselectSave(String name) {
        // Saves one timer at the time shown in tv_start_time, with the same two routes as
        // lastSave. The label holds the picked "HH:mm" plus its On or Off suffix, and that whole
        // text is appended to today's date for TimeUtil.
        String finishTime = tv_start_time.getText().toString();
        Log.e("preselectSave", "preselectSave: " + finishTime);

        if (deviceEntity.getDeviceItem().getPanel_id() >= 1000 && deviceEntity.getDeviceItem().getPanel_id() != 1003 && deviceEntity.getDeviceItem().getPanel_id() != 1004 && deviceEntity.getDeviceItem().getPanel_id() != 1001) {

            // Start payload as in lastSave, except that 3004 sends position, the start percent,
            // and the colour panels send startcolor.
            if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009) {
                if (ss.toString() != null) {
                    sta[0] = Integer.parseInt(ss.toString(), 2) + "";
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                if (ss.toString() != null) {
                    sta[0] = Integer.parseInt(ss.toString(), 2) + "";
                }

            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                startState = (byte) Integer.parseInt(stateStr, 2);

            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                if (ss.toString() != null) {
                    sta[0] = Integer.parseInt(ss.toString(), 2) + "";
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                sta[0] = position + "";
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                for (int i = 0; i < startcolor.length; i++) {
                    sta[i] = startcolor[i];
                }
                sta[3] = "100";
            }

            // JSON repeat mapping: once gives 0; every day forces weekstr to all seven days and
            // gives 1; custom gives 1 and keeps the mask set by the EventTimeSel subscriber.
            if (repeatType == 1) {
                timeRepeat = 0;

            } else if (repeatType == 2) {
                weekstr = "1111111";
                timeRepeat = 1;

            } else if (repeatType == 3) {
                timeRepeat = 1;


            }

            sendWifiTimer(name, finishTime);

        } else {
            // Binary route, laid out as in lastSave; the name must fit in the 22 bytes before
            // offset 22 to stay separate from the marker.
            byte[] bytes1 = name.getBytes();
            for (int i = 0; i < bytes1.length; i++) {
                sendBuffer[i] = bytes1[i];
            }
            sendBuffer[22] = (byte) 1;

            // Repeat flag at offset 24: 0 for once and 1 otherwise. Every day also rewrites
            // weekstr before it is written at offset 23, so the mask becomes 127.
            if (repeatType == 1) {
                sendBuffer[24] = 0;

            } else if (repeatType == 2) {
                weekstr = "1111111";
                sendBuffer[24] = (byte) 1;

            } else if (repeatType == 3) {
                timeRepeat = 1;
                sendBuffer[24] = (byte) 1;

            }

            sendBuffer[23] = (byte) Integer.parseInt(weekstr, 2);
            // Fresh id and timestamp, written at offsets 29 to 32 and 33 to 36 exactly as in
            // lastSave.
            byte[] idbyte = ByteUtil.intToBytes(setID());
            sendBuffer[29] = idbyte[0];
            sendBuffer[30] = idbyte[1];
            sendBuffer[31] = idbyte[2];
            sendBuffer[32] = idbyte[3];
            long curTime = TimeUtil.date2TimeStamp(TimeUtil.parseLong2S(System.currentTimeMillis()) + " " + finishTime);
            byte[] cursignTime = ByteUtil.longToByteArray(curTime);
            Log.e("TimeUtil", "TimeUtil: " + ByteUtil.bytesToLong(cursignTime) * 1000);

            sendBuffer[33] = cursignTime[0];
            sendBuffer[34] = cursignTime[1];
            sendBuffer[35] = cursignTime[2];
            sendBuffer[36] = cursignTime[3];
            //取机器的命令
            if (deviceEntity.getDeviceItem().getPanel_id() < 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                if (getCmdbyte != null) {
                    for (int i = 0; i < getCmdbyte.length; i++) {
                        sendBuffer[i + 38] = getCmdbyte[i];
                    }
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
                if (way != null) {
                    sendBuffer[25] = way[4];
                    sendBuffer[26] = way[5];
                    sendBuffer[27] = way[6];
                    sendBuffer[28] = way[7];
                }
            }
            //经主机的UID发送
            if (deviceEntity.getDeviceItem().getPanel_id() < 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                HostEntity hostEntity = HostEntity.getHostEntityById(deviceEntity.getDeviceItem().getHost_id());
                APP.app.dorterioHost.mUID = hostEntity.getHostItem().getUid();
            }
            APP.app.dorterioHost.setWifiProductTimer(sendBuffer);
        }

    }

    //发送定时
    private void preselectSave(String name, String name1) {
        // Saves a start timer and an end timer together, always through the JSON route in
        // sendWifiTimer1; setTimerNameDialog chooses it when preselect mode has an end time. The
        // start payload is built as in the one-name version, then the end payload goes into sta1
        // and endState.
        String finishTime = tv_start_time.getText().toString();
        String finishTime1 = tv_end_time.getText().toString();
        Log.e("preselectSave", "preselectSave: " + finishTime + " " + finishTime1);

        if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009) {
            if (ss.toString() != null) {
                sta[0] = Integer.parseInt(ss.toString(), 2) + "";
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            if (ss.toString() != null) {
                sta[0] = Integer.parseInt(ss.toString(), 2) + "";
            }

        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
            startState = (byte) Integer.parseInt(stateStr, 2);

        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
            if (ss.toString() != null) {
                sta[0] = Integer.parseInt(ss.toString(), 2) + "";
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
            sta[0] = position + "";
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
            for (int i = 0; i < startcolor.length; i++) {
                sta[i] = startcolor[i];
            }
            sta[3] = "100";
        }

        // Start repeat flag: once gives 0, every day forces the mask to all seven days, custom
        // keeps the received mask; both timers share weekstr.
        if (repeatType == 1) {
            timeRepeat = 0;

        } else if (repeatType == 2) {
            weekstr = "1111111";
            timeRepeat = 1;

        } else if (repeatType == 3) {
            timeRepeat = 1;


        }

        // End payload: the switch panels parse endstr, which setThreeway built with the opposite
        // on/off bits to ss. Example: ss "00100010" (34) pairs with endstr "00000010" (2), so the
        // start timer sets the way on and the end timer sets it off.
        if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009) {
            if (endstr.toString() != null) {
                sta1[0] = Integer.parseInt(endstr.toString(), 2) + "";
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            Log.e("preselectSave", "preselectSave: "+endstr.toString() );
            if (endstr.toString() != null) {
                sta1[0] = Integer.parseInt(endstr.toString(), 2) + "";
            }

        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
            // For 3002 both timers parse the same stateStr, so startState and endState get the
            // same value.
            endState = (byte) Integer.parseInt(stateStr, 2);

        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
            if (endstr.toString() != null) {
                sta1[0] = Integer.parseInt(endstr.toString(), 2) + "";
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
            // Panel 3004's end timer sends ppo, which is 2.
            sta1[0] = ppo + "";
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
            // Colour panels copy the end colour into entries 0 to 2 of sta1.
            for (int i = 0; i < colorPick.length; i++) {
                sta1[i] = colorPick[i];
            }
            sta[3] = "100";
        }
        // End repeat flag takes the same values as the start flag for each repeat choice.
        if (repeatType == 1) {
            endRepeat = 0;

        } else if (repeatType == 2) {
            weekstr = "1111111";
            endRepeat = 1;

        } else if (repeatType == 3) {
            endRepeat = 1;


        }
        // Targets the device by its number; sendWifiTimer1 sets the same UID again before sending.
        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        sendWifiTimer1(name, finishTime, name1, finishTime1);
    }

    //设置选择的时间
    private void showTimeDialog(final int timeType, int type) {
        // Shows an hour and minute picker starting at the current time and writes the choice as
        // "HH:mm", a space and a suffix into the start label (timeType 0) or the end label (any
        // other timeType). Type 0 gives the On string, 1 the Off string and other values an empty
        // suffix. Example: 08:05 picked with type 1 gives "08:05 " followed by the Off string.
        List hourList = new ArrayList<>();
        List minuteList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            String str;
            if (i < 10)
                str = "0" + i;
            else
                str = "" + i;
            hourList.add(str);
        }
        for (int i = 0; i < 60; i++) {
            String str;
            if (i < 10)
                str = "0" + i;
            else
                str = "" + i;
            minuteList.add(str);
        }

        if (type == 0) {
            str = getString(R.string.On);
        } else if (type == 1) {
            str = getString(R.string.Off);
        } else {
            str = "";
        }
        // Pickers and preview start at the current hour and minute; strTime1 and strTime2 must
        // start there too, because each listener updates only one of them and the preview joins
        // both.
        DateFormat simpleDateFormat0 = new SimpleDateFormat("HH");
        DateFormat simpleDateFormat1 = new SimpleDateFormat("mm");
        String date0 = simpleDateFormat0.format(new Date());
        String date1 = simpleDateFormat1.format(new Date());
        strTime1 = date0;
        strTime2 = date1;

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The content is set on the window after show(), so the findViewById calls below search
        // the time_dialog layout.
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.time_dialog);

        time1 = (TimerPickerView) dialog.findViewById(R.id.timer11);
        time2 = (TimerPickerView) dialog.findViewById(R.id.timer22);
        Button qdbt = (Button) dialog.findViewById(R.id.qdbt);

        time1.setData(hourList);
        time2.setData(minuteList);

        time1.setSelected(date0);
        time2.setSelected(date1);
        final TextView tv_time_slot = (TextView) dialog.findViewById(R.id.tv_time_slot);
        tv_time_slot.setText(strTime1 + ":" + strTime2);

        // The listener's parameter has the same name as the field, so the field is assigned
        // through the outer instance.
        time1.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String strTime1) {
                WifiProductTimerAddActivity.this.strTime1 = strTime1;
                tv_time_slot.setText(WifiProductTimerAddActivity.this.strTime1 + ":" + strTime2);
            }
        });
        time2.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String strTime2) {
                WifiProductTimerAddActivity.this.strTime2 = strTime2;
                tv_time_slot.setText(WifiProductTimerAddActivity.this.strTime1 + ":" + strTime2);
            }
        });

        // OK takes the preview text, which is always built as strTime1 + ":" + strTime2, and adds
        // the suffix chosen when the dialog opened.
        qdbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                time = tv_time_slot.getText().toString();

                if (timeType == 0)
                    tv_start_time.setText(time + " " + str);
                else
                    tv_end_time.setText(time + " " + str);
            }
        });
    }


    @Override
    public void changeLang() {
        // Title bar with the back icon on the left and the Save text on the right; the right
        // button leads to rightClick.
        initTitlebar(getString(R.string.creat), true, true, R.drawable.fanhui,
                -1, null, getString(R.string.Save));
    }

    @Override
    protected void leftClick() {
        // Back opens the timer list for the same device, passing its id, and closes this page.
        Intent intent = new Intent();
        intent.setClass(this, WifiProductTimerListActivity.class);
        intent.putExtra("device_id", deviceEntity.getDeviceItem().getId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the list is then started for the
        // same device, as in leftClick.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setClass(this, WifiProductTimerListActivity.class);
        intent.putExtra("device_id", deviceEntity.getDeviceItem().getId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two mode rows are exclusive: preselect shows the start and end time rows,
            // duration shows the hour and minute pickers. rightClick, setTimerNameDialog and the
            // dialogs read iv_preselect_check_right to know the mode.
            case R.id.rl_preselect:
                iv_preselect_check_right.setSelected(true);
                iv_last_check_right.setSelected(false);
                ll_preselect_time.setVisibility(View.VISIBLE);
                ll_last_time.setVisibility(View.GONE);

                break;
            case R.id.rl_last:
                iv_last_check_right.setSelected(true);
                iv_preselect_check_right.setSelected(false);
                ll_preselect_time.setVisibility(View.GONE);
                ll_last_time.setVisibility(View.VISIBLE);

                break;
            // Start time: the on/off switch panels pass type 1 (Off) while tclState is false and 0
            // (On) once the way dialog confirmed on; the others pass 4, so the label gets no
            // suffix.
            case R.id.rl_start_time:
                if (deviceEntity != null) {
                    if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009) {
                        if (!tclState) {

                            showTimeDialog(0, 1);
                        } else {

                            showTimeDialog(0, 0);

                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                        if (!tclState) {

                            showTimeDialog(0, 1);
                        } else {

                            showTimeDialog(0, 0);

                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                        if (!tclState) {

                            showTimeDialog(0, 1);
                        } else {

                            showTimeDialog(0, 0);

                        }
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                        if (!tclState) {

                            showTimeDialog(0, 1);
                        } else {

                            showTimeDialog(0, 0);

                        }

                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {


                        showTimeDialog(0, 4);

                    }

                    //灯泡
                    else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {

                        showTimeDialog(0, 4);
                    } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {

                        showTimeDialog(0, 4);

                    } else if (deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {


                        showTimeDialog(0, 4);

                    }
                }

                break;

            // Start state: isstart marks the start label as the target for onResume and the
            // dialogs.
            case R.id.rl_start_state:
                isstart = true;
                if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                    // The percent and colour dialogs open 400 ms later through a new Handler on
                    // the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCurDialog(1);
                        }
                    }, 400);


                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLightDialog(1);
                        }
                    }, 400);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() < 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                    // Host-linked panels choose their way or command elsewhere: the device is
                    // posted with EVENT_HOST_WIFI_ADD and the task moves to the back. The choice
                    // comes back as the "van" or "value" extra, read in onResume.
                    EventEntity eventEntity = new EventEntity(EventEntity.EVENT_HOST_WIFI_ADD);
                    eventEntity.setObj(deviceEntity);
                    EventBus.getDefault().post(eventEntity);
                    moveTaskToBack(true);

                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009 || deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                    // Single-way switch panels always show the one-way layout of setThreeway.
                    setThreeway(1);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                    // Panel 3007 shows one way per named key, capped at three; an empty key list
                    // still shows one way. Sizes 1, 2 and 3 pick the matching layout in
                    // setThreeway.
                    int size = keyList.size();

                    //最多三路
                    if (size > 3) {
                        size = 3;
                    } else if (size == 0) {
                        size = 1;
                    }
                    Log.e("deviceEntity", "deviceEntity: ==  " + size);
                    setThreeway(size);
                }
                break;

            // Panel 3002 on/off toggle: character 0 of flagSb follows the toggle and is copied as
            // opposite flags into sta[0] and sta1[0], then reset to "0" so stateStr keeps only the
            // way bits, the same steps as in onCreate. flagSb must exist, which onCreate
            // guarantees for 3002.
            case R.id.iv_3002_right:

                if (iv_3002_right.isSelected()) {
                    iv_3002_right.setSelected(false);
                    flagSb.replace(0, 1, "0");

                } else {

                    iv_3002_right.setSelected(true);
                    flagSb.replace(0, 1, "1");
                }
                stateStr = flagSb.toString();
                if (stateStr.substring(0, 1).equals("1")) {
                    sta[0] = "1";
                    sta1[0] = "0";
                } else {
                    sta[0] = "0";
                    sta1[0] = "1";
                }
                flagSb.replace(0, 1, "0");
                stateStr = flagSb.toString();


                // Re-suffix both time labels. Taking up to three characters past the colon keeps
                // "HH:mm", then On or Off is appended with no space. Example: "08:05 On" becomes
                // "08:05" plus the Off string.
                String finishTime = tv_start_time.getText().toString();
                String finishTime1 = tv_end_time.getText().toString();
                if (iv_3002_right.isSelected()) {

                    if (!TextUtils.isEmpty(finishTime)) {
                        tv_start_time.setText(finishTime.substring(0, finishTime.indexOf(":") + 3) + getString(R.string.On));
                    }
                    if (!TextUtils.isEmpty(finishTime1)) {
                        tv_end_time.setText(finishTime1.substring(0, finishTime1.indexOf(":") + 3) + getString(R.string.Off));
                    }

                } else {

                    if (!TextUtils.isEmpty(finishTime)) {
                        tv_start_time.setText(finishTime.substring(0, finishTime.indexOf(":") + 3) + getString(R.string.Off));
                    }
                    if (!TextUtils.isEmpty(finishTime1)) {
                        tv_end_time.setText(finishTime1.substring(0, finishTime1.indexOf(":") + 3) + getString(R.string.On));
                    }
                }

                break;

            // This toggle flips the suffixes like the one above but appends literal characters
            // after "HH:mm" instead of the On and Off string resources.
            case R.id.iv_state_right:
                String finishTime5 = tv_start_time.getText().toString();
                String finishTime6 = tv_end_time.getText().toString();
                if (iv_state_right.isSelected()) {
                    iv_state_right.setSelected(false);

                    if (!TextUtils.isEmpty(finishTime5)) {
                        tv_start_time.setText(finishTime5.substring(0, finishTime5.indexOf(":") + 3) + "关");
                    }
                    if (!TextUtils.isEmpty(finishTime6)) {
                        tv_end_time.setText(finishTime6.substring(0, finishTime6.indexOf(":") + 3) + "开");
                    }
                } else {
                    iv_state_right.setSelected(true);
                    if (!TextUtils.isEmpty(finishTime5)) {
                        tv_start_time.setText(finishTime5.substring(0, finishTime5.indexOf(":") + 3) + "开");
                    }
                    if (!TextUtils.isEmpty(finishTime6)) {
                        tv_end_time.setText(finishTime6.substring(0, finishTime6.indexOf(":") + 3) + "关");
                    }
                }
                break;

            // End time: the suffix follows iv_state_right for the switch panels and tclState for
            // 3002. For 3002, tclState false gives On here, the reverse of the start row, so the
            // end timer restores the opposite state.
            case R.id.rl_end_time:
                if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009) {
                    if (iv_state_right.isSelected()) {
                        showTimeDialog(1, 0);
                    } else {
                        showTimeDialog(1, 1);
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                    if (iv_state_right.isSelected()) {
                        showTimeDialog(1, 0);
                    } else {
                        showTimeDialog(1, 1);
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
                    if (!tclState) {
                        showTimeDialog(1, 0);
                    } else {
                        showTimeDialog(1, 1);
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                    if (iv_state_right.isSelected()) {
                        showTimeDialog(1, 0);
                    } else {
                        showTimeDialog(1, 1);
                    }
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {


                    showTimeDialog(1, 4);

                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {

                    showTimeDialog(1, 4);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {

                    showTimeDialog(1, 4);

                } else if (deviceEntity.getDeviceItem().getPanel_id() <= 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {


                    showTimeDialog(1, 4);

                }
                break;

            case R.id.rl_end_state:
                break;

            case R.id.rl_repeat:
                showPopWin();
                break;

            // Last state row: the same choices as the start row, but isstart is false and the
            // percent and colour dialogs get type 2, so their results go to tv_last_state and to
            // lastposition or lastcolor.
            case R.id.rl_last_state:
                isstart = false;
                if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showCurDialog(2);
                        }
                    }, 400);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLightDialog(2);
                        }
                    }, 400);
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() < 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                    EventEntity eventEntity = new EventEntity(EventEntity.EVENT_HOST_WIFI_ADD);
                    eventEntity.setObj(deviceEntity);
                    EventBus.getDefault().post(eventEntity);
                    moveTaskToBack(true);

                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                    int size = keyList.size();
                    //最多三路
                    if (size > 3) {
                        size = 3;
                    } else if (size == 0) {
                        size = 1;
                    }

                    setThreeway(size);

                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009 || deviceEntity.getDeviceItem().getPanel_id() == 3005) {

                    setThreeway(1);

                }
                break;

            // Second switch toggle only changes its own selection; nothing else reads it.
            case R.id.iv_state2_right:

                if (iv_state2_right.isSelected()) {
                    iv_state2_right.setSelected(false);

                } else {
                    iv_state2_right.setSelected(true);
                }

                break;

            // Clear restores the defaults from initView and initData. The way bit strings, sta,
            // sta1, the colours and the percent values keep their values.
            case R.id.btn_clear:
                tv_start_time.setText(null);
                tv_end_time.setText(null);
                tv_repeat.setText(getString(R.string.choose_time));
                repeatType = 1;
                iv_preselect_check_right.setSelected(true);
                iv_last_check_right.setSelected(false);
                ll_preselect_time.setVisibility(View.VISIBLE);
                ll_last_time.setVisibility(View.GONE);
                iv_state_right.setSelected(false);
                iv_state2_right.setSelected(false);
                iv_last_check_right.setSelected(false);
                timer1.setSelected("00");
                timer2.setSelected("10");
                timeStr1 = "00";
                timeStr2 = "10";
                tv_start_state.setText("");
                tv_last_state.setText("");
                tv_last_time.setText("10" + getString(R.string.min));
                break;

            // Rows of the six-way dialog from showUpdateDialog: each toggles its check mark's
            // selection and visibility together, and that dialog's OK reads the selection.
            case R.id.rl_item1:
                if (iv_selector1.isSelected()) {
                    iv_selector1.setSelected(false);
                    iv_selector1.setVisibility(View.GONE);

                } else {
                    iv_selector1.setSelected(true);
                    iv_selector1.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_item2:
                if (iv_selector2.isSelected()) {
                    iv_selector2.setSelected(false);
                    iv_selector2.setVisibility(View.GONE);

                } else {
                    iv_selector2.setSelected(true);
                    iv_selector2.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_item3:
                if (iv_selector3.isSelected()) {
                    iv_selector3.setSelected(false);
                    iv_selector3.setVisibility(View.GONE);

                } else {
                    iv_selector3.setSelected(true);
                    iv_selector3.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_item4:
                if (iv_selector4.isSelected()) {
                    iv_selector4.setSelected(false);
                    iv_selector4.setVisibility(View.GONE);

                } else {
                    iv_selector4.setSelected(true);
                    iv_selector4.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_item5:
                if (iv_selector5.isSelected()) {
                    iv_selector5.setSelected(false);
                    iv_selector5.setVisibility(View.GONE);

                } else {
                    iv_selector5.setSelected(true);
                    iv_selector5.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_item6:
                if (iv_selector6.isSelected()) {
                    iv_selector6.setSelected(false);
                    iv_selector6.setVisibility(View.GONE);

                } else {
                    iv_selector6.setSelected(true);
                    iv_selector6.setVisibility(View.VISIBLE);
                }
                break;

            // Repeat popup items: once and every day only set repeatType and the label. Custom
            // opens IftttTimeSelActivity, whose EventTimeSel result later sets the label and
            // weekstr.
            case R.id.tv_once:
                //一次
                repeatType = 1;
                tv_repeat.setText(getString(R.string.once));
                popupWindow.dismiss();
                break;
            case R.id.tv_every_day:
                //每天
                repeatType = 2;
                tv_repeat.setText(getString(R.string.every));
                popupWindow.dismiss();
                break;
            case R.id.tv_custom:
                //自定义
                repeatType = 3;
                Intent intent0 = new Intent();
                intent0.setClass(mContext, IftttTimeSelActivity.class);
                startActivity(intent0);
                popupWindow.dismiss();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration here pairs with the unregister in onDestroy; both subscribers run
        // on the main thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_product_timer_add);
        EventBus.getDefault().register(this);

        // initView comes first because initData and initListener use the pickers it finds; the
        // listeners are attached at the end of onCreate.
        initView();
        initData();
        // device_id defaults to -1. The "device_name" extra must hold the integer list of used
        // timer ids, since setID walks it and appends to it.
        int device_id = this.getIntent().getIntExtra("device_id", -1);
        timeID = getIntent().getExtras().getIntegerArrayList("device_name");
        // deviceEntity must be found here, because its panel id is read on the next line.
        DeviceList deviceList = new DeviceList(2);
        this.deviceEntity = deviceList.findEntityById(device_id);
        if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
            iv_3002_right.setVisibility(View.VISIBLE);
            // For 3002 the "timer" extra must be present and non-empty. Its first character sets
            // the opposite values of sta[0] and sta1[0]. That character is then reset to "0", so
            // stateStr keeps only the way bits.
            String timer = getIntent().getStringExtra("timer");
            flagSb = new StringBuilder(timer);
            stateStr = flagSb.toString();
            if (stateStr.substring(0, 1).equals("1")) {
                sta[0] = "1";
                sta1[0] = "0";
            } else {
                sta[0] = "0";
                sta1[0] = "1";
            }
            flagSb.replace(0, 1, "0");
            stateStr = flagSb.toString();

        }
        Log.e("flagSb", "onCreate: "+flagSb);
        //不同设备显示不同状态
        if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3009 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010) {
            iv_state_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {
            keyList = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
            iv_state_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
            iv_state_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
            iv_state_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            rl_end_state.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
            // Panel 3004 starts both state labels at 0%.
            tv_start_state.setText("0%");
            tv_last_state.setText("0%");
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            keyList = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceEntity.getDeviceItem().getId());
            iv_state_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
            iv_state_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            rl_end_state.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
            iv_state_right.setVisibility(View.GONE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            rl_end_time.setVisibility(View.GONE);
            rl_end_state.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
            tv_start_state.setVisibility(View.VISIBLE);
        } else if (deviceEntity.getDeviceItem().getPanel_id() < 1000) {
            iv_state_right.setVisibility(View.GONE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            rl_end_time.setVisibility(View.GONE);
            rl_end_state.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
            tv_start_state.setVisibility(View.VISIBLE);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1001 || deviceEntity.getDeviceItem().getPanel_id() == 1004) {
            iv_state_right.setVisibility(View.GONE);
            ll_stats_last.setVisibility(View.VISIBLE);
            iv_state2_right.setVisibility(View.GONE);
            ll_stats_layout.setVisibility(View.VISIBLE);
            rl_end_time.setVisibility(View.GONE);
            rl_end_state.setVisibility(View.GONE);
            rl_start_state.setEnabled(true);
            rl_last_state.setEnabled(true);
            tv_start_state.setVisibility(View.VISIBLE);
        }


        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IftttTimeSelActivity.EventTimeSel timeSelEvent) {
        // Custom repeat result from IftttTimeSelActivity. Its toString is split on ':' into the
        // label text and the day mask; the mask must contain only 0 and 1 digits because the save
        // methods parse it in base 2. Example: a mask "0000101" later parses to 5.
        this.timeSelEvent = timeSelEvent;
        String[] str = this.timeSelEvent.toString().split(":");
        tv_repeat.setText(str[0]);
        weekstr = str[1];

        for (int i = 0; i < this.timeSelEvent.bools.length; i++) {
            System.out.println("week = " + this.timeSelEvent.bools[i]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity event) {
        // Save reply, handled only while isSave is set; isSave is cleared on any reply. cmdType 1
        // counts as success: the toast shows, the loading dialog and the 7 second timeout are
        // cancelled, host-linked panels reopen the list, and the page closes. Other cmdType values
        // leave the page open with the timeout still pending.
        if (event.getEventId() == EventEntity.EVENT_WIFI_TIMER_ADD) {
            int cmdType = (Integer) event.getObj2();

            if (isSave) {
                isSave = false;

                if (cmdType == 1) {
                    Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.addTime), Toast.LENGTH_LONG).show();
                    dialogUtil.dismissLoading();
                    handler.removeCallbacks(runnable);
                    if (deviceEntity.getDeviceItem().getPanel_id() < 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1003 || deviceEntity.getDeviceItem().getPanel_id() == 1004 || deviceEntity.getDeviceItem().getPanel_id() == 1001) {
                        Intent intent = new Intent();
                        intent.setClass(this, WifiProductTimerListActivity.class);
                        intent.putExtra("device_id", deviceEntity.getDeviceItem().getId());
                        startActivity(intent);
                    }

                    finish();
                }
            }
        } else if (event.getEventId() == EventEntity.EVENT_WIFI_TIMER_DELALL) {
            // Delete-all reply with state 1 empties the used id list, so setID may again hand out
            // any id from 1 to 99.
            int state = (int) event.getObj();
            if (state == 1) {
                timeID.clear();
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read the "van" and "value" extras of the intent that
        // brought this page back.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up the command or way bytes delivered in the current intent; null extras leave the
        // earlier values in getCmdbyte and way.
        Cmdbyte = (byte[]) getIntent().getSerializableExtra("van");
        ways = (byte[]) getIntent().getSerializableExtra("value");
        Log.e("onResume", "onResume1133: " + ways + " " + control + " " + Cmdbyte);

        if (Cmdbyte != null) {
            getCmdbyte = Cmdbyte;
        }
        if (ways != null) {
            way = ways;
            // way[7] is read as an unsigned value and compared as lowercase hex without padding.
            // Example: byte -31 gives 225, then "e1".
            int lastimg = way[7] < 0 ? way[7] + 256 : way[7];
            String res = Integer.toHexString(lastimg);
            // Each listed code picks a state text, shown on the start label when isstart is set
            // and on the last state label otherwise; codes not listed leave both labels unchanged.
            if (res.equals("e1")) {

                if (isstart) {
                    tv_start_state.setText(getString(R.string.all_On));
                } else {
                    tv_last_state.setText(getString(R.string.all_On));
                }

            } else if (res.equals("e0")) {

                if (isstart) {
                    tv_start_state.setText(getString(R.string.all_Off));
                } else {
                    tv_last_state.setText(getString(R.string.all_Off));
                }

            } else if (res.equals("81")) {

                if (isstart) {
                    tv_start_state.setText(getString(R.string.one_way_open));
                } else {
                    tv_last_state.setText(getString(R.string.one_way_open));
                }

            } else if (res.equals("80")) {

                if (isstart) {
                    tv_start_state.setText(getString(R.string.one_way_close));
                } else {
                    tv_last_state.setText(getString(R.string.one_way_close));
                }

            } else if (res.equals("21")) {
                // For "21" and "20" a device number ending in "2C" selects the two-way text and
                // any other ending the three-way text; for "41" and "40" an ending of "1C" selects
                // one-way and any other two-way. The device number needs at least two characters.
                if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2, deviceEntity.getDeviceItem().getNo().length()).equals("2C")) {

                    if (isstart) {
                        tv_start_state.setText(getString(R.string.two_way_open));
                    } else {
                        tv_last_state.setText(getString(R.string.two_way_open));
                    }

                } else {

                    if (isstart) {
                        tv_start_state.setText(getString(R.string.three_way_open));
                    } else {
                        tv_last_state.setText(getString(R.string.three_way_open));
                    }

                }

            } else if (res.equals("20")) {
                if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2, deviceEntity.getDeviceItem().getNo().length()).equals("2C")) {

                    if (isstart) {
                        tv_start_state.setText(getString(R.string.two_way_close));
                    } else {
                        tv_last_state.setText(getString(R.string.two_way_close));
                    }

                } else {
                    if (isstart) {
                        tv_start_state.setText(getString(R.string.three_way_close));
                    } else {
                        tv_last_state.setText(getString(R.string.three_way_close));
                    }
                }

            } else if (res.equals("41")) {

                if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2, deviceEntity.getDeviceItem().getNo().length()).equals("1C")) {

                    if (isstart) {
                        tv_start_state.setText(getString(R.string.one_way_open));
                    } else {
                        tv_last_state.setText(getString(R.string.one_way_open));
                    }

                } else {
                    if (isstart) {
                        tv_start_state.setText(getString(R.string.two_way_open));
                    } else {
                        tv_last_state.setText(getString(R.string.two_way_open));
                    }
                }

            } else if (res.equals("40")) {
                if (deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2, deviceEntity.getDeviceItem().getNo().length()).equals("1C")) {

                    if (isstart) {
                        tv_start_state.setText(getString(R.string.one_way_close));
                    } else {
                        tv_last_state.setText(getString(R.string.one_way_close));
                    }

                } else {

                    if (isstart) {
                        tv_start_state.setText(getString(R.string.two_way_close));
                    } else {
                        tv_last_state.setText(getString(R.string.two_way_close));
                    }

                }

            }
        }
    }

    @Override
    protected void rightClick() {
        // Save button: checks that the input the panel needs is present before setTimerNameDialog
        // asks for names. The switch panels need a way in ss, where all zeros counts as none; 1003
        // needs way bytes; the other host-linked panels need command bytes. Preselect mode also
        // needs a start time, while duration mode always has one from the pickers.
        if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3009 || deviceEntity.getDeviceItem().getPanel_id() == 3010) {
            if (ss == null || ss.toString().equals("00000000")) {
                Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.choose_z), Toast.LENGTH_LONG).show();
            } else {

                if (iv_preselect_check_right.isSelected()) {
                    if (TextUtils.isEmpty(tv_start_time.getText().toString()))
                        Toast.makeText(this, getString(R.string.choose_time), Toast.LENGTH_LONG).show();
                    else {
                        setTimerNameDialog();

                    }
                } else {
                    setTimerNameDialog();

                }
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
            if (ss == null || ss.toString().equals("00000000")) {
                Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.choose_z), Toast.LENGTH_LONG).show();
            } else {

                if (iv_preselect_check_right.isSelected()) {
                    if (TextUtils.isEmpty(tv_start_time.getText().toString()))
                        Toast.makeText(this, getString(R.string.choose_time), Toast.LENGTH_LONG).show();
                    else {
                        setTimerNameDialog();

                    }
                } else {
                    setTimerNameDialog();

                }
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3002) {


            // Panel 3002 needs no way check, since its bits come from the "timer" extra and the
            // 3002 toggle.
            if (iv_preselect_check_right.isSelected()) {
                if (TextUtils.isEmpty(tv_start_time.getText().toString()))
                    Toast.makeText(this, getString(R.string.choose_time), Toast.LENGTH_LONG).show();
                else {
                    setTimerNameDialog();

                }
            } else {
                setTimerNameDialog();

            }

        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3005) {
            if (ss == null || ss.toString().equals("00000000")) {
                Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.choose_z), Toast.LENGTH_LONG).show();
            } else {

                if (iv_preselect_check_right.isSelected()) {
                    if (TextUtils.isEmpty(tv_start_time.getText().toString()))
                        Toast.makeText(this, getString(R.string.choose_time), Toast.LENGTH_LONG).show();
                    else {
                        setTimerNameDialog();

                    }
                } else {
                    setTimerNameDialog();

                }
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
            if (iv_preselect_check_right.isSelected()) {
                if (TextUtils.isEmpty(tv_start_time.getText().toString()))
                    Toast.makeText(this, getString(R.string.choose_time), Toast.LENGTH_LONG).show();
                else {
                    setTimerNameDialog();

                }
            } else {
                setTimerNameDialog();

            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
            if (iv_preselect_check_right.isSelected()) {
                if (TextUtils.isEmpty(tv_start_time.getText().toString()))
                    Toast.makeText(this, getString(R.string.choose_time), Toast.LENGTH_LONG).show();
                else {
                    setTimerNameDialog();

                }
            } else {
                setTimerNameDialog();

            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
            // Panel 1003 needs the way bytes from the "value" extra, because the binary save
            // copies bytes 4 to 7 of them.
            if (way != null) {
                if (iv_preselect_check_right.isSelected()) {
                    if (TextUtils.isEmpty(tv_start_time.getText().toString()))
                        Toast.makeText(this, getString(R.string.choose_time), Toast.LENGTH_LONG).show();
                    else {
                        setTimerNameDialog();

                    }
                } else {
                    setTimerNameDialog();

                }

            } else {

                Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.choose_z), Toast.LENGTH_LONG).show();
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() < 1000 || deviceEntity.getDeviceItem().getPanel_id() == 1001 || deviceEntity.getDeviceItem().getPanel_id() == 1004) {

            // The other host-linked panels need command bytes from the "van" extra before a time
            // or name is asked for.
            if (getCmdbyte != null) {
                if (iv_preselect_check_right.isSelected()) {
                    if (TextUtils.isEmpty(tv_start_time.getText().toString()))
                        Toast.makeText(this, getString(R.string.choose_time), Toast.LENGTH_LONG).show();
                    else {
                        setTimerNameDialog();

                    }
                } else {
                    setTimerNameDialog();
                }
            } else {
                Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.choose_z), Toast.LENGTH_LONG).show();
            }
        }

    }

    //发送定时
    public void sendWifiTimer(String nameStr, String da) {
        // Builds one JSON timer, {"ifVal":[bean]}, and sends it to the device by its number. The
        // bean carries the name, a new id from setID, the timestamp, startState as an int string,
        // "1", the day mask as a signed byte string, the repeat flag and the sta array. Example:
        // weekstr "0000101" gives "5".
        long date = TimeUtil.date2TimeStamp(TimeUtil.parseLong2S(System.currentTimeMillis()) + " " + da);
        wifiTimerBean w1 = new wifiTimerBean(nameStr, setID(), date, "" + (int) startState, "1", "" + (byte) Integer.parseInt(weekstr, 2), "" + timeRepeat, sta);

        JSONArray jsonArray = new JSONArray();


        jsonArray.add(w1);

        JSONObject object = new JSONObject();
        object.put("ifVal", jsonArray);


        String json = object.toString();
        Log.e("sendWifiTimer", "sendWifiTimer: " + json);

        // String.getBytes uses the platform default charset.
        byte[] sendBytes = json.getBytes();

        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.sendWifitimer(sendBytes);
    }

    public void sendWifiTimer1(String nameStr, String da, String nameStr1, String da1) {
        // Two-timer variant: both timestamps use one clock reading, so they share the same date.
        // setID runs once per timer, so the two get different ids and both are recorded in timeID.
        // The second timer carries endState, endRepeat and sta1.
        long sys = System.currentTimeMillis();
        long date = TimeUtil.date2TimeStamp(TimeUtil.parseLong2S(sys) + " " + da);
        long date1 = TimeUtil.date2TimeStamp(TimeUtil.parseLong2S(sys) + " " + da1);
        wifiTimerBean w1 = new wifiTimerBean(nameStr, setID(), date, "" + (int) startState, "1", "" + (byte) Integer.parseInt(weekstr, 2), "" + timeRepeat, sta);
        wifiTimerBean w2 = new wifiTimerBean(nameStr1, setID(), date1, "" + (int) endState, "1", "" + (byte) Integer.parseInt(weekstr, 2), "" + endRepeat, sta1);

        JSONArray jsonArray = new JSONArray();


        jsonArray.add(w1);
        jsonArray.add(w2);

        JSONObject object = new JSONObject();
        object.put("ifVal", jsonArray);


        String json = object.toString();
        byte[] sendBytes = json.getBytes();

        APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
        APP.app.dorterioHost.sendWifitimer(sendBytes);

    }


    /**
     * Draws random ids from 1 to 99 until one is not in timeID, records it and returns it.
     * Math.random() * 100 truncates to 0 to 99, and 0 is rejected. Example: with timeID [5, 17], a
     * draw of 17 repeats, a draw of 42 returns 42 and timeID becomes [5, 17, 42].
     */
    public int setID() {
        int temp;
        boolean a;
        do {
            a = false;
            temp = (int) (Math.random() * 100);
            for (
                    int i = 0;
                    i < timeID.size(); i++)

            {
                // The list is raw, so each element is cast to int, which unboxes the Integer
                // values from the extra.
                int i1 = (int) timeID.get(i);

                if (i1 == temp || temp == 0) {

                    a = true;
                    break;
                }
            }

        } while (a || temp == 0);
        timeID.add(temp);
        return temp;
    }

    /**
     * Shows a way chooser with one, two or three ways (type 1, 2 or any other value) and an on/off
     * switch. It resets ss to all zeros each time it opens, and on OK writes ss, endstr, tclState,
     * the time label suffixes and the state label text; count collects the chosen way numbers for
     * the label.
     */
    public void setThreeway(int type) {
        final StringBuilder count = new StringBuilder();

        ss = new StringBuilder("00000000");

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.wifi_three);


        // Local switch with the same name as the activity field; the OK handler reads this one.
        ImageView iv_state_right = (ImageView) dialog.findViewById(R.id.iv_right);
        ImageView bt1 = (ImageView) dialog.findViewById(R.id.img_bt1);
        ImageView bt2 = (ImageView) dialog.findViewById(R.id.img_bt2);
        ImageView bt3 = (ImageView) dialog.findViewById(R.id.img_bt3);
        TextView img_tv1 = (TextView) dialog.findViewById(R.id.img_tv1);
        TextView img_tv2 = (TextView) dialog.findViewById(R.id.img_tv2);
        TextView img_tv3 = (TextView) dialog.findViewById(R.id.img_tv3);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        btn_ok.setBackgroundResource(R.drawable.shape_button_green_bg);//绿色按钮
        btn_cancel.setBackgroundResource(R.drawable.shape_button_green_bg);//绿色按钮
        // Single way: the way is preselected through character 6 of ss, so ss is "00000010" as
        // soon as the dialog opens. The label is port2 for the single-way switch panels and port1
        // for the rest.
        if (type == 1) {

            bt1.setColorFilter(0);
            bt2.setVisibility(View.GONE);
            bt3.setVisibility(View.GONE);
            img_tv2.setVisibility(View.GONE);
            img_tv3.setVisibility(View.GONE);
            img_tv1.setVisibility(View.VISIBLE);
            if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009||deviceEntity.getDeviceItem().getPanel_id()==3005) {
                img_tv1.setText(R.string.port2);
            } else {
                img_tv1.setText(R.string.port1);
            }

            ss.replace(6, 7, "1");
            bt1.setSelected(true);
        } else if (type == 2) {

            bt1.setColorFilter(0);
            bt2.setColorFilter(0);
            bt3.setVisibility(View.GONE);
            img_tv3.setVisibility(View.GONE);
            img_tv1.setText(keyList.get(0).getName());
            img_tv2.setText(keyList.get(1).getName());
        } else {

            bt1.setColorFilter(0);
            bt2.setColorFilter(0);
            bt3.setColorFilter(0);
            img_tv1.setVisibility(View.VISIBLE);
            img_tv2.setVisibility(View.VISIBLE);
            img_tv3.setVisibility(View.VISIBLE);
            img_tv1.setText(keyList.get(0).getName());
            img_tv2.setText(keyList.get(1).getName());
            img_tv3.setText(keyList.get(2).getName());
        }


        iv_state_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.isSelected()) {

                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
            }
        });

        // First way button: the single-way switch panels, and 3007 with one way, keep it selected;
        // otherwise it toggles character 7 of ss. type is used inside the listener, so it must
        // stay effectively final.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //单路设备的第一路固定选中
                if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011||deviceEntity.getDeviceItem().getPanel_id()==3005 || deviceEntity.getDeviceItem().getPanel_id() == 3009||deviceEntity.getDeviceItem().getPanel_id()==3010) {
                    return;
                } else if (deviceEntity.getDeviceItem().getPanel_id() == 3007) {
                    if (type == 1) {
                        return;
                    }
                }

                if (v.isSelected()) {
                    v.setSelected(false);
                    ss.replace(7, 8, "0");
                } else {
                    ss.replace(7, 8, "1");
                    v.setSelected(true);

                }
            }
        });


        // Second way button toggles character 6 of ss.
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    ss.replace(6, 7, "0");
                    v.setSelected(false);
                } else {
                    ss.replace(6, 7, "1");
                    v.setSelected(true);
                }
            }
        });


        // Third way button toggles character 5 of ss.
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    ss.replace(5, 6, "0");
                    v.setSelected(false);
                } else {
                    ss.replace(5, 6, "1");
                    v.setSelected(true);
                }

            }
        });


        // OK copies ss into endstr first, so both keep the way characters. Then each selected way
        // sets one state character, 1 in ss and 0 in endstr when the switch is on, and the reverse
        // when off; the single-way switch panels use character 2 and label the way 2. Example for
        // 3001, switch on: ss "00000010" becomes "00100010" (34) and endstr stays "00000010" (2).
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                endstr=new StringBuilder(ss.toString());

                String finishTime = tv_start_time.getText().toString();
                String finishTime2 = tv_end_time.getText().toString();
                if (iv_state_right.isSelected()) {
                    if (bt1.isSelected()) {

                        if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009||deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                            ss.replace(2, 3, "1");
                            endstr.replace(2, 3, "0");
                            count.append("2/");
                        } else {
                            ss.replace(3, 4, "1");
                            endstr.replace(3, 4, "0");
                            count.append("1/");
                        }

                    }
                    if (bt2.isSelected()) {
                        ss.replace(2, 3, "1");
                        endstr.replace(2, 3, "0");
                        count.append("2/");
                    }
                    if (bt3.isSelected()) {
                        ss.replace(1, 2, "1");
                        endstr.replace(1, 2, "0");
                        count.append("3/");
                    }

                } else {
                    if (bt1.isSelected()) {
                        ss.replace(3, 4, "0");
                        endstr.replace(3, 4, "1");
                        count.append("1/");
                    }
                    if (bt2.isSelected()) {
                        ss.replace(2, 3, "0");
                        endstr.replace(2, 3, "1");
                        count.append("2/");
                    }
                    if (bt3.isSelected()) {
                        ss.replace(1, 2, "0");
                        endstr.replace(1, 2, "1");
                        count.append("3/");
                    }

                }

                // tclState records the switch for later time dialogs; existing time labels are
                // re-suffixed, and only the start label in the on branch gets a space before its
                // suffix.
                if (iv_state_right.isSelected()) {
                    tclState = true;
                    if (!TextUtils.isEmpty(finishTime)) {
                        tv_start_time.setText(finishTime.substring(0, finishTime.indexOf(":") + 3) + " " + getString(R.string.On));
                    }
                    if (!TextUtils.isEmpty(finishTime2)) {
                        tv_end_time.setText(finishTime2.substring(0, finishTime2.indexOf(":") + 3) + getString(R.string.Off));
                    }
                } else {
                    tclState = false;
                    if (!TextUtils.isEmpty(finishTime)) {
                        tv_start_time.setText(finishTime.substring(0, finishTime.indexOf(":") + 3) + getString(R.string.Off));
                    }
                    if (!TextUtils.isEmpty(finishTime2)) {
                        tv_end_time.setText(finishTime2.substring(0, finishTime2.indexOf(":") + 3) + getString(R.string.On));
                    }
                }


                // Drop the trailing '/', so "1/2/" becomes "1/2".
                if (!TextUtils.isEmpty(count.toString())) {

                    if (count.charAt(count.length() - 1) == '/') {
                        count.deleteCharAt(count.length() - 1);
                    }

                }


                // Preselect mode writes the start label, left unchanged when no way was chosen;
                // duration mode writes the last state label with On or Off.
                if (iv_preselect_check_right.isSelected()) {
                    if (!TextUtils.isEmpty(count.toString())) {

                        if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009||deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                            tv_start_state.setText( R.string.port2);
                        } else {
                            tv_start_state.setText(getString(R.string.port) + count.toString());
                        }

                    }
                } else {
                    if (iv_state_right.isSelected()) {
                        if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3009 || deviceEntity.getDeviceItem().getPanel_id() == 3010||deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                            tv_last_state.setText( getText(R.string.port2) + " " + getString(R.string.On));
                        } else {
                            tv_last_state.setText(getString(R.string.port) + count.toString() + " " + getString(R.string.On));
                        }

                    } else {

                        if (deviceEntity.getDeviceItem().getPanel_id() == 3001 || deviceEntity.getDeviceItem().getPanel_id() == 3011 || deviceEntity.getDeviceItem().getPanel_id() == 3010 || deviceEntity.getDeviceItem().getPanel_id() == 3009||deviceEntity.getDeviceItem().getPanel_id() == 3005) {
                            tv_last_state.setText(getText(R.string.port2) + " " + getString(R.string.Off));
                        } else {
                            tv_last_state.setText(getString(R.string.port) + count.toString() + " " + getString(R.string.Off));
                        }
                    }
                }
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; ss was already reset when it opened, so for a
                // single way it is left as "00000010".
                dialog.dismiss();
            }
        });


    }

    //多路开关选择弹窗
    private void showUpdateDialog() {
        // Six-way chooser: it resets flagSb, names its rows from the first six entries of keyList
        // and leaves row clicks to the activity's onClick. On OK, characters 7 down to 2 of flagSb
        // take rows 1 to 6 while the label lists them as ways 1, 3, 5, 2, 4, 6; character 0, the
        // on/off switch, is turned into sta and sta1 and then cleared, as in onCreate.
        flagSb = new StringBuilder("00000000");
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_wifi_tcl_multi_layout);

        final ImageView iv_state_right = (ImageView) dialog.findViewById(R.id.iv_state_right);
        RelativeLayout rl_item1 = (RelativeLayout) dialog.findViewById(R.id.rl_item1);
        iv_selector1 = (ImageView) dialog.findViewById(R.id.iv_selector1);
        RelativeLayout rl_item2 = (RelativeLayout) dialog.findViewById(R.id.rl_item2);
        iv_selector2 = (ImageView) dialog.findViewById(R.id.iv_selector2);
        RelativeLayout rl_item3 = (RelativeLayout) dialog.findViewById(R.id.rl_item3);
        iv_selector3 = (ImageView) dialog.findViewById(R.id.iv_selector3);
        RelativeLayout rl_item4 = (RelativeLayout) dialog.findViewById(R.id.rl_item4);
        iv_selector4 = (ImageView) dialog.findViewById(R.id.iv_selector4);
        RelativeLayout rl_item5 = (RelativeLayout) dialog.findViewById(R.id.rl_item5);
        iv_selector5 = (ImageView) dialog.findViewById(R.id.iv_selector5);
        RelativeLayout rl_item6 = (RelativeLayout) dialog.findViewById(R.id.rl_item6);
        iv_selector6 = (ImageView) dialog.findViewById(R.id.iv_selector6);
        ((TextView) dialog.findViewById(R.id.tv_name01)).setText(keyList.get(0).getName());
        ((TextView) dialog.findViewById(R.id.tv_name02)).setText(keyList.get(1).getName());
        ((TextView) dialog.findViewById(R.id.tv_name03)).setText(keyList.get(2).getName());
        ((TextView) dialog.findViewById(R.id.tv_name04)).setText(keyList.get(3).getName());
        ((TextView) dialog.findViewById(R.id.tv_name05)).setText(keyList.get(4).getName());
        ((TextView) dialog.findViewById(R.id.tv_name06)).setText(keyList.get(5).getName());
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);

        btn_ok.setBackgroundResource(R.drawable.shape_button_green_bg);//绿色按钮
        btn_cancel.setBackgroundResource(R.drawable.shape_button_green_bg);//绿色按钮
        iv_state_right.setSelected(false);
        // Rows use the activity as listener, so the iv_selector fields must already point at this
        // dialog's check marks, which the assignments above ensure.
        rl_item1.setOnClickListener(this);
        rl_item2.setOnClickListener(this);
        rl_item3.setOnClickListener(this);
        rl_item4.setOnClickListener(this);
        rl_item5.setOnClickListener(this);
        rl_item6.setOnClickListener(this);
        // Every row starts unchecked with its mark hidden.
        iv_selector1.setSelected(false);
        iv_selector2.setSelected(false);
        iv_selector3.setSelected(false);
        iv_selector4.setSelected(false);
        iv_selector5.setSelected(false);
        iv_selector6.setSelected(false);
        iv_selector1.setVisibility(View.GONE);
        iv_selector2.setVisibility(View.GONE);
        iv_selector3.setVisibility(View.GONE);
        iv_selector4.setVisibility(View.GONE);
        iv_selector5.setVisibility(View.GONE);
        iv_selector6.setVisibility(View.GONE);

        // The switch keeps its state in character 0 of flagSb until OK reads it.
        iv_state_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_state_right.isSelected()) {
                    iv_state_right.setSelected(false);
                    flagSb.replace(0, 1, "0");
                } else {
                    iv_state_right.setSelected(true);
                    flagSb.replace(0, 1, "1");
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ports collects the label text in row order. Example: rows 1 and 2 checked set
                // characters 7 and 6 of flagSb and give ports "1/3/".
                String ports = "";
                if (iv_selector1.isSelected()) {
                    flagSb.replace(7, 8, "1");
                    ports = ports + "1/";
                } else {
                    flagSb.replace(7, 8, "0");
                }
                if (iv_selector2.isSelected()) {
                    flagSb.replace(6, 7, "1");
                    ports = ports + "3/";
                } else {
                    flagSb.replace(6, 7, "0");
                }
                if (iv_selector3.isSelected()) {
                    flagSb.replace(5, 6, "1");
                    ports = ports + "5/";
                } else {
                    flagSb.replace(5, 6, "0");
                }
                if (iv_selector4.isSelected()) {
                    flagSb.replace(4, 5, "1");
                    ports = ports + "2/";
                } else {
                    flagSb.replace(4, 5, "0");
                }
                if (iv_selector5.isSelected()) {
                    flagSb.replace(3, 4, "1");
                    ports = ports + "4/";
                } else {
                    flagSb.replace(3, 4, "0");
                }
                if (iv_selector6.isSelected()) {
                    flagSb.replace(2, 3, "1");
                    ports = ports + "6/";
                } else {
                    flagSb.replace(2, 3, "0");
                }
                System.out.println(" sssss " + flagSb.toString());
                // With no row checked nothing else happens, so stateStr, sta, sta1 and the labels
                // keep their earlier values.
                if (!TextUtils.isEmpty(ports.trim())) {
                    stateStr = flagSb.toString();
                    if (stateStr.substring(0, 1).equals("1")) {
                        sta[0] = "1";
                        sta1[0] = "0";
                    } else {
                        sta[0] = "0";
                        sta1[0] = "1";
                    }
                    flagSb.replace(0, 1, "0");
                    stateStr = flagSb.toString();
                    fanStr = flagSb.toString();
                    System.out.println(" sssss " + stateStr + " - " + fanStr);
                    // Drop the trailing '/', so "1/3/" becomes "1/3".
                    if (ports.charAt(ports.length() - 1) == '/') {
                        ports = ports.substring(0, ports.length() - 1);
                    }
                    // Preselect mode labels the start state; duration mode labels the last state
                    // with On or Off.
                    if (iv_preselect_check_right.isSelected()) {
                        tv_start_state.setText(getString(R.string.port) + ports);
                    } else if (iv_state_right.isSelected()) {
                        tv_last_state.setText(getString(R.string.port) + ports + " " + getString(R.string.On));
                    } else {
                        tv_last_state.setText(getString(R.string.port) + ports + " " + getString(R.string.Off));
                    }
                    if (iv_state_right.isSelected()) {
                        tclState = true;
                    } else {
                        tclState = false;
                    }
                    // Time labels are re-suffixed to match the switch, as in the toggle cases of
                    // onClick.
                    String finishTime = tv_start_time.getText().toString();
                    String finishTime2 = tv_end_time.getText().toString();
                    if (iv_state_right.isSelected()) {
                        if (!TextUtils.isEmpty(finishTime)) {
                            tv_start_time.setText(finishTime.substring(0, finishTime.indexOf(":") + 3) + getString(R.string.On));
                        }
                        if (!TextUtils.isEmpty(finishTime2)) {
                            tv_end_time.setText(finishTime2.substring(0, finishTime2.indexOf(":") + 3) + getString(R.string.Off));
                        }
                    } else {
                        if (!TextUtils.isEmpty(finishTime)) {
                            tv_start_time.setText(finishTime.substring(0, finishTime.indexOf(":") + 3) + getString(R.string.Off));
                        }
                        if (!TextUtils.isEmpty(finishTime2)) {
                            tv_end_time.setText(finishTime2.substring(0, finishTime2.indexOf(":") + 3) + getString(R.string.On));
                        }
                    }
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //保存定时
    public void setTimerNameDialog() {
        // Asks for a timer name, plus a second name for the end timer when preselect mode has an
        // end time, then runs the matching save. Each save shows the loading dialog and posts a 7
        // second runnable that shows the save_time message and hides the loading dialog unless
        // onMessage removes it first.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window take soft keyboard input for its
        // EditText fields.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.dialog_wifi_timer_add_name);


        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText et_start_name = (EditText) dialog.findViewById(R.id.et_start_name);
        final EditText et_end_name = (EditText) dialog.findViewById(R.id.et_end_name);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        final LinearLayout ll_end_time = (LinearLayout) dialog.findViewById(R.id.ll_end_time);
        // The end name row is shown only when preselect mode has an end time; OK uses the same
        // test to choose between the one-name and two-name saves.
        if (iv_preselect_check_right.isSelected()) {
            if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
                ll_end_time.setVisibility(View.GONE);
            } else {
                ll_end_time.setVisibility(View.VISIBLE);
            }

        } else {
            ll_end_time.setVisibility(View.GONE);
        }

        tv_title.setText(getString(R.string.addTime_));
        tv_ok.setText(getString(R.string.OK));
        tv_cancel.setText(getString(R.string.cancel));

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preselect mode with no end time: one name and preselectSave(String).
                if (iv_preselect_check_right.isSelected()) {
                    if (TextUtils.isEmpty(tv_end_time.getText().toString())) {
                        if (TextUtils.isEmpty(et_start_name.getEditableText().toString())) {
                            Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.please), Toast.LENGTH_LONG).show();
                        } else {
                            preselectSave(et_start_name.getEditableText().toString());
                            dialog.dismiss();
                            dialogUtil.showLoading(mContext);
                            // runnable is kept in the field so onMessage can cancel it when the
                            // save is confirmed.
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    ZZToast.showOnMainThread(getString(R.string.save_time));
                                    dialogUtil.dismissLoading();
                                }
                            };
                            handler.postDelayed(runnable, 7000L);
                        }
                    } else {
                        // Preselect mode with an end time: both names are required before the
                        // two-timer save runs.
                        if (TextUtils.isEmpty(et_start_name.getEditableText().toString())) {
                            Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.please), Toast.LENGTH_LONG).show();
                        } else {
                            if (TextUtils.isEmpty(et_end_name.getEditableText().toString())) {
                                Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.please), Toast.LENGTH_LONG).show();
                            } else {
                                preselectSave(et_start_name.getEditableText().toString(), et_end_name.getEditableText().toString());
                                dialog.dismiss();
                                dialogUtil.showLoading(mContext);
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        ZZToast.showOnMainThread(getString(R.string.save_time));
                                        dialogUtil.dismissLoading();
                                    }
                                };
                                handler.postDelayed(runnable, 7000L);
                            }
                        }
                    }
                } else {
                    // Duration mode: one name and lastSave.
                    if (TextUtils.isEmpty(et_start_name.getEditableText().toString())) {
                        Toast.makeText(WifiProductTimerAddActivity.this, getString(R.string.please), Toast.LENGTH_LONG).show();
                    } else {
                        lastSave(et_start_name.getEditableText().toString());
                        dialog.dismiss();
                        dialogUtil.showLoading(mContext);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                ZZToast.showOnMainThread(getString(R.string.save_time));
                                dialogUtil.dismissLoading();
                            }
                        };
                        handler.postDelayed(runnable, 7000L);
                    }
                }
                // isSave is set on each OK press, so the next EVENT_WIFI_TIMER_ADD reply is
                // handled.
                isSave = true;
                KeyboardUtils.hideSoftInput(WifiProductTimerAddActivity.this);

            }

        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(WifiProductTimerAddActivity.this);

            }
        });
    }

    //灯具颜色选择的弹窗
    private void showLightDialog(final int type) {

        // Colour chooser with eight swatches. A click marks its swatch with a border of width 8,
        // stores the RGB as decimal strings, shows the colour name on a label and closes. type 0
        // writes colorPick and the end label, 1 startcolor and the start label, and any other
        // value lastcolor and the last state label.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.lightbet_dialog);

        Button btt1 = (Button) dialog.findViewById(R.id.btt1);
        final CircleImageView1 bt0 = (CircleImageView1) dialog.findViewById(R.id.bt0);
        final CircleImageView1 bt1 = (CircleImageView1) dialog.findViewById(R.id.bt1);
        final CircleImageView1 bt2 = (CircleImageView1) dialog.findViewById(R.id.bt2);
        final CircleImageView1 bt3 = (CircleImageView1) dialog.findViewById(R.id.bt3);
        final CircleImageView1 bt4 = (CircleImageView1) dialog.findViewById(R.id.bt4);
        final CircleImageView1 bt5 = (CircleImageView1) dialog.findViewById(R.id.bt5);
        final CircleImageView1 bt6 = (CircleImageView1) dialog.findViewById(R.id.bt6);
        final CircleImageView1 bt7 = (CircleImageView1) dialog.findViewById(R.id.bt7);
        // Swatch 6 is tinted white through colorList[6].
        bt6.setColorFilter(colorList[6]);

        //单击红色
        bt0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear every border first so only the clicked swatch stays marked.
                bt0.setBorderWidth(0);
                bt1.setBorderWidth(0);
                bt2.setBorderWidth(0);
                bt3.setBorderWidth(0);
                bt4.setBorderWidth(0);
                bt5.setBorderWidth(0);
                bt6.setBorderWidth(0);
                bt7.setBorderWidth(0);
                bt0.setBorderColor(Color.parseColor("#C0FF3E"));
                bt0.setBorderWidth(8);

                if (type == 0) {
                    colorPick[0] = "255";
                    colorPick[1] = "0";
                    colorPick[2] = "0";
                    tv_end_state.setText("red");
                    tv_end_state.setTextColor(colorList[0]);
                } else if (type == 1) {
                    startcolor[0] = "255";
                    startcolor[1] = "0";
                    startcolor[2] = "0";
                    tv_start_state.setText("red");
                    tv_start_state.setTextColor(colorList[0]);
                } else {
                    lastcolor[0] = "255";
                    lastcolor[1] = "0";
                    lastcolor[2] = "0";
                    tv_last_state.setText("red");
                    tv_last_state.setTextColor(colorList[0]);
                }
                dialog.dismiss();
            }
        });

        //单击绿色
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt0.setBorderWidth(0);
                bt1.setBorderWidth(0);
                bt2.setBorderWidth(0);
                bt3.setBorderWidth(0);
                bt4.setBorderWidth(0);
                bt5.setBorderWidth(0);
                bt6.setBorderWidth(0);
                bt7.setBorderWidth(0);
                bt1.setBorderColor(Color.parseColor("#C0FF3E"));
                bt1.setBorderWidth(8);
                if (type == 0) {
                    colorPick[0] = "0";
                    colorPick[1] = "255";
                    colorPick[2] = "0";
                    tv_end_state.setText("green");
                    tv_end_state.setTextColor(colorList[1]);
                } else if (type == 1) {
                    startcolor[0] = "0";
                    startcolor[1] = "255";
                    startcolor[2] = "0";
                    tv_start_state.setText("green");
                    tv_start_state.setTextColor(colorList[1]);
                } else {
                    lastcolor[0] = "0";
                    lastcolor[1] = "255";
                    lastcolor[2] = "0";
                    tv_last_state.setText("green");
                    tv_last_state.setTextColor(colorList[1]);
                }

                dialog.dismiss();
            }
        });

        //单击蓝色
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt0.setBorderWidth(0);
                bt1.setBorderWidth(0);
                bt2.setBorderWidth(0);
                bt3.setBorderWidth(0);
                bt4.setBorderWidth(0);
                bt5.setBorderWidth(0);
                bt6.setBorderWidth(0);
                bt7.setBorderWidth(0);
                bt2.setBorderColor(Color.parseColor("#C0FF3E"));
                bt2.setBorderWidth(8);
                if (type == 0) {
                    colorPick[0] = "0";
                    colorPick[1] = "0";
                    colorPick[2] = "255";
                    tv_end_state.setText("blue");
                    tv_end_state.setTextColor(colorList[2]);
                } else if (type == 1) {
                    startcolor[0] = "0";
                    startcolor[1] = "0";
                    startcolor[2] = "255";
                    tv_start_state.setText("blue");
                    tv_start_state.setTextColor(colorList[2]);
                } else {
                    lastcolor[0] = "0";
                    lastcolor[1] = "0";
                    lastcolor[2] = "255";
                    tv_last_state.setText("blue");
                    tv_last_state.setTextColor(colorList[2]);
                }
                dialog.dismiss();
            }
        });

        //单击紫色
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt0.setBorderWidth(0);
                bt1.setBorderWidth(0);
                bt2.setBorderWidth(0);
                bt3.setBorderWidth(0);
                bt4.setBorderWidth(0);
                bt5.setBorderWidth(0);
                bt6.setBorderWidth(0);
                bt7.setBorderWidth(0);
                bt3.setBorderColor(Color.parseColor("#C0FF3E"));
                bt3.setBorderWidth(8);

                if (type == 0) {
                    colorPick[0] = "255";
                    colorPick[1] = "0";
                    colorPick[2] = "255";
                    tv_end_state.setText("purple");
                    tv_end_state.setTextColor(colorList[3]);
                } else if (type == 1) {
                    startcolor[0] = "255";
                    startcolor[1] = "0";
                    startcolor[2] = "255";
                    tv_start_state.setText("purple");
                    tv_start_state.setTextColor(colorList[3]);
                } else {
                    lastcolor[0] = "255";
                    lastcolor[1] = "0";
                    lastcolor[2] = "255";
                    tv_last_state.setText("purple");
                    tv_last_state.setTextColor(colorList[3]);
                }
                dialog.dismiss();
            }
        });

        //单击黄色
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt0.setBorderWidth(0);
                bt1.setBorderWidth(0);
                bt2.setBorderWidth(0);
                bt3.setBorderWidth(0);
                bt4.setBorderWidth(0);
                bt5.setBorderWidth(0);
                bt6.setBorderWidth(0);
                bt7.setBorderWidth(0);

                bt4.setBorderColor(Color.parseColor("#C0FF3E"));
                bt4.setBorderWidth(8);
                if (type == 0) {
                    colorPick[0] = "255";
                    colorPick[1] = "255";
                    colorPick[2] = "0";
                    tv_end_state.setText("yellow");
                    tv_end_state.setTextColor(colorList[4]);
                } else if (type == 1) {
                    startcolor[0] = "255";
                    startcolor[1] = "255";
                    startcolor[2] = "0";
                    tv_start_state.setText("yellow");
                    tv_start_state.setTextColor(colorList[4]);
                } else {
                    lastcolor[0] = "255";
                    lastcolor[1] = "255";
                    lastcolor[2] = "0";
                    tv_last_state.setText("yellow");
                    tv_last_state.setTextColor(colorList[4]);
                }
                dialog.dismiss();
            }
        });

        //单击青色
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt0.setBorderWidth(0);
                bt1.setBorderWidth(0);
                bt2.setBorderWidth(0);
                bt3.setBorderWidth(0);
                bt4.setBorderWidth(0);
                bt5.setBorderWidth(0);
                bt6.setBorderWidth(0);
                bt7.setBorderWidth(0);

                bt5.setBorderColor(Color.parseColor("#C0FF3E"));
                bt5.setBorderWidth(8);
                if (type == 0) {
                    colorPick[0] = "0";
                    colorPick[1] = "255";
                    colorPick[2] = "255";
                    tv_end_state.setText("cyan");
                    tv_end_state.setTextColor(colorList[5]);
                } else if (type == 1) {
                    startcolor[0] = "0";
                    startcolor[1] = "255";
                    startcolor[2] = "255";
                    tv_start_state.setText("cyan");
                    tv_start_state.setTextColor(colorList[5]);
                } else {
                    lastcolor[0] = "0";
                    lastcolor[1] = "255";
                    lastcolor[2] = "255";
                    tv_last_state.setText("cyan");
                    tv_last_state.setTextColor(colorList[5]);
                }
                dialog.dismiss();
            }
        });

        //单击白色
        bt6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt0.setBorderWidth(0);
                bt1.setBorderWidth(0);
                bt2.setBorderWidth(0);
                bt3.setBorderWidth(0);
                bt4.setBorderWidth(0);
                bt5.setBorderWidth(0);
                bt6.setBorderWidth(0);
                bt7.setBorderWidth(0);
                bt6.setBorderColor(Color.parseColor("#C0FF3E"));
                bt6.setBorderWidth(8);
                if (type == 0) {
                    colorPick[0] = "255";
                    colorPick[1] = "255";
                    colorPick[2] = "255";
                    tv_end_state.setText("white");
                    // White and black names are drawn in black rather than in a colour from
                    // colorList.
                    tv_end_state.setTextColor(Color.parseColor("#000000"));
                } else if (type == 1) {
                    startcolor[0] = "255";
                    startcolor[1] = "255";
                    startcolor[2] = "255";
                    tv_start_state.setText("white");
                    tv_start_state.setTextColor(Color.parseColor("#000000"));
                } else {
                    lastcolor[0] = "255";
                    lastcolor[1] = "255";
                    lastcolor[2] = "255";
                    tv_last_state.setText("white");
                    tv_last_state.setTextColor(Color.parseColor("#000000"));

                }
                dialog.dismiss();
            }
        });

        //单击黑色
        bt7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt0.setBorderWidth(0);
                bt1.setBorderWidth(0);
                bt2.setBorderWidth(0);
                bt3.setBorderWidth(0);
                bt4.setBorderWidth(0);
                bt5.setBorderWidth(0);
                bt6.setBorderWidth(0);
                bt7.setBorderWidth(0);

                bt7.setBorderColor(Color.parseColor("#C0FF3E"));
                bt7.setBorderWidth(8);
                if (type == 0) {
                    colorPick[0] = "0";
                    colorPick[1] = "0";
                    colorPick[2] = "0";
                    tv_end_state.setText("black");
                    tv_end_state.setTextColor(Color.parseColor("#000000"));
                } else if (type == 1) {
                    startcolor[0] = "0";
                    startcolor[1] = "0";
                    startcolor[2] = "0";
                    tv_start_state.setText("black");
                    tv_start_state.setTextColor(Color.parseColor("#000000"));
                } else {
                    lastcolor[0] = "0";
                    lastcolor[1] = "0";
                    lastcolor[2] = "0";
                    tv_last_state.setText("black");
                    tv_last_state.setTextColor(Color.parseColor("#000000"));
                }
                dialog.dismiss();
            }
        });

        // btt1 closes the dialog without changing any colour.
        btt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //重复方式弹窗
    private void showPopWin() {
        // Opens the repeat popup over the whole screen, placed at the bottom of the title bar's
        // window. The popup is created once and reused; its three items use the activity as
        // listener, and a touch that reaches its content view dismisses it.
        hideKeyboard();
        if (popupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_wifi_timer_repeat_layout, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            TextView once2 = (TextView) contentView.findViewById(R.id.tv_once);
            once2.setOnClickListener(this);
            once2.setText(getLangString(getString(R.string.once)));//一次
            TextView everyDay1 = (TextView) contentView.findViewById(R.id.tv_every_day);
            everyDay1.setOnClickListener(this);
            everyDay1.setText(getLangString(getString(R.string.every)));//每天
            TextView custom3 = (TextView) contentView.findViewById(R.id.tv_custom);
            custom3.setOnClickListener(this);
            custom3.setText(getLangString(getString(R.string.custom1)));//自定义

            //dismiss the popup window when touched
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    // Returning false leaves the touch unconsumed.
                    return false;
                }
            });
        }
        popupWindow.showAtLocation(rl_titlebar, Gravity.BOTTOM, 0, 0);
    }

    //百分比选择弹窗
    private void showCurDialog(final int type) {

        // Percent chooser for panel 3004. The bar starts at position for every type, and the text
        // shows the raw progress while the stored value is mapped by the device's sensor_notify
        // flag: 1 keeps the progress, 0 takes 100 minus it. The end of the range that would give 0
        // is stored as 2. Example with flag 0: progress 30 stores 70, progress 100 stores 2.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.curdialog);

        final Button bt_ok1 = (Button) dialog.findViewById(R.id.bt_ok1);
        final TextView textView12 = (TextView) dialog.findViewById(R.id.textView12);
        textView12.setText("" + position);
        SeekBar cur_seekbar = (SeekBar) dialog.findViewById(R.id.cur_seekbar);
        cur_seekbar.setProgress(position);

        cur_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // type 1 stores the start percent in position.
                if (type == 1) {
                    if (deviceEntity.getDeviceItem().getSensor_notify() == 1) {
                        if (progress == 0) {
                            position = 2;
                        } else {
                            position = progress;
                        }
                    } else if (deviceEntity.getDeviceItem().getSensor_notify() == 0) {
                        if (progress == 100) {
                            position = 2;
                        } else {
                            position = 100 - progress;
                        }
                    }
                } else if (type == 0) {
                    // type 0 always stores 2 in ppo, whatever the progress.
                    ppo = 2;

                } else {

                    // Other types store the duration-mode percent in lastposition with the same
                    // mapping.
                    if (deviceEntity.getDeviceItem().getSensor_notify() == 1) {
                        if (progress == 0) {
                            lastposition = 2;
                        } else {
                            lastposition = progress;
                        }
                    } else if (deviceEntity.getDeviceItem().getSensor_notify() == 0) {
                        if (progress == 100) {
                            lastposition = 2;
                        } else {
                            lastposition = 100 - progress;
                        }
                    }
                }

                textView12.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // OK writes the stored value, not the bar's progress, to the matching label. Example with
        // flag 0: progress 30 shows 70%.
        bt_ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (type == 1) {
                    tv_start_state.setText(position + "%");
                } else if (type == 0) {
                    tv_end_state.setText(ppo + "%");
                } else {
                    tv_last_state.setText(lastposition + "%");
                }

            }

        });


    }
}
