/*
 * Caches scene entities loaded from SysDB and serves lookups by ID, full copies, copies sorted by
 * sort number, and the favourite subset. The save, update and delete methods pass changes on to
 * the database. A single instance is created on the first getInstance call, and its constructor
 * fills the cache through initialize. Every read returns a new list, so callers can reorder it
 * without affecting the cache.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.SceneItem;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.model.SceneList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneDataUtils {
    private static SceneDataUtils sceneDataUtils;

    public static synchronized SceneDataUtils getInstance() {
        if (sceneDataUtils == null) {
            sceneDataUtils = new SceneDataUtils();
        }
        return sceneDataUtils;
    }

    private List<SceneEntity> sceneList = new ArrayList<>();

    SceneDataUtils() {
        initialize();
    }

    public synchronized void deleteSceneEntity(SceneEntity entity) {
        sceneList.remove(entity);
        SysDB.getInstance().delScene(entity.getItem());
    }

    /**
     * Returns the first scene whose item ID matches, or null when none does, so callers must check
     * for null.
     */
    public synchronized SceneEntity getSceneEntityForID(int sceneID) {
        SceneEntity entity = null;
        for (SceneEntity e : sceneList) {
            if (e.getItem().getId() == sceneID) {
                entity = e;
                break;
            }
        }
        return entity;
    }

    public synchronized List<SceneEntity> getSceneList() {
        List<SceneEntity> entities = new ArrayList<>();
        entities.addAll(sceneList);
        return entities;
    }

    /**
     * Sorts a copy, leaving the cache in load order.
     */
    public synchronized List<SceneEntity> getSceneListBySort() {
        List<SceneEntity> entities = new ArrayList<>();
        entities.addAll(sceneList);
        Collections.sort(entities, new SceneComparator());
        return entities;
    }

    /**
     * Keeps only scenes whose favourite flag equals exactly 1, then sorts them ascending by
     * sort_num. Any other flag value is treated as not favourite.
     */
    public synchronized List<SceneEntity> getSceneListBySortAndFav() {
        List<SceneEntity> entities = new ArrayList<>();
        for (SceneEntity sceneEntity : sceneList) {
            if (sceneEntity.getItem().getFavourite() == 1)
                entities.add(sceneEntity);
        }
        Collections.sort(entities, new SceneComparator());
        return entities;
    }


    /**
     * The cache is left unsorted here; sorting happens per request in the getters. Clearing first
     * makes a repeated call a full reload.
     */
    public void initialize() {
        sceneList.clear();
        List<SceneItem> items = SysDB.getInstance().getSceneList();
        if (items != null) {
            for (SceneItem item : items) {
                sceneList.add(new SceneEntity(item));
            }
        }
    }

    /**
     * Appends to the cache and saves the same item to SysDB.
     */
    public synchronized void saveSceneEntity(SceneEntity entity) {
        sceneList.add(entity);
        SysDB.getInstance().saveScene(entity.getItem());
    }

    public synchronized void updateSceneEntity(SceneEntity entity) {
        SysDB.getInstance().updateScene(entity.getItem());
    }

    /**
     * Batch write only; which entities the cache holds stays the same.
     */
    public synchronized void updateSceneList(List<SceneEntity> entities) {
        SysDB.getInstance().updateSceneList(SceneList.entityListToItemList(entities));
    }

    /**
     * Ascending by sort_num; for example, 4, 0, 9 becomes 0, 4, 9.
     */
    private class SceneComparator implements Comparator<SceneEntity> {

        @Override
        public int compare(SceneEntity f, SceneEntity g) {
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
