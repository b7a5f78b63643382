/*
 * Wraps one stored IP camera record and forwards save, update and delete to IpCamDataUtils. delete
 * also removes the camera's uid from the rooms through RoomList.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.IpCamDataUtils;
import com.ixmelix.GreenSmart.db.table.IpCamItem;

public class IpCamEntity{

    private IpCamItem ipCamItem;

    public IpCamEntity(IpCamItem item){
        this.ipCamItem = item;
    }

    /**
     * Builds a record from credentials that is not stored until save is called.
     */
    public IpCamEntity(String username,String pwd,String uid){
        ipCamItem = new IpCamItem();
        ipCamItem.setUsername(username);
        ipCamItem.setPwd(pwd);
        ipCamItem.setUid(uid);
    }

    public void save(){
        IpCamDataUtils.getInstance().saveIpCamEntity(this);
    }

    public void update(){ IpCamDataUtils.getInstance().updateIpCamEntity(this);}

    public void delete(){
        IpCamDataUtils.getInstance().deleteIpCamEntity(this);
        new RoomList().deleteIpCam(ipCamItem.getUid());
    }

    public IpCamItem getIpCamItem() {
        return ipCamItem;
    }

    public static IpCamEntity getIpCameraByUid(String uid){
        return IpCamDataUtils.getInstance().getIpCamEntityForUID(uid);
    }

}
