/*
 * Carries a menu action id through the default EventBus. Each static sender builds an event with
 * one id constant and posts it at once. Subscribers read the action with getEventId and any extra
 * data from obj.
 */
package com.ixmelix.GreenSmart.model;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义btn顶部menu事件
 */
public class CustomPanelMenuEventEntity {

    /**
     * The ids run from 1001 to 1007; BG and DISPLAY have no static sender here, so they are posted
     * by building the entity directly.
     */
    public static final int EVENT_CUSTOM_PANEL_RENAME = 1001;

    public static final int EVENT_CUSTOM_PANEL_SET_IMAGE = 1002;
    public static final int EVENT_CUSTOM_PANEL_ADD_ICON = 1003;
    public static final int EVENT_CUSTOM_PANEL_ADD_GALLERY = 1004;
    public static final int EVENT_CUSTOM_PANEL_ADD_PHOTO = 1005;
    public static final int EVENT_CUSTOM_PANEL_BG = 1006;

    public static final int  EVENT_CUSTOM_PANEL_DISPLAY= 1007;







    public static void sendAddGalleryEvent(){
        CustomPanelMenuEventEntity entity=new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_ADD_GALLERY);
        EventBus.getDefault().post(entity);
    }

    public static void sendAddIconEvent(){
        CustomPanelMenuEventEntity entity=new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_ADD_ICON);
        EventBus.getDefault().post(entity);
    }
    public static void sendAddPhotoEvent(){
        CustomPanelMenuEventEntity entity=new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_ADD_PHOTO);
        EventBus.getDefault().post(entity);
    }


    public static void sendRenameEvent(){
        CustomPanelMenuEventEntity entity=new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_RENAME);
        EventBus.getDefault().post(entity);
    }

    public static void sendSetImageEvent(){
        CustomPanelMenuEventEntity entity=new CustomPanelMenuEventEntity(EVENT_CUSTOM_PANEL_SET_IMAGE);

        EventBus.getDefault().post(entity);
    }


    /**
     * Stays -1 when the no-argument constructor is used and setEventId is never called.
     */
    int eventId=-1;
    /**
     * Optional payload, null unless setObj is called; none of the static senders set it.
     */
    Object obj;

    public CustomPanelMenuEventEntity(int eventId) {
        this.eventId = eventId;
    }

    public CustomPanelMenuEventEntity() {
    }

    public int getEventId() {
        return eventId;
    }

    public Object getObj() {
        return obj;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
