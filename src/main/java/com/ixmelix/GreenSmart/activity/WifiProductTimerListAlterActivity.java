/*
 * Edits one saved device timer and sends the changed timer back to the device. onCreate reads the
 * timer item, the host and device ids, a UID string and a numeric device type from the intent.
 * initView builds the controls that fit that type, and recoverDevice then fills them from the
 * saved timer; recoverDevice needs the views and listeners that initView sets up, so it must run
 * after it. Edits collect in shared fields: repeat holds four action values, weekStr, state and
 * adators are eight-character bit strings, and isrepeat marks a one-time or repeating timer.
 * Saving validates the input, asks for confirmation, then sends either a JSON payload or a 38-byte
 * buffer through the app-wide host object. An EventBus reply closes the screen on success or shows
 * a toast on failure.
 */
package com.ixmelix.GreenSmart.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.ixmelix.GreenSmart.db.table.WifiTimerItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.util.TimeUtil;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.TimerPickerView;
import com.fr.bean.wifiTimerBean;
import com.fr.utiles.ByteUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiProductTimerListAlterActivity extends BaseFragmentActivity implements View.OnClickListener{
    private EditText et_name;
    private String name;
    private TextView timer;
    private TimerPickerView time1;
    private TimerPickerView time2;
    private TextView tvbt1, tvbt2, tvbt3;
    RadioGroup group,group1;
    SeekBar seekbar;
    /**
     * Eight-character bit string for type 3002. Indices 7 down to 2 follow iv1 to iv6. It is
     * parsed in base 2, so index 7 is the lowest bit.
     */
    StringBuilder state;
    private FrameLayout week1, week2, week3, week4, week5, week6, week7;
    /**
     * Weekday bit string. Index 7 is week7, and indices 6 down to 1 are week1 to week6. Index 0 is
     * only ever set to 0. It is parsed in base 2 and cast to a byte when sent.
     */
    StringBuilder weekStr;
    private ImageView btiv1, btiv2, btiv3, btiv4, btiv5, btiv6, btiv7;
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6;
    private ImageView imgbt1, imgbt2, imgbt3;
    private List<DeviceKeyNameItem> keyList;
    String strTime1,strTime2;
    String str;
    /**
     * Four action values kept as decimal strings. Depending on type they hold an on/off flag, a
     * brightness level, a port bit pattern, or red, green and blue followed by a fixed 100.
     */
    String[] repeat = {"1", "0", "0", "0"};
    private String time;
    /**
     * Binary payload for the non-JSON path. Bytes 0-21 hold the name, 22 a constant 1, 23 the
     * weekday mask, 24 the repeat flag, 25-28 the repeat values, 29-32 the timer id and 33-36 the
     * time.
     */
    byte[] sendBuffer = new byte[38];
    /**
     * Port bit string for type 3007 and the 3001 group, seeded from the first status value. For
     * 3007, indices 5-7 select ports and indices 1-3 hold their on bits. For the 3001 group, index
     * 2 is the on/off bit.
     */
    String adators="00000000";
    private LinearLayout light1,adator;
    private RelativeLayout rltcl,rlbt1,rlbt2,rlbt3;
    private LinearLayout timeChoose;
    private View colorPreview;
    /**
     * "0" means run once and "1" means repeat. The value goes into the JSON as is and is mapped to
     * sendBuffer[24] on the binary path.
     */
    String isrepeat="0";
    /**
     * True only when the saved timer was repeating. While it is true, choosing Repeat again
     * preselects all seven days.
     */
    private boolean isrepeats;
    WifiTimerItem wifi;
    int id;
    /**
     * Set when the user confirms a save. EventBus replies that arrive while it is false are
     * ignored.
     */
    private boolean isSave;
    private int host_id;
    private int deviceID;
    /**
     * Last level reported by the brightness seekbar. It is copied into repeat[0] when the user
     * releases the bar.
     */
    private int position;
    /**
     * UID string from the intent. It is put into the host's mUID just before a JSON send.
     */
    String NO;
    /**
     * Device type code from the intent. It picks which controls initView shows and which encoding
     * the send uses.
     */
    private int type;
    private LinearLayout ll_dong;

    /**
     * Resets weekStr and state, then branches on type to show and wire the matching action
     * controls. It then wires the controls every type shares: time picker, once/repeat radio and
     * on/off radio. It reads type, wifi and deviceID, so onCreate must set them first.
     */
    private void initView() {
        weekStr = new StringBuilder("00000000");
        state = new StringBuilder("00000000");
        ll_dong= (LinearLayout) findViewById(R.id.ll_dong);
         rltcl= (RelativeLayout) findViewById(R.id.Wifi_tcll);
         seekbar= (SeekBar) findViewById(R.id.wifi_seekbar);
        light1= (LinearLayout) findViewById(R.id.wifi_light);
        adator= (LinearLayout) findViewById(R.id.ll_adaptor);
        if (type==3007){
            // The first status value is turned into eight binary digits, left-padded with zeros.
            // For example, 5 gives "101", then "00000101". A value of 300 gives "100101100", and
            // only its last eight digits "00101100" are kept. A negative value gives 32 digits and
            // also keeps the last eight.
            int a = wifi.getSta()[0];
            String aa=Integer.toBinaryString(a);
            if (aa.length()==1){
                aa="0000000"+aa;
            }
            if (aa.length()==2){
                aa="000000"+aa;
            }
            if (aa.length()==3){
                aa="00000"+aa;
            }
            if (aa.length()==4){
                aa="0000"+aa;
            }
            if (aa.length()==5){
                aa="000"+aa;
            }
            if (aa.length()==6){
                aa="00"+aa;
            }
            if (aa.length()==7){
                aa="0"+aa;
            }
            if (aa.length()==8){
                aa=aa;
            }
            if (aa.length()>8){
                aa=aa.substring(aa.length()-8,aa.length());
            }
            adators=aa;
            rltcl.setVisibility(View.GONE);
            seekbar.setVisibility(View.GONE);
            light1.setVisibility(View.GONE);
            adator.setVisibility(View.VISIBLE);
            imgbt1= (ImageView) findViewById(R.id.img_bt1);
            imgbt2= (ImageView) findViewById(R.id.img_bt2);
            imgbt3= (ImageView) findViewById(R.id.img_bt3);
            tvbt1= (TextView) findViewById(R.id.img_tv1);
            tvbt2= (TextView) findViewById(R.id.img_tv2);
            tvbt3= (TextView) findViewById(R.id.img_tv3);
            keyList = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceID);
            // With no stored key names, only port 1 shows, under a default label. With two or
            // three names, that many ports show with those names. Any other count, such as one,
            // leaves the layout's own visibility and labels.
            if (keyList.size()==0){
                tvbt1.setText(getString(R.string.port1));
                imgbt2.setVisibility(View.GONE);
                imgbt1.setVisibility(View.VISIBLE);
                imgbt3.setVisibility(View.GONE);
                tvbt2.setVisibility(View.GONE);
                tvbt3.setVisibility(View.GONE);
                tvbt1.setVisibility(View.VISIBLE);
            }
            if (keyList.size()==2){
                imgbt2.setVisibility(View.VISIBLE);
                imgbt1.setVisibility(View.VISIBLE);
                imgbt3.setVisibility(View.GONE);
                tvbt1.setText(keyList.get(0).getName());
                tvbt2.setText(keyList.get(1).getName());
                tvbt2.setVisibility(View.VISIBLE);
                tvbt3.setVisibility(View.GONE);
                tvbt1.setVisibility(View.VISIBLE);
            }else if (keyList.size()==3){
                imgbt2.setVisibility(View.VISIBLE);
                imgbt1.setVisibility(View.VISIBLE);
                imgbt3.setVisibility(View.VISIBLE);
                tvbt2.setVisibility(View.VISIBLE);
                tvbt3.setVisibility(View.VISIBLE);
                tvbt1.setVisibility(View.VISIBLE);
                tvbt1.setText(keyList.get(0).getName());
                tvbt2.setText(keyList.get(1).getName());
                tvbt3.setText(keyList.get(2).getName());
            }


            // Tapping port 1 flips its select bit at index 7. It then writes its on bit at index 3
            // from the on/off radio; if neither radio is checked, that bit is left alone. For
            // example, from "00000000" with Open checked, the string becomes "00010001" and
            // repeat[0] becomes "17". group1 is assigned later in initView, but it is set before
            // any tap can arrive.
            imgbt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringBuilder builder2 = new StringBuilder(adators);
                if (view.isSelected()==true){
                    view.setSelected(false);
                    builder2.replace(7,8,"0") ;
                }else {
                    builder2.replace(7,8,"1") ;
                    view.setSelected(true);
                }
                    switch (group1.getCheckedRadioButtonId()){
                        case R.id.open:
                            builder2.replace(3,4,"1") ;
                            break;
                        case R.id.close:
                            builder2.replace(3,4,"0") ;
                            break;
                    }
                    adators=builder2.toString();
                    repeat[0]= "" + Integer.parseInt(builder2.toString(), 2);
                }
            });
            // Port 2 uses select index 6 and on index 2. For example, from "00000000" with Close
            // checked, the string becomes "00000010" and repeat[0] becomes "2".
            imgbt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringBuilder builder2 = new StringBuilder(adators);
                    if (view.isSelected()==true){
                        view.setSelected(false);
                        builder2.replace(6,7,"0") ;
                    }else {
                        builder2.replace(6,7,"1") ;
                        view.setSelected(true);
                    }
                    switch (group1.getCheckedRadioButtonId()){
                        case R.id.open:
                            builder2.replace(2,3,"1") ;
                            break;
                        case R.id.close:
                            builder2.replace(2,3,"0") ;
                            break;
                    }
                    adators=builder2.toString();
                    repeat[0]= "" + Integer.parseInt(builder2.toString(), 2);
                }
            });
            // Port 3 uses select index 5 and on index 1, in the same way as the other two ports.
            imgbt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StringBuilder builder2 = new StringBuilder(adators);
                    if (view.isSelected()==true){
                        view.setSelected(false);
                        builder2.replace(5,6,"0") ;
                    }else {
                        builder2.replace(5,6,"1") ;
                        view.setSelected(true);
                    }
                    switch (group1.getCheckedRadioButtonId()){
                        case R.id.open:
                            builder2.replace(1,2,"1") ;
                            break;
                        case R.id.close:
                            builder2.replace(1,2,"0") ;
                            break;
                    }
                    adators=builder2.toString();
                    repeat[0]= "" + Integer.parseInt(builder2.toString(), 2);
                }
            });

        } else if (type==3001||type==3009||
                type==3011||type==3005||type==3010) {
            // This group has no extra action controls. Seeding adators below lets the on/off radio
            // toggle index 2 while keeping the other saved bits.
            rltcl.setVisibility(View.GONE);
            adator.setVisibility(View.GONE);
            seekbar.setVisibility(View.GONE);
            light1.setVisibility(View.GONE);
            //            显示适配器当前状态
            int a = wifi.getSta()[0];
            String aa=Integer.toBinaryString(a);
            if (aa.length()==1){
                aa="0000000"+aa;
            }
            if (aa.length()==2){
                aa="000000"+aa;
            }
            if (aa.length()==3){
                aa="00000"+aa;
            }
            if (aa.length()==4){
                aa="0000"+aa;
            }
            if (aa.length()==5){
                aa="000"+aa;
            }
            if (aa.length()==6){
                aa="00"+aa;
            }
            if (aa.length()==7){
                aa="0"+aa;
            }
            if (aa.length()==8){
                aa=aa;
            }
            if (aa.length()>8){
                aa=aa.substring(aa.length()-8,aa.length());
            }
            adators=aa;
        } else if (type==3002) {

            // Six-channel layout. iv1 to iv6 toggle bits in state through onClick. Their labels
            // are replaced only when exactly six key names are stored.
            rltcl.setVisibility(View.VISIBLE);
            seekbar.setVisibility(View.GONE);
            light1.setVisibility(View.GONE);
            adator.setVisibility(View.GONE);
            iv1 = (ImageView) findViewById(R.id.iv_01);
            iv2 = (ImageView) findViewById(R.id.iv_02);
            iv3 = (ImageView) findViewById(R.id.iv_03);
            iv4 = (ImageView) findViewById(R.id.iv_04);
            iv5 = (ImageView) findViewById(R.id.iv_05);
            iv6 = (ImageView) findViewById(R.id.iv_06);
            iv1.setOnClickListener(this);
            iv2.setOnClickListener(this);
            iv3.setOnClickListener(this);
            iv4.setOnClickListener(this);
            iv5.setOnClickListener(this);
            iv6.setOnClickListener(this);
            keyList = DeviceKeyNameList.getDeviceKeyNameItemListByDeviceId(deviceID);
            if (keyList.size() == 6) {
                TextView tv_name01 = (TextView) findViewById(R.id.tv_name01);
                TextView tv_name02 = (TextView) findViewById(R.id.tv_name02);
                TextView tv_name03 = (TextView) findViewById(R.id.tv_name03);
                TextView tv_name04 = (TextView) findViewById(R.id.tv_name04);
                TextView tv_name05 = (TextView) findViewById(R.id.tv_name05);
                TextView tv_name06 = (TextView) findViewById(R.id.tv_name06);
                tv_name01.setText(keyList.get(0).getName());
                tv_name02.setText(keyList.get(1).getName());
                tv_name03.setText(keyList.get(2).getName());
                tv_name04.setText(keyList.get(3).getName());
                tv_name05.setText(keyList.get(4).getName());
                tv_name06.setText(keyList.get(5).getName());
            }

        }else if (type==3003||type==3008) {
            rltcl.setVisibility(View.GONE);
            adator.setVisibility(View.GONE);
            seekbar.setVisibility(View.GONE);
            // Colour layout. Each of the seven preset buttons writes an RGB triple plus 100 into
            // repeat and repaints colorPreview, all in onClick.
            light1.setVisibility(View.VISIBLE);
            btiv1 = (ImageView) findViewById(R.id.bt0);
            btiv2 = (ImageView) findViewById(R.id.bt1);
            btiv3 = (ImageView) findViewById(R.id.bt2);
            btiv4 = (ImageView) findViewById(R.id.bt3);
            btiv5 = (ImageView) findViewById(R.id.bt4);
            btiv6 = (ImageView) findViewById(R.id.bt5);
            btiv7 = (ImageView) findViewById(R.id.bt6);
            colorPreview= findViewById(R.id.iii);
            btiv1.setOnClickListener(this);
            btiv2.setOnClickListener(this);
            btiv3.setOnClickListener(this);
            btiv4.setOnClickListener(this);
            btiv5.setOnClickListener(this);
            btiv6.setOnClickListener(this);
            btiv7.setOnClickListener(this);
        }else if (type==3004){
            rltcl.setVisibility(View.GONE);
            adator.setVisibility(View.GONE);
            seekbar.setVisibility(View.VISIBLE);
            light1.setVisibility(View.GONE);
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // progress 0 is stored as the lowest level 2
                    if (i==0){
                        position=2;
                    }else {
                        position=i;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // repeat[0] is only updated when the thumb is released. A level above 2 also
                    // checks Open. Dropping to 2 or below does not check Close.
                    repeat[0]=position+"";
                    if (position>2){
                        group1.check(R.id.open);
                    }
                }
            });
        }else if (type>1000&&type!=1004&&type!=1001){
            adator.setVisibility(View.GONE);
            rltcl.setVisibility(View.GONE);
            seekbar.setVisibility(View.GONE);
            light1.setVisibility(View.GONE);
        }else {
            ll_dong.setVisibility(View.GONE);
            rltcl.setVisibility(View.GONE);
            seekbar.setVisibility(View.GONE);
            light1.setVisibility(View.GONE);
            adator.setVisibility(View.GONE);
        }
        et_name = (EditText) findViewById(R.id.name);
        timer = (TextView) findViewById(R.id.timerr);
        timeChoose = (LinearLayout) findViewById(R.id.time_choose);
        // The chosen time is stored in the time field and shown in timer only when the picker
        // dialog's confirm button is pressed.
        timeChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog();
            }
        });
        week1 = (FrameLayout) findViewById(R.id.week1);
        week2 = (FrameLayout) findViewById(R.id.week2);
        week3 = (FrameLayout) findViewById(R.id.week3);
        week4 = (FrameLayout) findViewById(R.id.week4);
        week5 = (FrameLayout) findViewById(R.id.week5);
        week6 = (FrameLayout) findViewById(R.id.week6);
        week7 = (FrameLayout) findViewById(R.id.week7);
        group = (RadioGroup) findViewById(R.id.repeat_bt);
        // Once clears weekStr and disables and deselects every day. Repeat attaches the day
        // listeners and enables the days, so days can only be toggled in repeat mode.
        // recoverDevice checks Repeat before it sets isrepeats, so the first restore uses the
        // saved week mask. The all-days preset "01111111" only applies when the user switches back
        // to Repeat later.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.once:
                        isrepeat="0";
                        weekStr = new StringBuilder("00000000");
                        week1.setEnabled(false);
                        week2.setEnabled(false);
                        week3.setEnabled(false);
                        week4.setEnabled(false);
                        week5.setEnabled(false);
                        week6.setEnabled(false);
                        week7.setEnabled(false);

                        week1.setSelected(false);
                        week2.setSelected(false);
                        week3.setSelected(false);
                        week4.setSelected(false);
                        week5.setSelected(false);
                        week6.setSelected(false);
                        week7.setSelected(false);
                        break;
                    case R.id.repeat:
                        if (isrepeats) {
                            weekStr = new StringBuilder("01111111");
                            week1.setSelected(true);
                            week2.setSelected(true);
                            week3.setSelected(true);
                            week4.setSelected(true);
                            week5.setSelected(true);
                            week6.setSelected(true);
                            week7.setSelected(true);
                        }
                        isrepeat="1";
                        week1.setOnClickListener(WifiProductTimerListAlterActivity.this);
                        week2.setOnClickListener(WifiProductTimerListAlterActivity.this);
                        week3.setOnClickListener(WifiProductTimerListAlterActivity.this);
                        week4.setOnClickListener(WifiProductTimerListAlterActivity.this);
                        week5.setOnClickListener(WifiProductTimerListAlterActivity.this);
                        week6.setOnClickListener(WifiProductTimerListAlterActivity.this);
                        week7.setOnClickListener(WifiProductTimerListAlterActivity.this);
                        week1.setEnabled(true);
                        week2.setEnabled(true);
                        week3.setEnabled(true);
                        week4.setEnabled(true);
                        week5.setEnabled(true);
                        week6.setEnabled(true);
                        week7.setEnabled(true);
                        break;
                }
            }
        });

//        开关类型
        group1 = (RadioGroup) findViewById(R.id.open_close);
        // Turns the on/off choice into action values in a different way for each type.
        // recoverDevice also triggers this listener whenever its check calls change the selection.
        group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (group1.getCheckedRadioButtonId()) {
                    case R.id.open:
                        // For type 1003 the fourth status value is used. Each listed pair, such as
                        // e1/e0 or 81/80, differs only in the low bit. Open picks the odd value
                        // and Close the even one. For example, a saved e0 (224) with Open gives
                        // "225". Values outside these eight leave repeat[3] unchanged.
                        if (type==1003){
                            // Status values can arrive negative. Adding 256 maps them to 0-255, so
                            // -31 becomes 225, which prints as "e1".
                            int a=wifi.getSta()[3];
                            if (a<0){
                                a=a+256;
                            }
                            String b=Integer.toHexString(a);
                            if (b.equals("e1")){
                                repeat[3] = a + "";
                            }else if (b.equals("e0")){
                                repeat[3] = a+1 + "";
                            }else if (b.equals("81")){
                                repeat[3] = a + "";
                            }else if (b.equals("80")){
                                repeat[3] = a+1 + "";
                            }else if (b.equals("21")){
                                repeat[3] = a + "";
                            }else if (b.equals("20")){
                                repeat[3] = a+1 + "";
                            }else if (b.equals("41")){
                                repeat[3] = a + "";
                            }else if (b.equals("40")){
                                repeat[3] = a+1 + "";
                            }
                        }else if (type==3007){
                            Log.e("onCheckedChanged", "onCheckedChanged: "+repeat[0]);
                            // Open sets the on bit only for ports whose buttons are selected. The
                            // on bits of unselected ports keep their current value.
                            StringBuilder builder = new StringBuilder(adators);
                            if (imgbt1.isSelected()){
                                builder.replace(3, 4, "1");
                            }
                            if (imgbt2.isSelected()){
                                builder.replace(2, 3, "1");
                            }
                            if (imgbt3.isSelected()){
                                builder.replace(1, 2, "1");
                            }
                            adators=builder.toString();
                            repeat[0] = Integer.parseInt(builder.toString(), 2) + "";
                        }else if (type==3001||type==3009||
                                  type==3011||type==3005||type==3010){

                            // Index 2 is the on bit. For example, "00000000" becomes "00100000"
                            // and repeat[0] becomes "32".
                            StringBuilder builder = new StringBuilder(adators);
                            builder.replace(2, 3, "1");
                            adators=builder.toString();
                            repeat[0] = Integer.parseInt(builder.toString(), 2) + "";
                        }else {
                            // Open on the remaining types sends 1 in the first slot and clears the
                            // other three.
                            repeat[0] = "1";
                            repeat[1] = "0";
                            repeat[2] = "0";
                            repeat[3] = "0";
                        }
                        break;
                    case R.id.close:
                        if (type==1003){
                            int a=wifi.getSta()[3];
                            if (a<0){
                                a=a+256;
                            }
                            String b=Integer.toHexString(a);
                            if (b.equals("e1")){
                                repeat[3] = a-1 + "";
                            }else if (b.equals("e0")){
                                repeat[3] = a + "";
                            }else if (b.equals("81")){
                                repeat[3] = a-1 + "";
                            }else if (b.equals("80")){
                                repeat[3] = a + "";
                            }else if (b.equals("21")){
                                repeat[3] = a-1 + "";
                            }else if (b.equals("20")){
                                repeat[3] = a + "";
                            }else if (b.equals("41")){
                                repeat[3] = a-1 + "";
                            }else if (b.equals("40")){
                                repeat[3] = a + "";
                            }
                        }else if (type==3007){
                            // Close clears the on bit of each selected port; unselected ports are
                            // left as they are.
                            StringBuilder builder = new StringBuilder(adators);
                            if (imgbt1.isSelected()){
                                builder.replace(3, 4, "0");
                            }
                            if (imgbt2.isSelected()){
                                builder.replace(2, 3, "0");
                            }
                            if (imgbt3.isSelected()){
                                builder.replace(1, 2, "0");
                            }
                            adators=builder.toString();
                            repeat[0] = Integer.parseInt(builder.toString(), 2) + "";
                        }
                        else if (type==3001||type==3009||
                                type==3011||type==3005
                                ||type==3010){
                            StringBuilder builder = new StringBuilder(adators);
                            builder.replace(2, 3, "0");
                            adators=builder.toString();
                            repeat[0] = Integer.parseInt(builder.toString(), 2) + "";
                        }
                        else {
                            // For the brightness type, Close resets the level to 2 instead of 0.
                            // Moving the seekbar to 2 also sets position to 2 through its
                            // listener.
                            if (type==3004){
                                repeat[0] = "2";
                                seekbar.setProgress(2);
                            }
                            else {
                                repeat[0] = "0";
                            }
                            repeat[1] = "0";
                            repeat[2] = "0";
                            repeat[3] = "0";
                        }
                        break;
                }
            }
        });

    }

    /**
     * Shows the hour/minute picker dialog for the timer time.
     */
    private void showTimeDialog() {
        // Fills the hour list 00-23 and the minute list 00-59 with two-digit strings. It
        // preselects the current time and keeps the two choices in strTime1 and strTime2 as
        // "HH:mm". Closing the dialog any way other than confirming leaves the time field
        // unchanged.
        List<String> mhours = new ArrayList<String>();
        List<String> minutes = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mhours.add("0" + i);
            } else {
                mhours.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add("" + i);
            }
        }
        // "HH" gives the 24-hour two-digit hour, so it matches an entry in mhours and can be
        // preselected.
        DateFormat df1 = new SimpleDateFormat("HH");
        DateFormat df2 = new SimpleDateFormat("mm");
        String aa = df1.format(new Date());
        String bb = df2.format(new Date());
        strTime1 = aa;
        strTime2 = bb;
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // lets the soft keyboard appear inside the dialog
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        // The custom layout replaces the window content after show(), because AlertDialog installs
        // its own content when it is first shown.
        window.setContentView(R.layout.time_dialog);
        time1 = (TimerPickerView) dialog.findViewById(R.id.timer11);
        time2 = (TimerPickerView) dialog.findViewById(R.id.timer22);
        Button qdbt = (Button) dialog.findViewById(R.id.qdbt);
        time1.setData(mhours);
        time2.setData(minutes);
        time1.setSelected(aa);
        time2.setSelected(bb);
        final TextView tv_time_slot = (TextView) dialog.findViewById(R.id.tv_time_slot);
        tv_time_slot.setText(strTime1 + ":" + strTime2);


        time1.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strTime1 = text;
                tv_time_slot.setText(strTime1 + ":" + strTime2);
            }
        });
        time2.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                strTime2 = text;
                tv_time_slot.setText(strTime1 + ":" + strTime2);
            }
        });
        qdbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The value is read from the preview label, so it is always "HH:mm" made of two
                // picker entries.
                time = tv_time_slot.getText().toString();
                timer.setText(time);
            }
        });

    }

    @Override
    public void changeLang() {
        // Title bar with a back icon on the left and a Save label on the right.
        initTitlebar(getString(R.string.change11), true, true, R.drawable.fanhui,
                -1, null, getString(R.string.Save));
    }

    @Override
    protected void leftClick() {
        // Leaves without sending anything, so the saved timer stays as it was.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Handles the day toggles, the six channel toggles and the seven colour presets. Each
        // toggle flips the view's selection and writes the matching character. week1 to week6 map
        // to weekStr indices 6 down to 1, and week7 to index 7.
        switch (view.getId()) {
            case R.id.week1:
                if (week1.isSelected()) {
                    week1.setSelected(false);
                    weekStr.replace(6, 7, "0");
                } else {
                    week1.setSelected(true);
                    weekStr.replace(6, 7, "1");
                }
                break;
            case R.id.week2:
                if (week2.isSelected()) {
                    week2.setSelected(false);
                    weekStr.replace(5, 6, "0");
                } else {
                    week2.setSelected(true);
                    weekStr.replace(5, 6, "1");
                }
                break;
            case R.id.week3:
                if (week3.isSelected()) {
                    week3.setSelected(false);
                    weekStr.replace(4, 5, "0");

                } else {
                    week3.setSelected(true);
                    weekStr.replace(4, 5, "1");
                }
                break;
            case R.id.week4:
                if (week4.isSelected()) {
                    week4.setSelected(false);
                    weekStr.replace(3, 4, "0");
                } else {
                    week4.setSelected(true);
                    weekStr.replace(3, 4, "1");
                }
                break;
            case R.id.week5:
                if (week5.isSelected()) {
                    week5.setSelected(false);
                    weekStr.replace(2, 3, "0");
                } else {
                    week5.setSelected(true);
                    weekStr.replace(2, 3, "1");
                }
                break;
            case R.id.week6:
                if (week6.isSelected()) {
                    weekStr.replace(1, 2, "0");
                    week6.setSelected(false);
                } else {
                    weekStr.replace(1, 2, "1");
                    week6.setSelected(true);
                }
                break;
            case R.id.week7:
                if (week7.isSelected()) {
                    week7.setSelected(false);
                    weekStr.replace(7, 8, "0");
                } else {
                    week7.setSelected(true);
                    weekStr.replace(7, 8, "1");
                }
                break;
            case R.id.iv_01:
                if (iv1.isSelected() == true) {
                    iv1.setSelected(false);
                    // iv1 to iv6 map to state indices 7 down to 2. So iv1 alone gives "00000001"
                    // (1) and iv6 alone gives "00100000" (32).
                    state.replace(7, 8, "0");
                } else {
                    state.replace(7, 8, "1");
                    iv1.setSelected(true);
                }
                break;
            case R.id.iv_02:
                if (iv2.isSelected() == true) {
                    iv2.setSelected(false);
                    state.replace(6, 7, "0");
                } else {
                    iv2.setSelected(true);
                    state.replace(6, 7, "1");
                }
                break;

            case R.id.iv_03:
                if (iv3.isSelected() == true) {
                    state.replace(5, 6, "0");
                    iv3.setSelected(false);
                } else {
                    state.replace(5, 6, "1");
                    iv3.setSelected(true);
                }
                break;

            case R.id.iv_04:
                if (iv4.isSelected() == true) {
                    state.replace(4, 5, "0");
                    iv4.setSelected(false);
                } else {
                    iv4.setSelected(true);
                    state.replace(4, 5, "1");
                }
                break;

            case R.id.iv_05:
                if (iv5.isSelected() == true) {
                    iv5.setSelected(false);
                    state.replace(3, 4, "0");
                } else {
                    iv5.setSelected(true);
                    state.replace(3, 4, "1");
                }
                break;

            case R.id.iv_06:
                if (iv6.isSelected() == true) {
                    iv6.setSelected(false);
                    state.replace(2, 3, "0");
                } else {
                    iv6.setSelected(true);
                    state.replace(2, 3, "1");
                }
                break;

            case R.id.bt0:
                StringBuilder str1 = new StringBuilder("#");
                repeat[0] = "255";
                repeat[1] = "0";
                repeat[2] = "0";
                repeat[3] = "100";
                // Each channel becomes hex text. 255 gives "ff", and 0 gives "0", which is padded
                // to "00". Only these two values occur, so every channel adds two digits, for
                // example "#ff0000" here.
                for (int i = 0; i < 3; i++) {
                    int a = Integer.parseInt(repeat[i]);
                    String b = Integer.toHexString(a);
                    if (b.equals("0")) {
                        b = "00";
                    }
                    String c = b;
                    str1.append(c);
                }
                // repeat[3] is set to 100 but is not part of the preview colour.
                colorPreview.setBackgroundColor(Color.parseColor(str1.toString()));
                break;

            case R.id.bt1:
                StringBuilder str2 = new StringBuilder("#");
                repeat[0] = "0";
                repeat[1] = "255";
                repeat[2] = "0";
                repeat[3] = "100";
                for (int i = 0; i < 3; i++) {
                    int a = Integer.parseInt(repeat[i]);
                    String b = Integer.toHexString(a);
                    if (b.equals("0")) {
                        b = "00";
                    }
                    String c = b;
                    str2.append(c);
                }
                colorPreview.setBackgroundColor(Color.parseColor(str2.toString()));
                break;

            case R.id.bt2:
                StringBuilder str3 = new StringBuilder("#");
                repeat[0] = "0";
                repeat[1] = "0";
                repeat[2] = "255";
                repeat[3] = "100";
                for (int i = 0; i < 3; i++) {
                    int a = Integer.parseInt(repeat[i]);
                    String b = Integer.toHexString(a);
                    if (b.equals("0")) {
                        b = "00";
                    }
                    String c = b;
                    str3.append(c);
                }
                colorPreview.setBackgroundColor(Color.parseColor(str3.toString()));
                break;
            case R.id.bt3:
                StringBuilder str4 = new StringBuilder("#");
                repeat[0] = "255";
                repeat[1] = "0";
                repeat[2] = "255";
                repeat[3] = "100";
                for (int i = 0; i < 3; i++) {
                    int a = Integer.parseInt(repeat[i]);
                    String b = Integer.toHexString(a);
                    if (b.equals("0")) {
                        b = "00";
                    }
                    String c = b;
                    str4.append(c);
                }
                colorPreview.setBackgroundColor(Color.parseColor(str4.toString()));
                break;
            case R.id.bt4:
                StringBuilder str5 = new StringBuilder("#");
                repeat[0] = "255";
                repeat[1] = "255";
                repeat[2] = "0";
                repeat[3] = "100";
                for (int i = 0; i < 3; i++) {
                    int a = Integer.parseInt(repeat[i]);
                    String b = Integer.toHexString(a);
                    if (b.equals("0")) {
                        b = "00";
                    }
                    String c = b;
                    str5.append(c);
                }
                colorPreview.setBackgroundColor(Color.parseColor(str5.toString()));
                break;
            case R.id.bt5:
                StringBuilder str6 = new StringBuilder("#");
                repeat[0] = "0";
                repeat[1] = "255";
                repeat[2] = "255";
                repeat[3] = "100";
                for (int i = 0; i < 3; i++) {
                    int a = Integer.parseInt(repeat[i]);
                    String b = Integer.toHexString(a);
                    if (b.equals("0")) {
                        b = "00";
                    }
                    String c = b;
                    str6.append(c);
                }
                colorPreview.setBackgroundColor(Color.parseColor(str6.toString()));
                break;
            case R.id.bt6:
                StringBuilder str7 = new StringBuilder("#");
                repeat[0] = "255";
                repeat[1] = "255";
                repeat[2] = "255";
                repeat[3] = "100";
                for (int i = 0; i < 3; i++) {
                    int a = Integer.parseInt(repeat[i]);
                    String b = Integer.toHexString(a);
                    if (b.equals("0")) {
                        b = "00";
                    }
                    String c = b;
                    str7.append(c);
                }
                colorPreview.setBackgroundColor(Color.parseColor(str7.toString()));
                break;
        }
    }
    /**
     * Bit string chosen in rightClick, either state or adators. sendWifiTimer parses it in base 2.
     */
    String states;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must include "wifi" and "type" before initView, because initView branches on
        // type and reads the timer's status values. Registering with EventBus here pairs with the
        // unregister call in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alter_dialog);
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        NO = extras.getString("no");
        host_id=extras.getInt("host");
        deviceID=extras.getInt("deviceID");
        wifi = (WifiTimerItem) extras.getSerializable("wifi");
        type=extras.getInt("type");
        id = wifi.getId();
        name = wifi.getName();
        Log.e("onCreateonCreate", "onCreate: "+NO+" "+id+" "+name+" == "+wifi.getTime()+" =ccc= "+wifi.getTime_repeat().toString());
        // initView must come first, because recoverDevice checks radios and selects views that
        // initView wires.
        initView();
        recoverDevice();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventEntity evt) {
        // Only the timer-alter event is handled. Its obj is unboxed as an Integer code, and 1
        // counts as success.
        int cmd = evt.getEventId();
        switch (cmd) {
            case EventEntity.EVENT_WIFI_TIMER_ALTER:
                int code = (Integer) evt.getObj();
                DeviceEntity device = (DeviceEntity) evt.getObj2();
                // Replies are acted on only after the user confirmed a save. isSave is cleared
                // only on success, so after a failure a later reply can still close the screen.
                if(isSave){
                    if (code == 1) {
                        isSave = false;
                        finish();
                    } else {
                        Toast.makeText(this, getString(R.string.change_Failed), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }


    /**
     * Restores the saved timer's state into the views.
     */
    public void recoverDevice() {
        et_name.setText(name);
        timer.setText(wifi.getTime().trim());
        time=wifi.getTime().trim();
        if (type==1003){
            int a=wifi.getSta()[3];
            if (a<0){
                a=a+256;
            }
            String b=Integer.toHexString(a);
            // Checking the radio first lets its listener touch repeat[3]. The loop then overwrites
            // all four repeat values with the saved status values, mapped to 0-255.
            if (b.equals("e1")||b.equals("81")||b.equals("21")||b.equals("41")){
                group1.check(R.id.open);
                for (int i = 0; i < repeat.length; i++) {
                    int a1=wifi.getSta()[i];
                    if (a1<0){
                        a1=a1+256;
                    }
                    repeat[i] = a1 + "";
                }
            }else if (b.equals("e0")||b.equals("80")||b.equals("20")||b.equals("40")){
                group1.check(R.id.close);
                for (int i = 0; i < repeat.length; i++) {
                    int a2=wifi.getSta()[i];
                    if (a2<0){
                        a2=a2+256;
                    }
                    repeat[i] = a2 + "";
                }
            }
        }else if (type==3004){
            // setProgress fires the seekbar listener, which updates position. A saved level of 2
            // or less checks Close, and its listener then forces repeat[0] to "2" and the bar to
            // 2; a saved 0 or 1 therefore becomes 2.
            seekbar.setProgress(wifi.getSta()[0]);
            repeat[0]=wifi.getSta()[0]+"";
            if (wifi.getSta()[0]>2){
                            group1.check(R.id.open);
                            // Checking Open runs the listener's default branch, which sets
                            // repeat[0] to "1", so the saved level is written again here.
                            repeat[0]=wifi.getSta()[0]+"";
                        }else {
                            group1.check(R.id.close);
                        }
        }else if (type==3003||type==3008){
            int[] sta = wifi.getSta();
            StringBuilder sBuilder = new StringBuilder("#");
            for (int i = 0; i < 3; i++) {
                int a=sta[i];
                if (a<0){
                    a=a+256;
                }
                // The first three status values become repeat[0..2] and the hex preview colour.
                // For example, 255, 0, 255 gives "#ff00ff".
                repeat[i] = a+ "";
                int a1 = Integer.parseInt(repeat[i]);
                String b1 = Integer.toHexString(a1);
                if (b1.equals("0")) {
                    b1 = "00";
                }
                String c = b1;
                sBuilder.append(c);
            }
            repeat[3]="100";
            colorPreview.setBackgroundColor(Color.parseColor(sBuilder.toString()));
            // Checking Open makes the listener overwrite repeat with 1, 0, 0, 0. This clone holds
            // the restored colour so it can be copied back afterwards.
            String[] restored = repeat.clone();
            if (sBuilder.toString().equals("#000000")){
                // An all-zero colour counts as off. Close then sets all four repeat values to "0"
                // through the listener.
                group1.check(R.id.close);
            }else {
                group1.check(R.id.open);
                System.arraycopy(restored, 0, repeat, 0, repeat.length);
            }
        }else if (type==3002){
            if (wifi.getSta()[0] == 1) {
                group1.check(R.id.open);
            } else {
                group1.check(R.id.close);
            }
            // The low eight bits of the saved state are read. Digits 2-7 are reversed, so position
            // i is bit i and selects channel i+1. For example, state 5 gives "00000101", then
            // "000101", reversed to "101000", which selects iv1 and iv3.
            String aa = Integer.toBinaryString(wifi.getState());
            if (aa.length() == 1) {
                aa = "0000000" + aa;
            }
            if (aa.length() == 2) {
                aa = "000000" + aa;
            }
            if (aa.length() == 3) {
                aa = "00000" + aa;
            }
            if (aa.length() == 4) {
                aa = "0000" + aa;
            }
            if (aa.length() == 5) {
                aa = "000" + aa;
            }
            if (aa.length() == 6) {
                aa = "00" + aa;
            }
            if (aa.length() == 7) {
                aa = "0" + aa;
            }
            if (aa.length() == 8) {
                aa = aa;
            }
            if (aa.length() > 8) {
                aa = aa.substring(aa.length() - 8, aa.length());
            }

            char[] stateChar = (new StringBuffer((aa.substring(2, 8)))).reverse().toString().toCharArray();
            for (int i = 0; i < stateChar.length; i++) {
                if (stateChar[i] == '1') {
                    if (i == 1) {
                        iv2.setSelected(true);
                        state.replace(6, 7, "1");
                    } else if (i == 2) {
                        iv3.setSelected(true);
                        state.replace(5, 6, "1");
                    } else if (i == 3) {
                        iv4.setSelected(true);
                        state.replace(4, 5, "1");
                    } else if (i == 4) {
                        state.replace(3, 4, "1");
                        iv5.setSelected(true);
                    } else if (i == 0) {
                        iv1.setSelected(true);
                        state.replace(7, 8, "1");
                    } else {
                        iv6.setSelected(true);
                        state.replace(2, 3, "1");
                    }
                }
            }
        }
        else if (type==3007||type==3001||
                type==3011||type==3009||
                type==3005||type==3010) {
            String adators1 = adators;
            // Indices 1-3 are the on bits. Any one set means the timer switches something on, and
            // Open is checked.
            char[] chars = (new StringBuffer((adators1.substring(1, 4)))).toString().toCharArray();
            boolean is= false;
            // any switch bit set means the timer switches on
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '1') {
                    is=true;
                    break;
                }
            }
            if (type==3007){
                // Indices 5, 6 and 7 select port 3, port 2 and port 1. The buttons are selected
                // before group1.check, so the 3007 listener sees which ports are chosen.
                String substring = (new StringBuffer((adators1.substring(5, 8)))).toString();
                if (substring.substring(2,3).equals("1")){
                    imgbt1.setSelected(true);
                }
                if (substring.substring(1,2).equals("1")){
                    imgbt2.setSelected(true);
                }
                if (substring.substring(0,1).equals("1")){
                    imgbt3.setSelected(true);
                }
            }
            if (is == true) {
                group1.check(R.id.open);
            } else {
                group1.check(R.id.close);
            }
            // adators and repeat[0] are reset from the saved copy so the listener's edits do not
            // stick. For example, "00010001" checks Open, selects port 1 and gives repeat[0] "17".
            adators=adators1;
            repeat[0] = Integer.parseInt(adators1, 2) + "";
        }

        else {
            // Any first status value other than 1 counts as off. repeat[0] is set after the check
            // because the listener writes its own defaults.
            if (wifi.getSta()[0] == 1) {
                group1.check(R.id.open);
                repeat[0] = 1 + "";
            } else {
                group1.check(R.id.close);
                repeat[0] = 0 + "";
            }
        }

        // A repeating timer is recognised by comparing its stored repeat label with the localized
        // Repeat string.
        if (wifi.getTime_repeat().toString().trim().equals(getString(R.string.Repeat))) {
            group.check(R.id.repeat);
            isrepeats = true;
            isrepeat="1";
            int week = wifi.getWeek();
            Log.e("recoverDevice", "recoverDevice: "+week );
            // The low eight bits of the saved week are read. Digits 1-7 are reversed, so bit 0
            // maps to week7 and bits 1-6 map to week1-week6, the same layout weekStr uses. For
            // example, week 3 gives "00000011", then "0000011", reversed to "1100000", which
            // selects week7 and week1.
            String aa = Integer.toBinaryString(week);
            if (aa.length() == 1) {
                aa = "0000000" + aa;
            }
            if (aa.length() == 2) {
                aa = "000000" + aa;
            }
            if (aa.length() == 3) {
                aa = "00000" + aa;
            }
            if (aa.length() == 4) {
                aa = "0000" + aa;
            }
            if (aa.length() == 5) {
                aa = "000" + aa;
            }
            if (aa.length() == 6) {
                aa = "00" + aa;
            }
            if (aa.length() == 7) {
                aa = "0" + aa;
            }
            if (aa.length() == 8) {
                aa = aa;
            }
            if (aa.length() > 8) {
                aa = aa.substring(aa.length() - 8, aa.length());
           }

            char[] weekChar = (new StringBuffer((aa.substring(1, 8)))).reverse().toString().toCharArray();
            Log.e("getViewAndReusable", "getViewAndReusable: "+weekChar.length);
            for (int i = 0; i < weekChar.length; i++) {
                if (weekChar[i] == '1') {
                    if (i == 0) {
                        week7.setSelected(true);
                        weekStr.replace(7, 8, "1");
                    } else if (i == 1) {
                        week1.setSelected(true);
                        weekStr.replace(6, 7, "1");
                    } else if (i == 2) {
                        week2.setSelected(true);
                        weekStr.replace(5, 6, "1");
                    } else if (i == 3) {
                        week3.setSelected(true);
                        weekStr.replace(4, 5, "1");
                    } else if (i == 4) {
                        week4.setSelected(true);
                        weekStr.replace(3, 4, "1");
                    } else if (i == 5) {
                        week5.setSelected(true);
                        weekStr.replace(2, 3, "1");
                    } else if (i == 6) {
                        week6.setSelected(true);
                        weekStr.replace(1, 2, "1");
                    }
                }
            }

        } else {
            // Checking Once clears weekStr and disables the days through the radio listener.
            group.check(R.id.once);
            isrepeats = false;
            isrepeat="0";
        }
    }


    /**
     * Validates the input and opens the save confirmation dialog.
     */
    @Override
    protected void rightClick() {
        if (TextUtils.isEmpty(timer.getText())) {
            Toast.makeText(WifiProductTimerListAlterActivity.this, getString(R.string.Start_time), Toast.LENGTH_LONG).show();
        }else if(TextUtils.isEmpty(et_name.getEditableText().toString())){
            Toast.makeText(WifiProductTimerListAlterActivity.this, getString(R.string.please), Toast.LENGTH_LONG).show();
        }
        else if (type<1000||type==1003||type==1004||type==1001
                ||type==3011
                ||type==3009
                ||type==3010
                ||type==3008
                ||type==3001
                ||type==3003
                ||type==3004
                ||type==3005
                 ){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        states=state.toString();
                setTimerNameDialog();
            }
        }, 200);

        }else if (type==3002&&state.toString().equals("00000000")) {
            ZZToast.showOnMainThread(getString(R.string.choose_z));
        } else if (type==3007&&adators.toString().substring(5,8).equals("000")) {
            ZZToast.showOnMainThread(getString(R.string.choose_z));
        } else {
            if (type==3007){
                // For 3007 the whole port string, with select and on bits, is sent as the state.
                states=adators.toString();
            }else {
                states=state.toString();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    setTimerNameDialog();
                }
            }, 200);
        }
    }

    /**
     * Sends the edited timer as JSON to the wifi device.
     */
    public void sendWifiTimer(String h, String t) {
        // Joins TimeUtil's date string for the current moment with the chosen "HH:mm" time, and
        // TimeUtil turns that into a timestamp.
        long time = TimeUtil.date2TimeStamp(TimeUtil.parseLong2S(System.currentTimeMillis()) + " " + t);
        // The state and week strings are parsed in base 2 and narrowed to a byte, so values above
        // 127 turn negative. For example, "10000000" gives 128, which becomes -128. The second
        // action field is always "1".
        wifiTimerBean wifis = new wifiTimerBean(h, id,
                time, "" + (int) (byte) Integer.parseInt(states, 2), "1",
                "" + (int) (byte) Integer.parseInt(weekStr.toString(), 2), isrepeat, repeat);
        JSONArray array = new JSONArray();
        array.add(wifis);
        JSONObject object = new JSONObject();
        // The bean is sent as a one-element array under the key "ifVal".
        object.put("ifVal", array);
        String json = object.toString();
        byte[] bytes = json.getBytes();
        // The target UID must be set on the shared host object before the send call, because
        // AlterWifiTimer is given only the payload.
        APP.app.dorterioHost.mUID = NO;
        APP.app.dorterioHost.AlterWifiTimer(bytes);
        Log.e("sendWifiTimersss", "sendWifiTimer: " + json+" "+adators);
    }

    /**
     * Confirmation dialog; on OK the timer is sent to the device.
     */
    public void setTimerNameDialog() {
        // Reuses the name-entry dialog layout as a plain confirmation by hiding its inputs and the
        // end-time row.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_wifi_timer_add_name);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title);
        EditText et_start_name = (EditText) dialog.findViewById(R.id.et_start_name);
        TextView below = (TextView) dialog.findViewById(R.id.below);
        EditText et_end_name = (EditText) dialog.findViewById(R.id.et_end_name);
        TextView tv_name = (TextView) dialog.findViewById(R.id.tv_update);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        LinearLayout ll_end_time = (LinearLayout) dialog.findViewById(R.id.ll_end_time);
        ll_end_time.setVisibility(View.GONE);
        et_start_name.setVisibility(View.GONE);
        below.setVisibility(View.GONE);
        title.setText(getString(R.string.sure));
        tv_name.setText(getString(R.string.OK));
        tv_cancel.setText(getString(R.string.cancel));
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                    // Marks a save as pending so the EventBus reply is acted on.
                    isSave = true;
                    // Types 1000 and above, except 1001, 1003 and 1004, use JSON. All other types
                    // fill the binary buffer.
                    if (type>=1000&&type!=1003&&type!=1004&&type!=1001){
                            sendWifiTimer(et_name.getEditableText().toString(), time);
                    }else {
                        byte[] bytes = et_name.getEditableText().toString().getBytes();
                        // The name bytes are cut to 22 or padded with zeros. The cut is by byte,
                        // so a multi-byte character can be split at the end.
                        for (int i = 0; i < 22; i++) {
                            sendBuffer[i] = i < bytes.length ? bytes[i] : 0;
                        }

                        sendBuffer[22] = 1;
                        if (isrepeat.equals("0")){
                            sendBuffer[24] = 0;
                        }else if (isrepeat.equals("1")){
                            sendBuffer[24]= 1;
                        }
                        // The seven day bits fit in one byte. weekStr index 0 is only ever set to
                        // 0, so this value stays at most 127.
                        sendBuffer[23] = (byte) Integer.parseInt(weekStr.toString(), 2);
                        // The timer id fills bytes 29-32 in the order ByteUtil returns them.
                        byte[] id1 = ByteUtil.intToBytes(id);
                        sendBuffer[29] = id1[0];
                        sendBuffer[30] = id1[1];
                        sendBuffer[31] = id1[2];
                        sendBuffer[32] = id1[3];
                        // This uses the time field, the chosen "HH:mm". The byte array declared
                        // below shadows that name only from that point on.
                        long time0 = TimeUtil.date2TimeStamp(TimeUtil.parseLong2S(System.currentTimeMillis()) + " " + time);
                        // Bytes 25-28 are written only for type 1003. type is fixed for the
                        // screen, so for other types they stay 0 from the array's creation.
                        if (type==1003){
                            sendBuffer[25] = (byte) Integer.parseInt(repeat[0]);
                            sendBuffer[26] = (byte) Integer.parseInt(repeat[1]);
                            sendBuffer[27] = (byte) Integer.parseInt(repeat[2]);
                            sendBuffer[28] = (byte) Integer.parseInt(repeat[3]);
                        }
                        // Only the first four bytes of ByteUtil's array are copied into bytes
                        // 33-36. The log below multiplies the value by 1000 only for display.
                        byte[] time = ByteUtil.longToByteArray(time0);
                        long l = ByteUtil.bytesToLong(time);
                        Log.e("TimeUtil", "TimeUtil: " + l*1000);
                        sendBuffer[33] = time[0];
                        sendBuffer[34] = time[1];
                        sendBuffer[35] = time[2];
                        sendBuffer[36] = time[3];
                        // For types up to 1000, the UID is taken from the host record for host_id.
                        // For 1001, 1003 and 1004, whatever mUID is currently set is used.
                        if(type < 1000){
                            HostEntity host = HostEntity.getHostEntityById(host_id);
                            APP.app.dorterioHost.mUID = host.getHostItem().getUid();
                        }
                        APP.app.dorterioHost.AlterWifiTimer(sendBuffer);
                    }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves isSave unchanged and hides the soft keyboard opened for the
                // dialog.
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(WifiProductTimerListAlterActivity.this);
            }
        });
    }
}
