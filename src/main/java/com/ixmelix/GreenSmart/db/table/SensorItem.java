/*
 * Records one sensor event: the device it came from, its date and time as strings, and an action
 * code. Values are stored and returned exactly as given, with no parsing or checking.
 */
package com.ixmelix.GreenSmart.db.table;

public class SensorItem {
    /**
     * Codes for the action field; setAction and the constructor accept any int without checking it
     * against these.
     */
    public static final int ACTION_CLOSE = 0;
    public static final int ACTION_OPEN = 1;

    int id;
    int device_id;
    String date;
    String time;
    int action;

    /**
     * 构造方法
     */
    public SensorItem(int id, int device_id, String date, String time, int action) {
        super();
        this.id = id;
        this.device_id = device_id;
        this.date = date;
        this.time = time;
        this.action = action;
    }

    public SensorItem() {
        super();
    }

    public int getAction() {
        return action;
    }

    public String getDate() {
        return date;
    }

    public int getDevice_id() {
        return device_id;
    }

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
