/*
 * Holds one command within a scene: the device and key to trigger, its position via sort_num, a
 * time value, and the run-time tracking fields status and progress. status is meant to hold one of
 * the four STATUS_ codes, and getStatus forces any other value back to STATUS_DEFAULT. setTime has
 * a String overload that parses text and falls back to 2 when parsing fails.
 */
package com.ixmelix.GreenSmart.db.table;

public class SceneCommandItem {
    /**
     * Codes run 1 to 4 without gaps, and getStatus uses STATUS_DEFAULT and STATUS_FINISH as its
     * lower and upper bounds, so a new code must lie inside that range or move a bound.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_RUNNING = 3;
    public static final int STATUS_FINISH = 4;

    /**
     * 构造方法
     */
    public SceneCommandItem(int id, String name, int scene_id, int time, int device_id, int key, int sort_num, int status, int progress, int device_state, int device_key_id, String rgb) {
        super();
        this.id = id;
        this.name = name;
        this.scene_id = scene_id;
        this.time = time;
        this.device_id = device_id;
        this.key = key;
        this.sort_num = sort_num;
        this.status = status;
        this.progress = progress;
        this.device_state = device_state;
        this.device_key_id = device_key_id;
        this.rgb = rgb;
    }

    public SceneCommandItem() {
        super();
    }

    /**
     * Field initializers run before either constructor body, so the 999, STATUS_DEFAULT and 0
     * defaults below only survive with the no-arg constructor; the full constructor overwrites
     * them.
     */
    int id;
    String name;
    int scene_id;
    int time;
    int device_id;
    int key;
    int sort_num = 999;
    int status = STATUS_DEFAULT;
    int progress = 0;
    int device_state;
    int device_key_id;
    String rgb;

    public int getDevice_id() {
        return device_id;
    }

    public int getDevice_key_id() {
        return device_key_id;
    }

    public int getDevice_state() {
        return device_state;
    }

    public int getId() {
        return id;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public String getRgb() {
        return rgb;
    }

    public int getScene_id() {
        return scene_id;
    }

    public int getSort_num() {
        return sort_num;
    }

    public int getStatus() {
        // An out-of-range value is replaced and stored, e.g. 0 or 5 both become 1; setStatus
        // itself accepts any int.
        if (status < STATUS_DEFAULT || status > STATUS_FINISH) {
            status = STATUS_DEFAULT;
        }
        return status;
    }

    public int getTime() {
        return time;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setDevice_key_id(int device_key_id) {
        this.device_key_id = device_key_id;
    }

    public void setDevice_state(int device_state) {
        this.device_state = device_state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTime(String time) {
        // Fallback kept when parsing fails. Example: "5" sets 5, while "abc", "", " 5" or null
        // make parseInt throw NumberFormatException and leave 2.
        int i = 2;
        try {
            i = Integer.parseInt(time);
        } catch (NumberFormatException e) {
        }
        this.time = i;
    }

}
