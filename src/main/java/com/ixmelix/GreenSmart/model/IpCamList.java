/*
 * Loads all stored IP cameras and converts between entity and item lists. deleteIpCam removes the
 * camera from the store and from the rooms through IpCamEntity.delete before dropping it from
 * memory.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.IpCamDataUtils;
import com.ixmelix.GreenSmart.db.table.IpCamItem;

import java.util.ArrayList;
import java.util.List;

public class IpCamList {

    private List<IpCamEntity> list;

    public IpCamList(){
        list = IpCamDataUtils.getInstance().getIpCamList();
    }

    public static List<IpCamItem> entityListToItemList(List<IpCamEntity> list) {
        List<IpCamItem> itemList = new ArrayList<>();
        for (IpCamEntity entity : list) {
            itemList.add(entity.getIpCamItem());
        }
        return itemList;
    }

    public static List<IpCamEntity> itemListToEntieyList(List<IpCamItem> list){
        List<IpCamEntity> entityList=new ArrayList<>();
        for (IpCamItem item : list) {
            entityList.add(new IpCamEntity(item));
        }
        return entityList;
    }

    /**
     * A position out of range throws from list.get before anything is deleted.
     */
    public void deleteIpCam(int position){
        list.get(position).delete();
        list.remove(position);
    }

    public IpCamEntity get(int position){
        return list.get(position);
    }

    public List<IpCamEntity> getList() {
        return list;
    }
}
