/*
 * Caches scene command entities read from SysDB and offers filtered views by device or scene, plus
 * batch save, update and delete that change the cache and the database together. getInstance
 * lazily builds one shared instance whose constructor loads the cache through initialize. Queries
 * return new lists, and the delete-by-device and delete-by-scene methods reuse those queries to
 * pick which entries to remove from both stores. This cache is not sorted on load; ordering by
 * sort number is applied only when filtering by scene.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.SceneCommandItem;
import com.ixmelix.GreenSmart.model.SceneCommandEntity;
import com.ixmelix.GreenSmart.model.SceneCommandList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneCommandDataUtils {
    private static SceneCommandDataUtils sceneCommandDataUtils;

    public static synchronized SceneCommandDataUtils getInstance() {
        if (sceneCommandDataUtils == null) {
            sceneCommandDataUtils = new SceneCommandDataUtils();
        }
        return sceneCommandDataUtils;
    }

    private List<SceneCommandEntity> sceneCommandList = new ArrayList<>();

    SceneCommandDataUtils() {
        initialize();
    }

    /**
     * Removal from the cache matches by equals. The database call receives items converted from
     * all the given entities, including any that were not in the cache.
     */
    public synchronized void deleteScenceCommandList(List<SceneCommandEntity> entities) {
        sceneCommandList.removeAll(entities);
        SysDB.getInstance().delSceneCommandList(SceneCommandList.entityListToItemList(entities));
    }

    public synchronized void deleteScenceCommandListForDeviceID(int deviceID) {
        // This call to another synchronized method is allowed because the lock is reentrant. An
        // unknown device ID yields an empty list, so nothing leaves the cache and SysDB is given
        // an empty list.
        List<SceneCommandEntity> entities = getSceneCommandListForDeviceID(deviceID);
        sceneCommandList.removeAll(entities);
        SysDB.getInstance().delSceneCommandList(SceneCommandList.entityListToItemList(entities));
    }

    public synchronized void deleteScenceCommandListForSceneID(int sceneID) {
        List<SceneCommandEntity> entities = getSceneCommandListForSceneIDAndSort(sceneID);
        sceneCommandList.removeAll(entities);
        SysDB.getInstance().delSceneCommandList(SceneCommandList.entityListToItemList(entities));
    }

    public synchronized List<SceneCommandEntity> getSceneCommandListForDeviceID(int deviceID) {
        List<SceneCommandEntity> entities = new ArrayList<>();
        for (SceneCommandEntity entity : sceneCommandList) {
            if (entity.getItem().getDevice_id() == deviceID)
                entities.add(entity);
        }
        return entities;
    }

    /**
     * Scans the whole cache, then sorts the matches ascending by sort_num. For example, commands
     * of scene 5 with sort_num 2 and 0 come back as 0, 2.
     */
    public synchronized List<SceneCommandEntity> getSceneCommandListForSceneIDAndSort(int sceneID) {
        List<SceneCommandEntity> entities = new ArrayList<>();
        for (SceneCommandEntity entity : sceneCommandList) {
            if (entity.getItem().getScene_id() == sceneID)
                entities.add(entity);
        }
        Collections.sort(entities, new SceneCommandComparator());
        return entities;
    }


    /**
     * Also public so callers can reload from SysDB. It clears first so a reload replaces entries
     * rather than duplicating them, and a null result leaves the cache empty.
     */
    public void initialize() {
        sceneCommandList.clear();
        List<SceneCommandItem> items = SysDB.getInstance().getSceneCommandList();
        if (items != null) {
            for (SceneCommandItem item : items) {
                sceneCommandList.add(new SceneCommandEntity(item));
            }
        }
    }

    /**
     * Only entities not already cached (by equals) are appended and saved as new rows. Before
     * that, every cached entity, not just those passed in, is written back through
     * updateSceneCommandList. Example: cache {A} and input {A, B} give alist {B}; A is updated,
     * the cache becomes A and B, and only B is saved.
     */
    public synchronized void saveSceneCommandList(List<SceneCommandEntity> entities) {
        List<SceneCommandEntity> alist = new ArrayList<>();
        alist.addAll(entities);
        alist.removeAll(sceneCommandList);
        updateSceneCommandList(sceneCommandList);
        sceneCommandList.addAll(alist);
        SysDB.getInstance().saveSceneCommandList(SceneCommandList.entityListToItemList(alist));
    }

    public synchronized void updateSceneCommandEntity(SceneCommandEntity entity) {
        SysDB.getInstance().updateSceneCommand(entity.getItem());
    }

    public synchronized void updateSceneCommandList(List<SceneCommandEntity> entities) {
        SysDB.getInstance().updateSceneCommandList(SceneCommandList.entityListToItemList(entities));
    }

    /**
     * Orders ascending by sort_num; ties keep their scan order because the sort is stable.
     */
    private class SceneCommandComparator implements Comparator<SceneCommandEntity> {

        @Override
        public int compare(SceneCommandEntity f, SceneCommandEntity g) {
            int hits1 = f.getItem().getSort_num();
            int hits2 = g.getItem().getSort_num();
            if (hits1 > hits2) {
                return 1;
            } else if (hits1 < hits2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
