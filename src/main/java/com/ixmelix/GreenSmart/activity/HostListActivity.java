/*
 * Lists the hosts held in a HostList and hands the tapped one back to another screen. The caller
 * picks the action through the "type" extra, and for the binding modes through a "panelId" extra.
 * MyAdapter reads hostList for both the row count and the row labels. The click listener reads the
 * same list by position. Every tap, whatever the type, ends by closing the activity, so each
 * selection is one-shot.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.HostEntity;
import com.ixmelix.GreenSmart.model.HostList;

import org.greenrobot.eventbus.EventBus;

public class HostListActivity extends BaseFragmentActivity {

    /**
     * Values of the "type" extra; onCreate falls back to TYPE_DEFAULT when the caller sends none.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_SELHOST = 2;
    public static final int TYPE_UPDATEHOST = 3;
    public static final int TYPE_BIND_PANEL = 4;

    public static final int TYPE_DOUBLE = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_list);
        initTitlebar(getString(R.string.Select_Control), true, false, R.drawable.fanhui, -1, null, null);

        // Stays -1 when no panelId extra is sent, and that -1 is then copied into the DeviceItem
        // by the binding cases.
        panelId = getIntent().getIntExtra("panelId", -1);
        type = getIntent().getIntExtra("type", TYPE_DEFAULT);
        lv_host = (ListView) findViewById(R.id.lv_host);
        System.out.println("panel_id = " + panelId);
        MyAdapter myAdapter = new MyAdapter();
        lv_host.setAdapter(myAdapter);
        lv_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TYPE_DEFAULT and TYPE_BIND_PANEL build the same DeviceItem and post it with the
                // same event code 10, so a subscriber cannot tell the two modes apart from the
                // event alone.
                switch (type) {
                    case TYPE_DEFAULT:
                        //绑定发送页面结果
                        DeviceItem item = new DeviceItem();
                        item.setPanel_id(panelId);
                        item.setHost_id(hostList.getList().get(position).getHostItem().getId());
                        EventEntity eventEntity = new EventEntity(10);
                        eventEntity.setObj(item);
                        EventBus.getDefault().post(eventEntity);
                        break;
                    // Posts the whole HostEntity rather than just its id, so the receiver gets the
                    // host item exactly as listed.
                    case TYPE_UPDATEHOST:
                        //发送到修改host页面
                        EventEntity eventEntity2 = new EventEntity(EventEntity.EVENT_HOSTLIST_UPDATE);
                        eventEntity2.setObj(hostList.getList().get(position));
                        EventBus.getDefault().post(eventEntity2);
                        break;
                    case TYPE_SELHOST:
                        //重选host
                        EventEntity EventEntity3 = new EventEntity(EventEntity.EVENT_HOSTLIST_SEL);
                        EventEntity3.setObj(hostList.getList().get(position));
                        EventBus.getDefault().post(EventEntity3);
                        break;

                    case TYPE_BIND_PANEL:
                        //面板绑定后查找到host再绑定面板
                        DeviceItem item2 = new DeviceItem();
                        item2.setPanel_id(panelId);
                        item2.setHost_id(hostList.getList().get(position).getHostItem().getId());
                        EventEntity eventEntity3 = new EventEntity(10);
                        eventEntity3.setObj(item2);
                        EventBus.getDefault().post(eventEntity3);
                        break;
                    // Opens AddDeviceActivity for the tapped host instead of posting an event,
                    // passing the host UID and the port extra as the string "1001".
                    case TYPE_DOUBLE:
                        Intent intent = new Intent();
                        intent.setClass(HostListActivity.this, AddDeviceActivity.class);
                        intent.putExtra("port", "1001");
                        intent.putExtra("host_uid", hostList.getList().get(position).getHostItem().getUid());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                // Runs after every branch, including an unknown type, so the list closes even when
                // nothing was posted.
                finish();
            }
        });
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    public void changeLang() {

    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, giving zero rows instead of a NullPointerException.
            return hostList.getList() == null ? 0 : hostList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return hostList.getList() == null ? null : hostList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows: the holder is created once per inflated view and kept in its
            // tag, so findViewById runs only on inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_host_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HostEntity hostEntity = hostList.get(position);
            // Labels the row by SSID when it has one; an empty or null SSID falls back to the host
            // UID.
            if(!TextUtils.isEmpty(hostEntity.getHostItem().getSsid())){
                holder.tv_name.setText(hostEntity.getHostItem().getSsid());
            }else{
                holder.tv_name.setText(hostEntity.getHostItem().getUid());
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;

            public ViewHolder(View v) {
                tv_name = (TextView) v.findViewById(R.id.tv_name);
            }
        }
    }

    private int panelId, type;

    ListView lv_host;

    /**
     * Created empty here; the adapter and the click handler read whatever it holds at the moment
     * they run.
     */
    HostList hostList = new HostList();

}
