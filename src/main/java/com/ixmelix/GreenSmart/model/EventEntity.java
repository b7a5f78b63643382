/*
 * Defines the message object that app components pass over the default EventBus: an integer id
 * taken from the constants below, plus up to three untyped payload slots. Static helpers build and
 * post the common events, and sendDeviceStatUpdatedEvent also sends an app-widget update
 * broadcast. handlerEvent turns a received event into navigation: for the routed ids it casts the
 * payload, picks a control activity by panel id and device number, and starts it with the device
 * id and a mode extra ("type" 1, 2, 3, 4 or 7, or "ttt" 6). getPanelClassList lazily builds the
 * panel-id-to-activity map that most routing branches fall back on.
 */
package com.ixmelix.GreenSmart.model;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.activity.AddNewWifiProductActivity;
import com.ixmelix.GreenSmart.activity.HostListActivity;
import com.ixmelix.GreenSmart.activity.WifiProductTimerAddActivity;
import com.ixmelix.GreenSmart.activity.controldevice.AimingActivity;
import com.ixmelix.GreenSmart.activity.controldevice.AirCleanerActivity;
import com.ixmelix.GreenSmart.activity.controldevice.AirConditioningActivity;
import com.ixmelix.GreenSmart.activity.controldevice.AppleActivity;
import com.ixmelix.GreenSmart.activity.controldevice.CurtainActivity;
import com.ixmelix.GreenSmart.activity.controldevice.CustomPanelActivity;
import com.ixmelix.GreenSmart.activity.controldevice.DVDActivity;
import com.ixmelix.GreenSmart.activity.controldevice.DehumidifierActivity;
import com.ixmelix.GreenSmart.activity.controldevice.DoorSensorActivity;
import com.ixmelix.GreenSmart.activity.controldevice.ElectricCookerActivity;
import com.ixmelix.GreenSmart.activity.controldevice.FanActivity;
import com.ixmelix.GreenSmart.activity.controldevice.HeaterActivity;
import com.ixmelix.GreenSmart.activity.controldevice.HotPotActivity;
import com.ixmelix.GreenSmart.activity.controldevice.IPTVActivity;
import com.ixmelix.GreenSmart.activity.controldevice.InfraredSensorActivity;
import com.ixmelix.GreenSmart.activity.controldevice.MITVActivity;
import com.ixmelix.GreenSmart.activity.controldevice.MassageChairActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampOneActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampThreeActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayLampTwoActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayMiniFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OneWayThreeHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.OnewayAdaptor;
import com.ixmelix.GreenSmart.activity.controldevice.ProjectorActivity;
import com.ixmelix.GreenSmart.activity.controldevice.SoundActivity;
import com.ixmelix.GreenSmart.activity.controldevice.SweepingActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TVActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampOneActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampThreeActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayLampTwoActivity;
import com.ixmelix.GreenSmart.activity.controldevice.TwoWayOutlet6Acitivy;
import com.ixmelix.GreenSmart.activity.controldevice.TwowayAdaptor;
import com.ixmelix.GreenSmart.activity.controldevice.ValveSwitchActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiAdaptor;
import com.ixmelix.GreenSmart.activity.controldevice.WifiFiveHoleOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiLightBeltActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiLightrgbActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiMGlctivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiMeasuringOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOneTclctivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiOutletActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiTclActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiValveSwitchActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiWindowCurtainsActivity;
import com.ixmelix.GreenSmart.activity.controldevice.WifiXXQActivity;
import com.ixmelix.GreenSmart.activity.controldevice.pushCurActivtiy;
import com.ixmelix.GreenSmart.db.table.DeviceItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Instances are plain mutable holders with no copy or equality logic. A receiver reads the id with
 * getEventId and casts getObj to the type the sender stored for that id, so sender and receiver
 * must agree on the payload type for each id.
 */
public class EventEntity {

    /**
     * EVENT_RF_ADD and EVENT_DEVICE_ADD both hold 10. An event posted with either id is therefore
     * handled by the EVENT_RF_ADD branch of handlerEvent, which expects a DeviceItem payload.
     */
    public final static int EVENT_RF_ADD=10;
    /**
     * Timer and Wi-Fi add ids. 77 and 888 carry a byte[] and 890 carries a String into
     * WifiProductTimerAddActivity. 889 carries a DeviceEntity and opens a device panel with
     * "ttt"=6.
     */
    public final static int EVENT_LITTLE_HOST_WIFI_TIMER=77;
    public final static int EVENT_HOST_WIFI_TIMER=888;
    public final static int EVENT_DEVICE_ADD=10;
    public final static int EVENT_WIFI_ADD=890;
    public final static int EVENT_HOST_WIFI_ADD=889;
    /**
     * Control (11), study (13) and the command-request ids further down all expect a DeviceEntity
     * in obj. Switch (12) and edit-finish (14) are accepted by handlerEvent but start nothing.
     */
    public final static int EVENT_DEVICE_CONTROL=11;
    public final static int EVENT_DEVICE_SWITCH=12;
    public final static int EVENT_DEVICE_STUDY=13;
    public final static int EVENT_DEVICE_EDIT_INFO_FINISH=14;
    public final static int EVENT_HOST_ADD_SUCCESS=15;

    //host connected
    public final static int EVENT_HOST_CONNECT_SUCCESS=50;
    public final static int EVENT_HOST_CONNECT_SUCCESS_ONCE=51;

    //power sock event
    public final static int EVENT_HOST_SET_WIFI_SUCCESS=40;
    public final static int EVENT_HOST_SET_WIFI_FAIL=41;

    public final static int EVENT_WIFIPLUGSEAT_SET_WIFI_SUCCESS=70;
    public final static int EVENT_WIFIPLUGSEAT_SET_WIFI_FAIL=71;

    //Add 433M success
    public final static int EVENT_HOST_STUDY_433M_SUCCESS=60;
    /**
     * The 433M, 315M and infrared study results all use 60 for success and 61 for failure, so a
     * receiver cannot tell the band from the id alone.
     */
    public final static int EVENT_HOST_STUDY_433M_FAIL=61;

    //Add 315M success
    public final static int EVENT_HOST_STUDY_315M_SUCCESS=60;
    public final static int EVENT_HOST_STUDY_315M_FAIL=61;

    //Add infrared success
    public final static int EVENT_HOST_STUDY_INFRARED_SUCCESS=60;
    public final static int EVENT_HOST_STUDY_INFRARED_FAIL=61;

    //ircode
    public final static int EVENT_HOST_STUDY_IRCOD_SUCCESS=200;
    /**
     * The IR-code failure value 201 equals EVENT_HOST_FW_UPDATE, and the success value 200 equals
     * EVENT_REGISTER_SUCCESS. Each of these pairs reaches subscribers as a single id.
     */
    public final static int EVENT_HOST_STUDY_IRCOD_FAIL=201;

    //TIME
    public final static int EVENT_TIME_SAME=233;
    //Scene event
    public final static int EVENT_SCENE_UPDATE=101;
    /**
     * MQTT connect (129) and disconnect (128) are posted without a payload by sendMQTTconnectEvent
     * and sendMQTTDisconnectEvent.
     */
    public final static int EVENT_MQTT_CONNECTED=129;

    public final static int EVENT_DEVICE_UPDATE=100;

    public final static int EVENT_VOICE_UPDATE=119;
    /**
     * The voice command request (106) is routed by handlerEvent with "type"=7. Its return id (111)
     * only breaks out of the switch, so handlerEvent returns false.
     */
    public final static int EVENT_VOICE_GET_CMD_REQ=106;
    public final static int EVENT_VOICE_GET_CMD_RETURN=111;

    public final static int EVENT_SCENESCENE_UPDATE=103;

    public final static int EVENT_SCENE_DEVICE_CMD_INFO_UPDATE=116;
    /**
     * The sensor command request (117) opens a panel with "type"=4. Its return id (118) only
     * breaks, so handlerEvent returns false.
     */
    public final static int EVENT_SENSOR_DEVICE_GET_CMD_REQ=117;
    public final static int EVENT_SENSOR_DEVICE_GET_CMD_RETURN=118;

    /**
     * The device command request (114) opens a panel with "type"=3. handlerEvent ignores the
     * return id (115).
     */
    public final static int EVENT_DEVICE_GET_CMD_REQ=114;
    public final static int EVENT_DEVICE_GET_CMD_RETURN=115;

    public final static int EVENT_MQTT_DISSCONNECTED=128;

    public final static int EVENT_MAINSCENE_UPDATE=102;

    /**
     * Network and host state ids 120 to 124. Of these, only EVENT_HOST_DISCONNECTED carries a
     * payload: the host name as a String in obj.
     */
    public final static int EVENT_NET_CONNECTED=120;
    public final static int EVENT_NET_DISCONNECTED=121;
    public final static int EVENT_HOST_DISCONNECTED=122;

    public final static int EVENT_NET_WIFI_CONNECTED=123;
    public final static int EVENT_NET_WIFI_DISCONNECTED=124;

    /**
     * The IFTTT update id is posted without a payload by sendIftttStatUpdatedEvent.
     */
    public final static int EVENT_IFTTT_UPDATE=133;

    public final static int EVENT_IFTTT_ADD_REQ=130;
    public final static int EVENT_IFTTT_ADD_IF_RETURN=131;
    public final static int EVENT_IFTTT_ADD_THEN_RETURN=132;
    public final static int EVENT_IFTTT_ADD_SUCCESS=212;
    public final static int EVENT_IFTTT_IF_TIME=210;
    public final static int EVENT_IFTTT_THEN=211;
    /**
     * Host-list selection (140) reaches handlerEvent but only breaks, so the method returns false.
     */
    public final static int EVENT_HOSTLIST_SEL=140;
    public final static int EVENT_HOSTLIST_UPDATE=141;



    /**
     * Language and skin change ids, posted without a payload by sendLangEvent and sendSkinEvent.
     */
    public final static int EVENT_LANG   =170;
    public final static int EVENT_SKIN   =160;



    /**
     * Sensor events carry a SensorEntity in obj, which sendSensorEvent sets.
     */
    public final static int EVENT_SENSOR   =150;

    public final static int EVENT_ROOM_ADD_RETURN=81;
    public final static int EVENT_ROOM_EDIT=82;
    public final static int EVENT_ROOM_DEL=83;

    /**
     * Message events carry the text as a String in obj and the display time as an Integer in obj2.
     */
    public final static int EVENT_SHOW_MSG=180;
    public static final int EVENT_WIFI_TIMER_STATUS = 188;
    /**
     * sock event
     */
    public final static int EVENT_WIFIPLUG_STATUS=192;
    /**
     * Status ids for Wi-Fi products. EVENT_WIFIPLUG_STATUS (192), declared just above, has the
     * same value as EVENT_WIFIADPTOR_STATUS, declared further down.
     */
    public static final int EVENT_WIFITCL_STATUS = 193;
    public static final int EVENT_WIFICUR_STATUS = 197;
    public static final int EVENT_WIFILIGHT_STATUS = 198;
    public final static int EVENT_SENSOR_ADD_SUCCESS=220;
    /**
     * The Wi-Fi timer ids are not in numeric order: delete-all is 222, delete is 195, add is 196
     * and alter is 223.
     */
    public static final int EVENT_WIFI_TIMER_DELALL = 222;
    public static final int EVENT_WIFI_TIMER_DEL = 195;
    public static final int EVENT_WIFI_TIMER_ADD = 196;
    public static final int EVENT_WIFI_TIMER_ALTER = 223;
    public static final int EVENT_WIFILIGHTRGB_STATUS = 181;
    /**
     * Starts at -1, which matches no case in handlerEvent. An event built with the no-argument
     * constructor and never given an id makes handlerEvent return false without doing anything.
     */
    int eventId=-1;
    /**
     * Untyped payload slots whose runtime type depends on eventId. handlerEvent casts obj without
     * checking it, so a payload of the wrong type raises ClassCastException, and a null obj fails
     * on the first member call in the routed branches.
     */
    Object obj,obj2,obj3;

    /**
     * Returns the shared panel-id-to-activity map and fills it on the first call, while the static
     * field is still null. Keys are 1 to 19, 1000, 1002, 1003, 2001, 2002 and 3001 to 3012. 1001
     * and 1004 have no entry, which is why handlerEvent routes those two ids with explicit
     * branches. SparseArray.get returns null for any id not listed.
     */
    static public SparseArray<Class> getPanelClassList()
    {
        // The map is built only once; later calls return the same instance. Any caller that edits
        // it changes routing everywhere handlerEvent falls back on the map.
        if(panelClassList==null)
        {
            panelClassList=new SparseArray<>();
            panelClassList.put(1,AirConditioningActivity.class);
            panelClassList.put(2,TVActivity.class);
            panelClassList.put(3,MITVActivity.class);
            panelClassList.put(4,AppleActivity.class);
            panelClassList.put(5,SoundActivity.class);
            panelClassList.put(6,ProjectorActivity.class);
            panelClassList.put(7,FanActivity.class);
            panelClassList.put(8,AimingActivity.class);
            panelClassList.put(9,MassageChairActivity.class);
            panelClassList.put(10,DehumidifierActivity.class);
            panelClassList.put(11,CurtainActivity.class);
            panelClassList.put(12,ElectricCookerActivity.class);
            panelClassList.put(13,HotPotActivity.class);
            panelClassList.put(14,ValveSwitchActivity.class);
            panelClassList.put(15,HeaterActivity.class);
            panelClassList.put(16,SweepingActivity.class);
            panelClassList.put(17,DVDActivity.class);
            panelClassList.put(18,AirCleanerActivity.class);
            panelClassList.put(19,IPTVActivity.class);
            // Entry 1003 maps to OneWayLampOneActivity. handlerEvent normally chooses among the
            // 1003 panels by device-number suffix, so it reaches this entry only in the study and
            // sensor-command branches, which use the map directly.
            panelClassList.put(1003,OneWayLampOneActivity.class);

            //自定义panel
            panelClassList.put(1000,CustomPanelActivity.class);
            //Przełącznik i wtyczka 6w1
            panelClassList.put(1002,TwoWayOutlet6Acitivy.class);
            //门磁
            panelClassList.put(2001,DoorSensorActivity.class);
            //红外
            panelClassList.put(2002,InfraredSensorActivity.class);
            //gniazdo wifi
            panelClassList.put(3001,WifiOutletActivity.class);


            // In the RF add branch, 3002 and 3003, like the other ids from 3001 to 3007, open
            // AddNewWifiProductActivity rather than the activity mapped here.
            panelClassList.put(3002,WifiTclActivity.class);

            panelClassList.put(3003,WifiLightBeltActivity.class);
            //窗帘
            panelClassList.put(3004,WifiWindowCurtainsActivity.class);
            //Zawór wifiswitch
            panelClassList.put(3005,WifiValveSwitchActivity.class);
            //Pięcioportowe gniazdo wifi
            panelClassList.put(3006,WifiFiveHoleOutletActivity.class);

            //电源适配器
            panelClassList.put(3007,WifiAdaptor.class);

            //wifi rgb灯
            panelClassList.put(3008,WifiLightrgbActivity.class);
            //WIFi TC
            panelClassList.put(3009,WifiOneTclctivity.class);
            // No branch of handlerEvent names 3008 to 3012. They open only through map lookups in
            // the control, study and request branches, and the add branches start nothing for
            // them.
            panelClassList.put(3010,WifiMGlctivity.class);
            //Wifi测量插座
            panelClassList.put(3011,WifiMeasuringOutletActivity.class);
            panelClassList.put(3012,WifiXXQActivity.class);

        }
        // Returns the live instance, not a copy.
        return panelClassList;
    }

    /**
     * Public and mutable. Assigning null makes the next getPanelClassList call rebuild the map,
     * and assigning another array replaces the routing table used by handlerEvent. Java sets the
     * field to null during class initialisation, before any static method runs, so declaring it
     * below the method has no effect.
     */
    static public SparseArray<Class> panelClassList=null;


    /**
     * eventId stays at -1 until setEventId is called.
     */
    public EventEntity()
    {

    }
    /**
     * Used by every static helper below. All three payload slots start as null.
     */
    public EventEntity(int eventId)
    {
        this.eventId=eventId;
    }
    public int getEventId()
    {

        return eventId;
    }
    /**
     * The getters return the stored references, and the receiver casts them to the type the sender
     * used for that id.
     */
    public Object getObj(){ return obj; }
    public Object getObj2(){ return obj2; }
    public Object getObj3(){ return obj3; }
    public void setEventId(int id)
    {
        eventId=id;
    }
    /**
     * The setters overwrite a slot without checking its type; the matching getter returns whatever
     * was stored last.
     */
    public void setObj(Object obj_){  obj=obj_;  }
    public void setObj2(Object obj_){  obj2=obj_;  }
    public void setObj3(Object obj_){  obj3=obj_;  }


    /**
     * Posts EVENT_DEVICE_UPDATE without a payload to EventBus subscribers, then sends a broadcast
     * so that app widgets can refresh as well.
     */
    static public void sendDeviceStatUpdatedEvent()
    {
        EventEntity se = new EventEntity(EventEntity.EVENT_DEVICE_UPDATE);
        // The post happens before the broadcast. Each subscriber's EventBus ThreadMode decides on
        // which thread it receives the event.
        EventBus.getDefault().post(se);

        // The intent carries only ACTION_APPWIDGET_UPDATE, with no target component and no widget
        // id extras. It is sent through the application context in APP.app, which must already be
        // set when this runs.
        Intent intent = new Intent();
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        APP.app.sendBroadcast(intent);

    }
    /**
     * Posts EVENT_SCENE_UPDATE without a payload. Unlike the device update, it sends no widget
     * broadcast.
     */
    static public void sendSceneStatUpdatedEvent()
    {
        EventEntity se = new EventEntity(EventEntity.EVENT_SCENE_UPDATE);
        EventBus.getDefault().post(se);

    }

    /**
     * Each connection helper posts a new event with no payload, so receivers tell them apart by id
     * alone.
     */
    static public void sendNetConnectEvent()
    {

        EventEntity se = new EventEntity(EventEntity.EVENT_NET_CONNECTED);
        EventBus.getDefault().post(se);

    }
    static public void sendNetDisconnectEvent()
    {

        EventEntity se = new EventEntity(EventEntity.EVENT_NET_DISCONNECTED);
        EventBus.getDefault().post(se);

    }

    /**
     * Stores the host name in obj as a String. A null name is stored unchanged.
     */
    static public void sendHostDisconnectEvent(String name)
    {

        EventEntity se = new EventEntity(EventEntity.EVENT_HOST_DISCONNECTED);
        se.setObj(name);
        EventBus.getDefault().post(se);

    }
    /**
     * The Wi-Fi connect and disconnect ids (123 and 124) are separate from the general network ids
     * (120 and 121) posted above.
     */
    static public void sendNetWifiConnectEvent()
    {

        EventEntity se = new EventEntity(EventEntity.EVENT_NET_WIFI_CONNECTED);
        EventBus.getDefault().post(se);

    }
    static public void sendNetWifiDisconnectEvent()
    {

        EventEntity se = new EventEntity(EventEntity.EVENT_NET_WIFI_DISCONNECTED);
        EventBus.getDefault().post(se);

    }
    /**
     * Posts the MQTT connected state without a payload; the disconnect helper below uses 128.
     */
    static public  void sendMQTTconnectEvent()
    {
        EventEntity se = new EventEntity(EventEntity.EVENT_MQTT_CONNECTED);
        EventBus.getDefault().post(se);

    }
    static public void sendMQTTDisconnectEvent()
    {
        EventEntity se = new EventEntity(EventEntity.EVENT_MQTT_DISSCONNECTED);
        EventBus.getDefault().post(se);

    }


    /**
     * Posts EVENT_IFTTT_UPDATE without a payload.
     */
    static public void sendIftttStatUpdatedEvent()
    {

        EventEntity se = new EventEntity(EventEntity.EVENT_IFTTT_UPDATE);
        EventBus.getDefault().post(se);


    }
    /**
     * Posts EVENT_LANG without a payload, so subscribers must read the current language setting
     * themselves.
     */
    static public void sendLangEvent( )
    {
        EventEntity se = new EventEntity(EventEntity.EVENT_LANG);
        EventBus.getDefault().post(se);

    }


    static public void sendSkinEvent( )
    {
        EventEntity se = new EventEntity(EventEntity.EVENT_SKIN);
        EventBus.getDefault().post(se);

    }


    /**
     * Writes the SensorEntity straight into the obj field, which has the same effect as setObj.
     * The parameter is named se_ so that it does not clash with the local event named se.
     */
    static public void sendSensorEvent(SensorEntity se_)
    {

        EventEntity se = new EventEntity(EventEntity.EVENT_SENSOR);
        se.obj=se_;
        EventBus.getDefault().post(se);

    }
    /**
     * Packs a message and its time into one event: the text goes in obj and the time in obj2.
     */
    static public void sendShowMsgEvent(String msg,int time)
    {

        EventEntity se = new EventEntity(EventEntity.EVENT_SHOW_MSG);
        se.setObj(msg);
        // The int is autoboxed, so a receiver reads getObj2 as an Integer before unboxing it.
        se.setObj2(time);
        EventBus.getDefault().post(se);

    }


    public static final int EVENT_OUTLET6_STATUS = 190;//插座
    public static final int EVENT_SWITCH_STATUS = 191;//开关
    public static final int EVENT_WIFIADPTOR_STATUS = 192;
    public static final int EVENT_TWOWAYPRODUCT_STATUS =194;//两路产品

    public static final int EVENT_WIFI_STATUS =299;

    /**
     * Firmware upgrade ids, 201 for the host and 202 for wireless products.
     */
    public static final int EVENT_HOST_FW_UPDATE =201;//主机固件升级
    public static final int EVENT_WIFI_FW_UPDATE =202;//无线产品固件升级
    //增加摄像头
    public final static int EVENT_ADD_IP_CAMERA=203;
    /**
     * A value of its own, distinct from EVENT_WIFI_TIMER_DELALL (222).
     */
    public final static int EVENT_FREASH_IP_CAMERA=204;

    /**
     * Camera ids 230 to 232 sit apart from the add and refresh camera ids 203 and 204.
     */
    public final static int EVENT_IP_CAMERA_UID=230;
    public final static int EVENT_IP_CAMERA_ITEM=231;
    public final static int EVENT_IP_CAMERA_UPDATE=232;
    public static final int EVENT_WIFIFIVE_STATUS = 199;
    public static final int EVENT_REGISTER_SUCCESS = 200;
    public static final int EVENT_WIFIKEEP_STATUS = 224;

    /**
     * Turns this event into a screen. For each routed id it casts obj, picks an activity class and
     * starts it through context, passing the device id and a mode extra. It returns true for RF
     * add, host Wi-Fi add, control, study and the device, voice and sensor command requests, even
     * when no branch matched and nothing started. It returns false for the three timer and Wi-Fi
     * add cases, which do start an activity, and for every id that only breaks or has no case.
     */
    public  boolean handlerEvent(Context context)
    {

        // Logs the id under the tag "TAG" before dispatching, including ids that have no case.
        Log.i("TAG",getEventId()+"");

        switch(getEventId()){
            case EVENT_RF_ADD:
            {
                // In RF add, obj is a DeviceItem rather than the DeviceEntity used by the later
                // cases.
                DeviceItem di=(DeviceItem)getObj();
                // Panel ids up to and including 1000 open a panel. 1000 resolves to
                // CustomPanelActivity through the map, while 0 and negative ids have no map entry.
                if(di.getPanel_id()<=1000) {
                    // With host id -1 the host list opens, carrying the panel id under "panelId".
                    // Any other host id opens the mapped panel directly, passing that id under
                    // "hostId".
                    if (di.getHost_id() == -1) {
                        Intent intent = new Intent();
                        intent.setClass(context,HostListActivity.class);
                        intent.putExtra("panelId", di.getPanel_id());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, getPanelClassList().get(di.getPanel_id()));
                        intent.putExtra("hostId", di.getHost_id());
                        context.startActivity(intent);
                    }
                }
                else if (di.getPanel_id() == 3001 || di.getPanel_id() == 3002 || di.getPanel_id() == 3003 || di.getPanel_id() == 3004 || di.getPanel_id() == 3005 || di.getPanel_id() == 3006 || di.getPanel_id() == 3007) {
                    // Wi-Fi panel ids 3001 to 3007 open the add-product screen with the panel id.
                    // Any other id above 1000, such as 1001 or 3008, starts nothing, but the case
                    // still returns true.
                    Intent intent = new Intent();
                    intent.setClass(context, AddNewWifiProductActivity.class);
                    intent.putExtra("panelId", di.getPanel_id());
                    context.startActivity(intent);
                }

                return true;
            }
            case EVENT_WIFI_ADD:
            {
                // The String payload goes under "values". The two byte[] timer cases below use
                // "value" and "van"; the three cases differ only in payload type and extra key.
                String valueStr=(String)getObj();
                Intent intent=new Intent(context, WifiProductTimerAddActivity.class);
                intent.putExtra("values",valueStr);
                context.startActivity(intent);
                // Returns false even though an activity was started.
                return false;
            }
            case EVENT_HOST_WIFI_ADD:
            {
                // obj must be a DeviceEntity. Every panel opened in this case receives "ttt"=6 and
                // the device id.
                DeviceItem di=((DeviceEntity)getObj()).getDeviceItem();
                System.out.println(di.getPanel_id());
                Log.e("handlerEvent", "handlerEven333t: " );
                // Branches are tested in order. Panel 3007 reaches the adaptor tests only after
                // this check fails. If its suffix is none of 000A, 0008 or 0009, nothing starts,
                // because 3007 is neither below 1000 nor equal to 1001 or 1004.
                if(di.getPanel_id()==1003)
                {
                    Intent intent=new Intent();
                    // Panel 1003 is split by the last two characters of the device number. For
                    // example, a number ending in "1B" opens OneWayMiniFiveHoleOutletActivity and
                    // one ending in "3C" opens OneWayLampThreeActivity. Matching is
                    // case-sensitive, any other suffix starts nothing, and a number shorter than
                    // two characters makes substring throw StringIndexOutOfBoundsException.
                    if(di.getNo().substring(di.getNo().length()-2).equals("1A"))
                    {
                        intent.setClass(context,OneWayThreeHoleOutletActivity.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("1B"))
                    {
                        intent.setClass(context,OneWayMiniFiveHoleOutletActivity.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }

                    else if(di.getNo().substring(di.getNo().length()-2).equals("1D"))
                    {
                        intent.setClass(context,OneWayFiveHoleOutletActivity.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("1C"))
                    {
                        intent.setClass(context,OneWayLampOneActivity.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("3C"))
                    {
                        intent.setClass(context,OneWayLampThreeActivity.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("2C"))
                    {
                        intent.setClass(context,OneWayLampTwoActivity.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("1E"))
                    {
                        intent.setClass(context,pushCurActivtiy.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                }
                else if(di.getPanel_id()==3007&&di.getNo().substring(di.getNo().length()-4,di.getNo().length()).equals("000A"))
                {
                    // The last four characters choose the adaptor panel: "000A" opens WifiAdaptor,
                    // "0008" OnewayAdaptor and "0009" TwowayAdaptor. A number shorter than four
                    // characters makes substring throw.
                    Intent intent=new Intent();
                    intent.setClass(context,WifiAdaptor.class);
                    intent.putExtra("ttt",6);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }

                else if(di.getPanel_id()==3007&&di.getNo().substring(di.getNo().length()-4,di.getNo().length()).equals("0008"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,OnewayAdaptor.class);
                    intent.putExtra("ttt",6);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }
                else if(di.getPanel_id()==3007&&di.getNo().substring(di.getNo().length()-4,di.getNo().length()).equals("0009"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,TwowayAdaptor.class);
                    intent.putExtra("ttt",6);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }
                else if(di.getPanel_id()==3001)
                {
                    // 3001 and 3005 open the same classes that their map entries hold, but they
                    // are named here because the map fallback below covers only ids under 1000.
                    Intent intent = new Intent();
                    intent.setClass(context, WifiOutletActivity.class);
                    intent.putExtra("ttt", 6);
                    intent.putExtra("deviceId", di.getId());
                    context.startActivity(intent);
                }
                else if(di.getPanel_id()==3005)
                {
                    Intent intent=new Intent();
                    intent.setClass(context,WifiValveSwitchActivity.class);
                    intent.putExtra("ttt",6);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }
                else if(di.getPanel_id()<1000)
                {
                    // Only ids strictly below 1000 use the map here. Panel 1000 therefore starts
                    // nothing in this case, although RF add opens it.
                    Intent intent = new Intent();
                    intent.setClass(context, getPanelClassList().get(di.getPanel_id()));
                    intent.putExtra("ttt", 6);
                    intent.putExtra("deviceId", di.getId());
                    context.startActivity(intent);
                }
                else if(di.getPanel_id()==1001)
                {
                    Intent intent=new Intent();
                    // 1001 chooses the two-way lamp panel by the last character of the number:
                    // "1", "2" or "3". Any other last character starts nothing, and an empty
                    // number makes substring throw.
                    if(di.getNo().substring(di.getNo().length()-1).equals("1"))
                    {
                        intent.setClass(context,TwoWayLampOneActivity.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if (di.getNo().substring(di.getNo().length() - 1).equals("2")) {
                        intent.setClass(context, TwoWayLampTwoActivity.class);
                        intent.putExtra("ttt", 6);
                        intent.putExtra("deviceId", di.getId());
                        context.startActivity(intent);
                    } else if (di.getNo().substring(di.getNo().length() - 1).equals("3")) {
                        intent.setClass(context,TwoWayLampThreeActivity.class);
                        intent.putExtra("ttt",6);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                }

                else if (di.getPanel_id() == 1004) {
                    // 1004 always opens the two-way five-hole outlet, whatever the device number
                    // is.
                    Intent intent=new Intent();
                    intent.setClass(context,TwoWayFiveHoleOutletActivity.class);
                    intent.putExtra("ttt",6);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }
                // Returns true even when nothing started, for example for panel 1002, 2001 or
                // 3010.
                return true;
            }
            case EVENT_DEVICE_SWITCH:
            {
                // The switch event (12) starts nothing and falls through to the final return
                // false.
                break;
            }
            case EVENT_DEVICE_CONTROL:
            {
                // Control mode, "type"=2. Anything not matched explicitly falls to the map in the
                // final else. So panel 3007 with a suffix other than 000A, 0008 or 0009 opens
                // WifiAdaptor through its map entry, and 1002 opens TwoWayOutlet6Acitivy.
                DeviceEntity de=(DeviceEntity)getObj();
                DeviceItem di=de.getDeviceItem();
                System.out.println(di.getPanel_id());
                // The 1003 suffix table is the same as in host Wi-Fi add. A 1003 device with an
                // unmatched suffix starts nothing and does not fall back to the map.
                if(di.getPanel_id()==1003)
                {
                    Intent intent=new Intent();
                    if(di.getNo().substring(di.getNo().length()-2).equals("1A"))
                    {
                        intent.setClass(context,OneWayThreeHoleOutletActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("1B"))
                    {
                        intent.setClass(context,OneWayMiniFiveHoleOutletActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("1D"))
                    {
                        intent.setClass(context,OneWayFiveHoleOutletActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("1C"))
                    {
                        intent.setClass(context,OneWayLampOneActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("3C"))
                    {
                        intent.setClass(context,OneWayLampThreeActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("2C"))
                    {
                        intent.setClass(context,OneWayLampTwoActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }
                    else if(di.getNo().substring(di.getNo().length()-2).equals("1E"))
                    {
                        intent.setClass(context,pushCurActivtiy.class);
                        intent.putExtra("type",2);
                        intent.putExtra("deviceId",di.getId());
                        context.startActivity(intent);
                    }

                }
                else if(di.getPanel_id()==1001)
                {
                    String num=di.getNo();
                    // Integer.parseInt reads the last character. For a number ending in "2", no is
                    // 2 and TwoWayLampTwoActivity opens. A non-digit last character throws
                    // NumberFormatException, and digits other than 1 to 3 match no case and start
                    // nothing.
                    int no=Integer.parseInt(num.substring(num.length()-1,num.length()));
                    Intent intent=new Intent();
                    switch(no){
                        case 1:
                            intent.setClass(context,TwoWayLampOneActivity.class);
                            intent.putExtra("type",2);
                            intent.putExtra("deviceId",di.getId());
                            context.startActivity(intent);
                            break;
                        case 2:
                            intent.setClass(context,TwoWayLampTwoActivity.class);
                            intent.putExtra("type",2);
                            intent.putExtra("deviceId",di.getId());
                            context.startActivity(intent);
                            break;
                        case 3:
                            intent.setClass(context,TwoWayLampThreeActivity.class);
                            intent.putExtra("type",2);
                            intent.putExtra("deviceId",di.getId());
                            context.startActivity(intent);
                            break;
                    }

                }

                else if (di.getPanel_id() == 1004) {
                    Intent intent=new Intent();
                    intent.setClass(context,TwoWayFiveHoleOutletActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }
                else if(di.getPanel_id()==3007&&di.getNo().substring(di.getNo().length()-4,di.getNo().length()).equals("000A"))
                {
                    // The same four-character suffix test as in host Wi-Fi add, with "type"=2. A
                    // 3007 number shorter than four characters throws here before the map fallback
                    // is reached.
                    Intent intent=new Intent();
                    intent.setClass(context,WifiAdaptor.class);
                    intent.putExtra("type",2);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }


                else if(di.getPanel_id()==3007&&di.getNo().substring(di.getNo().length()-4,di.getNo().length()).equals("0008"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,OnewayAdaptor.class);
                    intent.putExtra("type",2);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }
                else if(di.getPanel_id()==3007&&di.getNo().substring(di.getNo().length()-4,di.getNo().length()).equals("0009"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,TwowayAdaptor.class);
                    intent.putExtra("type",2);
                    intent.putExtra("deviceId",di.getId());
                    context.startActivity(intent);
                }else
                {
                    // Logs a fixed marker under the tag "handlerEvent" before the map fallback.
                    Log.e("handlerEvent", "handlerEvent: "+333);
                    Intent intent = new Intent();
                    // get returns null for panel ids that have no map entry, such as 0 or 20.
                    intent.setClass(context, getPanelClassList().get(di.getPanel_id()));
                    intent.putExtra("type", 2);
                    intent.putExtra("deviceId", di.getId());
                    context.startActivity(intent);
                }
                // Returns true whichever branch ran, including a 1003 device whose suffix matched
                // nothing.
                return true;
            }


            case EVENT_DEVICE_STUDY:
            {
                // Study mode, "type"=1. It is routed only through the map, with no suffix
                // handling. A 1003 device therefore always opens OneWayLampOneActivity, and a 1001
                // or 1004 device gets null from the map.
                DeviceEntity de=(DeviceEntity)getObj();
                DeviceItem di=de.getDeviceItem();
                Intent intent=new Intent();
                intent.setClass(context, getPanelClassList().get(di.getPanel_id()));
                intent.putExtra("type",1);
                intent.putExtra("deviceId",di.getId());
                context.startActivity(intent);
                return true;
            }

            case EVENT_HOST_WIFI_TIMER:
            {
                // The host timer's byte[] payload goes under "value". Like the other timer
                // screens, this case returns false.
                byte[] valueStr=(byte[]) getObj();
                Intent intent=new Intent(context, WifiProductTimerAddActivity .class);
                intent.putExtra("value",valueStr);
                context.startActivity(intent);
                return false;
            }
            case EVENT_LITTLE_HOST_WIFI_TIMER:
            {
                // Opens the same activity as the host timer, but the bytes go under "van".
                byte[] van=(byte[]) getObj();
                Intent intent = new Intent(context, WifiProductTimerAddActivity.class);
                intent.putExtra("van", van);
                context.startActivity(intent);
                return false;
            }
            case EVENT_DEVICE_GET_CMD_REQ:
            {

                // Command request ("type"=3), for example when picking a device action for a
                // scene. Same routing as control, except that 1002 is named explicitly and 1001
                // needs a 9- or 11-character number.
                DeviceEntity de=(DeviceEntity)getObj();
                // The 1003 suffix table matches the control case, with "type"=3 in place of 2.
                if(de.getDeviceItem().getPanel_id()==1003)
                {
                    Intent intent=new Intent();
                    if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1A"))
                    {
                        intent.setClass(context,OneWayThreeHoleOutletActivity.class);
                        intent.putExtra("type",3);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1B"))
                    {
                        intent.setClass(context,OneWayMiniFiveHoleOutletActivity.class);
                        intent.putExtra("type",3);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }

                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1D"))
                    {
                        intent.setClass(context,OneWayFiveHoleOutletActivity.class);
                        intent.putExtra("type",3);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1C"))
                    {
                        intent.setClass(context,OneWayLampOneActivity.class);
                        intent.putExtra("type",3);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("3C"))
                    {
                        intent.setClass(context,OneWayLampThreeActivity.class);
                        intent.putExtra("type",3);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("2C"))
                    {
                        intent.setClass(context,OneWayLampTwoActivity.class);
                        intent.putExtra("type",3);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1E"))
                    {
                        intent.setClass(context,pushCurActivtiy.class);
                        intent.putExtra("type",3);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                }
                else if(de.getDeviceItem().getPanel_id()==1001)
                {
                    String num=de.getDeviceItem().getNo();
                    Intent intent=new Intent();
                    // Paired (9-character) and scanned (11-character) numbers are routed.
                    if(num.length() == 9 || num.length() == 11)
                    {
                        // The length check comes before parseInt, so numbers of other lengths
                        // never reach it. For example, a 9-character number ending in "3" opens
                        // TwoWayLampThreeActivity, while a 10-character number ending in "1"
                        // starts nothing.
                        int no=Integer.parseInt(num.substring(num.length()-1,num.length()));
                        switch(no){
                            case 1:
                                intent.setClass(context,TwoWayLampOneActivity.class);
                                intent.putExtra("type",3);
                                intent.putExtra("deviceId",de.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                            case 2:
                                intent.setClass(context,TwoWayLampTwoActivity.class);
                                intent.putExtra("type",3);
                                intent.putExtra("deviceId",de.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(context,TwoWayLampThreeActivity.class);
                                intent.putExtra("type",3);
                                intent.putExtra("deviceId",de.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                        }
                    }
                }

                else if(de.getDeviceItem().getPanel_id() == 1002){
                    // Opens the same class that map entry 1002 holds.
                    Intent intent = new Intent();
                    intent.setClass(context, TwoWayOutlet6Acitivy.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", de.getDeviceItem().getId());
                    context.startActivity(intent);
                }

                else if (de.getDeviceItem().getPanel_id() == 1004) {
                    Intent intent=new Intent();
                    intent.setClass(context,TwoWayFiveHoleOutletActivity.class);
                    intent.putExtra("type",3);
                    intent.putExtra("deviceId",de.getDeviceItem().getId());
                    context.startActivity(intent);
                }
                else if(de.getDeviceItem().getPanel_id()==3007&&de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-4,de.getDeviceItem().getNo().length()).equals("000A"))
                {
                    // The adaptor suffix tests match the control case, carrying "type"=3.
                    Intent intent=new Intent();
                    intent.setClass(context,WifiAdaptor.class);
                    intent.putExtra("type",3);
                    intent.putExtra("deviceId",de.getDeviceItem().getId());
                    context.startActivity(intent);
                }
                else if(de.getDeviceItem().getPanel_id()==3007&&de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-4,de.getDeviceItem().getNo().length()).equals("0008"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,OnewayAdaptor.class);
                    intent.putExtra("type",3);
                    intent.putExtra("deviceId",de.getDeviceItem().getId());
                    context.startActivity(intent);
                }
                else if(de.getDeviceItem().getPanel_id()==3007&&de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-4,de.getDeviceItem().getNo().length()).equals("0009"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,TwowayAdaptor.class);
                    intent.putExtra("type",3);
                    intent.putExtra("deviceId",de.getDeviceItem().getId());
                    context.startActivity(intent);
                }else
                {
                    // Map fallback for every other panel id. An id with no entry gives a null
                    // class.
                    Intent intent = new Intent();
                    intent.setClass(context, getPanelClassList().get(de.getDeviceItem().getPanel_id()));
                    intent.putExtra("type", 3);
                    intent.putExtra("deviceId", de.getDeviceItem().getId());
                    context.startActivity(intent);
                }

                // Returns true even when the 1001 length check or a suffix test let nothing start.
                return true;
            }
            case EVENT_DEVICE_GET_CMD_RETURN:
            {

                // The command return id (115) only breaks, so handlerEvent returns false.
                break;
            }
            case EVENT_VOICE_GET_CMD_REQ:
            {


                // Voice command request ("type"=7). Routing matches the command-request case
                // above.
                DeviceEntity de=(DeviceEntity)getObj();
                // Voice routing for 1003 uses the same suffix table as the command request, with
                // "type"=7.
                if(de.getDeviceItem().getPanel_id()==1003)
                {
                    Intent intent=new Intent();
                    if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1A"))
                    {
                        intent.setClass(context,OneWayThreeHoleOutletActivity.class);
                        intent.putExtra("type",7);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1B"))
                    {
                        intent.setClass(context,OneWayMiniFiveHoleOutletActivity.class);
                        intent.putExtra("type",7);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }

                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1D"))
                    {
                        intent.setClass(context,OneWayFiveHoleOutletActivity.class);
                        intent.putExtra("type",7);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1C"))
                    {
                        intent.setClass(context,OneWayLampOneActivity.class);
                        intent.putExtra("type",7);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("3C"))
                    {
                        intent.setClass(context,OneWayLampThreeActivity.class);
                        intent.putExtra("type",7);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("2C"))
                    {
                        intent.setClass(context,OneWayLampTwoActivity.class);
                        intent.putExtra("type",7);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                    else if(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-2).equals("1E"))
                    {
                        intent.setClass(context,pushCurActivtiy.class);
                        intent.putExtra("type",7);
                        intent.putExtra("deviceId",de.getDeviceItem().getId());
                        context.startActivity(intent);
                    }
                }
                else if(de.getDeviceItem().getPanel_id()==1001)
                {
                    String num=de.getDeviceItem().getNo();
                    Intent intent=new Intent();
                    // Paired (9-character) and scanned (11-character) numbers are routed for
                    // voice. Any other length starts nothing.
                    if(num.length() == 9 || num.length() == 11)
                    {
                        // For example, an 11-character number ending in "1" opens
                        // TwoWayLampOneActivity with "type"=7. A digit outside 1 to 3 starts
                        // nothing.
                        int no=Integer.parseInt(num.substring(num.length()-1,num.length()));
                        switch(no){
                            case 1:
                                intent.setClass(context,TwoWayLampOneActivity.class);
                                intent.putExtra("type",7);
                                intent.putExtra("deviceId",de.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                            case 2:
                                intent.setClass(context,TwoWayLampTwoActivity.class);
                                intent.putExtra("type",7);
                                intent.putExtra("deviceId",de.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(context,TwoWayLampThreeActivity.class);
                                intent.putExtra("type",7);
                                intent.putExtra("deviceId",de.getDeviceItem().getId());
                                context.startActivity(intent);
                                break;
                        }
                    }
                }

                else if(de.getDeviceItem().getPanel_id() == 1002){
                    Intent intent = new Intent();
                    intent.setClass(context, TwoWayOutlet6Acitivy.class);
                    intent.putExtra("type", 7);
                    intent.putExtra("deviceId", de.getDeviceItem().getId());
                    context.startActivity(intent);
                }

                else if (de.getDeviceItem().getPanel_id() == 1004) {
                    Intent intent=new Intent();
                    intent.setClass(context,TwoWayFiveHoleOutletActivity.class);
                    intent.putExtra("type",7);
                    intent.putExtra("deviceId",de.getDeviceItem().getId());
                    context.startActivity(intent);
                }
                else if(de.getDeviceItem().getPanel_id()==3007&&de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-4,de.getDeviceItem().getNo().length()).equals("000A"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,WifiAdaptor.class);
                    intent.putExtra("type",7);
                    intent.putExtra("deviceId",de.getDeviceItem().getId());
                    context.startActivity(intent);
                }
                else if(de.getDeviceItem().getPanel_id()==3007&&de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-4,de.getDeviceItem().getNo().length()).equals("0008"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,OnewayAdaptor.class);
                    intent.putExtra("type",7);
                    intent.putExtra("deviceId",de.getDeviceItem().getId());
                    context.startActivity(intent);
                }
                else if(de.getDeviceItem().getPanel_id()==3007&&de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length()-4,de.getDeviceItem().getNo().length()).equals("0009"))
                {
                    Intent intent=new Intent();
                    intent.setClass(context,TwowayAdaptor.class);
                    intent.putExtra("type",7);
                    intent.putExtra("deviceId",de.getDeviceItem().getId());
                    context.startActivity(intent);
                }else
                {
                    // Map fallback for voice requests. Panel ids without an entry give a null
                    // class.
                    Intent intent = new Intent();
                    intent.setClass(context, getPanelClassList().get(de.getDeviceItem().getPanel_id()));
                    intent.putExtra("type", 7);
                    intent.putExtra("deviceId", de.getDeviceItem().getId());
                    context.startActivity(intent);
                }

                // Returns true whether or not any activity was started.
                return true;
            }
            case EVENT_VOICE_GET_CMD_RETURN:
            {
                // The voice return id (111) only breaks, so handlerEvent returns false.
                break;
            }
            case EVENT_SENSOR_DEVICE_GET_CMD_REQ:
            {
                // Sensor command request, "type"=4. Like study mode, it uses the map only, so 1001
                // and 1004 get null. The panel id is logged under the tag "TAG1111" first.
                DeviceEntity de=(DeviceEntity)getObj();

                Log.i("TAG1111",""+de.getDeviceItem().getPanel_id());
                Intent intent=new Intent();
                intent.setClass(context, getPanelClassList().get(de.getDeviceItem().getPanel_id()));
                intent.putExtra("type",4);
                intent.putExtra("deviceId",de.getDeviceItem().getId());
                context.startActivity(intent);
                return true;
            }
            case EVENT_SENSOR_DEVICE_GET_CMD_RETURN:
            {
                // The sensor return id (118) only breaks, so handlerEvent returns false.
                break;
            }

            case EVENT_DEVICE_EDIT_INFO_FINISH:
            {
                // Edit-finish (14) and host-list selection (140) both break and end in return
                // false.
                break;
            }
            case EVENT_HOSTLIST_SEL:
            {
                break;
            }

        }

        // Reached from every break and by ids with no case, including the default -1.
        return false;
    }

}
