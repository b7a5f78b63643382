/*
 * Wraps one stored scene command row and sends it to its device. exeCommand looks the device up
 * through getDeviceEntity, which caches it, and picks a send path by panel id: a channel and state
 * pair for panel 1002, a stored command byte for panel 1003, and exeCommandByKey with key and rgb
 * for all others. showIcon derives an icon panel id from the panel id and the device number, then
 * shows either the device's own Base64 picture or a PanelRes icon; both depend on the command's
 * device state. setStatus and update persist the row and post a scene update event.
 */
package com.ixmelix.GreenSmart.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ImageUtils;
import com.ixmelix.GreenSmart.PanelRes;
import com.ixmelix.GreenSmart.db.dataUtils.DeviceDataUtils;
import com.ixmelix.GreenSmart.db.dataUtils.SceneCommandDataUtils;
import com.ixmelix.GreenSmart.db.table.SceneCommandItem;

public class SceneCommandEntity {
    SceneCommandItem item;
    DeviceEntity deviceEntity;

    public SceneCommandEntity() {
        item = new SceneCommandItem();
    }

    public SceneCommandEntity(SceneCommandItem item) {
        this.item = item;
    }

    public boolean exeCommand() {
        boolean isNeedSleep = false;
        DeviceEntity deviceEntity = getDeviceEntity();
        // If there is no device or its stat is 3, nothing is sent and false is returned; otherwise
        // the result is true, even when panel 1003 finds no matching command.
        if (deviceEntity != null && deviceEntity.getStat() != 3) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
                // key = channel digits followed by a single state digit
                String key = String.valueOf(getItem().getKey());
                // Example: key 32 gives channel 3 and state digit 2, so stat is true; any other
                // last digit, as in 31, sends false. The key needs at least two digits, or the
                // channel substring is empty and parseInt throws.
                int keyInt = Integer.parseInt(key.substring(0, key.length() - 1));
                int statInt = Integer.parseInt(key.substring(key.length() - 1, key.length()));
                boolean stat = false;
                if (statInt==2){
                    stat = true;
                }
                deviceEntity.sendCommandOutlet6Switch(keyInt,stat);
            }else if (deviceEntity.getDeviceItem().getPanel_id()==1003){
                DeviceCommandEntity deviceCommandEntity = null;
                // The first device command with the same key is used, and its stored command byte
                // is sent unchanged.
                for (DeviceCommandEntity e : deviceEntity.getCommandList().getList()){
                    if (e.getDeviceCommandItem().getKey()==getItem().getKey()){
                        deviceCommandEntity = e;
                        break;
                    }
                }
                if (deviceCommandEntity != null) deviceEntity.sendOneWaySwitch(deviceCommandEntity.getDeviceCommandItem().getCmdByte());
            }else {
                deviceEntity.exeCommandByKey(getItem().getKey(), getItem().getRgb());
            }
            isNeedSleep = true;
        }
        return isNeedSleep;
    }

    public void setStatus(int status) {
        getItem().setStatus(status);
        update();
    }

    public DeviceEntity getDeviceEntity() {
        // A null result is not cached, so a missing device is looked up again on the next call.
        if (deviceEntity == null) {
            deviceEntity = DeviceDataUtils.getInstance().getUserDeviceEntityForID(item.getDevice_id());
        }
        return deviceEntity;
    }

    public void showIcon(ImageView iv) {
        if (iv != null) {
            DeviceEntity de = getDeviceEntity();
            if (de != null) {
                // This second lookup only decides whether anything is drawn; the icon data comes
                // from the cached entity.
                DeviceEntity originDeviceEntity = DeviceDataUtils.getInstance().getUserDeviceEntityForID(item.getDevice_id());
                if (originDeviceEntity != null) {
                    int panel_id = de.getDeviceItem().getPanel_id();
                    // For panel 1001, a number not starting with "a" gets its last digit appended:
                    // a number ending in 3 gives 10013.
                    if (panel_id == 1001) {
                        if (de.getDeviceItem().getNo().startsWith("a")) {
                            panel_id = 1001;
                        } else {
                            panel_id *= 10;
                            panel_id += Integer.valueOf(de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length() - 1));
                        }
                    } else if (panel_id == 1003){
                        // Panel 1003 takes the last two characters of an eight-character number,
                        // or otherwise the whole number. "1D" maps to 1004, "1E" to 10013, and
                        // anything else to 10010 plus its first digit, so "2F" gives 10012. An
                        // empty number keeps 1003.
                        if (de.getDeviceItem().getNo().length()==8){
                            String currentItem = de.getDeviceItem().getNo().substring(de.getDeviceItem().getNo().length() - 2);
                            if (currentItem.equals("1D")) {
                                panel_id = 1004;
                            } else if (currentItem.equals("1E")){
                                panel_id = 10013;
                            }else if (de.getDeviceItem().getNo().length() !=0){
                                panel_id = 10010+Integer.valueOf(currentItem.substring(0,1));
                            }
                        }else if (de.getDeviceItem().getNo().equals("1E")){
                            panel_id = 10013;
                        }else if (!de.getDeviceItem().getNo().equals("1D")){
                            if (de.getDeviceItem().getNo().length() !=0){
                                panel_id = 10010+Integer.valueOf(de.getDeviceItem().getNo().substring(0,1));
                            }
                        }else {
                            panel_id = 1004;
                        }
                    }

                    // A stored picture longer than ten characters is decoded from Base64 and
                    // shown, grayed when the command's device state is 2. Otherwise the PanelRes
                    // close icon is used for state 2 and the open icon for any other state.
                    if (!TextUtils.isEmpty(de.getDeviceItem().getPic()) && de.getDeviceItem().getPic().length() > 10) {
                        byte[] decode = Base64.decode(de.getDeviceItem().getPic(), Base64.DEFAULT);
                        Bitmap deviceBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        if (item.getDevice_state() == 2) deviceBitmap = ImageUtils.toGray(deviceBitmap);
                        iv.setImageBitmap(deviceBitmap);
                    } else {
                        if (item.getDevice_state() == 2){
                            iv.setImageResource(PanelRes.getPannelRes(panel_id).close);
                        }else {
                            iv.setImageResource(PanelRes.getPannelRes(panel_id).open);
                        }
                    }
                }
            }
        }

    }


    public SceneCommandItem getItem() {
        return item;
    }

    public void setItem(SceneCommandItem item) {
        this.item = item;
    }

    public void update(){
        SceneCommandDataUtils.getInstance().updateSceneCommandEntity(this);
        EventEntity.sendSceneStatUpdatedEvent();
    }
}
