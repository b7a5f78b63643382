/*
 * Holds IFTTT entities loaded from IftttDataUtils, either all of them or only the open or closed
 * ones, and converts between entity and item lists. Adding an entity changes only memory until
 * save writes the whole list back.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.IftttDataUtils;
import com.ixmelix.GreenSmart.db.table.IftttItem;

import java.util.ArrayList;
import java.util.List;

public class IftttList {

    public static final int INIT_TYPE_ALL = 1;
    public static final int INIT_TYPE_OPEN = 2;
    public static final int INIT_TYPE_CLOSE = 3;

    private List<IftttEntity> list;

    public IftttList(){
        list = IftttDataUtils.getInstance().getIftttList();
    }

    /**
     * INIT_TYPE_OPEN and INIT_TYPE_CLOSE query by the open flag; any other type leaves list null.
     */
    public IftttList(int type){
        switch (type){
            case INIT_TYPE_ALL:
                list = IftttDataUtils.getInstance().getIftttList();
                break;
            case INIT_TYPE_OPEN:
                list = IftttDataUtils.getInstance().getIftttListForIsOpen(true);
                break;
            case INIT_TYPE_CLOSE:
                list = IftttDataUtils.getInstance().getIftttListForIsOpen(false);
                break;
        }

    }

    private void addEntity(IftttItem item) {
        IftttEntity entity = new IftttEntity();
        entity.setIftttItem(item);
        list.add(entity);
    }

    public void addNewEntity(IftttEntity entity) {
        list.add(entity);
    }

    /**
     * Saves every entry in one call, including those added with addNewEntity.
     */
    public void save() {
        IftttDataUtils.getInstance().saveIftttList(list);
    }

    public List<IftttEntity> getList() {
        return list;
    }


    private long getAlarmTime(){
        for (IftttEntity entity : getList()) {
        }
        return 0;
    }

    public static List<IftttItem> entityListToItemList(List<IftttEntity> list) {
        List<IftttItem> itemList = new ArrayList<>();
        for (IftttEntity entity : list) {
            itemList.add(entity.getIftttItem());
        }
        return itemList;
    }

    /**
     * Each item is wrapped rather than copied, so the entities share the items of the input list.
     */
    public static List<IftttEntity> itemListToEntieyList(List<IftttItem> list){
        List<IftttEntity> entityList=new ArrayList<>();
        for (IftttItem item : list) {
            entityList.add(new IftttEntity(item));
        }
        return entityList;
    }


}
