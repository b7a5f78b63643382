/*
 * Holds every device key name entry from SysDB as DeviceKeyNameEntity objects in a lazily built
 * singleton cache. Reads filter that cache by device id, entry id or favourite flag, and the
 * per-device and favourite lists are sorted by key. Saves insert only entries not already cached.
 * Deletes remove all entries of one device from both the cache and SysDB.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.model.DeviceKeyNameEntity;
import com.ixmelix.GreenSmart.model.DeviceKeyNameList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceKeyNameDataUtils {
	private static DeviceKeyNameDataUtils deviceKeyNameDataUtils;
	private List<DeviceKeyNameEntity> deviceKeyNameList = new ArrayList<>();

	DeviceKeyNameDataUtils() {
		initialize();
	}
	
	public static synchronized DeviceKeyNameDataUtils getInstance() {
		if (null == deviceKeyNameDataUtils) {
			deviceKeyNameDataUtils = new DeviceKeyNameDataUtils();
		}
		return deviceKeyNameDataUtils;
	}
	
	public synchronized void deleteDeviceKeyNameListForDeviceID(int deviceID){
		// Reuses the sorted per-device lookup under the same reentrant lock; that one list then
		// drives both the cache removal and the SysDB delete.
		List<DeviceKeyNameEntity> deviceKeyNameList = getDeviceKeyNameEntityForDeviceId(deviceID);
		
		this.deviceKeyNameList.removeAll(deviceKeyNameList);
		SysDB.getInstance().deleteDeviceKeyNameList(DeviceKeyNameList.entityListToItemList(deviceKeyNameList));
	}
	
	public synchronized List<DeviceKeyNameEntity> getDeviceKeyNameEntityForDeviceId(int deviceID){
		List<DeviceKeyNameEntity> deviceKeyNameList = new ArrayList<>();
        for (DeviceKeyNameEntity deviceKeyNameEntity : this.deviceKeyNameList) {
        	if (deviceKeyNameEntity.getDeviceKeyNameItem().getDevice_id() == deviceID) {
        		deviceKeyNameList.add(deviceKeyNameEntity);
			}
		}
        // Sorts ascending by key, e.g. keys 4, 1, 2 come back as 1, 2, 4.
        Collections.sort(deviceKeyNameList,new DeviceKeyNameCommandComparator());
        return deviceKeyNameList;
    }
	
	/**
	 * Returns the first entry whose own item id matches, not its device id, or null.
	 */
	public synchronized DeviceKeyNameEntity getDeviceKeyNameEntityForID(int deviceKeyID){
		for (DeviceKeyNameEntity deviceKeyNameEntity : deviceKeyNameList) {
			if (deviceKeyNameEntity.getDeviceKeyNameItem().getId() == deviceKeyID) {
				return deviceKeyNameEntity;
			}
		}
		return null;
	}
	
	public synchronized List<DeviceKeyNameEntity> getDeviceKeyNameList(){
		List<DeviceKeyNameEntity> deviceList = new ArrayList<>();
		deviceList.addAll(deviceKeyNameList);
		
		return deviceList;
	}
	
	public synchronized List<DeviceKeyNameEntity> getDeviceKeyNameListForFav(){
		List<DeviceKeyNameEntity> deviceList = new ArrayList<>();
		for (DeviceKeyNameEntity deviceKeyNameEntity : deviceKeyNameList) {
			// Only favourite == 1 counts; any other value is left out. The result spans all
			// devices and is sorted by key alone, so entries of different devices with equal keys
			// keep cache order.
			if (deviceKeyNameEntity.getDeviceKeyNameItem().getFavourite() == 1) {
				deviceList.add(deviceKeyNameEntity);
			}
		}
		Collections.sort(deviceList,new DeviceKeyNameCommandComparator());
		
		return deviceList;
	}
	
	public void initialize() {
		deviceKeyNameList.clear();
		
        List<DeviceKeyNameItem> deviceKeyNameList = SysDB.getInstance().getDeviceKeyNameList();
        if (deviceKeyNameList != null) {
            for (DeviceKeyNameItem item : deviceKeyNameList) {
            	this.deviceKeyNameList.add(new DeviceKeyNameEntity(item));
            }
        }
    }
	
	public synchronized void saveDeviceKeyNameEntityList(List<DeviceKeyNameEntity> deviceKeyNameList){
		List<DeviceKeyNameEntity> addDeviceCommandList = new ArrayList<DeviceKeyNameEntity>();
		addDeviceCommandList.addAll(deviceKeyNameList);
		// Drops input entries that are equal to a cached one, so only new entries are appended and
		// inserted; entries already cached are neither appended nor sent to SysDB here.
		addDeviceCommandList.removeAll(this.deviceKeyNameList);
		
		this.deviceKeyNameList.addAll(addDeviceCommandList);
		SysDB.getInstance().insertAllDeviceKeyName(DeviceKeyNameList.entityListToItemList(addDeviceCommandList));
	}
	
	public synchronized void updateDeviceKeyNameEntity(DeviceKeyNameEntity deviceKeyNameEntity){
		SysDB.getInstance().updateDeviceKeyName(deviceKeyNameEntity.getDeviceKeyNameItem());
	}
	
	/**
	 * Writes the items of the given entities to SysDB without touching the cache list.
	 */
	public synchronized void updateDeviceKeyNameList(List<DeviceKeyNameEntity> deviceKeyNameList){
		SysDB.getInstance().updateDeviceKeyNameList(DeviceKeyNameList.entityListToItemList(deviceKeyNameList));
	}
	
	/**
	 * Compares by key only; equal keys return 0.
	 */
	private class DeviceKeyNameCommandComparator implements Comparator<DeviceKeyNameEntity> {

		@Override
		public int compare(DeviceKeyNameEntity lhs, DeviceKeyNameEntity rhs) {
			int key = lhs.getDeviceKeyNameItem().getKey();
			int keyName = rhs.getDeviceKeyNameItem().getKey();
			if (key > keyName) {
	            return 1;
	        }else if (key < keyName) {
				return -1;
			} else {
				return 0;
			}
		}
		
	}
}
