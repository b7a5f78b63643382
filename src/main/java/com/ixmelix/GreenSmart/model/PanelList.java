/*
 * Loads panel entities from PanelDataUtils in one of three ways: all panels, the panels for a
 * device class id, or those matched by a panel id and a device id. add only appends to memory, and
 * nothing here writes back to the store.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.PanelDataUtils;
import com.ixmelix.GreenSmart.db.table.PanelItem;

import java.util.List;

public class PanelList {
    private List<PanelEntity> list;

    public PanelList() {
        list = PanelDataUtils.getInstance().getPanelList();
    }

    public PanelList(int deviceclassid) {
        list = PanelDataUtils.getInstance().getPanelListForDeviceClassID(deviceclassid);
    }

    public PanelList(int panelItemId, int deviceItemId) {
        list = PanelDataUtils.getInstance().getPanelListForID(panelItemId, deviceItemId);
    }

    public List<PanelEntity> getList() {
        return list;
    }

    public void add(PanelItem item) {
        PanelEntity entity = new PanelEntity();
        entity.setmPanelItem(item);
        list.add(entity);
    }
}
