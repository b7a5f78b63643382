/*
 * Wraps a stored voice command record (VoiceItem) and ties it to the device it targets. initNew
 * fills the record's panel, uid, other, state and device_state fields from the device's panel id
 * and the chosen key. exeCommand later reads those fields back to send the matching command, and
 * showIcon picks the image shown for the command. The target device is looked up by the record's
 * device id and cached in a field that all three paths reach through getDeviceEntity. Commands go
 * either through DeviceEntity send methods or through the shared APP.app.dorterioHost, whose mUID
 * is set to the device number before each call on it.
 */
package com.ixmelix.GreenSmart.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.utils.ImageUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.PanelRes;
import com.ixmelix.GreenSmart.db.dataUtils.DeviceDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.db.table.VoiceItem;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.view.CircleImageView;

import java.util.Iterator;

public class VoiceEntity {
    /**
     * Values stored in VoiceItem.other: open is "1" and close is "2"; showIcon treats "2" as the
     * close image for panels above 1000.
     */
    String close = "2";
    /**
     * Cache filled by getDeviceEntity; stays null until a lookup succeeds.
     */
    DeviceEntity deviceEntity;
    String open = "1";
    private VoiceItem voiceItem;

    /**
     * Starts with an empty record; its key and device id must be set before initNew, which reads
     * both.
     */
    public VoiceEntity() {
        voiceItem = new VoiceItem();
    }

    /**
     * Wraps an existing record; the device is still looked up on first use.
     */
    public VoiceEntity(VoiceItem voiceItem) {
        this.voiceItem = voiceItem;
    }

    // Builds the channel byte: the low nibble selects the channel, the high nibble holds its on/off state.
    private int wifiProduct(int channel, boolean on) {
        // Index 0 of the string is the most significant bit, so position 7 is bit 0. For example,
        // channel 1 on gives 00100010 = 34, channel 1 off gives 00000010 = 2, and channel 0 on
        // gives 00010001 = 17.
        StringBuilder stringBuilder = new StringBuilder("00000000");
        if (channel == 0) {
            stringBuilder.replace(7, 8, "1");
            if (on) {
                stringBuilder.replace(3, 4, "1");
            } else {
                stringBuilder.replace(3, 4, "0");
            }
        } else if (channel == 1) {
            stringBuilder.replace(6, 7, "1");
            if (on) {
                stringBuilder.replace(2, 3, "1");
            } else {
                stringBuilder.replace(2, 3, "0");
            }
        } else if (channel == 2) {
            stringBuilder.replace(5, 6, "1");
            if (on) {
                stringBuilder.replace(1, 2, "1");
            } else {
                stringBuilder.replace(1, 2, "0");
            }
        } else if (channel == 3) {
            stringBuilder.replace(4, 5, "1");
            if (on) {
                stringBuilder.replace(0, 1, "1");
            } else {
                stringBuilder.replace(0, 1, "0");
            }
        } else if (channel == 5) {
            // Channels 5 and 6 ignore on and return the fixed bytes 255 and 15; any channel not
            // listed leaves all zeros and returns 0.
            stringBuilder.replace(0, 8, "11111111");
        } else if (channel == 6) {
            stringBuilder.replace(0, 8, "00001111");
        }
        return Integer.parseInt(stringBuilder.toString(), 2);
    }

    /**
     * Sends the command this record stands for. Panels 1002 and 1003 are matched first, then the
     * type argument, then panel 1, then a generic fallback. Returns false only when the device is
     * missing or has stat 3, or for an unsupported type 4 value; every other path returns true,
     * even when nothing was sent.
     */
    public boolean exeCommand(int state, int value, int type) {
        DeviceEntity deviceEntity = getDeviceEntity();
        boolean switchOn = false;
        if (deviceEntity == null || deviceEntity.getStat() == 3) {
            return false;
        }
        DeviceCommandEntity deviceCommandEntity = null;
        // Panels 1002 and 1003 are checked before type, so for them type and value are ignored.
        if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
            // The last digit of the key is the action, the digits before it the outlet.
            String valueOf = String.valueOf(getVoiceItem().getKey());
            // For example, key 32 gives outlet 3 and action 2, so switchOn is true, while key 31
            // leaves it false. A one-digit key leaves an empty prefix, and parseInt throws.
            int outletIndex = Integer.parseInt(valueOf.substring(0, valueOf.length() - 1));
            if (Integer.parseInt(valueOf.substring(valueOf.length() - 1, valueOf.length())) == 2) {
                switchOn = true;
            }
            deviceEntity.sendCommandOutlet6Switch(outletIndex, switchOn);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
            // With state 1 the loop looks for the command whose key equals the record's state;
            // with any other state it looks for the record's device_state. The first match wins,
            // and no match means nothing is sent but true is still returned.
            Iterator<DeviceCommandEntity> iterator = deviceEntity.getCommandList().getList().iterator();
            while (iterator.hasNext()) {
                DeviceCommandEntity candidate = iterator.next();
                if (state == 1) {
                    if (candidate.getDeviceCommandItem().getKey() == getVoiceItem().getState()) {
                        deviceCommandEntity = candidate;
                        break;
                    }
                } else if (candidate.getDeviceCommandItem().getKey() == getVoiceItem().getDevice_state()) {
                    deviceCommandEntity = candidate;
                    break;
                }
            }
            if (deviceCommandEntity != null) {
                deviceEntity.sendOneWaySwitch(deviceCommandEntity.getDeviceCommandItem().getCmdByte());
            }
        } else if (type == 1) {
            // Types 1 to 3 forward type and value unchanged as the infrared key for this device's
            // id.
            deviceEntity.sendCommandInfraredByKey(type, Integer.valueOf(deviceEntity.getDeviceItem().getId()), value);
        } else if (type == 2) {
            deviceEntity.sendCommandInfraredByKey(type, Integer.valueOf(deviceEntity.getDeviceItem().getId()), value);
        } else if (type == 3) {
            deviceEntity.sendCommandInfraredByKey(type, Integer.valueOf(deviceEntity.getDeviceItem().getId()), value);
        } else if (type == 4) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 1) {
                deviceEntity.sendCommandInfraredByKey(type, Integer.valueOf(deviceEntity.getDeviceItem().getId()), value);
            } else {
                // dorterioHost is shared through APP.app, so mUID is pointed at this device's
                // number before each wifi call; without it the call would go to whichever device
                // was set last.
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                // Values 5, 6, 7 and 8 map to wifiSpecial modes 1, 3, 2 and 4, so 6 and 7 are
                // swapped. Any other value returns false.
                if (value == 5) {
                    APP.app.dorterioHost.wifiSpecial(1, 100, 20);
                } else if (value == 6) {
                    APP.app.dorterioHost.wifiSpecial(3, 100, 20);
                } else if (value == 7) {
                    APP.app.dorterioHost.wifiSpecial(2, 100, 20);
                } else if (value == 8) {
                    APP.app.dorterioHost.wifiSpecial(4, 100, 20);
                } else {
                    return false;
                }
            }
        } else if (type == 5) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                // With record state 0 the value is inverted: value 30 sends 70, and 0 sends 100.
                // Otherwise 0 sends 2 and any other value is sent as is. initNew stores state 100
                // for panel 3004, so records built by it take the second path. Type 5 on other
                // panels sends nothing.
                if (this.voiceItem.getState() == 0) {
                    if (value == 0) {
                        APP.app.dorterioHost.wifiCurtains(100);
                    } else {
                        APP.app.dorterioHost.wifiCurtains(100 - value);
                    }
                } else if (value == 0) {
                    APP.app.dorterioHost.wifiCurtains(2);
                } else {
                    APP.app.dorterioHost.wifiCurtains(value);
                }
            }
        } else if (type == 6) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                // Values 1 to 7 each pick a fixed color, all sent switched on with the same 100
                // and 20; any other value falls back to the white used for 7.
                if (value == 1) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#ff0000"), 100, 20);
                } else if (value == 2) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#ffff00"), 100, 20);
                } else if (value == 3) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#0000ff"), 100, 20);
                } else if (value == 4) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#00ff00"), 100, 20);
                } else if (value == 5) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#00ffff"), 100, 20);
                } else if (value == 6) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#8b00ff"), 100, 20);
                } else if (value == 7) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#ffffff"), 100, 20);
                } else {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#ffffff"), 100, 20);
                }
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1) {
            // Panel 1 outside types 1 to 6 sends infrared type 0 with value 1 when state is 1, and
            // 0 otherwise.
            if (state == 1) {
                deviceEntity.sendCommandInfraredByKey(0, Integer.valueOf(deviceEntity.getDeviceItem().getId()), 1);
            } else {
                deviceEntity.sendCommandInfraredByKey(0, Integer.valueOf(deviceEntity.getDeviceItem().getId()), 0);
            }
        } else {
            // All remaining panels hand the record's key, the state argument and both stored codes
            // to the device.
            deviceEntity.exeCommandByVoiceKey(getVoiceItem().getKey(), state, getVoiceItem().getDevice_state(), getVoiceItem().getState());
        }
        return true;
    }

    /**
     * Same dispatch as the three-argument exeCommand, extended for panel 3008. lightMode picks the
     * wifilinght code under type 5, and types 7 to 10 send fixed wifilinght codes. False is
     * returned in the same three cases as the other overload.
     */
    public boolean exeCommand(int state, int value, int type, int lightMode) {
        DeviceEntity deviceEntity = getDeviceEntity();
        boolean switchOn = false;
        if (deviceEntity == null || deviceEntity.getStat() == 3) {
            return false;
        }
        DeviceCommandEntity deviceCommandEntity = null;
        // The last digit of the key is the action and the digits before it are the outlet, as in
        // the other overload; a one-digit key makes parseInt throw.
        if (deviceEntity.getDeviceItem().getPanel_id() == 1002) {
            // The last digit of the key is the action, the digits before it the outlet.
            String valueOf = String.valueOf(getVoiceItem().getKey());
            int outletIndex = Integer.parseInt(valueOf.substring(0, valueOf.length() - 1));
            if (Integer.parseInt(valueOf.substring(valueOf.length() - 1, valueOf.length())) == 2) {
                switchOn = true;
            }
            deviceEntity.sendCommandOutlet6Switch(outletIndex, switchOn);
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1003) {
            // Matches the record's state when state is 1, otherwise its device_state; no match
            // sends nothing but still returns true.
            Iterator<DeviceCommandEntity> iterator = deviceEntity.getCommandList().getList().iterator();
            while (iterator.hasNext()) {
                DeviceCommandEntity candidate = iterator.next();
                if (state == 1) {
                    if (candidate.getDeviceCommandItem().getKey() == getVoiceItem().getState()) {
                        deviceCommandEntity = candidate;
                        break;
                    }
                } else if (candidate.getDeviceCommandItem().getKey() == getVoiceItem().getDevice_state()) {
                    deviceCommandEntity = candidate;
                    break;
                }
            }
            if (deviceCommandEntity != null) {
                deviceEntity.sendOneWaySwitch(deviceCommandEntity.getDeviceCommandItem().getCmdByte());
            }
        } else if (type == 1) {
            deviceEntity.sendCommandInfraredByKey(type, Integer.valueOf(deviceEntity.getDeviceItem().getId()), value);
        } else if (type == 2) {
            deviceEntity.sendCommandInfraredByKey(type, Integer.valueOf(deviceEntity.getDeviceItem().getId()), value);
        } else if (type == 3) {
            deviceEntity.sendCommandInfraredByKey(type, Integer.valueOf(deviceEntity.getDeviceItem().getId()), value);
        } else if (type == 4) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 1) {
                deviceEntity.sendCommandInfraredByKey(type, Integer.valueOf(deviceEntity.getDeviceItem().getId()), value);
            } else {
                // mUID must be set before every dorterioHost call because the host object is
                // shared.
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                if (value == 5) {
                    APP.app.dorterioHost.wifiSpecial(1, 100, 20);
                } else if (value == 6) {
                    APP.app.dorterioHost.wifiSpecial(3, 100, 20);
                } else if (value == 7) {
                    APP.app.dorterioHost.wifiSpecial(2, 100, 20);
                } else if (value == 8) {
                    APP.app.dorterioHost.wifiSpecial(4, 100, 20);
                } else {
                    return false;
                }
            }
        } else if (type == 5) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 3004) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                if (this.voiceItem.getState() == 0) {
                    if (value == 0) {
                        APP.app.dorterioHost.wifiCurtains(100);
                    } else {
                        APP.app.dorterioHost.wifiCurtains(100 - value);
                    }
                } else if (value == 0) {
                    APP.app.dorterioHost.wifiCurtains(2);
                } else {
                    APP.app.dorterioHost.wifiCurtains(value);
                }
            } else if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                if (lightMode == 1) {
                    APP.app.dorterioHost.wifilinght(3, value);
                } else if (lightMode == 2) {
                    APP.app.dorterioHost.wifilinght(6, value);
                }
            }
        } else if (type == 6) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 3003 || deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                if (value == 1) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#ff0000"), 100, 20);
                } else if (value == 2) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#ffff00"), 100, 20);
                } else if (value == 3) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#0000ff"), 100, 20);
                } else if (value == 4) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#00ff00"), 100, 20);
                } else if (value == 5) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#00ffff"), 100, 20);
                } else if (value == 6) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#8b00ff"), 100, 20);
                } else if (value == 7) {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#ffffff"), 100, 20);
                } else {
                    APP.app.dorterioHost.wifiLightBelt(true, Color.parseColor("#ffffff"), 100, 20);
                }
            }
        } else if (type == 7) {
            // Types 7, 8, 9 and 10 send wifilinght codes 1, 2, 4 and 5 with value 0, only for
            // panel 3008. Other panels send nothing and return true.
            if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifilinght(1, 0);
            }
        } else if (type == 8) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifilinght(2, 0);
            }
        } else if (type == 9) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifilinght(4, 0);
            }
        } else if (type == 10) {
            if (deviceEntity.getDeviceItem().getPanel_id() == 3008) {
                APP.app.dorterioHost.mUID = deviceEntity.getDeviceItem().getNo();
                APP.app.dorterioHost.wifilinght(5, 0);
            }
        } else if (deviceEntity.getDeviceItem().getPanel_id() == 1) {
            if (state == 1) {
                deviceEntity.sendCommandInfraredByKey(0, Integer.valueOf(deviceEntity.getDeviceItem().getId()), 1);
            } else {
                deviceEntity.sendCommandInfraredByKey(0, Integer.valueOf(deviceEntity.getDeviceItem().getId()), 0);
            }
        } else {
            deviceEntity.exeCommandByVoiceKey(getVoiceItem().getKey(), state, getVoiceItem().getDevice_state(), getVoiceItem().getState());
        }
        return true;
    }

    /**
     * Looks up the device by the record's device id on first use. A null result is not cached, so
     * later calls try the lookup again.
     */
    public DeviceEntity getDeviceEntity() {
        if (this.deviceEntity == null) {
            this.deviceEntity = DeviceDataUtils.getInstance().getUserDeviceEntityForID(this.voiceItem.getDevice_id());
        }
        return this.deviceEntity;
    }

    public VoiceItem getVoiceItem() {
        return this.voiceItem;
    }

    /**
     * Derives the record's stored codes from its device and key. It overwrites panel_id,
     * no_device, uid and other, and, depending on the panel, state, device_state and key.
     * getDeviceEntity must find the device, or the first call on it throws a NullPointerException.
     */
    public void initNew() {
        int key = getVoiceItem().getKey();
        DeviceItem deviceItem = getDeviceEntity().getDeviceItem();
        getVoiceItem().setPanel_id(deviceItem.getPanel_id());
        getVoiceItem().setNo_device(deviceItem.getNo());
        HostEntity hostEntityById = HostEntity.getHostEntityById(deviceItem.getHost_id());
        // uid comes from the device's host when a host is found by host id; otherwise the device
        // number is used.
        if (hostEntityById != null) {
            getVoiceItem().setUid(hostEntityById.getHostItem().getUid());
        } else {
            getVoiceItem().setUid(deviceItem.getNo());
        }
        // Panel ids above 1000 get per-panel codes below; all others go to the final else.
        if (deviceItem.getPanel_id() > 1000) {
            int parseInt;
            if (deviceItem.getPanel_id() == 1001 || deviceItem.getPanel_id() == 1004) {
                // Keys 0x81, 0x82, 0x84, 0x87 (129, 130, 132, 135) pair with 1, 2, 4, 7. Either
                // half of a pair stores the high code in state and the low code in device_state,
                // and other records which half was picked: open for the high one. For example, key
                // 2 sets other to close, device_state to 2 and state to 130. Keys outside these
                // pairs change nothing here.
                if (key == Integer.parseInt("81", 16)) {
                    getVoiceItem().setOther(this.open);
                    getVoiceItem().setState(key);
                    getVoiceItem().setDevice_state(Integer.parseInt("1", 16));
                } else if (key == Integer.parseInt("82", 16)) {
                    getVoiceItem().setOther(this.open);
                    getVoiceItem().setState(key);
                    getVoiceItem().setDevice_state(Integer.parseInt("2", 16));
                } else if (key == Integer.parseInt("84", 16)) {
                    getVoiceItem().setOther(this.open);
                    getVoiceItem().setState(key);
                    getVoiceItem().setDevice_state(Integer.parseInt("4", 16));
                } else if (key == Integer.parseInt("87", 16)) {
                    getVoiceItem().setOther(this.open);
                    getVoiceItem().setState(key);
                    getVoiceItem().setDevice_state(Integer.parseInt("7", 16));
                } else if (key == Integer.parseInt("1", 16)) {
                    getVoiceItem().setOther(this.close);
                    getVoiceItem().setDevice_state(key);
                    getVoiceItem().setState(Integer.parseInt("81", 16));
                } else if (key == Integer.parseInt("2", 16)) {
                    getVoiceItem().setOther(this.close);
                    getVoiceItem().setDevice_state(key);
                    getVoiceItem().setState(Integer.parseInt("82", 16));
                } else if (key == Integer.parseInt("4", 16)) {
                    getVoiceItem().setOther(this.close);
                    getVoiceItem().setDevice_state(key);
                    getVoiceItem().setState(Integer.parseInt("84", 16));
                } else if (key == Integer.parseInt("7", 16)) {
                    getVoiceItem().setOther(this.close);
                    getVoiceItem().setDevice_state(key);
                    getVoiceItem().setState(Integer.parseInt("87", 16));
                }
            } else if (deviceItem.getPanel_id() == 1002 || deviceItem.getPanel_id() == 3002 || deviceItem.getPanel_id() == 3006 || (deviceItem.getPanel_id() == 3007 && !deviceItem.getNo().substring(deviceItem.getNo().length() - 4, deviceItem.getNo().length()).equals("0008"))) {
                String valueOf = String.valueOf(key);
                String valueOf2 = String.valueOf(key);
                // Only two-digit keys are handled. The first digit is the channel, and a second
                // digit of 1 means close while anything else means open; key 21 gives channel 2
                // with other set to close. Panel 1002 keeps its key unchanged, and exeCommand
                // splits it again.
                if (valueOf.length() == 2) {
                    parseInt = Integer.parseInt(valueOf2.substring(0, valueOf2.length() - 1));
                    if (valueOf.substring(1, 2).equals("1")) {
                        getVoiceItem().setOther(this.close);
                    } else {
                        getVoiceItem().setOther(this.open);
                    }
                    if (deviceItem.getPanel_id() == 3002 || deviceItem.getPanel_id() == 3006) {
                        // For 3002 and 3006, channels 7 and 8 both become 255 in key and state.
                        // Other channels store their number, and device_state is always 0.
                        if (parseInt == 7 || parseInt == 8) {
                            getVoiceItem().setKey(255);
                            getVoiceItem().setState(255);
                        } else {
                            getVoiceItem().setKey(parseInt);
                            getVoiceItem().setState(parseInt);
                        }
                        getVoiceItem().setDevice_state(0);
                    } else if (deviceItem.getPanel_id() == 3007) {
                        // Channel numbers here start at 1 while wifiProduct starts at 0, so key 21
                        // stores 34 in state and 2 in device_state.
                        getVoiceItem().setState(wifiProduct(parseInt - 1, true));
                        getVoiceItem().setDevice_state(wifiProduct(parseInt - 1, false));
                    }
                }
            } else if (deviceItem.getPanel_id() == 1003) {
                // Even keys 0 to 6 are open, with device_state one higher. Any other key is close,
                // with state one lower; key 3 gives state 2 and device_state 3. Both branches
                // store the same pair, and exeCommand picks between them by its state argument.
                if (key == 0 || key == 2 || key == 4 || key == 6) {
                    getVoiceItem().setOther(this.open);
                    getVoiceItem().setState(key);
                    parseInt = 1 + key;
                    getVoiceItem().setDevice_state(parseInt);
                } else {
                    getVoiceItem().setOther(this.close);
                    getVoiceItem().setState(key - 1);
                    getVoiceItem().setDevice_state(key);
                }
            } else if (deviceItem.getPanel_id() != 3001 && deviceItem.getPanel_id() != 3011 && deviceItem.getPanel_id() != 3005 && deviceItem.getPanel_id() != 3009 && deviceItem.getPanel_id() != 3010 && (deviceItem.getPanel_id() != 3007 || !deviceItem.getNo().substring(deviceItem.getNo().length() - 4, deviceItem.getNo().length()).equals("0008"))) {
                if (deviceItem.getPanel_id() == 3004) {
                    // For 3004, keys below 4 are close. Both cases store state 100, the value
                    // exeCommand's type 5 path compares with 0, and device_state 2.
                    if (key < 4) {
                        getVoiceItem().setOther(this.close);
                    } else {
                        getVoiceItem().setOther(this.open);
                    }
                    getVoiceItem().setState(100);
                    getVoiceItem().setDevice_state(2);
                } else if (deviceItem.getPanel_id() == 3003) {
                    // For 3003 only key 12 is close; state and device_state are left as they were.
                    if (key == 12) {
                        getVoiceItem().setOther(this.close);
                    } else {
                        getVoiceItem().setOther(this.open);
                    }
                }
            } else {
                // For the excluded panels, key 1 is open and every other key is close. A 3007
                // whose number ends in 0008 stores the channel 0 bytes 17 and 1; the rest store
                // the channel 1 bytes 34 and 2.
                if (key == 1) {
                    getVoiceItem().setOther(this.open);
                } else {
                    getVoiceItem().setOther(this.close);
                }
                if (deviceItem.getPanel_id() == 3007) {
                    getVoiceItem().setState(wifiProduct(0, true));
                    getVoiceItem().setDevice_state(wifiProduct(0, false));
                } else {
                    getVoiceItem().setState(wifiProduct(1, true));
                    getVoiceItem().setDevice_state(wifiProduct(1, false));
                }
            }
        } else {
            // Panels up to 1000 keep their key, with state 0 and other set to open.
            getVoiceItem().setState(0);
            getVoiceItem().setOther(this.open);
        }
    }

    public void setVoiceItem(VoiceItem voiceItem) {
        this.voiceItem = voiceItem;
    }

    /**
     * Picks an icon id from the device's panel and number. It then shows either a bundled open or
     * close image chosen from other, or the device's own picture in gray. Nothing happens for a
     * null view or a device that is not found.
     */
    public void showIcon(CircleImageView circleImageView) {
        int iconId = 1004;
        if (circleImageView != null) {
            DeviceEntity deviceEntity = getDeviceEntity();
            // The second lookup checks that the device is still found now, not just in the cached
            // field.
            if (deviceEntity != null && DeviceDataUtils.getInstance().getUserDeviceEntityForID(this.voiceItem.getDevice_id()) != null) {
                Bitmap bitmap;
                int panel_id = deviceEntity.getDeviceItem().getPanel_id();
                if (panel_id == 1001) {
                    if (deviceEntity.getDeviceItem().getNo().startsWith("a")) {
                        iconId = 1001;
                    } else {
                        // Other 1001 numbers add their last character, which must be a digit, so a
                        // number ending in 3 gives 10013.
                        iconId = (panel_id * 10) + Integer.valueOf(deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 1)).intValue();
                    }
                } else if (panel_id == 1003) {
                    // For 1003 with an eight-character number, the last two characters decide. 1D
                    // keeps the default 1004 and 1E gives 10013. Any other pair adds its first
                    // character as a digit to 10010, so 2A gives 10012.
                    if (deviceEntity.getDeviceItem().getNo().length() == 8) {
                        String substring = deviceEntity.getDeviceItem().getNo().substring(deviceEntity.getDeviceItem().getNo().length() - 2);
                        if (!substring.equals("1D")) {
                            if (substring.equals("1E")) {
                                iconId = 10013;
                            } else if (deviceEntity.getDeviceItem().getNo().length() != 0) {
                                iconId = Integer.valueOf(substring.substring(0, 1)).intValue() + 10010;
                            } else {
                                iconId = panel_id;
                            }
                        }
                    } else if (deviceEntity.getDeviceItem().getNo().equals("1E")) {
                        iconId = 10013;
                    } else if (!deviceEntity.getDeviceItem().getNo().equals("1D")) {
                        if (deviceEntity.getDeviceItem().getNo().length() != 0) {
                            iconId = Integer.valueOf(deviceEntity.getDeviceItem().getNo().substring(0, 1)).intValue() + 10010;
                        } else {
                            iconId = panel_id;
                        }
                    }
                } else {
                    iconId = panel_id;
                }
                // A picture string of ten characters or fewer counts as absent, and the bundled
                // icon is used instead.
                if (TextUtils.isEmpty(deviceEntity.getDeviceItem().getPic()) || deviceEntity.getDeviceItem().getPic().length() <= 10) {
                    // A null other shows the open image and leaves the border as it was.
                    if (this.voiceItem.getOther() == null) {
                        bitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(iconId).open);
                    } else if (this.voiceItem.getPanel_id() > 1000) {
                        circleImageView.setBorderWidth(0);
                        bitmap = Integer.parseInt(this.voiceItem.getOther()) == 2 ? BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(iconId).close) : BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(iconId).open);
                    } else if (this.voiceItem.getOther().equals("3")) {
                        bitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(iconId).close);
                        circleImageView.setBorderColor(Color.parseColor("#FFFF00"));
                        circleImageView.setBorderWidth(8);
                    } else if (this.voiceItem.getOther().equals("1")) {
                        bitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(iconId).open);
                        circleImageView.setBorderWidth(0);
                    } else {
                        bitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(iconId).close);
                        circleImageView.setBorderWidth(0);
                    }
                    circleImageView.setImageBitmap(bitmap);
                    // setpan_id is only called on this bundled-image path.
                    circleImageView.setpan_id(deviceEntity.getDeviceItem().getPanel_id(), deviceEntity.getDeviceItem());
                    return;
                }
                circleImageView.setBorderWidth(0);
                String pic = deviceEntity.getDeviceItem().getPic();
                // The picture is decoded as Base64 with flag 0 (Base64.DEFAULT) and shown in gray.
                // decodeByteArray returns null for bytes it cannot decode.
                byte[] decode = Base64.decode(pic, 0);
                bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                circleImageView.setImageBitmap(ImageUtils.toGray(bitmap));
            }
        }
    }
}
