/*
 * Lets the user toggle any of the seven weekdays as a repeat pattern and hands the result to the
 * timer screen. TimeAdapter draws one tappable row per day and flips the matching flag in
 * eventTimeSel. The ok button then starts WifiProductTimerAddActivity and posts eventTimeSel on
 * the EventBus. EventTimeSel formats itself as localized day names plus a bit string, using the
 * static context that onCreate sets, and setRepeat reads flags back from a string.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 时间选择
 */
public class IftttTimeSelActivity extends BaseFragmentActivity implements View.OnClickListener {

    ListView lv_1;
    Button btn_ok;

    /**
     * Static so that EventTimeSel, a static nested class, can read localized day names; only
     * onCreate sets it, so toString needs onCreate to have run before it formats any selected day.
     */
    static Context context;


    public static class EventTimeSel {
        /**
         * One flag per weekday, index 0 for Sunday through 6 for Saturday, in the same order as
         * strs and the list rows.
         */
        public boolean bools[] = new boolean[]{false, false, false, false, false, false, false};

        @Override
        public String toString() {

            String ret = "";
            boolean b = false;
            // The 8-character pattern maps index i to character 7 - i: Sunday is the last
            // character, Saturday the second, and the first character stays 0. For example, Sunday
            // and Monday selected give "<Sunday>,<Monday>:00000011", and nothing selected gives
            // ":00000000".
            String repeat = "00000000";
            StringBuilder stringBuilder = new StringBuilder(repeat);
            for (int i = 0; i < bools.length; i++) {
                if (bools[i]) {
                    // A comma goes before every selected name except the first.
                    if (b) {
                        ret += ",";
                    } else {
                        b = true;
                    }
                    switch (i) {
                        case 0:
                            ret += context.getString(R.string.Sunday);
                            stringBuilder.replace(7, 8, "1");
                            break;
                        case 1:
                            ret += context.getString(R.string.Monday);
                            stringBuilder.replace(6, 7, "1");
                            break;
                        case 2:
                            ret += context.getString(R.string.Tuesday);
                            stringBuilder.replace(5, 6, "1");
                            break;
                        case 3:
                            ret += context.getString(R.string.Wednesday);
                            stringBuilder.replace(4, 5, "1");
                            break;
                        case 4:
                            ret += context.getString(R.string.Thursday);
                            stringBuilder.replace(3, 4, "1");
                            break;
                        case 5:
                            ret += context.getString(R.string.Friday);
                            stringBuilder.replace(2, 3, "1");
                            break;
                        case 6:
                            ret += context.getString(R.string.Saturday);
                            stringBuilder.replace(1, 2, "1");
                            break;
                    }
                }
            }
            if (ret.length() > 1) {
            }
            return ret + ":" + stringBuilder.toString();
        }


        /**
         * Copies character i into bools[i] directly, counting only '1' as set; this follows index
         * order, not the reversed layout toString writes. A string shorter than seven characters
         * leaves the later flags as they were, and characters past the seventh are ignored.
         */
        public void setRepeat(String str) {

            for (int i = 0; i < str.length() && i < bools.length; i++) {

                if (str.charAt(i) == '1' && i < 7) {
                    bools[i] = true;
                } else {
                    bools[i] = false;
                }

            }

        }
    }

    /**
     * Row labels in the same Sunday-first order as bools, so a row's position doubles as its flag
     * index.
     */
    int strs[] = new int[]{R.string.Every_sunday, R.string.Every_Monday, R.string.Every_Tuesday, R.string
            .Every_Wednesday, R.string.Every_Thursday, R.string.Every_Friday, R.string.Every_Saturday,};
    EventTimeSel eventTimeSel = new EventTimeSel();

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifttt_time_sel);
        // The application context is stored, so the static field never holds this activity; it
        // must be set before eventTimeSel is formatted.
        context = getApplicationContext();
        lv_1 = (ListView) findViewById(R.id.lv_1);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        setSkinBackgroundDrawable(btn_ok, 2);
        btn_ok.setOnClickListener(this);
        initTitlebar("时间选择", true, false, R.drawable.fanhui, -1, null, null);
        lv_1.setAdapter(new TimeAdapter());
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_ok:
                // The ok button closes this screen, opens WifiProductTimerAddActivity, and hands
                // eventTimeSel to EventBus.getDefault().post.
                finish();
                startActivity(new Intent(IftttTimeSelActivity.this, WifiProductTimerAddActivity.class));
                EventBus.getDefault().post(eventTimeSel);
                break;
        }

    }

    public class TimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(IftttTimeSelActivity.this);
            // A new row is inflated on every call, so the tag and click listener are always bound
            // to the current position.
            View rootView = inflater.inflate(R.layout.item_time_sel_list, null);
            TextView tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            tv_name.setText(strs[position]);
            tv_name.setTag(position);
            // Only selected days are turned green; unselected rows keep the layout's default color
            // because each row is freshly inflated.
            if (eventTimeSel.bools[position]) {
                tv_name.setTextColor(mContext.getResources().getColor(R.color.text_green));
            }
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row position, which is the index into bools; after the
                    // flag flips, the list is redrawn so the color follows the new state.
                    int pos = (Integer) v.getTag();
                    if (eventTimeSel.bools[pos]) {
                        eventTimeSel.bools[pos] = false;
                    } else {
                        eventTimeSel.bools[pos] = true;
                    }
                    ((BaseAdapter) lv_1.getAdapter()).notifyDataSetChanged();
                }
            });
            return rootView;
        }
    }

}
