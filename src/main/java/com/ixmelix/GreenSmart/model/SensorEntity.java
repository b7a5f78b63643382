/*
 * Holds one SensorItem given at construction and returns that same object from getSensorItem.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.table.SensorItem;

/**
 * Wraps one SensorItem (one sensor event).
 */
public class SensorEntity {
    SensorItem sensorItem;

    public SensorEntity(SensorItem sensorItem) {
        this.sensorItem = sensorItem;
    }

    public SensorItem getSensorItem() {
        return sensorItem;
    }
}
