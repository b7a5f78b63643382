/*
 * Wraps a DeviceClassItem row and counts the user devices filed under that class by going through
 * its panels.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.table.DeviceClassItem;

import java.util.List;

public class DeviceClassEntity  {

    DeviceClassItem deviceClassItem;

    public DeviceClassEntity(){

        // Starts with an empty item, so getDeviceClassItem never returns null for this
        // constructor.
        deviceClassItem = new DeviceClassItem();


    }

    public DeviceClassEntity(DeviceClassItem item) {
        this.deviceClassItem = item;
    }

    /**
     * @return the deviceClassItem
     */
    public DeviceClassItem getDeviceClassItem() {
        return deviceClassItem;
    }


    /**
     * Queries again on every call: it loads the panels for this class id and adds up each panel's
     * device list size. For example, panels holding 3 and 0 devices give 3.
     */
    public int getDeviceNum() {
        PanelList panelList=new PanelList(getDeviceClassItem().getId());
        List<PanelEntity>list=panelList.getList();
        int count=0;
        for (PanelEntity panelEntity : list) {
         count+=DeviceList.getUserDeviceListByPanelId(panelEntity.getmPanelItem().getId()).getList().size();
        }
        return count;
    }


    /**
     * @param item
     *            the deviceClassItem to set
     */
    public void setDeviceClassItem(DeviceClassItem item) {
        deviceClassItem = item;
    }
}
