/*
 * Holds one DeviceCommandItem row so command lists can work with entities rather than database
 * rows.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.table.DeviceCommandItem;

public class DeviceCommandEntity {

    DeviceCommandItem deviceCommandItem;

    public DeviceCommandEntity() {
        // An empty item, so addCommand can call setters through getDeviceCommandItem without a
        // null check.
        deviceCommandItem=new DeviceCommandItem();
    }

    public DeviceCommandEntity(DeviceCommandItem item) {
        this.deviceCommandItem = item;

    }

    /**
     * @return the deviceCommandItem
     */
    public DeviceCommandItem getDeviceCommandItem() {
        return deviceCommandItem;
    }

    /**
     * @param item
     *            the deviceCommandItem to set
     */
    public void setDeviceCommandItem(DeviceCommandItem item) {
        this.deviceCommandItem = item;
    }
}
