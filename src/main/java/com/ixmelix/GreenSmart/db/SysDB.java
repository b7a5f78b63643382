/*
 * Keeps the app's local SQLite store for hosts, devices, rooms, scenes, ifttt rules, sensor
 * events, Voice entries, cameras and the province and city lookup tables, all behind one shared
 * SysDB instance. init first prepares the file. It either swaps in a shared copy or, when sys.db
 * cannot be opened, copies the bundled asset. Only then does it build the helper, whose
 * constructor opens the writable connection kept in db. Every query and write goes through that
 * single connection. The public data methods are synchronized on the instance, each list write
 * runs in one transaction, and inserts read the new row id back into the item. Version 3 schema
 * additions are applied in onUpgrade.
 */
package com.ixmelix.GreenSmart.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.db.table.CityItem;
import com.ixmelix.GreenSmart.db.table.DeviceClassItem;
import com.ixmelix.GreenSmart.db.table.DeviceCommandItem;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.db.table.IftttItem;
import com.ixmelix.GreenSmart.db.table.IpCamItem;
import com.ixmelix.GreenSmart.db.table.PanelItem;
import com.ixmelix.GreenSmart.db.table.ProvinceItem;
import com.ixmelix.GreenSmart.db.table.RoomItem;
import com.ixmelix.GreenSmart.db.table.SceneCommandItem;
import com.ixmelix.GreenSmart.db.table.SceneItem;
import com.ixmelix.GreenSmart.db.table.SensorItem;
import com.ixmelix.GreenSmart.db.table.VoiceItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared helper. The constructor is private, so instances come only from init, and
 * getInstance returns whatever init last built.
 */
public class SysDB extends SQLiteOpenHelper{
	
	// default db file name
	public static final String DB_NAME = "sys.db";
	
	// db infrared file name (ir database)
	public static final String DB_IR = "ir.db";
	
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. A file at a lower
	 * version makes getWritableDatabase call onUpgrade, whose switch acts only on 3.
	 */
	private static final int DB_VERSION = 3; // default version: 3
		
	/**
	 * The one connection that every query and write in this class uses. It is set at the end of
	 * the constructor, and also at the start of onUpgrade, which can run inside the constructor's
	 * getWritableDatabase call before this field has been assigned.
	 */
	private SQLiteDatabase db = null; // db readable and writeble
	
	/**
	 * Singleton slot, written only by init and null until init has run.
	 */
	private static SysDB sysDB = null;
	
	private SysDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
		// getWritableDatabase opens the file and, when its stored version is below DB_VERSION,
		// runs onUpgrade before returning. That is why onUpgrade sets db itself.
		db = getWritableDatabase();		
	}
	
	/**
	 * check panel item in db, insert if it's not exist
	 * @param item
	 */
	private void checkPanel(PanelItem item){
		
		// Looks the panel up by its fixed id. If a row is found nothing is written, so running the
		// upgrade again adds no duplicates.
		Cursor cursor = db.rawQuery("SELECT * FROM panel WHERE id = ?", new String[]{String.valueOf(item.getId())});
		if(!cursor.moveToNext()){
			savePanel(item);
		}
		cursor.close();
	}
	
	/**
	 * check panel list, insert to db if they are not exist
	 */
	private void checkPanelList(){
		// Each entry has a fixed id from 3005 to 3012 and class id 7. savePanel writes the id
		// exactly as given, so these ids are the same in every file this runs on.
		checkPanel(new PanelItem(3005,7, "WIFI阀门"));
		checkPanel(new PanelItem(3006,7, "WIFI五孔插"));
		checkPanel(new PanelItem(3007,7, "WIFI转接器"));
		checkPanel(new PanelItem(3008,7, "WIFI RGB灯泡"));
		checkPanel(new PanelItem(3009,7, "WIFI单控排插"));
		checkPanel(new PanelItem(3010,7, "美规开关"));
		checkPanel(new PanelItem(3011,7, "wifi计量插座"));
		checkPanel(new PanelItem(3012,7, "香薰器"));
	}
	
	/**
	 * copy data base (sys.db) from 'assets' folder
	 */
	private static void copyDataBase(){
		
		// The parent directory of the database path. mkdir creates only that last directory level,
		// and the whole copy is skipped when the directory neither exists nor can be made.
		File file = new File(APP.app.getDatabasePath(DB_NAME).getParent());
		if(file.exists() || file.mkdir()){			
			try {
				// buffer
				byte buffer[] = new byte[8192];
				// for loop var
				int count = 0;
				// save db
				FileOutputStream fos = new FileOutputStream(APP.app.getDatabasePath(DB_NAME));
				// input file stream
				InputStream is = APP.app.getAssets().open(DB_NAME);
				// copy db to fos.
				while((count = is.read(buffer)) > 0){
					// read returns -1 at end of stream, which ends the loop. Writing only count
					// bytes keeps the final partial buffer from adding stale data. For example, an
					// asset of 20000 bytes is copied as 8192, 8192 and 3616 bytes.
					fos.write(buffer, 0, count);
					// Pushes each chunk to the file as soon as it is written.
					fos.flush();
				}
				
				is.close();
				fos.close();
				
			} catch (FileNotFoundException e) {
				// Errors are only printed. init continues, and the helper then opens whatever file
				// is at the path, possibly a partly written one.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * database build
	 */
	private static void dbCreate(){
		
		// Stays null when sys.db cannot be opened, and that null is what triggers the asset copy
		// below.
		SQLiteDatabase checkDB = null;
		
		// When the shared-database flag is set, the current sys.db is replaced instead of checked.
		// No asset copy happens on this path.
		if(APP.app.getShareDB()){		
			// a shared database arrives as tempsys.db and replaces sys.db
			
			// get path
			File tempFile = APP.app.getDatabasePath(DB_NAME.replace("sys", "tempsys"));
			
			// check file (tempsys.db) exist?
			if(tempFile.exists()){

				// get path
				File file = APP.app.getDatabasePath(DB_NAME);
				// delete file
				if(file.exists()){
					// Removed first so the rename below has a free target. If tempsys.db is
					// absent, none of this runs and the flag stays set for the next init.
					file.delete();
				}				
				// rename
				tempFile.renameTo(APP.app.getDatabasePath(DB_NAME));
				
				// notification
				APP.app.setShareDB(false);
			}
			
		}else{							
			try{
				// Opening read-write only tests that a usable database is at the path. A missing
				// or unreadable file throws SQLiteException, which is caught, so checkDB stays
				// null.
				checkDB = SQLiteDatabase.openDatabase(APP.app.getDatabasePath(DB_NAME).toString(),null,SQLiteDatabase.OPEN_READWRITE);				
			}catch(SQLiteException e){}
			// The probe connection is closed at once. The helper opens its own connection later,
			// in the constructor.
			if(checkDB != null)checkDB.close();				
			// Only reached when the open failed, so an existing sys.db is never overwritten from
			// the asset here.
			if(checkDB == null) copyDataBase();
		}
	}
	
	/**
	 * get db file absolute path
	 * @return
	 */
	public static String getDBFilename(){
				
		// Full path of sys.db inside the app's database directory, taken from the same APP.app
		// context that dbCreate uses.
		return APP.app.getDatabasePath(DB_NAME).toString();
	}
	
	/**
	 * get temp db file absolute path
	 * @return
	 */
	public static String getDBTempFilename(){
				
		// Same directory, with the name built by replacing sys with tempsys: sys.db becomes
		// tempsys.db. dbCreate looks for exactly this file when the share flag is set.
		return APP.app.getDatabasePath(DB_NAME.replace("sys", "tempsys")).toString();
	}
	
	public static SysDB getInstance(){
		
		// Returns null until init has run, so init must be called before any caller uses the
		// instance.
		return sysDB;
	}
	
	/**
	 *  check database and create the instance
	 * @param mContext
	 */
	public static void init(Context mContext){
		
		// Must run before the constructor. The constructor opens the file through
		// getWritableDatabase, which would create a new empty file if sys.db were not already in
		// place from the swap or the asset copy.
		dbCreate();
		// Every call builds a new helper and replaces the stored one, so later getInstance calls
		// see the newest connection.
		sysDB = new SysDB(mContext,DB_NAME,null,DB_VERSION);
	}
	
	/**
	 * check table column exist?
	 * @param tableName
	 * @param columnName
	 */
	public void checkColumnExist(String tableName,String columnName){
		// Adds the column as TEXT only when it is absent. For example, on a scene_cmd without rgb
		// the first call adds rgb, and a second call finds it and returns without changes.
		Cursor cursor = null;
		try{
			// no rows needed, only the column names
			cursor = db.rawQuery("SELECT * FROM "+tableName+" LIMIT 0", null);
			// LIMIT 0 returns the column names without any rows. getColumnIndex gives -1 for a
			// name that is not among them, so only a missing column reaches the ALTER TABLE.
			if(cursor != null && cursor.getColumnIndex(columnName)!=-1){
				// exist
			    return ;
			}
			//NOT EXIST,add
			db.execSQL("ALTER TABLE "+tableName+" ADD "+columnName+" TEXT");
			
		}catch (Exception e) {}
		finally{
			// Any exception, such as an unknown table name, is swallowed. In that case the column
			// is not added and the caller gets no error.
			if (cursor != null && !cursor.isClosed()) {
		        cursor.close();
		    }
		}

	}
	
	/**
	 * delete devie command list
	 * @param deviceList
	 */
	public synchronized void deleteDeviceCommandList(List<DeviceCommandItem> deviceList){
		
		// All deletes commit together. An exception from any one of them skips
		// setTransactionSuccessful, and endTransaction in finally then rolls every delete back. An
		// empty list commits nothing.
		db.beginTransaction();
		try{
			for(DeviceCommandItem item : deviceList){
				
				// An id with no matching row deletes nothing and raises no error.
				db.execSQL("DELETE FROM device_cmd WHERE id = ?",new Object[]{item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * delete device item
	 * @param device
	 */
	public synchronized void delDevice(DeviceItem device){
		
		// Deletes by id only. This method itself issues no deletes on device_cmd, device_key_name
		// or any other table.
		db.execSQL("DELETE FROM device WHERE id = ?",new Object[]{device.getId()});
	}
	
	/**
	 * delete scene scene item
	 * @param scene
	 */
	public synchronized void delScene(SceneItem scene){
		
		// Removes only the scene row. Its scene_cmd rows are handled separately, through
		// delSceneCommandList.
		db.execSQL("DELETE FROM scene WHERE id = ?",new String[]{String.valueOf(scene.getId())});
	}
	
	/**
	 * delete scene command list
	 * @param commandList
	 */
	public synchronized void delSceneCommandList(List<SceneCommandItem> commandList){
		
		// Same all-or-nothing transaction as the other list deletes: a failure on any item leaves
		// every scene_cmd row in place.
		db.beginTransaction();
		try{
			for(SceneCommandItem item : commandList){
				
				db.execSQL("DELETE FROM scene_cmd WHERE id = ?",new Object[]{item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * delete device key name list
	 * @param keyNameList
	 */
	public synchronized void deleteDeviceKeyNameList(List<DeviceKeyNameItem> keyNameList){
		
		// Deletes every listed row in one transaction, so either all of them go or none do.
		db.beginTransaction();
		try{
			for(DeviceKeyNameItem item : keyNameList){
				
				db.execSQL("DELETE FROM device_key_name WHERE id = ?",new Object[]{item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * delete host
	 * @param host
	 */
	public synchronized void deleteHostItem(HostItem host){
		
		// Removes one host row by its id. A missing id changes nothing.
		db.execSQL("DELETE FROM host WHERE id = ?", new Object[] {host.getId()});
	}

	/**
	 * delete Ifttt by item
	 * @param ifttt
	 */
	public synchronized void deleteIfttt(IftttItem ifttt){
		
		// Deletes the ifttt row with this id. A missing id is not an error.
		db.execSQL("DELETE FROM ifttt WHERE id = ?", new Object[] {ifttt.getId()});
	}

	/**
	 * delete ip camera by item
	 * @param ipcamera
	 */
	public synchronized void deleteIpCamera(IpCamItem ipcamera){
		
		// Camera is the table created in onUpgrade. SQLite table names are case-insensitive, so
		// the capitalisation here need not match in every query.
		db.execSQL("DELETE FROM Camera WHERE id = ?", new Object[] {ipcamera.getId()});
	}
	
	/**
	 * delete room item
	 * @param room
	 */
	public synchronized void deleteRoom(RoomItem room){
		
		// Deletes the room row by id. This method does not touch devices that point to the room
		// through room_id.
		db.execSQL("DELETE FROM room WHERE id = ?",new Object[]{room.getId()});
	}
	
	/**
	 * delete Voice by item
	 * @param voice
	 */
	public synchronized void deleteVoice(VoiceItem voice){
		
		// Single delete with no transaction, unlike deleteVoiceList below.
		db.execSQL("DELETE FROM Voice WHERE id = ?", new Object[] {voice.getId()});
	}

	/**
	 * delete Voice list
	 * @param voiceList
	 */
	public synchronized void deleteVoiceList(List<VoiceItem> voiceList){
		
		// Batch form of deleteVoice. All rows are removed in one transaction, which commits only
		// after every id has been processed.
		db.beginTransaction();
		try{
			for(VoiceItem item : voiceList){
				
				db.execSQL("DELETE FROM Voice WHERE id = ?",new Object[]{item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * get ip camera list from database
	 * @return List<IpCamItem> ipcameras
	 */
	public synchronized List<IpCamItem> getAllIpCamera() {

		// Builds a fresh list on every call. An empty table yields an empty list, never null.
		List<IpCamItem> ipCameraList = new ArrayList<IpCamItem>();
		
		Cursor cursor = db.rawQuery("SELECT * FROM Camera", null);
		
		while (cursor.moveToNext()) {
			
			// Columns are looked up by name, so their order in the table does not matter, but
			// every name read here must exist in Camera.
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String uid = cursor.getString(cursor.getColumnIndex("uid"));
			String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
			int num = cursor.getInt(cursor.getColumnIndex("num"));			
			ipCameraList.add(new IpCamItem( id, username, uid, pwd, num));
		}
		cursor.close();
		
		return ipCameraList;
	}
	
	/**
	 * get city list
	 * @return List<CityItem> cities
	 */
	public synchronized List<CityItem> getCityList(int pro_id){
		
		List<CityItem> cityList = new ArrayList<CityItem>();
		
		// Only the cities of the given province, ordered by ascending id. pro_id is copied from
		// the argument into each item rather than read from the row.
		Cursor cursor = db.rawQuery("SELECT * FROM t_city WHERE pro_id = ? ORDER BY id ASC",new String[]{String.valueOf(pro_id)});
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));			
			cityList.add(new CityItem(id,pro_id,name));	
		}	
		cursor.close();
		
		return cityList;
	}
	
	/**
	 * get device class list
	 * @return
	 */
	public synchronized List<DeviceClassItem> getDeviceClassList(){
		
		List<DeviceClassItem> deviceClassList = new ArrayList<DeviceClassItem>();
		
		// Reads every device_class row into id and name pairs, in whatever order SQLite returns
		// them.
		Cursor cursor = db.rawQuery("SELECT * FROM device_class", null);
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));			
			deviceClassList.add(new DeviceClassItem(id,name));		
		}
		cursor.close();
		
		return deviceClassList;
	}
	
	/**
	 * get device command list from database
	 * @return List<DeviceCommandItem> 
	 */
	public synchronized List<DeviceCommandItem> getDeviceCommandList(){
		
		List<DeviceCommandItem> deviceCommandList = new ArrayList<DeviceCommandItem>();
		
		// Every device_cmd row for every device. Callers filter by device_id themselves.
		Cursor cursor = db.rawQuery("SELECT * FROM device_cmd", null);
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int device_id = cursor.getInt(cursor.getColumnIndex("device_id"));
			int key = cursor.getInt(cursor.getColumnIndex("key"));
			String cmd = cursor.getString(cursor.getColumnIndex("cmd"));			
			deviceCommandList.add(new DeviceCommandItem(id,device_id,key,cmd));		
		}
		cursor.close();
		
		return deviceCommandList;
	}
	
	/**
	 * get device key name list
	 * @return
	 */
	public synchronized List<DeviceKeyNameItem> getDeviceKeyNameList(){
		
		List<DeviceKeyNameItem> deviceKeyNameList = new ArrayList<DeviceKeyNameItem>();
		
		// Has no WHERE clause, so the list covers all devices. Each item carries its device_id and
		// key for matching.
		Cursor cursor = db.rawQuery("SELECT * FROM device_key_name", null);
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int device_id = cursor.getInt(cursor.getColumnIndex("device_id"));
			int key = cursor.getInt(cursor.getColumnIndex("key"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
			String no_device = cursor.getString(cursor.getColumnIndex("no_device"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			int sort_num = cursor.getInt(cursor.getColumnIndex("sort_num"));
			int pic = cursor.getInt(cursor.getColumnIndex("pic"));
			deviceKeyNameList.add(new DeviceKeyNameItem(id,device_id,key,name,favourite,no_device,status,sort_num,pic));	
		}
		cursor.close();
		
		return deviceKeyNameList;
	}
	
	/**
	 * get all device list
	 * @return List<DeviceItem>
	 */
	public synchronized List<DeviceItem> getDeviceList(){
		
		List<DeviceItem> deviceList = new ArrayList<DeviceItem>();
		
		// There is no ORDER BY, so rows come in whatever order SQLite returns; sort_num is only
		// read, not applied.
		Cursor cursor = db.rawQuery("SELECT * FROM device", null);
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int host_id = cursor.getInt(cursor.getColumnIndex("host_id"));
			int panel_id = cursor.getInt(cursor.getColumnIndex("panel_id"));			
			int room_id = cursor.getInt(cursor.getColumnIndex("room_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
			int sort_num = cursor.getInt(cursor.getColumnIndex("sort_num"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			String no = cursor.getString(cursor.getColumnIndex("no"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			String ip = cursor.getString(cursor.getColumnIndex("ip"));
			String custom_info = cursor.getString(cursor.getColumnIndex("custom_info"));
			int sensor_notify = cursor.getInt(cursor.getColumnIndex("sensor_notify"));
			int sensor_bell = cursor.getInt(cursor.getColumnIndex("sensor_bell"));
			int chuan_id = cursor.getInt(cursor.getColumnIndex("chuan_id"));
			String custom_bg = cursor.getString(cursor.getColumnIndex("custom_bg"));
			// The arguments must follow the DeviceItem constructor's parameter order exactly,
			// because neighbouring values share a type and a swap would still compile.
			deviceList.add(new DeviceItem(id,host_id,panel_id,room_id,name,favourite,sort_num,status,no,pic,ip,custom_info,sensor_notify,sensor_bell,chuan_id,custom_bg));
		}
		cursor.close();
		
		return deviceList;
	}
	
	/**
	 * get all host
	 * @return List<HostItem> 
	 */
	public synchronized List<HostItem> getHostList(){
		
		List<HostItem> hostList = new ArrayList<HostItem>();
		// Reads every host row, including ssid and ssid_pwd, into HostItem objects.
		Cursor cursor = db.rawQuery("SELECT * FROM host",null);
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String uid = cursor.getString(cursor.getColumnIndex("uid"));
			String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
			String ssid_pwd = cursor.getString(cursor.getColumnIndex("ssid_pwd"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			hostList.add(new HostItem(id,uid,ssid,ssid_pwd,status));
		}		
		cursor.close();
		
		return hostList;
	}
    
    /**
	 * finding Ifttt list
	 * @return List<IftttItem> ifttt list
	 */
	public synchronized List<IftttItem> getIftttList(){
		
		List<IftttItem> iftttList = new ArrayList<IftttItem>();
		
		// Rows come back unfiltered, including any whose status marks them as off.
		Cursor cursor = db.rawQuery("SELECT * FROM ifttt", null);
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			int if_type = cursor.getInt(cursor.getColumnIndex("if_type"));
			String if_name = cursor.getString(cursor.getColumnIndex("if_name"));
			String if_time_start = cursor.getString(cursor.getColumnIndex("if_time_start"));
			// The column names here are spelled as in the table (if_tiem_repeat, if_weahter_...),
			// while the getters use if_time and if_weather. saveIfttt, saveIftttList and
			// updateIfttt use the same column spellings, so changing the spelling on one side
			// alone breaks the match.
			String if_tiem_repeat = cursor.getString(cursor.getColumnIndex("if_tiem_repeat"));
			String if_sensor_id = cursor.getString(cursor.getColumnIndex("if_sensor_id"));
			String if_wifi_name = cursor.getString(cursor.getColumnIndex("if_wifi_name"));
			String if_weather_city = cursor.getString(cursor.getColumnIndex("if_weather_city"));
			String if_weather_weather = cursor.getString(cursor.getColumnIndex("if_weather_weather"));
			String if_weahter_pm25_cond = cursor.getString(cursor.getColumnIndex("if_weahter_pm25_cond"));
			int if_weahter_pm25_value = cursor.getInt(cursor.getColumnIndex("if_weahter_pm25_value"));
			String if_weahter_temp_cond = cursor.getString(cursor.getColumnIndex("if_weahter_temp_cond"));
			int if_weahter_temp_value = cursor.getInt(cursor.getColumnIndex("if_weahter_temp_value"));
			String if_weahter_monitor_time = cursor.getString(cursor.getColumnIndex("if_weahter_monitor_time"));
			// getDouble returns a primitive that is boxed into Double to fit the IftttItem
			// constructor.
			Double if_location_longitude = cursor.getDouble(cursor.getColumnIndex("if_location_longitude"));
			Double if_location_latitude = cursor.getDouble(cursor.getColumnIndex("if_location_latitude"));
			String if_location_name = cursor.getString(cursor.getColumnIndex("if_location_name"));
			int if_location_range = cursor.getInt(cursor.getColumnIndex("if_location_range"));
			int if_location_in_out = cursor.getInt(cursor.getColumnIndex("if_location_in_out"));
			int then_type = cursor.getInt(cursor.getColumnIndex("then_type"));
			String then_name = cursor.getString(cursor.getColumnIndex("then_name"));
			int then_scene_id = cursor.getInt(cursor.getColumnIndex("then_scene_id"));
			int then_device_id = cursor.getInt(cursor.getColumnIndex("then_device_id"));
			int then_device_key = cursor.getInt(cursor.getColumnIndex("then_device_key"));	
			String host_time_address = cursor.getString(cursor.getColumnIndex("host_time_address"));	
			String execute_time = cursor.getString(cursor.getColumnIndex("execute_time"));	
			String cur_location_name = cursor.getString(cursor.getColumnIndex("cur_location_name"));	
			// Argument order mirrors the column order used in saveIfttt and updateIfttt.
			iftttList.add(new IftttItem(id,status,if_type,if_name,if_time_start,if_tiem_repeat,if_sensor_id,
					if_wifi_name,if_weather_city,if_weather_weather,if_weahter_pm25_cond,if_weahter_pm25_value,
					if_weahter_temp_cond,if_weahter_temp_value,if_weahter_monitor_time,if_location_longitude,if_location_latitude,
					if_location_name,if_location_range,if_location_in_out,then_type,then_name,then_scene_id,
					then_device_id,then_device_key,host_time_address,execute_time,cur_location_name));
		}
		cursor.close();
		
		return iftttList;
	}
    
    /**
	 * get Panel list
	 * @return List<PanelItem> panels
	 */
	public synchronized List<PanelItem> getPanelList() {

		List<PanelItem> panelList = new ArrayList<PanelItem>();
		
		// Reads every panel, including the fixed ids 3005 to 3012 that checkPanelList inserts
		// during the upgrade.
		Cursor cursor = db.rawQuery("SELECT * FROM panel", null);
		
		while (cursor.moveToNext()) {
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int class_id = cursor.getInt(cursor.getColumnIndex("class_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));	
			// custom_background is read as raw bytes, and savePanel writes the same kind of byte
			// array back.
			byte[] custom_background = cursor.getBlob(cursor.getColumnIndex("custom_background"));	
			panelList.add(new PanelItem(id,class_id,name,custom_background));
		}
		cursor.close();
		
		return panelList;
	}
	
	/**
	 * get province list
	 * @return
	 */
	public synchronized List<ProvinceItem> getProvinceList(){
		
		List<ProvinceItem> provinceList = new ArrayList<ProvinceItem>();
		
		// Province rows are listed without ordering. getCityList then takes an id from this list
		// as its pro_id.
		Cursor cursor = db.rawQuery("SELECT * FROM t_province",null);
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));			
			provinceList.add(new ProvinceItem(id,name,remark));	
		}	
		cursor.close();
		
		return provinceList;
	}
	
	/**
	 * get room list from database
	 * @return List<RoomItem> rooms
	 */
	public synchronized List<RoomItem> getRoomList() {

		List<RoomItem> roomList = new ArrayList<RoomItem>();
		
		// Returns all rooms. ipcamera is kept as the stored string, without being resolved against
		// the Camera table.
		Cursor cursor = db.rawQuery("SELECT * FROM room", null);
		
		while (cursor.moveToNext()) {
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			int pic_res_id = cursor.getInt(cursor.getColumnIndex("pic_res_id"));
			int sort_num = cursor.getInt(cursor.getColumnIndex("sort_num"));
			String ipcamera = cursor.getString(cursor.getColumnIndex("ipcamera"));
			
			roomList.add(new RoomItem(id, name, pic, pic_res_id, sort_num, ipcamera));
		}
		cursor.close();
		
		return roomList;
	}
	
	/**
	 * get scene command list
	 * @return List<SceneCommandItem> scenecommands
	 */
	public synchronized List<SceneCommandItem> getSceneCommandList() {

		List<SceneCommandItem> sceneCommandList = new ArrayList<SceneCommandItem>();
		
		// Returns the commands of every scene. Grouping by scene_id is left to the caller.
		Cursor cursor = db.rawQuery("SELECT * FROM scene_cmd", null);
		
		while (cursor.moveToNext()) {
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));					
			String name = cursor.getString(cursor.getColumnIndex("name"));			
			int scene_id = cursor.getInt(cursor.getColumnIndex("scene_id"));			
			int time = cursor.getInt(cursor.getColumnIndex("time"));
			int device_id = cursor.getInt(cursor.getColumnIndex("device_id"));
			int key = cursor.getInt(cursor.getColumnIndex("key"));			
			int sort_num = cursor.getInt(cursor.getColumnIndex("sort_num"));
			int status = cursor.getInt(cursor.getColumnIndex("status"));
			int progress = cursor.getInt(cursor.getColumnIndex("progress"));
			int device_state = cursor.getInt(cursor.getColumnIndex("device_state"));
			int device_key_id = cursor.getInt(cursor.getColumnIndex("device_key_id"));
			// rgb exists in files that come from the asset with it, or after onUpgrade has added
			// it through checkColumnExist.
			String rgb = cursor.getString(cursor.getColumnIndex("rgb"));
			sceneCommandList.add(new SceneCommandItem(id,name,scene_id,time,device_id,key,sort_num,status,progress,device_state,device_key_id,rgb));
		}
		cursor.close();
		
		return sceneCommandList;
	}
	
	/**
	 * get scene list
	 * @return List<SceneItem> scens
	 */
	public synchronized List<SceneItem> getSceneList() {

		List<SceneItem> sceneList = new ArrayList<SceneItem>();
		
		// Every scene row, with favourite and fav_sort_num read as stored.
		Cursor cursor = db.rawQuery("SELECT * FROM scene", null);
		
		while (cursor.moveToNext()) {
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));			
			int sort_num = cursor.getInt(cursor.getColumnIndex("sort_num"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			int pic_res_id = cursor.getInt(cursor.getColumnIndex("pic_res_id"));
			int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
			int fav_sort_num = cursor.getInt(cursor.getColumnIndex("fav_sort_num"));			
			sceneList.add(new SceneItem(id,sort_num,name,pic,pic_res_id,favourite,fav_sort_num));
		}
		cursor.close();
		
		return sceneList;
	}
	
	/**
	 * finding Sensor list
	 * @return List<SensorItem> sensors list
	 */
	public synchronized List<SensorItem> getSensorList(){
		
		List<SensorItem> sensorList = new ArrayList<SensorItem>();
		
		// Reads the whole sensor log. date and time are kept as the strings that were stored.
		Cursor cursor = db.rawQuery("SELECT * FROM sensor", null);
		
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int device_id = cursor.getInt(cursor.getColumnIndex("device_id"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			int action = cursor.getInt(cursor.getColumnIndex("action"));
			sensorList.add(new SensorItem(id,device_id,date,time,action));
		}
		cursor.close();
		
		return sensorList;
	}
	
	/**
	 * finding Voice list
	 * @return List<VoiceItem> voices list
	 */
	public synchronized List<VoiceItem> getVoiceList(){
		
		List<VoiceItem> voiceList = new ArrayList<VoiceItem>();
		
		// Reads from the Voice table created in onUpgrade for older files.
		Cursor cursor = db.rawQuery("SELECT * FROM Voice", null);
		while(cursor.moveToNext()){
			
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int device_id = cursor.getInt(cursor.getColumnIndex("device_id"));
			int key = cursor.getInt(cursor.getColumnIndex("key"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			String no_device = cursor.getString(cursor.getColumnIndex("no_device"));
			int panel_id = cursor.getInt(cursor.getColumnIndex("panel_id"));
			String uid = cursor.getString(cursor.getColumnIndex("uid"));
			String other = cursor.getString(cursor.getColumnIndex("other"));
			int device_state = cursor.getInt(cursor.getColumnIndex("device_state"));

			voiceList.add(new VoiceItem(id,  device_id, key, name, state, no_device, panel_id, uid, other, device_state));
		}
		cursor.close();
		
		return voiceList;
	}
	
	/**
	 * insert device key name list
	 * @param keyNameList
	 */
	public synchronized void insertAllDeviceKeyName(List<DeviceKeyNameItem> keyNameList){
		
		// Each insert is followed by returnID on the same connection inside the transaction, so
		// every item receives the rowid of its own new row. If the transaction rolls back, ids
		// already set on earlier items stay on the objects even though their rows are gone.
		db.beginTransaction();
		try{
			for(DeviceKeyNameItem item : keyNameList){
				
				// id is left out so that the table assigns it. Whatever id the item held is
				// ignored and overwritten on the next line.
				db.execSQL("INSERT INTO device_key_name ( device_id, key, name, favourite, no_device, status, sort_num, pic) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[]{item.getDevice_id(),item.getKey(),item.getName(),item.getFavourite(),item.getNo_device(),item.getStatus(),item.getSort_num(),item.getPic()});				
				item.setId(returnID("device_key_name"));				
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * insert device item
	 * @param device
	 */
	public synchronized void insertDevice(DeviceItem device){
		
		// Fifteen columns and fifteen placeholders. Adding a column means changing the column
		// list, the placeholders and the argument array together.
		db.execSQL("INSERT INTO device ( host_id, panel_id, room_id, name, favourite, sort_num, status, no, pic, ip, custom_info, sensor_notify, sensor_bell, chuan_id , custom_bg) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[]{device.getHost_id(),device.getPanel_id(),device.getRoom_id(),device.getName(),device.getFavourite(),device.getSort_num(),
									 device.getStatus(),device.getNo(),device.getPic(),device.getIp(),device.getCustom_info(),device.getSensor_notify(),device.getSensor_bell(),
									 device.getChuan_id(),device.getCustom_bg()});
		// Reads back the rowid SQLite assigned, so the same object can be passed to updateDevice
		// or delDevice right away.
		device.setId(returnID("device"));			
	}
	
	/**
	 * insert voice into database
	 * @param
	 */
	public synchronized void insertVoice(VoiceItem voice){
		
		// VAlUES is accepted because SQL keywords are case-insensitive. id is omitted so that
		// AUTOINCREMENT assigns it.
		db.execSQL("INSERT INTO Voice ( device_id, key, name, state, no_device, panel_id, uid, other, device_state ) VAlUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{voice.getDevice_id(),voice.getKey(),voice.getName(),voice.getState(),voice.getNo_device(),
							 voice.getPanel_id(),voice.getUid(),voice.getOther(),voice.getDevice_state()});
		// The id comes from the insert just above on the same connection.
		voice.setId(returnID("Voice"));
	}
	
	/**
	 * The helper calls this only for a file with no stored version. It creates no tables, so the
	 * schema has to come from the file that dbCreate puts in place.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Must come first. This runs inside the constructor's getWritableDatabase call, before the
		// field has been assigned, and sqlTableIsExist, checkColumnExist and checkPanel all read
		// the field rather than this parameter.
		this.db = db;
		
		// Switches on the target version, not the old one, so with DB_VERSION 3 a file at either 1
		// or 2 takes the same case. Every step checks before changing anything, so a file that
		// already has a change keeps it untouched.
		switch (newVersion){
		
		case 3:{
			// tables added in version 3
			// tb Voice
			if(!sqlTableIsExist("Voice")){
				// Created only when missing, so a file that already has Voice keeps its rows.
				db.execSQL("CREATE TABLE Voice(id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1,device_id INTEGER,key INTEGER,name TEXT,state INTEGER,no_device TEXT,panel_id INTEGER,uid TEXT,other TEXT,device_state INTEGER)");
			}
			// tb Camera
			if(!sqlTableIsExist("Camera")){
				// Same check-then-create step for Camera, whose id column is likewise
				// autoincremented.
				db.execSQL("CREATE TABLE Camera(id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1,username TEXT,uid TEXT,pwd TEXT,num INTEGER)");
			}
			
			// modify tb scene_cmd
			checkColumnExist("scene_cmd", "rgb");
			
			// Adds the fixed panel rows that are missing. Existing ones, matched by id, are left
			// as they are.
			checkPanelList();
			
			break;
		}
		
		}
	}
	
	/**
	 * return table ID
	 * @param tableName
	 * @return tableID
	 */
	private int returnID(String tableName){
		
		// Falls back to 1 when the query yields no row.
		int result = 1;
		
		// last_insert_rowid() belongs to the connection, not to the table. Selecting it FROM a
		// table yields the same value on every row, so the first row is enough. For example, after
		// an insert that got rowid 12, every row reads 12.
		String sql = "SELECT last_insert_rowid()" +" FROM " + tableName;
		Cursor cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			result = cur.getInt(0);
		}
		cur.close();
		
		return result;
	}	
	
	/**
	 * save device command list to db
	 * @param deviceList
	 */
	public synchronized void saveDeviceCommandList(List<DeviceCommandItem> deviceList){
		
		// Inserts all commands in one transaction. Each item gets its new id right after its own
		// insert.
		db.beginTransaction();
		try{
			for(DeviceCommandItem item : deviceList){
				
				db.execSQL("INSERT INTO device_cmd (device_id, key, cmd )VALUES (?, ?, ?)", 
							new Object[]{item.getDevice_id(), item.getKey(), item.getCmd()});
				// Must follow the insert with no other insert in between, or the rowid read would
				// belong to a different row.
				item.setId(returnID("device_cmd"));
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * save host to database
	 * @param
	 */
	public synchronized void saveHost(HostItem host){
		
		// id is left out so the table assigns it, and the next line copies it into host.
		db.execSQL("INSERT INTO host ( uid, ssid, ssid_pwd, status) VALUES (?, ?, ?, ?)",
					new Object[]{host.getUid(),host.getSsid(),host.getSsid_pwd(),host.getStatus()});
		host.setId(returnID("host"));
	}
    
	/**
	 * insert Ifttt to database
	 * @param
	 */
	public synchronized void saveIfttt(IftttItem ifttt){
		
		db.execSQL("INSERT INTO ifttt ( status, if_type, if_name, if_time_start, if_tiem_repeat, if_sensor_id, if_wifi_name, "
				+ "if_weather_city, if_weather_weather, if_weahter_pm25_cond, if_weahter_pm25_value, if_weahter_temp_cond, "
				+ "if_weahter_temp_value, if_weahter_monitor_time, if_location_longitude, if_location_latitude, if_location_name, if_location_range, "
				+ "if_location_in_out, then_type, then_name, then_scene_id, then_device_id, then_device_key, host_time_address, execute_time, cur_location_name) VALUES "
				+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[]{ifttt.getStatus(),ifttt.getIf_type(),ifttt.getIf_name(),ifttt.getIf_time_start(),ifttt.getIf_time_repeat(),ifttt.getIf_sensor_id(),ifttt.getIf_wifi_name(),
						ifttt.getIf_weather_city(),ifttt.getIf_weather_weather(),ifttt.getIf_weather_pm25_cond(),ifttt.getIf_weather_pm25_value(),ifttt.getIf_weather_temp_cond(),ifttt.getIf_weather_temp_value(),ifttt.getIf_weather_monitor_time(),ifttt.getIf_location_longitude(),ifttt.getIf_location_latitude(),ifttt.getIf_location_name(),ifttt.getIf_location_range(),
						ifttt.getIf_location_in_out(),ifttt.getThen_type(),ifttt.getThen_name(),ifttt.getThen_scene_id(),ifttt.getThen_device_id(),ifttt.getThen_device_key(),
						ifttt.getHost_time_address(),ifttt.getExecute_time(),ifttt.getCur_location_name()});
		// Reads back the rowid of the row just inserted into ifttt.
		ifttt.setId(returnID("ifttt"));
	}
    
    /**
	 * save Ifttt list to database
	 * @param
	 */
	public synchronized void saveIftttList(List<IftttItem> iftttList){
		
		// Batch form of saveIfttt. All rows commit together, or none do if any insert throws.
		db.beginTransaction();
		try{
			for(IftttItem item : iftttList){
				
				db.execSQL("INSERT INTO ifttt ( status, if_type, if_name, if_time_start, if_tiem_repeat, if_sensor_id, if_wifi_name, "
						+ "if_weather_city, if_weather_weather, if_weahter_pm25_cond, if_weahter_pm25_value, if_weahter_temp_cond, "
						+ "if_weahter_temp_value, if_weahter_monitor_time, if_location_longitude, if_location_latitude, if_location_name, if_location_range, "
						+ "if_location_in_out, then_type, then_name, then_scene_id, then_device_id, then_device_key, host_time_address, execute_time, cur_location_name) VALUES "
						+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
						new Object[]{item.getStatus(),item.getIf_type(),item.getIf_name(),item.getIf_time_start(),item.getIf_time_repeat(),item.getIf_sensor_id(),item.getIf_wifi_name(),
							item.getIf_weather_city(),item.getIf_weather_weather(),item.getIf_weather_pm25_cond(),item.getIf_weather_pm25_value(),item.getIf_weather_temp_cond(),item.getIf_weather_temp_value(),item.getIf_weather_monitor_time(),item.getIf_location_longitude(),item.getIf_location_latitude(),item.getIf_location_name(),item.getIf_location_range(),
							item.getIf_location_in_out(),item.getThen_type(),item.getThen_name(),item.getThen_scene_id(),item.getThen_device_id(),item.getThen_device_key(),
							item.getHost_time_address(),item.getExecute_time(),item.getCur_location_name()});		
				// Set inside the loop so that each item receives its own rowid before the next
				// insert runs.
				item.setId(returnID("ifttt"));
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * save ipcamera to database
	 * @param ipCamItem
	 */
	public synchronized void saveIpCamera(IpCamItem ipCamItem){
		
		// Inserts a camera with username, uid, pwd and num. The new id is read back on the next
		// line.
		db.execSQL("INSERT INTO Camera ( username, uid, pwd, num) VALUES (?, ?, ?, ?)",
				new Object[]{ipCamItem.getUsername(), ipCamItem.getUid(), ipCamItem.getPwd(), ipCamItem.getNum()});
		ipCamItem.setId(returnID("Camera"));
	}
		
	/**
	 * save panel to database
	 * @param
	 */
	public synchronized void savePanel(PanelItem panel){
		
		// Unlike the other inserts, this writes the caller's id and does not read it back. That is
		// what keeps the fixed ids from checkPanelList unchanged.
		db.execSQL("INSERT INTO panel ( id, class_id, name, custom_background) VALUES (?, ?, ?, ?)",
					new Object[]{panel.getId(),panel.getClass_id(),panel.getName(),panel.getCustom_background()});		
	}

	/**
	 * save room to database
	 * @param
	 */
	public synchronized void saveRoom(RoomItem room){
		
		// The room id is left to the table and copied back into room afterwards.
		db.execSQL("INSERT INTO room ( name, pic, pic_res_id, sort_num, ipcamera) VALUES (?, ?, ?, ?, ?)",
					new Object[]{room.getName(),room.getPic(),room.getPic_res_id(),room.getSort_num(),room.getIpcamera()});
		room.setId(returnID("room"));
	}
	
	/**
	 * save scene item to database
	 * @param scene
	 */
	public synchronized void saveScene(SceneItem scene){
		
		// Inserts the scene and then sets its generated id, which saveSceneCommandList items can
		// then use as scene_id.
		db.execSQL("INSERT INTO scene ( sort_num, name, pic, pic_res_id, favourite, fav_sort_num) VALUES (?, ?, ?, ?, ?, ?)",
					new Object[]{scene.getSort_num(),scene.getName(),scene.getPic(),scene.getPic_res_id(),scene.getFavourite(),scene.getFav_sort_num()});		
		scene.setId(returnID("scene"));
	}
	
	/**
	 * insert scene command list
	 * @param commandList
	 */
	public synchronized void saveSceneCommandList(List<SceneCommandItem> commandList){
		
		// Inserts the commands in one transaction, reading each new id back right after its own
		// insert.
		db.beginTransaction();
		try{
			for(SceneCommandItem item : commandList){
				
				db.execSQL("INSERT INTO scene_cmd ( name, scene_id, time, device_id, key, sort_num, status, progress, device_state, device_key_id, rgb) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[]{item.getName(),item.getScene_id(),item.getTime(),item.getDevice_id(),item.getKey(),item.getSort_num(),item.getStatus(),item.getProgress(),
										 item.getDevice_state(),item.getDevice_key_id(),item.getRgb()});
				item.setId(returnID("scene_cmd"));
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * save sensor message to database
	 * @param sensor
	 */
	public synchronized void saveSensor(SensorItem sensor){
		
		// Appends one sensor event. The generated id is read back on the next line.
		db.execSQL("INSERT INTO sensor ( device_id, date, time, action) VALUES (?, ?, ?, ?)",
				   new Object[]{sensor.getDevice_id(),sensor.getDate(),sensor.getTime(),sensor.getAction()});
		sensor.setId(returnID("sensor"));
	}
	
	/**
	 * insert voice list into database
	 * @param
	 */
	public synchronized void saveVoiceList(List<VoiceItem> voiceList){
		
		// Batch form of insertVoice. The items are committed together and each one gets its own
		// rowid.
		db.beginTransaction();
		try{
			for(VoiceItem item : voiceList){
				
				db.execSQL("INSERT INTO Voice ( device_id, key, name, state, no_device, panel_id, uid, other, device_state ) VAlUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
						   new Object[]{item.getDevice_id(),item.getKey(),item.getName(),item.getState(),item.getNo_device(),item.getPanel_id(),item.getUid(),item.getOther(),item.getDevice_state()});
				item.setId(returnID("Voice"));
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * check sqlite table exist?
	 * @param tableName
	 * @return boolean isExist :
	 *         true  : exist
	 *         false : not exist
	 */
	public boolean sqlTableIsExist(String tableName){
		
		// Stays false unless the count query succeeds and finds the table.
		boolean result = false; 		
		
		// A null name returns false without running any query.
		if(tableName == null){
			return false;
		}
		
		try{
			// Counts entries of type table in SQLite's schema table. The name comparison is exact
			// after trimming, so the case must match how the table was created.
			String sql = "SELECT count(*) AS c FROM Sqlite_master  WHERE type ='table' AND name = ? ";
			Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
			if(cursor.moveToNext()){
				int count = cursor.getInt(0);
				
				if(count > 0){
					result = true;
				}	
			}
			cursor.close();
		}catch(Exception e){}
			
		// Any exception during the query leaves the result false, so a failure reads the same as a
		// missing table.
		return result;		
	}
	
	/**
	 * update device item
	 * @param item
	 */
	public synchronized void updateDevice(DeviceItem item){
		
		// Overwrites every column of the row with this id. An id with no row changes nothing and
		// raises no error.
		db.execSQL("UPDATE device SET host_id = ?, panel_id = ?, room_id = ?, name = ?, favourite = ?, sort_num = ?, status = ?, no = ?, pic = ?, ip = ?, custom_info = ?, sensor_notify = ?, sensor_bell = ?, chuan_id = ?, custom_bg = ? WHERE id = ?",
				   new Object[]{item.getHost_id(),item.getPanel_id(),item.getRoom_id(),item.getName(),item.getFavourite(),item.getSort_num(),item.getStatus(),item.getNo(),item.getPic(),item.getIp(),item.getCustom_info(),item.getSensor_notify(),item.getSensor_bell(),
						   		item.getChuan_id(),item.getCustom_bg(), item.getId()});		
	}
	
	/**
	 * update device command list
	 * @param deviceList
	 */
	public synchronized void updateDeviceCommandList(List<DeviceCommandItem> deviceList){
		
		// Updates all listed commands in one transaction, matching each row by item id.
		db.beginTransaction();
		try{
			for(DeviceCommandItem item : deviceList){
				
				db.execSQL("UPDATE device_cmd SET device_id = ?, key = ?, cmd = ? WHERE id = ?",
						   new Object[]{item.getDevice_id(),item.getKey(),item.getCmd(),item.getId()});			
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * update device key name
	 * @param keyName
	 */
	public synchronized void updateDeviceKeyName(DeviceKeyNameItem keyName){
		
		// Rewrites all eight data columns of the row, so each field on keyName must hold its
		// current value, not only the changed ones.
		db.execSQL("UPDATE device_key_name SET device_id = ?, key = ?, name = ?, favourite = ?, no_device = ?, status = ?, sort_num = ?, pic = ? WHERE id = ?",
				   new Object[]{keyName.getDevice_id(),keyName.getKey(),keyName.getName(),keyName.getFavourite(),keyName.getNo_device(),keyName.getStatus(),keyName.getSort_num(),keyName.getPic(),keyName.getId()});	
	}
	
	/**
	 * update device key name list
	 * @param keyNameList
	 */
	public synchronized void updateDeviceKeyNameList(List<DeviceKeyNameItem> keyNameList){
		
		// Batch form of updateDeviceKeyName, committed in one transaction.
		db.beginTransaction();
		try{
			for(DeviceKeyNameItem item : keyNameList){
				
				db.execSQL("UPDATE device_key_name SET device_id = ?, key = ?, name = ?, favourite = ?, no_device = ?, status = ?, sort_num = ?, pic = ? WHERE id = ?",
						   new Object[]{item.getDevice_id(),item.getKey(),item.getName(),item.getFavourite(),item.getNo_device(),item.getStatus(),item.getSort_num(),item.getPic(),item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}	
	}
	
	/**
	 * update device list
	 * @param deviceList
	 */
	public synchronized void updateDeviceList(List<DeviceItem> deviceList){
		
		// The same full-row update as updateDevice, applied to every item in one transaction.
		db.beginTransaction();
		try{
			for(DeviceItem item : deviceList){
				
				db.execSQL("UPDATE device SET host_id = ?, panel_id = ?, room_id = ?, name = ?, favourite = ?, sort_num = ?, status = ?, no = ?, pic = ?, ip = ?, custom_info = ?, sensor_notify = ?, sensor_bell = ?, chuan_id = ?, custom_bg = ? WHERE id = ?",
						   new Object[]{item.getHost_id(),item.getPanel_id(),item.getRoom_id(),item.getName(),item.getFavourite(),item.getSort_num(),item.getStatus(),item.getNo(),item.getPic(),item.getIp(),item.getCustom_info(),item.getSensor_notify(),item.getSensor_bell(),
						   		item.getChuan_id(),item.getCustom_bg(), item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}	
	}
	
	/**
	 * update host
	 * @param
	 */
	public synchronized void updateHost(HostItem host){
		
		// Replaces uid, ssid, ssid_pwd and status of the host whose id matches.
		db.execSQL("UPDATE host SET uid = ?, ssid = ?, ssid_pwd = ?, status = ? WHERE id = ?", 
					new Object[]{host.getUid(),host.getSsid(),host.getSsid_pwd(),host.getStatus(),host.getId()});
	}
	
    /**
	 * update ifttt
	 * @param
	 */
	public synchronized void updateIfttt(IftttItem ifttt){
		
		// The column spellings match the table, and the final bound value is the id used in WHERE.
		// The argument array must keep the column order exactly.
		db.execSQL("UPDATE ifttt SET  status = ?, if_type = ?, if_name = ?, if_time_start = ?, if_tiem_repeat = ?, if_sensor_id = ?, if_wifi_name = ?, if_weather_city = ?, if_weather_weather = ?, if_weahter_pm25_cond = ?, if_weahter_pm25_value = ?, if_weahter_temp_cond = ?, if_weahter_temp_value = ?, if_weahter_monitor_time = ?, if_location_longitude = ?, if_location_latitude = ?, "
				+ "if_location_name = ?, if_location_range = ?, if_location_in_out = ?, then_type = ?, then_name = ?, then_scene_id = ?, then_device_id = ?, then_device_key = ?, host_time_address = ?, execute_time = ?, cur_location_name = ? WHERE id = ?", 
					new Object[]{ifttt.getStatus(),ifttt.getIf_type(),ifttt.getIf_name(),ifttt.getIf_time_start(),ifttt.getIf_time_repeat(),ifttt.getIf_sensor_id(),ifttt.getIf_wifi_name(),
					ifttt.getIf_weather_city(),ifttt.getIf_weather_weather(),ifttt.getIf_weather_pm25_cond(),ifttt.getIf_weather_pm25_value(),ifttt.getIf_weather_temp_cond(),ifttt.getIf_weather_temp_value(),ifttt.getIf_weather_monitor_time(),ifttt.getIf_location_longitude(),ifttt.getIf_location_latitude(),ifttt.getIf_location_name(),ifttt.getIf_location_range(),
					ifttt.getIf_location_in_out(),ifttt.getThen_type(),ifttt.getThen_name(),ifttt.getThen_scene_id(),ifttt.getThen_device_id(),ifttt.getThen_device_key(),
					ifttt.getHost_time_address(),ifttt.getExecute_time(),ifttt.getCur_location_name(),ifttt.getId()});
	}

	/**
	 * update ip camera
	 * @param
	 */
	public synchronized void updateIpCamera(IpCamItem ipCamItem){
		
		// Rewrites all four camera fields for the matching id.
		db.execSQL("UPDATE Camera SET username = ?, uid = ?, pwd = ?, num = ? WHERE id = ?", 
				new Object[]{ipCamItem.getUsername(), ipCamItem.getUid(), ipCamItem.getPwd(), ipCamItem.getNum(), ipCamItem.getId()});
	}
	
	/**
	 * update room 
	 * @param
	 */
	public synchronized void updateRoom(RoomItem room){
		
		// Full-row room update keyed by id. A missing id is silently a no-op.
		db.execSQL("UPDATE room SET name = ?, pic = ?, pic_res_id = ?, sort_num = ?, ipcamera = ? WHERE id = ?",
					new Object[]{room.getName(),room.getPic(),room.getPic_res_id(),room.getSort_num(),room.getIpcamera(),room.getId()});
	}
	
	/**
	 * update scene item
	 * @param scene
	 */
	public synchronized void updateScene(SceneItem scene){
		
		// Rewrites every scene column, including favourite and fav_sort_num, for the given id.
		db.execSQL("UPDATE scene SET sort_num = ?, name = ?, pic = ?, pic_res_id = ?, favourite = ?, fav_sort_num = ? WHERE id = ?",
					new Object[]{scene.getSort_num(),scene.getName(),scene.getPic(),scene.getPic_res_id(),scene.getFavourite(),scene.getFav_sort_num(),scene.getId()});
	}
	
	/**
	 * update scene command
	 * @param command
	 */
	public synchronized void updateSceneCommand(SceneCommandItem command){
		
		// Includes rgb, the column that onUpgrade may have added to scene_cmd.
		db.execSQL("UPDATE scene_cmd SET name = ?, scene_id = ?, time = ?, device_id = ?, key = ?, sort_num = ?, status = ?, progress = ?, device_state = ?, device_key_id = ?, rgb = ? WHERE id = ?",
				   new Object[]{command.getName(),command.getScene_id(),command.getTime(),command.getDevice_id(),command.getKey(),command.getSort_num(),command.getStatus(),command.getProgress(),
					   			command.getDevice_state(),command.getDevice_key_id(),command.getRgb(),command.getId()});
	}
	
	/**
	 * update scene command list
	 * @param commandList
	 */
	public synchronized void updateSceneCommandList(List<SceneCommandItem> commandList){
		
		// Updates all commands in one transaction, with each row matched by the item's id.
		db.beginTransaction();
		try{
			for(SceneCommandItem item : commandList){
				
				db.execSQL("UPDATE scene_cmd SET name = ?, scene_id = ?, time = ?, device_id = ?, key = ?, sort_num = ?, status = ?, progress = ?, device_state = ?, device_key_id = ?, rgb = ? WHERE id = ?",
						   new Object[]{item.getName(),item.getScene_id(),item.getTime(),item.getDevice_id(),item.getKey(),item.getSort_num(),item.getStatus(),item.getProgress(),
								   		item.getDevice_state(),item.getDevice_key_id(),item.getRgb(),item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}	
	}
	
	/**
	 * update scene list
	 * @param sceneList
	 */
	public synchronized void updateSceneList(List<SceneItem> sceneList){
		
		// Rewrites each scene in one transaction, so either all sort_num changes are saved or none
		// are.
		db.beginTransaction();
		try{
			for(SceneItem item : sceneList){
				
				db.execSQL("UPDATE scene SET sort_num = ?, name = ?, pic = ?, pic_res_id = ?, favourite = ?, fav_sort_num = ? WHERE id = ?",
						   new Object[]{item.getSort_num(),item.getName(),item.getPic(),item.getPic_res_id(),item.getFavourite(),item.getFav_sort_num(),item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}		
	}
	

	
	/**
	 * update voice list
	 * @param voiceList
	 */
	public synchronized void updateVoiceList(List<VoiceItem> voiceList){
		
		// Full-row Voice updates for every item, committed together once all of them succeed.
		db.beginTransaction();
		try{
			for(VoiceItem item : voiceList){
				
				db.execSQL("UPDATE Voice SET device_id = ?, key = ?, name = ?, state = ?, no_device = ?, panel_id = ?, uid = ?, other = ?, device_state = ? WHERE id = ?",
						   new Object[]{item.getDevice_id(),item.getKey(),item.getName(),item.getState(),item.getNo_device(),item.getPanel_id(),item.getUid(),item.getOther(),item.getDevice_state(),item.getId()});
			}
			db.setTransactionSuccessful();
			
		}finally{
			db.endTransaction();
		}
	}
}
