/*
 * Wraps a panel record and looks up the user's devices on that panel by the panel's id.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.table.PanelItem;

public class PanelEntity {
    PanelItem mPanelItem;

    public PanelEntity() {
    }

    public PanelEntity(PanelItem item) {
        mPanelItem = item;
    }

    public PanelItem getmPanelItem() {
        return mPanelItem;
    }

    public void setmPanelItem(PanelItem panelItem) {
        this.mPanelItem = panelItem;
    }

    /**
     * Queries again on each call. It needs a panel item to be set, because the no-argument
     * constructor leaves none.
     */
    public DeviceList getDeviceList() {
        return DeviceList.getUserDeviceListByPanelId(getmPanelItem().getId());
    }

}
