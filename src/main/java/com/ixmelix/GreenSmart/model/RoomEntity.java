/*
 * Wraps one stored RoomItem row with room-level actions: saving, updating and deleting it through
 * RoomDataUtils, choosing its picture, and counting its devices by stat value. Devices are loaded
 * into a cached DeviceList, built from this room, the first time getDeviceList is called. Every
 * count method reads that cache, so the counts reflect the devices as they were loaded until
 * updateDeviceList rebuilds it. The flag only marks the room as normal or being edited, for
 * callers such as RoomList.
 */
package com.ixmelix.GreenSmart.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.db.dataUtils.RoomDataUtils;
import com.ixmelix.GreenSmart.db.table.RoomItem;

import java.util.List;

public class RoomEntity{
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_EDITING = 1;
    RoomItem roomItem;
    DeviceList deviceList;
    int flag = FLAG_NORMAL;

    public RoomEntity() {
        roomItem = new RoomItem();
    }

    public RoomEntity(RoomItem roomItem) {
        this.roomItem = roomItem;
    }

    public void del(){
        // detach every device that belonged to this room before deleting it
        final List<DeviceEntity> newDeviceEntities = new DeviceList(3).getList();
        for (DeviceEntity d : newDeviceEntities){
            // Each device whose room id matches gets room id -1 and is written back before the
            // room row is removed, so no stored device keeps the deleted room's id; the event is
            // sent last.
            if (getRoomItem().getId() == d.getDeviceItem().getRoom_id()){
                d.getDeviceItem().setRoom_id(-1);
                d.update();
            }
        }
        RoomDataUtils.getInstance().deleteRoomEntity(this);
        EventEntity.sendDeviceStatUpdatedEvent();

    }


    public int getDeviceCount(){
        return getDeviceList().getList().size();
    }

    public int getDeviceOpenCount(){
        int deviceOpenCount = 0;
        for (DeviceEntity d : getDeviceList().getList()) {
            // Counts use raw stat codes: 1 here, 3 in getDeviceOfflineCount and 2 in
            // getDeviceCloseCount; a device with any other stat is counted by none of them.
            if (d.getStat() == 1) {
                deviceOpenCount++;
            }
        }
        return deviceOpenCount;
    }

    public int getDeviceOfflineCount(){
        int deviceOfflineCount = 0;
        for (DeviceEntity d : getDeviceList().getList()) {
            if (d.getStat() == 3) {
                deviceOfflineCount++;
            }
        }

        return deviceOfflineCount;
    }

    public int getDeviceCloseCount(){
        int deviceCloseCount = 0;
        for (DeviceEntity d : getDeviceList().getList()) {
            if (d.getStat() == 2) {
                deviceCloseCount++;
            }
        }

        return deviceCloseCount;
    }



    public Bitmap getPic(){
        // A non-empty stored picture string wins; otherwise the bitmap comes from the built-in
        // resource id.
        if (!TextUtils.isEmpty(getRoomItem().getPic())){
            return getRoomItem().getPicBitmap();
        }else {
            return BaseFragmentActivity.getPic_Res(getRoomItem().getPic_res_id());
        }
    }

    public RoomItem getRoomItem() {
        return roomItem;
    }

    public void setRoomItem(RoomItem roomItem) {
        this.roomItem = roomItem;
    }

    public DeviceList getDeviceList() {
        // The first call builds the list, and later calls return the same cached instance.
        if (deviceList == null) updateDeviceList();
        return deviceList;
    }

    public void setDeviceList(DeviceList deviceList) {
        this.deviceList = deviceList;
    }

    public DeviceList updateDeviceList() {
        deviceList = new DeviceList(this);
        return deviceList;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void update(){
        RoomDataUtils.getInstance().updateRoomEntity(this);
    }

    public void save(){
        RoomDataUtils.getInstance().saveRoomEntity(this);
    }

}
