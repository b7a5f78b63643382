/*
 * Builds the list of device classes that have something to show, filtered once at construction.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.DeviceClassDataUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceClassList {

    private List<DeviceClassEntity> list=new ArrayList<DeviceClassEntity>();

    public DeviceClassList() {
      List<DeviceClassEntity> mList=  DeviceClassDataUtils.getInstance().getDeviceClassList();
        HostList hostList=new HostList();
        for (DeviceClassEntity deviceClassEntity : mList) {
            // Class 1 is kept whenever any host exists. Otherwise a class is kept only if it has
            // devices and its id is not 5, so class 1 with no hosts but with devices still
            // appears.
            if(deviceClassEntity.getDeviceClassItem().getId()== 1&&hostList.getList().size()>0){
                list.add(deviceClassEntity);
            }else {
                if(deviceClassEntity.getDeviceNum()>0&&deviceClassEntity.getDeviceClassItem().getId()!=5)
                    list.add(deviceClassEntity);
            }



        }
    }

    public List<DeviceClassEntity> getList() {
        return list;
    }
}
