/*
 * Loads the panel table from SysDB into a lazily created singleton list of PanelEntity objects and
 * offers read-only queries over it: by id, by device class id, by an id range, or a copy of all.
 * Nothing here writes to SysDB, so changes there show only after initialize runs again.
 */
package com.ixmelix.GreenSmart.db.dataUtils;

import com.ixmelix.GreenSmart.db.SysDB;
import com.ixmelix.GreenSmart.db.table.PanelItem;
import com.ixmelix.GreenSmart.model.PanelEntity;

import java.util.ArrayList;
import java.util.List;

public class PanelDataUtils {
	private static PanelDataUtils panelDataUtils;
	private List<PanelEntity> panelList = new ArrayList<>();

	PanelDataUtils() {
		initialize();
	}
	
	public static synchronized PanelDataUtils getInstance() {
		if (null == panelDataUtils) {
			panelDataUtils = new PanelDataUtils();
		}
		return panelDataUtils;
	}
	
	/**
	 * Returns null when no cached panel has that id, which includes panels 9 and 12, since
	 * initialize skips them.
	 */
	public synchronized PanelEntity getPanelEntityForID(int panelID){
		for (PanelEntity panelEntity : panelList) {
			if (panelEntity.getmPanelItem().getId() == panelID) {
				return panelEntity;
			}
		}
		return null;
	}
	
	public synchronized List<PanelEntity> getPanelList(){
		List<PanelEntity> panelList = new ArrayList<>();
		panelList.addAll(this.panelList);
		return panelList;
	}
	
	public synchronized List<PanelEntity> getPanelListForDeviceClassID(int deviceClassID){
		List<PanelEntity> panelList = new ArrayList<>();
		for (PanelEntity panelEntity : this.panelList) {
			if (panelEntity.getmPanelItem().getClass_id() == deviceClassID) {
				panelList.add(panelEntity);
			}
		}
		return panelList;
	}
	
	/**
	 * Keeps panels whose id lies between light and sources inclusive; e.g. 3 and 7 return ids 3 to
	 * 7, and light greater than sources returns an empty list.
	 */
	public synchronized List<PanelEntity> getPanelListForID(int light,int sources){
		List<PanelEntity> panelList = new ArrayList<>();
		for (PanelEntity panelEntity : this.panelList) {
			if (panelEntity.getmPanelItem().getId() >= light && panelEntity.getmPanelItem().getId() <= sources) {
				panelList.add(panelEntity);
			}
		}
		return panelList;
	}
	
	public void initialize() {
		panelList.clear();
		
        List<PanelItem> panelList = SysDB.getInstance().getPanelList();
        if (panelList != null) {
            for (PanelItem item : panelList) {
            	// panels 9 and 12 are left out
            	if (item.getId()!=9&&item.getId()!=12) {
                	this.panelList.add(new PanelEntity(item));
				}
            }
        }
    }
	
}
