/*
 * Wraps one stored IFTTT rule, an IftttItem, with its persistence, its condition checks and its
 * action. The judge methods test time, location, Wi-Fi and weather conditions, and all but
 * judgeWifi fail for a rule whose status is 0. exe runs the target and stamps the execution time,
 * which judgeTime reads back so that it passes at most once per calendar day. For time rules held
 * on the host, hostSocketConn starts a callback chain: connect, store the command and keep its
 * 4-byte address, commit the timer, then save the time address the host returns.
 */
package com.ixmelix.GreenSmart.model;

import android.location.Location;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.db.dataUtils.IftttDataUtils;
import com.ixmelix.GreenSmart.db.table.IftttItem;
import com.ixmelix.GreenSmart.hardware.HostSocketApis;
import com.ixmelix.GreenSmart.wifi.WifiAdmin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IftttEntity {

    /**
     * Set only by hostSocketConn; timeAddCommandToHost returns early while it is null, and
     * commitTime calls it directly.
     */
    HostSocketApis hostSocketApi ;
    /**
     * Only the first four bytes are filled, from the host's reply, and the whole array is passed
     * to timeCommitToHost.
     */
    byte[] timeCmdAddr = new byte[80];
    byte[] timeCodeAddr;

    private IftttItem iftttItem;
    /**
     * Filled lazily by getThenScene and getThenDevice, and cleared by setThen so that they reload
     * after the action changes.
     */
    private SceneEntity thenSceneEntity;
    private DeviceEntity thenDeviceEntity;

    public IftttEntity() {
        iftttItem = new IftttItem();
    }

    public IftttEntity(IftttItem iftttItem) {
        this.iftttItem = iftttItem;
    }

    public IftttItem getIftttItem() {
        return iftttItem;
    }

    public void setIftttItem(IftttItem iftttItem) {
        this.iftttItem = iftttItem;
    }

    /**
     * Persists the rule and posts an IFTTT status event; update and delete follow the same
     * pattern.
     */
    public void saveNew() {
        IftttDataUtils.getInstance().saveIftttEntity(this);
        EventEntity.sendIftttStatUpdatedEvent();
    }

    public void scanHost(){
    }

    /**
     * Nothing is sent until the connect callback fires, which then calls timeAddCommandToHost.
     */
    public void hostSocketConn(String hostIP){

        hostSocketApi = new HostSocketApis(hostIP);
        hostSocketApi.connect(new HostSocketApis.HostSocketConnectCallBack() {
            @Override
            public void callBack() {
                timeAddCommandToHost();
            }
        });
    }

    public void timeAddCommandToHost(){
        // Returns early if the command list built with 4 is empty, if no socket exists, if the
        // rule's device is not found, or if none of the device's commands has the rule's key.
        List<DeviceCommandEntity> commandEntityList = new DeviceCommandList(4).getList();
        if (commandEntityList.size()<1) return;

        if (hostSocketApi == null) return;

        DeviceEntity deviceEntity = DeviceEntity.getDeviceEntityById(getIftttItem().getThen_device_id());
        if (deviceEntity == null) return;

        DeviceCommandEntity commandEntity = null;
        // The first command whose key equals then_device_key is used.
        for (DeviceCommandEntity entity: deviceEntity.getCommandList().getList()) {
            if (entity.getDeviceCommandItem().getKey() == getIftttItem().getThen_device_key()){
                commandEntity = entity; break;
            }
        }
        if (commandEntity == null) return;

        // Panel ids up to 1000 send the stored command bytes, and id 1001 sends the device number
        // with a key flag. Any other panel id sends nothing, so commitTime is never reached for
        // it.
        if (deviceEntity.getDeviceItem().getPanel_id() <= 1000){ // 电器

            // the host answers with the 4-byte address of the stored command
            hostSocketApi.sensorAndTimeAddCommand(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {
                @Override
                public void callBack(byte[] addr) {
                    timeCmdAddr[0] = addr[0];                       timeCmdAddr[1] = addr[1];                       timeCmdAddr[2] = addr[2];                       timeCmdAddr[3] = addr[3];
                    commitTime();
                }
            }, commandEntity.getDeviceCommandItem().getCmdByte());
        } else if (deviceEntity.getDeviceItem().getPanel_id() ==1001){ // 插座

            // The flag is true only when the rule's key is 1.
            hostSocketApi.timeAddCustomCmdForSwitch(new HostSocketApis.HostSocketSensorAndTimeAddCommandCallBack() {
                @Override
                public void callBack(byte[] addr) {
                    timeCmdAddr[0] = addr[0];                       timeCmdAddr[1] = addr[1];                       timeCmdAddr[2] = addr[2];                       timeCmdAddr[3] = addr[3];
                    commitTime();
                }
            },deviceEntity.getDeviceItem().getNo(),getIftttItem().getThen_device_key()==1);
        } else if(deviceEntity.getDeviceItem().getPanel_id() ==1001){
            return;
        }


    }

    /**
     * Must run after the command address is in timeCmdAddr. It sends the rule name, that address,
     * the start time and the repeat string, then stores the returned address on the item and
     * persists it through update.
     */
    void commitTime(){

        hostSocketApi.timeCommitToHost(new HostSocketApis.HostSocketSensorOrTimeCommitCallBack() {
            @Override
            public void callBack(byte[] timeCodeAddr) {
                getIftttItem().setHost_time_address(timeCodeAddr);
                update();
            }
        }, getIftttItem().getIf_name(),timeCmdAddr,getIftttItem().getIf_time_start(),getIftttItem().getIf_time_repeat());

    }

    public void saveTimeToHost(){
    }

    public void update(){
        IftttDataUtils.getInstance().updateIftttEntity(this);
        EventEntity.sendIftttStatUpdatedEvent();
    }

    public void delete(){
        IftttDataUtils.getInstance().deleteIftttEntity(this);
        EventEntity.sendIftttStatUpdatedEvent();
    }

    public static IftttEntity getIftttEntity(int id){
        return IftttDataUtils.getInstance().getIftttEntityForID(id);
    }

    /**
     * Copies the condition part of entity into this rule: type, name, time, sensor id, Wi-Fi name,
     * and the weather and location fields.
     */
    public void setIf(IftttEntity entity){
        getIftttItem().setIf_type(entity.getIftttItem().getIf_type());
        getIftttItem().setIf_name(entity.getIftttItem().getIf_name());

        getIftttItem().setIf_time_start("");
        getIftttItem().setIf_time_repeat("");

        getIftttItem().setIf_weather_city("");
        getIftttItem().setIf_weather_weather("");
        getIftttItem().setIf_weather_pm25_cond("");
        getIftttItem().setIf_weather_pm25_value(0);
        getIftttItem().setIf_weather_temp_cond("");
        getIftttItem().setIf_weather_temp_value(0);
        getIftttItem().setIf_weather_monitor_time("");

        getIftttItem().setIf_location_longitude(0);
        getIftttItem().setIf_location_latitude(0);
        getIftttItem().setIf_location_name("");

        // The copies below overwrite every field reset above, so afterwards all of these condition
        // fields equal the source's.
        getIftttItem().setIf_time_start(entity.getIftttItem().getIf_time_start());
        getIftttItem().setIf_time_repeat(entity.getIftttItem().getIf_time_repeat());
        getIftttItem().setIf_sensor_id(entity.getIftttItem().getIf_sensor_id());
        getIftttItem().setIf_wifi_name(entity.getIftttItem().getIf_wifi_name());
        getIftttItem().setIf_weather_city(entity.getIftttItem().getIf_weather_city());
        getIftttItem().setIf_weather_weather(entity.getIftttItem().getIf_weather_weather());
        getIftttItem().setIf_weather_pm25_cond(entity.getIftttItem().getIf_weather_pm25_cond());
        getIftttItem().setIf_weather_pm25_value(entity.getIftttItem().getIf_weather_pm25_value());
        getIftttItem().setIf_weather_temp_cond(entity.getIftttItem().getIf_weather_temp_cond());
        getIftttItem().setIf_weather_temp_value(entity.getIftttItem().getIf_weather_temp_value());
        getIftttItem().setIf_weather_monitor_time(entity.getIftttItem().getIf_weather_monitor_time());
        getIftttItem().setIf_location_longitude(entity.getIftttItem().getIf_location_longitude());
        getIftttItem().setIf_location_latitude(entity.getIftttItem().getIf_location_latitude());
        getIftttItem().setIf_location_name(entity.getIftttItem().getIf_location_name());
        getIftttItem().setIf_location_range(entity.getIftttItem().getIf_location_range());
        getIftttItem().setIf_location_in_out(entity.getIftttItem().getIf_location_in_out());
    }

    /**
     * Replaces the action part. The scene id, device id and key are zeroed first; type 1 then
     * copies the scene id, type 2 copies the device id and key, and any other type leaves all
     * three at 0.
     */
    public void setThen(IftttEntity entity){
        getIftttItem().setThen_type(entity.getIftttItem().getThen_type());
        getIftttItem().setThen_name(entity.getIftttItem().getThen_name());
        thenSceneEntity = null;
        thenDeviceEntity = null;
        getIftttItem().setThen_scene_id(0);
        getIftttItem().setThen_device_id(0);
        getIftttItem().setThen_device_key(0);
        switch (entity.getIftttItem().getThen_type()){
            case 1:
                getIftttItem().setThen_scene_id(entity.getIftttItem().getThen_scene_id());
                break;
            case 2:
                getIftttItem().setThen_device_id(entity.getIftttItem().getThen_device_id());
                getIftttItem().setThen_device_key(entity.getIftttItem().getThen_device_key());
                break;
            default:
                break;
        }
    }

    /**
     * The device id is checked before the scene id, so a rule with both never runs the scene. A
     * device is sent its key with no colour, as the rule stores none. The execution time is
     * recorded even when no target is found.
     */
    public void exe(){


        if (getIftttItem().getThen_device_id() > 0){
            DeviceEntity deviceEntity = DeviceEntity.getDeviceEntityById(getIftttItem().getThen_device_id());
            if (deviceEntity != null) deviceEntity.exeCommandByKey(getIftttItem().getThen_device_key(), "");
        } else if (getIftttItem().getThen_scene_id() > 0){
            SceneEntity sceneEntity = SceneEntity.getSceneEntityById(getIftttItem().getThen_scene_id());
            if (sceneEntity != null) sceneEntity.exe(false);
        }

        updateExeTime();

    }

    public void updateExeTime(){
        // This is the same pattern judgeTime parses, so the stamp written here is what blocks a
        // second run on the same date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        getIftttItem().setExecute_time(sdf.format(new Date()));
        update();
    }

    /**
     * Looks the scene up once and caches it; if the lookup gives null, it runs again on the next
     * call.
     */
    public SceneEntity getThenScene(){
        if (thenSceneEntity == null){
            thenSceneEntity = SceneEntity.getSceneEntityById(getIftttItem().getThen_scene_id());
        }
        return thenSceneEntity;
    }

    public DeviceEntity getThenDevice(){
        if (thenDeviceEntity == null){
            thenDeviceEntity = DeviceEntity.getDeviceEntityById(getIftttItem().getThen_device_id());
        }
        return thenDeviceEntity;
    }

    /**
     * Passes when the rule is enabled, has not run on the calendar's date, matches the weekday if
     * it repeats, and the calendar's time of day has reached if_time_start. For example, a start
     * of "07:30" gives 450 minutes: at 07:29 (449) the method returns false, and at 07:30 it
     * returns true.
     */
    public boolean judgeTime(Calendar calendar) {

        if (getIftttItem().getStatus() == 0) return false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowTime = new Date();

        Calendar calendarLast= Calendar.getInstance();

        calendar.setFirstDayOfWeek(Calendar.SUNDAY);

        try {
            calendarLast.setTime(sdf.parse(getIftttItem().getExecute_time()));
        } catch (ParseException e) {
            // An unparsable stamp sets the last run to one day before now, so the same-date check
            // below lets a calendar for today through.
            calendarLast.add(Calendar.DAY_OF_MONTH,-1);
        }

        // if_time_start must be "HH:mm"; a missing colon or a non-numeric part throws here.
        int hour = Integer.parseInt(getIftttItem().getIf_time_start().split(":")[0]);
        int min = Integer.parseInt(getIftttItem().getIf_time_start().split(":")[1]);

        if ((calendarLast.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) && (calendarLast.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (calendarLast.get(Calendar.DATE) == calendar.get(Calendar.DATE))) return false;  // 是否今天执行过

        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so the index passed is 0 for Sunday up to
        // 6 for Saturday.
        if (getIftttItem().isRepeat() && !getIftttItem().isRepeatByDayOfWeek((calendar.get(Calendar.DAY_OF_WEEK)-1))) return false; // 星期

        if (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) < hour * 60 + min) return false;

        return true;
    }

    /**
     * A stored latitude below 0.01, such as the default 0, passes without a distance check.
     * Otherwise results[0] is the distance in metres, truncated to int. in_out 1 passes when the
     * distance is above the range, 2 when it is below it, and any other value fails. For example,
     * range 500 and a distance of 620.7 give 620, so type 1 passes and type 2 fails.
     */
    public boolean judgeLocation(double longitude, double latitude) {

        if (getIftttItem().getStatus() == 0) return false;

        if (getIftttItem().getIf_location_latitude()-0 < 0.01) return true;

        float[] results = new float[2];

        Location.distanceBetween(getIftttItem().getIf_location_latitude(),getIftttItem().getIf_location_longitude(),latitude,longitude,results);

        switch (getIftttItem().getIf_location_in_out()){
            case 1:
                if (getIftttItem().getIf_location_range() < (int)results[0]) return true;
                break;
            case 2:
                if (getIftttItem().getIf_location_range() > (int)results[0]) return true;
                break;
        }
        return false;
    }

    private WifiAdmin mWifiAdmin;

    /**
     * Created on first use with the application context, then reused.
     */
    private WifiAdmin getWifiAdmin(){
        if (mWifiAdmin == null){
            mWifiAdmin = new WifiAdmin(APP.app);
        }
        return mWifiAdmin;
    }

    /**
     * An empty Wi-Fi name passes. Otherwise checkState must return 3, and the connected name with
     * its double quotes removed must equal the stored name exactly. This check does not look at
     * status.
     */
    public boolean judgeWifi() {

        if (getIftttItem().getIf_wifi_name().length() == 0) return true;
        getWifiAdmin();
        if (mWifiAdmin.checkState() != 3) return false;
        String connectWifi = "";
        if (!mWifiAdmin.getConnectWifi().isEmpty()){
            connectWifi = mWifiAdmin.getConnectWifi().replace("\"","");
            if (connectWifi == null) return false;
        }

        return getIftttItem().getIf_wifi_name().equals(connectWifi);
    }

    /**
     * An enabled rule with no city passes. Otherwise the weather text must match exactly, and each
     * condition string of two or more characters must hold; a shorter condition string is skipped.
     */
    public boolean judgeWeather(String weather,int pm25,int temp) {

        if (getIftttItem().getStatus() == 0) return false;

        if (getIftttItem().getIf_weather_city().length() < 1) return true;

        if (!getIftttItem().getIf_weather_weather().equals(weather)) return false;

        // a failed condition still records the check time
        if (getIftttItem().getIf_weather_pm25_cond().length() > 1){
            // 大于 passes only when pm25 is above the stored value: a stored 100 with pm25 120 gives
            // -20 and passes, while pm25 100 gives 0 and fails. 小于 needs pm25 below the stored
            // value, and 等于 needs the two to be equal.
            if (getIftttItem().getIf_weather_pm25_cond().equals("大于")){
                if (getIftttItem().getIf_weather_pm25_value() - pm25 >= 0) { updateExeTime(); return false; }
            } else if (getIftttItem().getIf_weather_pm25_cond().equals("小于")){
                if (getIftttItem().getIf_weather_pm25_value() -  pm25 <= 0) { updateExeTime(); return false; }
            } else if (getIftttItem().getIf_weather_pm25_cond().equals("等于")){
                if (getIftttItem().getIf_weather_pm25_value() - pm25 != 0) { updateExeTime(); return false; }
            }
        }

        // Temperature uses the same three comparisons, against temp.
        if (getIftttItem().getIf_weather_temp_cond().length() > 1){
            if (getIftttItem().getIf_weather_temp_cond().equals("大于")){
                if (getIftttItem().getIf_weather_temp_value() - temp >= 0) { updateExeTime(); return false; }
            } else if (getIftttItem().getIf_weather_temp_cond().equals("小于")){
                if (getIftttItem().getIf_weather_temp_value() -  temp <= 0) { updateExeTime(); return false; }
            } else if (getIftttItem().getIf_weather_temp_cond().equals("等于")){
                if (getIftttItem().getIf_weather_temp_value() - temp != 0) { updateExeTime(); return false; }
            }
        }

        return true;
    }

}
