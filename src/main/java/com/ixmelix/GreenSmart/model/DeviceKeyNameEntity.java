/*
 * Wraps a key-name row and writes changes to it through DeviceKeyNameDataUtils.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.DeviceKeyNameDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;

public class DeviceKeyNameEntity {


    private DeviceKeyNameItem deviceKeyNameItem;

    public DeviceKeyNameEntity(DeviceKeyNameItem deviceKeyNameItem) {
        this.deviceKeyNameItem = deviceKeyNameItem;
    }

    public void update() {
        DeviceKeyNameDataUtils.getInstance().updateDeviceKeyNameEntity(this);
    }

    public static DeviceKeyNameEntity getDeviceKeyNameEntityById(int id) {
        return DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameEntityForID(id);
    }

    public DeviceKeyNameItem getDeviceKeyNameItem() {
        return deviceKeyNameItem;
    }

    /**
     * The flag is stored as 1 or 0 and saved at once through update(), so no separate save call is
     * needed.
     */
    public void setIsFavourite(boolean isFavoutite){
        if(isFavoutite){
            deviceKeyNameItem.setFavourite(1);
        }else
            deviceKeyNameItem.setFavourite(0);
        update();
    }


}
