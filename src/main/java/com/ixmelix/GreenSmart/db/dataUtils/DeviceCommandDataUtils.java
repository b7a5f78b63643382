/*
 * Keeps an in-memory cache of device command entities, loaded from SysDB on the first getInstance
 * call, and writes each change to both that cache and SysDB. Lookups and deletes filter the cache
 * by device id. Saves split the incoming list into entries not yet cached, which are appended and
 * inserted, and entries already cached, which are only sent to SysDB as updates. Public mutators
 * and lookups are synchronized on the singleton.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceCommandItem;
import com.ixmelix.GreenSmart.model.DeviceCommandEntity;
import com.ixmelix.GreenSmart.model.DeviceCommandList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DeviceCommandDataUtils {
	private List<DeviceCommandEntity> deviceCommandList = new ArrayList<>();
	private static DeviceCommandDataUtils deviceCommandDataUtils;
	
	DeviceCommandDataUtils() {
		initialize();
	}
	
	public static synchronized DeviceCommandDataUtils getInstance() {
		if (null == deviceCommandDataUtils) {
			deviceCommandDataUtils = new DeviceCommandDataUtils();
		}
		return deviceCommandDataUtils;
	}
	
	public synchronized void deleteDeviceCommandListForDeviceID(int deviceID) {
		// The filtered list is built under the same lock, which is reentrant. It is then removed
		// from the cache and passed to SysDB as items, so both stay in step.
		List<DeviceCommandEntity> deviceCommandList = getDeviceCommandListForDeviceID(deviceID);
		this.deviceCommandList.removeAll(deviceCommandList);
		SysDB.getInstance().deleteDeviceCommandList(DeviceCommandList.entityListToItemList(deviceCommandList));
	}
	
	public synchronized List<DeviceCommandEntity> getDeviceCommandListForDeviceID(int deviceID){
		List<DeviceCommandEntity> deviceCommandList = new ArrayList<>();
		for (DeviceCommandEntity deviceCommandEntity : this.deviceCommandList) {
			if (deviceCommandEntity.getDeviceCommandItem().getDevice_id() == deviceID) {
				deviceCommandList.add(deviceCommandEntity);
			}
		}
		return deviceCommandList;
	}
	
	public void initialize() {
		deviceCommandList.clear();
		
        List<DeviceCommandItem> deviceList = SysDB.getInstance().getDeviceCommandList();
        if (deviceList != null) {
            for (DeviceCommandItem item : deviceList) {
            	deviceCommandList.add(new DeviceCommandEntity(item));
            }
        }
    }
	
	public synchronized void saveDeviceCommandList(List<DeviceCommandEntity> deviceCommandList){
		List<DeviceCommandEntity> addDeviceCommandList = new ArrayList<DeviceCommandEntity>();
		addDeviceCommandList.addAll(deviceCommandList);
		// Drops input entries that are equal to a cached one by equals, leaving only new ones;
		// e.g. cache {A, B} and input {B, C} give {C}.
		addDeviceCommandList.removeAll(this.deviceCommandList);
		
		List<DeviceCommandEntity> updateDeviceCommandList = new ArrayList<DeviceCommandEntity>();
		updateDeviceCommandList.addAll(deviceCommandList);
		// What remains is the input entries already cached, {B} in that example. They go to SysDB
		// as updates before the new ones are inserted.
		updateDeviceCommandList.removeAll(addDeviceCommandList);
		updateDeviceCommandList(updateDeviceCommandList);
		
		this.deviceCommandList.addAll(addDeviceCommandList);
		SysDB.getInstance().saveDeviceCommandList(DeviceCommandList.entityListToItemList(addDeviceCommandList));
	}
	
	public synchronized void updateDeviceCommandList(List<DeviceCommandEntity> deviceCommandList){
		SysDB.getInstance().updateDeviceCommandList(DeviceCommandList.entityListToItemList(deviceCommandList));
	}
	
	/**
	 * Orders commands by ascending item id.
	 */
	private class DeviceCmdComparator implements Comparator<DeviceCommandEntity> {

		@Override
		public int compare(DeviceCommandEntity lhs, DeviceCommandEntity rhs) {
			int lhsId = lhs.getDeviceCommandItem().getId();
			int rhsId = rhs.getDeviceCommandItem().getId();
			if (lhsId > rhsId) {
	            return 1;
	        }else if (lhsId < rhsId) {
				return -1;
			} else {
				return 0;
			}
		}
		
	}
	
}
