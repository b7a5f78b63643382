/*
 * Holds an ordered, in-memory list of DeviceEntity objects and the operations screens use to
 * build, query, reorder and save it. Constructors fill the list in one of two ways: from fixed
 * catalogues of string-resource names paired with panel ids, or from DeviceDataUtils queries such
 * as user devices, sorted devices, or devices by room, host or panel. Queries by panel class treat
 * class 1 specially. Instead of stored devices, they build entries from the lazily created
 * HostList and from HostWrapper's live state. The methods addNew, del, deleteDevice and update
 * write through the data utilities and then broadcast a device-status event.
 */
package com.ixmelix.GreenSmart.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.dataUtils.DeviceDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.DeviceKeyNameItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.dorterio.Smarthome.comm.DorterioUid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceList {

	/**
	 * The data-backed constructors and static factories assign this directly from DeviceDataUtils
	 * results instead of adding into the initial empty list.
	 */
	private List<DeviceEntity> list;
	/**
	 * Selectors for the DeviceList(int) constructor; any other value leaves the list empty.
	 */
	public static final int FLAG_INIT_AVAILABLE = 0;
	public static final int FLAG_INIT_ALL 		= 1;
	public static final int FLAG_INIT_USER 		= 2;
	public static final int FLAG_INIT_USER_SORT	= 3;
	public static final int FLAG_INIT_USER_FAVORITY_SORT = 4;
	public static final int FLAG_WIFI	= 5;

	public DeviceList() {
		super();
		list = new ArrayList<DeviceEntity>();
	}

	public DeviceList(int flag) {
		this();

		switch (flag) {
		case FLAG_INIT_AVAILABLE:
		{
			// Catalogue entries carry only a name and a panel id; nothing is saved.
			addItem(APP.getContext().getResources().getString(R.string.air), 1);
			addItem(APP.getContext().getResources().getString(R.string.tv), 2);
			addItem(APP.getContext().getResources().getString(R.string.mi_tv), 3);
			addItem(APP.getContext().getResources().getString(R.string.apple_tv), 4);
			addItem(APP.getContext().getResources().getString(R.string.stereo), 5);
			addItem(APP.getContext().getResources().getString(R.string.projector), 6);
			break;
		}
		case FLAG_INIT_ALL:
		{
			addItem(APP.getContext().getResources().getString(R.string.air), 1);
			addItem(APP.getContext().getResources().getString(R.string.tv), 2);
			addItem(APP.getContext().getResources().getString(R.string.mi_tv), 3);
			addItem(APP.getContext().getResources().getString(R.string.apple_tv), 4);
			addItem(APP.getContext().getResources().getString(R.string.stereo), 5);
			addItem(APP.getContext().getResources().getString(R.string.projector), 6);
			addItem(APP.getContext().getResources().getString(R.string.fans), 7);
			addItem(APP.getContext().getResources().getString(R.string.change_light), 8);
			addItem(APP.getContext().getResources().getString(R.string.cleaning_boot), 9);
			addItem(APP.getContext().getResources().getString(R.string.curtains), 10);
			addItem(APP.getContext().getResources().getString(R.string.massage_chair), 11);
			addItem(APP.getContext().getResources().getString(R.string.Cooker), 12);
			addItem(APP.getContext().getResources().getString(R.string.boiler), 13);
			addItem(APP.getContext().getResources().getString(R.string.value), 14);
			addItem(APP.getContext().getResources().getString(R.string.water_heater), 15);
			addItem(APP.getContext().getResources().getString(R.string.cleaning_boot), 16);
			addItem(APP.getContext().getResources().getString(R.string.DVD), 17);
			addItem(APP.getContext().getResources().getString(R.string.Air_purifier), 18);
			addItem(APP.getContext().getResources().getString(R.string.IPTV), 19);
			break;
		}
		case FLAG_INIT_USER:
		{
			list = DeviceDataUtils.getInstance().getUserDeviceList();
			break;
		}
		case FLAG_INIT_USER_SORT: {
			list = DeviceDataUtils.getInstance().getUserDeviceListBySort();
			break;
		}
		// Merges the sorted favourite devices with favourite key-name entries, turns each key-name
		// entry into a pseudo-device, then orders everything by sort_num.
		case FLAG_INIT_USER_FAVORITY_SORT: {

			List<DeviceEntity> list = DeviceDataUtils.getInstance().getUserDeviceListBySortAndFav();
			
			List<DeviceKeyNameItem> listDeviceKeyName = DeviceKeyNameList.getDeviceKeyNameItemListByFav();
			
			
			for (DeviceKeyNameItem deviceKeyNameItem : listDeviceKeyName) {
				
				// The key-name entry's parent device supplies the host, the panel fallback and
				// chuan_id.
				DeviceEntity device = DeviceDataUtils.getInstance().getUserDeviceEntityForID(deviceKeyNameItem.getDevice_id());
				HostEntity host = HostEntity.getHostEntityById(device.getDeviceItem().getHost_id());
				
				DeviceEntity deviceAdd = new DeviceEntity();
				// The id is the key-name item's id, not a device id; update() relies on this when
				// it looks the entry up with getDeviceKeyNameEntityById.
				deviceAdd.getDeviceItem().setId( deviceKeyNameItem.getId());
				if(host!= null){
					deviceAdd.getDeviceItem().setHost_id(host.getHostItem().getId());
				}else{
					deviceAdd.getDeviceItem().setHost_id(-1);
				}
				
				if(deviceKeyNameItem.getKey()>0){
					deviceAdd.getDeviceItem().setPanel_id(deviceKeyNameItem.getPic());
					// For example, no_device 5 with key 2 gives "a5-2", and key 0 gives "5-0". The
					// dash is how update() tells these entries apart from real devices.
					deviceAdd.getDeviceItem().setNo("a" + deviceKeyNameItem.getNo_device() + "-" + deviceKeyNameItem.getKey());
					// Panel 1004 gets a key-specific panel id for keys 1 to 3, so key 2 becomes
					// 10042. Any other key keeps 1004.
					if(deviceKeyNameItem.getPic()==1004){
						
						if(deviceKeyNameItem.getKey()==1){
							deviceAdd.getDeviceItem().setPanel_id(10041);
						}else if(deviceKeyNameItem.getKey()==2){
							deviceAdd.getDeviceItem().setPanel_id(10042);
						}else if(deviceKeyNameItem.getKey()==3){
							deviceAdd.getDeviceItem().setPanel_id(10043);
						}
						
					}
				}else{
					// Without a key, the pseudo-device reuses the parent device's panel id.
					deviceAdd.getDeviceItem().setPanel_id(device.getDeviceItem().getPanel_id());
					deviceAdd.getDeviceItem().setNo(deviceKeyNameItem.getNo_device() + "-" + deviceKeyNameItem.getKey());					
				}
				
				deviceAdd.getDeviceItem().setName(deviceKeyNameItem.getName());
				deviceAdd.getDeviceItem().setPic(null);
				deviceAdd.getDeviceItem().setFavourite(deviceKeyNameItem.getFavourite());
				deviceAdd.getDeviceItem().setStatus(deviceKeyNameItem.getStatus());
				deviceAdd.getDeviceItem().setSort_num(deviceKeyNameItem.getSort_num());
				deviceAdd.getDeviceItem().setChuan_id(device.getDeviceItem().getChuan_id());
				
				list.add(deviceAdd);
			}
			if (list != null) {
				// Sorts ascending by sort_num, so favourite devices and key entries interleave by
				// their stored order.
				Collections.sort(list, new Comparator<DeviceEntity>() {
					@Override
					public int compare(DeviceEntity entity0, DeviceEntity entity1) {
						return entity0.getDeviceItem().getSort_num() - entity1.getDeviceItem().getSort_num();
					}
				});
				this.list = list;
			}
			break;
		}
		case FLAG_WIFI:
		{
			// The Wi-Fi catalogue uses panel ids 3001 to 3007.
			addItem(APP.getContext().getResources().getString(R.string.Wifi_out), 3001);
			addItem(APP.getContext().getResources().getString(R.string.Wifi_tcl), 3002);
			addItem(APP.getContext().getResources().getString(R.string.Wifi_light), 3003);
			addItem(APP.getContext().getResources().getString(R.string.Wifi_cur), 3004);
			addItem(APP.getContext().getResources().getString(R.string.Wifi_valve), 3005);
			addItem(APP.getContext().getResources().getString(R.string.Wifi_hole), 3006);
			addItem(APP.getContext().getResources().getString(R.string.Wifi_ado), 3007);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Does not call this(); the list comes straight from the room query.
	 */
	public DeviceList(RoomEntity etityRoom) {
		this.list = DeviceDataUtils.getInstance().getUserDeviceListForRoomID(etityRoom.getRoomItem().getId());
	}

	public void addDevice(DeviceItem deviceItem){
		DeviceEntity deviceEntity = new DeviceEntity();
		deviceEntity.setDeviceItem(deviceItem);
		list.add(deviceEntity);
	}

	public void addDevice(DeviceEntity deviceEntity){
		list.add(deviceEntity);
	}

	/**
	 * Returns the id of the new, unsaved item, whatever DeviceEntity sets by default.
	 */
	public int addItem(String name, int panelId) {
		DeviceEntity entity = new DeviceEntity();
		entity.getDeviceItem().setName(name);
		entity.getDeviceItem().setPanel_id(panelId);
		list.add(entity);
		
		return entity.getDeviceItem().getId();
	}

	/**
	 * Unlike addDevice, this also saves the entity and broadcasts the change.
	 */
	public void addNew(DeviceEntity entity) {
		list.add(entity);
		DeviceDataUtils.getInstance().saveDeviceEntity(entity);
		EventEntity.sendDeviceStatUpdatedEvent();
	}

	/**
	 * Flag 1 marks an entry being edited. This resets every such flag to 0 and returns how many
	 * were reset.
	 */
	public int closeEditing() {
		int count = 0;
		for(DeviceEntity entity : getList()) {
			if(entity.getFlag() == 1) {
				entity.setFlag(0);
				count++;
			}
		}
		return count;
	}
	/**
	 * Deletes the stored device first, then removes it from the list by position, so index must be
	 * in range.
	 */
	public void del(int index) {
		getList().get(index).del();
		getList().remove(index);

		EventEntity.sendDeviceStatUpdatedEvent();
	}

	/**
	 * index counts only devices whose panel class equals panelType, in list order, and skips
	 * devices without a panel. For example, with classes [2,3,2], panelType 2 and index 1, the
	 * third device is removed.
	 */
	public boolean deleteDevice(int panelType, int index) {
		if(getDeviceCountByClass(panelType) > index) {
			// Starts at -1 so that the first match makes it 0.
			int tmp = -1;
			DeviceEntity d = null;
			for(DeviceEntity device : getList()) {
				PanelEntity panel = device.getPanelEntity();
				if(panel == null)
					continue;
				if(panel.getmPanelItem().getClass_id() == panelType) {
					tmp++;
				}
				if(tmp == index) {
					d = device;
					break;
				}
			}
			if(d == null) return false;
			getList().remove(d);
			d.del();			
			EventEntity.sendDeviceStatUpdatedEvent();
			return true;
		}
		return false;
	}

	/**
	 * Matches the whole name ignoring case, and returns an empty list when nothing matches.
	 */
	public List<DeviceEntity> findDeviceByName(String name) {
		List<DeviceEntity> searchList = new ArrayList<DeviceEntity>();
		for(DeviceEntity device : getList()) {
			if(device.getDeviceItem().getName().equalsIgnoreCase(name)) {
				searchList.add(device);
			}
		}
		return searchList;
	}

	public DeviceEntity findEntityById(int id) {
		for(DeviceEntity de : getList()) {
			if(id == de.getDeviceItem().getId()) {
				return de;
			}
		}
		return null;
	}

	/**
	 * Tries the exact number first, then the number without its last character, so "7-12" falls
	 * back to "7-1". A null number returns null.
	 */
	public DeviceEntity findEntityByNo(String no) {
		
		if(no!=null){
			
			for(DeviceEntity d : getList()) {
				if(d.getDeviceItem().getNo() != null && d.getDeviceItem().getNo().equals(no)) {
					return d;
				}
			}

			// no exact match: retry without the last character
			String subNo = no.substring(0, no.length()-1);
			for(DeviceEntity d : getList()) {
				if(d.getDeviceItem().getNo() != null && d.getDeviceItem().getNo().equals(subNo)) {
					return d;
				}
			}
		}
		
		return null;
	}


	public DeviceEntity get(int index) {
		return list.get(index);
	}


	/**
	 * One icon per device in list order, parallel to getDeviceAllState.
	 */
	public List<Bitmap> getDeviceAllPic() {
		List<Bitmap> picList = new ArrayList<Bitmap>();
		for(DeviceEntity device : getList()) {
			picList.add(device.deviceIcon());
		}
		return picList;
	}

	public List<Integer> getDeviceAllState() {
		List<Integer> stateList = new ArrayList<Integer>();
		for(DeviceEntity device : getList()) {
			stateList.add(device.getStat());
		}
		return stateList;
	}

	/**
	 * Class 1 means hosts, so it counts HostList entries instead of devices.
	 */
	public int getDeviceCountByClass(int panelType) {
		if(panelType == 1)
			return getHostList().getList().size();
		int count = 0;
		for(DeviceEntity device : getList()) {
			PanelEntity panel = device.getPanelEntity();
			if(panel == null)
				continue;
			if(panel.getmPanelItem().getClass_id() == panelType) {
				count++;
			}
		}

		return count;
	}

	/**
	 * For class 1, builds a new entity describing the host at index instead of returning a stored
	 * device. For other classes, returns the index-th device of that class. Returns null when
	 * index is not below the count.
	 */
	public DeviceEntity getDeviceEntity(int panelType, int index) {
		if(getDeviceCountByClass(panelType) <= index) {
			return null;
		}
		if(panelType != 1) {
			int tmp = -1;
			DeviceEntity d = null;
			for(DeviceEntity device : getList()) {
				PanelEntity panel = device.getPanelEntity();
				if(panel == null)
					continue;
				if(panel.getmPanelItem().getClass_id() == panelType) {
					tmp++;
				}

				if(tmp == index) {
					d = device;
					break;
				}
			}
			return d;
		} else {
			HostEntity host = getHostList().get(index);
			if(host == null) {
				return null;
			} else {
				DeviceEntity d = new DeviceEntity();
				d.getDeviceItem().setUid(host.getHostItem().getUid());
				if(!TextUtils.isEmpty(host.getHostItem().getSsid())) {
					d.getDeviceItem().setName(host.getHostItem().getSsid());
				}

				// Panel id 10000 marks these host entries.
				d.getDeviceItem().setPanel_id(10000);
				d.getDeviceItem().setHost_id(host.getHostItem().getId());

				// Status is 1 when the host is reachable near or remote, and 3 otherwise; isNear
				// records whether the near path was the one found.
				if(HostWrapper.isNearOnline(host.getHostItem().getUid())) {
					d.getDeviceItem().setIsNear("1");
					d.getDeviceItem().setStatus(1);
				} else {
					d.getDeviceItem().setIsNear("0");
					if(HostWrapper.isOnline(host.getHostItem().getUid())) {
						d.getDeviceItem().setStatus(1);
					} else {
						d.getDeviceItem().setStatus(3);
					}
				}

				// Signal and temperature come from HostWrapper's live uid list. If several entries
				// match, the last one wins; if none matches, the defaults stay.
				for(DorterioUid uid : HostWrapper.hostUid) {
					if(uid.DorterioGetHostUid().equals(host.getHostItem().getUid())) {
						d.getDeviceItem().setSignal(uid.getSignal());
						d.getDeviceItem().setTemp(uid.getTemp());
					}
				}

				return d;
			}
		}
	}

	/**
	 * Icons come in the same order as getDevideListByClassId.
	 */
	public List<Bitmap> getDeviceIcon(int panelType) {
		List<Bitmap> picList = new ArrayList<Bitmap>();
		List<DeviceEntity> list = getDevideListByClassId(panelType);
		for(DeviceEntity d : list) {
			picList.add(d.deviceIcon());
		}
		return picList;
	}

	public List<Integer> getDeviceState(int panelType) {
		List<Integer> stateList = new ArrayList<Integer>();
		List<DeviceEntity> list = getDevideListByClassId(panelType);
		for(DeviceEntity d : list) {
			stateList.add(d.getStat());
		}
		return stateList;
	}
	/**
	 * Returns counts as {stat 1, stat 2, stat 3}. Hosts land only in slot 0 (online) or slot 2
	 * (offline), and device stats outside 1 to 3 are not counted. For example, devices with stats
	 * 1, 1 and 3 give {2, 0, 1}.
	 */
	public int[] getDeviceStatusCountByClass(int panelType) {
		int[] status = {0, 0, 0};

		if(panelType == 1) {
			for(HostEntity host : getHostList().getList()) {
				if(HostWrapper.isNearOnline(host.getHostItem().getUid())) {
					status[0]++;
					continue;
				}
				if(HostWrapper.isOnline(host.getHostItem().getUid())) {
					status[0]++;
					continue;
				}
				status[2]++;
			}
		} else {
			for(DeviceEntity device : getList()) {
				PanelEntity panel = device.getPanelEntity();
				if(panel == null)
					continue;
				if(panel.getmPanelItem().getClass_id() == panelType) {
					switch(device.getStat()) {
					case 1:
						status[0]++;
						break;
					case 2:
						status[1]++;
						break;
					case 3:
						status[2]++;
						break;
					}
				}
			}
		}
		return status;
	}

	/**
	 * Always returns a new list. For class 1, the entries are built from hosts just as in
	 * getDeviceEntity.
	 */
	public List<DeviceEntity> getDevideListByClassId(int panelType) {
		List<DeviceEntity> deviceList = null;
		if(panelType == 1) {
			deviceList = new ArrayList<DeviceEntity>();
			for(HostEntity host : getHostList().getList()) {
				DeviceEntity d = new DeviceEntity();
				d.getDeviceItem().setUid(host.getHostItem().getUid());
				if(!TextUtils.isEmpty(host.getHostItem().getSsid())) {
					d.getDeviceItem().setName(host.getHostItem().getSsid());
				}

				d.getDeviceItem().setPanel_id(10000);
				d.getDeviceItem().setHost_id(host.getHostItem().getId());

				if(HostWrapper.isNearOnline(host.getHostItem().getUid())) {
					d.getDeviceItem().setIsNear("1");
					d.getDeviceItem().setStatus(1);
				} else {
					d.getDeviceItem().setIsNear("0");
					if(HostWrapper.isOnline(host.getHostItem().getUid())) {
						d.getDeviceItem().setStatus(1);
					} else {
						d.getDeviceItem().setStatus(3);
					}
				}

				for(DorterioUid uid : HostWrapper.hostUid) {
					if(uid.DorterioGetHostUid().equals(host.getHostItem().getUid())) {
						d.getDeviceItem().setSignal(uid.getSignal());
						d.getDeviceItem().setTemp(uid.getTemp());
					}
				}
				deviceList.add(d);
			}
		} else {
			deviceList = new ArrayList<DeviceEntity>();
			for(DeviceEntity device : getList()) {
				PanelEntity panel = device.getPanelEntity();
				if(panel != null) {
					if(panel.getmPanelItem().getClass_id() == panelType) {
						deviceList.add(device);
					}
				}
			}
		}

		return deviceList;
	}

	/**
	 * Created on the first getHostList call and reused after that.
	 */
	public HostList hostList;
	public HostList getHostList() {
		if(hostList == null) {
			hostList = new HostList();
		}
		return hostList;
	}

	public List<DeviceEntity> getList() {
		return list;
	}

	/**
	 * Moves the item at ori to dest by adjacent swaps, shifting the items in between by one, then
	 * renumbers sort_num from 0 in memory only; update() saves the order. For example, [A,B,C,D]
	 * with ori 0 and dest 2 gives [B,C,A,D] with A's sort_num 2.
	 */
	public void reorder(int ori, int dest) {
		DeviceEntity de = list.get(ori);
		if(ori < dest) {
			for (int i = ori; i < dest; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if(ori > dest) {
			for (int i = ori; i > dest; i--) {
				Collections.swap(list, i, i - 1);
			}
		}

		list.set(dest, de);

		int i = 0;
		for(DeviceEntity entity : list) {
			entity.getDeviceItem().setSort_num(i);
			i++;
		}
	}

	public void setFlag(int index, int flag) {
		list.get(index).setFlag(flag);
	}
	public int size() {
		return list.size();
	}

	/**
	 * Splits entries by whether their number contains "-". Those entries are key-name
	 * pseudo-devices from the favourite view; their sort_num is copied to the key-name table, and
	 * any without a matching record is skipped. All other entries are saved as devices.
	 */
	public void update() {
		List<DeviceEntity> list_device= new ArrayList<DeviceEntity>();
		List<DeviceKeyNameItem> list_device_key = new ArrayList<DeviceKeyNameItem>();
		
		for (DeviceEntity device : this.list) {
			
			if(device.getDeviceItem().getNo().indexOf("-")!=-1){
				
				DeviceKeyNameEntity mkeyDeviceEntity = DeviceKeyNameEntity.getDeviceKeyNameEntityById(device.getDeviceItem().getId());
				
				if(mkeyDeviceEntity!=null){
					
					mkeyDeviceEntity.getDeviceKeyNameItem().setSort_num(device.getDeviceItem().getSort_num());
					list_device_key.add(mkeyDeviceEntity.getDeviceKeyNameItem());
				}

			}else{
				
				list_device.add(device);
			}
		}


		DeviceDataUtils.getInstance().updateDeviceList(list_device);
		DeviceKeyNameList.updateDeviceKeyNameItemList(list_device_key);
		
		EventEntity.sendDeviceStatUpdatedEvent();
	}

	/**
	 * Does the same as the RoomEntity constructor, but takes the room id directly.
	 */
	public static DeviceList getRoomDevice(int roomID) {
		DeviceList deviceList = new DeviceList();
		deviceList.list = DeviceDataUtils.getInstance().getUserDeviceListForRoomID(roomID);
		return deviceList;
	}

	public static DeviceList getUserDeviceList() {
		return new DeviceList(FLAG_INIT_USER);
	}

	public static DeviceList getUserDeviceListByHost(int hostID) {
		DeviceList deviceList = new DeviceList();
		deviceList.list = DeviceDataUtils.getInstance().getUserDeviceListForHostID(hostID);
		return deviceList;
	}

	/**
	 * Keeps the input order.
	 */
	public static List<DeviceItem> entityListToItemList(List<DeviceEntity> deviceEntities) {
		List<DeviceItem> result = new ArrayList<DeviceItem>();
		for(DeviceEntity deviceEntity : deviceEntities) {
			result.add(deviceEntity.getDeviceItem());
		}
		return result;
	}

	public static DeviceList getUserDeviceListByPanelId(int panelId) {
		DeviceList deviceList = new DeviceList();
		deviceList.list = DeviceDataUtils.getInstance().getUserDeviceListForPanelId(panelId);
		return deviceList;
	}

	public static DeviceList getUserDeviceListByPanelId(int panelId,int modePanel_id) {
		DeviceList deviceList = new DeviceList();
		deviceList.list = DeviceDataUtils.getInstance().getUserDeviceListForPanelId(panelId,modePanel_id);
		return deviceList;
	}

	public static List<DeviceEntity> itemListToEntieyList(List<DeviceItem> deviceItems) {
		List<DeviceEntity> result = new ArrayList<DeviceEntity>();
		for(DeviceItem deviceItem : deviceItems) {
			result.add(new DeviceEntity(deviceItem));
		}
		return result;
	}

}
