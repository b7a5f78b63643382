/*
 * Wraps a stored HostItem and sends host actions to HostWrapper, keyed by the item's uid. Lookups
 * by id or uid go through HostDataUtils. Connection state comes from HostWrapper's live uid list
 * and its online checks, not from the stored item, so hostItem must be set before any instance
 * method is called.
 */
package com.ixmelix.GreenSmart.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.db.dataUtils.HostDataUtils;
import com.ixmelix.GreenSmart.db.table.HostItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.dorterio.Smarthome.comm.DorterioUid;

public class HostEntity {

	HostItem hostItem;

	public HostEntity(HostItem hostItem) {
		this.hostItem = hostItem;
	}

	public HostEntity() {
	}

	/**
	 * Tries to connect only when a mobile or Wi-Fi network is connected; otherwise it does
	 * nothing.
	 */
	public void connect() {
		ConnectivityManager conMgr = (ConnectivityManager) APP.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
			HostWrapper.DorterioConn(getHostItem().getUid());
		}
	}

	/**
	 * 取消主机连接的操作，未实现
	 */
	public void connectCancel() {

	}

	/**
	 * 取消并删除主机连接
	 */
	public void connectCancelAndRemove() {
		HostWrapper.connHostCancelAndDel(getHostItem().getUid());
	}

	/**
	 * 获取主机连接所处的状态
	 */
	public int getConnStat() {
		// Returns 2 when the live entry's state is "1", 0 for any other state, and 3 when the host
		// has no entry in HostWrapper.hostUid.
		for(DorterioUid uid : HostWrapper.hostUid) {
			if(uid.DorterioGetHostUid().equals(getHostItem().getUid())) {
				return uid.DorterioGetState().equals("1") ? 2 : 0;
			}
		}
		return 3;
	}

	public static HostEntity getHostEntityById(int hostID) {
		HostEntity host = HostDataUtils.getInstance().getHostEntityForID(hostID);
		return host;
	}

	public static HostEntity getHostEntityByUid(String uid) {
		HostEntity host = HostDataUtils.getInstance().getHostEntityForUID(uid);
		return host;
	}

	/**
	 * Finds the devices attached to this host by its host id.
	 */
	public DeviceList getDeviceListOnIt() {
		return DeviceList.getUserDeviceListByHost(getHostItem().getId());
	}

	public HostItem getHostItem() {
		return hostItem;
	}

	/**
	 * True when the host is reachable on either the near or the remote path.
	 */
	public boolean getIsConn() {
		return HostWrapper.isNearOnline(getHostItem().getUid()) || HostWrapper.isOnline(getHostItem().getUid());
	}

	/**
	 * 仅发送设备状态更新事件
	 */
	public void setDeviceOffline() {
		EventEntity.sendDeviceStatUpdatedEvent();
	}

	/**
	 * 仅发送设备状态更新事件
	 */
	public void setDeviceOnline() {
		EventEntity.sendDeviceStatUpdatedEvent();
	}

	public void setHostItem(HostItem hostItem) {
		this.hostItem = hostItem;
	}

	public void studySensor() {
		HostWrapper.studySensorCmd(getHostItem().getUid());
	}
}
