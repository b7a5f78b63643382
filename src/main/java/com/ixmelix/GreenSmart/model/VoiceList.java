/*
 * Loads the voice entries once, when constructed, from the VoiceDataUtils singleton, and answers
 * reads, name lookups and item extraction from that loaded list. save and deleteList pass the
 * given entities to VoiceDataUtils; neither touches the list field here, so a VoiceList built
 * earlier keeps its old contents.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.VoiceDataUtils;
import com.ixmelix.GreenSmart.db.table.VoiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice entries, in the order VoiceDataUtils holds them.
 */
public class VoiceList {

    private List<VoiceEntity> list;

    public VoiceList() {
        // The returned list is kept without a copy here, so callers of getList share it with get
        // and size.
        list = VoiceDataUtils.getInstance().getUserDeviceList();
    }

    public VoiceEntity get(int index) {
        return list.get(index);
    }

    public List<VoiceEntity> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    /**
     * Case-insensitive whole-name match. Returns an empty list when nothing matches.
     */
    public List<VoiceEntity> findDeviceByName(String name) {
        List<VoiceEntity> searchList = new ArrayList<VoiceEntity>();
        for (VoiceEntity voice : getList()) {
            // A null name argument matches nothing, because equalsIgnoreCase returns false for
            // null.
            if (voice.getVoiceItem().getName().equalsIgnoreCase(name)) {
                searchList.add(voice);
            }
        }
        return searchList;
    }

    /**
     * Stores the entries: those already stored are updated, new ones inserted.
     */
    public void save(List<VoiceEntity> entities) {
        VoiceDataUtils.getInstance().saveVoiceCommandList(entities);
    }

    public void deleteList(List<VoiceEntity> entities) {
        VoiceDataUtils.getInstance().deleteVoiceList(entities);
    }

    /**
     * Static, so it works on any entity list; order is kept, and an empty input gives an empty
     * list.
     */
    public static List<VoiceItem> entityListToItemList(List<VoiceEntity> l) {
        List<VoiceItem> list = new ArrayList<>();
        for (VoiceEntity v : l) {
            list.add(v.getVoiceItem());
        }
        return list;
    }
}
