/*
 * Holds sensor entities loaded from SysDB in a lazily created shared instance, ordered by
 * ascending ID when loaded, and saves new sensors to both the cache and the database. Reads return
 * copies of the cache. The constructor runs initialize, so the first getInstance call triggers the
 * database read.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.SensorItem;
import com.ixmelix.GreenSmart.model.SensorEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SensorDataUtils {
    private static SensorDataUtils sensorDataUtils;

    public static synchronized SensorDataUtils getInstance() {
        if (sensorDataUtils == null) {
            sensorDataUtils = new SensorDataUtils();
        }
        return sensorDataUtils;
    }

    private List<SensorEntity> sensorList = new ArrayList<>();

    SensorDataUtils() {
        initialize();
    }

    public synchronized List<SensorEntity> getSensorList() {
        List<SensorEntity> entities = new ArrayList<>();
        entities.addAll(sensorList);
        return entities;
    }

    public void initialize() {
        sensorList.clear();
        List<SensorItem> items = SysDB.getInstance().getSensorList();
        if (items != null) {
            for (SensorItem item : items) {
                sensorList.add(new SensorEntity(item));
            }
            // Sorting happens only here. saveSensorEntity appends, so a newly saved sensor stays
            // at the end until the next initialize, even if its ID is lower.
            Collections.sort(sensorList, new SensorComparator());
        }
    }

    public synchronized void saveSensorEntity(SensorEntity entity) {
        sensorList.add(entity);
        SysDB.getInstance().saveSensor(entity.getSensorItem());
    }

    /**
     * Orders by item ID rather than by sort_num. IDs 7, 2, 5 come out as 2, 5, 7.
     */
    private class SensorComparator implements Comparator<SensorEntity> {

        @Override
        public int compare(SensorEntity f, SensorEntity g) {
            int hits1 = f.getSensorItem().getId();
            int hits2 = g.getSensorItem().getId();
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
