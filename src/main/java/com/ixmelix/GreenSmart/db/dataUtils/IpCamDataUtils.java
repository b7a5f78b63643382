/*
 * Keeps the IP camera rows from SysDB as IpCamEntity objects in a lazily created singleton list.
 * It offers lookup by uid, a copy of the list, and save, update and delete calls that write
 * through to SysDB. Save and delete also change the list; update only writes to SysDB.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.IpCamItem;
import com.ixmelix.GreenSmart.model.IpCamEntity;

import java.util.ArrayList;
import java.util.List;

public class IpCamDataUtils {
	private static IpCamDataUtils ipCamDataUtils;
	private List<IpCamEntity> ipCamList = new ArrayList<>();

	IpCamDataUtils() {
		initialize();
	}
	
	public static synchronized IpCamDataUtils getInstance() {
		if (null == ipCamDataUtils) {
			ipCamDataUtils = new IpCamDataUtils();
		}
		return ipCamDataUtils;
	}
	
	public void deleteIpCamEntity(IpCamEntity ipCamEntity) {
		ipCamList.remove(ipCamEntity);
		SysDB.getInstance().deleteIpCamera(ipCamEntity.getIpCamItem());
	}
	
	/**
	 * Returns the first camera whose uid equals the given one exactly, via String.equals, or null.
	 */
	public IpCamEntity getIpCamEntityForUID(String UID) {
		for (IpCamEntity ipCamEntity : ipCamList) {
			if (ipCamEntity.getIpCamItem().getUid().equals(UID)) {
				return ipCamEntity;
			}
		}
		return null;
	}
	
	public List<IpCamEntity> getIpCamList() {
		// Builds a fresh list so callers cannot change the cache through it.
		List<IpCamEntity> ipCamList = new ArrayList<>();
		ipCamList.addAll(this.ipCamList);
		return ipCamList;
	}
	
	public void initialize() {
		ipCamList.clear();
		
		List<IpCamItem> ipCamList = SysDB.getInstance().getAllIpCamera();
		if (ipCamList != null) {
			for (IpCamItem item : ipCamList) {
				this.ipCamList.add(new IpCamEntity(item));
			}
		}
	}
	
	public void saveIpCamEntity(IpCamEntity ipCamEntity){
		ipCamList.add(ipCamEntity);
		SysDB.getInstance().saveIpCamera(ipCamEntity.getIpCamItem());
	}
	
	public void updateIpCamEntity(IpCamEntity ipCamEntity){
		SysDB.getInstance().updateIpCamera(ipCamEntity.getIpCamItem());
	}
}
