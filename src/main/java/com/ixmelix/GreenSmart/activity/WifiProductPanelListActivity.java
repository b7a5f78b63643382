/*
 * Lists the panel types held in a PanelList and lets the user pick one for adding a Wi-Fi product.
 * Each row shows the panel's icon and name. Tapping a row starts AddNewWifiProductActivity with
 * that panel's id and closes this screen. The adapter and the click listener both index panelList
 * by list position, and getView also reads the DeviceList at the same position.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.PanelRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.PanelEntity;
import com.ixmelix.GreenSmart.model.PanelList;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.view.CircleImageView;

public class WifiProductPanelListActivity extends BaseFragmentActivity {
    private ListView mListView;
    DeviceList dec;
    /**
     * Built when the object is constructed, before onCreate, and shared by the adapter and the
     * click listener.
     */
    PanelList panelList = new PanelList(7);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_product_panel_list);
        initTitlebar(getString(R.string.Wifi_product), true, false, R.drawable.fanhui, -1, null, null);
        mListView = (ListView) findViewById(R.id.listview);
        // Loaded once here and read by position in getView.
        dec = new DeviceList(5);
        MyAdapter mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        initListener();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(WifiProductPanelListActivity.this, AddNewWifiProductActivity.class);
                // The row position indexes panelList directly, because getCount takes its size
                // from the same list.
                intent.putExtra("panelId", ((PanelEntity) panelList.getList().get(position)).getmPanelItem().getId());
                startActivity(intent);
                // Finishing removes this screen from the back stack once the add screen opens.
                finish();
            }
        });
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list gives an empty view with no rows.
            return panelList == null ? 0 : panelList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return panelList == null ? null : (PanelEntity) panelList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when none is offered for recycling; recycled views reuse
            // the child views cached in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_panel_list, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row takes its icon and its name from the panel list at the same position. A
            // device at that position is only attached when it belongs to the same panel type.
            PanelEntity panel = (PanelEntity) panelList.getList().get(position);
            // The icon bitmap is read from the "open" entry that PanelRes returns for the panel's
            // id.
            viewHolder.iv_icon.setImageBitmap(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(panel.getmPanelItem().getId()).open));
            viewHolder.tv_name.setText(panel.getmPanelItem().getName());
            DeviceEntity device = dec.get(position);
            // Both ids are compared as strings; a null device skips this step and leaves the icon
            // as set above.
            if (device != null && String.valueOf(device.getDeviceItem().getPanel_id()).equals(String.valueOf(panel.getmPanelItem().getId()))) {
                viewHolder.iv_icon.setpan_id(device.getDeviceItem().getPanel_id(), device.getDeviceItem());
            }
            return convertView;
        }


        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;
        }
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
}
