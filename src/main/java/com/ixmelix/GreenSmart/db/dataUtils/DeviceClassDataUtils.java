/*
 * Loads every device class row from SysDB into an in-memory list of DeviceClassEntity wrappers
 * when the lazily created singleton is first requested, and hands callers copies of that list.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceClassItem;
import com.ixmelix.GreenSmart.model.DeviceClassEntity;

import java.util.ArrayList;
import java.util.List;

public class DeviceClassDataUtils {
	private static DeviceClassDataUtils deviceClassDataUtils;
	/**
	 * Filled by initialize; stays empty if SysDB returns null.
	 */
	private List<DeviceClassEntity> deviceClassList = new ArrayList<>();

	DeviceClassDataUtils() {
		initialize();
	}
	
	public static synchronized DeviceClassDataUtils getInstance() {
		if (null == deviceClassDataUtils) {
			deviceClassDataUtils = new DeviceClassDataUtils();
		}
		return deviceClassDataUtils;
	}
	
	public synchronized List<DeviceClassEntity> getDeviceClassList(){
		// A new list is returned so callers can add or remove entries without touching the cache;
		// the entity objects themselves are shared.
		List<DeviceClassEntity> deviceClassList = new ArrayList<>();
		deviceClassList.addAll(this.deviceClassList);
		return deviceClassList;
	}
	
	public void initialize() {
		deviceClassList.clear();
		
        List<DeviceClassItem> deviceList = SysDB.getInstance().getDeviceClassList();
        if (deviceList != null) {
            for (DeviceClassItem item : deviceList) {
            	deviceClassList.add(new DeviceClassEntity(item));
            }
        }
    }
}
