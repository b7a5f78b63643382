/*
 * Lets the user build a temperature or humidity condition with three pickers and returns it as two
 * bytes. The "type" extra sets the title and the only entry of the first picker, and picks ℃ or %
 * for the 1 to 50 value picker. Each picker's listener updates str1, str2 or str3 and calls
 * showContent() to redraw the label. Saving turns the chosen comparison and number into sendData
 * and returns it with RESULT_OK.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmelix.GreenSmart.LangRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.view.TimerPickerView;

import java.util.ArrayList;
import java.util.List;

public class TemperatureHumidityActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TimerPickerView timer1;
    private TimerPickerView timer2;
    private TimerPickerView timer3;
    private Button btn_save;
    private List<String> strList1=new ArrayList<>();
    private List<String> strList2=new ArrayList<>();
    private List<String> strList3=new ArrayList<>();
    private String str1;//温度或湿度
    private String str2;//▲▼>＜
    private String str3;//数字
    private StringBuffer str=new StringBuffer();
    private TextView tv_name;
    private TextView tv_content;

    /**
     * Must equal the Temperature string to get the ℃ scale; any other value gives the % scale.
     */
    private String type;//温度或湿度标识

    /**
     * Byte 0 holds the comparison code and byte 1 the chosen value from 1 to 50.
     */
    private byte[] sendData=new byte[2];//发子设备数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_humidity);
        type=getIntent().getStringExtra("type");
        initTitlebar(LangRes.getString(type), true, false, R.drawable.fanhui, -1, null, "");
        initData();
        initView();
        initListener();
        showContent();
    }

    private void initData() {
        strList1.clear();
        strList1.add(type);
        strList2.clear();
        strList2.add("▲");
        strList2.add("▼");
        strList2.add(">");
        strList2.add("<");
        strList3.clear();
        // Values run from 1 to 50 with the unit as the last character, which save() relies on when
        // it strips the unit.
        if(type.equals(getString(R.string.Temperature))){
            for(int i=0;i<50;i++){
                strList3.add((i+1)+"℃");
            }
        }else{
            for(int i=0;i<50;i++){
                strList3.add((i+1)+"%");
            }
        }
        // The defaults match what the pickers first show: index 30 is "31℃" (or "31%"), the index
        // also selected on timer3 in initView, and the comparison starts as goUp, the word for
        // "▲".
        str1=type;
        str2=getString(R.string.goUp);
        str3=strList3.get(30);

    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);

        timer1 = (TimerPickerView) findViewById(R.id.timer1);
        timer2= (TimerPickerView) findViewById(R.id.timer2);
        timer3= (TimerPickerView) findViewById(R.id.timer3);
        timer1.setData(strList1);
        timer2.setData(strList2);
        timer3.setData(strList3);
        timer3.setSelected(30);
        btn_save= (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        setSkinBackgroundDrawable(btn_save, 8);
    }


    private void initListener() {
        timer1.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                str1=text;
                showContent();
            }
        });

        timer2.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Maps the picker symbol to its localised word, which showContent displays and
                // save() compares.
                switch(text){
                    case "▲":
                        str2=getString(R.string.goUp);
                        break;
                    case "▼":
                        str2=getString(R.string.goDown);
                        break;
                    case ">":
                        str2=getString(R.string.greaterThan);
                        break;
                    case "<":
                        str2=getString(R.string.lessThan);
                        break;

                }
                showContent();
            }
        });

        timer3.setOnSelectListener(new TimerPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                str3=text;
                showContent();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
        }
    }

    private void save() {
        // goUp and greaterThan both give 0xF1; goDown and lessThan both give 0xF2.
        if(str2.equals(getString(R.string.goUp))){
            sendData[0]=(byte)0xF1;
        }
        if(str2.equals(getString(R.string.goDown))){
            sendData[0]=(byte)0xF2;
        }
        if(str2.equals(getString(R.string.greaterThan))){
            sendData[0]=(byte)0xF1;
        }
        if(str2.equals(getString(R.string.lessThan))){
            sendData[0]=(byte)0xF2;
        }
        int temp=0;
        // Drops the one-character unit, so "31℃" gives "31" and sendData[1] = 31; values up to 50
        // fit in a signed byte.
        String condition=str3.substring(0,str3.length()-1);
        temp=Integer.valueOf(condition);
        sendData[1]=(byte)temp;
        Intent intent=new Intent();
        // The caller reads the array from the "sendData" extra of the RESULT_OK intent.
        intent.putExtra("sendData",sendData);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void showContent(){
        // One buffer is reused: it is cleared, then filled with the comparison word followed by
        // the value, e.g. the goUp word plus "31℃".
        str.delete(0,str.length());
        str.append(str2).append(str3);
        tv_content.setText(str.toString());
    }



    @Override
    public void changeLang() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }
}
