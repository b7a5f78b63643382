/*
 * Holds one if-then rule as a serializable record. The condition is described by if_type and the
 * if_ fields (time, weather, location, sensor, Wi-Fi), and the action by then_type and the then_
 * fields. Callers fill it through the long constructor or the setters and read it back through
 * getters. Most String getters replace a null field with a default and store that default, so
 * reading can change the object. if_sensor_id and host_time_address are kept as Base64 text, with
 * byte-array setters and getters that encode and decode with Base64.DEFAULT.
 */
package com.ixmelix.GreenSmart.db.table;

import android.util.Base64;

import java.io.Serializable;

/**
 * Serializable works here because every field is a primitive or a String; a new field of any other
 * type must itself be serializable, or writing the object throws NotSerializableException.
 */
public class IftttItem implements Serializable {
    int id;

    /**
     * TYPE_IF_DEFAULT is 0, while if_type starts at -1, so an item whose kind was explicitly set
     * to the default differs from one never set.
     */
    public static final int TYPE_IF_DEFAULT = 0;

    public static final int TYPE_IF_TIME = 1;
    public static final int TYPE_IF_WEATHER = 2;
    public static final int TYPE_IF_LOCATION = 3;
    public static final int TYPE_IF_OFFLINE = 4;

    public static final int TYPE_LOCATION_IN = 1;
    public static final int TYPE_LOCATION_OUT = 2;

    public static final int TYPE_THEN_SCENE = 1;
    public static final int TYPE_THEN_DEVICE = 2;

    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_OPEN = 1;

    int status;

    /**
     * -1 matches none of the TYPE_IF_ constants, so an item from the no-arg constructor carries no
     * condition kind until setIf_type is called.
     */
    int if_type = -1;
    String if_name;
    String if_time_start;
    /**
     * Seven-character mask read by getIf_time_repeat_detail with index 0 as the Sunday slot
     * through index 6 as Saturday; a '1' selects that day.
     */
    String if_time_repeat;// 日一二三四五六
    /**
     * Stored as Base64 text; setIf_sensor_id(byte[]) encodes into it and getIf_sensor_id_byte
     * decodes it back.
     */
    String if_sensor_id;// Base64
    String if_wifi_name;// wifi名称
    String if_weather_city;
    String if_weather_weather;
    String if_weather_pm25_cond;
    int if_weather_pm25_value;
    String if_weather_temp_cond;
    int if_weather_temp_value;
    String if_weather_monitor_time;
    /**
     * Coordinates default to 0 rather than being absent, so a 0,0 position cannot be told apart
     * from one never set by value alone.
     */
    double if_location_longitude = 0;
    double if_location_latitude = 0;
    String if_location_name;// 地址名称
    int if_location_range;// 范围
    int if_location_in_out;

    /**
     * Same -1 start as if_type, here against the TYPE_THEN_ codes.
     */
    int then_type = -1;
    String then_name;
    int then_scene_id;
    int then_device_id;
    int then_device_key;

    /**
     * Base64 text like if_sensor_id, paired with setHost_time_address(byte[]) and
     * getHost_time_address_byte.
     */
    String host_time_address;// Base64

    String execute_time;
    String cur_location_name;

    /**
     * 构造方法
     */
    public IftttItem(int id, int status, int if_type, String if_name, String if_time_start, String if_time_repeat, String if_sensor_id, String if_wifi_name, String if_weather_city, String if_weather_weather, String if_weather_pm25_cond, int if_weather_pm25_value, String if_weather_temp_cond, int if_weather_temp_value, String if_weather_monitor_time, double if_location_longitude, double if_location_latitude, String if_location_name, int if_location_range, int if_location_in_out, int then_type, String then_name, int then_scene_id, int then_device_id, int then_device_key, String host_time_address, String execute_time, String cur_location_name) {
        // Arguments are copied as given, so a null passed here stays null until the matching
        // getter substitutes its default.
        this.id = id;
        this.status = status;
        this.if_type = if_type;
        this.if_name = if_name;
        this.if_time_start = if_time_start;
        this.if_time_repeat = if_time_repeat;
        this.if_sensor_id = if_sensor_id;
        this.if_wifi_name = if_wifi_name;
        this.if_weather_city = if_weather_city;
        this.if_weather_weather = if_weather_weather;
        this.if_weather_pm25_cond = if_weather_pm25_cond;
        this.if_weather_pm25_value = if_weather_pm25_value;
        this.if_weather_temp_cond = if_weather_temp_cond;
        this.if_weather_temp_value = if_weather_temp_value;
        this.if_weather_monitor_time = if_weather_monitor_time;
        this.if_location_longitude = if_location_longitude;
        this.if_location_latitude = if_location_latitude;
        this.if_location_name = if_location_name;
        this.if_location_range = if_location_range;
        this.if_location_in_out = if_location_in_out;
        this.then_type = then_type;
        this.then_name = then_name;
        this.then_scene_id = then_scene_id;
        this.then_device_id = then_device_id;
        this.then_device_key = then_device_key;
        this.host_time_address = host_time_address;
        this.execute_time = execute_time;
        this.cur_location_name = cur_location_name;
    }

    public IftttItem() {
        // Fields keep their initializers: if_type and then_type are -1, coordinates 0, other
        // numbers 0 and Strings null.
        super();
    }

    public String getCur_location_name() {
        // The default is written back into the field, so after the first read, direct field access
        // and Java serialization see "" instead of null.
        if (cur_location_name == null) {
            cur_location_name = "";
        }
        return cur_location_name;
    }

    public String getExecute_time() {
        if (execute_time == null) {
            execute_time = "";
        }
        return execute_time;
    }

    public String getHost_time_address() {
        if (host_time_address == null) {
            host_time_address = "";
        }
        return host_time_address;
    }

    public byte[] getHost_time_address_byte() {
        // Decodes the field directly rather than through getHost_time_address, so no ""
        // substitution happens before decoding.
        return Base64.decode(host_time_address, Base64.DEFAULT);
    }

    public int getId() {
        return id;
    }

    public int getIf_location_in_out() {
        return if_location_in_out;
    }

    public double getIf_location_latitude() {
        return if_location_latitude;
    }

    public double getIf_location_longitude() {
        return if_location_longitude;
    }

    public String getIf_location_name() {
        if (if_location_name == null) {
            if_location_name = "";
        }
        return if_location_name;
    }

    public int getIf_location_range() {
        return if_location_range;
    }

    public String getIf_name() {
        if (if_name == null) {
            if_name = "";
        }
        return if_name;
    }

    public String getIf_sensor_id() {
        // Unlike most String getters here, this returns the field as is, with no null replacement.
        return if_sensor_id;
    }

    public byte[] getIf_sensor_id_byte() {
        return Base64.decode(if_sensor_id, Base64.DEFAULT);
    }

    public String getIf_time_repeat() {
        if (if_time_repeat == null) {
            // The all-'0' default selects no day, so isRepeat returns false and
            // getIf_time_repeat_detail returns just the prefix "周".
            if_time_repeat = "0000000";// 默认一周7天都是不重复的
        }
        return if_time_repeat;
    }

    public String getIf_time_repeat_detail() {
        // Builds a label from the mask: each '1' adds its weekday character, later ones preceded
        // by "/", and the whole is prefixed with "周". Example: "1010000" adds "日" at index 0 and
        // "/二" at index 2, giving "周日/二"; "0000000" gives "周".
        String detail = "";
        String time_repeat = getIf_time_repeat();
        // Stays false until the first selected day is appended, so only the second and later days
        // get a separator.
        boolean first = false;
        for (int i = 0; i < time_repeat.length(); i++) {// 0000000
            if (time_repeat.charAt(i) == '1') {
                if (first) {// 从第二个显示开始前面需要加‘/’
                    detail += "/";
                } else {
                    first = true;
                }
                switch (i) {
                    case 0:
                        detail += "日";
                        break;
                    case 1:
                        detail += "一";
                        break;
                    case 2:
                        detail += "二";
                        break;
                    case 3:
                        detail += "三";
                        break;
                    case 4:
                        detail += "四";
                        break;
                    case 5:
                        detail += "五";
                        break;
                    case 6:
                        detail += "六";
                        break;
                    default:
                        break;
                }
            }
        }
        // The prefix is added after the loop, so it appears even when no day is selected.
        detail = "周" + detail;
        return detail;
    }

    public String getIf_time_start() {
        if (if_time_start == null) {
            if_time_start = "";
        }
        return if_time_start;
    }

    public int getIf_type() {
        return if_type;
    }

    public String getIf_weather_city() {
        if (if_weather_city == null) {
            if_weather_city = "";
        }
        return if_weather_city;
    }

    public String getIf_weather_monitor_time() {
        if (if_weather_monitor_time == null) {
            if_weather_monitor_time = "";
        }
        return if_weather_monitor_time;
    }

    public String getIf_weather_pm25_cond() {
        if (if_weather_pm25_cond == null) {
            if_weather_pm25_cond = "";
        }
        return if_weather_pm25_cond;
    }

    public int getIf_weather_pm25_value() {
        return if_weather_pm25_value;
    }

    public String getIf_weather_temp_cond() {
        if (if_weather_temp_cond == null) {
            if_weather_temp_cond = "";
        }
        return if_weather_temp_cond;
    }

    public int getIf_weather_temp_value() {
        return if_weather_temp_value;
    }

    public String getIf_weather_weather() {
        if (if_weather_weather == null) {
            if_weather_weather = "";
        }
        return if_weather_weather;
    }

    public String getIf_wifi_name() {
        if (if_wifi_name == null) {
            if_wifi_name = "";
        }
        return if_wifi_name;
    }

    public int getStatus() {
        return status;
    }

    public int getThen_device_id() {
        return then_device_id;
    }

    public int getThen_device_key() {
        return then_device_key;
    }

    public String getThen_name() {
        if (then_name == null) {
            then_name = "";
        }
        return then_name;
    }

    public int getThen_scene_id() {
        return then_scene_id;
    }

    public int getThen_type() {
        return then_type;
    }

    /**
     * 一周中是否有任意一天需要重复执行
     */
    public boolean isRepeat() {
        // Reads through getIf_time_repeat, so a null mask counts as "0000000", returns false and
        // is stored as that default.
        String time_repeat = getIf_time_repeat();
        for (int i = 0; i < time_repeat.length(); i++) {// 0000000
            if (time_repeat.charAt(i) == '1') {
                return true;
            }
        }
        return false;
    }

    public boolean isRepeatByDayOfWeek(int dayOfWeek) {
        // Values outside 0..6 return false without reading the mask. Index 0 is the Sunday slot,
        // so a java.util.Calendar DAY_OF_WEEK value (1 for Sunday to 7 for Saturday) needs 1
        // subtracted first. The stored mask must be at least dayOfWeek+1 characters long, or
        // charAt throws StringIndexOutOfBoundsException.
        if (dayOfWeek < 0 || dayOfWeek > 6) {
            return false;
        }
        String time_repeat = getIf_time_repeat();
        if (time_repeat.charAt(dayOfWeek) == '1') {
            return true;
        }
        return false;
    }

    public void setCur_location_name(String cur_location_name) {
        this.cur_location_name = cur_location_name;
    }

    public void setExecute_time(String execute_time) {
        this.execute_time = execute_time;
    }

    public void setHost_time_address(byte[] host_time_address) {
        // Encodes with Base64.DEFAULT, the same flag getHost_time_address_byte decodes with, so
        // bytes set here come back unchanged.
        this.host_time_address = Base64.encodeToString(host_time_address,
                Base64.DEFAULT);
    }

    public void setHost_time_address(String host_time_address) {
        this.host_time_address = host_time_address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIf_location_in_out(int if_location_in_out) {
        this.if_location_in_out = if_location_in_out;
    }

    public void setIf_location_latitude(double if_location_latitude) {
        this.if_location_latitude = if_location_latitude;
    }

    public void setIf_location_longitude(double if_location_longitude) {
        this.if_location_longitude = if_location_longitude;
    }

    public void setIf_location_name(String if_location_name) {
        this.if_location_name = if_location_name;
    }

    public void setIf_location_range(int if_location_range) {
        this.if_location_range = if_location_range;
    }

    public void setIf_name(String if_name) {
        this.if_name = if_name;
    }

    public void setIf_sensor_id(byte[] sensor_id) {
        // Same Base64.DEFAULT pairing as setHost_time_address(byte[]), so getIf_sensor_id_byte
        // returns these bytes unchanged.
        this.if_sensor_id = Base64.encodeToString(sensor_id, Base64.DEFAULT);
    }

    public void setIf_sensor_id(String if_sensor_id) {
        this.if_sensor_id = if_sensor_id;
    }

    public void setIf_time_repeat(String if_time_repeat) {
        this.if_time_repeat = if_time_repeat;
    }

    public void setIf_time_start(String if_time_start) {
        this.if_time_start = if_time_start;
    }

    public void setIf_type(int if_type) {
        this.if_type = if_type;
    }

    public void setIf_weather_city(String if_weather_city) {
        this.if_weather_city = if_weather_city;
    }

    public void setIf_weather_monitor_time(String if_weather_monitor_time) {
        this.if_weather_monitor_time = if_weather_monitor_time;
    }

    public void setIf_weather_pm25_cond(String if_weather_pm25_cond) {
        this.if_weather_pm25_cond = if_weather_pm25_cond;
    }

    public void setIf_weather_pm25_value(int if_weather_pm25_value) {
        this.if_weather_pm25_value = if_weather_pm25_value;
    }

    public void setIf_weather_temp_cond(String if_weather_temp_cond) {
        this.if_weather_temp_cond = if_weather_temp_cond;
    }

    public void setIf_weather_temp_value(int if_weather_temp_value) {
        this.if_weather_temp_value = if_weather_temp_value;
    }

    public void setIf_weather_weather(String if_weather_weather) {
        this.if_weather_weather = if_weather_weather;
    }

    public void setIf_wifi_name(String wifi_name) {
        // Unlike the other setters, this normalizes null to "" at write time, so getIf_wifi_name
        // never has to.
        if (wifi_name == null) {
            wifi_name = "";
        }
        if_wifi_name = wifi_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThen_device_id(int then_device_id) {
        this.then_device_id = then_device_id;
    }

    public void setThen_device_key(int then_device_key) {
        this.then_device_key = then_device_key;
    }

    public void setThen_name(String then_name) {
        this.then_name = then_name;
    }

    public void setThen_scene_id(int then_scene_id) {
        this.then_scene_id = then_scene_id;
    }

    public void setThen_type(int then_type) {
        this.then_type = then_type;
    }
}
