/*
 * Infrared sensor screen that shows the sensor's state and bell setting as icons above a fixed
 * ten-row list. onCreate binds the views, sets up the title bar, attaches MyAdapter and calls
 * show, which reads the inherited deviceEntity to pick both icons. Tapping the bell label flips
 * the item's sensor_bell flag and calls update. An EVENT_DEVICE_UPDATE event makes handleEvent
 * call findDevice and redraw through show.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;

public class InfraredSensorActivity extends DeviceBaseActivity implements View.OnClickListener {

    private ListView lv;
    private TextView tv_bell;
    private TextView tv_status;
    private TextView tv_date;

    /**
     * All three labels share this listener; onClick acts on the date and bell ids, and tv_status
     * reaches its default branch.
     */
    private void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_bell = (TextView) findViewById(R.id.tv_bell);
        lv = (ListView) findViewById(R.id.lv);
        tv_date.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        tv_bell.setOnClickListener(this);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return null;
    }

    @Override
    protected void leftClick() {
        finish();
    }

    /**
     * show runs last because it reads tv_status and tv_bell, which initView must already have
     * bound.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_sensor);
        initView();
        initTitleBar();
        lv.setAdapter(new MyAdapter());
        show();
    }

    /**
     * Only device-update events are handled, and findDevice runs before show so the icons are
     * drawn after it; every other event id is ignored.
     */
    @Override
    public void handleEvent(EventEntity event) {
        if (event.getEventId() == EventEntity.EVENT_DEVICE_UPDATE) {
            findDevice();
            show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                pickDateDialog(R.id.tv_date, new ListenerCallBackPickDateDialog() {
                    @Override
                    public void callBack() {

                    }
                });
                break;
            // Toggle rule: a bell value of 1 becomes 0 and any other value becomes 1, so 0 goes to
            // 1 and 2 also goes to 1. The icon is not redrawn here; it changes the next time show
            // runs.
            case R.id.tv_bell:
                if (deviceEntity != null && null != deviceEntity.getDeviceItem()) {
                    if (deviceEntity.getDeviceItem().getSensor_bell() == 1) {
                        deviceEntity.getDeviceItem().setSensor_bell(0);
                    } else {
                        deviceEntity.getDeviceItem().setSensor_bell(1);
                    }
                    deviceEntity.update();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    /**
     * Each icon has two states: stat 1 gives panel_sensor_9 and any other value panel_sensor_8;
     * bell 1 gives panel_sensor_2 and any other value panel_sensor_1. Each drawable is set above
     * its label's text.
     */
    void show() {
        Drawable drawable = getResources().getDrawable(R.drawable.panel_sensor_8);
        if (deviceEntity.getStat() == 1) {
            drawable = getResources().getDrawable(R.drawable.panel_sensor_9);
        }
        tv_status.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        Drawable dr = getResources().getDrawable(R.drawable.panel_sensor_1);
        if (deviceEntity.getDeviceItem().getSensor_bell() == 1) {
            dr = getResources().getDrawable(R.drawable.panel_sensor_2);
        }
        tv_bell.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
    }

    /**
     * Shows ten placeholder rows; getItem and getItemId carry no data, and the row image and text
     * views are found but never filled.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Both connector views are reset to visible before the edge checks, since a recycled row
         * may earlier have been the first or last; then row 0 hides view_1 and row 9 (getCount() -
         * 1) hides view_2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(InfraredSensorActivity.this, R.layout.item_infrared_sensor_list, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder != null) {
                holder.view_1.setVisibility(View.VISIBLE);
                holder.view_2.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.view_1.setVisibility(View.INVISIBLE);
                }
                if (position == getCount() - 1) {
                    holder.view_2.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_1;
            TextView tv_2;
            View view_1;
            View view_2;

            public ViewHolder(View convertView) {
                iv = (ImageView) convertView.findViewById(R.id.iv);
                tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
                tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
                view_1 = convertView.findViewById(R.id.view_1);
                view_2 = convertView.findViewById(R.id.view_2);
                convertView.setTag(this);
            }
        }
    }
}
