/*
 * Keeps a device's stored commands in memory, keyed by an int key. Changes from addCommand stay in
 * the list until save writes the whole list through DeviceCommandDataUtils. The static helpers
 * convert between entity and item lists, keep the order, and reuse the same item objects.
 */
package com.ixmelix.GreenSmart.model;

import android.util.Log;

import com.ixmelix.GreenSmart.db.dataUtils.DeviceCommandDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceCommandItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceCommandList {

    public int deviceId;

    private List<DeviceCommandEntity> list;

    private DeviceCommandList() {
        list = new ArrayList<DeviceCommandEntity>();
    }

    public DeviceCommandList(int deviceId) {
        this.deviceId = deviceId;
        // The list comes straight from DeviceCommandDataUtils, and the deviceId field is not
        // passed to addCommand; that method takes its own device_id.
        list = DeviceCommandDataUtils.getInstance().getDeviceCommandListForDeviceID(deviceId);
    }

    public static List<DeviceCommandItem> entityListToItemList(List<DeviceCommandEntity> eList) {
        List<DeviceCommandItem> itemlist = new ArrayList<DeviceCommandItem>();
        DeviceCommandItem item;
        for (DeviceCommandEntity e : eList) {
            item = e.getDeviceCommandItem();
            itemlist.add(item);
        }
        return itemlist;
    }

    public static List<DeviceCommandEntity> itemListToEntieyList(List<DeviceCommandItem> iList) {
        List<DeviceCommandEntity> list = new ArrayList<DeviceCommandEntity>();
        DeviceCommandItem item;
        DeviceCommandEntity entity;
        for (int i = 0; i < iList.size(); i++) {
            item = iList.get(i);
            entity = new DeviceCommandEntity(item);
            list.add(entity);
        }
        return list;
    }

    /**
     * Upsert by key. If a command with mkey exists, only its bytes are replaced and its device id
     * is kept; otherwise a new entity with all three values is added. Nothing is persisted until
     * save().
     */
    public void addCommand(int mkey, byte[] bytes, int device_id) {

        for (DeviceCommandEntity e : list) {
            if (e.getDeviceCommandItem().getKey() == mkey) {
                e.getDeviceCommandItem().setCmdByte(bytes);
                return;
            }
        }
        DeviceCommandEntity entity=new DeviceCommandEntity();
        entity.getDeviceCommandItem().setKey(mkey);
        entity.getDeviceCommandItem().setCmdByte(bytes);
        entity.getDeviceCommandItem().setDevice_id(device_id);
        list.add(entity);
        // Logs the new list size each time a command is added, not when one is replaced.
        Log.e("addCommandaddCommand", "addCommand: "+list.size() );
    }

    public DeviceCommandEntity get(int location) {
        return list.get(location);
    }

    /**
     * Linear search that returns the first command with the key, or null if none matches.
     */
    public DeviceCommandEntity getKey(int key) {
        DeviceCommandEntity mentity=null;
        for (DeviceCommandEntity entity : getList()) {
            if(entity.getDeviceCommandItem().getKey()==key){
                mentity=entity;
                break;
            }
        }

        return mentity;
    }


    /**
     * @return the command list
     */
    public List<DeviceCommandEntity> getList() {
        return list;
    }

    /**
     * Writes the whole in-memory list, including commands changed or added since loading.
     */
    public void save() {
        DeviceCommandDataUtils.getInstance().saveDeviceCommandList(list);
    }

    public int size() {
        return list.size();
    }


}
