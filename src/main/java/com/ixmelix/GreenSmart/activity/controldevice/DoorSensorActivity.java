/*
 * Shows a door sensor screen with a status icon, a bell icon and a ten-row list. onCreate wires
 * the views, attaches the list adapter and draws the icons with show, and handleEvent calls
 * findDevice and show again whenever a device-update event arrives. Tapping the bell view flips
 * the device item's sensor_bell between 1 and 0 and saves it with update, while tapping the date
 * view opens pickDateDialog. Unlike the remote screens, getDeviceEntity here returns null, and
 * show reads the inherited deviceEntity without checking it for null.
 */
package com.ixmelix.GreenSmart.activity.controldevice;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.EventEntity;

public class DoorSensorActivity extends DeviceBaseActivity implements View.OnClickListener {
    @Override
    public DeviceEntity getDeviceEntity() {
        DeviceEntity deviceEntityTmp = null;
        return deviceEntityTmp;
    }

    @Override
    public void handleEvent(EventEntity eventEntity) {
        if (eventEntity.getEventId() == EventEntity.EVENT_DEVICE_UPDATE) {
            findDevice();
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_sensor);
        initView();
        initTitleBar();
        lv.setAdapter(new MyAdapter());
        show();

    }

    private ListView lv;
    private TextView tv_bell;
    private TextView tv_status;
    private TextView tv_date;

    /**
     * tv_status gets a click listener but has no case in onClick, so tapping it has no effect;
     * only tv_bell and tv_date react.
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
    protected void leftClick() {
        this.finish();
    }

    @Override
    protected void rightClick() {
        rightMenu();
    }

    /**
     * Supplies a fixed ten rows with no backing data: getItem returns null and getItemId returns 0
     * for every position.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(DoorSensorActivity.this, R.layout.item_door_sensor_list, null);
                // find
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder != null) {
                // load
                holder.view_1.setVisibility(View.VISIBLE);
                holder.view_2.setVisibility(View.VISIBLE);
                // The first row (position 0) hides view_1 and the last row (position 9, from
                // getCount() minus 1) hides view_2; middle rows show both.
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

            /**
             * Looks up the row's child views once and stores itself as the row view's tag.
             */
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


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Any sensor_bell value other than 1, including 0, becomes 1, and 1 becomes 0; the
            // change is saved through update but the icon is only redrawn the next time show runs.
            case R.id.tv_bell:
                // The null checks leave the bell unchanged when there is no entity or device item
                // to edit.
                if (deviceEntity != null && deviceEntity.getDeviceItem() != null) {
                    if (deviceEntity.getDeviceItem().getSensor_bell() == 1) {
                        deviceEntity.getDeviceItem().setSensor_bell(0);
                    } else {
                        deviceEntity.getDeviceItem().setSensor_bell(1);
                    }
                    deviceEntity.update();
                }
                break;
            case R.id.tv_date:
                // Passes the tv_date id to the inherited pickDateDialog together with a callback
                // object.
                pickDateDialog(R.id.tv_date,
                        new ListenerCallBackPickDateDialog() {

                            @Override
                            public void callBack() {

                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Picks each icon from the device's current values and sets it as the top drawable of its text
     * view, leaving the other three sides empty.
     */
    void show() {
        Drawable drawable;
        drawable = getResources().getDrawable(R.drawable.panel_sensor_3);
        // A stat of 1 selects panel_sensor_4; any other value keeps the default panel_sensor_3.
        if (deviceEntity.getStat() == 1) {
            drawable = getResources().getDrawable(R.drawable.panel_sensor_4);
        }
        tv_status.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                null, null);
        // A sensor_bell of 1 selects panel_sensor_2, any other value panel_sensor_1, matching the
        // two states toggled in onClick.
        if (deviceEntity.getDeviceItem().getSensor_bell() == 1) {
            drawable = getResources().getDrawable(R.drawable.panel_sensor_2);
        } else {
            drawable = getResources().getDrawable(R.drawable.panel_sensor_1);
        }
        tv_bell.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
                null, null);
    }

}
