/*
 * Caches the Ifttt rules from SysDB in a lazily built singleton and serves copies, id lookups and
 * lists split by run status. Single saves and deletes change the cache and SysDB together. List
 * saves add only entries not already cached, and updates go to SysDB alone.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.IftttItem;
import com.ixmelix.GreenSmart.model.IftttEntity;
import com.ixmelix.GreenSmart.model.IftttList;

import java.util.ArrayList;
import java.util.List;

public class IftttDataUtils {
	private static IftttDataUtils iftttDataUtils;
	private List<IftttEntity> iftttList = new ArrayList<>();

	IftttDataUtils() {
		initialize();
	}
	
	public static synchronized IftttDataUtils getInstance() {
		if (null == iftttDataUtils) {
			iftttDataUtils = new IftttDataUtils();
		}
		return iftttDataUtils;
	}
	
	public synchronized void deleteIftttEntity(IftttEntity iftttEntity) {
		iftttList.remove(iftttEntity);
		SysDB.getInstance().deleteIfttt(iftttEntity.getIftttItem());
	}
	
	/**
	 * Returns the first rule whose item id matches, or null.
	 */
	public synchronized IftttEntity getIftttEntityForID(int iftttID){
		for (IftttEntity iftttEntity : iftttList) {
			if (iftttEntity.getIftttItem().getId() == iftttID) {
				return iftttEntity;
			}
		}
		return null;
	}
	
	public synchronized List<IftttEntity> getIftttList(){
		final List<IftttEntity> deviceList = new ArrayList<>();
		deviceList.addAll(iftttList);
		return deviceList;
	}
	
	/**
	 * isOpen true collects status 1 and false collects status 0, so a rule with any other status
	 * appears in neither list.
	 */
	public synchronized List<IftttEntity> getIftttListForIsOpen(boolean isOpen){
		final List<IftttEntity> deviceList = new ArrayList<>();
		for (IftttEntity iftttEntity : iftttList) {
			// status 1 = running, 0 = stopped
			if (isOpen) {
				if (iftttEntity.getIftttItem().getStatus() == 1) {
					deviceList.add(iftttEntity);
				}
			}else if (iftttEntity.getIftttItem().getStatus() == 0) {
				deviceList.add(iftttEntity);
			}
		}
		return deviceList;
	}
	
	public void initialize() {
        iftttList.clear();
		
        final List<IftttItem> deviceList = SysDB.getInstance().getIftttList();
        if (deviceList != null) {
            for (IftttItem item : deviceList) {
            	iftttList.add(new IftttEntity(item));
            }
        }
    }
	
	public synchronized void saveIftttEntity(IftttEntity iftttEntity){
		// Unlike saveIftttList, this adds the entity even when an equal one is already cached.
		iftttList.add(iftttEntity);
		SysDB.getInstance().saveIfttt(iftttEntity.getIftttItem());
	}
	
	public synchronized void saveIftttList(List<IftttEntity> iftttList){
		List<IftttEntity> addDeviceCommandList = new ArrayList<IftttEntity>();
		addDeviceCommandList.addAll(iftttList);
		// Entries equal to a cached one are dropped; e.g. cache {A} and input {A, B} append and
		// save only B, and A is not updated.
		addDeviceCommandList.removeAll(this.iftttList);
		
		this.iftttList.addAll(addDeviceCommandList);
		SysDB.getInstance().saveIftttList(IftttList.entityListToItemList(addDeviceCommandList));
	}
	
	public synchronized void updateIftttEntity(IftttEntity iftttEntity){
		SysDB.getInstance().updateIfttt(iftttEntity.getIftttItem());
	}
	
}
