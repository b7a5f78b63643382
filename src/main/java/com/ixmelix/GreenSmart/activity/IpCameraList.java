/*
 * Shows the uid of each stored IP camera in a list, or an empty-state layout when there are none,
 * and returns the tapped camera's uid to the caller. The list is loaded once in onCreate; tapping
 * a row sets result code 133 with the uid in the "camerauid" extra and closes the screen.
 */
package com.ixmelix.GreenSmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.table.IpCamItem;
import com.ixmelix.GreenSmart.model.IpCamList;

import java.util.ArrayList;
import java.util.List;

public class IpCameraList extends BaseFragmentActivity implements View.OnClickListener {


    private LinearLayout llEmpty;
    private ListView listview;
    private List<IpCamItem> list = new ArrayList<>();
    private CameraAdapter cameraAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_camera_list);
        initTitlebar(getString(R.string.Add) + getString(R.string.camera), true, true, R.drawable.fanhui, -1, null, null);
        initView();
        // Replaces the initial empty list; the adapter reads this field on each call, so it sees
        // the loaded list. A null result shows the empty layout and no rows.
        list = IpCamList.entityListToItemList(new IpCamList().getList());
        cameraAdapter = new CameraAdapter();
        listview.setAdapter(cameraAdapter);
        // Visibility is chosen only here, from the list as loaded, and is not updated later.
        if (list != null && list.size() > 0) {
            listview.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes list directly, because the adapter shows that list unchanged.
                intent.putExtra("camerauid", list.get(position).getUid());
                // Result code 133 is used instead of RESULT_OK, so the calling screen must check
                // for 133 before it reads "camerauid".
                setResult(133, intent);
                finish();
            }
        });

    }

    @Override
    public void changeLang() {

    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void leftClick() {
        finish();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);

    }

    @Override
    public void onClick(View v) {

    }

    class CameraAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // ViewHolder looks up both text views once for each inflated row; recycled rows
                // get their holder back from the tag.
                convertView = LayoutInflater.from(IpCameraList.this).inflate(R.layout.item_view, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The catalog header is hidden on every bind, so recycled rows never show one.
            holder.catalog.setVisibility(View.GONE);
            holder.title.setText(list.get(position).getUid());
            return convertView;
        }


        class ViewHolder {
            TextView catalog;
            TextView title;

            public ViewHolder(View convertView) {
                catalog = (TextView) convertView.findViewById(R.id.catalog);
                title = (TextView) convertView.findViewById(R.id.title);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
