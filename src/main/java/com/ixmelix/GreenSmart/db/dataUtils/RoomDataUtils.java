/*
 * Keeps an in-memory list of room entities loaded from SysDB and ordered by sort number, and
 * writes each add or delete to the database as well. getInstance creates one shared instance
 * lazily, and its constructor fills the cache through initialize. Callers then read sorted copies
 * and push changes through the save, update and delete methods, which change the list and SysDB
 * together.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.RoomItem;
import com.ixmelix.GreenSmart.model.RoomEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomDataUtils {
    private static RoomDataUtils roomDataUtils;

    public static synchronized RoomDataUtils getInstance() {
        if (roomDataUtils == null) {
            roomDataUtils = new RoomDataUtils();
        }
        return roomDataUtils;
    }

    /**
     * Cache of wrapped RoomItem rows. It is sorted only when initialize loads it, so later saves
     * append at the end, and callers needing order use getRoomListForSort.
     */
    private List<RoomEntity> roomList = new ArrayList<>();

    RoomDataUtils() {
        initialize();
    }

    public synchronized void deleteRoomEntity(RoomEntity entity) {
        roomList.remove(entity);
        SysDB.getInstance().deleteRoom(entity.getRoomItem());
    }

    /**
     * Returns a fresh sorted copy, so callers can reorder or trim it without touching the cache.
     */
    public synchronized List<RoomEntity> getRoomListForSort() {
        List<RoomEntity> roomItems = new ArrayList<>();
        roomItems.addAll(roomList);
        Collections.sort(roomItems, new RoomComparator());
        return roomItems;
    }


    public void initialize() {
        roomList.clear();
        List<RoomItem> roomItems = SysDB.getInstance().getRoomList();
        if (roomItems != null) {
            for (RoomItem item : roomItems) {
                roomList.add(new RoomEntity(item));
            }
            Collections.sort(roomList, new RoomComparator());
        }
    }

    public synchronized void saveRoomEntity(RoomEntity entity) {
        roomList.add(entity);
        SysDB.getInstance().saveRoom(entity.getRoomItem());
    }

    /**
     * Touches only SysDB; the cached list keeps whatever object it already holds.
     */
    public synchronized void updateRoomEntity(RoomEntity entity) {
        SysDB.getInstance().updateRoom(entity.getRoomItem());
    }


    /**
     * Orders ascending by sort_num, so values 3, 1, 2 become 1, 2, 3. Equal values keep their
     * relative order because Collections.sort is stable.
     */
    private class RoomComparator implements Comparator<RoomEntity> {

        @Override
        public int compare(RoomEntity f, RoomEntity g) {
            int hits1 = f.getRoomItem().getSort_num();
            int hits2 = g.getRoomItem().getSort_num();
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
