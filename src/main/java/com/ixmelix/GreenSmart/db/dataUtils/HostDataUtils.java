/*
 * Mirrors the host table from SysDB in a lazily created singleton list of HostEntity objects,
 * answering lookups by numeric id or uid and copying the list out. Saves and deletes change the
 * list and SysDB together, while updates go straight to SysDB.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.model.HostEntity;

import java.util.ArrayList;
import java.util.List;

public class HostDataUtils {
	private static HostDataUtils hostDataUtils;
	private List<HostEntity> hostList = new ArrayList<>();

	HostDataUtils() {
		initialize();
	}
	
	public static synchronized HostDataUtils getInstance() {
		if (null == hostDataUtils) {
			hostDataUtils = new HostDataUtils();
		}
		return hostDataUtils;
	}
	
	public synchronized void deleteHostEntity(HostEntity hostEntity) {
		hostList.remove(hostEntity);
		SysDB.getInstance().deleteHostItem(hostEntity.getHostItem());
	}
	
	public synchronized HostEntity getHostEntityForID(int hostID){
		for (HostEntity hostEntity : hostList) {
			if (hostEntity.getHostItem().getId() == hostID) {
				return hostEntity;
			}
		}
		return null;
	}
	
	/**
	 * Uses an exact, case-sensitive String.equals match on the stored uid; the first match wins,
	 * and null means none.
	 */
	public synchronized HostEntity getHostEntityForUID(String UID){
		for (HostEntity hostEntity : hostList) {
			if (hostEntity.getHostItem().getUid().equals(UID)) {
				return hostEntity;
			}
		}
		return null;
	}
	
	public synchronized List<HostEntity> getRoomList(){
		// Returns a copy of all hosts; changing it does not alter the cache.
		List<HostEntity> roomList = new ArrayList<>();
		roomList.addAll(hostList);
		return roomList;
	}
	
	public void initialize() {
		hostList.clear();
		
        List<HostItem> hostList = SysDB.getInstance().getHostList();
        if (hostList != null) {
            for (HostItem item : hostList) {
            	this.hostList.add(new HostEntity(item));
            }
        }
    }
	
	public synchronized void saveHostEntity(HostEntity hostEntity){
		// Appended before SysDB saves it, with no duplicate check.
		hostList.add(hostEntity);
		SysDB.getInstance().saveHost(hostEntity.getHostItem());
	}
	
	public synchronized void updateHostEntity(HostEntity hostEntity){
		SysDB.getInstance().updateHost(hostEntity.getHostItem());
	}
	
}
