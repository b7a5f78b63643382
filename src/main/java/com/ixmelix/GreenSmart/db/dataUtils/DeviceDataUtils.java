/*
 * Caches all device rows from SysDB as DeviceEntity objects in a lazily created singleton and
 * serves filtered or sorted copies of that cache. Saves and deletes change the cache and SysDB
 * together, while updates only pass the entity's item or items to SysDB. Sorted results use the
 * comparator on sort_num.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.model.DeviceEntity;
import com.ixmelix.GreenSmart.model.DeviceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceDataUtils {
	private static DeviceDataUtils deviceDataUtils;
	private List<DeviceEntity> deviceList = new ArrayList<>();

	DeviceDataUtils() {
		initialize();
	}
	
	public static synchronized DeviceDataUtils getInstance() {
		if (null == deviceDataUtils) {
			deviceDataUtils = new DeviceDataUtils();
		}
		return deviceDataUtils;
	}
	
	public synchronized void deleteDeviceEntity(DeviceEntity deviceEntity) {
		deviceList.remove(deviceEntity);
		SysDB.getInstance().delDevice(deviceEntity.getDeviceItem());
	}
	
	/**
	 * Linear scan that returns the first device whose item id matches, or null when none does.
	 */
	public synchronized DeviceEntity getUserDeviceEntityForID(int deviceID){
		for (DeviceEntity deviceEntity : deviceList) {
			if (deviceEntity.getDeviceItem().getId() == deviceID) {
				return deviceEntity;
			}
		}
		return null;
	}
	
	public synchronized List<DeviceEntity> getUserDeviceList(){
		List<DeviceEntity> deviceList = new ArrayList<>();
		deviceList.addAll(this.deviceList);
		return deviceList;
	}
	
	public synchronized List<DeviceEntity> getUserDeviceListBySort(){
		List<DeviceEntity> deviceList = new ArrayList<>();
		deviceList.addAll(this.deviceList);
		// Sorts the copy, not the cache, so the stored order stays as loaded from SysDB.
		Collections.sort(deviceList,new DeviceComparator());
		return deviceList;
	}
	
	public synchronized List<DeviceEntity> getUserDeviceListBySortAndFav(){
		List<DeviceEntity> deviceList = new ArrayList<>();
		for (DeviceEntity deviceEntity : this.deviceList) {
			// Keeps only favourites (favourite == 1) and excludes any with panel id 10009, even
			// when they are marked favourite.
			if (deviceEntity.getDeviceItem().getFavourite() == 1 && deviceEntity.getDeviceItem().getPanel_id()!=10009) {
				deviceList.add(deviceEntity);
			}
		}
		Collections.sort(deviceList,new DeviceComparator());
		return deviceList;
	}
	
	public synchronized List<DeviceEntity> getUserDeviceListForHostID(int hostID){
		List<DeviceEntity> deviceList = new ArrayList<>();
		for (DeviceEntity deviceEntity : this.deviceList) {
			if (deviceEntity.getDeviceItem().getHost_id() == hostID) {
				deviceList.add(deviceEntity);
			}
		}
		return deviceList;
	}
	
	public synchronized List<DeviceEntity> getUserDeviceListForPanelId(int panelID){
		List<DeviceEntity> deviceList = new ArrayList<>();
		for (DeviceEntity deviceEntity : this.deviceList) {
			if (deviceEntity.getDeviceItem().getPanel_id() == panelID) {
				deviceList.add(deviceEntity);
			}
		}
		return deviceList;
	}
	
	/**
	 * Adds each device at most once, in cache order, if its panel id equals either argument.
	 * Passing the same id twice gives the same result as the one-argument overload.
	 */
	public synchronized List<DeviceEntity> getUserDeviceListForPanelId(int panelID1,int panelID2){
		List<DeviceEntity> deviceList = new ArrayList<>();
		for (DeviceEntity deviceEntity : this.deviceList) {
			if (deviceEntity.getDeviceItem().getPanel_id() == panelID1) {
				deviceList.add(deviceEntity);
			}else if (deviceEntity.getDeviceItem().getPanel_id() == panelID2) {
				deviceList.add(deviceEntity);
			}
		}
		return deviceList;
	}
	
	public synchronized List<DeviceEntity> getUserDeviceListForRoomID(int roomID){
		List<DeviceEntity> deviceList = new ArrayList<>();
		for (DeviceEntity deviceEntity : this.deviceList) {
			if (deviceEntity.getDeviceItem().getRoom_id() == roomID) {
				deviceList.add(deviceEntity);
			}
		}
		
		// Room results come back ordered by sort_num, unlike the host and panel filters, which
		// keep cache order.
		Collections.sort(deviceList, new DeviceComparator());
		
		return deviceList;
	}
	
	public void initialize() {
        deviceList.clear();
		
        List<DeviceItem> deviceList = SysDB.getInstance().getDeviceList();
        // A null result from SysDB leaves the cache empty rather than failing.
        if (deviceList != null) {
            for (DeviceItem item : deviceList) {
            	this.deviceList.add(new DeviceEntity(item));
            }
        }
    }
	
	public synchronized void saveDeviceEntity(DeviceEntity deviceEntity){
		// The cache gets the entity before SysDB inserts its item. There is no check for an
		// existing equal entry, so saving the same entity twice lists it twice.
		deviceList.add(deviceEntity);
		SysDB.getInstance().insertDevice(deviceEntity.getDeviceItem());
	}
	
	public synchronized void updateDeviceEntity(DeviceEntity deviceEntity){
		SysDB.getInstance().updateDevice(deviceEntity.getDeviceItem());
	}
	
	public synchronized void updateDeviceList(List<DeviceEntity> deviceList){
		SysDB.getInstance().updateDeviceList(DeviceList.entityListToItemList(deviceList));
	}
	
	/**
	 * Compares by ascending sort_num; Collections.sort is stable, so ties keep cache order. E.g.
	 * sort numbers 3, 1, 3 become 1, 3, 3, with the two 3s in their original order.
	 */
	private class DeviceComparator implements Comparator<DeviceEntity> {

		@Override
		public int compare(DeviceEntity lhs, DeviceEntity rhs) {
			int lhsSortNum = lhs.getDeviceItem().getSort_num();
			int rhsSortNum = rhs.getDeviceItem().getSort_num();
			if (lhsSortNum > rhsSortNum) {
	            return 1;
	        }else if (lhsSortNum < rhsSortNum) {
				return -1;
			} else {
				return 0;
			}
		}
		
	}
}
