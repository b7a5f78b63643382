/*
 * Holds one voice command entry linking a name to a device, key, panel and uid, with extra text in
 * other and no_device and two state values. Every field is private, set through the constructor or
 * setters and returned unchanged, with no defaults beyond Java's 0 and null.
 */
package com.ixmelix.GreenSmart.db.table;

public class VoiceItem {
    private int id;
    private int device_id;
    private int key;
    private String other;
    private int device_state;
    private String name;
    private int state;
    private String no_device;
    private int panel_id;
    private String uid;

    /**
     * 构造方法
     */
    public VoiceItem() {
        super();
    }

    /**
     * 构造方法
     */
    public VoiceItem(final int id, final int device_id, final int key, final String name, final int state, String noDevice,
                     final int panel_id, final String uid, final String other, final int device_state) {
        // The parameter order (id, device_id, key, name, state, noDevice, panel_id, uid, other,
        // device_state) differs from the field declaration order, so positional calls must follow
        // this list. Several neighbouring parameters share int or String types, so swapped
        // arguments still compile.
        super();
        this.id = id;
        this.device_id = device_id;
        this.key = key;
        this.name = name;
        this.state = state;
        this.no_device = noDevice;
        this.panel_id = panel_id;
        this.uid = uid;
        this.other = other;
        this.device_state = device_state;
    }

    public int getDevice_id() {
        return device_id;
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

    public String getNo_device() {
        return no_device;
    }

    public String getOther() {
        return other;
    }

    public int getPanel_id() {
        return panel_id;
    }

    public int getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setDevice_state(int device_state) {
        this.device_state = device_state;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * The parameter noDevice fills the no_device field, the same pairing the constructor uses.
     */
    public void setNo_device(final String noDevice) {
        this.no_device = noDevice;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPanel_id(int panel_id) {
        this.panel_id = panel_id;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }
}
