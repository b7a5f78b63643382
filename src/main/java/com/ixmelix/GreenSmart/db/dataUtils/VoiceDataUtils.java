/*
 * Caches voice entities from SysDB in a lazily created shared instance. It offers lookups by
 * device ID or voice ID, batch deletes, and single insert or batch save, each of which updates the
 * cache and the database together. The constructor loads the cache through initialize.
 * insertEntity rejects an entity whose ID is already cached by showing a toast on the main thread
 * instead of writing anything.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.VoiceItem;
import com.ixmelix.GreenSmart.model.VoiceEntity;
import com.ixmelix.GreenSmart.model.VoiceList;
import com.ixmelix.GreenSmart.util.ZZToast;

import java.util.ArrayList;
import java.util.List;

public class VoiceDataUtils {
    private static VoiceDataUtils voiceDataUtils;

    public static synchronized VoiceDataUtils getInstance() {
        if (voiceDataUtils == null) {
            voiceDataUtils = new VoiceDataUtils();
        }
        return voiceDataUtils;
    }

    private List<VoiceEntity> voiceList = new ArrayList<>();

    VoiceDataUtils() {
        initialize();
    }

    public synchronized void deleteVoiceList(List<VoiceEntity> entities) {
        voiceList.removeAll(entities);
        SysDB.getInstance().deleteVoiceList(VoiceList.entityListToItemList(entities));
    }

    /**
     * Reuses the device query, so the cache and SysDB receive the same matching list. An unknown
     * device gives an empty list.
     */
    public synchronized void deleteVoiceListForDeviceID(int deviceID) {
        List<VoiceEntity> entities = getVoiceListForDeviceID(deviceID);
        voiceList.removeAll(entities);
        SysDB.getInstance().deleteVoiceList(VoiceList.entityListToItemList(entities));
    }

    /**
     * Returns the first cached voice bound to the device, or null if there is none. Further voices
     * for the same device are skipped; getVoiceListForDeviceID returns all of them.
     */
    public synchronized VoiceEntity getUserDeviceEntityForDeviceID(int aId) {
        VoiceEntity entity = null;
        for (VoiceEntity e : voiceList) {
            if (e.getVoiceItem().getDevice_id() == aId) {
                entity = e;
                break;
            }
        }
        return entity;
    }

    /**
     * Matches on the voice item's own ID instead of its device ID, and returns null when absent.
     */
    public synchronized VoiceEntity getUserDeviceEntityForID(int aId) {

        VoiceEntity entity = null;
        for (VoiceEntity e : voiceList) {
            if (e.getVoiceItem().getId() == aId) {
                entity = e;
                break;
            }
        }
        return entity;

    }

    public synchronized List<VoiceEntity> getUserDeviceList() {
        List<VoiceEntity> entities = new ArrayList<>();
        entities.addAll(voiceList);
        return entities;
    }

    public synchronized List<VoiceEntity> getVoiceListForDeviceID(int deviceID) {
        List<VoiceEntity> entities = new ArrayList<>();
        for (VoiceEntity entity : voiceList) {
            if (entity.getVoiceItem().getDevice_id() == deviceID)
                entities.add(entity);
        }
        return entities;
    }


    /**
     * Clears first so a repeated call reloads rather than duplicates. Cache order is whatever
     * SysDB returns, since nothing here sorts it.
     */
    public void initialize() {
        voiceList.clear();
        List<VoiceItem> items = SysDB.getInstance().getVoiceList();
        if (items != null) {
            for (VoiceItem item : items) {
                voiceList.add(new VoiceEntity(item));
            }
        }
    }

    /**
     * The duplicate check compares item IDs, not equals. On a clash the user sees the
     * product_added string, and neither the cache nor SysDB changes.
     */
    public synchronized void insertEntity(VoiceEntity entity) {
        for (VoiceEntity device : voiceList) {
            if (entity.getVoiceItem().getId() == device.getVoiceItem().getId()) {
                ZZToast.showOnMainThread(APP.app.getString(R.string.product_added));
                return;
            }
        }
        voiceList.add(entity);
        SysDB.getInstance().insertVoice(entity.getVoiceItem());
    }


    /**
     * Entities already cached (by equals) are dropped from alist. The whole existing cache is then
     * written back with updateVoiceList, and only the new ones are appended and saved. Unlike
     * insertEntity, this method makes no ID check.
     */
    public synchronized void saveVoiceCommandList(List<VoiceEntity> entities) {
        List<VoiceEntity> alist = new ArrayList<>();
        alist.addAll(entities);
        alist.removeAll(voiceList);
        updateVoiceList(voiceList);
        voiceList.addAll(alist);
        SysDB.getInstance().saveVoiceList(VoiceList.entityListToItemList(alist));
    }

    public synchronized void updateVoiceList(List<VoiceEntity> entities) {
        SysDB.getInstance().updateVoiceList(VoiceList.entityListToItemList(entities));
    }
}
