-- The database the app ships (assets/sys.db is built from this file).
-- SysDB copies sys.db into the app's database directory on first run and opens it with version 3,
-- so the file carries user_version 3 and already holds what the version-3 upgrade adds (Voice,
-- Camera, scene_cmd.rgb, panels 3005-3012).
-- Rebuild after a change:
--   python3 -c "import sqlite3,os; p='src/main/assets/sys.db'; os.path.exists(p) and os.remove(p); c=sqlite3.connect(p); c.executescript(open('src/main/assets/sys.sql',encoding='utf-8').read()); c.commit(); c.execute('VACUUM'); c.close()"

PRAGMA user_version = 3;

-- Device classes (groups of the device page; DevicePageFragment shows localized names for 1-7,
-- DeviceClassList never shows class 5).
CREATE TABLE device_class(id INTEGER PRIMARY KEY NOT NULL, name TEXT);

-- Panel types: id = panel_id of a device, class_id = its device class. PanelItem.getName shows a
-- localized name for most ids; the stored name is shown for the others.
CREATE TABLE panel(id INTEGER PRIMARY KEY NOT NULL, class_id INTEGER, name TEXT, custom_background BLOB);

CREATE TABLE host(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uid TEXT, ssid TEXT, ssid_pwd TEXT, status INTEGER);

CREATE TABLE room(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, pic TEXT, pic_res_id INTEGER, sort_num INTEGER, ipcamera TEXT);

CREATE TABLE device(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, host_id INTEGER, panel_id INTEGER, room_id INTEGER, name TEXT, favourite INTEGER, sort_num INTEGER, status INTEGER, no TEXT, pic TEXT, ip TEXT, custom_info TEXT, sensor_notify INTEGER, sensor_bell INTEGER, chuan_id INTEGER, custom_bg TEXT);

CREATE TABLE device_cmd(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, device_id INTEGER, key INTEGER, cmd TEXT);

CREATE TABLE device_key_name(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, device_id INTEGER, key INTEGER, name TEXT, favourite INTEGER, no_device TEXT, status INTEGER, sort_num INTEGER, pic INTEGER);

CREATE TABLE scene(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, sort_num INTEGER, name TEXT, pic TEXT, pic_res_id INTEGER, favourite INTEGER, fav_sort_num INTEGER);

CREATE TABLE scene_cmd(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, scene_id INTEGER, time INTEGER, device_id INTEGER, key INTEGER, sort_num INTEGER, status INTEGER, progress INTEGER, device_state INTEGER, device_key_id INTEGER, rgb TEXT);

CREATE TABLE sensor(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, device_id INTEGER, date TEXT, time TEXT, action INTEGER);

CREATE TABLE ifttt(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status INTEGER, if_type INTEGER, if_name TEXT, if_time_start TEXT, if_tiem_repeat TEXT, if_sensor_id TEXT, if_wifi_name TEXT, if_weather_city TEXT, if_weather_weather TEXT, if_weahter_pm25_cond TEXT, if_weahter_pm25_value INTEGER, if_weahter_temp_cond TEXT, if_weahter_temp_value INTEGER, if_weahter_monitor_time TEXT, if_location_longitude REAL, if_location_latitude REAL, if_location_name TEXT, if_location_range INTEGER, if_location_in_out INTEGER, then_type INTEGER, then_name TEXT, then_scene_id INTEGER, then_device_id INTEGER, then_device_key INTEGER, host_time_address TEXT, execute_time TEXT, cur_location_name TEXT);

-- Same definitions as the version-3 upgrade in SysDB.onUpgrade.
CREATE TABLE Voice(id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1,device_id INTEGER,key INTEGER,name TEXT,state INTEGER,no_device TEXT,panel_id INTEGER,uid TEXT,other TEXT,device_state INTEGER);
CREATE TABLE Camera(id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1,username TEXT,uid TEXT,pwd TEXT,num INTEGER);

-- Read by SysDB.getProvinceList/getCityList; shipped empty.
CREATE TABLE t_province(id INTEGER PRIMARY KEY NOT NULL, name TEXT, remark TEXT);
CREATE TABLE t_city(id INTEGER PRIMARY KEY NOT NULL, pro_id INTEGER, name TEXT);

INSERT INTO device_class(id, name) VALUES
 (1, '主机'),
 (2, '控制系统'),
 (3, '灯光照明系统'),
 (4, '家庭体验系统'),
 (5, '安防系统'),
 (6, '遥控器'),
 (7, 'Wi-Fi系统');

-- Infrared remotes 1-19 and the custom panel 1000 (class 6). PanelListActivity lists the panels
-- 1-1000 except 1, 2, 3, 7, 17, 18, 19 (and PanelDataUtils drops 9 and 12).
INSERT INTO panel(id, class_id, name) VALUES
 (1, 6, '空调'),
 (2, 6, '电视'),
 (3, 6, '小米盒子'),
 (4, 6, '苹果电视'),
 (5, 6, '音响'),
 (6, 6, '投影仪'),
 (7, 6, '风扇'),
 (8, 6, '调光开关'),
 (9, 6, '按摩椅'),
 (10, 6, '除湿器'),
 (11, 6, '电动窗帘'),
 (12, 6, '电饭煲'),
 (13, 6, '电水壶'),
 (14, 6, '阀门开关'),
 (15, 6, '热水器'),
 (16, 6, '扫地机'),
 (17, 6, 'DVD'),
 (18, 6, '空气净化器'),
 (19, 6, 'IPTV'),
 (1000, 6, '自定义面板');

-- Hub switches and outlets: lamps (class 3), power strip and five-hole outlet (class 2).
INSERT INTO panel(id, class_id, name) VALUES
 (1001, 3, '双向开关'),
 (1002, 2, '插排'),
 (1003, 3, '单向开关'),
 (1004, 2, '双向五孔插座');

-- Security sensors (class 5).
INSERT INTO panel(id, class_id, name) VALUES
 (2001, 5, '门磁'),
 (2002, 5, '红外侦测'),
 (10009, 5, '传感器');

-- Wi-Fi products (class 7); 3005-3012 with the names SysDB.checkPanelList gives them.
INSERT INTO panel(id, class_id, name) VALUES
 (3001, 7, 'WIFI插座'),
 (3002, 7, 'WIFI排插'),
 (3003, 7, 'WIFI灯带'),
 (3004, 7, 'WIFI窗帘'),
 (3005, 7, 'WIFI阀门'),
 (3006, 7, 'WIFI五孔插'),
 (3007, 7, 'WIFI转接器'),
 (3008, 7, 'WIFI RGB灯泡'),
 (3009, 7, 'WIFI单控排插'),
 (3010, 7, '美规开关'),
 (3011, 7, 'wifi计量插座'),
 (3012, 7, '香薰器');

-- The control hub (class 1).
INSERT INTO panel(id, class_id, name) VALUES
 (10000, 1, '主机');

-- The three preset rooms and scenes; StartActivity renames them to the localized room1-3 and
-- sence1-3. pic '' means no own picture: the picture is room_log_big_<pic_res_id>.
INSERT INTO room(id, name, pic, pic_res_id, sort_num, ipcamera) VALUES
 (1, 'Living room', '', 1, 1, ''),
 (2, 'Bedroom', '', 2, 2, ''),
 (3, 'Kitchen', '', 3, 3, '');

INSERT INTO scene(id, sort_num, name, pic, pic_res_id, favourite, fav_sort_num) VALUES
 (1, 1, 'Home', '', 4, 1, 1),
 (2, 2, 'Away', '', 5, 1, 2),
 (3, 3, 'Sleep', '', 6, 1, 3);
