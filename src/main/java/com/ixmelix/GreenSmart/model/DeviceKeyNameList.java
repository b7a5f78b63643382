/*
 * Loads key-name rows as entities, either all of them or only favourites, depending on the
 * constructor flag. The static helpers convert between item and entity lists, in the same order,
 * and pass them to DeviceKeyNameDataUtils for loading, saving and updating.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.DeviceKeyNameDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceKeyNameList {

    private List<DeviceKeyNameEntity> list;

    public static final int FLAG_INIT_DEFAULT = 1;
    public static final int FLAG_INIT_FAVORITY = 2;

    public DeviceKeyNameList(int initOption) {
        // A flag other than the two constants matches no case and leaves list null, so get and
        // getList then fail or return null.
        switch (initOption) {
            case FLAG_INIT_DEFAULT:
                list = DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameList();
                break;
            case FLAG_INIT_FAVORITY:
                list = DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameListForFav();
                break;
        }

    }

    public static List<DeviceKeyNameItem> entityListToItemList(List<DeviceKeyNameEntity> eList) {
        List<DeviceKeyNameItem> itemlist = new ArrayList<DeviceKeyNameItem>();
        DeviceKeyNameItem item;
        for (DeviceKeyNameEntity e : eList) {
            item = e.getDeviceKeyNameItem();
            itemlist.add(item);
        }
        return itemlist;
    }

    /**
     * Each entity wraps the same item object it was given, so later changes through an entity show
     * in the caller's item list.
     */
    public static List<DeviceKeyNameEntity> itemListToEntieyList(List<DeviceKeyNameItem> iList) {
        List<DeviceKeyNameEntity> list = new ArrayList<DeviceKeyNameEntity>();
        DeviceKeyNameItem item;
        DeviceKeyNameEntity entity;
        for (int i = 0; i < iList.size(); i++) {
            item = iList.get(i);
            entity = new DeviceKeyNameEntity(item);
            list.add(entity);
        }
        return list;
    }

    public DeviceKeyNameEntity get(int location) {
        return list.get(location);
    }

    /**
     * @return the key name list
     */
    public List<DeviceKeyNameEntity> getList() {
        return list;
    }


    /**
     * Loads entities for the device and unwraps them back into items.
     */
    public static List<DeviceKeyNameItem> getDeviceKeyNameItemListByDeviceId(int deviceId){
       return entityListToItemList(DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameEntityForDeviceId(deviceId));
    }

    public static List<DeviceKeyNameItem> getDeviceKeyNameItemListByFav(){
        return entityListToItemList(DeviceKeyNameDataUtils.getInstance().getDeviceKeyNameListForFav());
    }

    /**
     * Items are wrapped as entities first because the data layer saves only entity lists.
     */
    public static void saveDeviceKeyNameItemList(List<DeviceKeyNameItem> deviceKeyNameItem) {
        List<DeviceKeyNameEntity>entities=itemListToEntieyList(deviceKeyNameItem);
        DeviceKeyNameDataUtils.getInstance().saveDeviceKeyNameEntityList(entities);
    }

    public static void updateDeviceKeyNameItemList(List<DeviceKeyNameItem> deviceKeyNameItem) {
        List<DeviceKeyNameEntity>entities=itemListToEntieyList(deviceKeyNameItem);
        DeviceKeyNameDataUtils.getInstance().updateDeviceKeyNameList(entities);
    }



}
