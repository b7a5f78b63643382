/*
 * Holds the ordered commands of one scene, loaded by scene id or by device id through
 * SceneCommandDataUtils, and builds new commands. addCommand fills a new SceneCommandItem and
 * derives its device state from the device's panel id and the chosen key; for some panels it also
 * rewrites the key with wifiProduct. It then inserts the command and renumbers sort numbers from
 * 1. reorder moves one command, renumbers from 0 and can write the list back. Nothing added or
 * reordered is stored until save or update runs, and delete removes stored commands by scene id
 * without touching the in-memory list.
 */
package com.ixmelix.GreenSmart.model;

import com.ixmelix.GreenSmart.db.dataUtils.DeviceDataUtils;
import com.ixmelix.GreenSmart.db.dataUtils.SceneCommandDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.SceneCommandItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneCommandList {
    private List<SceneCommandEntity> list;
    /**
     * Stays 0 for lists built by the no-argument constructor or by getSceneCommandListByDeviceID,
     * so commands added to those lists get scene id 0.
     */
    public int sceneId;

    public SceneCommandList() {
        list = new ArrayList<>();
    }

    public SceneCommandList(int sceneId) {
        this.sceneId = sceneId;
        this.list = SceneCommandDataUtils.getInstance().getSceneCommandListForSceneIDAndSort(sceneId);
    }

    public static SceneCommandList getSceneCommandListByDeviceID(int deviceID){
        SceneCommandList sceneCommandList = new SceneCommandList();
        sceneCommandList.list = SceneCommandDataUtils.getInstance().getSceneCommandListForDeviceID(deviceID);
        return sceneCommandList;
    }

    public void addCommand(String roomName,int time,int deviceID,int key,int position,int device_key_id,String rgb) {
        SceneCommandEntity sceneCommandEntity = new SceneCommandEntity();
        sceneCommandEntity.getItem().setScene_id(sceneId);
        sceneCommandEntity.getItem().setTime(time);
        sceneCommandEntity.getItem().setDevice_id(deviceID);
        sceneCommandEntity.getItem().setKey(key);
        sceneCommandEntity.getItem().setName(roomName);
        sceneCommandEntity.getItem().setRgb(rgb);
        sceneCommandEntity.getItem().setDevice_key_id(device_key_id);
        // The device must exist, because its panel id and number decide the state below.
        DeviceItem deviceItem = DeviceDataUtils.getInstance().getUserDeviceEntityForID(deviceID).getDeviceItem();
        // A panel id of 1000 or less gives state 1 whatever the key.
        if (deviceItem.getPanel_id() > 1000){
            if(deviceItem.getPanel_id() == 1001 || deviceItem.getPanel_id() == 1004){
                // The four hex values are 129, 130, 132 and 135; these keys give state 1, and
                // every other key gives state 2.
                if(key == Integer.parseInt("81", 16) || key == Integer.parseInt("82",16 ) || key == Integer.parseInt("84", 16) || key == Integer.parseInt("87", 16)){
                    sceneCommandEntity.getItem().setDevice_state(1);
                }else {
                    sceneCommandEntity.getItem().setDevice_state(2);
                }
            }else if(deviceItem.getPanel_id() == 1002 || deviceItem.getPanel_id() == 3002 || deviceItem.getPanel_id() == 3006  || (deviceItem.getPanel_id() == 3007 &&!deviceItem.getNo().substring(deviceItem.getNo().length()-4, deviceItem.getNo().length()).equals("0008"))){
                String keyStr = String.valueOf(key);
                // Here the key is a two-digit decimal. Key 21 gives state 2 and, on panel 3007,
                // becomes wifiProduct(1, false) = 2. Key 22 gives state 1 and, on panel 3007,
                // becomes 34. Keys of any other length get no device state.
                if (keyStr.length() == 2){
                    if(keyStr.substring(1,2).equals("1")){
                        sceneCommandEntity.getItem().setDevice_state(2);
                        if (deviceItem.getPanel_id() == 3007){
                            sceneCommandEntity.getItem().setKey(wifiProduct(Integer.parseInt(keyStr.substring(0,1))-1,false));
                        }
                    }else{
                        sceneCommandEntity.getItem().setDevice_state(1);
                        if (deviceItem.getPanel_id() == 3007){
                            sceneCommandEntity.getItem().setKey(wifiProduct(Integer.parseInt(keyStr.substring(0,1))-1,true));
                        }
                    }
                }
            }else if(deviceItem.getPanel_id() == 1003){
                // Keys 0, 2, 4 and 6 give state 1; every other key gives state 2.
                if (key==0||key==2||key==4||key==6){
                    sceneCommandEntity.getItem().setDevice_state(1);
                }else {
                    sceneCommandEntity.getItem().setDevice_state(2);
                }
            }else if(deviceItem.getPanel_id() == 3001 || deviceItem.getPanel_id() == 3011 || deviceItem.getPanel_id() == 3009 || deviceItem.getPanel_id() == 3010 || deviceItem.getPanel_id() == 3005 || (deviceItem.getPanel_id() == 3007&& deviceItem.getNo().substring(deviceItem.getNo().length()-4, deviceItem.getNo().length()).equals("0008"))){
                // Key 1 gives state 1 and becomes wifiProduct(0, true) = 17 on panel 3007, or
                // wifiProduct(1, true) = 34 on the other panels. Any other key gives state 2 and
                // becomes 1 or 2.
                if (key==1){
                    if (deviceItem.getPanel_id() == 3007){
                        sceneCommandEntity.getItem().setKey(wifiProduct(0,true));
                    }else {
                        sceneCommandEntity.getItem().setKey(wifiProduct(1,true));
                    }
                    sceneCommandEntity.getItem().setDevice_state(1);
                }else {
                    if (deviceItem.getPanel_id() == 3007){
                        sceneCommandEntity.getItem().setKey(wifiProduct(0,false));
                    }else {
                        sceneCommandEntity.getItem().setKey(wifiProduct(1,false));
                    }
                    sceneCommandEntity.getItem().setDevice_state(2);
                }
            }else{
                // On panel 3004, keys below 4 give state 2; on panels 3003 and 3008, only key 0
                // gives state 2. Other panel ids above 1000 that are not listed get no device
                // state.
                if (deviceItem.getPanel_id() == 3004){
                    if (key<4){
                        sceneCommandEntity.getItem().setDevice_state(2);
                    }else {
                        sceneCommandEntity.getItem().setDevice_state(1);
                    }
                }else if (deviceItem.getPanel_id() == 3003 || deviceItem.getPanel_id() == 3008){
                    if (key == 0){
                        sceneCommandEntity.getItem().setDevice_state(2);
                    }else {
                        sceneCommandEntity.getItem().setDevice_state(1);
                    }
                }
            }
        }else{
            sceneCommandEntity.getItem().setDevice_state(1);
        }

        // Position -1 appends; any other value inserts at that index, shifting later commands, and
        // must be between 0 and size.
        if (position == -1) {
            list.add(sceneCommandEntity);
        } else {
            list.add(position, sceneCommandEntity);
        }
        // After every insert, sort numbers restart at 1 in list order, in memory only.
        int baseNum=1;
        for (SceneCommandEntity e : getList()) {
            e.getItem().setSort_num(baseNum);
            baseNum++;
        }
    }

    /**
     * Builds the relay command byte: the low nibble selects the channel,
     * the high nibble carries its on/off state.
     */
    public int wifiProduct(int index,boolean isOn) {
        // Index 0 to 3 sets bit index as the channel and, when on, also sets bit index + 4. Index
        // 1 on gives 00100010 = 34, and off gives 00000010 = 2. Index 5 gives 255 and index 6
        // gives 15, and any other index gives 0; for these, isOn is ignored.
        StringBuilder wifiBinary = new StringBuilder("00000000");
        if (index==0){
            wifiBinary.replace(7,8,"1");
            if (isOn){
                wifiBinary.replace(3,4,"1");
            }else {
                wifiBinary.replace(3,4,"0");
            }
        }else if (index==1){
            wifiBinary.replace(6,7,"1");
            if (isOn){
                wifiBinary.replace(2,3,"1");
            }else {
                wifiBinary.replace(2,3,"0");
            }
        }else if (index==2){
            wifiBinary.replace(5,6,"1");
            if (isOn){
                wifiBinary.replace(1,2,"1");
            }else {
                wifiBinary.replace(1,2,"0");
            }
        }else if (index==3){
            wifiBinary.replace(4,5,"1");
            if (isOn){
                wifiBinary.replace(0,1,"1");
            }else {
                wifiBinary.replace(0,1,"0");
            }
        }else if (index==5){
            wifiBinary.replace(0,8,"11111111");
        }else if (index==6){
            wifiBinary.replace(0,8,"00001111");
        }
        int wifiDecimal = Integer.parseInt(wifiBinary.toString(), 2);
        return wifiDecimal;
    }

    /**
     * Uses the argument rather than the sceneId field, and leaves this list unchanged.
     */
    public void delete(int sceneId) {
        SceneCommandDataUtils.getInstance().deleteScenceCommandListForSceneID(sceneId);
    }

    public void deleteScenceCommandList(List<SceneCommandEntity> list) {
        SceneCommandDataUtils.getInstance().deleteScenceCommandList(list);
    }

    public SceneCommandEntity get(int location) {
        return list.get(location);
    }

    public List<SceneCommandEntity> getList() {
        return list;
    }

    public void setList(List<SceneCommandEntity> list) {
        this.list = list;
    }

    public int size() {
        return list.size();
    }

    public void save() {
        SceneCommandDataUtils.getInstance().saveSceneCommandList(getList());
    }

    public void update() {
        SceneCommandDataUtils.getInstance().updateSceneCommandList(getList());
    }

    public static List<SceneCommandEntity> itemListToEntieyList(List<SceneCommandItem> l) {
        List<SceneCommandEntity> list = new ArrayList<>();
        for (SceneCommandItem s : l) {
            list.add(new SceneCommandEntity(s));
        }
        return list;
    }

    public static List<SceneCommandItem> entityListToItemList(List<SceneCommandEntity> l) {
        List<SceneCommandItem> list = new ArrayList<>();
        for (SceneCommandEntity s : l) {
            list.add(s.getItem());
        }
        return list;
    }

    public void reorder(int fromPosition, int toPosition, boolean update) {
        SceneCommandEntity fromEntity = getList().get(fromPosition);
        // Uses the same neighbour-swap move as RoomList.reorder: moving from 2 to 0 in [A, B, C]
        // gives [A, C, B], then [C, A, B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }

        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }

        list.set(toPosition, fromEntity);

        // Renumbers from 0, while addCommand starts at 1.
        int index = 0;
        for (SceneCommandEntity newEntity : list) {
            newEntity.getItem().setSort_num(index);
            index++;
        }



        // Pass false to keep the new order in memory only; true writes every command back.
        if (update) {
            update();
        }
    }
}
