/*
 * Keeps an in-memory list of host entities loaded from the host data store and mirrors changes
 * into that store. addNew, deleteHost and updateHost write through to HostDataUtils, and delete
 * and rename also post a device-status event afterwards; addItem changes only the list in memory.
 * connectAll loads its own fresh copy from the store and connects each entry.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.HostDataUtils;
import com.ixmelix.GreenSmart.db.table.HostItem;

import java.util.ArrayList;
import java.util.List;

public class HostList {

    public static final int HOSTLISTALL = 1;

    private List<HostEntity> list;

    public HostList(){
        // The list comes from the data utility's getRoomList, and getList returns this same
        // reference, so callers' changes show up here.
        list = HostDataUtils.getInstance().getRoomList();
    }

    public void addItem(HostItem hostItem) {
        HostEntity entity = new HostEntity();
        entity.setHostItem(hostItem);
        list.add(entity);
    }

    /**
     * Unlike addItem, the new entity is also saved to the store, and the entity is returned to the
     * caller.
     */
    public HostEntity addNew(HostItem hostItem) {
        HostEntity entity = new HostEntity();
        entity.setHostItem(hostItem);
        list.add(entity);
        HostDataUtils.getInstance().saveHostEntity(entity);
        return entity;
    }

    /**
     * Order matters: connectCancelAndRemove runs, then the stored row is deleted, then the entry
     * leaves the list, and the event goes out last. A position at or past size does nothing.
     */
    public void deleteHost(int position) {
        if (list.size() > position){
            HostEntity hostEntity = list.get(position);
            hostEntity.connectCancelAndRemove();
            HostDataUtils.getInstance().deleteHostEntity(hostEntity);
            list.remove(position);
            EventEntity.sendDeviceStatUpdatedEvent();
        }
    }

    public HostEntity get(int position){
        return list.get(position);
    }

    public List<HostEntity> getList() {
        return list;
    }

    public static void connectAll(){
        // Works on newly loaded entities, not on the ones held by any existing HostList instance.
        List<HostEntity> hostEntityList = new HostList().getList();
        for (HostEntity hostEntity: hostEntityList){
            hostEntity.connect();
        }
    }

    public int size() {
        return list.size();
    }

    /**
     * Only the ssid field of the stored item changes; it is then persisted before the event is
     * sent.
     */
    public void updateHost(int position, String newName) {
        if (list.size() > position){
            HostEntity hostEntity = list.get(position);
            hostEntity.getHostItem().setSsid(newName);
            HostDataUtils.getInstance().updateHostEntity(hostEntity);
            EventEntity.sendDeviceStatUpdatedEvent();
        }
    }

    public static List<HostItem> entityListToItemList(List<HostEntity> list) {
        List<HostItem> itemList = new ArrayList<>();
        for (HostEntity entity : list) {
            itemList.add(entity.getHostItem());
        }
        return itemList;
    }

    public static List<HostEntity> itemListToEntieyList(List<HostItem> list){
        List<HostEntity> entityList=new ArrayList<>();
        for (HostItem item : list) {
            entityList.add(new HostEntity(item));
        }
        return entityList;
    }

}
