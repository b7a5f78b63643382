package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.SceneDataUtils;
import com.ixmelix.GreenSmart.db.table.SceneItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds scenes from SceneDataUtils. The flag values are those of DeviceList: 3 all scenes sorted
 * by sort_num, 4 only the favourite scenes, sorted the same way. Other flags leave the list empty.
 */
public class SceneList {

    public static final int FLAG_INIT_USER_SORT = 3;
    public static final int FLAG_INIT_USER_FAVORITY_SORT = 4;

    private List<SceneEntity> list;

    public SceneList(int flag) {
        switch (flag) {
            case FLAG_INIT_USER_SORT:
                list = SceneDataUtils.getInstance().getSceneListBySort();
                break;
            case FLAG_INIT_USER_FAVORITY_SORT:
                list = SceneDataUtils.getInstance().getSceneListBySortAndFav();
                break;
            default:
                list = new ArrayList<>();
                break;
        }
    }

    public SceneEntity get(int location) {
        return list.get(location);
    }

    public List<SceneEntity> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    /**
     * Returns how many scenes were switched back to FLAG_NORMAL. 0 means none were editing.
     */
    public int closeEditing() {
        int i = 0;
        for (SceneEntity s : getList()) {
            if (s.getFlag() == SceneEntity.FLAG_EDITING) {
                s.setFlag(SceneEntity.FLAG_NORMAL);
                i++;
            }
        }
        return i;
    }

    /**
     * One run status per scene, in list order (see SceneEntity.getExeStatus).
     */
    public List<Integer> getExeStatus() {
        List<Integer> statusList = new ArrayList<>();
        for (SceneEntity s : getList()) {
            statusList.add(s.getExeStatus());
        }
        return statusList;
    }

    /**
     * Case-insensitive whole-name match. Returns an empty list when nothing matches.
     */
    public List<SceneEntity> findSceneByName(String name) {
        List<SceneEntity> searchList = new ArrayList<>();
        for (SceneEntity s : getList()) {
            if (s.getItem().getName().equalsIgnoreCase(name)) {
                searchList.add(s);
            }
        }
        return searchList;
    }

    /**
     * Moves the entity by adjacent swaps, as RoomList.reorder does, then renumbers from 0 the
     * order field of the list kind given by flag (the flag the list was built with):
     * fav_sort_num for FLAG_INIT_USER_FAVORITY_SORT, sort_num otherwise. Nothing is stored until
     * update().
     */
    public void reorder(int fromPosition, int toPosition, int flag) {
        SceneEntity fromEntity = get(fromPosition);
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }

        list.set(toPosition, fromEntity);
        int index = 0;
        for (SceneEntity newEntity : list) {
            if (flag == FLAG_INIT_USER_FAVORITY_SORT) {
                newEntity.getItem().setFav_sort_num(index);
            } else {
                newEntity.getItem().setSort_num(index);
            }
            index++;
        }
    }

    public void update() {
        SceneDataUtils.getInstance().updateSceneList(list);
    }

    public static List<SceneItem> entityListToItemList(List<SceneEntity> l) {
        List<SceneItem> list = new ArrayList<>();
        for (SceneEntity s : l) {
            list.add(s.getItem());
        }
        return list;
    }
}
