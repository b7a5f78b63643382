/*
 * Lets the user pick a delay as minutes and seconds on two wheel pickers and shows the choice as a
 * label. initData fills the minute wheel with 00 to 29 and the second wheel with 00 to 59,
 * preselects 00 minutes 01 second, and mirrors both in strTime1 and strTime2. Each wheel's select
 * listener updates its own string and then rebuilds the label from both strings. onCreate must run
 * initView before initData and initListener, because both of those dereference the pickers.
 * Pressing save finishes the activity.
 */
package com.ixmelix.GreenSmart.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.view.TimerPickerView;

import java.util.ArrayList;
import java.util.List;

public class ThenDelayActivity extends BaseFragmentActivity {
    private TextView tv_delay_left, tv_delay;
    private Button btn_save;
    private TimerPickerView timer1, timer2;

    /**
     * Minute labels for timer1; seconds below feeds timer2. Both are filled once in initData.
     */
    private List<String> data = new ArrayList<String>();
    private List<String> seconds = new ArrayList<String>();

    private String strTime1;
    private String strTime2;


    private void initView() {

        tv_delay_left = (TextView) findViewById(R.id.tv_delay_left);
        tv_delay = (TextView) findViewById(R.id.tv_delay);
        timer1 = (TimerPickerView) findViewById(R.id.timer1);
        timer2 = (TimerPickerView) findViewById(R.id.timer2);
        btn_save = (Button) findViewById(R.id.btn_save);

        setSkinBackgroundDrawable(btn_save, 8);
    }

    private void initData() {

        // Two-digit zero-padded labels: i = 5 gives "05" and i = 12 gives "12", so every entry has
        // the same width.
        for (int i = 0; i < 30; i++) {
            data.add(i < 10 ? "0" + i : "" + i);
        }

        for (int i = 0; i < 60; i++) {
            seconds.add(i < 10 ? "0" + i : "" + i);
        }

        timer1.setData(data);
        timer2.setData(seconds);

        // The preselected wheel values and the two strings are set together so the label starts
        // out matching what the wheels show.
        timer1.setSelected("00");
        timer2.setSelected("01");
        strTime1 = "00";
        strTime2 = "01";

        // Label is minutes, localized minute unit, seconds, localized second unit; at start it
        // reads "00" + Minute + "01" + Second.
        tv_delay.setText(strTime1 + getString(R.string.Minute) + strTime2 + getString(R.string.Second));
    }

    private void initListener() {
        timer1.setOnSelectListener(new TimerPickerView.onSelectListener() {
            public void onSelect(String text) {
                // Only the changed half is replaced; the other half keeps its last selection, so
                // the label always shows both wheels.
                strTime1 = text;
                tv_delay.setText(strTime1 + getString(R.string.Minute) + strTime2 + getString(R.string.Second));
            }
        });

        timer2.setOnSelectListener(new TimerPickerView.onSelectListener() {
            public void onSelect(String text) {
                strTime2 = text;
                tv_delay.setText(strTime1 + getString(R.string.Minute) + strTime2 + getString(R.string.Second));
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void changeLang() {

        initTitlebar(getString(R.string.De), true, false, R.drawable.fanhui, -1, null, "");
    }

    @Override
    protected void leftClick() {

        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_then_delay);
        initView();
        initData();
        initListener();
    }
}
