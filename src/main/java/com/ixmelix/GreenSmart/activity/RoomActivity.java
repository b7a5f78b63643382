/*
 * Finds the room by scanning every RoomEntity from RoomList for the id in the intent, then fills
 * in the camera block and the device grid. The grid and its click listener both read deviceList,
 * which onResume replaces with the room's devices, so a tapped position always indexes the list on
 * screen. A tap on a device only posts an EventEntity on the default EventBus; whatever subscribes
 * to it acts. The static instance and iv_pic are set in onCreate and cleared in onDestroy.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;
import com.ixmelix.GreenSmart.model.EventEntity;
import com.ixmelix.GreenSmart.model.IpCamEntity;
import com.ixmelix.GreenSmart.model.RoomEntity;
import com.ixmelix.GreenSmart.model.RoomList;
import com.ixmelix.GreenSmart.service.BridgeService;
import com.ixmelix.GreenSmart.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * One room, opened from the Rooms tab with its "roomId": the room's camera, when one is bound,
 * above the grid of the room's devices. Tapping a device opens its control screen (event 11);
 * tapping the camera opens its live view. The camera picture (iv_pic) and its status light
 * (Ipcamera) are reachable from outside through getlnstance().
 */
public class RoomActivity extends BaseFragmentActivity {

    /**
     * Set to the newest screen in onCreate; onDestroy clears it only while it still points to that
     * screen, so an older screen closing late does not clear a newer one.
     */
    private static RoomActivity instance;
    /** Picture of the room's camera. */
    public static ImageView iv_pic;
    /** Status light of the room's camera. */
    public ImageView Ipcamera;

    /**
     * -1 when the intent carries no roomId.
     */
    private int roomId;
    /**
     * Null when no room has roomId; changeLang and initCamera then fall back.
     */
    private RoomEntity roomEntity;
    /**
     * Empty at first, so the grid has no rows until the first onResume loads the room's devices.
     */
    private DeviceList deviceList = new DeviceList();
    /**
     * Null when the room has no stored camera; onResume then leaves the status light alone.
     */
    private IpCamEntity ipCamEntity;
    private RelativeLayout rl_camera;
    private TextView tv_camera;
    private GridView gv_device;
    private DeviceAdapter deviceAdapter;

    /**
     * Null when no room screen has been created or the last one was destroyed.
     */
    public static RoomActivity getlnstance() {
        return instance;
    }

    @Override
    public void changeLang() {
        // Without a matching room the title is the generic Rooms text.
        String title = roomEntity != null ? roomEntity.getRoomItem().getName() : getString(R.string.Rooms);
        initTitlebar(title, true, false, R.drawable.fanhui, -1, null, null);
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
        setContentView(R.layout.activity_room);
        instance = this;
        // The loop does not stop at a match, so if two rooms shared an id the last one would be
        // kept.
        roomId = getIntent().getIntExtra("roomId", -1);
        for (RoomEntity entity : new RoomList().getList()) {
            if (entity.getRoomItem().getId() == roomId) {
                roomEntity = entity;
            }
        }
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        Ipcamera = (ImageView) findViewById(R.id.iv_ipcamera);
        tv_camera = (TextView) findViewById(R.id.tv_camera_name);
        gv_device = (GridView) findViewById(R.id.gv_room_device);
        deviceAdapter = new DeviceAdapter();
        gv_device.setAdapter(deviceAdapter);
        // Needs rl_camera and tv_camera, so it runs after the views are looked up.
        initCamera();
        gv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventEntity eventEntity = new EventEntity();
                eventEntity.setEventId(EventEntity.EVENT_DEVICE_CONTROL);
                // position indexes the same deviceList the adapter is showing.
                eventEntity.setObj(deviceList.getList().get(position));
                EventBus.getDefault().post(eventEntity);
            }
        });
    }

    /**
     * The camera block shows only when the room has a camera that is still stored.
     */
    private void initCamera() {
        // A room that is missing or has an empty uid skips the lookup, leaving ipCamEntity null
        // and the block hidden.
        String uid = roomEntity != null ? roomEntity.getRoomItem().getIpcamera() : null;
        if (!TextUtils.isEmpty(uid)) {
            ipCamEntity = IpCamEntity.getIpCameraByUid(uid);
        }
        if (ipCamEntity == null) {
            rl_camera.setVisibility(View.GONE);
            return;
        }
        rl_camera.setVisibility(View.VISIBLE);
        // Shows the camera's username and uid separated by two spaces.
        tv_camera.setText(ipCamEntity.getIpCamItem().getUsername() + "  " + ipCamEntity.getIpCamItem().getUid());
        rl_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoomActivity.this, IpCamPlayActivity.class);
                // These keys are the ones IpCamPlayActivity reads in onCreate.
                intent.putExtra("did", ipCamEntity.getIpCamItem().getUid());
                intent.putExtra("pwd", ipCamEntity.getIpCamItem().getPwd());
                startActivity(intent);
            }
        });
    }

    /**
     * The device list is read again each time the room is shown, so states and names are current.
     * The camera's light is green while its last reported link status is online (2).
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new list object replaces the old one, so the adapter must be told to redraw.
        deviceList = DeviceList.getRoomDevice(roomId);
        deviceAdapter.notifyDataSetChanged();
        if (ipCamEntity != null) {
            Integer status = BridgeService.getLinkStatus(ipCamEntity.getIpCamItem().getUid());
            // The null check comes before comparing, since comparing a null Integer with 2 would
            // throw; for example status 3 or null gives the grey light.
            if (status != null && status == 2) {
                Ipcamera.setBackgroundResource(R.drawable.header_green_led);
            } else {
                // An opaque grey background replaces the green drawable when the camera is not
                // online.
                Ipcamera.setBackgroundColor(0xFF888888);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the current screen clears the statics, so a newer room screen keeps its picture
        // view.
        if (instance == this) {
            instance = null;
            iv_pic = null;
        }
    }

    /**
     * Reads the outer deviceList on every call, so the list swapped in by onResume is shown after
     * notifyDataSetChanged.
     */
    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag instead of looking up views
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_room_activity_device, parent, false);
                holder = new ViewHolder();
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DeviceEntity entity = deviceList.getList().get(position);
            // The entity draws its own icon into the reused view.
            entity.showIcon(holder.iv_icon);
            holder.tv_name.setText(entity.getDeviceItem().getName());
            return convertView;
        }

        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;
        }
    }
}
